/*
 * Checks that ImagePool fetches pictures from the backend's /img/ path and sets one picture on two
 * image views at once and another on an ImageSwitcher. The static flags mIsDownLoad and isSet are
 * set to true before the calls. Both loads finish in the background, so the test polls the
 * drawable widths.
 */
package cn.solvirix.zhuanbao.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageSwitcher;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.solvirix.zhuanbao.Start;

@RunWith(RobolectricTestRunner.class)
public class ImagePoolTest {

	private static int width(Drawable d) {
		// Gives -1 for a missing or non-bitmap drawable, so the waits keep polling until a bitmap
		// has been set.
		return d instanceof BitmapDrawable ? ((BitmapDrawable) d).getBitmap().getWidth() : -1;
	}

	@Test
	public void downloadedPictureIsSetOnViewsAndSwitcher() throws Exception {
		final Application app = RuntimeEnvironment.getApplication();
		String img = Start.backend().apiUrl().replace("/invoker/index.do", "/img/");
		ImagePool.mIsDownLoad = true;
		ImagePool.isSet = true;

		final ImageView a = new ImageView(app);
		final ImageView b = new ImageView(app);
		ImagePool.downPhotoByUrl(img + "p1001_c.png", a, b);
		final ImageSwitcher switcher = new ImageSwitcher(app);
		// The factory makes the switcher's ImageView children, which must exist before an image
		// can be set on it.
		switcher.setFactory(() -> new ImageView(app));
		ImagePool.downImgByUrl4ImageSwitcher(img + "p1001_m.png", switcher);

		// The two files have different widths, so each target is checked to hold its own picture.
		assertTrue(Start.waitFor(() -> width(a.getDrawable()) == 160 && width(b.getDrawable()) == 160));
		assertTrue(Start.waitFor(() -> width(((ImageView) switcher.getCurrentView()).getDrawable()) == 320));
	}
}
