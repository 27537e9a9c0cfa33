package app.push;

import android.app.Notification;

import java.util.Map;

/** Builds the notification of a message template: the app's icon and name, and the message's text. */
public final class TemplateRenderer {
    private final int id;

    public TemplateRenderer(int id) {
        this.id = id;
    }

    public String getName() {
        return String.valueOf(id);
    }

    public Notification render(String content, Map tags) {
        return new Notification.Builder(AppInfo.appContext)
                .setSmallIcon(AppInfo.iconRes != 0 ? AppInfo.iconRes : android.R.drawable.star_big_on)
                .setContentTitle(AppInfo.appLabel).setContentText(content).setTicker(content)
                .setWhen(System.currentTimeMillis()).build();
    }
}
