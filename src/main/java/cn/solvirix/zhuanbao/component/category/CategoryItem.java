/*
 * Parses one classify entry of the classifies reply into an id, a name and an icon URL. Only
 * getCategoryItem sets the fields, and the getters only read them. An instance made with the
 * default constructor holds 0 and nulls.
 */
package cn.solvirix.zhuanbao.component.category;

import cn.solvirix.zhuanbao.data.net.ServiceProvider;
import cn.solvirix.zhuanbao.utils.json.JsonObject;

/**
 * A row of the classify list.
 */
public class CategoryItem {
	private long mCategoryId;
	private String mCategoryName;
	private String mCategoryIconUrl;

	public static CategoryItem getCategoryItem(JsonObject obj) {
		CategoryItem item = new CategoryItem();
		item.mCategoryId = obj.getNum(ServiceProvider.GET_CLASSIFIES_RESPONSE_CLASSIFY_ID);
		item.mCategoryName = obj.getString(ServiceProvider.GET_CLASSIFIES_RESPONSE_CLASSIFY_NAME);
		item.mCategoryIconUrl = obj.getString(ServiceProvider.GET_CLASSIFIES_RESPONSE_CLASSIFY_ICON);
		return item;
	}

	public long getCategoryId() {
		return mCategoryId;
	}

	public String getCategoryName() {
		return mCategoryName;
	}

	public String getCategoryIconUrl() {
		return mCategoryIconUrl;
	}
}
