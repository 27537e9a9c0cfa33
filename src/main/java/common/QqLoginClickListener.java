/*
 * Click listener that builds a fresh TencentAuthHelper from the app ID constant, stores it in the
 * activity's field and starts login with a new QqAuthListener.
 */
package common;

import android.view.View;

import com.hj.cet6.ui.LoginActivity;

/**
 * QQ 登录按钮：QQ 授权，结果交给 LoginActivity.QqAuthListener
 */
public class QqLoginClickListener implements View.OnClickListener {
	private static final String QQ_APP_ID = "YOUR_QQ_APP_ID";// qq应用id
	private final LoginActivity activity;

	public QqLoginClickListener(LoginActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// Each click replaces any helper stored by an earlier click.
		activity.tencentAuthHelper = new TencentAuthHelper(QQ_APP_ID, activity);
		activity.tencentAuthHelper.login(activity.new QqAuthListener());
	}
}
