/*
 * Stand-in for the Weibo sign-in SDK's session (app key and redirect URL), which is not available here. It also
 * holds what both sign-in stand-ins (SsoAuthHelper for Weibo, TencentAuthHelper for QQ) share: the authorisation
 * of the platform's user signed in on this device, named by the system property "sina.user" or "qq.user", is
 * asked of the account stand-in (stubs/servers/AccountServer.java), reached like the app's own hosts.
 */
package common;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class AuthSession {
	final String appKey;
	final String redirectUrl;

	public AuthSession(String appKey, String redirectUrl) {
		this.appKey = appKey;
		this.redirectUrl = redirectUrl;
	}

	/** What a sign-in answers; called back on the main thread. */
	interface Answer {
		void values(JSONObject values);// the authorisation, or null when no user is signed in

		void failure(Exception e);// the account stand-in refused, or could not be reached
	}

	static void authorize(final String plat, final Answer answer) {
		final Handler main = new Handler(Looper.getMainLooper());
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					String user = System.getProperty(plat + ".user", "");
					Map<String, String> params = new HashMap<String, String>();
					params.put("plat", plat);
					params.put("user", user);
					final JSONObject values = user.isEmpty() ? null
							: new JSONObject(HttpClient.post("http://app.company.example/oauth/authorize", params, null, null));
					if (values != null && values.has("error")) {
						throw new IllegalStateException(values.getString("error"));
					}
					main.post(new Runnable() {
						@Override
						public void run() {
							answer.values(values);
						}
					});
				} catch (final Exception e) {
					main.post(new Runnable() {
						@Override
						public void run() {
							answer.failure(e);
						}
					});
				}
			}
		}).start();
	}
}
