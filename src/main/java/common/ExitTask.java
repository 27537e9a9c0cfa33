package common;

import com.hj.cet6.ui.LoadingActivity;

import java.util.TimerTask;

/**
 * 两秒内没有再按返回键，取消退出
 */
public class ExitTask extends TimerTask {
	private final LoadingActivity activity;

	public ExitTask(LoadingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		LoadingActivity.setExitPending(false);
	}
}
