/*
 * Drives ProductInfoActivity from the intent a list item builds, against the shared backend. It
 * covers loading, collecting and cancelling through the ProductDao that DAOFactoryImpl holds, and
 * the description toggle. It also covers the buy flow: the nick dialog, the tag request, retries
 * on failure, a request that gets no reply, and buying before the product has loaded. setUp sets a
 * token and clears the nick, so buying starts by asking for a nick unless a test sets one.
 */
package cn.solvirix.zhuanbao.component.detailinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;
import cn.solvirix.zhuanbao.R;
import cn.solvirix.zhuanbao.Start;
import cn.solvirix.zhuanbao.base.application.MyApplication;
import cn.solvirix.zhuanbao.component.Product;
import cn.solvirix.zhuanbao.component.ZhuanBaoWebView;
import cn.solvirix.zhuanbao.data.net.ServiceProvider;
import cn.solvirix.zhuanbao.data.sharedpreferences.ZbSharedPreferences;
import cn.solvirix.zhuanbao.utils.Variables;

import com.meltavex.mobile.x2.db.dao.DAOFactoryImpl;
import com.meltavex.mobile.x2.db.dao.ProductDao;

@RunWith(RobolectricTestRunner.class)
public class ProductInfoActivityTest {
	private Backend backend;

	@Before
	public void setUp() throws Exception {
		backend = Start.backend();
		Variables.showToast = true;
		Variables.gToast = null;
		MyApplication.nick = null;
		// This token appears later as the sid parameter of the product url.
		MyApplication.token = "tok-data";
	}

	/** Opens the detail page the way a list item does. */
	private ProductInfoActivity open(long id, boolean waitLoaded) throws Exception {
		Product item = new Product();
		item.id = id;
		item.name = "item " + id;
		Intent i = new Intent(RuntimeEnvironment.getApplication(), ProductInfoActivity.class);
		i.putExtra("product id", id);
		i.putExtra("item", item);
		final ProductInfoActivity a = Robolectric.buildActivity(ProductInfoActivity.class, i).setup().get();
		if (waitLoaded) {
			// The product name is filled in only once the server reply arrives, so a non-empty
			// name means the page has loaded.
			assertTrue(Start.waitFor(() -> text(a, R.id.detail_product_name).length() > 0));
		}
		return a;
	}

	private static String text(ProductInfoActivity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static void click(ProductInfoActivity a, int id) {
		a.findViewById(id).performClick();
	}

	private String productUrl(long id) {
		// Derives the page url from the API url; for example, ".../invoker/index.do" becomes
		// ".../item/1004" for id 1004.
		return backend.apiUrl().replace("/invoker/index.do", "/item/" + id);
	}

	@Test
	public void loadsProductCollectsCancelsAndTogglesDescription() throws Exception {
		ProductInfoActivity a = open(1003, true);
		assertEquals("高腰阔腿牛仔裤", text(a, R.id.detail_product_name));
		assertEquals("59.00", text(a, R.id.detail_discount_price));

		// buildDAO returns null unless a database has registered a ProductDao, so this relies on
		// the app having created its database.
		ProductDao dao = DAOFactoryImpl.getInstance().buildDAO(ProductDao.class);
		click(a, R.id.btnCollect);
		// The stored name is the one from the intent's item, not the server's product name.
		assertEquals("item 1003", dao.queryById(1003).name);
		// A new page for the same product reads the collected state from the database: its tap cancels.
		ProductInfoActivity again = open(1003, true);
		click(again, R.id.btnCollect);
		assertNull(dao.queryById(1003));

		View description = a.findViewById(R.id.description_layout);
		click(a, R.id.show_description_layout);
		assertEquals(View.VISIBLE, description.getVisibility());
		assertEquals("收起宝贝详情", text(a, R.id.detail_title));
		click(a, R.id.show_description_layout);
		assertEquals(View.GONE, description.getVisibility());
		assertEquals("展开宝贝详情", text(a, R.id.detail_title));
		click(a, R.id.show_description_layout);
		assertEquals("收起宝贝详情", text(a, R.id.detail_title));
		click(a, R.id.detail_hide_description_icon);
		assertEquals(View.GONE, description.getVisibility());
		assertEquals("展开宝贝详情", text(a, R.id.detail_title));
	}

	@Test
	public void buyAsksForNickThenOpensProductPage() throws Exception {
		final ProductInfoActivity a = open(1004, true);
		click(a, R.id.btnBuy);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		// nanoTime makes the nick unique, so isTagged cannot match a tag left by an earlier run.
		String nick = "data-" + System.nanoTime();
		((EditText) dialog.findViewById(R.id.etUserName)).setText(nick);
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();

		assertTrue(Start.waitFor(() -> shadowOf(a).peekNextStartedActivity() != null));
		Intent web = shadowOf(a).getNextStartedActivity();
		assertEquals(ZhuanBaoWebView.class.getName(), web.getComponent().getClassName());
		// The url is the product url plus a ttid parameter and sid set to the token.
		assertEquals(productUrl(1004) + "?ttid=YOUR_TTID&sid=tok-data", web.getStringExtra("url"));
		assertTrue(backend.isTagged(1004, nick));
		// The confirmed nick is saved to preferences under user_nick.
		assertEquals(nick, new ZbSharedPreferences(a).getStringValue("user_nick", null));

		// With the nick set, no dialog: the server answers 105 (bound already) and the page opens again.
		click(a, R.id.btnBuy);
		assertTrue(Start.waitFor(() -> shadowOf(a).peekNextStartedActivity() != null));
		assertEquals(web.getStringExtra("url"), shadowOf(a).getNextStartedActivity().getStringExtra("url"));
	}

	@Test
	public void buyFailureShowsFailMsgAfterTwoRetries() throws Exception {
		// A blank nick passes the app's check but the server refuses it.
		MyApplication.nick = " ";
		ProductInfoActivity a = open(1005, true);
		int before = backend.requestCount("addTagUser");
		click(a, R.id.btnBuy);
		assertTrue(Start.waitFor(() -> "淘宝昵称不能为空".equals(ShadowToast.getTextOfLatestToast())));
		// Three requests means the first try plus two retries.
		assertEquals(3, backend.requestCount("addTagUser") - before);
		assertNull(shadowOf(a).getNextStartedActivity());
	}

	@Test
	public void buyWithNoReplyClosesTheProgressDialog() throws Exception {
		MyApplication.nick = "data-nick";
		ProductInfoActivity a = open(1006, true);
		// The server no longer answers: the request gets no reply.
		ServiceProvider.m_test_apiUrl = backend.apiUrl().replace("/invoker/index.do", "/gone");
		click(a, R.id.btnBuy);
		Dialog progress = ShadowDialog.getLatestDialog();
		assertTrue(progress.isShowing());
		// The progress dialog must close even though no reply ever comes, and no page may open.
		assertTrue(Start.waitFor(() -> !progress.isShowing()));
		assertNull(shadowOf(a).getNextStartedActivity());
	}

	@Test
	public void buyBeforeLoadAsksToWait() throws Exception {
		// This product never loads: the server does not know it.
		ProductInfoActivity a = open(999999, false);
		// The server rejects this id, so the page never gets a name and stays unloaded.
		assertTrue(Start.waitFor(() -> "商品不存在".equals(ShadowToast.getTextOfLatestToast())));
		click(a, R.id.btnBuy);
		assertTrue(Start.waitFor(() -> "请等待加载完后再操作".equals(ShadowToast.getTextOfLatestToast())));
		// The progress bar stays visible because loading never finished.
		assertEquals(View.VISIBLE, a.findViewById(R.id.progressbar).getVisibility());
	}
}
