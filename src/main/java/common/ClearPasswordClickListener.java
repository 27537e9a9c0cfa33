/*
 * Click listener that empties the login screen's password field through LoginActivity's static
 * accessor.
 */
package common;

import android.view.View;

import com.hj.cet6.ui.LoginActivity;

/**
 * 清除密码
 */
public class ClearPasswordClickListener implements View.OnClickListener {
	private final LoginActivity activity;

	public ClearPasswordClickListener(LoginActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		LoginActivity.getPasswordInput(activity).setText("");
	}
}
