/*
 * Key listener for the username field that moves focus to the password field when Enter is
 * released.
 */
package common;

import android.view.KeyEvent;
import android.view.View;

import com.hj.cet6.ui.LoginActivity;

/**
 * 用户名输入框按回车：转到密码输入框
 */
public class UsernameKeyListener implements View.OnKeyListener {
	private final LoginActivity activity;

	public UsernameKeyListener(LoginActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		// Other keys return false and reach the field as usual; the down and up Enter events are
		// both consumed, and the focus moves only on up.
		if (keyCode != KeyEvent.KEYCODE_ENTER) {
			return false;
		}
		if (event.getAction() == KeyEvent.ACTION_UP) {
			LoginActivity.getPasswordInput(activity).requestFocus();
		}
		return true;
	}
}
