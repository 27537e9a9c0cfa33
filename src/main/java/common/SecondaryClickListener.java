/*
 * Click listener that opens the username field's drop-down only when LoginActivity returns a
 * saved-username string.
 */
package common;

import android.view.View;

import com.hj.cet6.ui.LoginActivity;

/**
 * 显示保存过的用户名下拉列表
 */
public class SecondaryClickListener implements View.OnClickListener {
	private final LoginActivity activity;

	public SecondaryClickListener(LoginActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		String names = LoginActivity.getSavedUsernamesRaw(activity);
		// Both null and the empty string count as no saved names, so no empty drop-down is shown.
		if (names != null && !"".equals(names)) {
			LoginActivity.getUsernameInput(activity).showDropDown();
		}
	}
}
