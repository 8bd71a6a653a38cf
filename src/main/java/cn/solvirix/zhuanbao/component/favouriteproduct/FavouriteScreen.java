/*
 * Shows the products saved in the local database as favourites, drawn in a grid, list or detail
 * layout, with an edit mode in which tapping an item deletes it. getData copies every row from
 * ProductDao into mDataList and shows either the list container or the empty placeholder. The
 * title-bar button toggles isInDeletingStatus. The grid builder, perDealBeforeSetData and
 * myOnItemClick all read that flag. A delete removes the row from the database and then from
 * mDataList, and reloads from the database once the list is empty.
 */
package cn.solvirix.zhuanbao.component.favouriteproduct;

import java.util.ArrayList;

import android.graphics.Color;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.solvirix.zhuanbao.BaseScreen;
import cn.solvirix.zhuanbao.R;
import cn.solvirix.zhuanbao.base.BaseActivity;
import cn.solvirix.zhuanbao.component.Product;
import cn.solvirix.zhuanbao.component.ViewHolder;

import com.meltavex.mobile.x2.db.dao.DAOFactoryImpl;
import com.meltavex.mobile.x2.db.dao.ProductDao;

public class FavouriteScreen extends BaseScreen {
	private static final String TAG = "FF";

	public FavouriteScreen(BaseActivity activity) {
		super(activity);
		mBActivity = activity;
		// Loads the favourites as soon as the screen is built; mBActivity is assigned first.
		getData();
	}

	/**
	 * Set on each getData call and reused by myOnItemClick, so deleting relies on getData having
	 * run, which the constructor ensures.
	 */
	private ProductDao dao = null;
	private BaseActivity mBActivity;

	@Override
	public void getData() {
		// Clearing first makes a repeat call replace the list instead of appending to it.
		mDataList.clear();
		dao = DAOFactoryImpl.getInstance().buildDAO(ProductDao.class);
		// Only a null result counts as empty here; a non-null result takes the list branch
		// whatever its size.
		if (dao.queryAll() != null) {
			unShowNullImage();
			// The cast requires queryAll to return an ArrayList; any other List type throws
			// ClassCastException.
			ArrayList<Product> favoriteProductsList = (ArrayList<Product>) dao.queryAll();
			for (Product p : favoriteProductsList) {
				mDataList.add(p);
			}
			notifyAdapter();
		} else {
			showNullImage();
		}
		// Runs on both branches.
		onGetDataFinish();
	}

	private void unShowNullImage() {
		Log.d("fs", "nullImage invisable");
		// Each helper sets the two containers to opposite states, so only one of them is visible.
		mListContainer.setVisibility(View.VISIBLE);
		mNullContainer.setVisibility(View.GONE);
	}

	private void showNullImage() {
		Log.d("fs", "nullImage visable");
		mListContainer.setVisibility(View.GONE);
		mNullContainer.setVisibility(View.VISIBLE);
	}

	@Override
	public View getS1view(Object obj) {
		// Grid item: the participant count is hidden here, and the delete icon's first visibility
		// comes from the edit-mode flag at the time of inflation. The holder is stored as the tag
		// so the view can later be matched to its fields.
		ViewHolder holder = new ViewHolder();
		holder.root = mInflater.inflate(R.layout.grid_item, null);
		holder.image = (ImageView) holder.root
				.findViewById(R.id.product_image_view);
		holder.title = (TextView) holder.root
				.findViewById(R.id.product_name_text);
		holder.priceBefore = (TextView) holder.root
				.findViewById(R.id.prime_cost_text);
		holder.priceNow = (TextView) holder.root
				.findViewById(R.id.discount_cost_text);
		holder.participantNumber = (TextView) holder.root
				.findViewById(R.id.join_number_text);
		holder.participantNumber.setVisibility(View.GONE);
		holder.delIcon = (ImageView) holder.root
				.findViewById(R.id.favourite_del);

		if (isInDeletingStatus) {
			Log.d(TAG, "del icon visible!!!!!!!!!!!!!!!!!");
			holder.delIcon.setVisibility(View.VISIBLE);
		} else {
			Log.d(TAG, "del icon invisible");
			holder.delIcon.setVisibility(View.INVISIBLE);
		}

		mAdapter.setData(holder, obj);

		holder.root.setTag(holder);
		return holder.root;
	}

