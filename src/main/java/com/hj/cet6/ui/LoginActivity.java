/*
 * Login screen with three ways in: username and password, QQ authorization, and Sina
 * authorization. The form keeps its trimmed values and a validation message in fields that outside
 * listener classes read through static accessors. PasswordLoginTask posts the credentials with the
 * password encoded and reports the uid or a sentinel. The QQ and Sina callbacks hand the
 * authorization JSON to ThirdPartyLoginTask, which either saves the login or opens BindActivity
 * with request code 3. Each outcome flows into the static loginResult, which finishWithResult
 * returns to the caller and then resets. LoginStateTask lets other screens query the state through
 * a callback.
 */
package com.hj.cet6.ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.InputType;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.hj.cet6.R;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.Timer;

import common.AnalyticsHelper;
import common.AuthSession;
import common.BackClickListener;
import common.ClearPasswordClickListener;
import common.ClearUsernameClickListener;
import common.DrawableUtil;
import common.HttpClient;
import common.LinkSpan;
import common.LoginCallback;
import common.LoginClickListener;
import common.PasswordEncoder;
import common.PasswordKeyListener;
import common.PasswordTextWatcher;
import common.QqAuthCallback;
import common.QqLoginClickListener;
import common.QqUiError;
import common.RegisterClickListener;
import common.SecondaryClickListener;
import common.ShowKeyboardTask;
import common.SinaAuthCallback;
import common.SinaAuthError;
import common.SinaAuthException;
import common.SinaLoginClickListener;
import common.SsoAuthHelper;
import common.TencentAuthHelper;
import common.UserPrefs;
import common.UsernameKeyListener;
import common.UsernameTextWatcher;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登陆
 */
public class LoginActivity extends FragmentActivity {
	/** 密码登录 */
	public static final String TYPE_PASSWORD_LOGIN = "1";
	/** 自动登录 */
	public static final String TYPE_AUTO_LOGIN = "2";
	/** 登录成功的常量值 */
	public static final int LOGIN_SUCCESS = 1;
	/** 登录失败的常量值 */
	public static final int LOGIN_FAILURE = 0;
	/** 登录时发生错误的常量值 */
	public static final int LOGIN_ERROR = -1;
	/** 登录结果 1=成功、0=用户名和密码不匹配、-1=错误 */
	public static int loginResult = LOGIN_ERROR;
	/**
	 * Public so outside listener classes can set them; onActivityResult forwards results to
	 * whichever is non-null.
	 */
	public SsoAuthHelper ssoAuthHelper;
	public TencentAuthHelper tencentAuthHelper;
	private static final String QQ_APP_ID = "YOUR_QQ_APP_ID";// qq应用id
	private static final String SINA_APP_KEY = "YOUR_SINA_APP_KEY";// 新浪应用key
	private static final String HOME_PAGE_URL = "http://www.company.example";// 新浪微博回调URL

	private AutoCompleteTextView usernameInput;
	private EditText passwordInput;
	private Button registerButton;
	private Button loginButton;
	private CheckBox rememberCheckBox;// 记住我状态
	private TextView forgetPasswordText;

	/**
	 * Read and written through getPendingAuth and setPendingAuth.
	 */
	private AuthSession pendingAuth;// 通用授权session暂存
	/**
	 * Assigned only when a check fails, so after a passing validation it still holds the previous
	 * message.
	 */
	private String validationMessage;// 登录表单校验信息

	private ImageButton qqLoginButton;// qq登录按钮
	private ImageButton sinaLoginButton;// 新浪微博登录按钮
	/** 输入的帐号的值 */
	private String usernameValue;
	/** 输入的密码的值 */
	private String passwordValue;
	private Button clearButton;// 清除用户名按钮
	private Button clearPasswordButton;// 清除密码按钮
	private ProgressDialog progressDialog;

