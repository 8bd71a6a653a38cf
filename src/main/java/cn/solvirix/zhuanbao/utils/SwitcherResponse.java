/*
 * Network callback for downImgByUrl4ImageSwitcher: non-object responses are dropped, and any JSON
 * object is handed with the request, URL and switcher to a SwitcherSetter posted on ImagePool's
 * shared handler.
 */
package cn.solvirix.zhuanbao.utils;

import android.widget.ImageSwitcher;

import cn.solvirix.zhuanbao.data.net.INetRequest;
import cn.solvirix.zhuanbao.data.net.INetResponse;
import cn.solvirix.zhuanbao.utils.json.JsonObject;
import cn.solvirix.zhuanbao.utils.json.JsonValue;

/**
 * 图片下载完后的回调
 */
class SwitcherResponse implements INetResponse {
		private final String picUrl;
		private final ImageSwitcher switcher;

		SwitcherResponse(String picUrl, ImageSwitcher switcher) {
			this.picUrl = picUrl;
			this.switcher = switcher;
		}

		public void response(INetRequest req, final JsonValue obj) {
			if (!(obj instanceof JsonObject)) {
				return;
			}
			
			ImagePool.mHandler.post(new SwitcherSetter(this, obj, req, picUrl, switcher));
		}
	}
