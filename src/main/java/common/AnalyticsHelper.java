/*
 * Static pass-throughs to MobclickAgent: init refreshes its online configuration, and onResume and
 * onPause forward a screen's lifecycle events.
 */
package common;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

/**
 * 统计服务
 */
public class AnalyticsHelper {

	public static void init(Context context) {
		MobclickAgent.updateOnlineConfig(context);
	}

	public static void onResume(Context context) {
		MobclickAgent.onResume(context);
	}

	public static void onPause(Context context) {
		MobclickAgent.onPause(context);
	}
}
