package com.hj.cet6.ui;

import android.os.Bundle;
import android.widget.RadioGroup;

import com.hj.cet6.R;

import java.util.ArrayList;
import java.util.List;

import app.push.PlayerSettings;

/**
 * 设置：课文的字号和播放完成后的模式；改变后保存，并通知登记的监听者
 */
public class SettingActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener {
	private static final int[] FONT_SIZES = {14, 18, 22};
	private static final List<SettingsListener> listeners = new ArrayList<SettingsListener>();
	private RadioGroup fontSizeGroup;
	private RadioGroup playerModeGroup;

	public interface SettingsListener {
		void onSettingsChanged();
	}

	public static void registerListener(SettingsListener listener) {
		listeners.add(listener);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);
		fontSizeGroup = (RadioGroup) findViewById(R.id.rgFontSize);
		playerModeGroup = (RadioGroup) findViewById(R.id.rgPlayerMode);
		for (int i = 0; i < FONT_SIZES.length; i++) {
			if (FONT_SIZES[i] == PlayerSettings.fontSize) {
				fontSizeGroup.check(fontSizeGroup.getChildAt(i).getId());
			}
		}
		playerModeGroup.check(playerModeGroup.getChildAt(PlayerSettings.playerMode).getId());
		fontSizeGroup.setOnCheckedChangeListener(this);
		playerModeGroup.setOnCheckedChangeListener(this);
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		int index = group.indexOfChild(group.findViewById(checkedId));
		if (group == fontSizeGroup) {
			PlayerSettings.fontSize = FONT_SIZES[index];
		} else {
			PlayerSettings.playerMode = index;
		}
		PlayerSettings.save(this);
		for (SettingsListener listener : new ArrayList<SettingsListener>(listeners)) {
			listener.onSettingsChanged();
		}
	}
}
