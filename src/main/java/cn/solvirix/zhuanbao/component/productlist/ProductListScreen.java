/*
 * Shows a paged product list for one category name, fetching pages from the server and feeding
 * them into the list and adapter inherited from BaseScreen. The constructor asks for page 1 at
 * once. Each response appends its products on the application handler and advances mPageNum, so
 * the next getData call asks for the following page. The refresh button resets the counter and the
 * list before fetching again. The three getS*view methods build an item view from different
 * layouts but fill it the same way through mAdapter.setData.
 */
package cn.solvirix.zhuanbao.component.productlist;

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

public class ProductListScreen extends BaseScreen{
	
	/**
	 * Chooses which service call getData makes; only TYPE_DISCOUNT and TYPE_CATEGORY send a
	 * request.
	 */
	private String mType;
	private String mCategoryName;
	private BaseActivity mActivity;
	/**
	 * 1-based number of the next page to request. It rises by one each time a non-null response is
	 * posted and goes back to 1 on refresh.
	 */
	private int mPageNum = 1;
	public ProductListScreen(BaseActivity activity,String category_name,String type) {
		super(activity);
		mActivity = activity;
		mType = type;
		mCategoryName = category_name;
		// The fields are set before this call because getData reads mType, mCategoryName and
		// mPageNum when it builds the request.
		getData();
	}

	@Override
	public void getData() {
		Log.v("zyc", "this is getData");
		INetResponse response = new INetResponse(){
			@Override
			public void response(INetRequest req, JsonValue obj) {
				Log.v("zyc", "this is getData response obj : "+obj);
				if (obj != null) {
					JsonObject jo = JsonObject.parseObject(obj.toJsonString());
					final List<Product> page = new ArrayList<Product>();
					Log.i("lx","response: "+jo.toJsonString());
					// Any other result leaves page empty, but the runnable below still runs with
					// it, adding nothing and still raising mPageNum.
					if ("OK".equals(jo.getString("result"))) {
						JsonArray ja = jo.getJsonArray("ProductList");
						for (int i = 0; i < ja.size(); i++) {
							JsonObject joItem = JsonObject.parseObject(ja.get(i).toJsonString());
							Product p = Product.getInstanceFromJsonObject(joItem);
							page.add(p);
						}
					}
					
					// The callback may run off the UI thread, so the list the adapter reads, the
					// page counter and the adapter notification change on the application handler.
					MyApplication.applicationHandler.post(new Runnable() {
						
						@Override
						public void run() {
							mDataList.addAll(page);
							// Example: the first response moves mPageNum from 1 to 2, so the next
							// getData asks for page 2.
							mPageNum++;
							mAdapter.notifyDataSetChanged();
							loadingFinishAll();
						}
					});
					
				}
				// Runs for null and non-null responses alike, on whatever thread delivered the
				// callback rather than through the handler.
				onGetDataFinish();
			}
		};
		// mPageNum is read here, when the request is sent, not when the response arrives. For any
		// other type no request is made and the callback never runs.
		if (ProductionListActivity.TYPE_DISCOUNT.equals(mType)) {
			Log.v("zyc", "this is getData1");
			ServiceProvider.getProductInfoList(response, mCategoryName, mPageNum);
		} else if (ProductionListActivity.TYPE_CATEGORY.equals(mType)) {
			Log.v("zyc", "this is getData2");
			ServiceProvider.getProductInfoListByClassify(response, mCategoryName, mPageNum);
		}
	}

	@Override
	public View getS1view(Object obj) {
		// A new holder and view are inflated on every call and nothing is reused. The holder is
		// kept as the view's tag so it can be read back from the view.
		ViewHolder holder = new ViewHolder();
		holder.root = mInflater.inflate(R.layout.grid_item, null);
		holder.image = (ImageView) holder.root.findViewById(R.id.product_image_view);
		holder.title = (TextView) holder.root.findViewById(R.id.product_name_text);
		holder.priceBefore = (TextView) holder.root.findViewById(R.id.prime_cost_text);
		holder.priceNow = (TextView) holder.root.findViewById(R.id.discount_cost_text);
		holder.participantNumber = (TextView) holder.root.findViewById(R.id.join_number_text);
		mAdapter.setData(holder, obj);
		holder.root.setTag(holder);
		return holder.root;
	}

	@Override
	public View getS2view(Object obj) {
		ViewHolder holder = new ViewHolder();
		holder.root = mInflater.inflate(R.layout.list_item, null);
		holder.image = (ImageView) holder.root.findViewById(R.id.list_item_image);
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
		// These are the same holder fields as the other two builders, taken from the detail
		// layout's ids; the order of the lookups does not change the result.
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
		// The right-hand title bar view holds the layout switcher, wired to the inherited
		// mLayoutSwitcherListener, and a refresh button.
		View v = mActivity.getLayoutInflater().inflate(R.layout.screen_container_titlebar, null);
		Button layoutSwitcher = (Button) v.findViewById(R.id.screen_container_layout_switcher);
		Button refreshButton = (Button) v.findViewById(R.id.screen_container_layout_refresh_button);
		layoutSwitcher.setOnClickListener(mLayoutSwitcherListener);
		refreshButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				// The counter, list and adapter are reset before getData, so the reload asks for
				// page 1 and the old rows disappear at once. mBarContainer is made visible again.
				mPageNum = 1;
				mDataList.clear();
				mAdapter.notifyDataSetChanged();
				mBarContainer.setVisibility(View.VISIBLE);
				getData();
			}
		});
		
		Button backBtn = (Button) View.inflate(mActivity, R.layout.back_button, null);
		// The title is the category name given to the constructor, and the back button closes the
		// host activity.
		mActivity.getTitleBar().setTitle(mCategoryName);
		mActivity.getTitleBar().setLeftView(backBtn);
		backBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				mActivity.finish();
			}
		});
		mActivity.getTitleBar().setRightView(v);
	}

}
