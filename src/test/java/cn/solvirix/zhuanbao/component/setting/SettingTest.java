/*
 * Checks the settings and about screens against the session held both in MyApplication's static
 * fields and in the "zhuanbao" shared preferences. setUp clears the static session before each
 * test, so no test inherits a login from another. With a session the settings list has three rows
 * and the logout button shows; without one it has two rows and no button. Dialogs are taken from
 * ShadowAlertDialog and confirmed through their positive button, after which the main looper is
 * run.
 */
package cn.solvirix.zhuanbao.component.setting;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import cn.solvirix.zhuanbao.R;
import cn.solvirix.zhuanbao.base.application.MyApplication;
import cn.solvirix.zhuanbao.component.about.AboutActivity;

@RunWith(RobolectricTestRunner.class)
public class SettingTest {
    private SharedPreferences sp;

    @Before
    public void setUp() {
        MyApplication.token = null;
        MyApplication.nick = null;
        MyApplication.taobaoUserId = 0;
        // Opens the private preferences file named "zhuanbao" afresh for each test.
        sp = RuntimeEnvironment.getApplication().getSharedPreferences("zhuanbao", 0);
    }

    /** About row opens About, nickname row edits the nick, logout asks and then clears the session. */
    @Test
    public void rowsAndLogout() {
        // These four keys are the ones logout must remove, checked one by one at the end; commit
        // writes them before the activity is built.
        sp.edit().putString("user_token", "tok").putLong("taobao_user_id", 9).putString("user_nick", "frame_set")
                .putLong("tart_time", System.currentTimeMillis()).commit();
        // The static fields get the same values as the stored ones, since the test checks both:
        // the fields for the nick and token, and the preferences for what logout removes.
        MyApplication.token = "tok";
        MyApplication.taobaoUserId = 9;
        MyApplication.nick = "frame_set";
        SettingActivity s = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertEquals(View.GONE, s.findViewById(R.id.tab_bar).getVisibility());
        ListView list = s.findViewById(R.id.setting_list_view);
        // Three rows with a session, against two in the test without one.
        assertEquals(3, list.getAdapter().getCount());

        // Row 1 opens About and row 2 edits the nickname; row 0 is not exercised.
        clickRow(list, 1);
        Intent about = shadowOf(s).getNextStartedActivity();
        assertEquals(AboutActivity.class.getName(), about.getComponent().getClassName());
        clickRow(list, 2);
        // The latest dialog is the one opened by the nickname row, and its field starts with the
        // current nick.
        AlertDialog nick = ShadowAlertDialog.getLatestAlertDialog();
        EditText edit = nick.findViewById(R.id.etUserName);
        assertEquals("frame_set", edit.getText().toString());
        edit.setText("frame_set2");
        confirm(nick);
        // Confirming writes the new nick to the static field.
        assertEquals("frame_set2", MyApplication.nick);

        Button logout = s.findViewById(R.id.setting_logout_button);
        assertEquals(View.VISIBLE, logout.getVisibility());
        logout.performClick();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("您确定要退出当前帐号吗？", shadowOf(ask).getMessage());
        // While the dialog is still open, nothing has been cleared.
        assertTrue(sp.contains("user_token"));
        confirm(ask);
        // Each session key must be gone from the preferences once logout is confirmed.
        for (String key : new String[] {"user_token", "taobao_user_id", "user_nick", "tart_time"}) {
            assertFalse(key, sp.contains(key));
        }
        assertNull(MyApplication.token);
        // The logout button hides at once, without the activity being rebuilt.
        assertEquals(View.GONE, logout.getVisibility());
    }

    /** Without a session there is no logout button and no nickname row. */
    @Test
    public void noSessionHidesLogoutAndNickRow() {
        // setUp left no token, so the screen starts without a session.
        SettingActivity s = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertEquals(View.GONE, s.findViewById(R.id.setting_logout_button).getVisibility());
        assertEquals(2, ((ListView) s.findViewById(R.id.setting_list_view)).getAdapter().getCount());
    }

    /** The about page with its title, no tabs, and a back button that closes it. */
    @Test
    public void aboutPageBackCloses() {
        AboutActivity a = Robolectric.buildActivity(AboutActivity.class).setup().get();
        assertEquals(View.GONE, a.findViewById(R.id.tab_bar).getVisibility());
        // The about page puts a single view in the container, and its title bar's first child
        // holds exactly two text views, title then back.
        assertEquals(1, ((ViewGroup) a.findViewById(R.id.container)).getChildCount());
        ViewGroup frame = (ViewGroup) ((ViewGroup) a.findViewById(R.id.title_bar)).getChildAt(0);
        assertEquals(2, frame.getChildCount());
        TextView title = (TextView) frame.getChildAt(0), back = (TextView) frame.getChildAt(1);
        assertEquals("关于我们", title.getText().toString());
        assertEquals("返回", back.getText().toString());
        assertFalse(a.isFinishing());
        back.performClick();
        assertTrue(a.isFinishing());
    }

    /**
     * The main looper is run after the click so that work posted by the dialog, such as logout's
     * clearing, is done before the asserts.
     */
    private static void confirm(AlertDialog dialog) {
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void clickRow(ListView list, int position) {
        // The row view is built from the adapter with no convertView because performItemClick
        // needs a view; the position also serves as the id.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }
}
