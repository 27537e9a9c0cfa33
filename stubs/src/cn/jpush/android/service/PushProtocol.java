/*
 * Stand-in for the push SDK's native library (libPushProtocol), which can't be had here: a small Java replacement
 * with the calls PushService makes, doing real socket I/O over TCP.
 *
 * Framing, both ways: every packet starts with a 6-byte header
 *   bytes 0-1  the packet's whole length, header included (big-endian)
 *   byte  2    version, 1
 *   byte  3    command
 *   bytes 4-5  sequence number (the sender's count of packets)
 * and then its body. A request's body holds the call's arguments in order: long 8 bytes, int 4, short 2, byte 1
 * (big-endian), a string as a 2-byte length and its UTF-8 bytes. Requests (command: arguments):
 *   1 RegPush: device info, app version, build        2 HbJPush: register id
 *   4 MsgResponse: code int, register id, kind byte, serial int
 *   5 RepPush: register id, kind byte, content        7 UnChnelId: register id, channel, app key
 *   8 Stop: (none)                                    10 TagAlias: register id, app key, tag/alias JSON, sequence short
 *   11 EnChannel: register id, key, id                12 PushTime: register id, app key, push time JSON
 *   16 GetRegIdV2: register id, command, app key      17 UnRegIdV2: register id
 * What the server sends is read by PushService at these byte offsets (from the packet's start):
 *   reply to RegPush (any command): 6-7 status (0 = registered), 8-11 register id, 12-13 length, 14- register info
 *   3 message: 6-9 reserved, 10 kind, 11-14 serial, 15-16 length, 17- "app package\nmessage type\ncontent" (UTF-8)
 *   9 custom message: 10 kind, 11-14 serial, 15-16 package length, package, 2-byte type length, type,
 *     1 byte mode (0 UTF-8, 1 one byte a character), 2-byte content length, content
 *   6 / 14 message reply: 6-7 code, 8-11 app id, 12-19 id, 20-119 package (NUL-ended), 120-149 key (NUL-ended)
 *   7 / 11 channel reply: 6-7 code, 8-11 id, 12-111 package (NUL-ended), 112-141 key (NUL-ended)
 *   16 / 17 register reply: 6-7 code, 8-15 id, 16-17 serial, 18-117 package (NUL-ended)
 *   10 tag/alias reply: 6-7 code (0 ok), 8-9 the request's sequence
 * The host PushService gives is used; an empty one is the loopback address. -Dpush.host=NAME sends every
 * connection to NAME instead (the port stays).
 */
