/*
 * Text watcher on the username field that sets LoginActivity's clear button's visibility after
 * each edit; only afterTextChanged acts.
 */
package common;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.hj.cet6.ui.LoginActivity;

/**
 * 用户名有内容时才显示清除按钮
 */
public class UsernameTextWatcher implements TextWatcher {
	private final LoginActivity activity;

	public UsernameTextWatcher(LoginActivity activity) {
		this.activity = activity;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		// INVISIBLE keeps the button's layout space, so the input's surroundings do not shift as
		// the button appears and disappears.
		LoginActivity.getClearButton(activity).setVisibility(s.length() > 0 ? View.VISIBLE : View.INVISIBLE);
	}
}
