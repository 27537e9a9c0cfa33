package com.hj.cet6.ui;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.hj.cet6.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import common.HttpClient;
import common.PasswordEncoder;

/**
 * 绑定：把已有帐号绑定到第三方帐号（extras "plat" 和授权 "json"），成功后带回 "uname" 和 "uid"
 */
public class BindActivity extends BaseActivity {
	private EditText usernameInput;
	private EditText passwordInput;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_account);
		usernameInput = (EditText) findViewById(R.id.etAccountName);
		passwordInput = (EditText) findViewById(R.id.etAccountPwd);
		Button submit = (Button) findViewById(R.id.btnAccountSubmit);
		submit.setText(R.string.bind);
		submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new BindTask().execute(usernameInput.getText().toString().trim(), passwordInput.getText().toString().trim());
			}
		});
	}

	/** 绑定任务：返回服务器的应答，出错时为 null */
	private class BindTask extends AsyncTask<String, Void, JSONObject> {

		@Override
		protected JSONObject doInBackground(String... params) {
			try {
				String plat = getIntent().getStringExtra("plat");
				JSONObject auth = new JSONObject(getIntent().getStringExtra("json"));
				Map<String, String> form = new HashMap<String, String>();
				form.put("plat", plat);
				form.put("openid", auth.optString("qq".equals(plat) ? "openid" : "uid"));// 第三方用户id
				form.put("access_token", auth.optString("access_token"));
				form.put("loginname", params[0]);
				form.put("password", PasswordEncoder.encode(params[1]));
				return new JSONObject(HttpClient.post("https://app.company.example/outapp/handle/bind.ashx", form, null, null));
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			if (result == null) {
				Toast.makeText(BindActivity.this, R.string.network_error, Toast.LENGTH_SHORT).show();
			} else if (result.optInt("ret", -1) != 0) {
				Toast.makeText(BindActivity.this, R.string.bind_failure, Toast.LENGTH_SHORT).show();
			} else {
				JSONObject data = result.optJSONObject("data");
				setResult(LoginActivity.LOGIN_SUCCESS, new Intent().putExtra("uname", data.optString("uname"))
						.putExtra("uid", data.optString("uid")));
				finish();
			}
		}
	}
}
