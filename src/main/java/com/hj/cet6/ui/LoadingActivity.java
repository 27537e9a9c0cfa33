/*
 * Splash screen that runs one-time setup, then hands control to the next screen through a Handler.
 * onCreate sets a background, starts analytics, stores screen size and 320x480-based scale factors
 * in the shared AppState, loads PlayerSettings, and then starts StartupThread. The thread posts
 * message code 2 to the StartupHandler and sleeps one second. On first install, or when no guide
 * flag exists for the current versionCode, it rebuilds the content database from XML, clears the
 * cached file, creates tables and prepares bundled content. It then posts code 1. The static
 * accessors at the bottom let other classes reach private members by passing the activity in.
 */
package com.hj.cet6.ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.hj.cet6.R;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.IOException;
import java.util.Timer;

import common.AnalyticsHelper;
import common.AppConfig;
import common.AppExitHelper;
import common.AppHelper;
import app.push.AppState;
import common.CacheHelper;
import app.push.ContentRepository;
import common.DeviceInfo;
import common.ExitTask;
import app.push.FileUtil;
import app.push.PlayerSettings;
import common.StartupHandler;

/**
 * 启动Activity
 */
public class LoadingActivity extends BaseActivity {

	/**
	 * Alias of this, handed to helpers and exposed through getContext so outside classes and the
	 * inner thread use the same Context.
	 */
	private Context context = this;
	private static String logTag = "LoadingActivity";
	private AppHelper appHelper;

	/**
	 * Static, so it outlives a single activity instance; setExitPending lets other classes clear
	 * it after the two-press window.
	 */
	private static Boolean exitPending = false;
	public static AppConfig appConfig;

	private RelativeLayout rootLayout;
	public RelativeLayout contentLayout;
	private ProgressDialog loadingDialog = null;
	private int screenWidth;
	private int screenHeight;
	// 数据库操作类
	private CacheHelper cacheHelper = null;


	/**
	 * Created during construction on the main thread, so the messages StartupThread sends are
	 * handled on the UI thread.
	 */
	Handler messageHandler = new StartupHandler(this);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		initLayout();

		// 基础统计服务初始化
		AnalyticsHelper.init(context);

		MobclickAgent.updateOnlineConfig(this);
		MobclickAgent.setDebugMode(false);

		initScreenMetrics();
		initAppHelper();

		// Must run before the thread starts, because StartupThread reads PlayerSettings.firstRun.
		PlayerSettings.load(context);

