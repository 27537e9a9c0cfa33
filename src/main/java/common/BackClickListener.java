/*
 * Click listener that finishes the activity it was built with, whichever view was clicked.
 */
package common;

import android.app.Activity;
import android.view.View;

/**
 * 返回按钮：关闭当前界面
 */
public class BackClickListener implements View.OnClickListener {
	private final Activity activity;

	public BackClickListener(Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
