/*
 * Drives the main activity under Robolectric through the life of one favourite. A product is
 * opened from tab 1 and collected on its detail page. It then appears on tab 3, where a tap opens
 * its detail page. After the title bar's "编辑" button turns on delete mode, a tap removes it from
 * the product DAO and the empty-state view shows. The helpers all work on the tab that is
 * currently visible in the container, so tab must run before firstItem or tap reads a grid.
 */
package cn.solvirix.zhuanbao.component.favouriteproduct;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Parcel;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.solvirix.zhuanbao.MainActivity;
import cn.solvirix.zhuanbao.R;
import cn.solvirix.zhuanbao.Start;
import cn.solvirix.zhuanbao.component.Product;
import cn.solvirix.zhuanbao.component.detailinfo.ProductInfoActivity;

import com.meltavex.mobile.x2.db.dao.DAOFactoryImpl;
import com.meltavex.mobile.x2.db.dao.ProductDao;

@RunWith(RobolectricTestRunner.class)
public class FavouriteScreenTest {

	/**
	 * Clicks the tab bar's child at index; this test uses 1 to pick a product and 3 for the
	 * favourites.
	 */
	private static void tab(MainActivity main, int index) {
		((ViewGroup) main.findViewById(R.id.tab_bar)).getChildAt(index).performClick();
	}

	/** The view of the tab on show: the other tabs' views stay in the container, hidden. */
	private static View shown(MainActivity main) {
		// The loop has no bound and returns the first visible child. If no child is visible,
		// getChildAt goes past the end and gives null, and the call on that null throws.
		ViewGroup box = (ViewGroup) main.findViewById(R.id.container);
		for (int i = 0; ; i++) {
			if (box.getChildAt(i).getVisibility() == View.VISIBLE) {
				return box.getChildAt(i);
			}
		}
	}

	/** The first item shown by the grid of the tab on show, once it is there. */
	private static View firstItem(MainActivity main) throws Exception {
		final GridView grid = (GridView) shown(main).findViewById(R.id.list1);
		// The grid fills asynchronously, so this waits until it has at least one child view; a
		// false from waitFor fails the test.
		assertTrue(Start.waitFor(() -> grid.getChildCount() > 0));
		return grid.getChildAt(0);
	}

	private static void tap(MainActivity main, View item) {
		GridView grid = (GridView) shown(main).findViewById(R.id.list1);
		// performItemClick needs the adapter position, which getPositionForView derives from the
		// item view; the id passed is 0.
		grid.performItemClick(item, grid.getPositionForView(item), 0);
	}

	/**
	 * Depth-first search for the first TextView whose text matches exactly, checking a view before
	 * its children; returns null if none matches.
	 */
	private static View find(View view, String text) {
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
			return view;
		}
		// The instanceof test sits in the loop condition, so a view that is not a ViewGroup skips
		// straight to null.
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			View found = find(((ViewGroup) view).getChildAt(i), text);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	@Test
	public void collectedProductShowsOpensAndIsDeletedInDeleteMode() throws Exception {
		Start.backend();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

		// A new product opens its detail page; the intent crosses a parcel as it would between processes.
		tab(main, 1);
		tap(main, firstItem(main));
		// getNextStartedActivity hands back the oldest recorded intent and drops it from the
		// queue, so this is the intent started by the tap on tab 1.
		Intent sent = shadowOf(main).getNextStartedActivity();
		Product product = sent.getParcelableExtra("item");
		// Writing the intent to a parcel and reading it back pushes the Product extra through its
		// Parcelable code. The extras class loader lets the detail activity unparcel it as
		// Product.
		Parcel parcel = Parcel.obtain();
		sent.writeToParcel(parcel, 0);
		parcel.setDataPosition(0);
		Intent carried = Intent.CREATOR.createFromParcel(parcel);
		carried.setExtrasClassLoader(Product.class.getClassLoader());
		final ProductInfoActivity detail = Robolectric.buildActivity(ProductInfoActivity.class, carried).setup().get();
		// Text in the name field marks the detail page as loaded, and only then is collect tapped.
		assertTrue(Start.waitFor(() -> ((TextView) detail.findViewById(R.id.detail_product_name)).length() > 0));
		detail.findViewById(R.id.btnCollect).performClick();

		tab(main, 3);
		View item = firstItem(main);
		assertEquals(product.name, ((TextView) item.findViewById(R.id.product_name_text)).getText().toString());
		// Outside delete mode the delete mark is INVISIBLE, not GONE.
		assertEquals(View.INVISIBLE, item.findViewById(R.id.favourite_del).getVisibility());
		// Outside delete mode a tap opens the detail page of that product.
		tap(main, item);
		Intent open = shadowOf(main).getNextStartedActivity();
		assertEquals(ProductInfoActivity.class.getName(), open.getComponent().getClassName());
		// The favourites tab passes only the id, under "product id", whereas tab 1 passed the
		// whole Product under "item"; 0 is what comes back if the extra is missing.
		assertEquals(product.id, open.getLongExtra("product id", 0));

		// The edit control is found by its text within the title bar; clicking it puts the
		// favourites grid into delete mode.
		find(main.findViewById(R.id.title_bar), "编辑").performClick();
		// The item is fetched again after the mode change instead of reusing item, and it is final
		// so the lambda can use it.
		final View shown = firstItem(main);
		assertTrue(Start.waitFor(() -> shown.findViewById(R.id.favourite_del).getVisibility() == View.VISIBLE));
		tap(main, shown);
		// In delete mode the same tap deletes instead of opening: queryById now gives null for
		// that id.
		assertNull(DAOFactoryImpl.getInstance().buildDAO(ProductDao.class).queryById(product.id));
		View favourites = shown(main);
		// With no favourites left, the tab shows the empty-state container and sets the list
		// container to GONE.
		assertTrue(Start.waitFor(() -> favourites.findViewById(R.id.null_image_container).getVisibility() == View.VISIBLE));
		assertEquals(View.GONE, favourites.findViewById(R.id.list_container).getVisibility());
		// The earlier read emptied the queue, so null here shows that the delete-mode tap started
		// no activity.
		assertNull(shadowOf(main).getNextStartedActivity());
	}
}
