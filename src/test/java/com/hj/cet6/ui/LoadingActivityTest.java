/*
 * Checks the start screen through Host. A first launch fills the database, the player settings and
 * the guide flag and shows the guide; after its three pages MainActivity follows. A second Host
 * launch then lists the topics directly. A separate test checks the two-press exit.
 */
package com.hj.cet6.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;
import android.widget.ListView;

import com.hj.cet6.Host;
import com.hj.cet6.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import app.push.PlayerSettings;
import common.CacheHelper;

@RunWith(RobolectricTestRunner.class)
public class LoadingActivityTest {
	private final Context context = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() {
		// Reset through the static setter, so that the first back in each test counts as a first
		// press.
		LoadingActivity.setExitPending(false);
	}

	@Test
	public void firstStartFillsDatabaseAndShowsGuideThenLaterStartShowsMain() throws Exception {
		Host host = new Host();
		assertTrue(host.launch(5000) instanceof GuiderActivity);

		Cursor topics = CacheHelper.getInstance(context).getReadableDatabase()
				.rawQuery("SELECT title FROM Topic ORDER BY topicId", null);
		assertEquals(3, topics.getCount());
		topics.close();
		assertEquals("1", PlayerSettings.xmlVersion);
		assertFalse(context.getSharedPreferences("PlayerSettings", 0).getBoolean("firstRun", true));
		assertTrue(context.getSharedPreferences("Guide", 0).getBoolean("ifStart1", false));

		for (int page = 1; page <= 3; page++) {
			host.click("guide " + page + "/3");
		}
		assertTrue(host.top() instanceof MainActivity);

		// A second Host in the same test acts as a later start over the state the first one saved,
		// which now skips the guide.
		Host later = new Host();
		MainActivity main = (MainActivity) later.launch(5000);
		ListView list = main.findViewById(R.id.lvTopics);
		assertEquals(3, list.getAdapter().getCount());
		assertEquals("Unit 1 Campus Life", list.getAdapter().getItem(0));
	}

	@Test
	public void backOnceToastsAndBackTwiceExits() throws Exception {
		Host host = new Host();
		host.launch(0);
		LoadingActivity loading = (LoadingActivity) host.top();
		// The first back only shows a toast and returns false; the second returns true and
		// finishes the loading screen.
		assertFalse(host.back());
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
		assertTrue(host.back());
		assertTrue(loading.isFinishing());
	}
}
