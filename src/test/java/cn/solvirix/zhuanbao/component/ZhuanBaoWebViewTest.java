/*
 * Tests ZhuanBaoWebView by opening it the way a screen does. A bare Activity calls the static
 * show(), and the intent that records is used to build the web screen. Shadows of WebView and
 * Toast then report the url that was loaded and the text of the last toast. setUp resets the
 * static toast settings in Variables before each test. The history test adds entries to the shadow
 * by hand, because the shadow does not track history itself.
 */
package cn.solvirix.zhuanbao.component;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import cn.solvirix.zhuanbao.R;
import cn.solvirix.zhuanbao.utils.Variables;

@RunWith(RobolectricTestRunner.class)
public class ZhuanBaoWebViewTest {
    private static final String NO_PLAYER = "您没有安装Adobe Flash Player";

    @Before
    public void setUp() {
        Variables.showToast = true;
        Variables.gToast = null;
    }

    /** An empty url toasts and closes. */
    @Test
    public void emptyUrlToastsAndCloses() {
        ZhuanBaoWebView w = open("", false);
        assertTrue(w.isFinishing());
        assertEquals("您访问的资源不存在", ShadowToast.getTextOfLatestToast());
    }

    /** The (decoded) url loads; back / forward tabs enable as the history allows. */
    @Test
    public void backAndForwardTabsFollowHistory() {
        // With decode set, the encoded url is decoded first, so %3A%2F%2F becomes "://", as the
        // next assertion shows.
        ZhuanBaoWebView w = open("http%3A%2F%2F127.0.0.1%2Fone.html", true);
        WebView web = w.findViewById(R.id.webview);
        ShadowWebView sw = shadowOf(web);
        assertEquals("http://127.0.0.1/one.html", sw.getLastLoadedUrl());
        ViewGroup tabs = w.findViewById(R.id.tab_bar);
        // With no history yet, both back and forward are disabled.
        assertTabs(tabs, false, false);

        // The shadow keeps no history of its own: each page enters it as a real WebView's would.
        sw.pushEntryToHistory("http://127.0.0.1/one.html");
        sw.performSuccessfulPageLoadClientCallbacks();
        // true means the client handles the new url itself, which the later check of the last
        // loaded url confirms.
        assertTrue(sw.getWebViewClient().shouldOverrideUrlLoading(web, "http://127.0.0.1/two.html"));
        sw.pushEntryToHistory("http://127.0.0.1/two.html");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("http://127.0.0.1/two.html", sw.getLastLoadedUrl());
        // The successful-load callbacks hide the progress bar.
        assertEquals(View.GONE, w.findViewById(R.id.progress_bar).getVisibility());
        // Two history entries enable back. Going back then enables only forward, and going forward
        // restores the first state.
        assertTabs(tabs, true, false);
        tabs.getChildAt(0).performClick();
        assertTabs(tabs, false, true);
        tabs.getChildAt(1).performClick();
        assertTabs(tabs, true, false);
    }

    /** A .swf url toasts the checker's warnings, one a line, and still loads. */
    @Test
    public void swfUrlShowsFlashWarnings() {
        String url = "http://127.0.0.1/frame.swf";
        ZhuanBaoWebView w = open(url, false);
        shadowOf(Looper.getMainLooper()).idle();
        String text = ShadowToast.getTextOfLatestToast();
        // The toast holds the warnings joined by newlines, with the no-player warning first.
        assertTrue(text, text.startsWith(NO_PLAYER) && text.endsWith("\n很抱歉，您的手机不支持播放网页视频"));
        assertEquals(url, shadowOf((WebView) w.findViewById(R.id.webview)).getLastLoadedUrl());

        PackageInfo player = new PackageInfo();
        player.packageName = "com.adobe.flashplayer";
        // Installing a package under this name is enough to remove the missing-player warning from
        // the toast.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(player);
        open(url, false);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(ShadowToast.getTextOfLatestToast().contains(NO_PLAYER));
    }

    /** Opens the page the way a screen does, with the extras show() puts. */
    private static ZhuanBaoWebView open(String url, boolean decode) {
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        ZhuanBaoWebView.show(screen, "返回", "frame页", url, decode);
        // The intent that show() started is the one the web screen is built from, so its extras
        // are tested as well.
        return Robolectric.buildActivity(ZhuanBaoWebView.class, shadowOf(screen).getNextStartedActivity()).setup().get();
    }

    private static void assertTabs(ViewGroup tabs, boolean back, boolean forward) {
        assertEquals(back, tabs.getChildAt(0).isEnabled());
        assertEquals(forward, tabs.getChildAt(1).isEnabled());
    }
}