	/**
	 * Stays null until loadSavedUsernames finds a non-empty stored list.
	 */
	private String[] savedUsernames = null;// 保存的用户名列表
	private String savedUsernamesRaw = null;// 已经存储的用户名字符串

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);

		initViews();
		bindListeners();

		// Pre-fills the form from saved preferences; setSelection moves the cursor to the end of
		// the name.
		usernameInput.setText(UserPrefs.getLastUsername(this));
		usernameInput.setSelection(usernameInput.length());

		passwordInput.setText(UserPrefs.getSavedPassword(this));
		rememberCheckBox.setChecked(UserPrefs.isRemembered(this));
		
		usernameInput.setInputType(InputType.TYPE_TEXT_FLAG_MULTI_LINE);
		InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
		
		ShowKeyboardTask showKeyboard = new ShowKeyboardTask(this, imm);
		// The keyboard task runs once, 500 ms later, on a Timer background thread.
		new Timer().schedule(showKeyboard, 500);

		loadSavedUsernames();// 加载存储的用户名列表
		
		initBackButton();//初始化返回按钮
	}

	@Override
	protected void onPause() {
		// progressDialog is created in initViews, so it exists here; dismissing it hides any
		// dialog a running task left showing.
		progressDialog.dismiss();
		super.onPause();
		AnalyticsHelper.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		AnalyticsHelper.onResume(this);
	}

	@Override
	protected void onDestroy() {
		progressDialog.dismiss();
		super.onDestroy();
	}

	private void initViews() {
		usernameInput = (AutoCompleteTextView) findViewById(R.id.etLoginUsername);
		usernameInput.setThreshold(1);// 填写一个字符就可以联想,默认2.
		
		passwordInput = (EditText) findViewById(R.id.etPwd);
		registerButton = (Button) findViewById(R.id.btnRegist);

		loginButton = (Button) findViewById(R.id.btnLogin);
		clearPasswordButton = (Button) findViewById(R.id.btnClearPwd);
		clearButton = (Button) findViewById(R.id.btnClear);
		rememberCheckBox = (CheckBox) findViewById(R.id.login_remember_info);


		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage("正在登录，请稍候");
		progressDialog.setIndeterminate(true);

		forgetPasswordText = (TextView) findViewById(R.id.tvForgetPWD);
		SpannableString spanText = new SpannableString("忘记密码了？");
		// The link span covers the whole text; LinkMovementMethod is needed so that taps reach the
		// span.
		spanText.setSpan(new LinkSpan("http://pass.company.example/uc/getpwd",this), 0,
				spanText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		forgetPasswordText.setText(spanText);
		forgetPasswordText.setMovementMethod(LinkMovementMethod.getInstance());

		qqLoginButton = (ImageButton) findViewById(R.id.logQQ);// qq登录按钮
		sinaLoginButton = (ImageButton) findViewById(R.id.logSina);// 新浪微博登录按钮
	}

	/**
	 * 加载本地保存的用户名列表
	 */
	public void loadSavedUsernames() {
		// The stored value is comma-separated. For example, "amy,bob" becomes ["amy","bob"], and
		// "amy," becomes ["amy"] because split drops trailing empty strings. When the value is
		// null or empty, no adapter is attached.
		savedUsernamesRaw = UserPrefs.getSavedUsernames(this);
		if (savedUsernamesRaw == null || "".equals(savedUsernamesRaw))
			return;
		if (savedUsernamesRaw.indexOf(",") == -1) {// 只有一个用户名
			savedUsernames = new String[1];
			savedUsernames[0] = savedUsernamesRaw;
		} else
			savedUsernames = savedUsernamesRaw.split(",");
		ArrayAdapter<String> autoAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_dropdown_item_1line, savedUsernames);
		usernameInput.setThreshold(1);
		usernameInput.setAdapter(autoAdapter);

	}
	
	private void initBackButton() {
		Button backButton = (Button) findViewById(R.id.lessonlist_back);
		// The selector switches between the two back images according to the button state.
		backButton.setBackgroundDrawable(DrawableUtil.getSelector(this, R.drawable.go_back, R.drawable.go_back2));
		
		backButton.setOnClickListener(new BackClickListener(this));
	}

	private void bindListeners() {
		// The listener fields are set by field initializers, which run before onCreate, so they
		// are non-null here.
		registerButton.setOnClickListener(registerClickListener);
		loginButton.setOnClickListener(loginClickListener);

		usernameInput.setOnKeyListener(new UsernameKeyListener(this));
		passwordInput.setOnKeyListener(new PasswordKeyListener(this));

		clearPasswordButton.setOnClickListener(new ClearPasswordClickListener(this));
		clearButton.setOnClickListener(new ClearUsernameClickListener(this));

		usernameInput.addTextChangedListener(new UsernameTextWatcher(this));

		passwordInput.addTextChangedListener(new PasswordTextWatcher(this));

		qqLoginButton.setOnClickListener(new QqLoginClickListener(this));

		sinaLoginButton.setOnClickListener(new SinaLoginClickListener(this));
	}

	/**
	 * 注册按钮点击监听
	 */
	View.OnClickListener registerClickListener = new RegisterClickListener(this);

	View.OnClickListener secondaryClickListener = new SecondaryClickListener(this);

	/**
	 * 登录按钮点击监听
	 */
	View.OnClickListener loginClickListener = new LoginClickListener(this);

	/** 处理返回键 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back returns the current loginResult to the caller, and the event still goes on to the
		// default handling.
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:// 点击手机自带Back键
			finishWithResult();
			break;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 使用用户名和密码登录
	 * 
	 * @return 登录成功返回uid，用户名和密码不匹配返回"0"，出错返回"-1"
	 */
	public String requestLogin(String username, String password) {
		// Runs a blocking network call, so it is only reached from background task methods. The
		// password is encoded before posting. A Success of 1 yields Result.uid, any other value
		// yields "0", and any exception (network, parse or missing key) yields "-1". It also sets
		// the static loginResult, which LoginStateTask reads back.
		String ssoUid = null;
		try {
			Map<String, String> params = new HashMap<String, String>();
			params.put("loginname", username);
			params.put("password", PasswordEncoder.encode(password));
			String resultJson = HttpClient.post("https://pass.company.example/signup/api/login.aspx", params, null, null);

			JSONObject jobj = new JSONObject(resultJson);
			if (jobj.getInt("Success") == 1) {
				ssoUid = jobj.getJSONObject("Result").getString("uid");
				loginResult = LoginActivity.LOGIN_SUCCESS;
			} else {
				loginResult = LoginActivity.LOGIN_FAILURE;
				ssoUid = String.valueOf(LOGIN_FAILURE);
			}
		} catch (Exception e) {
			e.printStackTrace();
			loginResult = LoginActivity.LOGIN_ERROR;
			ssoUid = String.valueOf(LOGIN_ERROR);
		}
		return ssoUid;
	}

	/**
	 * 返回请求页，同时把登录的结果传递给请求页
	 */
	public void finishWithResult() {
		// The outcome travels in the "result" extra; the result code is LOGIN_SUCCESS either way.
		// loginResult is reset afterwards so the next use starts at error.
		Intent i = new Intent();
		i.putExtra("result", loginResult);
		setResult(LoginActivity.LOGIN_SUCCESS, i);
		finish();
		loginResult = LOGIN_ERROR;// 重置登录结果
	}

	/**
	 * 检查UI上填写的帐号密码最基本的是否有效
	 * 
	 * @return
	 */
	private boolean validateInput() {
		// Checks run in this order: empty name, empty password, name length, password length.
		// Values are trimmed first, so a 61-character name fails with username_format.
		usernameValue = usernameInput.getText().toString().trim();
		passwordValue = passwordInput.getText().toString().trim();

		if (usernameValue == null || "".equals(usernameValue.trim())) {
			validationMessage = getString(R.string.username_bank);
			return false;
		}
		if (passwordValue == null || "".equals(passwordValue.trim())) {
			validationMessage = getString(R.string.userpwd_bank);
			return false;
		}
		if (usernameValue.length() > 60 || usernameValue.length() <= 0) {
			validationMessage = getString(R.string.username_format);
			return false;
		}
		if (passwordValue.length() > 60 || passwordValue.length() <= 0) {
			validationMessage = getString(R.string.userpwd_format);
			return false;
		}
		return true;
	}

	public static AuthSession getPendingAuth(LoginActivity instance) {
		return instance.pendingAuth;
	}

	public static boolean checkInput(LoginActivity instance) {
		return instance.validateInput();
	}

	public static String getValidationMessage(LoginActivity instance) {
		return instance.validationMessage;
	}

	public static String getSavedUsernamesRaw(LoginActivity instance) {
		return instance.savedUsernamesRaw;
	}

	public static AutoCompleteTextView getUsernameInput(LoginActivity instance) {
		return instance.usernameInput;
	}

	public static AuthSession setPendingAuth(LoginActivity instance, AuthSession pendingAuth) {
		instance.pendingAuth = pendingAuth;
		return pendingAuth;
	}

	public static EditText getPasswordInput(LoginActivity instance) {
		return instance.passwordInput;
	}

	public static Button getLoginButton(LoginActivity instance) {
		return instance.loginButton;
	}

	public static Button getClearButton(LoginActivity instance) {
		return instance.clearButton;
	}

	public static String getUsernameValue(LoginActivity instance) {
		return instance.usernameValue;
	}

	public static Button getClearPasswordButton(LoginActivity instance) {
		return instance.clearPasswordButton;
	}

	public static String getPasswordValue(LoginActivity instance) {
		return instance.passwordValue;
	}

	/**
	 * 密码登录任务
	 * 
	 */
	public class PasswordLoginTask extends AsyncTask<String, Void, String> {
		/**
		 * Expects params[0] to be the username and params[1] to be the password.
		 */
		@Override
		protected void onPreExecute() {
			progressDialog.show();
		}

		@Override
		protected String doInBackground(String... params) {
			return loginWithPassword(params);
		}

		protected String loginWithPassword(String... params) {
			return requestLogin(params[0], params[1]);
		}

		@Override
		protected void onPostExecute(String ssoUid) {
			onPasswordLoginResult(ssoUid);
		}

		protected void onPasswordLoginResult(String ssoUid) {
			progressDialog.dismiss();
			// "0" and "-1" are the failure and error sentinels; any other string is treated as the
			// uid. The saved username and password come from the fields filled by validateInput,
			// not from the task params.
			if (String.valueOf(LOGIN_FAILURE).equals(ssoUid)) {
				Toast.makeText(LoginActivity.this, "用户名和密码不匹配", Toast.LENGTH_SHORT).show();
			} else if (String.valueOf(LOGIN_ERROR).equals(ssoUid)) {
				Toast.makeText(LoginActivity.this, "网络连接失败", Toast.LENGTH_SHORT).show();
			} else {
				UserPrefs.saveLogin(getUsernameValue(LoginActivity.this),
						ssoUid,
						getPasswordValue(LoginActivity.this),
						rememberCheckBox.isChecked(),
						LoginActivity.this);
				Toast.makeText(LoginActivity.this, "登录成功", Toast.LENGTH_SHORT).show();
				finishWithResult();
			}

		}
	}

	/**
	 * 查询登录状态任务
	 * 
	 */
	public class LoginStateTask extends AsyncTask<Integer, Void, String> {
		/**
		 * Receives the final integer state on the UI thread in onPostExecute.
		 */
		private LoginCallback callback;
		private Context context;

		public LoginStateTask(LoginCallback callback, Context context) {
			this.callback = callback;
			this.context = context;
		}

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected String doInBackground(Integer... params) {
			return resolveLoginState(params);
		}

		protected String resolveLoginState(Integer... params) {
			String state = null;
			// 判断登录状态：密码登录，自动登录，未登录
			if (TYPE_PASSWORD_LOGIN.equals(String.valueOf(params[0]))) {
				requestLogin(UserPrefs.getLastUsername(context), UserPrefs.getSavedPassword(context));
				state = String.valueOf(loginResult);
			} else if (TYPE_AUTO_LOGIN.equals(String.valueOf(params[0]))) {
				if (UserPrefs.isAutoLogin(context)) {
					state = String.valueOf(LOGIN_SUCCESS);
				} else {
					state = String.valueOf(LOGIN_FAILURE);
				}
			} else {
				state = String.valueOf(LOGIN_ERROR);
			}
			return state;
		}

		@Override
		protected void onPostExecute(String state) {
			applyLoginState(state);
		}

		protected void applyLoginState(String state) {
			// The static loginResult is updated before the callback, so code inside the callback
			// sees the same value.
			loginResult = Integer.parseInt(state);
			callback.onResult(loginResult);
		}
	}

	/**
	 * 第三方登录任务
	 * 
	 */
	public class ThirdPartyLoginTask extends AsyncTask<String, Void, Integer> {
		/**
		 * Task codes differ from server codes: a server ret of 0 maps to RESULT_SUCCESS (1), any
		 * nonzero ret maps to RESULT_NEED_BIND (0), and an exception gives 999.
		 */
		public final int RESULT_SUCCESS = 1;// 登录成功
		public final int RESULT_NEED_BIND = 0;// 需要绑定
		private String uid = "";
		private String username = "";
		private String platform = "";
		private String authJson = "";

		@Override
		protected void onPreExecute() {
			progressDialog.show();
		}

		@Override
		protected Integer doInBackground(String... params) {
			return requestThirdPartyLogin(params);
		}

		@Override
		protected void onPostExecute(Integer ret) {
			onThirdPartyLoginResult(ret);
		}

		protected Integer requestThirdPartyLogin(String... params) {
			// Params are the platform name, the authorization JSON and the platform user id;
			// optString sends "" when the JSON has no access_token.
			int ret = 0;
			String resultJson = "";
			try {
				Map<String, String> urlParams = new HashMap<String, String>();
				platform = params[0];// 第三方平台名称
				authJson = params[1];
				urlParams.put("plat", platform);
				urlParams.put("uid", params[2]);// 用户id
				urlParams.put("access_token", new JSONObject(authJson).optString("access_token"));// 证明是该用户的授权

				resultJson = HttpClient.post("https://app.company.example/outapp/handle/mobile.ashx", urlParams, null, null);
				System.out.println("##" + resultJson);
				JSONObject jobj = new JSONObject(resultJson);
				ret = jobj.getInt("ret");
				if (ret == 0) {// 登录成功，取到uid
					JSONObject jobjData = jobj.getJSONObject("data");
					uid = String.valueOf(jobjData.getInt("uid"));
					username = jobjData.getString("uname");

					return RESULT_SUCCESS;
				} else {// 第三方用户未注册，需要注册或者绑定
					ret = RESULT_NEED_BIND;// 需要绑定
				}
			} catch (Exception e) {
				e.printStackTrace();
				ret = 999;// 出错
			}
			return ret;

		}

		protected void onThirdPartyLoginResult(Integer ret) {
			progressDialog.dismiss();
			// A needed binding opens BindActivity with request code 3, and onActivityResult
			// completes that login. Any other code, such as 999, only shows an error toast.
			if (ret == RESULT_SUCCESS) {
				// 保存登录信息
				UserPrefs.saveLogin(username, uid, "", false, LoginActivity.this);
				loginResult = LoginActivity.LOGIN_SUCCESS;
				finishWithResult();
			} else if (ret == RESULT_NEED_BIND) {
				Intent intent = new Intent(LoginActivity.this, BindActivity.class);
				intent.putExtra("plat", platform);// 第三方名称
				intent.putExtra("json", authJson);// 授权json 包
				startActivityForResult(intent, 3);
			} else {
				Toast.makeText(LoginActivity.this, "出错，稍后重试", Toast.LENGTH_SHORT).show();
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// When ssoAuthHelper exists and does not consume the result, a request-code-2 result with
		// data is shared as a picked picture and the method returns. Otherwise, including when the
		// helper consumed it, the checks below run.
		if (ssoAuthHelper != null && !ssoAuthHelper.handleActivityResult(requestCode, resultCode, intent)) {
			try {
				if (intent != null && requestCode == 2) {
					Uri selectedImage = intent.getData();
					sharePicture(selectedImage);
				}
			} catch (Exception e) {
				// 忽略异常，无需提示用户
			}
			return;
		}
		// Request code 1 carries a URL-encoded userName; it is decoded into the field and the
		// password is cleared.
		if (resultCode == LOGIN_SUCCESS && requestCode == 1) {
			String userName = intent.getStringExtra("userName");
			usernameInput.setText(URLDecoder.decode(userName));
			passwordInput.setText("");
		} else if (resultCode == LOGIN_SUCCESS && requestCode == 3) {
			// 绑定登录
			UserPrefs.saveLogin(intent.getStringExtra("uname"),
					intent.getStringExtra("uid"), "", false, this);
			loginResult = LoginActivity.LOGIN_SUCCESS;
			finishWithResult();
		} else if (tencentAuthHelper != null) {
			// Results that match none of the branches above go to the QQ helper when it is set.
			tencentAuthHelper.handleActivityResult(requestCode, resultCode, intent);
		}
	}

	/**
	 * 分享图片
	 * 
	 * @param uri
	 *            图片的URI
	 */
	private void sharePicture(Uri uri) {
		Bundle share = new Bundle();
		// The picture is passed to ssoAuthHelper as a URI string under the "picture" key.
		share.putString("picture", uri.toString());
		ssoAuthHelper.share(this, share);
	}

	/**
	 * QQ授权的回调
	 * 
	 */
	public class QqAuthListener implements QqAuthCallback {

		@Override
		public void onComplete(JSONObject values) {
			String openId = "";
			String expiresIn = "";
			String accessToken = "";
			// The keys are read in order. If one is missing, the exception leaves it and the keys
			// after it as "", for example all three when openid is absent. The token is still
			// saved and the login task still runs.
			try {
				openId = values.getString("openid");
				expiresIn = values.getString("expires_in");
				accessToken = values.getString("access_token");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			UserPrefs.saveOauthToken(openId,
					expiresIn,
					accessToken, LoginActivity.this);

			new ThirdPartyLoginTask().execute("qq", values.toString(), openId);
		}

		@Override
		public void onError(QqUiError error) {
			Toast.makeText(LoginActivity.this, "qq授权失败" + error.toString(), Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onCancel() {
			Toast.makeText(LoginActivity.this, "qq授权失败", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Sina授权的回调
	 * 
	 */
	public class SinaAuthListener implements SinaAuthCallback {

		@Override
		public void onComplete(Bundle values) {
			// Hides the soft keyboard before the login task shows its progress dialog.
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			String openId = values.getString("uid");
			// token expires_in,并记录
			UserPrefs.saveOauthToken(openId,
					values.getString("expires_in"),
					values.getString("access_token"), LoginActivity.this);
			// 将授权信息转换为json
			Set<String> sets = values.keySet();
			JSONObject json = new JSONObject();
			for (String key : sets) {
				try {
					json.put(key, values.getString(key));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			new ThirdPartyLoginTask().execute("sina", json.toString(), openId);
		}

		@Override
		public void onCancel() {
			Toast.makeText(LoginActivity.this, "取消", Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onError(SinaAuthError e) {
			Toast.makeText(LoginActivity.this, "error", Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onException(SinaAuthException e) {
			Toast.makeText(LoginActivity.this, "exception", Toast.LENGTH_SHORT).show();
		}
	}
}
