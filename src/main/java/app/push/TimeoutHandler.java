package app.push;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/** Tells the listener a download's progress every two seconds until the download ends. */
public final class TimeoutHandler extends Handler {
    private final DownloadTask task;
    private final DownloadListener listener;

    public TimeoutHandler(DownloadTask task, Looper looper, DownloadListener listener) {
        super(looper);
        this.task = task;
        this.listener = listener;
    }

    @Override
    public void handleMessage(Message msg) {
        if (!task.error && listener != null) {
            listener.onProgress(task.downloadedSize, task.totalSize);
            sendEmptyMessageDelayed(0, 2000);
        }
    }
}
