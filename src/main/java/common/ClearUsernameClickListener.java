/*
 * Click listener that empties the login screen's username field through LoginActivity's static
 * accessor.
 */
package common;

import android.view.View;

import com.hj.cet6.ui.LoginActivity;

/**
 * 清除用户名
 */
public class ClearUsernameClickListener implements View.OnClickListener {
	private final LoginActivity activity;

	public ClearUsernameClickListener(LoginActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		LoginActivity.getUsernameInput(activity).setText("");
	}
}
