/*
 * Shows one topic of a book as a row of tappable page titles above a ViewPager of content
 * fragments, with an audio bar that plays each page's track. onCreate reads the book and topic ids
 * from the intent, then LoadTopicTask builds a ContentLoader off the main thread; on success
 * initPlayer sizes the per-track arrays and setupPager builds one fragment per TopicItem. Helper
 * listener classes reach private state through the static accessors and the public methods. When a
 * track ends, PlayerSettings.playerMode picks a completion panel, the next track or topic, or a
 * repeat, and the shared AppState.currentTopicId decides which topic loads next.
 */
package com.hj.cet6.ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.hj.cet6.R;
import com.hj.cet6.fragment.BilingualFragment;
import com.hj.cet6.fragment.ContentFragmentPagerAdapter;
import com.hj.cet6.fragment.ExamFragment;
import com.hj.cet6.fragment.FileFragment;
import com.hj.cet6.fragment.HtmlFragment;
import com.hj.cet6.fragment.LrcFragment;
import com.hj.cet6.fragment.TextFragment;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import app.push.AppState;
import app.push.ContentRepository;
import app.push.ContentLoader;
import app.push.TopicItem;
import app.push.SettingsChangeListener;
import app.push.SeekBarClickListener;
import app.push.SeekBarChangeListener;
import app.push.PageButtonClickListener;
import app.push.PageChangeListener;
import app.push.DrawableUtil;
import app.push.FileUtil;
import app.push.AudioPlayer;
import app.push.PlayerSettings;

