package app.push;

import android.support.v4.view.ViewPager;

import com.hj.cet6.ui.ContentActivity;

/**
 * 翻页：先切换播放器（保存离开的页的进度），再记下当前页并重绘标题
 */
public class PageChangeListener extends ViewPager.SimpleOnPageChangeListener {
	private final ContentActivity activity;

	public PageChangeListener(ContentActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPageSelected(int position) {
		ContentActivity.selectPageFor(activity, position);
		ContentActivity.setCurrentPage(activity, position);
		ContentActivity.refreshTitles(activity);
	}
}
