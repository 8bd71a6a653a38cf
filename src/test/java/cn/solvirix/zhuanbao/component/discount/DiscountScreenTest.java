/*
 * Opens MainActivity with the backend reporting version 1.1 and checks what the discount screen
 * shows and opens. That covers the icon grid, the ad gallery and its dots, the update dialog, the
 * settings button, and that DiscountImageSwitcher can be inflated from attributes. The icons and
 * ads fields hold the views looked up once the activity is built, so the lambdas passed to waitFor
 * can reach them.
 */
package cn.solvirix.zhuanbao.component.discount;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowActivity;

import backend.Backend;
import cn.solvirix.zhuanbao.MainActivity;
import cn.solvirix.zhuanbao.R;
import cn.solvirix.zhuanbao.Start;
import cn.solvirix.zhuanbao.component.ZhuanBaoWebView;
import cn.solvirix.zhuanbao.component.productlist.ProductionListActivity;
import cn.solvirix.zhuanbao.component.setting.SettingActivity;

@RunWith(RobolectricTestRunner.class)
public class DiscountScreenTest {
	private GridView icons;
	private DiscountGallery ads;

	/** Icons and ads load, update dialog, icon, ad, dots and settings open what they should. */
	@Test
	public void discountTab() throws Exception {
		Backend backend = Start.backend();
		// Version 1.1 is what makes the update dialog appear. The finally block sets it back to
		// 1.0, because the backend is shared with the other tests.
		backend.setVid("1.1");
		MainActivity activity;
		try {
			activity = Robolectric.buildActivity(MainActivity.class).setup().get();
			icons = (GridView) activity.findViewById(R.id.discount_screen_grid);
			ads = (DiscountGallery) activity.findViewById(R.id.discount_screen_switcher);
			// Waits for both adapters and for four laid-out icon views, because the clicks below
			// use real child views.
			assertTrue(Start.waitFor(() -> icons.getAdapter().getCount() == 4
					&& ads.getAdapter().getCount() == 3 && icons.getChildCount() == 4));
		} finally {
			backend.setVid("1.0");
		}
		ShadowActivity shadow = shadowOf(activity);

		AlertDialog update = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(update.isShowing());
		// The positive button opens the apk download url in a browser intent.
		update.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent browser = shadow.getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertTrue(browser.getDataString().endsWith("/download/zhuanbao.apk"));

		// Icon position 1 must open the "数码" list with the type_discount type.
		icons.performItemClick(icons.getChildAt(1), 1, 1);
		Intent list = shadow.getNextStartedActivity();
		assertEquals(ProductionListActivity.class.getName(), list.getComponent().getClassName());
		assertEquals("数码", list.getStringExtra("product_category_name"));
		assertEquals("type_discount", list.getStringExtra("type"));

		// The click passes position 1 with child 0's view, and the check expects the digital page
		// for that position.
		ads.performItemClick(ads.getChildAt(0), 1, 1);
		Intent web = shadow.getNextStartedActivity();
		assertEquals(ZhuanBaoWebView.class.getName(), web.getComponent().getClassName());
		assertTrue(web.getStringExtra("url").contains("/page/digital?"));

		LinearLayout dots = (LinearLayout) activity.findViewById(R.id.gallery_point_layout);
		// There is one dot for each of the three ads.
		assertEquals(3, dots.getChildCount());
		ads.setSelection(2);
		// After selecting the third ad, only its dot may be selected.
		assertTrue(Start.waitFor(() -> dots.getChildAt(2).isSelected() && !dots.getChildAt(0).isSelected()));

		// The left slot of the title bar opens the settings.
		titleLeftView(activity).performClick();
		assertEquals(SettingActivity.class.getName(),
				shadow.getNextStartedActivity().getComponent().getClassName());

		// A layout may declare the image switcher: the inflater builds it from its attributes.
		assertTrue(LayoutInflater.from(activity).createView(activity, DiscountImageSwitcher.class.getName(),
				null, Robolectric.buildAttributeSet().build()) instanceof DiscountImageSwitcher);
	}

	private static View titleLeftView(MainActivity activity) {
		ViewGroup bar = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.title_bar)).getChildAt(0);
		for (int i = 0; i < bar.getChildCount(); i++) {
			View v = bar.getChildAt(i);
			// The mask also matches Gravity.START, which carries the same low bits. The method
			// returns null when no slot matches.
			if ((((FrameLayout.LayoutParams) v.getLayoutParams()).gravity & Gravity.LEFT) == Gravity.LEFT) {
				return v;
			}
		}
		return null;
	}
}
