/*
 * Wraps one MediaPlayer for the lesson screen. setSource opens a file, prepare shows its length
 * and hooks completion, and play starts a task on the main looper that every 200 ms moves the seek
 * bar and reports the position to ContentActivity. setContext must be called before setSource or
 * prepare, since failures and callbacks go to that activity. Pause, release and completion stop
 * the repeating task.
 */
package app.push;

import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.SeekBar;

import com.hj.cet6.ui.ContentActivity;

import java.util.Locale;

/**
 * 课文的播放器：播放一个音频文件，移动进度条，并把进度、总时间和播放完成告诉课文界面
 */
public class AudioPlayer {
	private static final int PROGRESS_INTERVAL = 200;
	public MediaPlayer player = new MediaPlayer();
	private final SeekBar seekBar;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private ContentActivity context;
	private boolean prepared;

	private final Runnable progressTask = new Runnable() {
		@Override
		public void run() {
			reportProgress();
			// Re-posting itself keeps the task repeating until removeCallbacks stops it.
			handler.postDelayed(this, PROGRESS_INTERVAL);
		}
	};

	public AudioPlayer(SeekBar seekBar) {
		this.seekBar = seekBar;
	}

	public void setContext(ContentActivity context) {
		this.context = context;
	}

	/** 打开音频文件；打不开时本书的资源已残缺，清除它 */
	public void setSource(String path) {
		try {
			player.setDataSource(path);
			player.prepare();
			prepared = true;
		} catch (Exception e) {
			Log.e("AudioPlayer", "setSource " + path, e);
			context.new ClearResourcesTask().execute();
		}
	}

	/** 显示总时间，播放完成时通知课文界面 */
	public void prepare() {
		if (!prepared) {
			return;
		}
		player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				handler.removeCallbacks(progressTask);
				reportProgress();
				context.onTrackCompleted();
			}
		});
		int duration = player.getDuration();
		// For a duration of 125000 ms this gives 02:05; minutes are not capped, so a 3600000 ms
		// file shows 60:00.
		context.setTotalTime(String.format(Locale.US, "%02d:%02d", duration / 60000, duration / 1000 % 60));
	}

	public void play() {
		player.start();
		// Removing first keeps a second play call from running two copies of the task.
		handler.removeCallbacks(progressTask);
		handler.post(progressTask);
	}

	public void pause() {
		handler.removeCallbacks(progressTask);
		if (prepared && player.isPlaying()) {
			player.pause();
		}
	}

	public void release() {
		handler.removeCallbacks(progressTask);
		player.release();
	}

	/** 跳到进度条上的位置 */
	public void seekToProgress(int progress) {
		if (prepared) {
			// The long cast keeps progress times duration from overflowing int; progress 50 on a
			// max of 100 with a 240000 ms file seeks to 120000.
			int time = (int) ((long) progress * player.getDuration() / seekBar.getMax());
			player.seekTo(time);
			context.onPlaybackProgress(time);
		}
	}

	private void reportProgress() {
		int time = player.getCurrentPosition();
		int duration = player.getDuration();
		if (duration > 0) {
			seekBar.setProgress((int) ((long) time * seekBar.getMax() / duration));
		}
		context.onPlaybackProgress(time);
	}
}
