package com.hj.cet6.ui;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.hj.cet6.R;

import java.util.ArrayList;
import java.util.List;

import app.push.ContentRepository;

/**
 * 主界面：书中的各个主题
 */
public class MainActivity extends BaseActivity {
	private List<String[]> topics;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		app.push.ResponseParser.startIfSupported(this);
		setContentView(R.layout.activity_main);
		topics = new ContentRepository(this).getBookTopics(this);
		List<String> titles = new ArrayList<String>();
		for (String[] topic : topics) {
			titles.add(topic[2]);
		}
		((TextView) findViewById(R.id.tvBookTitle)).setText("主题（" + titles.size() + "）");
		ListView listView = (ListView) findViewById(R.id.lvTopics);
		listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, titles));
	}
}
