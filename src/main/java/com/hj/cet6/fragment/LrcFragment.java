package com.hj.cet6.fragment;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hj.cet6.ui.ContentActivity;

import java.util.List;

import app.push.ContentLoader;

/**
 * 歌词分页：每句一行，当前句高亮（选中）；点一句跳到它播放
 */
public class LrcFragment extends TextFragment {
	private TextView[] lineViews;

	@Override
	protected View createContent(String text) {
		List<ContentLoader.LrcLine> lines = ContentLoader.parseLrc(text);
		LinearLayout layout = new LinearLayout(getActivity());
		layout.setOrientation(LinearLayout.VERTICAL);
		ColorStateList colors = new ColorStateList(new int[][]{{android.R.attr.state_selected}, {}},
				new int[]{Color.YELLOW, Color.LTGRAY});
		lineViews = new TextView[lines.size()];
		for (int i = 0; i < lineViews.length; i++) {
			final int line = i;
			lineViews[i] = createTextView(lines.get(i).getText());
			lineViews[i].setTextColor(colors);
			lineViews[i].setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					((ContentActivity) getActivity()).seekToLine(line);
				}
			});
			layout.addView(lineViews[i]);
		}
		return layout;
	}

	/**
	 * 高亮第 line 句并滚动：mode 1 滚到它上面留两句，2 滚到顶部，3 滚到底部（最后一句）
	 */
	public void scrollTo(int line, int mode) {
		if (lineViews == null || line >= lineViews.length) {
			return;
		}
		for (int i = 0; i < lineViews.length; i++) {
			lineViews[i].setSelected(i == line);
		}
		if (mode == 1) {
			scrollView.smoothScrollTo(0, lineViews[line - 2].getTop());
		} else if (mode == 2) {
			scrollView.smoothScrollTo(0, 0);
		} else if (mode == 3) {
			scrollView.fullScroll(View.FOCUS_DOWN);
		}
	}
}
