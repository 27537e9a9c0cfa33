package com.hj.cet6.ui;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.hj.cet6.R;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import common.HttpClient;
import common.PasswordEncoder;

/**
 * 注册：在帐号服务器注册用户名和密码，成功后把 "userName" 带回登录界面
 */
public class RegisterActivity extends BaseActivity {
	private EditText usernameInput;
	private EditText passwordInput;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_account);
		usernameInput = (EditText) findViewById(R.id.etAccountName);
		passwordInput = (EditText) findViewById(R.id.etAccountPwd);
		Button submit = (Button) findViewById(R.id.btnAccountSubmit);
		submit.setText(R.string.register);
		submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new RegisterTask().execute(usernameInput.getText().toString().trim(), passwordInput.getText().toString().trim());
			}
		});
	}

	/** 注册任务：1=成功、0=用户名已被使用或为空、-1=网络错误 */
	private class RegisterTask extends AsyncTask<String, Void, Integer> {
		private String username;

		@Override
		protected Integer doInBackground(String... params) {
			username = params[0];
			try {
				Map<String, String> form = new HashMap<String, String>();
				form.put("loginname", params[0]);
				form.put("password", params[1].isEmpty() ? "" : PasswordEncoder.encode(params[1]));
				return new JSONObject(HttpClient.post("https://pass.company.example/signup/api/register.aspx", form, null, null)).getInt("Success");
			} catch (Exception e) {
				e.printStackTrace();
				return LoginActivity.LOGIN_ERROR;
			}
		}

		@Override
		protected void onPostExecute(Integer result) {
			if (result == LoginActivity.LOGIN_SUCCESS) {
				Toast.makeText(RegisterActivity.this, R.string.register_success, Toast.LENGTH_SHORT).show();
				setResult(LoginActivity.LOGIN_SUCCESS, new Intent().putExtra("userName", URLEncoder.encode(username)));
				finish();
			} else {
				Toast.makeText(RegisterActivity.this, result == LoginActivity.LOGIN_FAILURE ? R.string.register_failure
						: R.string.network_error, Toast.LENGTH_SHORT).show();
			}
		}
	}
}