		// Started last so that screen metrics, appHelper and settings are already in place when
		// setup runs.
		new StartupThread().start();
	}

	private void checkExternalStorage() {
		if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			Toast.makeText(context, "SD卡不可用，请进行检查，程序将退出。", Toast.LENGTH_LONG).show();
			finish();
		}
	}

	private void initLayout() {
		rootLayout = new RelativeLayout(context);
		rootLayout.setBackgroundResource(R.drawable.about_background);
		setContentView(rootLayout);
	}

	public void prepareContent() {
		new ContentRepository(context).prepare(context);
	}

	private void startMainActivity() {
		startActivity(new Intent(this, MainActivity.class));
		finish();
		dismissLoadingDialog();
	}

	private void startGuiderActivity() {
		startActivity(new Intent(this, GuiderActivity.class));
		finish();
		dismissLoadingDialog();
	}

	/**
	 * loadingDialog is only assigned through setLoadingDialog, so it may still be null here.
	 */
	private void dismissLoadingDialog() {
		if (loadingDialog != null)
			loadingDialog.dismiss();
	}

	private void initScreenMetrics() {
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;
		AppState.screenWidth = screenWidth;
		AppState.screenHeight = screenHeight;
		// Scale relative to a 320x480 baseline; for example, a 720x1280 screen gives scaleX 2.25
		// and scaleY about 2.67.
		AppState.scaleX = screenWidth / (float) 320;
		AppState.scaleY = screenHeight / (float) 480;
		AppState.deviceInfo = DeviceInfo.getDeviceInfo(context);
	}


	private void initAppHelper() {
		// The cast succeeds only if BaseActivity derives from FragmentActivity, because context is
		// this activity.
		appHelper = AppHelper.getInstance((FragmentActivity) context, "com.hj.cet6");
	}

	public void clearCache() {
		// The path is plain concatenation, so cacheDir must already end with a separator.
		FileUtil.delete(new File(AppState.cacheDir + AppState.cacheFileName));
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			handleBackPress();
			break;
		}
		return false;
	}

	/**
	 * Two-press exit. The first press sets the flag, shows a hint and schedules ExitTask after
	 * 2000 ms. A second press while the flag is still set runs AppExitHelper.exit, finishes, and
	 * then ends the whole process with System.exit(0).
	 */
	private void handleBackPress() {
		if (!exitPending) {
			exitPending = true;
			Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
			Timer timer = new Timer();
			timer.schedule(new ExitTask(this, timer), 2000);
		} else {
			AppExitHelper.exit();
			finish();
			System.exit(0);
		}
	}

	/**
	 * Must be called before parseXmlToDatabase, which dereferences cacheHelper.
	 */
	public void initDbHelper() {
		cacheHelper = CacheHelper.getInstance(context);
	}





	/**
	 * Deletes the old database so the import starts empty. It then copies the imported version,
	 * name and path into PlayerSettings and clears needXmlParse. Saving at the end persists these
	 * values so later launches see them.
	 */
	public void parseXmlToDatabase() {
		// 删除默认数据库目录中的ContentFrame.db
		context.deleteDatabase("ContentFrame.db");
		// 创建数据库中的表结构
		new ContentRepository(context).importXml(cacheHelper, context);

		PlayerSettings.xmlVersion = cacheHelper.getVersion();
		PlayerSettings.xmlName = cacheHelper.getXmlName();
		PlayerSettings.xmlPath = cacheHelper.getXmlPath();
		PlayerSettings.needXmlParse = false;
		PlayerSettings.save(context);
		Log.i(logTag, "xmlParse_saveXml2DB");
	}

	public AppHelper getAppHelper()

	{
		return appHelper;
	}

	public void setAppHelper(AppHelper appHelper) {
		this.appHelper = appHelper;
	}

	@Override
	protected void onPause() {
		super.onPause();
		Log.i("LoadingActivity", "onPause");
	}

	@Override
	protected void onResume() {
		super.onResume();
		Log.i("LoadingActivity", "onResume");
	}

	class StartupThread extends Thread {
		@Override
		public void run() {
			// 使用Handler将界面的切换操作移交到UI线程

			Message msg = messageHandler.obtainMessage();
			// Code 2 is sent before the delay and code 1 after setup, so the handler sees them in
			// that order.
			msg.what = 2;
			messageHandler.sendMessage(msg);

			try {
				// Keeps the splash on screen for at least one second before setup or hand-off.
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}

			// 判断是否第一次运行改版本或第一次运行程序，第一次运行或产品升级，都要解析本地xml文件，并清除缓存的xml文件
			// 版本控制，通过sharePreference控制。
			if (PlayerSettings.firstRun || !checkGuideShown(LoadingActivity.this)) {        // 先判断是否第一次安装
				initDbHelper();            // 初始化数据库（ContentFrame.db）
				parseXmlToDatabase();    // 解析xml(ContentFrame.xml)并存入数据库
				clearCache();            // 清除缓存

				// Table creation and content preparation follow the XML import and cache clear;
				// firstRun is saved as false only after all of them finish.
				new ContentRepository(getContext(LoadingActivity.this)).createTables(getContext(LoadingActivity.this));  //创建需要用的表结构
				prepareContent();        // 准备自带的课程文件
				PlayerSettings.firstRun = false;
				PlayerSettings.save(getContext(LoadingActivity.this));

				try {
					// Writes the same key that isGuideShown reads, so a later launch of this
					// version skips setup; for example, versionCode 12 gives "ifStart12" in the
					// "Guide" preferences.
					int versionCode = getContext(LoadingActivity.this)
							.getPackageManager()
							.getPackageInfo(getContext(LoadingActivity.this).getPackageName(), 0)
							.versionCode;
					String guideKey = "ifStart" + versionCode;
					SharedPreferences.Editor guideEditor = getContext(LoadingActivity.this)
							.getSharedPreferences("Guide", Context.MODE_PRIVATE)
							.edit();
					guideEditor.putBoolean(guideKey, true);
					guideEditor.commit();
				} catch (PackageManager.NameNotFoundException e) {
					e.printStackTrace();
				}
			}

			// Sent whether or not the setup block ran.
			msg = messageHandler.obtainMessage();
			msg.what = 1;
			messageHandler.sendMessage(msg);
		}
	}

	// 导航页图片张数
	private int countGuidePages() {
		try {
			// Counts the entries under assets/guide; an unreadable folder counts as 0 pages.
			return getResources().getAssets().list("guide").length;
		} catch (IOException e) {
			return 0;
		}
	}

	// 多版本显示导航页
	private boolean isGuideShown() {
		// Returns false when the key is absent or the package lookup fails, which makes
		// StartupThread run setup.
		try {
			int versionCode = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
			String guideKey = "ifStart" + versionCode;
			SharedPreferences guidePrefs = getSharedPreferences("Guide", MODE_PRIVATE);
			return guidePrefs.getBoolean(guideKey, false);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * Static accessors take the activity explicitly, so classes outside this one can read and
	 * write its private state.
	 */
	public static ProgressDialog getLoadingDialog(LoadingActivity instance) {
		return instance.loadingDialog;
	}

	public static int getGuidePageCount(LoadingActivity instance) {
		return instance.countGuidePages();
	}

	public static ProgressDialog setLoadingDialog(LoadingActivity instance, ProgressDialog loadingDialog) {
		instance.loadingDialog = loadingDialog;
		return instance.loadingDialog;
	}

	public static Boolean setExitPending(Boolean exitPending) {
		LoadingActivity.exitPending = exitPending;
		return LoadingActivity.exitPending;
	}

	public static boolean checkGuideShown(LoadingActivity instance) {
		return instance.isGuideShown();
	}

	public static void launchMainActivity(LoadingActivity instance) {
		instance.startMainActivity();
	}

	public static void launchGuiderActivity(LoadingActivity instance) {
		instance.startGuiderActivity();
	}

	public static Context getContext(LoadingActivity instance) {
		return instance.context;
	}

}
