/*
 * Hosts a ProductListScreen as the only tab. The screen is built from the category name and list
 * type carried in the launching intent, and its view is handed to the base activity as tab 0.
 */
package cn.solvirix.zhuanbao.component.productlist;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import cn.solvirix.zhuanbao.base.BaseActivity;

public class ProductionListActivity extends BaseActivity{
	
	public static final String TYPE_DISCOUNT = "type_discount";
	public static final String TYPE_CATEGORY = "type_category";
	public static final String KEY_CATEGORY_NAME= "product_category_name";
	public static final String KEY_TYPE = "type";

	private ProductListScreen mScreen;

	@Override
	protected View onCreateTab(int index) {
		View v = null;
		switch (index) {
		case 0:
			v = mScreen.getView();
			break;
		default:
			break;
		}
		return v;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		Intent intent = getIntent();
		
		if (intent != null) {
			// mScreen is assigned before super.onCreate, so onCreateTab has a screen from then on.
			// Building it also sends the first page request.
			mScreen  = new ProductListScreen(this,intent.getStringExtra(KEY_CATEGORY_NAME),intent.getStringExtra(KEY_TYPE));
			super.onCreate(savedInstanceState);
			mScreen.setTitle();
			// The tab bar is hidden and given one empty placeholder item.
			getTabBar().hide();
			getTabBar().addTabItem(new View(this));
		}
	}

}
