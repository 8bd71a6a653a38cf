/*
 * Reads one entry of the categories list of the categories reply into a name and an icon URL. Only
 * parseDiscount sets them; the getters return the strings as read.
 */
package cn.solvirix.zhuanbao.component.discount;

import cn.solvirix.zhuanbao.data.net.ServiceProvider;
import cn.solvirix.zhuanbao.utils.json.JsonObject;

/**
 * An icon of the discount grid: the category it opens and its picture.
 */
public class DiscountIconItem {
	private String mIconName;
	private String mIconUrl;

	public static DiscountIconItem parseDiscount(JsonObject obj) {
		DiscountIconItem item = new DiscountIconItem();
		item.mIconName = obj.getString(ServiceProvider.GET_CATEGORIES_RESPONSE_CATE_GORIES_NAME);
		item.mIconUrl = obj.getString(ServiceProvider.GET_CATEGORIES_RESPONSE_CATE_GORIES_ICON);
		return item;
	}

	public String getIconName() {
		return mIconName;
	}

	public String getIconUrl() {
		return mIconUrl;
	}
}
