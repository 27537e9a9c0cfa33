/*
 * Key listener for the password field that turns Enter into a click on the login button.
 */
package common;

import android.view.KeyEvent;
import android.view.View;

import com.hj.cet6.ui.LoginActivity;

/**
 * 密码输入框按回车：登录
 */
public class PasswordKeyListener implements View.OnKeyListener {
	private final LoginActivity activity;

	public PasswordKeyListener(LoginActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		// Other keys return false, so the field still handles them normally.
		if (keyCode != KeyEvent.KEYCODE_ENTER) {
			return false;
		}
		// Both the down and the up Enter event are consumed, but only the up event clicks, so one
		// press logs in once.
		if (event.getAction() == KeyEvent.ACTION_UP) {
			LoginActivity.getLoginButton(activity).performClick();
		}
		return true;
	}
}
