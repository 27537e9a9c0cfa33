package app.push;

import android.view.View;
import android.widget.SeekBar;

import com.hj.cet6.ui.ContentActivity;

/**
 * 点击进度条：跳到进度条所在的播放位置
 */
public class SeekBarClickListener implements View.OnClickListener {
	private final ContentActivity activity;

	public SeekBarClickListener(ContentActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		if (activity.audioPlayer != null) {
			activity.audioPlayer.seekToProgress(((SeekBar) view).getProgress());
		}
	}
}
