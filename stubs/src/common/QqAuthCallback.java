/*
 * Stand-in for the QQ sign-in SDK's listener type, which is not available here.
 */
package common;

import org.json.JSONObject;

public interface QqAuthCallback {
	void onComplete(JSONObject values);

	void onError(QqUiError error);

	void onCancel();
}
