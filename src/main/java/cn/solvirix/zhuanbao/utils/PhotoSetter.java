/*
 * Runnable that turns a download response into a bitmap: it checks the response for errors,
 * decodes the bytes under the img key and caches the result by URL. While ImagePool.isSet is true,
 * it then sets the bitmap on every view it was given.
 */
package cn.solvirix.zhuanbao.utils;

import android.graphics.Bitmap;
import android.widget.ImageView;

import cn.solvirix.zhuanbao.data.net.INetRequest;
import cn.solvirix.zhuanbao.utils.json.JsonObject;
import cn.solvirix.zhuanbao.utils.json.JsonValue;

class PhotoSetter implements Runnable {
		private final INetRequest req;
		private final JsonValue obj;
		private final ImageView[] views;
		private final String picUrl;
		final PhotoResponse owner;

		PhotoSetter(PhotoResponse owner, JsonValue obj,
				INetRequest req, String picUrl, ImageView[] views) {
			this.owner = owner;
			this.obj = obj;
			this.req = req;
			this.picUrl = picUrl;
			this.views = views;
		}

		public void run() {
			// The cast holds because PhotoResponse posts only JsonObject values.
			JsonObject map = (JsonObject) obj;

			// has error, not set again
			if (!Methods.noError(req, map)) {
				return;
			}

			byte[] buffer = map.getBytes("img");
			if (buffer == null) {
				return;
			}

			Bitmap img = Methods.createImage(this, buffer);
			if (img ==null) {
				return;
			}
			// Caching comes before the isSet check, so the bitmap is stored even when the views
			// are left untouched.
			ImagePool.putPrePhoto(picUrl, img);
			// parameter is false, not set again
			if (!ImagePool.isSet) 
				return;
			for (ImageView view : views) {
				view.setImageBitmap(img);
			}
		}
	}
