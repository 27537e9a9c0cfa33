package app.push;

import cn.jpush.android.service.PushProtocol;
import cn.jpush.android.service.PushService;

/**
 * The push connection: connects and registers, sends the queued commands, then reads packets and hands each to
 * PushService.handlePacket until the connection ends; an ended connection is retried with back-off.
 */
public final class ConnectThread extends Thread {
    private final PushService service;

    public ConnectThread(PushService service) {
        this.service = service;
    }

    @Override
    public void run() {
        service.loadRegisterInfo();
        service.connectNow();
        if (service.connHandle == 0) {
            return;
        }
        PushService.resetMissedHeartbeats(service, 0);
        service.flushPendingCommands();
        while (PushService.isRunning(service) && !isInterrupted()) {
            int length = PushProtocol.RecvPush(service.connHandle, service.recvBuffer, 0);
            if (length < 0) {
                break;
            }
            if (length > 0) {
                service.handlePacket(length);
            }
        }
        if (!isInterrupted() && PushService.isRunning(service)) {
            PushService.resetLastUpdateTime(service, 0L);
            service.connHandle = PushProtocol.Close(service.connHandle);
            service.retryConnect();
        }
    }
}
