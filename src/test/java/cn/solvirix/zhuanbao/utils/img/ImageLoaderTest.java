/*
 * Checks ImageLoader along four paths. A picture already shown on the categories tab is served
 * again from memory without a download. A URL with no picture gives failed() and caches nothing. A
 * picture stored under a file root loads in a new loader on that root after its server has
 * stopped, for a request built with true but not with false. ImageViewByRequest calls its invalid
 * listener once per recycled drawable. load turns the callback API into a blocking call by waiting
 * until one of the callbacks has stored a result.
 */
package cn.solvirix.zhuanbao.utils.img;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.Backend;
import cn.solvirix.zhuanbao.MainActivity;
import cn.solvirix.zhuanbao.R;
import cn.solvirix.zhuanbao.Start;
import cn.solvirix.zhuanbao.data.net.INetResponse;

@RunWith(RobolectricTestRunner.class)
public class ImageLoaderTest {
    /**
     * Stored as the result when failed() is called, so a failure is told apart from a bitmap.
     */
    private static final String FAILED = "failed";

    /** Loads through the loader and returns the bitmap, or FAILED. */
    private static Object load(ImageLoader loader, ImageLoader.Request request) throws InterruptedException {
        // A one-element array lets the anonymous callback hand back its result, and waitFor polls
        // until either callback has written to it.
        final Object[] result = new Object[1];
        loader.get(request, new ImageLoader.Response() {
            @Override
            public void success(Bitmap bitmap) {
                result[0] = bitmap;
            }

            @Override
            public void failed() {
                result[0] = FAILED;
            }
        });
        assertTrue(Start.waitFor(() -> result[0] != null));
        return result[0];
    }

    private static String imgUrl(Backend backend, String name) {
        // Swaps the invoker path in the API URL for /img/<name>.png.
        return backend.apiUrl().replace("/invoker/index.do", "/img/" + name + ".png");
    }

    /** The categories tab shows the server's pictures in its rows; asking again comes from memory. */
    @Test
    public void categoryRowsShowPicturesAndRepeatComesFromMemory() throws Exception {
        Start.backend();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((ViewGroup) activity.findViewById(R.id.tab_bar)).getChildAt(2).performClick();
        final ListView list = (ListView) activity.findViewById(R.id.category_list_view);
        // Waits for a first row whose icon holds a BitmapDrawable, which it only has once the
        // picture has been set.
        assertTrue(Start.waitFor(() -> list.getChildCount() > 0 && ((ImageView) list.getChildAt(0)
                .findViewById(R.id.category_icon_image)).getDrawable() instanceof BitmapDrawable));
        ImageView icon = (ImageView) list.getChildAt(0).findViewById(R.id.category_icon_image);
        Bitmap shown = ((BitmapDrawable) icon.getDrawable()).getBitmap();
        // The icon's tag holds the URL it was loaded from, and the repeat request reuses it.
        String url = (String) icon.getTag();
        assertTrue(url, url.contains("/img/"));

        ImageLoader loader = ImageLoaderManager.get(2, activity);
        final int[] downloads = new int[1];
        // The override counts calls to download before delegating to it, so a count of zero shows
        // the repeat never took the download path.
        ImageLoader.Request again = new ImageLoader.HttpImageRequest(url, true) {
            @Override
            void download(INetResponse response) {
                downloads[0]++;
                super.download(response);
            }
        };
        // assertSame requires the very bitmap object on screen, both from getMemoryCache and from
        // load.
        assertSame(shown, loader.getMemoryCache(again));
        assertSame(shown, load(loader, again));
        assertEquals(0, downloads[0]);
    }

    /** A URL the server has no picture for gives failed() and leaves nothing in memory. */
    @Test
    public void failingUrlGivesFailed() throws Exception {
        ImageLoader loader = ImageLoaderManager.get(2, RuntimeEnvironment.getApplication());
        ImageLoader.Request request = new ImageLoader.HttpImageRequest(imgUrl(Start.backend(), "no_such"), true);
        assertEquals(FAILED, load(loader, request));
        // After a failure nothing is stored under that request.
        assertNull(loader.getMemoryCache(request));
    }

    /** A picture kept as a file loads with its server gone; without the file it cannot. */
    @Test
    public void fileCachedPictureLoadsWithServerStopped() throws Exception {
        // A fresh temporary directory as the file root, so the file count below sees only this
        // picture.
        String root = Files.createTempDirectory("img").toString();
        // This backend belongs to this test alone, and it is stopped in finally even if the load
        // fails.
        Backend own = Backend.start();
        String url = imgUrl(own, "cat_fushi");
        try {
            assertTrue(load(new ImageLoader(root), new ImageLoader.HttpImageRequest(url, true)) instanceof Bitmap);
        } finally {
            own.stop();
        }
        // The one picture loaded wrote exactly one file under the root.
        assertEquals(1, new File(root).list().length);
        // A new loader on the same root, with the server gone: the request built with false fails,
        // while the one built with true loads.
        ImageLoader fresh = new ImageLoader(root);
        assertEquals(FAILED, load(fresh, new ImageLoader.HttpImageRequest(url, false)));
        assertTrue(load(fresh, new ImageLoader.HttpImageRequest(url, true)) instanceof Bitmap);
    }

    /** A recycled bitmap is not drawn; the view tells its listener once per drawable. */
    @Test
    public void recycledBitmapTellsListenerOnce() {
        ImageViewByRequest view = new ImageViewByRequest(RuntimeEnvironment.getApplication());
        final int[] told = new int[1];
        view.setInvalidListener(() -> told[0]++);
        // Lays the view out at 10 by 10 before drawing onto the 10 by 10 canvas.
        view.layout(0, 0, 10, 10);
        Canvas canvas = new Canvas(Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888));
        Bitmap bitmap = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        view.setImageBitmap(bitmap);
        view.draw(canvas);
        // While its bitmap is alive the view counts as valid and the listener has not been called.
        assertTrue(ImageUtil.isImageViewBitmapValid(view));
        assertEquals(0, told[0]);
        bitmap.recycle();
        // Two draws of the recycled bitmap give one call, because the listener fires once per
        // drawable, not once per draw.
        view.draw(canvas);
        view.draw(canvas);
        assertEquals(1, told[0]);
        Bitmap next = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        // Setting a new bitmap starts a new drawable, so recycling it brings a second call.
        view.setImageBitmap(next);
        next.recycle();
        view.draw(canvas);
        assertEquals(2, told[0]);
    }
}
