/*
 * Drives the lesson screen through Host as a user would. Each test launches the app, walks the
 * guide on a first run and opens a topic by tapping its title. It then taps play, tabs and panel
 * buttons, drags the seek bar, advances the clock or sets call states. Assertions read the views,
 * the player inside audioPlayer, the static AppState and PlayerSettings fields, the database and
 * the lesson files. The Unit 1 track lasts 8000 ms, so 8500 ms of clock runs it past its end.
 */
package com.hj.cet6.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Environment;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hj.cet6.Host;
import com.hj.cet6.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.File;
import java.util.List;

import app.push.AppState;
import app.push.ContentLoader;
import app.push.PlayerSettings;
import common.CacheHelper;

@RunWith(RobolectricTestRunner.class)
public class ContentActivityTest {
	private final Host host = new Host();
	private ContentActivity activity;

	/**
	 * SettingActivity's static listeners list is emptied before each launch. A first run lands on
	 * GuiderActivity, whose pages are tapped through by their labels guide 1/3 to guide 3/3.
	 */
	@Before
	public void setUp() throws Exception {
		((List<?>) ReflectionHelpers.getStaticField(SettingActivity.class, "listeners")).clear();
		if (host.launch(5000) instanceof GuiderActivity) {
			for (int page = 1; page <= 3; page++) {
				host.click("guide " + page + "/3");
			}
		}
	}

	/**
	 * Keeps the top screen only if it is a ContentActivity; otherwise activity is null, which the
	 * missing-file test asserts.
	 */
	private void open(String topic) throws Exception {
		host.click(topic);
		host.pump(300);
		activity = host.top() instanceof ContentActivity ? (ContentActivity) host.top() : null;
	}

