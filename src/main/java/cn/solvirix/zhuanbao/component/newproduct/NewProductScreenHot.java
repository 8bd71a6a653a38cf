/*
 * Pages through the server's product list with the request flag fixed to true, and appends each
 * parsed page to the list that the base screen's adapter draws as grid, list or detail items.
 * mPageNum is the page to request. It starts at 1 and advances once per non-null response,
 * whatever the result says; setPageNum returns it to 1. Parsing runs in the network callback.
 * Appending, the counter step and the adapter refresh are posted to the application handler. The
 * title bar carries a layout-switch button.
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

public class NewProductScreenHot extends BaseScreen {

	public NewProductScreenHot(BaseActivity activity) {
		super(activity);
		mActivity = activity;
		// Building the screen immediately requests page 1.
		getData();
	}

	private BaseActivity mActivity;
	/**
	 * Next page to fetch, 1-based; advanced only inside the posted Runnable.
	 */
	private int mPageNum = 1;
	
	public void setPageNum(){
		// Resets the counter only; items already in mDataList stay and nothing is fetched.
		mPageNum = 1;
	}

	@Override
	public void getData() {
		Log.d("sw", "hotgetData");
		INetResponse response = new INetResponse() {
			@Override
			public void response(INetRequest req, JsonValue obj) {
				// A null value skips parsing and the list update entirely, while onGetDataFinish
				// below still runs.
				if (obj != null) {
					JsonObject jo = JsonObject.parseObject(obj.toJsonString());
					// Final local list, so the handler Runnable can take the parsed page without
					// the callback touching mDataList.
					final List<Product> page = new ArrayList<Product>();
					// A result other than OK leaves the page empty, yet the Runnable still runs
					// and bumps mPageNum.
					if ("OK".equals(jo.getString("result"))) {
						JsonArray ja = jo.getJsonArray("HotProductList");
						Log.d("ytest", "jsonArray:" + ja.toJsonString());
						Log.d("ytest", "jsonArray size:" + ja.size());
						// Each array element is re-parsed from its JSON text into a JsonObject and
						// becomes one Product, in array order.
						for (int i = 0; i < ja.size(); i++) {
							Log.d("ytest", " one item:" + ja.get(i));
							JsonObject joItem = JsonObject.parseObject(ja.get(i)
									.toJsonString());

							Log.d("ytest", " one JsonObject" + joItem);

							Product p = Product
									.getInstanceFromJsonObject(joItem);
							page.add(p);
						}
					}
					// The list the adapter reads, the page counter, the adapter refresh and the
					// end-of-loading call are posted to the application handler instead of running
					// on the callback thread.
					MyApplication.applicationHandler.post(new Runnable() {
						@Override
						public void run() {
							mDataList.addAll(page);
							// Example: starting from 1, the first applied response moves the
							// counter to 2, so the next getData fetches the second page.
							mPageNum++;
							mAdapter.notifyDataSetChanged();
							loadingFinishAll();
						}
					});
				}
				// Called on the callback thread for null and non-null responses, with no ordering
				// against the posted Runnable.
				onGetDataFinish();
			}
		};
		// The flag argument is the literal true, so every request from this screen sends it.
		ServiceProvider.getHotProductList(response, mPageNum,true);
	}

	@Override
	public View getS1view(Object obj) {
		// Grid item, with the participant count left visible; the holder is stored as the view's
		// tag.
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
		// List item built from the list layout's ids and filled through the adapter.
		ViewHolder holder = new ViewHolder();
		holder.root = mInflater.inflate(R.layout.list_item, null);
		holder.image = (ImageView) holder.root
				.findViewById(R.id.list_item_image);
		holder.title = (TextView) holder.root
				.findViewById(R.id.list_item_title);
		holder.priceBefore = (TextView) holder.root
				.findViewById(R.id.list_item_price_before);
		holder.priceNow = (TextView) holder.root
				.findViewById(R.id.list_item_price_now);
		holder.participantNumber = (TextView) holder.root
				.findViewById(R.id.list_item_participant_number);
		mAdapter.setData(holder, obj);
		
		holder.root.setTag(holder);
		return holder.root;
	}

	@Override
	public View getS3view(Object obj) {
		// Detail item built from the detail layout's ids; current and original price go to
		// priceNow and priceBefore.
		ViewHolder holder = new ViewHolder();
		holder.root = mInflater.inflate(R.layout.detial_item, null);
		holder.image = (ImageView) holder.root
				.findViewById(R.id.detial_item_image);
		holder.title = (TextView) holder.root
				.findViewById(R.id.detial_item_name);
		holder.priceNow = (TextView) holder.root
				.findViewById(R.id.detial_item_current_price);
		holder.priceBefore = (TextView) holder.root
				.findViewById(R.id.detial_item_origitional_price);
		holder.participantNumber = (TextView) holder.root
				.findViewById(R.id.detial_item_usernum);
		mAdapter.setData(holder, obj);
		
		holder.root.setTag(holder);
		return holder.root;
	}

	public void setTitle() {
		// Same title as the other product screen; the right button switches layouts through the
		// base listener.
		mActivity.getTitleBar().setTitle("今日新品");
		mActivity.getTitleBar().setLeftView(null);
		Button b = new Button(mActivity);
		b.setBackgroundResource(R.drawable.style_list_icon);
		b.setOnClickListener(mLayoutSwitcherListener);
		mActivity.getTitleBar().setRightView(b);
	}
}
