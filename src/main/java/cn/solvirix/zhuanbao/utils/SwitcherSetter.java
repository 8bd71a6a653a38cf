/*
 * Same steps as the ImageView setter, but the decoded bitmap is wrapped in a drawable and given to
 * a single ImageSwitcher, which displays it through its own view switching.
 */
package cn.solvirix.zhuanbao.utils;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageSwitcher;

import cn.solvirix.zhuanbao.data.net.INetRequest;
import cn.solvirix.zhuanbao.utils.json.JsonObject;
import cn.solvirix.zhuanbao.utils.json.JsonValue;

class SwitcherSetter implements Runnable {
		private final INetRequest req;
		private final JsonValue obj;
		private final ImageSwitcher switcher;
		private final String picUrl;
		final SwitcherResponse owner;

		SwitcherSetter(SwitcherResponse owner, JsonValue obj,
				INetRequest req, String picUrl, ImageSwitcher switcher) {
			this.owner = owner;
			this.obj = obj;
			this.req = req;
			this.picUrl = picUrl;
			this.switcher = switcher;
		}

		public void run() {
			// The cast holds because SwitcherResponse posts only JsonObject values.
			JsonObject map = (JsonObject) obj;

			// has error, not set again
			if (!Methods.noError(req, map)) {
				return;
			}

			// An error, missing bytes or undecodable data ends the run quietly and leaves the
			// switcher as it was.
			byte[] buffer = map.getBytes("img");
			if (buffer == null) {
				return;
			}
			
			Bitmap img = Methods.createImage(this, buffer);
			if (img ==null) {
				return;
			}
			// Stored before the isSet check, so getPrePhoto can return it later even if the
			// switcher is not updated.
			ImagePool.putPrePhoto(picUrl, img);	
			// parameter is false, not set again
			if (!ImagePool.isSet) {
				return;
			}
			BitmapDrawable bd = new BitmapDrawable(img);
			switcher.setImageDrawable(bd);
		}
	}
