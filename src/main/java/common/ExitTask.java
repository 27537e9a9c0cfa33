/*
 * When the timer fires, LoadingActivity's exit-pending flag is reset and the timer that ran this
 * task is cancelled, so each Timer runs this task only once.
 */
package common;

import com.hj.cet6.ui.LoadingActivity;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 两秒内没有再按返回键，取消退出
 */
public class ExitTask extends TimerTask {
	private final LoadingActivity activity;
	private final Timer timer;

	public ExitTask(LoadingActivity activity, Timer timer) {
		this.activity = activity;
		this.timer = timer;
	}

	@Override
	public void run() {
		LoadingActivity.setExitPending(false);
		timer.cancel();// 计时线程随之结束
	}
}
