package app.push;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import cn.jpush.android.service.PushService;

/**
 * PushService's timed work: 1001 stop after the idle delay, 1002 heartbeat now, 1003 stop (can't run),
 * 1004 heartbeat when due (alarm, delayed connect), 1005 reconnect now (back-off retry).
 */
public final class ServiceHandler extends Handler {
    private final PushService service;

    public ServiceHandler(PushService service) {
        super(Looper.getMainLooper());
        this.service = service;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1001:
            case 1003:
                service.stopSelf();
                break;
            case 1002:
            case 1005:
                PushService.sendHeartbeat(service, true);
                break;
            case 1004:
                PushService.sendHeartbeat(service, false);
                break;
            default:
                break;
        }
    }
}
