/*
 * Checks the main activity's new-products tab against the backend. The tab's container child holds
 * two screens, latest at index 0 and hot at index 1. The test switches between them with the
 * toggle buttons, pages the latest grid by selection, refreshes each list, cycles the three
 * layouts and opens a detail page. Before each refresh tap, the helper reads the backend's
 * getHotProductList request count so awaitReply can wait for the reply to that tap. The counts of
 * 10 and 20 and the names compared come from the backend's data.
 */
package cn.solvirix.zhuanbao.component.newproduct;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.GridView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import backend.Backend;
import cn.solvirix.zhuanbao.MainActivity;
import cn.solvirix.zhuanbao.R;
import cn.solvirix.zhuanbao.Start;
import cn.solvirix.zhuanbao.component.Product;
import cn.solvirix.zhuanbao.component.detailinfo.ProductInfoActivity;

@RunWith(RobolectricTestRunner.class)
public class NewProductScreenTest {

	/** Latest and hot lists, paging, toggle, refresh, layout switch, detail. */
	@Test
	public void newProductsTab() throws Exception {
		// The backend is kept so the refresh steps can read its request counts.
		Backend backend = Start.backend();
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		((ViewGroup) activity.findViewById(R.id.tab_bar)).getChildAt(1).performClick();
		// The discount tab's view stays at 0, hidden.
		ViewGroup screens = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.container)).getChildAt(1);
		View latest = screens.getChildAt(0);
		View hot = screens.getChildAt(1);
		GridView grid = (GridView) latest.findViewById(R.id.list1);
		// Ten items is one page; also waiting for child views means the grid has laid out before
		// names are read.
		assertTrue(Start.waitFor(() -> grid.getCount() == 10 && grid.getChildCount() > 0));
		assertEquals("快充数据线 1米/2米", name(grid, 0));

		// Selecting position 9, the last item of the first page, is followed by the count reaching
		// 20: a second page of ten is appended.
		grid.setSelection(9);
		assertTrue(Start.waitFor(() -> grid.getCount() == 20));
		// name reads from the adapter, not from child views, so position 11 does not need to be on
		// screen.
		assertEquals("真丝印花衬衫", name(grid, 11));

		activity.findViewById(R.id.btnHotList).performClick();
		GridView hotGrid = (GridView) hot.findViewById(R.id.list1);
		// The toggle hides the latest screen with GONE rather than INVISIBLE.
		assertEquals(View.GONE, latest.getVisibility());
		assertTrue(Start.waitFor(() -> hot.isShown() && hotGrid.getCount() == 10));
		assertEquals("钢化玻璃手机膜", name(hotGrid, 1));
		// Back from another tab, the toggle still marks the hot list that is on show.
		ViewGroup tabs = (ViewGroup) activity.findViewById(R.id.tab_bar);
		// Visiting tab 2 and coming back must keep the hot screen on show and the toggle's
		// selected state.
		tabs.getChildAt(2).performClick();
		tabs.getChildAt(1).performClick();
		assertTrue(hot.isShown());
		assertTrue(activity.findViewById(R.id.btnHotList).isSelected());
		assertFalse(activity.findViewById(R.id.btnLatestList).isSelected());
		refreshKeepsListInStep(activity, backend, hotGrid);
		// After the refresh the hot list is back to one page of ten.
		assertTrue(Start.waitFor(() -> hotGrid.getCount() == 10));
		activity.findViewById(R.id.btnLatestList).performClick();
		assertTrue(latest.isShown());
		// Switching back does not reload the latest list, which still holds both pages.
		assertEquals(20, grid.getCount());

		grid.setSelection(0);
		refreshKeepsListInStep(activity, backend, grid);
		View bar = latest.findViewById(R.id.basescreen_loadingbar_container);
		// The refresh cuts the two pages back to the first ten and hides the loading bar again
		// once done.
		assertTrue(Start.waitFor(() -> grid.getCount() == 10 && bar.getVisibility() == View.GONE));
		assertEquals("快充数据线 1米/2米", name(grid, 0));

		View switcher = activity.findViewById(R.id.screen_container_layout_switcher);
		// Each switcher click moves to the next layout: list2, then list3, then back to list1, so
		// after the loop the grid is on show again for the detail tap.
		for (int list : new int[] {R.id.list2, R.id.list3, R.id.list1}) {
			switcher.performClick();
			assertTrue(latest.findViewById(list).isShown());
		}
		assertTrue(Start.waitFor(() -> grid.getChildCount() > 0));
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		Intent detail = shadowOf(activity).getNextStartedActivity();
		assertEquals(ProductInfoActivity.class.getName(), detail.getComponent().getClassName());
		// The detail intent carries the tapped product's id under "product id"; 1013 is what the
		// backend gives for the first item here.
		assertEquals(1013L, detail.getLongExtra("product id", 0));
	}

	/** Refreshes: the list's own count follows its adapter's from the tap until the looper runs. */
	private static void refreshKeepsListInStep(Activity activity, Backend backend, AbsListView list)
			throws InterruptedException {
		// The count taken before the tap goes to awaitReply, which uses it to tell the request
		// from this tap apart from earlier ones.
		int before = backend.requestCount("getHotProductList");
		activity.findViewById(R.id.screen_container_layout_refresh_button).performClick();
		// Checked right after the tap, before any reply is in: the list's own count must already
		// match its adapter's.
		assertEquals(list.getAdapter().getCount(), list.getCount());
		Start.awaitReply(backend, "getHotProductList", before);
		assertEquals(list.getAdapter().getCount(), list.getCount());
	}

	private static String name(AbsListView list, int position) {
		// Reads the Product from the adapter, so the item needs no laid-out view.
		return ((Product) list.getAdapter().getItem(position)).name;
	}
}
