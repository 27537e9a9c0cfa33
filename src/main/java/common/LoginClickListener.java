/*
 * Click listener that validates the login form. If the form is invalid it toasts LoginActivity's
 * validation message; otherwise it starts a PasswordLoginTask with the username and then the
 * password.
 */
package common;

import android.view.View;
import android.widget.Toast;

import com.hj.cet6.ui.LoginActivity;

/**
 * 登录按钮：检查填写的帐号密码，不合格时提示，否则用密码登录
 */
public class LoginClickListener implements View.OnClickListener {
	private final LoginActivity activity;

	public LoginClickListener(LoginActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (!LoginActivity.checkInput(activity)) {
			Toast.makeText(activity, LoginActivity.getValidationMessage(activity), Toast.LENGTH_SHORT).show();
			return;
		}
		// PasswordLoginTask is an inner class of LoginActivity, so it is created through the
		// activity instance with activity.new.
		activity.new PasswordLoginTask().execute(LoginActivity.getUsernameValue(activity),
				LoginActivity.getPasswordValue(activity));
	}
}
