/*
 * Click listener that opens RegisterActivity with request code 1; the activity's onActivityResult
 * receives that code along with the result.
 */
package common;

import android.content.Intent;
import android.view.View;

import com.hj.cet6.ui.LoginActivity;
import com.hj.cet6.ui.RegisterActivity;

/**
 * 注册按钮：打开注册界面，注册成功后带回 "userName"（请求码 1）
 */
public class RegisterClickListener implements View.OnClickListener {
	private final LoginActivity activity;

	public RegisterClickListener(LoginActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.startActivityForResult(new Intent(activity, RegisterActivity.class), 1);
	}
}
