package app.push;

import android.content.Context;

/** Shows a message's notification off the service's thread. */
public final class NotifyTask implements Runnable {
    private final Context context;
    private final BaseAd message;

    public NotifyTask(Context context, BaseAd message) {
        this.context = context;
        this.message = message;
    }

    @Override
    public void run() {
        NotificationHelper.dispatchNotification(context, message);
    }
}
