/*
 * Reads the jump URL and the thumbnail URL of one cover entry from the categories reply. Only
 * parseDiscount sets them, and the getters return the strings unchanged.
 */
package cn.solvirix.zhuanbao.component.discount;

import cn.solvirix.zhuanbao.data.net.ServiceProvider;
import cn.solvirix.zhuanbao.utils.json.JsonObject;

/**
 * An advertisement of the discount gallery: its picture and the page it opens.
 */
public class DiscountCoverItem {
	private String mJumpUrl;
	private String mCoverUrl;

	public static DiscountCoverItem parseDiscount(JsonObject obj) {
		DiscountCoverItem item = new DiscountCoverItem();
		item.mJumpUrl = obj.getString(ServiceProvider.GET_CATEGORIES_RESPONSE_JUMP_URL);
		item.mCoverUrl = obj.getString(ServiceProvider.GET_CATEGORIES_RESPONSE_THUMB);
		return item;
	}

	public String getJumpUrl() {
		return mJumpUrl;
	}

	public String getCoverUrl() {
		return mCoverUrl;
	}
}
