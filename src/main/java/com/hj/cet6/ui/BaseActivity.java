package com.hj.cet6.ui;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import common.AppExitHelper;

/**
 * 各界面的基类：登记打开的界面，退出程序时一起关闭
 */
public class BaseActivity extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppExitHelper.add(this);
	}

	@Override
	protected void onDestroy() {
		AppExitHelper.remove(this);
		super.onDestroy();
	}
}
