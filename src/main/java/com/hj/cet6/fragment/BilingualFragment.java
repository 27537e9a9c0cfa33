package com.hj.cet6.fragment;

import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;

/**
 * 双语分页：英文一行、中文一行，中文行用另一种颜色
 */
public class BilingualFragment extends TextFragment {

	@Override
	protected View createContent(String text) {
		SpannableStringBuilder builder = new SpannableStringBuilder();
		String[] lines = text.split("\r?\n");
		for (int i = 0; i < lines.length; i++) {
			int start = builder.length();
			builder.append(lines[i]).append(i < lines.length - 1 ? "\n" : "");
			if (i % 2 == 1) {
				builder.setSpan(new ForegroundColorSpan(Color.rgb(0x99, 0xcc, 0xff)), start, builder.length(),
						Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		}
		return createTextView(builder);
	}
}
