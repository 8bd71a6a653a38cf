/*
 * Network callback for downPhotoByUrl. It drops any response that is not a JSON object; otherwise
 * it posts a PhotoSetter to ImagePool's shared handler, so caching and view updates run on that
 * handler's thread.
 */
package cn.solvirix.zhuanbao.utils;

import android.widget.ImageView;

import cn.solvirix.zhuanbao.data.net.INetRequest;
import cn.solvirix.zhuanbao.data.net.INetResponse;
import cn.solvirix.zhuanbao.utils.json.JsonObject;
import cn.solvirix.zhuanbao.utils.json.JsonValue;

/**
 * 图片下载完后的回调
 */
class PhotoResponse implements INetResponse {
		private final String picUrl;
		private final ImageView[] views;

		PhotoResponse(String picUrl, ImageView[] views) {
			this.picUrl = picUrl;
			this.views = views;
		}

		public void response(INetRequest req, final JsonValue obj) {
			if (!(obj instanceof JsonObject)) {
				return;
			}
			
			ImagePool.mHandler.post(new PhotoSetter(this, obj, req, picUrl, views));
		}
	}
