package cn.solvirix.zhuanbao.utils.img;

import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import cn.solvirix.zhuanbao.Start;

@RunWith(RobolectricTestRunner.class)
public class ImageTestActivityTest {

    /** The activity must make its loader itself, from its constructor. */
    @Before
    public void forgetLoaders() throws Exception {
        // Static, so loaders from earlier tests in this JVM would otherwise survive into this one.
        Field loaders = ImageLoaderManager.class.getDeclaredField("loaders");
        loaders.setAccessible(true);
        ((Map<?, ?>) loaders.get(null)).clear();
    }

    /** Its picture's host cannot be reached here, so it toasts "miss" (and does not hang). */
    @Test
    public void unreachablePictureToastsMiss() throws Exception {
        Robolectric.buildActivity(ImageTestActivity.class).setup();
        // Passed as a lambda because the toast comes after setup() returns, once the load fails.
        assertTrue(Start.waitFor(() -> "miss".equals(ShadowToast.getTextOfLatestToast())));
    }
}
