/*
 * Timer task that asks the given InputMethodManager, with no flags, to show the keyboard for the
 * username field. It runs on the timer's own thread.
 */
package common;

import android.view.inputmethod.InputMethodManager;

import com.hj.cet6.ui.LoginActivity;

import java.util.TimerTask;

/**
 * 延时弹出软键盘，输入用户名
 */
public class ShowKeyboardTask extends TimerTask {
	private final LoginActivity activity;
	private final InputMethodManager imm;

	public ShowKeyboardTask(LoginActivity activity, InputMethodManager imm) {
		this.activity = activity;
		this.imm = imm;
	}

	@Override
	public void run() {
		imm.showSoftInput(LoginActivity.getUsernameInput(activity), 0);
	}
}
