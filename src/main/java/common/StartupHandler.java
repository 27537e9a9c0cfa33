/*
 * Messages are expected in order: code 2 saves guideShown and shows the loading dialog, then code
 * 1 reads guideShown to choose the next screen; other codes are ignored.
 */
package common;

import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Message;

import com.hj.cet6.ui.LoadingActivity;

/**
 * 启动界面的消息处理：2 显示加载对话框，1 进入导航页或主界面
 */
public class StartupHandler extends Handler {
	private final LoadingActivity activity;
	/** 本次启动之前导航页是否已经显示过 */
	private boolean guideShown;

	public StartupHandler(LoadingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 2:
			guideShown = LoadingActivity.checkGuideShown(activity);
			ProgressDialog dialog = new ProgressDialog(activity);
			dialog.setMessage("正在加载，请稍候…");
			LoadingActivity.setLoadingDialog(activity, dialog).show();
			break;
		case 1:
			// If code 1 arrives without an earlier code 2, guideShown is still false, so the guide
			// opens whenever it has at least one page.
			if (LoadingActivity.getGuidePageCount(activity) > 0 && !guideShown) {
				LoadingActivity.launchGuiderActivity(activity);
			} else {
				LoadingActivity.launchMainActivity(activity);
			}
			break;
		}
	}
}
