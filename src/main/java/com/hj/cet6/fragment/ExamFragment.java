package com.hj.cet6.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 练习分页：文件中 "---" 一行之前是题目，之后是答案；点“查看答案”显示答案
 */
public class ExamFragment extends TextFragment {

	@Override
	protected View createContent(String text) {
		String[] parts = text.trim().split("\\s*\\n---\\s*\\n", 2);
		LinearLayout layout = new LinearLayout(getActivity());
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.addView(createTextView(parts[0]));
		final TextView answers = createTextView(parts.length > 1 ? parts[1] : "");
		answers.setVisibility(View.GONE);
		Button button = new Button(getActivity());
		button.setText("查看答案");
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				answers.setVisibility(View.VISIBLE);
			}
		});
		layout.addView(button);
		layout.addView(answers);
		return layout;
	}
}
