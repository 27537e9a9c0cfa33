/*
 * Stand-in for the Weibo sign-in SDK's listener type, which is not available here.
 */
package common;

import android.os.Bundle;

public interface SinaAuthCallback {
	void onComplete(Bundle values);

	void onCancel();

	void onError(SinaAuthError e);

	void onException(SinaAuthException e);
}
