/*
 * Checks Methods.noError. It gives false for a null reply and for an error reply, and true for a
 * reply whose result is "OK". It toasts the error's rspmsg only in the two-argument form and only
 * while Variables.showToast is true. setUp resets the toast flag and Variables.gToast before each
 * test.
 */
package cn.solvirix.zhuanbao.utils;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import cn.solvirix.zhuanbao.utils.json.JsonObject;

@RunWith(RobolectricTestRunner.class)
public class MethodsTest {

    @Before
    public void setUp() {
        Variables.showToast = true;
        Variables.gToast = null;
    }

    /** noError: no reply and an error reply fail, the error's rspmsg toasted (from a worker thread) only when asked. */
    @Test
    public void noErrorOnNullErrorAndGoodReplies() throws Exception {
        final JsonObject bad = JsonObject.parseObject("{\"result\":\"ERR\",\"rspcode\":107,\"rspmsg\":\"frame出错\"}");
        // Seeded with true, so a call that never stored its result also fails the check below.
        final boolean[] got = {true, true, true};
        // The first three calls run on a worker thread, so their toast reaches the screen only
        // once the main looper is idled.
        Thread worker = new Thread() {
            public void run() {
                got[0] = Methods.noError(null, null);
                got[1] = Methods.noError(null, bad, false);
                got[2] = Methods.noError(null, bad);
            }
        };
        worker.start();
        worker.join();
        assertFalse(got[0] || got[1] || got[2]);
        shadowOf(Looper.getMainLooper()).idle();
        // Only one toast appears: the null reply shows none, and the call passing false suppresses
        // its toast.
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals("frame出错", ShadowToast.getTextOfLatestToast());

        assertTrue(Methods.noError(null, JsonObject.parseObject("{\"result\":\"OK\",\"rspcode\":0}")));
        Variables.showToast = false;
        // With showToast false, the error still gives false but adds no second toast.
        assertFalse(Methods.noError(null, bad));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, ShadowToast.shownToastCount());
    }
}
