package app.push;

import android.view.View;

import com.hj.cet6.ui.ContentActivity;

/**
 * 点击分页标题：翻到该页
 */
public class PageButtonClickListener implements View.OnClickListener {
	private final ContentActivity activity;
	private final int page;

	public PageButtonClickListener(ContentActivity activity, int page) {
		this.activity = activity;
		this.page = page;
	}

	@Override
	public void onClick(View view) {
		ContentActivity.getViewPager(activity).setCurrentItem(page);
	}
}
