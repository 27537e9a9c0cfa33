/*
 * Process-wide singleton holding a FragmentActivity and a package name, created on the first
 * getInstance call.
 */
package common;

import android.support.v4.app.FragmentActivity;

/**
 * 程序的全局帮助类
 */
public class AppHelper {
	private static AppHelper instance;
	private FragmentActivity activity;
	private String packageName;

	private AppHelper(FragmentActivity activity, String packageName) {
		this.activity = activity;
		this.packageName = packageName;
	}

	public static AppHelper getInstance(FragmentActivity activity, String packageName) {
		if (instance == null) {
			instance = new AppHelper(activity, packageName);
		}
		// Both fields are reassigned even when the instance already exists, so each call replaces
		// the values given by earlier callers.
		instance.activity = activity;
		instance.packageName = packageName;
		return instance;
	}
}
