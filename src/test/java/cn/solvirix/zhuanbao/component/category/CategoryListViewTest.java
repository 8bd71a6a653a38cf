/*
 * Opens MainActivity against the backend, switches to its third tab and checks that the category
 * list loads and that a row click opens ProductionListActivity with that row's extras.
 */
package cn.solvirix.zhuanbao.component.category;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.solvirix.zhuanbao.MainActivity;
import cn.solvirix.zhuanbao.R;
import cn.solvirix.zhuanbao.Start;
import cn.solvirix.zhuanbao.component.productlist.ProductionListActivity;

@RunWith(RobolectricTestRunner.class)
public class CategoryListViewTest {

	/** The classify list loads and a row opens its product list. */
	@Test
	public void categoriesTab() throws Exception {
		Start.backend();
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		((ViewGroup) activity.findViewById(R.id.tab_bar)).getChildAt(2).performClick();
		ListView list = (ListView) activity.findViewById(R.id.category_list_view);
		// Needs at least three row views, because the click below uses the row view at index 2.
		assertTrue(Start.waitFor(() -> list.getCount() == 6 && list.getChildCount() > 2));

		// Clicking position 2 must pass that row's name and the type_category type on to the
		// product list.
		list.performItemClick(list.getChildAt(2), 2, 2);
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(ProductionListActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("手机配件", intent.getStringExtra("product_category_name"));
		assertEquals("type_category", intent.getStringExtra("type"));
	}
}
