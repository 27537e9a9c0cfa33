/*
 * Stand-in for the QQ sign-in SDK (Tencent), which is not available here. It authorises the QQ user signed in on
 * this device through AuthSession (the account stand-in) and calls the listener back; it opens no activity.
 */
package common;

import android.content.Context;
import android.content.Intent;

import org.json.JSONObject;

public class TencentAuthHelper {
	public TencentAuthHelper(String appId, Context context) {
	}

	public void login(final QqAuthCallback callback) {
		AuthSession.authorize("qq", new AuthSession.Answer() {
			@Override
			public void values(JSONObject values) {
				if (values == null) {
					callback.onCancel();
				} else {
					callback.onComplete(values);
				}
			}

			@Override
			public void failure(Exception e) {
				callback.onError(new QqUiError(-1, e.getMessage()));
			}
		});
	}

	/** Nothing to do: the stand-in starts no activity whose result it would read. */
	public void handleActivityResult(int requestCode, int resultCode, Intent data) {
	}
}
