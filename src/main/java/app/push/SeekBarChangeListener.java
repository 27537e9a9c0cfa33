package app.push;

import android.widget.SeekBar;

import com.hj.cet6.ui.ContentActivity;

/**
 * 进度条：用户拖动时跳到对应的播放位置
 */
public class SeekBarChangeListener implements SeekBar.OnSeekBarChangeListener {
	private final ContentActivity activity;

	public SeekBarChangeListener(ContentActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		if (fromUser && activity.audioPlayer != null) {
			activity.audioPlayer.seekToProgress(progress);
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
	}
}