	private String text(int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static File lessonFile(String name) {
		return new File(Environment.getExternalStorageDirectory(), "HJAPP/cet6/res/cet6/" + name);
	}

	private boolean playing() {
		return activity.audioPlayer.player.isPlaying();
	}

	@Test
	public void topicOpensWithTitleTabsPagesAndTrackTime() throws Exception {
		open("Unit 1 Campus Life");
		// The intent names topic 1 of a book whose first topic id is 101 and which has 3 topics.
		assertEquals(1, activity.getIntent().getIntExtra("topicId", 0));
		assertEquals(101, activity.getIntent().getIntExtra("firstTopicId", 0));
		assertEquals(3, activity.getIntent().getIntExtra("topicSize", 0));
		assertEquals("Unit 1 Campus Life", text(R.id.tvTopicListTitle));
		LinearLayout tabs = activity.findViewById(R.id.fragmentTitleLy);
		assertEquals(3, tabs.getChildCount());
		assertEquals("双语", ((TextView) tabs.getChildAt(1)).getText().toString());
		assertEquals(Color.BLACK, ((TextView) tabs.getChildAt(0)).getCurrentTextColor());
		assertEquals(Color.WHITE, ((TextView) tabs.getChildAt(1)).getCurrentTextColor());
		host.find("M: Good idea. I'll bring my notes.");
		host.click("查看答案");
		host.find("1. B\n2. A");
		assertEquals("00:08", text(R.id.tvPlayTotalTime));
		assertEquals(View.VISIBLE, activity.findViewById(R.id.contentPlayerRelativeLayout).getVisibility());
	}

	@Test
	public void playPauseDragAndLyricsFollow() throws Exception {
		open("Unit 1 Campus Life");
		host.click("imageButtonPlay");
		// After 2500 ms the label reads 00:02, because the part below a second is dropped.
		host.clock(2500);
		assertEquals("00:02", text(R.id.tvPlayCurrentTime));
		assertTrue(host.find("M: Not yet. The library closes early on Fridays.").isSelected());
		host.click("imageButtonPlay");
		host.clock(1000);
		assertFalse(playing());
		assertEquals("00:02", text(R.id.tvPlayCurrentTime));
		// 75 percent of the 8000 ms track is 6000 ms, which both the player position and the label
		// show.
		host.drag("seekBarPlay", 75);
		assertEquals(6000, activity.audioPlayer.player.getCurrentPosition());
		assertEquals("00:06", text(R.id.tvPlayCurrentTime));
		host.click("imageButtonPlay");
		host.clock(500);
		// At about 6500 ms the highlight has moved on to the last line and left the earlier one.
		assertTrue(host.find("M: Good idea. I'll bring my notes.").isSelected());
		assertFalse(host.find("M: Not yet. The library closes early on Fridays.").isSelected());
	}

	@Test
	public void pagesKeepTheirOwnPositionAndPagesWithoutAudioKeepPlaying() throws Exception {
		open("Unit 3 Health");
		host.click("imageButtonPlay");
		host.clock(3000);
		// Switching to the 课文 page (index 1) pauses the player and shows 00:00. Returning to 听力
		// restores that page's own position, which must be within 100 ms of 3200 ms.
		host.click("课文");
		assertEquals(1, ContentActivity.getCurrentPage(activity));
		assertFalse(playing());
		assertEquals("00:00", text(R.id.tvPlayCurrentTime));
		host.click("听力");
		assertEquals("00:03", text(R.id.tvPlayCurrentTime));
		assertTrue(Math.abs(activity.audioPlayer.player.getCurrentPosition() - 3200) <= 100);
		host.click("imageButtonPlay");
		// Moving to the 词汇 page while playing does not stop playback: a second later it still
		// plays and reads 00:04.
		host.click("词汇");
		host.clock(1000);
		assertTrue(playing());
		assertEquals("00:04", text(R.id.tvPlayCurrentTime));
	}

	@Test
	public void panelReplaysAndBackAndNextWrapAround() throws Exception {
		open("Unit 1 Campus Life");
		host.click("imageButtonPlay");
		host.clock(8500);
		assertEquals(View.GONE, activity.findViewById(R.id.contentPlayerNormalRl).getVisibility());
		host.click("重播");
		assertTrue(playing());
		assertEquals("00:00", text(R.id.tvPlayCurrentTime));
		host.clock(8500);
		// 上一课 from Unit 1 wraps round to Unit 3 and keeps playing. 下一课 from Unit 3 wraps back to
		// Unit 1, whose first tab is 听力 again.
		host.click("上一课");
		assertEquals("Unit 3 Health", text(R.id.tvTopicListTitle));
		assertEquals(3, AppState.currentTopicId);
		assertTrue(playing());
		host.clock(8500);
		host.click("下一课");
		assertEquals("Unit 1 Campus Life", text(R.id.tvTopicListTitle));
		assertEquals("听力", ((TextView) ((LinearLayout) activity.findViewById(R.id.fragmentTitleLy)).getChildAt(0)).getText());
	}

	@Test
	public void nextTopicWithoutAudioShowsItsPagesAndKeepsTheBook() throws Exception {
		// Clears the audio column of topic 102's items. After the Unit 1 track ends, 下一课 must
		// still show Unit 2 in a ContentActivity and keep u2.txt.
		CacheHelper.getInstance(RuntimeEnvironment.getApplication()).getWritableDatabase()
				.execSQL("UPDATE Item SET audio = NULL WHERE topicId = 102");
		open("Unit 1 Campus Life");
		host.click("imageButtonPlay");
		host.clock(8500);
		host.click("下一课");
		assertEquals("Unit 2 Travel", text(R.id.tvTopicListTitle));
		assertTrue(host.top() instanceof ContentActivity);
		assertTrue(lessonFile("u2.txt").exists());
	}

	@Test
	public void nextModePlaysTheTopicsPagesThenTheNextTopicAndRepeatModeLoops() throws Exception {
		// Mode 1 is set directly on the static field. When the first page's track ends, page 1
		// plays; when that ends, the next topic plays, wrapping from Unit 3 to Unit 1.
		PlayerSettings.playerMode = 1;
		open("Unit 3 Health");
		host.click("imageButtonPlay");
		host.clock(8500);
		assertEquals(1, ContentActivity.getCurrentPage(activity));
		assertTrue(playing());
		host.clock(8500);
		assertEquals("Unit 1 Campus Life", text(R.id.tvTopicListTitle));
		assertTrue(playing());
		PlayerSettings.playerMode = 2;
		// In mode 2, 90 percent puts the track at 7200 ms. 1500 ms later it has passed the 8000 ms
		// end and restarted in the same topic, under 1500 ms in.
		host.drag("seekBarPlay", 90);
		host.clock(1500);
		assertEquals("Unit 1 Campus Life", text(R.id.tvTopicListTitle));
		assertTrue(playing());
		assertTrue(activity.audioPlayer.player.getCurrentPosition() < 1500);
	}

	@Test
	public void trackEndingWhileAnotherScreenShowsGivesThePanelOnTheTrackPage() throws Exception {
		// Here the track ends while the settings screen is on top. After going back, replaying and
		// switching to 双语 still leave page 1 current and playing.
		PlayerSettings.playerMode = 1;
		open("Unit 1 Campus Life");
		host.click("imageButtonPlay");
		host.click("设置");
		host.clock(8500);
		host.back();
		host.pump(300);
		assertEquals("Unit 1 Campus Life", text(R.id.tvTopicListTitle));
		host.click("重播");
		host.click("双语");
		assertEquals(1, ContentActivity.getCurrentPage(activity));
		assertTrue(playing());
	}

	@Test
	public void settingsSaveAndRefreshThePages() throws Exception {
		open("Unit 1 Campus Life");
		host.click("设置");
		assertTrue(host.top() instanceof SettingActivity);
		// Tapping 大 stores fontSize 22, and 重复播放 stores playerMode 2, before the screen is left.
		host.click("大");
		host.click("重复播放");
		assertEquals(22, RuntimeEnvironment.getApplication().getSharedPreferences("PlayerSettings", 0).getInt("fontSize", 0));
		assertEquals(2, RuntimeEnvironment.getApplication().getSharedPreferences("PlayerSettings", 0).getInt("playerMode", 0));
		host.back();
		host.pump(300);
		TextView line = (TextView) host.find("W: Have you chosen your courses for next term?");
		// 22 is in scaled pixels, so the line's size in pixels is 22 times scaledDensity, within
		// 0.1.
		assertEquals(22 * activity.getResources().getDisplayMetrics().scaledDensity, line.getTextSize(), 0.1);
		host.click("imageButtonPlay");
		host.clock(1000);
		assertTrue(line.isSelected());
	}

	@Test
	public void topicWithMissingFileToastsAndCloses() throws Exception {
		assertTrue(lessonFile("u2.txt").delete());
		open("Unit 2 Travel");
		assertNull(activity);
		assertEquals("对不起，本课文件残缺,请删除书本后重新下载", ShadowToast.getTextOfLatestToast());
		assertTrue(host.top() instanceof MainActivity);
	}

	@Test
	public void brokenAudioClearsTheBookAndReturnsToMain() throws Exception {
		// With the Unit 1 audio gone, opening the topic fails within a second of pumping. The
		// lesson directory (lessonFile with no name) is deleted, the AppState cache is emptied and
		// the book's TopicState is reset to 0.
		assertTrue(lessonFile("u1.wav").delete());
		host.click("Unit 1 Campus Life");
		host.pump(1000);
		assertEquals("对不起，本课有文件残缺！", ShadowToast.getTextOfLatestToast());
		assertTrue(host.top() instanceof MainActivity);
		assertFalse(lessonFile("").exists());
		assertTrue(AppState.instance.getCache().isEmpty());
		Cursor state = CacheHelper.getInstance(RuntimeEnvironment.getApplication()).getReadableDatabase()
				.rawQuery("SELECT state FROM TopicState WHERE bookId = 1", null);
		assertTrue(state.moveToFirst());
		assertEquals(0, state.getInt(0));
		state.close();
	}

	@Test
	public void callPausesAndResumesOnlyWhatItPaused() throws Exception {
		open("Unit 2 Travel");
		host.click("imageButtonPlay");
		// A ringing call pauses playback that was running, and idle resumes it. After the user has
		// paused, offhook followed by idle leaves it paused.
		host.call("ringing");
		assertFalse(playing());
		host.call("idle");
		assertTrue(playing());
		host.click("imageButtonPlay");
		host.call("offhook");
		host.call("idle");
		assertFalse(playing());
		TelephonyManager phone = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
		host.click("btnContentBack");
		// The shadow's getListenersForFlags is reached by reflection to list the call-state
		// listeners left after the back button closes the screen.
		Iterable<?> listeners = ReflectionHelpers.callInstanceMethod(shadowOf(phone), "getListenersForFlags",
				ClassParameter.from(int.class, PhoneStateListener.LISTEN_CALL_STATE));
		assertFalse(listeners.iterator().hasNext());// a closed screen no longer hears calls
	}

	@Test
	public void timeLabelAndLyricLineChoice() throws Exception {
		open("Unit 1 Campus Life");
		// 75000 ms is 1 min 15 s, shown as 01:15. 3723000 ms is 62 min 3 s and reads 62:03, so
		// minutes are not folded into hours.
		activity.updateTimeLabel(75000);
		assertEquals("01:15", text(R.id.tvPlayCurrentTime));
		activity.updateTimeLabel(3723000);
		assertEquals("62:03", text(R.id.tvPlayCurrentTime));
		View first = host.find("W: Have you chosen your courses for next term?");
		View last = host.find("M: Good idea. I'll bring my notes.");
		// No line is selected at 400 ms. The first line is selected from 500 ms, and the last line
		// at 6001 ms but not at 6000 ms.
		activity.onPlaybackProgress(400);
		assertFalse(first.isSelected());
		activity.onPlaybackProgress(500);
		assertTrue(first.isSelected());
		activity.onPlaybackProgress(6000);
		assertFalse(last.isSelected());
		activity.onPlaybackProgress(6001);
		assertTrue(last.isSelected());
	}

	@Test
	public void lyricsAreParsedInTimeOrder() {
		// The [ti:title] tag and the untimed line give no entries, and the line with two stamps
		// gives one entry per stamp. [00:01.05] is 1050 ms and [00:02.5] is 2500 ms, so the
		// fraction is decimal seconds. The entries come back sorted: a, b, a.
		List<ContentLoader.LrcLine> lines = ContentLoader.parseLrc("[ti:title]\n[00:02.5]b\n[00:01.05][01:00]a\nno time");
		assertEquals(3, lines.size());
		assertEquals(1050, lines.get(0).getTime());
		assertEquals("b", lines.get(1).getText());
		assertEquals(2500, lines.get(1).getTime());
		assertEquals(60000, lines.get(2).getTime());
		assertEquals("a", lines.get(2).getText());
	}
}
