/*
 * Stand-in for the Weibo sign-in SDK's SSO handler, which is not available here. It authorises the Weibo user
 * signed in on this device through AuthSession (the account stand-in) and calls the listener back; it opens no
 * activity of its own, and shares nothing.
 */
package common;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import org.json.JSONObject;

import java.util.Iterator;

public class SsoAuthHelper {
	private final AuthSession session;

	public SsoAuthHelper(Activity activity, AuthSession session) {
		this.session = session;
	}

	public void authorize(final SinaAuthCallback callback) {
		AuthSession.authorize("sina", new AuthSession.Answer() {
			@Override
			public void values(JSONObject values) {
				if (values == null) {
					callback.onCancel();
					return;
				}
				Bundle bundle = new Bundle();
				for (Iterator<String> keys = values.keys(); keys.hasNext();) {
					String key = keys.next();
					bundle.putString(key, values.optString(key));
				}
				callback.onComplete(bundle);
			}

			@Override
			public void failure(Exception e) {
				if (e instanceof IllegalStateException) {
					callback.onError(new SinaAuthError(e.getMessage()));
				} else {
					callback.onException(new SinaAuthException(e));
				}
			}
		});
	}

	/** True when the result is the caller's to handle: this stand-in starts no activity, so every result is. */
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		return true;
	}

	public void share(Activity activity, Bundle share) {
		Log.d("SsoAuthHelper", "share " + share + " (app key " + session.appKey + "): not sent");
	}
}
