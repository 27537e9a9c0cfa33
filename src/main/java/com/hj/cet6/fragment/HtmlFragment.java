package com.hj.cet6.fragment;

import android.text.Html;
import android.view.View;

/**
 * 讲解分页：显示 html 文件
 */
public class HtmlFragment extends TextFragment {

	@Override
	protected View createContent(String text) {
		return createTextView(Html.fromHtml(text));
	}
}
