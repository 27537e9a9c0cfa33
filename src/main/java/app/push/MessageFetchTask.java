package app.push;

import cn.jpush.android.service.PushService;

/** Fetches the full message that a received message names (ConfigFetcher), then shows it. */
public final class MessageFetchTask implements Runnable {
    private final PushService service;
    private final NotificationMessage message;

    public MessageFetchTask(PushService service, NotificationMessage message) {
        this.service = service;
        this.message = message;
    }

    @Override
    public void run() {
        new ConfigFetcher(message.overrideUrl, service.getApplicationContext(), message.slotId).run();
    }
}
