package cn.jpush.android.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import app.push.CacheDatabase;
import app.push.ConfigReader;

/** PushService over the PushProtocol replacement, against a socket this test plays the server on. */
@RunWith(RobolectricTestRunner.class)
public class PushServiceTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private ServerSocket server;
    private Socket peer;
    private PushService service;

    @Before
    public void connect() throws Exception {
        server = new ServerSocket(0);
        service = Robolectric.buildService(PushService.class).get();
        service.connHandle = PushProtocol.InitConn();
        assertEquals(0, PushProtocol.InitPush(service.connHandle, "", server.getLocalPort()));
        peer = server.accept();
    }

    @After
    public void close() throws Exception {
        PushProtocol.Close(service.connHandle);
        peer.close();
        server.close();
        // ConfigReader keeps the preferences of this test's app; the next test has another
        Field prefs = ConfigReader.class.getDeclaredField("prefs");
        prefs.setAccessible(true);
        prefs.set(null, null);
        PushService.pollIntervalSec = 300;
    }

    private static byte[] packet(int cmd, byte[] body) {
        byte[] p = new byte[6 + body.length];
        p[0] = (byte) (p.length >> 8);
        p[1] = (byte) p.length;
        p[2] = 1;
        p[3] = (byte) cmd;
        System.arraycopy(body, 0, p, 6, body.length);
        return p;
    }

    /** The server sends a packet; the service receives it through the replacement and handles it. */
    private void deliver(int cmd, byte[] body) throws Exception {
        peer.getOutputStream().write(packet(cmd, body));
        int n = PushProtocol.RecvPush(service.connHandle, service.recvBuffer, 5);
        assertEquals(6 + body.length, n);
        service.handlePacket(n);
    }

    /** Body of a message packet (command 3): bytes 6-9 reserved, kind, serial, length, text. */
    private static byte[] message(int kind, int serial, String text) {
        byte[] t = text.getBytes(StandardCharsets.UTF_8);
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        b.write(new byte[4], 0, 4);
        b.write(kind);
        b.write(new byte[] {(byte) (serial >> 24), (byte) (serial >> 16), (byte) (serial >> 8), (byte) serial}, 0, 4);
        b.write(t.length >> 8);
        b.write(t.length);
        b.write(t, 0, t.length);
        return b.toByteArray();
    }

    private byte[] readRequest() throws Exception {
        DataInputStream in = new DataInputStream(peer.getInputStream());
        byte[] p = new byte[in.readUnsignedShort()];
        in.readFully(p, 2, p.length - 2);
        return p;
    }

    @Test
    public void handlesMessagesSettingsAndRepliesByCommand() throws Exception {
        service.registerId = 42;
        deliver(3, message(0, 77, "com.hj.cet6\nnews\n{\"slotId\":\"m1\",\"template\":\"hi\"}"));
        byte[] ack = readRequest();
        assertEquals(4, ack[3]);
        assertEquals(42, ack[17]);
        assertEquals(0, ack[18]);
        assertEquals(77, ack[22]);
        Intent toApp = shadowOf(app).getBroadcastIntents().get(0);
        assertEquals("news", toApp.getAction());
        assertTrue(toApp.hasCategory("com.hj.cet6"));
        assertTrue(toApp.getStringExtra(Intent.EXTRA_TEXT).contains("\"m1\""));

        deliver(3, message(3, 1, "p\nt\n{\"\":4}"));
        assertEquals(240, PushService.pollIntervalSec);

        byte[] reply = new byte[112];
        System.arraycopy("com.other".getBytes(), 0, reply, 12, 9);
        deliver(16, reply);
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        assertEquals(2, sent.size());
        assertTrue(sent.get(1).hasCategory("com.other"));

        byte[] refused = new byte[136];
        refused[1] = 5;
        deliver(7, refused);
        assertEquals(2, shadowOf(app).getBroadcastIntents().size());
    }

    /** The service as its own application context, recording the permission that each broadcast asks of receivers. */
    public static class BroadcastRecorder extends PushService {
        final List<String> permissions = new ArrayList<>();

        @Override
        public Context getApplicationContext() {
            return this;
        }

        @Override
        public void sendBroadcast(Intent intent, String receiverPermission) {
            permissions.add(receiverPermission);
        }

        @Override
        public void sendOrderedBroadcast(Intent intent, String receiverPermission) {
            permissions.add(receiverPermission);
        }
    }

    @Test
    public void aMessageGoesOnlyToReceiversWithThePackagesPermission() throws Exception {
        BroadcastRecorder recorder = Robolectric.buildService(BroadcastRecorder.class).get();
        recorder.connHandle = service.connHandle;
        service = recorder;
        deliver(3, message(0, 5, "com.hj.cet6\nnews\n{\"slotId\":\"m2\",\"ordered\":true}"));
        deliver(3, message(0, 6, "com.hj.cet6\nnews\n{\"slotId\":\"m3\"}"));
        assertEquals(2, recorder.permissions.size());
        assertNotNull(recorder.permissions.get(0));
        assertNotNull(recorder.permissions.get(1));
    }

    @Test
    public void readsCustomMessageInItsByteMode() throws Exception {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        b.write(new byte[] {0, 0, 0, 0, 0, 0, 0, 0, 9, 0, 11}, 0, 11);
        b.write("com.hj.cet6".getBytes(), 0, 11);
        b.write(new byte[] {0, 4}, 0, 2);
        b.write("chat".getBytes(), 0, 4);
        b.write(1);
        byte[] content = "{\"slotId\":\"\u00e9\"}".getBytes(StandardCharsets.ISO_8859_1);
        b.write(0);
        b.write(content.length);
        b.write(content, 0, content.length);
        deliver(9, b.toByteArray());
        Intent toApp = shadowOf(app).getBroadcastIntents().get(0);
        assertEquals("chat", toApp.getAction());
        assertTrue(toApp.getStringExtra(Intent.EXTRA_TEXT).contains("\u00e9"));
    }

    @Test
    public void registersOnConnectWithTheIdTheServerGives() throws Exception {
        PushService.setConnectPort(server.getLocalPort());
        Field updated = PushService.class.getDeclaredField("lastUpdateTime");
        updated.setAccessible(true);
        updated.setLong(service, System.currentTimeMillis());
        Thread answer = new Thread(() -> {
            try {
                Socket s = server.accept();
                DataInputStream in = new DataInputStream(s.getInputStream());
                byte[] req = new byte[in.readUnsignedShort()];
                in.readFully(req, 2, req.length - 2);
                if (req[3] == 1 && new String(req, StandardCharsets.UTF_8).contains("com.hj.cet6")) {
                    OutputStream out = s.getOutputStream();
                    out.write(packet(1, new byte[] {0, 0, 0, 0, 16, (byte) 146, 0, 2, 'o', 'k'}));
                }
                Thread.sleep(500);
                s.close();
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        answer.start();
        service.connectNow();
        answer.join();
        assertEquals(0x1092, service.registerId);
        assertEquals("ok", service.registerInfo);
    }

    @Test
    public void reconnectsWithBackOffUpToFiveTriesCappedByThePollInterval() throws Exception {
        Field field = PushService.class.getDeclaredField("handler");
        field.setAccessible(true);
        Handler handler = (Handler) field.get(service);
        PushService.pollIntervalSec = 300;
        long[] expected = {3000, 6000, 12000, 24000, 48000};
        for (long delay : expected) {
            service.retryConnect();
            assertEquals(SystemClock.uptimeMillis() + delay,
                    shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime().toMillis());
            handler.removeMessages(1005);
        }
        service.retryConnect();
        assertFalse(handler.hasMessages(1005));

        PushService.pollIntervalSec = 10;
        Field attempts = PushService.class.getDeclaredField("reconnectAttempts");
        attempts.setAccessible(true);
        attempts.setInt(service, 2);
        service.retryConnect();
        assertEquals(SystemClock.uptimeMillis() + 5000, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime().toMillis());
    }

    @Test
    public void keepsQueuedCommandsOnDestroy() {
        service.pendingQueue.offer("tag");
        service.pendingQueue.offer("channel");
        service.onDestroy();
        Cursor c = CacheDatabase.queryAll(app);
        assertEquals(2, c.getCount());
        c.moveToLast();
        assertEquals("channel", c.getString(c.getColumnIndex(CacheDatabase.TOKEN)));
        c.close();
        assertNull(service.pendingQueue.poll());
    }
}
