/*
 * Turns an icon download's outcome into a message for the notification's updater. Success passes
 * the saved path; failure passes null, so the notification is still shown without the fetched
 * image.
 */
package app.push;

/** Hands a notification's fetched icon image to its updater, which then shows it. */
public final class DownloadCallback implements DownloadListener {
    private final NotificationUpdater updater;
    private final int notificationId;
    private final BaseAd message;

    public DownloadCallback(NotificationUpdater updater, int notificationId, BaseAd message) {
        this.updater = updater;
        this.notificationId = notificationId;
        this.message = message;
    }

    @Override
    public void onDownloaded(String path, boolean existed) {
        show(path);
    }

    @Override
    public void onFailed(int reason) {
        show(null);
    }

    @Override
    public void onProgress(long done, long total) {
    }

    private void show(String path) {
        ResponseParser.reportEvent(message.slotId, 1018, AppInfo.appContext);
        // Event 1018 is reported before either outcome; notificationId becomes the message's what,
        // which the updater uses as the notification's id.
        updater.obtainMessage(notificationId, path).sendToTarget();
    }
}