public class ContentActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Replaced rather than reused: prepareTopics, resetTimes and selectPage each release any
	 * existing instance and build a new one bound to seekBar. The back button and onDestroy
	 * release it.
	 */
	public AudioPlayer audioPlayer;

	private boolean unusedFlag = false;
	private boolean unusedFlagTwo = false;
	private int bookId;
	private int topicId;
	/**
	 * Also the page setupPager opens on and the index updateTitleStyles highlights. playNextTrack
	 * and repeatTrack move it past pages without audio, and repeatTrack briefly sets it to -1 so
	 * that the next increment lands on 0.
	 */
	private int currentPage = 0;//当前课文索引，从零开始计数
	/**
	 * Copied back into currentPage by onTrackCompleted when the current page has no audio, and by
	 * advanceTopic when it shows the completion panel.
	 */
	private int savedPage = 0;//最近一个有音频的课文索引
	private ContentLoader contentLoader;
	/**
	 * Lyric line index, written by seekToLine and onPlaybackProgress; it is left at -1 when
	 * playback is still before the first line.
	 */
	private int currentIndex = 1;
	public SettingActivity.SettingsListener fontSizeListener = new SettingsChangeListener(this);
	ContentFragmentPagerAdapter pagerAdapter;
	private TextView topicListTitle;
	TextView pageTitleView;
	/**
	 * Holds one title per TopicItem. Each title's view id is set to its index so that
	 * updateTitleStyles can compare it with currentPage.
	 */
	TextView[] pageTitleViews;
	private LinearLayout titleLayout;
	private Button contentBackButton;
	private Button fontSettingButton;
	private boolean isPlaying = false;//是否还在播放
	private ImageButton playButton;
	private TextView currentTimeText, playTagText, totalTimeText;
	private SeekBar seekBar;
	private String[] currentTimes;//每个播放器当前的播放时间串
	private String[] totalTimes;//每个播放器总时间串
	/**
	 * prepareTopics starts on the first entry that is neither null nor empty. selectPage,
	 * playNextTrack, repeatTrack and onTrackCompleted treat only null as "no audio".
	 */
	private String[] audioPaths;//每篇课文的音频路径
	private RelativeLayout playerLayout, completeLayout, normalPlayerLayout;
	private int firstTopicId, topicSize;
	/**
	 * Taken from contentLoader.getFilePaths() and used to size currentTimes, mSeekPositions and
	 * totalTimes. Those arrays are indexed by page, so they need an entry for every page that has
	 * audio.
	 */
	private int trackCount;
	ProgressDialog loadingDialog;
	/**
	 * Stores seek-bar progress values (0 to seekBar.getMax()), not milliseconds. selectPage
	 * converts them to milliseconds using the track duration.
	 */
	private int[] mSeekPositions;//保存各播放器当前的进度
	/**
	 * Page whose track the current audioPlayer holds. selectPage rebuilds the player only when the
	 * target page differs from it.
	 */
	private int lastFragmentIndex = 0;
	private LrcFragment lyricFragment;
	private ViewPager viewPager = null;

	/** 切换分页后是否继续自动播放下一课文，默认为false */
	private boolean needAutoPlay = false;

	private Button mButtonCancel, mButtonNext, mButtonBack;
	/**
	 * Set only when a ringing or off-hook state paused a MediaPlayer that was playing. The idle
	 * state therefore resumes only audio this listener stopped.
	 */
	private boolean pauseByPhone = false;
	private Context context = this;

	/**
	 * The static accessors give the helper listener classes read and write access to private pager
	 * and page state.
	 */
	public static ViewPager getViewPager(ContentActivity contentActivity) {
		return contentActivity.viewPager;
	}

	public static void refreshTitles(ContentActivity contentActivity) {
		contentActivity.updateTitleStyles();
	}

	/**
	 * Returns the value it was given, so a caller can assign and use it in one expression.
	 */
	public static int setCurrentIndex(ContentActivity contentActivity, int currentIndex) {
		contentActivity.currentIndex = currentIndex;
		return currentIndex;
	}

	public static void selectPageFor(ContentActivity contentActivity, int position) {
		contentActivity.selectPage(position);
	}

	public static int setCurrentPage(ContentActivity contentActivity, int currentPage) {
		contentActivity.currentPage = currentPage;
		return currentPage;
	}

	public static int getCurrentPage(ContentActivity contentActivity) {
		return contentActivity.currentPage;
	}

	/**
	 * Order matters here: findViews must fill the view fields before showNormalPlayer and
	 * bindListeners use them. readIntentExtras must run before updateTopicTitle and LoadTopicTask,
	 * which read the ids it sets.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_content);
		findViews();
		showNormalPlayer();
		bindListeners();
		registerPhoneListener();
		readIntentExtras();
		updateTopicTitle();
		new LoadTopicTask().execute();
	}

	/**
	 * Kept in a field because onDestroy must pass this same instance with LISTEN_NONE to
	 * unregister it.
	 */
	private CallStateListener callStateListener;

	private void registerPhoneListener() {
		callStateListener = new CallStateListener();
		TelephonyManager telephonyManager = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
		telephonyManager.listen(callStateListener, PhoneStateListener.LISTEN_CALL_STATE);
	}

	private void findViews() {
		playerLayout = (RelativeLayout) this.findViewById(R.id.contentPlayerRelativeLayout);
		completeLayout = (RelativeLayout) findViewById(R.id.contentPlayerCompleteRl);
		normalPlayerLayout = (RelativeLayout) findViewById(R.id.contentPlayerNormalRl);
		mButtonCancel = (Button) findViewById(R.id.buttonCancel);
		mButtonNext = (Button) findViewById(R.id.buttonNext);
		mButtonBack = (Button) findViewById(R.id.buttonBack);
		topicListTitle = (TextView) this.findViewById(R.id.tvTopicListTitle);
		fontSettingButton = (Button) this.findViewById(R.id.btnContentFontSetting);
		contentBackButton = (Button) this.findViewById(R.id.btnContentBack);
		titleLayout = (LinearLayout) this.findViewById(R.id.fragmentTitleLy);
		playButton = (ImageButton) this.findViewById(R.id.imageButtonPlay);
		seekBar = (SeekBar) this.findViewById(R.id.seekBarPlay);
		currentTimeText = (TextView) this.findViewById(R.id.tvPlayCurrentTime);
		totalTimeText = (TextView) this.findViewById(R.id.tvPlayTotalTime);
		playTagText = (TextView) findViewById(R.id.tvPlayTag);
	}

	private void bindListeners() {
		SettingActivity.registerListener(fontSizeListener);
		contentBackButton.setOnClickListener(this);
		fontSettingButton.setOnClickListener(this);
		mButtonCancel.setOnClickListener(this);
		mButtonNext.setOnClickListener(this);
		mButtonBack.setOnClickListener(this);
		playButton.setOnClickListener(this);
		seekBar.setOnClickListener(new SeekBarClickListener(this));
		seekBar.setOnSeekBarChangeListener(new SeekBarChangeListener(this));
	}

	private void showNormalPlayer() {
		normalPlayerLayout.setVisibility(View.VISIBLE);
		completeLayout.setVisibility(View.GONE);
	}

	/**
	 * Needs the launching intent to carry extras; a missing int key reads as 0. Later topic
	 * navigation changes only AppState.currentTopicId, never topicId.
	 */
	private void readIntentExtras() {
		Intent intent = getIntent();
		bookId = intent.getExtras().getInt("bookId");
		topicId = intent.getExtras().getInt("topicId");
		firstTopicId = intent.getExtras().getInt("firstTopicId");
		topicSize = intent.getExtras().getInt("topicSize");
		AppState.currentTopicId = topicId;
	}

	private void updateTopicTitle() {
		// Turns the 1-based position within the book into an absolute topic id. For example,
		// firstTopicId 40 with currentTopicId 3 looks up topic 42.
		topicListTitle.setText(new ContentRepository(context).getTopicTitle(firstTopicId + AppState.currentTopicId - 1, context));
	}

	/**
	 * 初始化ViewPager
	 */
	public void setupPager() {
		// Runs on every load and settings change: the title row is cleared and refilled, and a new
		// fragment list is built from the current topic's items.
		viewPager = (ViewPager) this.findViewById(R.id.vContentPager);
		ArrayList<Fragment> fragmentList = new ArrayList<Fragment>();

		List<TopicItem> articleList = new ContentRepository(context).getTopicItems(bookId, AppState.currentTopicId, context);

		int topicCount = articleList.size();
		pageTitleViews = new TextView[topicCount];
		titleLayout.setOrientation(LinearLayout.HORIZONTAL);
		titleLayout.removeAllViews();
		FragmentManager fragmentManager = getSupportFragmentManager();

		for (int i = 0; i < topicCount; i++) {
			TopicItem fragmentItem = articleList.get(i);
			String type = fragmentItem.getType();

			// A new title is created for each item. addTitleView reads this field, so the title
			// must be configured before that call.
			pageTitleView = new TextView(this);
			/* 为该标题TextView设置宽度 */
			pageTitleView.setWidth(AppState.screenWidth / topicCount);
			/* 为标题TextView设置文字居中 */
			pageTitleView.setGravity(Gravity.CENTER_HORIZONTAL);
			pageTitleView.setTextColor(Color.WHITE);
			pageTitleView.setTextSize(12);// 设置字体大小

			addTitleView(fragmentItem, i);

			// Maps each item type to an addFragment code: text 1, bilingual 2, html 3, exam 4,
			// file 5, lyrics 6. Unknown types fall back to a text fragment.
			if (type.equals(AppState.TYPE_TEXT)) {
				addFragment(fragmentList, fragmentItem, 1, i);
			} else if (type.equals(AppState.TYPE_HTML)) {
				addFragment(fragmentList, fragmentItem, 3, i);
			} else if (type.equals(AppState.TYPE_BILINGUAL)) {
				addFragment(fragmentList, fragmentItem, 2, i);
			} else if (type.equals(AppState.TYPE_LRC)) {
				addFragment(fragmentList, fragmentItem, 6, i);
			} else if (type.equals(AppState.TYPE_EXAM)) {
				addFragment(fragmentList, fragmentItem, 4, i);
			} else if (type.equals(AppState.TYPE_FILE)) {
				addFragment(fragmentList, fragmentItem, 5, i);
			} else {
				addFragment(fragmentList, fragmentItem, 1, i);
			}
		}

		// The first load creates the adapter. Later loads reuse it and refresh the header, because
		// reloadTopic has changed currentTopicId. onSettingsChanged can null the adapter to force
		// a new one.
		if (pagerAdapter == null) {
			pagerAdapter = new ContentFragmentPagerAdapter(fragmentManager, fragmentList);
		} else {
			pagerAdapter.updateFragments(fragmentManager, fragmentList);
			updateTopicTitle();
		}

		viewPager.setAdapter(pagerAdapter);
		/*通知页面适配器内容集合变动*/
		pagerAdapter.notifyDataSetChanged();
		/*设置当前页*/
		viewPager.setCurrentItem(currentPage);
		/*设置页面缓存页数*/
		viewPager.setOffscreenPageLimit(topicCount);

		updateTitleStyles();
		for (int i = 0; i < pageTitleViews.length; i++) {
			// Each title click listener is given its page index.
			pageTitleViews[i].setOnClickListener(new PageButtonClickListener(this, i));
		}
		viewPager.setOnPageChangeListener(new PageChangeListener(this));

		/*自动播放模式，本主题有音频时*/
		if (needAutoPlay && AppState.playMode != 0) {
			showPlayerAndReset();
			if (!isPlaying && audioPlayer != null) {
				audioPlayer.play();
				playButton.setBackgroundDrawable(DrawableUtil.getStateDrawable(context, R.drawable.pause, R.drawable.pause2));
				isPlaying = true;
			}

			needAutoPlay = false;
		}
	}

	/**
	 * 选择指定页
	 *
	 * @param position 指定页索引
	 */
	private void selectPage(int position) {
		// The outgoing page's time text and progress are stored only while the normal panel is
		// shown. Until initPlayer has created the arrays this returns early, before
		// audioPaths is read.
		if (normalPlayerLayout.getVisibility() == View.VISIBLE) {
			if (currentTimes == null)
				return;
			// Saves the outgoing page's time label and progress before audioPlayer is swapped.
			currentTimes[currentPage] = currentTimeText.getText().toString();
			mSeekPositions[currentPage] = seekBar.getProgress();
		}
		/* 如果发现要切换到的页没有音频，则继续播放之前最近的一页 */
		if (audioPaths[position] != null) {
			// The progress is converted to milliseconds as progress × duration / max. For example,
			// progress 50 on a max of 100 for a 240000 ms track seeks to 120000 ms.
			if (audioPlayer != null && lastFragmentIndex != position) {
				audioPlayer.release();
				isPlaying = false;
				playButton.setBackgroundDrawable(DrawableUtil.getStateDrawable(context, R.drawable.play, R.drawable.play2));
				audioPlayer = null;
				audioPlayer = new AudioPlayer(seekBar);
				audioPlayer.setContext(getSelf());
				audioPlayer.setSource(audioPaths[position]);
				lastFragmentIndex = position;
				seekBar.setProgress(mSeekPositions[position]);
				audioPlayer.prepare();
				currentTimeText.setText(currentTimes[position]);
				int totalMilSec = audioPlayer.player.getDuration();
				int playProgress = mSeekPositions[position];

				int pos = playProgress * totalMilSec / seekBar.getMax();
				// The player is started, sought and paused again, so it ends paused at the saved
				// position, showing the play icon.
				audioPlayer.play();
				audioPlayer.player.seekTo(pos);
				audioPlayer.pause();
				isPlaying = false;
				playButton.setBackgroundDrawable(DrawableUtil.getStateDrawable(context, R.drawable.play, R.drawable.play2));
				Log.e("mSeekPositions[currentFragment]", mSeekPositions[position] + "");
			}
			// Recorded even when the player was not rebuilt, so savedPage always names the last
			// page with audio that was selected.
			savedPage = position;
		}
	}

	/**
	 * 课文切换后继续自动播放
	 */
	private void resumePendingPlay() {
		// Called right after playNextTrack or repeatTrack moves the pager. showPlayerPanel
		// rebuilds the player for currentPage, and the track is then started.
		if (needAutoPlay) {
			showPlayerPanel();
			if (!isPlaying && audioPlayer != null) {
				audioPlayer.play();
				playButton.setBackgroundDrawable(DrawableUtil.getStateDrawable(context, R.drawable.pause, R.drawable.pause2));
				isPlaying = true;
			}
			needAutoPlay = false;
		}
	}

	/**
	 * 显示播放栏并重建当前页的播放器
	 */
	private void showPlayerPanel() {
		// Unlike showPlayerAndReset, this keeps currentPage and rebuilds the player for that page.
		completeLayout.setVisibility(View.GONE);
		playerLayout.setVisibility(View.VISIBLE);
		normalPlayerLayout.setVisibility(View.VISIBLE);
		resetTimes();
	}

	/**
	 * Builds a new player for audioPaths[currentPage]. After prepare, resetPlayer zeroes the
	 * stored times and positions of every page, so other pages also start from 00:00 afterwards.
	 */
	private void resetTimes() {
		if (audioPlayer != null) {
			audioPlayer.release();
			isPlaying = false;
			playButton.setBackgroundDrawable(DrawableUtil.getStateDrawable(context, R.drawable.play, R.drawable.play2));
		}
		audioPlayer = null;
		audioPlayer = new AudioPlayer(seekBar);
		audioPlayer.setContext(getSelf());
		audioPlayer.setSource(audioPaths[currentPage]);
		audioPlayer.player.seekTo(mSeekPositions[currentPage]);
		seekBar.setProgress(0);
		audioPlayer.prepare();
		resetPlayer();
		currentTimeText.setText("00:00");
	}

	/**
	 * 设置Fragment
	 */
	private void addFragment(ArrayList<Fragment> fragmentList, TopicItem fragmentItem, int type, int whichFragment) {
		// Codes outside 1 to 6 add nothing. The lyric fragment is also kept in lyricFragment for
		// onPlaybackProgress; if a topic has several lyric pages, the last one is kept.
		Fragment fragment;
		switch (type) {
			case 1:// 课文
				fragment = new TextFragment();
				fragment.setArguments(getBundle(fragmentItem, whichFragment));
				fragmentList.add(fragment);
				break;
			case 2:// 双语
				fragment = new BilingualFragment();
				fragment.setArguments(getBundle(fragmentItem, whichFragment));
				fragmentList.add(fragment);
				break;
			case 3:// html
				fragment = new HtmlFragment();
				fragment.setArguments(getBundle(fragmentItem, whichFragment));
				fragmentList.add(fragment);
				break;
			case 6:// 歌词
				lyricFragment = new LrcFragment();
				lyricFragment.setArguments(getBundle(fragmentItem, whichFragment));
				fragmentList.add(lyricFragment);
				break;
			case 4:// 测试
				fragment = new ExamFragment();
				fragment.setArguments(getBundle(fragmentItem, whichFragment));
				fragmentList.add(fragment);
				break;
			case 5:// File
				fragment = new FileFragment();
				fragment.setArguments(getBundle(fragmentItem, whichFragment));
				fragmentList.add(fragment);
				break;
		}
	}

	/**
	 * Each fragment receives its TopicItem, the shared contentLoader and its own page index.
	 * putSerializable requires both objects to be Serializable.
	 */
	private Bundle getBundle(TopicItem fragmentItem, int whichFragment) {
		Bundle args = new Bundle();
		args.putSerializable("xmlFragment", fragmentItem);
		args.putSerializable("article", contentLoader);
		args.putInt("whichFragment", whichFragment);
		return args;
	}

	private void showPlayerAndReset() {
		completeLayout.setVisibility(View.GONE);
		playerLayout.setVisibility(View.VISIBLE);
		normalPlayerLayout.setVisibility(View.VISIBLE);
		// prepareTopics resets currentPage to the first page with audio and zeroes all saved
		// positions.
		prepareTopics();
	}

	/**
	 * 设置标题
	 */
	private void addTitleView(TopicItem fragmentItem, int i) {

		// The id equals the page index; updateTitleStyles relies on this.
		pageTitleView.setId(i);
		pageTitleViews[i] = pageTitleView;

		pageTitleView.setText(fragmentItem.getTitle());

		titleLayout.addView(pageTitleView);
	}

	/**
	 * 重绘标题样式
	 */
	private void updateTitleStyles() {
		// The selected title gets the highlight background and black text. Every other title has
		// its background cleared with resource 0 and gets white text.
		int totalPages = pageTitleViews.length;
		for (int i = 0; i < totalPages; i++) {
			int id = pageTitleViews[i].getId();/* 获取当前TextView存储的ID */
			if (id == currentPage) {/* 比较ID */
				pageTitleViews[i].setBackgroundResource(R.drawable.content_button_back);/*改变其背景样式*/
				pageTitleViews[i].setTextColor(Color.BLACK);/*改变其文字颜色*/
			} else {
				pageTitleViews[i].setBackgroundResource(0);
				pageTitleViews[i].setTextColor(Color.WHITE);
			}
		}
	}

	/**
	 * 准备课文
	 */
	private void initPlayer() {
		// With playMode 0 the player stays as laid out and the per-track arrays are not created.
		if (AppState.playMode != 0) {
			playerLayout.setVisibility(View.VISIBLE);
			// The three arrays below are the ones resetPlayer, selectPage and prepareTopics index;
			// they are created only here.
			trackCount = contentLoader.getFilePaths().length;

			currentTimes = new String[trackCount]; // 当前时间
			mSeekPositions = new int[trackCount]; // 当前播放时间
			totalTimes = new String[trackCount]; // 总时间

			prepareTopics();
		}
	}

	/**
	 * 重置播放时间
	 */
	private void resetPlayer() {
		// Loops over currentTimes.length, so all three arrays must come from initPlayer with the
		// same length.
		for (int i = 0; i < currentTimes.length; i++) {
			currentTimes[i] = "00:00";
			totalTimes[i] = "00:00";
			mSeekPositions[i] = 0;
		}
	}

	/**
	 * 准备课文
	 */
	private void prepareTopics() {
		// Picks the first page whose path is not empty. For example, paths [null, "", "a.mp3",
		// "b.mp3"] give currentPage, savedPage and lastFragmentIndex 2. With no audio at all,
		// currentPage stays 0 and sample stays null.
		currentPage = 0;
		String sample = null;
		audioPaths = contentLoader.getAudioPaths();
		int samplesCount = audioPaths.length;
		for (int i = 0; i < samplesCount; i++) {
			String audioPath = contentLoader.getAudioPaths()[i];
			if (!TextUtils.isEmpty(audioPath) && sample == null) {
				sample = audioPath;
				lastFragmentIndex = i;
				currentPage = i;// 设置当前播放的课文索引，默认为第一篇有音频的课文
				savedPage = i;
			}
		}
		// Any previous player is released and the play icon restored before the replacement is
		// built.
		if (audioPlayer != null) {
			audioPlayer.release();
			isPlaying = false;
			playButton.setBackgroundDrawable(DrawableUtil.getStateDrawable(context, R.drawable.play, R.drawable.play2));
		}
		audioPlayer = null;
		audioPlayer = new AudioPlayer(seekBar);
		audioPlayer.setContext(getSelf());
		audioPlayer.setSource(sample);
		audioPlayer.player.seekTo(mSeekPositions[currentPage]);
		seekBar.setProgress(0);
		audioPlayer.prepare();
		resetPlayer();
		currentTimeText.setText("00:00");
	}

	/**
	 * 跳转进度对应的位置
	 */
	public void seekToLine(int position) {
		// Acts only while playing. It seeks 300 ms before the line's timestamp; for example, a
		// line at 12500 ms seeks to 12200 ms.
		if (isPlaying) {
			currentIndex = position;
			audioPlayer.player.seekTo(contentLoader.lrcLines.get(position).getTime() - 300);
		}
	}

	/**
	 * 刷新进度
	 *
	 * @param playTime 播放时间
	 */
	public void updateTimeLabel(int playTime) {
		// Formats milliseconds as mm:ss. For example, 125000 gives minute 2 and second 5, so
		// "02:05". Minutes are not wrapped, so 3725000 gives "62:05".
		int minute = playTime / 60000;
		String minuteStr = (minute < 10 ? "0" : "") + minute;
		StringBuilder secondBuilder = new StringBuilder("");
		int second = playTime / 1000 % 60;
		if (second < 10) {
			secondBuilder.append("0" + playTime / 1000 % 60);
		} else {
			secondBuilder.append(playTime / 1000 % 60);
		}
		currentTimeText.setText(minuteStr + ":" + secondBuilder.toString());
		currentTimeText.invalidate();
	}

	/**
	 * 进度发生变化时滚动歌词
	 */
	public void onPlaybackProgress(int time) {
		// The time label is updated even when there are no lyrics to scroll.
		updateTimeLabel(time);
		// 遍历歌词列表，确定当前播放到歌曲的哪一行，让歌词高亮
		if (contentLoader == null || lyricFragment == null || contentLoader.lrcLines == null) {
			return;
		}
		// Finds the last line whose time is at or before the playback time. With lines at 0, 5000
		// and 10000 and time 7000: i=0 and i=1 continue, and i=2 fails, so currentIndex becomes 1
		// and the scroll uses mode 2 because the index is not above 2. Before the first line,
		// currentIndex becomes -1 and nothing scrolls. On the last line, mode 3 is used only once
		// the time is strictly past its timestamp.
		int lineCount = contentLoader.lrcLines.size();
		for (int i = 0; i < lineCount; i++) {
			if (time >= contentLoader.lrcLines.get(i).getTime()) {
				if (i == contentLoader.lrcLines.size() - 1) {// 已经到达歌词的最后一句
					if (time > contentLoader.lrcLines.get(i).getTime()) {
						currentIndex = i;
						lyricFragment.scrollTo(currentIndex, 3);
						break;
					}
				}
				continue;
			} else {
				if (i == 0 || time >= contentLoader.lrcLines.get(i - 1).getTime()) {
					currentIndex = i - 1;
					if (currentIndex == -1)
						break;
					if (currentIndex > 2)
						lyricFragment.scrollTo(currentIndex, 1);
					else
						lyricFragment.scrollTo(currentIndex, 2);

					break;
				}
			}
		}
	}

	private ContentActivity getSelf() {
		return this;
	}

	/**
	 * Sets the total-duration label and redraws it.
	 */
	public void setTotalTime(String totalTime) {
		totalTimeText.setText(totalTime);
		totalTimeText.invalidate();
	}

	public void onSettingsChanged() {
		// Above API level 10, the adapter is dropped so setupPager builds a new one instead of
		// calling updateFragments on the old one.
		if (Build.VERSION.SDK_INT > 10) {
			pagerAdapter = null;
		}
		setupPager();
	}

	/**
	 * If the current page has no audio, the last selected audio page is used. Then playerMode 0
	 * shows the completion panel, 1 moves forward, 2 repeats, and any other value does nothing.
	 */
	public void onTrackCompleted() {
		if (audioPaths[currentPage] == null)
			currentPage = savedPage;
		switch (PlayerSettings.playerMode) {
			case 0://完成面板模式
				normalPlayerLayout.setVisibility(View.GONE);
				completeLayout.setVisibility(View.VISIBLE);
				isPlaying = false;
				break;
			case 1:
				playNextTrack();
				break;
			case 2:
				repeatTrack();
				break;
			default:
				break;
		}
	}

	private void playNextTrack() {
		// With playMode above 1, this steps through pages and recursively skips pages without
		// audio. For example, [a, null, c] from page 0 moves to 1, skips it, and plays c on page
		// 2. Past the last page, or with playMode 0 or 1, it moves on to the next topic.
		if (AppState.playMode > 1) {
			int max = audioPaths.length;
			currentPage++;
			if (currentPage < max) {
				if (audioPaths[currentPage] != null) {
					viewPager.setCurrentItem(currentPage);
					needAutoPlay = true;
					resumePendingPlay();
				} else {
					playNextTrack();
				}
			} else {// 已经是本节的最后一篇课文
				advanceTopic();
			}

		} else {
			advanceTopic();
		}
	}

	private void advanceTopic() {
		// While the activity is paused during playback, this shows the completion panel instead of
		// loading a topic. Otherwise the topic id wraps from topicSize back to 1.
		if (pauseByActivity) {
			normalPlayerLayout.setVisibility(View.GONE);
			completeLayout.setVisibility(View.VISIBLE);
			isPlaying = false;
			currentPage = savedPage;
		} else {
			AppState.currentTopicId++;
			if (AppState.currentTopicId > topicSize) {
				AppState.currentTopicId = 1;
			}
			reloadTopic();
		}
	}

	private void repeatTrack() {
		// Steps through pages like playNextTrack but wraps within the topic. For example, [a, b]
		// on page 1 goes to 2, which is past the end, then -1, then 0, and plays a.
		if (AppState.playMode > 1) {
			int max = audioPaths.length;
			currentPage++;
			if (currentPage < max) {
				if (audioPaths[currentPage] != null) {
					viewPager.setCurrentItem(currentPage);
					needAutoPlay = true;
					resumePendingPlay();
				} else {
					repeatTrack();
				}
			} else {
				currentPage = -1;
				repeatTrack();
			}
		} else {// 单曲循环
			// Single-track loop: rewinds the current player to 0 and starts it again.
			if (audioPlayer != null) {
				audioPlayer.pause();
				isPlaying = false;
				audioPlayer.player.seekTo(0);
				seekBar.setProgress(0);
				isPlaying = true;
				audioPlayer.play();
				playButton.setBackgroundDrawable(DrawableUtil.getStateDrawable(context, R.drawable.pause, R.drawable.pause2));
			}
		}
	}

	private void reloadTopic() {
		// The flag makes setupPager start the first audio page once the reloaded topic arrives.
		needAutoPlay = true;
		new LoadTopicTask().execute();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.btnContentBack:
				// The player is released before finishing, and onDestroy checks for null
				// afterwards.
				if (audioPlayer != null) {
					audioPlayer.release();
				}
				audioPlayer = null;
				finish();
				break;
			case R.id.btnContentFontSetting:
				Intent intent = new Intent(ContentActivity.this, SettingActivity.class);
				startActivity(intent);
				break;
			case R.id.imageButtonPlay:
				if (isPlaying) {
					view.setBackgroundDrawable(DrawableUtil.getStateDrawable(context, R.drawable.play, R.drawable.play2));
					audioPlayer.pause();
					isPlaying = false;
				} else {
					view.setBackgroundDrawable(DrawableUtil.getStateDrawable(context, R.drawable.pause, R.drawable.pause2));
					audioPlayer.play();
					isPlaying = true;
				}
				break;
			// Leaves the completion panel and restarts the current track from the beginning.
			case R.id.buttonCancel:
				normalPlayerLayout.setVisibility(View.VISIBLE);
				completeLayout.setVisibility(View.GONE);
				if (audioPlayer != null) {
					audioPlayer.player.seekTo(0);
					seekBar.setProgress(0);
					currentTimeText.setText("00:00");
					if (!isPlaying) {
						audioPlayer.play();
						isPlaying = true;
						playButton.setBackgroundDrawable(DrawableUtil.getStateDrawable(context, R.drawable.pause, R.drawable.pause2));
					}
				}
				break;
			case R.id.buttonBack:
				// Topic ids wrap within 1 to topicSize: stepping back from 1 goes to topicSize,
				// and stepping forward from topicSize goes to 1.
				AppState.currentTopicId--;
				if (AppState.currentTopicId < 1) {
					AppState.currentTopicId = topicSize;
				}
				reloadTopic();
				break;
			case R.id.buttonNext:
				AppState.currentTopicId++;
				if (AppState.currentTopicId > topicSize) {
					AppState.currentTopicId = 1;
				}
				reloadTopic();
				break;
			default:
				break;
		}
	}

	/**
	 * Set in onPause only while a player exists and is playing, and cleared again in onResume and
	 * onRestart. advanceTopic reads it.
	 */
	boolean pauseByActivity;

	@Override
	protected void onPause() {
		super.onPause();
		if (audioPlayer != null) {
			if (isPlaying) {
				pauseByActivity = true;
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (pauseByActivity) {
			pauseByActivity = false;
		}
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		if (pauseByActivity) {
			pauseByActivity = false;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE)).listen(callStateListener, PhoneStateListener.LISTEN_NONE);
		if (audioPlayer != null)
			audioPlayer.release();
	}

	/**
	 * Every exception in the callback is caught and printed, including one from reading
	 * audioPlayer.player when there is no player.
	 */
	class CallStateListener extends PhoneStateListener {
		private CallStateListener() {
		}

		@Override
		public void onCallStateChanged(int state, String incomingNumber) {
			super.onCallStateChanged(state, incomingNumber);
			try {
				MediaPlayer mediaPlayer = audioPlayer.player;
				switch (state) {
					case TelephonyManager.CALL_STATE_IDLE:
						if (pauseByPhone) {
							if (mediaPlayer != null) {
								if (mediaPlayer.getCurrentPosition() != -1) {//取到正确的播放时间才能恢复播放
									pauseByPhone = false;
									audioPlayer.play();
								}
							}
						}
						break;
					case TelephonyManager.CALL_STATE_OFFHOOK:
						// Ringing and off-hook are handled the same way: the player is paused only
						// if it is actually playing.
						if (mediaPlayer != null && mediaPlayer.isPlaying()) {
							pauseByPhone = true;
							audioPlayer.pause();
						}
						break;
					case TelephonyManager.CALL_STATE_RINGING:
						if (mediaPlayer != null && mediaPlayer.isPlaying()) {
							pauseByPhone = true;
							audioPlayer.pause();
						}
						break;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Clears the app cache, deletes this book's folder under HJAPP/<folderName>/res on external
	 * storage, and sets the book's topic state to 0; it then returns to MainActivity.
	 */
	public class ClearResourcesTask extends AsyncTask<Void, Integer, Integer> {

		@Override
		protected Integer doInBackground(Void... params) {
			ContentRepository repo = new ContentRepository(context);
			String resourceFolderName = repo.getResourceName(bookId, context);
			// 1. clear the caches
			AppState.instance.getCache().clear();
			// 2. delete the resource folder of this book
			File file = new File(Environment.getExternalStorageDirectory().getPath() + "/HJAPP/" + PlayerSettings.folderName + "/res/" + resourceFolderName);
			FileUtil.delete(file);
			// 3. set the book state to 0
			repo.updateTopicState(context, bookId, 0);
			return null;
		}

		@Override
		protected void onPostExecute(Integer result) {
			// Go back to MainActivity
			Intent intent = new Intent();
			intent.setClass(ContentActivity.this, MainActivity.class);
			// The dialog is created in onPreExecute, so it must have run before this dismiss.
			clearingDialog.dismiss();
			startActivity(intent);
			super.onPostExecute(result);
		}

		@Override
		protected void onPreExecute() {
			Toast.makeText(context, "对不起，本课有文件残缺！", Toast.LENGTH_LONG).show();
			clearingDialog = new ProgressDialog(context);
			clearingDialog.setMessage("清除资源中，请稍等…");
			clearingDialog.show();
			super.onPreExecute();
		}

	}

	ProgressDialog clearingDialog;

	/**
	 * Builds the topic's ContentLoader in the background. A load failure is only printed, so
	 * contentLoader may keep its previous value.
	 */
	public class LoadTopicTask extends AsyncTask<Void, Integer, Integer> {
		@Override
		protected Integer doInBackground(Void... params) {
			try {
				// The new loader replaces the activity field and is also published to
				// AppState.currentContentLoader.
				contentLoader = new ContentLoader(context, bookId, AppState.currentTopicId);
				AppState.currentContentLoader = contentLoader;
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The dialog is dismissed in both branches of onPostExecute.
			loadingDialog = new ProgressDialog(context);
			loadingDialog.setMessage("课文加载中，请稍候…");
			loadingDialog.show();
		}

		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			// Success is judged by AppState.contentLoaded, not by contentLoader.
			// initPlayer must run before setupPager because it sizes mSeekPositions,
			// which prepareTopics indexes on the auto-play path.
			if (AppState.contentLoaded) {
				initPlayer();
				setupPager();
				loadingDialog.dismiss();
			} else {
				loadingDialog.dismiss();
				// On failure the activity closes after the message.
				Toast.makeText(context, "对不起，本课文件残缺,请删除书本后重新下载", Toast.LENGTH_LONG).show();
				finish();
			}
		}
	}
}
