/*
 * Opens the category product list for "服饰" with type "type_discount" and checks its paging against
 * the backend. The first page has ten items, a second page adds two, and once that short page has
 * been seen no further getProductInfoList request goes out. The test then switches to the list
 * layout and refreshes there, checking that only list2 stays on show. Finally it taps the back
 * view, found by its text, which finishes the activity.
 */
package cn.solvirix.zhuanbao.component.productlist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.Backend;
import cn.solvirix.zhuanbao.R;
import cn.solvirix.zhuanbao.Start;
import cn.solvirix.zhuanbao.component.Product;

@RunWith(RobolectricTestRunner.class)
public class ProductListScreenTest {

	/** Pages of one category, a short last page ends paging; layout switch, refresh, back. */
	@Test
	public void categoryProducts() throws Exception {
		Backend backend = Start.backend();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProductionListActivity.class)
				.putExtra("product_category_name", "服饰").putExtra("type", "type_discount");
		ProductionListActivity activity = Robolectric.buildActivity(ProductionListActivity.class, intent)
				.setup().get();
		GridView grid = (GridView) activity.findViewById(R.id.list1);
		View bar = activity.findViewById(R.id.basescreen_loadingbar_container);
		// Ten items with the loading bar GONE marks the first load as done.
		assertTrue(Start.waitFor(() -> grid.getCount() == 10 && bar.getVisibility() == View.GONE));
		assertEquals("纯棉商务衬衫", ((Product) grid.getItemAtPosition(0)).name);

		grid.setSelection(9);
		// Reaching 12 rather than 20 means the second page held only two items.
		assertTrue(Start.waitFor(() -> grid.getCount() == 12));
		assertEquals("牛皮自动扣腰带", ((Product) grid.getItemAtPosition(11)).name);
		// With a short page already seen, selecting the last item must not ask for more. The
		// request count is read first, and after a half-second pause and a looper run it is
		// unchanged and the grid still holds 12.
		int requests = backend.requestCount("getProductInfoList");
		grid.setSelection(11);
		Thread.sleep(500);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(requests, backend.requestCount("getProductInfoList"));
		assertEquals(12, grid.getCount());

		grid.setSelection(0);
		// The looper runs after the selection returns to the top, so the selection is handled
		// before the layout switch.
		shadowOf(Looper.getMainLooper()).idle();
		activity.findViewById(R.id.screen_container_layout_switcher).performClick();
		assertTrue(activity.findViewById(R.id.list2).isShown());
		// Refreshed in the list layout, only the list shows again; until the looper runs, the
		// list's own count follows its adapter's.
		requests = backend.requestCount("getProductInfoList");
		activity.findViewById(R.id.screen_container_layout_refresh_button).performClick();
		assertEquals(grid.getAdapter().getCount(), grid.getCount());
		Start.awaitReply(backend, "getProductInfoList", requests);
		assertEquals(grid.getAdapter().getCount(), grid.getCount());
		// The refresh leaves the first page of ten, with the loading bar hidden.
		assertTrue(Start.waitFor(() -> grid.getCount() == 10 && bar.getVisibility() == View.GONE));
		assertTrue(activity.findViewById(R.id.list2).isShown());
		// After the refresh in the list layout, the grid (list1) and list3 stay GONE.
		assertEquals(View.GONE, grid.getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.list3).getVisibility());

		ArrayList<View> back = new ArrayList<View>();
		// The back control is searched for by its text in the whole window, and the first match is
		// clicked.
		activity.getWindow().getDecorView().findViewsWithText(back, "返回", View.FIND_VIEWS_WITH_TEXT);
		back.get(0).performClick();
		assertTrue(activity.isFinishing());
	}
}
