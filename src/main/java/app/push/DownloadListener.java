package app.push;

/** Hears how a download goes. */
public interface DownloadListener {
    /** Done: the file's path, and whether it was there already. */
    void onDownloaded(String path, boolean existed);

    /** Given up: 1 stopped, 2 failed, 3 not found. */
    void onFailed(int reason);

    void onProgress(long done, long total);
}
