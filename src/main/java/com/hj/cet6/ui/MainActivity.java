package com.hj.cet6.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.hj.cet6.R;

import java.util.ArrayList;
import java.util.List;

import app.push.ContentRepository;
import common.LoginCallback;
import common.UserPrefs;

/**
 * 主界面：书中的各个主题
 */
public class MainActivity extends BaseActivity {
	private List<String[]> topics;
	private Button loginButton;// 登录入口，显示登录的用户

	/** 登录入口：查询登录状态（密码登录、自动登录或未登录），点击打开登录界面 */
	private void initLoginEntry() {
		loginButton = (Button) findViewById(R.id.btnMainLogin);
		loginButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivityForResult(new Intent(MainActivity.this, LoginActivity.class), 0);
			}
		});
		int type = UserPrefs.isRemembered(this) ? 1 : UserPrefs.isAutoLogin(this) ? 2 : 0;
		new LoginActivity().new LoginStateTask(new LoginCallback() {
			@Override
			public void onResult(int result) {
				showLogin(result);
			}
		}, this).execute(type);
	}

	private void showLogin(int result) {
		loginButton.setText(result == LoginActivity.LOGIN_SUCCESS
				? getString(R.string.logged_in, UserPrefs.getLastUsername(this)) : getString(R.string.login));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (data != null) {
			showLogin(data.getIntExtra("result", LoginActivity.LOGIN_ERROR));
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		app.push.ResponseParser.startIfSupported(this);
		setContentView(R.layout.activity_main);
		initLoginEntry();
		topics = new ContentRepository(this).getBookTopics(this);
		List<String> titles = new ArrayList<String>();
		for (String[] topic : topics) {
			titles.add(topic[2]);
		}
		((TextView) findViewById(R.id.tvBookTitle)).setText("主题（" + titles.size() + "）");
		ListView listView = (ListView) findViewById(R.id.lvTopics);
		listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, titles));
		listView.setOnItemClickListener(new TopicClickListener());
	}

	/** 打开主题的课文：topicId 从1开始，firstTopicId 为书中第一个主题的id */
	private class TopicClickListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			Intent intent = new Intent(MainActivity.this, ContentActivity.class);
			intent.putExtra("bookId", Integer.parseInt(topics.get(position)[0]));
			intent.putExtra("topicId", position + 1);
			intent.putExtra("firstTopicId", Integer.parseInt(topics.get(0)[1]));
			intent.putExtra("topicSize", topics.size());
			startActivity(intent);
		}
	}
}
