/*
 * Runs MainActivity in Robolectric against the backend that Start.backend() starts, and checks the
 * tab bar, the back-key exit dialog, how a stored session is kept or dropped, and the title-bar
 * slots each tab shows. setUp clears MyApplication's static session fields and opens the
 * preferences file the app stores its session in, so each test starts logged out. startWithSession
 * writes a session into that file, then reruns the application's onCreate before it builds the
 * activity. The slots and slot helpers read the title bar's frame, which the assertions compare
 * against.
 */
package cn.solvirix.zhuanbao;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.os.Process;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowProcess;

import cn.solvirix.zhuanbao.base.application.MyApplication;
import cn.solvirix.zhuanbao.component.discount.DiscountIconItem;
import cn.solvirix.zhuanbao.component.productlist.ProductionListActivity;
import cn.solvirix.zhuanbao.utils.Variables;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private SharedPreferences sp;

    @Before
    public void setUp() throws Exception {
        // Calling this again in every test also points the app's API url back at the backend,
        // since other tests change it.
        Start.backend();
        Variables.showToast = true;
        MyApplication.token = null;
        MyApplication.nick = null;
        MyApplication.taobaoUserId = 0;
        // The app keeps its session keys in this file. Mode 0 is private mode.
        sp = RuntimeEnvironment.getApplication().getSharedPreferences("zhuanbao", 0);
    }

    /** Four tabs, the discount screen first and loading; back asks, 确定 leaves. */
    @Test
    public void startShowsFourTabsDiscountFirstAndBackExits() throws Exception {
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewGroup tabs = a.findViewById(R.id.tab_bar);
        String[] names = {"专享折扣", "今日新品", "商品分类", "我的收藏"};
        assertEquals(4, tabs.getChildCount());
        for (int i = 0; i < 4; i++) {
            // Inside each tab, the child at index 1 is its label.
            assertEquals(names[i], ((TextView) ((ViewGroup) tabs.getChildAt(i)).getChildAt(1)).getText());
        }
        assertTrue(tabs.getChildAt(0).isSelected());
        GridView grid = ((ViewGroup) a.findViewById(R.id.container)).findViewById(R.id.discount_screen_grid);
        // waitFor runs the main looper, so replies that arrive on worker threads can reach the
        // grid.
        assertTrue(Start.waitFor(() -> grid.getAdapter().getCount() > 0));
        // No dialog exists yet, so the next dialog found must be the one the back key opens.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("退出软件", shadowOf(exit).getMessage());
        // The negative button only closes the dialog: the activity keeps running and the process
        // is not killed.
        exit.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(a.isFinishing());
        assertFalse(ShadowProcess.wasKilled(Process.myPid()));

        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        confirm(ShadowAlertDialog.getLatestAlertDialog());
        assertTrue(a.isFinishing());
        // The clean-up is for a process that ends: a new start runs MyApplication.onCreate again.
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    /**
     * A fresh stored session is kept and its nick opens the nickname dialog; one older than
     * six days is logged out, the title offers the login button and the re-login dialog asks.
     */
    @Test
    public void oldSessionIsLoggedOutFreshOneKept() {
        // A session saved 5 days ago is newer than the six-day limit, so it must survive.
        MainActivity a = startWithSession(5);
        assertEquals("tok", MyApplication.token);
        assertTrue(sp.contains("user_token"));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        // With a nick set, the nick is a title slot, and clicking it opens a dialog with the nick
        // already filled in.
        slot(a, "frame_s").performClick();
        AlertDialog nick = ShadowAlertDialog.getLatestAlertDialog();
        EditText edit = nick.findViewById(R.id.etUserName);
        assertEquals("frame_s", edit.getText().toString());
        edit.setText("frame_t");
        confirm(nick);
        assertEquals("frame_t", MyApplication.nick);

        // 7 days means a session saved 604,800,000 ms ago, which is past the limit, so the app
        // must log out.
        a = startWithSession(7);
        assertNull(MyApplication.token);
        assertNull(MyApplication.nick);
        assertEquals(0, MyApplication.taobaoUserId);
        // Logging out must remove each of the four stored keys, not only clear the statics.
        for (String key : new String[] {"user_token", "taobao_user_id", "user_nick", "tart_time"}) {
            assertFalse(key, sp.contains(key));
        }
        // slot throws an AssertionError when no such slot exists, so this checks that the login
        // button is there.
        assertNotNull(slot(a, "登录"));
        AlertDialog relogin = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(relogin.isShowing());
        assertEquals("请重新登陆", shadowOf(relogin).getTitle());
        confirm(relogin);
        // Confirming the re-login dialog records tag 1 in preferences, which the test reads
        // instead of starting a real sign-in.
        assertEquals(1, sp.getInt("auth_activity_tag", 0));
    }

    /**
     * Tabs: each click shows that tab's screen alone and replaces (or empties) every title slot;
     * the discount icons shown again take a finger tap at once.
     */
    @Test
    public void tabClicksShowEachScreenAndReplaceTitleSlots() throws Exception {
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewGroup tabs = a.findViewById(R.id.tab_bar);
        ViewGroup box = a.findViewById(R.id.container);
        GridView grid = a.findViewById(R.id.discount_screen_grid);
        // Waits for four laid-out icon views, because the tap later needs the real position of
        // child 1.
        assertTrue(Start.waitFor(() -> grid.getChildCount() == 4));
        // Indexed by tab position and sorted the way slots() returns them; for example, tab 3 must
        // show exactly the two text slots in this list.
        String[] titles = {"[img, img, 登录]", "[switcher, toggle]", "[商品分类]", "[收藏, 编辑]"};
        View[] shown = new View[4];
        // This order leaves the discount tab for last, so the touch below hits a screen that was
        // hidden and then shown again.
        for (int i : new int[] {2, 1, 3, 0}) {
            tabs.getChildAt(i).performClick();
            for (int j = 0; j < box.getChildCount(); j++) {
                if (box.getChildAt(j).getVisibility() == View.VISIBLE) {
                    // Fails if a second container child is visible after the same click.
                    assertNull(shown[i]);
                    shown[i] = box.getChildAt(j);
                }
            }
            for (int j = 0; j < 4; j++) {
                // Only the clicked tab may be selected.
                assertEquals(i == j, tabs.getChildAt(j).isSelected());
            }
            assertEquals(titles[i], slots(a).toString());
        }
        assertNotNull(shown[0].findViewById(R.id.discount_screen_grid));
        assertNotNull(shown[2].findViewById(R.id.category_list_view));
        // Four distinct views: no tab reuses another tab's screen.
        assertEquals(4, new HashSet<View>(Arrays.asList(shown)).size());

        // Lets the re-shown grid finish its layout before reading child positions.
        shadowOf(Looper.getMainLooper()).idle();
        View icon = grid.getChildAt(1);
        // getLeft and getTop are relative to the grid, which is the coordinate space
        // dispatchTouchEvent on the grid expects.
        float x = icon.getLeft() + icon.getWidth() / 2f;
        float y = icon.getTop() + icon.getHeight() / 2f;
        // A down event at 0 ms and an up event at 50 ms on the same point make a tap.
        grid.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        grid.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, x, y, 0));
        // Advancing one second runs the delayed callbacks that turn the tap into an item click.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Intent list = shadowOf(a).getNextStartedActivity();
        assertEquals(ProductionListActivity.class.getName(), list.getComponent().getClassName());
        // The started list must be for the tapped icon's own name.
        assertEquals(((DiscountIconItem) grid.getItemAtPosition(1)).getIconName(),
                list.getStringExtra("product_category_name"));

        // The discount screen's login button, without a nick: it asks the sign-in stand-in.
        slot(a, "登录").performClick();
        // Without a nick, the login slot takes the same path as re-login and sets tag 1.
        assertEquals(1, sp.getInt("auth_activity_tag", 0));
    }

    private MainActivity startWithSession(int days) {
        // The L suffix keeps the product a long; 7 days gives 604,800,000 ms.
        sp.edit().putString("user_token", "tok").putLong("taobao_user_id", 7).putString("user_nick", "frame_s")
                .putLong("tart_time", System.currentTimeMillis() - days * 86400000L).commit();
        // As Android does at start: the application restores the stored session first.
        RuntimeEnvironment.getApplication().onCreate();
        // The activity is built after onCreate, so it sees whatever session onCreate restored or
        // removed.
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Clicks 确定; its listener runs from the main looper. */
    private static void confirm(AlertDialog dialog) {
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** What the title bar's slots show, sorted. */
    private static List<String> slots(MainActivity a) {
        // The title bar's first child is the frame that holds the slots.
        ViewGroup frame = (ViewGroup) ((ViewGroup) a.findViewById(R.id.title_bar)).getChildAt(0);
        List<String> out = new ArrayList<String>();
        for (int i = 0; i < frame.getChildCount(); i++) {
            View v = frame.getChildAt(i);
            // A TextView is labelled by its text and an ImageView as "img". Any other view is
            // named by the id it contains, and "?" marks a view that matches none of these.
            out.add(v instanceof TextView ? ((TextView) v).getText().toString()
                    : v instanceof ImageView ? "img"
                    : v.findViewById(R.id.btnLatestList) != null ? "toggle"
                    : v.findViewById(R.id.screen_container_layout_switcher) != null ? "switcher" : "?");
        }
        // Sorting makes the result independent of the order in which slots were added.
        Collections.sort(out);
        return out;
    }

    private static View slot(MainActivity a, String text) {
        ViewGroup frame = (ViewGroup) ((ViewGroup) a.findViewById(R.id.title_bar)).getChildAt(0);
        for (int i = 0; i < frame.getChildCount(); i++) {
            View v = frame.getChildAt(i);
            if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
                return v;
            }
        }
        // The message lists the slots that are present, so a failure shows what the bar held.
        throw new AssertionError("no title slot " + text + " in " + slots(a));
    }
}