	@Override
	public View getS2view(Object obj) {
		// List item: no delete icon is looked up in this layout, so edit mode has no visible
		// marker here.
		ViewHolder holder = new ViewHolder();
		holder.root = mInflater.inflate(R.layout.list_item, null);
		holder.image = (ImageView) holder.root
				.findViewById(R.id.list_item_image);
		holder.title = (TextView) holder.root.findViewById(R.id.list_item_title);
		holder.priceBefore = (TextView) holder.root.findViewById(R.id.list_item_price_before);
		holder.priceNow = (TextView) holder.root.findViewById(R.id.list_item_price_now);
		holder.participantNumber = (TextView) holder.root.findViewById(R.id.list_item_participant_number);
		mAdapter.setData(holder, obj);

		holder.root.setTag(holder);
		return holder.root;
	}

	@Override
	public View getS3view(Object obj) {
		ViewHolder holder = new ViewHolder();
		holder.root = mInflater.inflate(R.layout.detial_item, null);
		holder.image = (ImageView) holder.root
				.findViewById(R.id.detial_item_image);
		holder.title = (TextView) holder.root.findViewById(R.id.detial_item_name);
		holder.priceNow = (TextView) holder.root.findViewById(R.id.detial_item_current_price);
		holder.priceBefore = (TextView) holder.root.findViewById(R.id.detial_item_origitional_price);
		holder.participantNumber = (TextView) holder.root.findViewById(R.id.detial_item_usernum);
		mAdapter.setData(holder, obj);

		holder.root.setTag(holder);
		return holder.root;
	}

	/**
	 * Shared edit-mode flag; the title button flips it, and view building and item clicks read it.
	 */
	public boolean isInDeletingStatus = false;

	@Override
	public void perDealBeforeSetData(ViewHolder h) {
		if (isInDeletingStatus) {
			h.delIcon.setVisibility(View.VISIBLE);
		} else {
			h.delIcon.setVisibility(View.INVISIBLE);
		}
	}

	public void setTitle() {
		// Installs the title, clears the left view and adds a right button whose label alternates
		// between the edit and done texts.
		mBActivity.getTitleBar().setTitle("收藏");
		mBActivity.getTitleBar().setLeftView(null);
		Button b = new Button(mBActivity);
		mBActivity.getTitleBar().setRightView(b);
		b.setBackgroundResource(R.drawable.common_button_selector);
		b.setTextColor(Color.WHITE);
		b.setText("编辑");
		// Toggles delete mode on and off
		b.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				if (isInDeletingStatus) {
					isInDeletingStatus = false;
					((Button) v).setText("编辑");
				} else {
					Log.d(TAG, "DELETE");
					isInDeletingStatus = true;
					((Button) v).setText("完成");
				}
				// Refreshes the items so each delete icon follows the new mode.
				notifyAdapter();
			}
		});
	}

	@Override
	public void myOnItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if (isInDeletingStatus) {
			Log.d(TAG, "DELETE");
			// The id is read from mDataList before the entry is removed; swapping these two steps
			// would delete a different product, or fail on the last position.
			dao.delProductByProductID(((Product) mDataList.get(position)).id);
			Log.d(TAG, "del success from db");

			mDataList.remove(position);
			Log.d(TAG, "del success from datalist");

			// Example: with one item left, deleting it gives a size of 0, so getData reloads from
			// the database instead of only refreshing the adapter.
			if (mDataList.size() != 0) {
				notifyAdapter();
			} else {
				getData();
			}
		} else {
			// Outside edit mode, a tap keeps the base screen's behaviour.
			super.myOnItemClick(parent, view, position, id);
		}

	}
}
