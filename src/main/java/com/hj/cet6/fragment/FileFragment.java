package com.hj.cet6.fragment;

import android.graphics.Typeface;
import android.view.View;
import android.widget.TextView;

/**
 * 文件分页（如词汇表）：按原样的列显示文件
 */
public class FileFragment extends TextFragment {

	@Override
	protected View createContent(String text) {
		TextView textView = createTextView(text);
		textView.setTypeface(Typeface.MONOSPACE);
		return textView;
	}
}
