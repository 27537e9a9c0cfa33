package com.hj.cet6.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import app.push.ContentLoader;
import app.push.PlayerSettings;
import app.push.TopicItem;

/**
 * 课文分页：显示分页的文字（参数 xmlFragment 分页、article 加载的课文、whichFragment 分页索引），用设置的字号
 */
public class TextFragment extends Fragment {
	protected TopicItem item;
	protected ScrollView scrollView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		item = (TopicItem) getArguments().getSerializable("xmlFragment");
		ContentLoader loader = (ContentLoader) getArguments().getSerializable("article");
		scrollView = new ScrollView(getActivity());
		scrollView.addView(createContent(loader.getText(getArguments().getInt("whichFragment"))));
		return scrollView;
	}

	protected View createContent(String text) {
		return createTextView(text);
	}

	protected TextView createTextView(CharSequence text) {
		TextView textView = new TextView(getActivity());
		textView.setText(text);
		textView.setTextSize(PlayerSettings.fontSize);
		textView.setPadding(12, 6, 12, 6);
		return textView;
	}
}
