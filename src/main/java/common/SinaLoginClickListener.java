/*
 * Click listener that starts Weibo single sign-on. It stores on the activity a new AuthSession
 * built from the app key and callback URL. It then builds an SsoAuthHelper from that stored
 * session and authorizes with a new SinaAuthListener.
 */
package common;

import android.view.View;

import com.hj.cet6.ui.LoginActivity;

/**
 * 新浪微博登录按钮：微博授权，结果交给 LoginActivity.SinaAuthListener
 */
public class SinaLoginClickListener implements View.OnClickListener {
	private static final String SINA_APP_KEY = "YOUR_SINA_APP_KEY";// 新浪应用key
	private static final String HOME_PAGE_URL = "http://www.company.example";// 新浪微博回调URL
	private final LoginActivity activity;

	public SinaLoginClickListener(LoginActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		LoginActivity.setPendingAuth(activity, new AuthSession(SINA_APP_KEY, HOME_PAGE_URL));
		// This reads back the session set on the line above, so the two calls must keep this
		// order; swapped, the helper would get whatever session was stored before.
		activity.ssoAuthHelper = new SsoAuthHelper(activity, LoginActivity.getPendingAuth(activity));
		activity.ssoAuthHelper.authorize(activity.new SinaAuthListener());
	}
}
