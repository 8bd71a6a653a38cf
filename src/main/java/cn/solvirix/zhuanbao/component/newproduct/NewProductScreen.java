/*
 * Fetches pages of products from the server, turns each JSON item into a Product and appends them
 * to the list that the base screen's adapter shows in grid, list or detail form. mPageNum picks
 * the page to request. It starts at 1 and goes up by one after each non-null response is applied;
 * setPageNum puts it back to 1. The parsed page is handed to the application handler, which
 * appends it, advances the counter and refreshes the adapter. The title bar gets a button wired to
 * the base layout switcher.
 */
package cn.solvirix.zhuanbao.component.newproduct;

import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.solvirix.zhuanbao.BaseScreen;
import cn.solvirix.zhuanbao.R;
import cn.solvirix.zhuanbao.base.BaseActivity;
import cn.solvirix.zhuanbao.base.application.MyApplication;
import cn.solvirix.zhuanbao.component.Product;
import cn.solvirix.zhuanbao.component.ViewHolder;
import cn.solvirix.zhuanbao.data.net.INetRequest;
import cn.solvirix.zhuanbao.data.net.INetResponse;
import cn.solvirix.zhuanbao.data.net.ServiceProvider;
import cn.solvirix.zhuanbao.utils.json.JsonArray;
import cn.solvirix.zhuanbao.utils.json.JsonObject;
import cn.solvirix.zhuanbao.utils.json.JsonValue;

import java.util.ArrayList;
import java.util.List;

public class NewProductScreen extends BaseScreen {
	
	/**
	 * 1-based number of the next page to request.
	 */
	private int mPageNum = 1;
	/**
	 * Passed as the last request argument and never changed in this class, so requests here always
	 * send false.
	 */
	private boolean mIsHotCakes = false;
	
	public NewProductScreen(BaseActivity activity) {
		super(activity);
		mActivity = activity;
		// The first page is requested as soon as the screen is built.
		getData();
	}

	private BaseActivity mActivity;
	
	public void setPageNum(){
		// Only the counter is reset; mDataList keeps its items and no request is sent.
		mPageNum = 1;
	}
	
	@Override
	public void getData() {
		INetResponse response = new INetResponse() {
			@Override
			public void response(INetRequest req, JsonValue obj) {
				// A null response adds nothing and leaves the counter as it is, but
				// onGetDataFinish still runs.
				if (obj != null) {
					// Converts the value to a JsonObject by going through its JSON text.
					JsonObject jo = JsonObject.parseObject(obj.toJsonString());
					Log.i("lx", "hot list response: " + jo.toJsonString());
					// The page is built locally and is final so the posted Runnable can capture
					// it; the adapter's list is not touched on this thread.
					final List<Product> page = new ArrayList<Product>();
					// "OK".equals also handles a missing result without a NullPointerException. If
					// the result is not OK, the page stays empty, but the Runnable is still posted
					// and the counter still advances.
					if ("OK".equals(jo.getString("result"))) {
						JsonArray ja = jo.getJsonArray("HotProductList");
						Log.d("ytest", "jsonArray:" + ja.toJsonString());
						Log.d("ytest", "jsonArray size:" + ja.size());
						// Example: an array of three items appends three Products in the server's
						// order.
						for (int i = 0; i < ja.size(); i++) {
							Log.d("ytest", " one item:" + ja.get(i));
							JsonObject joItem = JsonObject.parseObject(ja.get(i).toJsonString());
							
							Log.d("ytest", " one JsonObject" + joItem);
							
							Product p = Product.getInstanceFromJsonObject(joItem);
							page.add(p);
						}
					}
					// Posted to the application handler so that the list the adapter reads, the page
					// counter and the end-of-loading call change there, together with the adapter's
					// notification, rather than on the network callback thread.
					MyApplication.applicationHandler.post(new Runnable() {
						@Override
						public void run() {
							mDataList.addAll(page);
							// After page 1 is applied, the next getData asks for page 2.
							mPageNum++;
							mAdapter.notifyDataSetChanged();
							loadingFinishAll();
						}
					});
				}
				// Runs on the callback thread straight after posting, so it is not ordered after
				// the posted Runnable.
				onGetDataFinish();
			}
		};
		// Sends the current page number; the result arrives through the callback above.
		ServiceProvider.getHotProductList(response, mPageNum, mIsHotCakes);
	}

	@Override
	public View getS1view(Object obj) {
		// Grid item; unlike the favourites grid, the participant count stays visible.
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
		mAdapter.setData(holder, obj);
		holder.root.setTag(holder);
		return holder.root;
	}

	@Override
	public View getS2view(Object obj) {
		// List item, filled by the adapter and tagged with its holder for later lookup.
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
		// Detail item; same holder fields as the other layouts, taken from the detail layout's
		// ids.
		ViewHolder holder = new ViewHolder();
		holder.root = mInflater.inflate(R.layout.detial_item, null);
		holder.image = (ImageView) holder.root.findViewById(R.id.detial_item_image);
		holder.title = (TextView) holder.root.findViewById(R.id.detial_item_name);
		holder.priceNow = (TextView) holder.root.findViewById(R.id.detial_item_current_price);
		holder.priceBefore = (TextView) holder.root.findViewById(R.id.detial_item_origitional_price);
		holder.participantNumber = (TextView) holder.root.findViewById(R.id.detial_item_usernum);
		mAdapter.setData(holder, obj);
		holder.root.setTag(holder);
		return holder.root;
	}

	public void setTitle() {
		// The right button has no text, only a list-style background, and switches the layout
		// through the base listener.
		mActivity.getTitleBar().setTitle("今日新品");
		mActivity.getTitleBar().setLeftView(null);
		Button b = new Button(mActivity);
		b.setBackgroundResource(R.drawable.style_list_icon);
		b.setOnClickListener(mLayoutSwitcherListener);
		mActivity.getTitleBar().setRightView(b);
	}
}
