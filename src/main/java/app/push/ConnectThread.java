package app.push;

import cn.jpush.android.service.PushProtocol;
import cn.jpush.android.service.PushService;

/**
 * The push connection: connects and registers, sends the queued commands, then reads packets and hands each to
 * PushService.handlePacket until the connection ends; a connection that the server ended is retried with back-off.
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
        int handle = service.connHandle;
        PushService.resetMissedHeartbeats(service, 0);
        service.flushPendingCommands();
        while (PushService.isRunning(service) && !isInterrupted()) {
            int length = PushProtocol.RecvPush(handle, service.recvBuffer, 0);
            if (length < 0) {
                break;
            }
            if (length > 0) {
                service.handlePacket(length);
            }
        }
        // the server ended it (the handle is still open): retry; the service closed it (stop, new connection): don't
        if (!isInterrupted() && PushService.isRunning(service) && PushProtocol.GetCmd(handle) >= 0) {
            PushService.resetLastUpdateTime(service, 0L);
            service.connHandle = PushProtocol.Close(handle);
            service.retryConnect();
        }
    }
}
