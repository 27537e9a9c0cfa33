package app.push;

import android.app.Notification;
import android.app.NotificationManager;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/** Shows a notification once its icon image is fetched (msg.obj its path, null when the fetch failed). */
public final class NotificationUpdater extends Handler {
    private final Notification notification;
    private final NotificationManager manager;

    public NotificationUpdater(Looper looper, Notification notification, NotificationManager manager) {
        super(looper);
        this.notification = notification;
        this.manager = manager;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.obj != null) {
            notification.largeIcon = BitmapFactory.decodeFile((String) msg.obj);
        }
        manager.notify(msg.what, notification);
    }
}
