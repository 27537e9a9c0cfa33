package app.push;

import com.hj.cet6.ui.ContentActivity;
import com.hj.cet6.ui.SettingActivity;

/**
 * 设置改变时刷新课文界面的分页（界面已销毁时不再刷新）
 */
public class SettingsChangeListener implements SettingActivity.SettingsListener {
	private final ContentActivity activity;

	public SettingsChangeListener(ContentActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSettingsChanged() {
		if (!activity.getSupportFragmentManager().isDestroyed()) {
			activity.onSettingsChanged();
		}
	}
}
