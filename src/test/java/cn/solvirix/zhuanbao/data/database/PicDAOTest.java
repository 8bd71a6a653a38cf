/*
 * Exercises the picture store that DAOFactory gives for its PIC type. Images are saved and read
 * back by URL, counted and cleared. The store is also cleared in the background on app exit when
 * the "bt_on_exit_clean_cache" preference is true. Two more tests go through the content resolver:
 * URIs with no model behind them give null or zero, and the pull-update-time table is seeded with
 * rows.
 */
package cn.solvirix.zhuanbao.data.database;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.SearchManager;
import android.database.Cursor;
import android.net.Uri;
import android.preference.PreferenceManager;

import java.io.File;
import java.util.HashSet;
import java.util.Set;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.solvirix.zhuanbao.Start;
import cn.solvirix.zhuanbao.model.PullUpdateTimeModel;
import cn.solvirix.zhuanbao.utils.Variables;

@RunWith(RobolectricTestRunner.class)
public class PicDAOTest {
	private Application app;
	private PicDAO dao;

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		dao = (PicDAO) DAOFactory.getInstance().getDAO(DAOFactory.DAOTYPE.PIC);
	}

	@After
	public void tearDown() {
		// onAppDestory silences the toasts for the exit.
		Variables.showToast = true;
	}

	@Test
	public void savesReadsBackCountsClearsAndCleansUpOnExit() throws Exception {
		byte[] one = "first picture".getBytes("UTF-8");
		// two holds non-text bytes, zero among them, so the round trip is checked for binary data
		// as well as text.
		byte[] two = new byte[] {(byte) 0x89, 'P', 'N', 'G', 0, 1, 2};
		assertTrue(dao.saveImage(one, "http://127.0.0.1/img/one.png"));
		assertTrue(dao.saveImage(two, "http://127.0.0.1/img/two.png"));
		assertEquals(2, dao.getPicCount(app));
		assertArrayEquals(one, dao.getImageData("http://127.0.0.1/img/one.png"));
		assertArrayEquals(two, dao.getImageData("http://127.0.0.1/img/two.png"));
		// A URL that was never saved reads back as null, not as an empty array.
		assertNull(dao.getImageData("http://127.0.0.1/img/none.png"));
		// Each read closes the file it opened.
		int open = new File("/proc/self/fd").list().length;
		for (int i = 0; i < 20; i++) {
			dao.getImageData("http://127.0.0.1/img/one.png");
		}
		assertTrue(new File("/proc/self/fd").list().length < open + 10);

		// clearPicStore reports success, and the count then drops to zero.
		assertTrue(dao.clearPicStore(app));
		assertEquals(0, dao.getPicCount(app));
		assertNull(dao.getImageData("http://127.0.0.1/img/one.png"));

		// On exit the store is cleared when the user asked for it.
		assertTrue(dao.saveImage(one, "http://127.0.0.1/img/one.png"));
		// commit writes the preference before onAppDestory reads it.
		PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("bt_on_exit_clean_cache", true).commit();
		dao.onAppDestory(app, false);
		// The clearing happens off the calling thread, so the count is polled until it reaches
		// zero.
		assertTrue(Start.waitFor(() -> dao.getPicCount(app) == 0));
	}

	@Test
	public void uriWithNoModelGivesNoResult() {
		// The suggest path under this authority has no model, so both query and getType give null.
		Uri suggest = Uri.parse("content://com.meltavex.mobile.base/" + SearchManager.SUGGEST_URI_PATH_QUERY + "/shirt");
		assertNull(app.getContentResolver().query(suggest, null, null, null, null));
		assertNull(app.getContentResolver().getType(suggest));
		// Deleting under an unknown path reports zero rows.
		assertEquals(0, app.getContentResolver().delete(Uri.parse("content://com.meltavex.mobile.base/none"), null, null));
	}

	@Test
	public void createSeedsPullUpdateTimeRows() {
		Set<String> pages = new HashSet<String>();
		// Page names go into a set, so a duplicate row counts once.
		Cursor c = app.getContentResolver().query(PullUpdateTimeModel.getInstance().getUri(), null, null, null, null);
		while (c.moveToNext()) {
			pages.add(c.getString(c.getColumnIndexOrThrow("pageName")));
			// Every updateTime must be text of the form yyyy-MM-dd HH:mm:ss with two-digit fields.
			assertTrue(c.getString(c.getColumnIndexOrThrow("updateTime")).matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
		}
		c.close();
		// 23 distinct page names are seeded at creation, among them "friend" and "news_birthday".
		assertEquals(23, pages.size());
		assertTrue(pages.contains("friend") && pages.contains("news_birthday"));
	}
}
