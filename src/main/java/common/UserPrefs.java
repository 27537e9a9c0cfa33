/*
 * Static accessors over the private SharedPreferences file named UserPrefs. Each getter returns an
 * empty string or false when its key is absent. saveLogin writes one login in a single commit,
 * while saveOauthToken stores the three third-party token fields in the same file.
 */
package common;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 登录信息：上次的用户名、记住的密码、保存过的用户名（以","分隔）、uid 和第三方授权
 */
public class UserPrefs {
	private static final String PREFS = "UserPrefs";

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}

	public static String getLastUsername(Context context) {
		return prefs(context).getString("username", "");
	}

	public static String getSavedPassword(Context context) {
		return prefs(context).getString("password", "");
	}

	public static boolean isRemembered(Context context) {
		return prefs(context).getBoolean("remember", false);
	}

	public static String getSavedUsernames(Context context) {
		return prefs(context).getString("usernames", "");
	}

	/** 登录过并保存了 uid 时自动登录 */
	public static boolean isAutoLogin(Context context) {
		return !"".equals(prefs(context).getString("uid", ""));
	}

	/** 保存登录成功的帐号；只在“记住我”时保存密码 */
	public static void saveLogin(String username, String uid, String password, boolean remember, Context context) {
		String names = getSavedUsernames(context);
		// Wrapping both sides in commas matches whole names only: for the list tom,ann, the name
		// to is not found in ,tom,ann, but ann is, so no duplicate is added.
		if (!("," + names + ",").contains("," + username + ",")) {
			// The first name is stored without a leading comma.
			names = "".equals(names) ? username : names + "," + username;
		}
		// All five keys go into one editor and are written together by commit, which runs
		// synchronously and returns only after the write.
		prefs(context).edit().putString("username", username).putString("uid", uid)
				.putString("password", remember ? password : "").putBoolean("remember", remember)
				.putString("usernames", names).commit();
	}

	public static void saveOauthToken(String openId, String expiresIn, String accessToken, Context context) {
		prefs(context).edit().putString("openid", openId).putString("expires_in", expiresIn)
				.putString("access_token", accessToken).commit();
	}
}