package cn.jpush.android.service;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class PushProtocol {
    private static final Map<Integer, Conn> conns = new ConcurrentHashMap<>();
    private static int nextHandle = 1;

    private static final class Conn {
        Socket socket;
        DataInputStream in;
        OutputStream out;
        volatile int lastCmd;
        int seq;
    }

    public static int GetSdkVersion() {
        return 136;
    }

    public static synchronized int InitConn() {
        int handle = nextHandle++;
        conns.put(handle, new Conn());
        return handle;
    }

    /** Connects the handle to host:port; 0 on success. */
    public static int InitPush(int handle, String host, int port) {
        Conn c = conns.get(handle);
        if (c == null) {
            return -1;
        }
        try {
            String name = System.getProperty("push.host", host == null ? "" : host);
            Socket socket = new Socket();
            socket.connect(new InetSocketAddress(InetAddress.getByName(name), port), 10000);
            c.socket = socket;
            c.in = new DataInputStream(socket.getInputStream());
            c.out = socket.getOutputStream();
            return 0;
        } catch (IOException e) {
            return -1;
        }
    }

    public static int RegPush(int handle, String deviceInfo, String appVersion, String build) {
        return send(handle, 1, deviceInfo, appVersion, build);
    }

    public static int HbJPush(int handle, long registerId) {
        return send(handle, 2, registerId) < 0 ? -1 : 0;
    }

    public static int MsgResponse(int handle, int code, long registerId, byte kind, int serial) {
        return send(handle, 4, code, registerId, kind, serial);
    }

    public static int RepPush(int handle, long registerId, byte kind, String content) {
        return send(handle, 5, registerId, kind, content);
    }

    public static int UnChnelId(int handle, long registerId, String channel, String appKey) {
        return send(handle, 7, registerId, channel, appKey);
    }

    public static int TagAlias(int handle, long registerId, String appKey, String tagAlias, short sequence) {
        return send(handle, 10, registerId, appKey, tagAlias, sequence);
    }

    public static int EnChannel(int handle, long registerId, String key, String id) {
        return send(handle, 11, registerId, key, id);
    }

    public static int PushTime(int handle, long registerId, String appKey, String json) {
        return send(handle, 12, registerId, appKey, json);
    }

    public static int GetRegIdV2(int handle, long registerId, String command, String appKey) {
        return send(handle, 16, registerId, command, appKey);
    }

    public static int UnRegIdV2(int handle, long registerId) {
        return send(handle, 17, registerId);
    }

    public static int Stop(int handle) {
        return send(handle, 8) < 0 ? -1 : 0;
    }

    /** Closes the connection; 0, the handle of no connection. */
    public static int Close(int handle) {
        Conn c = conns.remove(handle);
        if (c != null && c.socket != null) {
            try {
                c.socket.close();
            } catch (IOException e) {
                // closed already
            }
        }
        return 0;
    }

    /** The command of the last packet received. */
    public static int GetCmd(int handle) {
        Conn c = conns.get(handle);
        return c == null ? -1 : c.lastCmd;
    }

    /**
     * Receives one packet into buf (as much as fits): its length; 0 when none came in timeoutSec seconds
     * (0: wait without end); -1 when the connection is closed or broken.
     */
    public static int RecvPush(int handle, byte[] buf, int timeoutSec) {
        Conn c = conns.get(handle);
        if (c == null || c.socket == null) {
            return -1;
        }
        try {
            c.socket.setSoTimeout(timeoutSec * 1000);
            int first;
            try {
                first = c.in.read();
            } catch (SocketTimeoutException e) {
                return 0;
            }
            if (first < 0) {
                return -1;
            }
            int length = (first << 8) | c.in.readUnsignedByte();
            if (length < 6) {
                return -1;
            }
            byte[] packet = new byte[length];
            packet[0] = (byte) first;
            packet[1] = (byte) length;
            c.in.readFully(packet, 2, length - 2);
            c.lastCmd = packet[3] & 255;
            System.arraycopy(packet, 0, buf, 0, Math.min(length, buf.length));
            return length;
        } catch (IOException e) {
            return -1;
        }
    }

    /** Frames and sends a request: its sequence number, or -1 when it can't be sent. */
    private static int send(int handle, int command, Object... args) {
        Conn c = conns.get(handle);
        if (c == null || c.out == null) {
            return -1;
        }
        try {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            body.write(new byte[6]);
            for (Object arg : args) {
                if (arg instanceof Long) {
                    put(body, (Long) arg, 8);
                } else if (arg instanceof Integer) {
                    put(body, (Integer) arg, 4);
                } else if (arg instanceof Short) {
                    put(body, (Short) arg, 2);
                } else if (arg instanceof Byte) {
                    put(body, (Byte) arg, 1);
                } else {
                    byte[] s = String.valueOf(arg == null ? "" : arg).getBytes(StandardCharsets.UTF_8);
                    put(body, s.length, 2);
                    body.write(s);
                }
            }
            byte[] packet = body.toByteArray();
            synchronized (c) {
                int seq = c.seq = (c.seq + 1) & 0xffff;
                packet[0] = (byte) (packet.length >> 8);
                packet[1] = (byte) packet.length;
                packet[2] = 1;
                packet[3] = (byte) command;
                packet[4] = (byte) (seq >> 8);
                packet[5] = (byte) seq;
                c.out.write(packet);
                c.out.flush();
                return seq;
            }
        } catch (IOException e) {
            return -1;
        }
    }

    private static void put(ByteArrayOutputStream out, long value, int size) {
        for (int i = size - 1; i >= 0; i--) {
            out.write((int) (value >>> (8 * i)));
        }
    }
}
