/*
 * Builds the category tab: it inflates a list, attaches a CategoryListAdapter, and sends a
 * classifies request whose callback fills mDataList and refreshes the adapter on the UI thread.
 * Tapping a row opens ProductionListActivity for that category. The view and the adapter share one
 * list, so a clicked position indexes the same item the adapter shows.
 */
package cn.solvirix.zhuanbao.component.category;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import cn.solvirix.zhuanbao.R;
import cn.solvirix.zhuanbao.base.BaseActivity;
import cn.solvirix.zhuanbao.component.productlist.ProductionListActivity;
import cn.solvirix.zhuanbao.data.net.INetRequest;
import cn.solvirix.zhuanbao.data.net.INetResponse;
import cn.solvirix.zhuanbao.data.net.ServiceProvider;
import cn.solvirix.zhuanbao.utils.Methods;
import cn.solvirix.zhuanbao.utils.img.ImageLoader;
import cn.solvirix.zhuanbao.utils.img.ImageLoaderManager;
import cn.solvirix.zhuanbao.utils.json.JsonArray;
import cn.solvirix.zhuanbao.utils.json.JsonObject;
import cn.solvirix.zhuanbao.utils.json.JsonValue;

import java.util.ArrayList;
import java.util.List;

public class CategoryListView {
	private BaseActivity mActivity;
	private ListView mListView;
	private LinearLayout mRootView;
	private List<CategoryItem> mDataList = new ArrayList<CategoryItem>();
	private CategoryListAdapter mAdapter;
	public CategoryListView(BaseActivity activity){
		this.mActivity = activity;
		this.mRootView = (LinearLayout)activity.getLayoutInflater().inflate(R.layout.category_list_view, null);
		this.mListView = (ListView)this.mRootView.findViewById(R.id.category_list_view);
		ImageLoader feedImageLoader = ImageLoaderManager.get(2,mActivity);
		this.mAdapter = new CategoryListAdapter(activity, feedImageLoader);
		this.mListView.setAdapter(mAdapter);
		// The response field is set by its initializer before this constructor body runs, so the
		// callback passed here is never null.
		ServiceProvider.getClassifies(response);
		this.mListView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				CategoryItem item = mDataList.get(position);
				Intent intent = new Intent(mActivity, ProductionListActivity.class);
				// The extras pass the category name and the fixed type "type_category" to the
				// product list screen.
				intent.putExtra("product_category_name", item.getCategoryName());
				intent.putExtra("type", "type_category");
				mActivity.startActivity(intent);
			}});
	}
	
	private INetResponse response = new INetResponse(){
		
		@Override
		public void response(INetRequest req, JsonValue ret) {
			// Replies that are not objects, and replies that Methods.noError rejects, are dropped
			// without changing the list.
			if (!(ret instanceof JsonObject)) {
				return;
			}
			JsonObject obj = (JsonObject) ret;
			if (!Methods.noError(req, obj)) {
				return;
			}
			Log.i("lx", "category list: " + obj.toJsonString());
			JsonArray array = obj.getJsonArray("ClassifiesList");
			int length = array.size();
			JsonObject[] objs = new JsonObject[length];
			array.copyInto(objs);
			// Each successful response appends its items to the existing list rather than
			// replacing it; for example, two replies of 5 categories give 10 rows.
			for(JsonObject object : objs){
				CategoryItem item = CategoryItem.getCategoryItem(object);
				mDataList.add(item);
			}
			// The adapter update is posted with runOnUiThread, since list adapters are changed and
			// notified on the UI thread.
			mActivity.runOnUiThread(new Runnable(){
				@Override
				public void run() {
					mAdapter.setDataList(mDataList);
					mAdapter.notifyDataSetChanged();
				}
			});
		}
	};
	
	public View getView(){
		return this.mRootView;
	}

	public void setTitle() {
		mActivity.getTitleBar().setTitle("商品分类");
		// Clears both side slots of the shared title bar, leaving only the title.
		mActivity.getTitleBar().setLeftView(null);
		mActivity.getTitleBar().setRightView(null);
	}
}
