/*
 * Runs an Android background service that keeps one native push connection through PushProtocol,
 * registers the device with the host found by a UDP server lookup, and turns server packets into
 * permission-guarded broadcasts or settings changes. onStartCommand maps incoming intents to
 * protocol requests; when no connection handle or registration id exists, a request is encoded as
 * a prefixed string in pendingQueue and a ConnectThread is started, and flushPendingCommands later
 * resends that queue. The queue is saved to CacheDatabase in onDestroy and reloaded in onCreate.
 * Received packets sit in the shared recvBuffer and are read at fixed offsets by handlePacket and
 * the response handlers. Timers run as ServiceHandler messages 1001 to 1005 plus a one-shot
 * AlarmManager broadcast, and most settings are static fields shared across instances.
 */
package cn.jpush.android.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.LineNumberReader;
import java.io.StringReader;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

import app.push.AppInfo;
import app.push.MessageFetchTask;
import app.push.ByteUtils;
import app.push.CacheDatabase;
import app.push.ConfigUtils;
import app.push.ConnectThread;
import app.push.CopyableMessage;
import app.push.Counters;
import app.push.DeviceUtils;
import app.push.Logger;
import app.push.PacketBuilder;
import app.push.PushHelper;
import app.push.ResponseParser;
import app.push.PushReportTask;
import app.push.ConfigReader;
import app.push.PushTask;
import app.push.ResultCode;
import app.push.ServiceHandler;
import app.push.StringUtils;
import app.push.TraceSpan;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Configuration lives in static fields shared by every instance and read through the static
 * accessors. Connection state (handle, registration id, receive buffer, queue, thread) is per
 * instance. The static methods that take a PushService argument reach those private fields for
 * helper classes.
 */
public class PushService extends Service {

    /**
     * Set in onCreate to the id of the thread running it, which for a Service lifecycle callback
     * is the main thread.
     */
    public static long threadId;
    /**
     * Filled once in the static initializer with 181 entries. Every key, action, permission format
     * and log text below is an index into it, so indices must stay within 0 to 180 and entries
     * must keep their order.
     */
    private static final String[] strings;
    public static boolean statusFlag;
    public static boolean udpFlag;
    public static int retryCount;
    /**
     * Minimum gap in milliseconds between report tasks started by sendHeartbeat; 3600000 is one
     * hour, and the last start time is persisted under strings[41].
     */
    public static long intervalMs;
    /**
     * Seconds until the next AlarmManager wake-up in scheduleAlarm. Through pollIntervalSec * 500
     * it is also the reconnect backoff cap in milliseconds, so 300 gives a 300 s alarm and a
     * 150000 ms cap. handleSettingsJson sets it from minutes.
     */
    public static int pollIntervalSec;
    /**
     * When true, flushPendingCommands ends by submitting through ResponseParser with the app key;
     * only setNeedsReport changes it.
     */
    private static boolean needsReport;
    /**
     * When false, scheduleAlarm arms no alarm at all.
     */
    private static boolean alarmEnabled;
    /**
     * Insertion-ordered map from a tag/alias request sequence number, boxed as Integer, to the
     * payload sent with it. recordTagAlias bounds its size, and logTagAliasResult looks replies up
     * in it.
     */
    private static LinkedHashMap recentMessages;
    /**
     * Push server host used by connect. fetchServerInfo overwrites it from the lookup reply, and
     * setHost and updateHost set it directly.
     */
    private static String host;
    private static String appKey;
    /**
     * Selects a short-lived mode. onStartCommand defers while offline and schedules a stop after
     * each start, and onCreate skips connecting without a network. sendChunkedData postpones the
     * stop per batch, sendHeartbeat starts no report task, and flushPendingCommands posts message
     * 1002.
     */
    private static boolean isInBackground;
    /**
     * Delay of handler message 1001 in scheduleStop, in seconds; 10 gives 10000 ms.
     */
    private static int stopDelaySec;
    public static boolean disableFlag;
    private static boolean pushEnabled;
    /**
     * Report type handed to PushReportTask by startReportTask. handleConfigJson maps the codes 0
     * to 3 onto four table entries, beginning with strings[143].
     */
    public static String pushMode;
    /**
     * isSilent and isNotifyEnabled reach PushReportTask as its device and extras flags through
     * startReportTask; handleConfigJson sets both.
     */
    public static boolean isSilent;
    public static boolean isNotifyEnabled;
    /**
     * Three candidate lookup servers built in the static initializer. fetchServerInfo reads the
     * entry at serverIndex and moves the index on modulo 3 after a failed lookup.
     */
    private static List serverList;
    public static int serverIndex;
    private static String fallbackHost;
    /**
     * UDP port for the server lookup. 80 is used as it is, and any other value is sent to port +
     * 10000, so the default 9000 goes to 19000. fetchServerInfo toggles between 9000 and 80 on
     * failures.
     */
    private static int serverPort;
    /**
     * Raised from 0 to 1 and persisted under strings[47] by flushPendingCommands; once positive it
     * is left alone there.
     */
    private static int failCount;
    /**
     * Heartbeat and notification switches written by handleSettingsJson from server settings.
     */
    public static boolean isHeartbeatOn;
    public static boolean isNotifyOn;
    /**
     * Hosts for the UDP lookup. primaryHost is resolved first, and fallbackHost is used when that
     * resolution throws UnknownHostException.
     */
    private static String primaryHost;
    /**
     * Cleared by fetchServerInfo as soon as a lookup reply arrives, before the reply is parsed;
     * otherwise only its accessors touch it.
     */
    private static String registerToken;
    /**
     * Port of the push connection, 3000 by default. A lookup reply whose host has the form
     * host:port replaces it.
     */
    private static int connectPort;
    /**
     * Most recent PushReportTask started by startReportTask; each start replaces the reference.
     */
    private PushTask reportTask;
    /**
     * Counts successful heartbeats since the last failed heartbeat or retry, both of which reset
     * it to 0.
     */
    private int idleCounter;
    /**
     * Exponent of the reconnect backoff in retryConnect; flushPendingCommands resets it to 0.
     */
    private int reconnectAttempts;
    /**
     * Time of the last successful heartbeat. sendHeartbeat skips sending until 30000 ms have
     * passed, unless forced.
     */
    private long lastHeartbeatTime;
    /**
     * Time of the last successful server lookup; fetchServerInfo reuses that result for 600000 ms.
     * Setting it to 0, as connect does on a missing reply and resetLastUpdateTime does, forces a
     * new lookup on the next reconnect.
     */
    private long lastUpdateTime;
    /**
     * Heartbeat and retry failures since the last successful heartbeat, which resets it to 0.
     */
    private int missedHeartbeats;
    /**
     * At most one live ConnectThread is kept here. ensureConnectThread and sendHeartbeat replace
     * it with a new instance only after the old one has died. stopConnection interrupts it without
     * clearing the field.
     */
    private ConnectThread connectThread;
    /**
     * Both flags are cleared in onCreate and are read only by the readiness checks there.
     */
    private boolean hasPendingStart;
    private boolean hasPendingStop;
    /**
     * Registration id from the server, where 0 means unregistered. Most senders require it and
     * connHandle to be nonzero before calling PushProtocol, and otherwise queue the request.
     */
    public long registerId = 0L;
    /**
     * Text that follows the id in the registration reply; it is persisted with the id and read
     * back by loadRegisterInfo.
     */
    public String registerInfo = null;
    /**
     * Native connection handle, where 0 means none. The value PushProtocol.Close returns is stored
     * back, and most sends check this field first.
     */
    public int connHandle = 0;
    /**
     * Shared 2048-byte receive buffer that connect fills with RecvPush. The response handlers read
     * fields at fixed offsets with big-endian integers, so they must run before the next receive
     * overwrites it.
     */
    public byte[] recvBuffer = new byte[2048];
    /**
     * Outgoing requests that could not be sent, each encoded as one string whose table prefix
     * names its kind. flushPendingCommands drains it, flushPendingQueue saves it to CacheDatabase
     * on destroy, and onCreate reloads it.
     */
    Queue pendingQueue = new LinkedList<>();
    /**
     * Gate for most request actions in onStartCommand; onCreate sets it to true.
     */
    private boolean isServiceReady = false;
    /**
     * Replaced in onCreate by PushHelper.isPushReady; while it is false, onStartCommand only
     * reposts message 1003. It keeps its initial true when onCreate returns early because
     * AppInfo.init failed.
     */
    private boolean isInitialized = true;
    private boolean running = true;
    /**
     * ServiceHandler bound to this service. The codes posted here are 1001 by scheduleStop, 1002
     * in background after a flush, 1003 for a deferred start, 1004 for a delayed connect and 1005
     * for a connect retry. Code that posts one usually removes pending copies first.
     */
    private Handler handler = new ServiceHandler(this);

    static {
        // The table must be complete before the assignments below, because pushMode and two
        // serverList entries read entries 143, 179 and 180 from it.
        String[] table = new String[181];
        for (int index = 0; index < table.length; index++) {
            table[index] = decode("");
        }
        strings = table;
        statusFlag = false;
        udpFlag = false;
        retryCount = 2;
        intervalMs = 3600000L;
        pollIntervalSec = 300;
        needsReport = false;
        alarmEnabled = true;
        recentMessages = new LinkedHashMap<>();
        host = decode("");
        registerToken = decode("");
        connectPort = 3000;
        primaryHost = decode("");
        fallbackHost = decode("");
        serverPort = 9000;
        failCount = 0;
        isHeartbeatOn = true;
        isNotifyOn = true;
        appKey = decode("");
        isInBackground = false;
        stopDelaySec = 10;
        disableFlag = false;
        pushEnabled = true;
        pushMode = strings[143];
        isSilent = false;
        isNotifyEnabled = false;
        serverList = new ArrayList<>();
        // The first entry joins primaryHost and fallbackHost; fetchServerInfo can split an entry
        // on strings[76] back into the two hosts. The other two entries put a table entry in front
        // of fallbackHost.
        serverList.add(primaryHost + "" + fallbackHost);
        serverList.add(new StringBuilder(strings[179]).append(fallbackHost).toString());
        serverList.add(new StringBuilder(strings[180]).append(fallbackHost).toString());
        serverIndex = 0;
    }

    // Strings are stored XOR-obfuscated with a five-byte repeating key and decoded once at class load.
    private static String decode(String encoded) {
        // Each character is XORed with one of five fixed key values picked by its index modulo 5,
        // so index 7 uses the third key, and the same call reverses itself. The result is
        // interned, so equal table entries share one String.
        char[] chars = encoded.toCharArray();
        int length = chars.length;
        int index = 0;
        while (index < length) {
            char c = chars[index];
            int key;
            switch (index % 5) {
                case 0:
                    key = 113;
                    break;
                case 1:
                    key = 48;
                    break;
                case 2:
                    key = 71;
                    break;
                case 3:
                    key = 13;
                    break;
                default:
                    key = 61;
                    break;
            }
            chars[index] = (char) (c ^ key);
            index++;
        }
        return new String(chars).intern();
    }

    /**
     * Arms a one-shot RTC_WAKEUP alarm pollIntervalSec seconds ahead that broadcasts to
     * AlarmReceiver. The PendingIntent has request code 0 and the same Intent each time, so
     * AlarmManager replaces an earlier alarm instead of adding one. Because the alarm fires once,
     * it must be re-armed, which onCreate, enableChannel and the extras-less onStartCommand action
     * do.
     */
    private void scheduleAlarm() {
        new StringBuilder(strings[145]).append(pollIntervalSec).toString();
        Logger.debug();
        // The product intervalSec * 1000 is int arithmetic: 300 gives 300000 ms and a day of 86400
        // gives 86400000, while values above 2147483 would overflow.
        int intervalSec = pollIntervalSec;
        if (alarmEnabled) {
            Logger.debug();
            PendingIntent broadcast = PendingIntent.getBroadcast(this, 0, new Intent(this, AlarmReceiver.class), 0);
            ((AlarmManager) getSystemService(strings[146])).set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + intervalSec * 1000, broadcast);
            String.format(strings[147], intervalSec);
            Logger.info();
        }
    }

    /**
     * Leaves exactly one connect timer: pending retries (1005) and earlier delayed connects (1004)
     * are dropped before 1004 is posted after delayMs milliseconds.
     */
    private void scheduleDelayedConnect(int delayMs) {
        new StringBuilder(strings[92]).append(delayMs).append(strings[91]).toString();
        Logger.debug();
        this.handler.removeMessages(1005);
        this.handler.removeMessages(1004);
        this.handler.sendEmptyMessageDelayed(1004, delayMs);
    }

    /**
     * Parses the reply now in recvBuffer: bytes 6-7 are the result code and bytes 8-11 an id that
     * is only logged. A NUL-terminated name of at most 100 bytes starts at 12, and a key of at
     * most 30 bytes at 112. Only result 0 broadcasts action, with the name as category and the key
     * under strings[33]; other codes are dropped without a broadcast.
     */
    private void handleResponseBroadcast(String action) {
        Logger.debug();
        int resultCode = 0;
        for (int i = 0; i < 2; i++) {
            // Big-endian assembly: bytes 0x01 and 0x02 at offsets 6 and 7 give (1 << 8) + 2 = 258.
            // The & 255 keeps negative bytes from sign-extending.
            resultCode = (resultCode << 8) + (this.recvBuffer[i + 6] & 255);
        }
        String.format(strings[26], resultCode);
        Logger.debug();
        long targetId = 0;
        for (int i2 = 0; i2 < 4; i2++) {
            targetId = (targetId << 8) + ((long) (this.recvBuffer[i2 + 8] & 255));
        }
        String.format(strings[84], targetId);
        Logger.debug();
        byte[] nameBytes = new byte[100];
        int nameLen = 0;
        // Stops at the first zero byte or after 100 bytes, so a name filling its whole field has
        // no terminator and is cut at 100. The bytes become text in the platform default charset.
        while (nameLen < nameBytes.length && this.recvBuffer[nameLen + 12] != 0) {
            nameBytes[nameLen] = (byte) (this.recvBuffer[nameLen + 12] & 255);
            nameLen++;
        }
        String packageName = new String(nameBytes, 0, nameLen);
        new StringBuilder(strings[27]).append(packageName).toString();
        Logger.debug();
        byte[] keyBytes = new byte[30];
        int keyLen = 0;
        while (keyLen < keyBytes.length && this.recvBuffer[keyLen + 112] != 0) {
            keyBytes[keyLen] = (byte) (this.recvBuffer[keyLen + 112] & 255);
            keyLen++;
        }
        String key = new String(keyBytes, 0, keyLen);
        new StringBuilder(strings[85]).append(key).toString();
        Logger.debug();
        switch (resultCode) {
            case 0:
                Intent intent = new Intent(action);
                intent.putExtra(strings[33], key);
                intent.addCategory(packageName);
                // The permission is strings[34] formatted with the package name, so only receivers
                // holding that per-package permission get the broadcast.
                sendBroadcast(intent, String.format(strings[34], packageName));
                return;
            default:
                return;
        }
    }

    /**
     * Queues a tag/alias request as strings[2] + key + strings[0] + payload. A queued entry with
     * the same prefix is taken out first, and its payload, the third field after splitting on
     * strings[1], is merged with the new one. Repeated requests made while offline therefore
     * collapse into one entry; only the first matching entry is handled.
     */
    private void enqueueCommand(String tagAlias, String key) {
        if (this.pendingQueue.contains(recentMessages)) {
            return;
        }
        for (String entry : (Queue<String>) this.pendingQueue) {
            if (!entry.startsWith(strings[2])) {
                continue;
            }
            String[] parts = entry.split(strings[1]);
            if (parts.length > 2) {
                // When the merge yields null or empty text, the new payload is queued alone, and
                // the old entry is still removed.
                String merged = mergeJson(parts[2], tagAlias);
                if (!StringUtils.isEmpty(merged)) {
                    tagAlias = merged;
                }
            }
            // The removal during the for-each is followed at once by break, so the iterator never
            // advances after the change and no ConcurrentModificationException occurs.
            this.pendingQueue.remove(entry);
            break;
        }
        String command = new StringBuilder(strings[2]).append(key).append(strings[0]).append(tagAlias).toString();
        new StringBuilder(strings[3]).append(tagAlias).toString();
        Logger.debug();
        this.pendingQueue.offer(command);
    }

    /**
     * Starts from the queued object and copies only the fields strings[31] and strings[30] from
     * added, so added wins for those two and every other field of queued survives. For example,
     * queued with both fields plus added with only strings[30] keeps queued's strings[31]. Returns
     * null if either text is not valid JSON.
     */
    private static String mergeJson(String queued, String added) {
        try {
            JSONObject jSONObject = new JSONObject(queued);
            JSONObject jSONObject2 = new JSONObject(added);
            if (jSONObject2.has(strings[31])) {
                jSONObject.put(strings[31], jSONObject2.get(strings[31]));
            }
            if (jSONObject2.has(strings[30])) {
                jSONObject.put(strings[30], jSONObject2.get(strings[30]));
            }
            return jSONObject.toString();
        } catch (Exception e) {
            e.getMessage();
            Logger.warn();
            return null;
        }
    }

    /**
     * Stores the whole object through ConfigReader.saveSettings, then reads setting strings[93]
     * back with default strings[94]. When that value lowercases to strings[12] and a connection
     * exists, it sends a type 3 report with strings[95]. Any exception is only logged.
     */
    private void processQueueSettings(String json) {
        Logger.debug();
        try {
            JSONObject jSONObject = new JSONObject(json);
            ConfigReader.saveSettings(getApplicationContext(), jSONObject);
            if (ConfigReader.getString(this, strings[93], strings[94]).toLowerCase().equals(strings[12])) {
                Logger.debug();
                if (this.connHandle != 0) {
                    PushProtocol.RepPush(this.connHandle, this.registerId, (byte) 3, strings[95]);
                }
            }
        } catch (Exception e) {
            Logger.error();
        }
    }

    /**
     * Applies a config object whose mode field strings[142] must be present; -1 means absent and
     * ignores everything. Three optional int flags become Booleans: 0 means true, any other value
     * false, and an absent flag adds no entry. Mode 2 hands the result to a new start of this
     * service. Every other mode applies the flags to the static fields, and mode 0 also triggers a
     * connect.
     */
    private void handleConfigJson(String json) {
        Logger.debug();
        try {
            JSONObject jSONObject = new JSONObject(json);
            int optInt = jSONObject.optInt(strings[142], -1);
            if (optInt != -1) {
                HashMap hashMap = new HashMap();
                int optInt2 = jSONObject.optInt(strings[137], -1);
                if (optInt2 != -1) {
                    if (optInt2 == 0) {
                        // This assignment happens in every mode, mode 2 included, while the other
                        // flags reach the statics only in the non-2 branch.
                        pushEnabled = true;
                        hashMap.put(strings[137], true);
                    } else {
                        hashMap.put(strings[137], false);
                    }
                }
                int optInt3 = jSONObject.optInt(strings[136], -1);
                new StringBuilder(strings[140]).append(optInt3).toString();
                Logger.debug();
                if (optInt3 != -1) {
                    if (optInt3 == 0) {
                        hashMap.put(strings[136], true);
                    } else {
                        hashMap.put(strings[136], false);
                    }
                }
                int optInt4 = jSONObject.optInt(strings[141], -1);
                if (optInt4 != -1) {
                    if (optInt4 == 0) {
                        hashMap.put(strings[141], true);
                    } else {
                        hashMap.put(strings[141], false);
                    }
                }
                hashMap.toString();
                Logger.debug();
                if (optInt == 2) {
                    int optInt5 = jSONObject.optInt(strings[135], -1);
                    // Codes 0 to 3 pick one of four table entries; absent or unknown codes keep
                    // strings[143].
                    String str2 = strings[143];
                    if (optInt5 != -1) {
                        if (optInt5 == 0) {
                            str2 = strings[143];
                        } else if (optInt5 == 1) {
                            str2 = strings[134];
                        } else if (optInt5 == 2) {
                            str2 = strings[139];
                        } else if (optInt5 == 3) {
                            str2 = strings[138];
                        }
                    }
                    Intent intent = new Intent(this, PushService.class);
                    Bundle bundle = new Bundle();
                    bundle.putString(strings[135], str2);
                    if (null != hashMap.get(strings[136])) {
                        bundle.putBoolean(strings[136], (Boolean) hashMap.get(strings[136]));
                    }
                    if (null != hashMap.get(strings[141])) {
                        bundle.putBoolean(strings[141], (Boolean) hashMap.get(strings[141]));
                    }
                    intent.putExtras(bundle);
                    // onStartCommand reads strings[135] from these extras and creates a report
                    // task with the two flags, each defaulting to false when absent.
                    startService(intent);
                    return;
                }
                if (null != hashMap.get(strings[141])) {
                    isSilent = (Boolean) hashMap.get(strings[141]);
                }
                if (null != hashMap.get(strings[136])) {
                    isNotifyEnabled = (Boolean) hashMap.get(strings[136]);
                }
                if (null != hashMap.get(strings[137])) {
                    pushEnabled = (Boolean) hashMap.get(strings[137]);
                }
                // Unlike mode 2, an unknown code here leaves pushMode unchanged.
                int optInt6 = jSONObject.optInt(strings[135], -1);
                if (optInt6 != -1) {
                    if (optInt6 == 0) {
                        pushMode = strings[143];
                    } else if (optInt6 == 1) {
                        pushMode = strings[134];
                    } else if (optInt6 == 2) {
                        pushMode = strings[139];
                    } else if (optInt6 == 3) {
                        pushMode = strings[138];
                    }
                }
                // The strings[9] extra without a delay value makes onStartCommand post message
                // 1005 at once, unless a delayed connect 1004 is already pending.
                if (optInt == 0) {
                    Intent intent2 = new Intent(this, PushService.class);
                    Bundle bundle2 = new Bundle();
                    bundle2.putString(strings[9], strings[9]);
                    intent2.putExtras(bundle2);
                    startService(intent2);
                }
            }
        } catch (JSONException e) {
            Logger.error();
        }
    }

    /**
     * Queues a report for later sending: prefix strings[42], then kind, which is the RepPush type
     * as decimal text such as 3, then the content.
     */
    private void enqueueTask(String kind, String content) {
        this.pendingQueue.offer(new StringBuilder(strings[42]).append(kind).append("").append(content).toString());
    }

    public static int getConnectPort() {
        return connectPort;
    }

    /**
     * Applies server settings; each field is optional and -1 means absent. Minutes in strings[9]
     * become pollIntervalSec, so 10 gives 600 s, persisted under strings[13]. The heartbeat and
     * notify switches treat 0 as off and anything else as on. strings[16] controls the service: 0
     * persists the stop marker and stops, 1 stops without persisting, and 2 starts ResponseParser
     * if supported.
     */
    private void handleSettingsJson(String json) {
        Logger.verbose();
        try {
            JSONObject jSONObject = new JSONObject(json);
            int optInt = jSONObject.optInt(strings[9], -1);
            if (optInt != -1) {
                new StringBuilder(strings[18]).append(Integer.toString(optInt)).toString();
                Logger.debug();
                pollIntervalSec = optInt * 60;
                ConfigReader.putInt(this, strings[13], pollIntervalSec);
            }
            int optInt2 = jSONObject.optInt(strings[10], -1);
            if (optInt2 != -1) {
                new StringBuilder(strings[14]).append(Integer.toString(optInt2)).toString();
                Logger.debug();
                if (optInt2 == 0) {
                    isHeartbeatOn = false;
                    ConfigReader.putString(this, strings[19], strings[8]);
                } else {
                    isHeartbeatOn = true;
                    ConfigReader.putString(this, strings[19], strings[12]);
                }
            }
            int optInt3 = jSONObject.optInt(strings[20], -1);
            if (optInt3 != -1) {
                new StringBuilder(strings[17]).append(Integer.toString(optInt3)).toString();
                Logger.debug();
                if (optInt3 == 0) {
                    isNotifyOn = false;
                } else {
                    isNotifyOn = true;
                }
                ConfigReader.putInt(this, strings[20], optInt3);
            }
            int optInt4 = jSONObject.optInt(strings[11], -1);
            if (optInt4 != -1) {
                new StringBuilder(strings[15]).append(Integer.toString(optInt4)).toString();
                Logger.debug();
                ConfigReader.putInt(this, strings[11], optInt4);
            }
            int optInt5 = jSONObject.optInt(strings[16], -1);
            if (optInt5 != -1) {
                if (optInt5 == 0) {
                    // onStartCommand and flushPendingCommands compare strings[7] against the
                    // marker strings[8] to schedule a stop. A stop made this way therefore keeps
                    // applying on later starts, unlike code 1.
                    ConfigReader.putString(this, strings[7], strings[8]);
                    Logger.debug();
                    stopSelf();
                } else if (optInt5 == 1) {
                    Logger.debug();
                    stopSelf();
                } else if (optInt5 == 2) {
                    ResponseParser.startIfSupported(getApplicationContext());
                }
            }
        } catch (JSONException e) {
            Logger.error();
        }
    }

    /**
     * Sends the request in cmd with the current app key. When not registered, or when GetRegIdV2
     * returns a negative value, it queues the request once, skipping duplicates. It starts no
     * ConnectThread itself; the strings[164] action starts one before calling it.
     */
    private void sendRegister(String cmd) {
        if (this.connHandle == 0 || this.registerId == 0) {
            Logger.debug();
            enqueueUnique(cmd, appKey);
            return;
        }
        int result = PushProtocol.GetRegIdV2(this.connHandle, this.registerId, cmd, appKey);
        if (result < 0) {
            enqueueUnique(cmd, appKey);
            return;
        }
        new StringBuilder(strings[133]).append(result).toString();
        Logger.debug();
    }

    public static boolean isBackground() {
        return isInBackground;
    }

    public static String getAppKey() {
        return appKey;
    }

    /**
     * Sends a tag/alias JSON payload with a fresh sequence number from ConfigReader.nextSequence.
     * On success the sequence is recorded, so the later command 10 reply can be matched in
     * logTagAliasResult. When not registered, or on a negative result, the payload is merged into
     * the queue and a ConnectThread is made sure to run.
     */
    private void sendTagAlias(String alias) {
        if (this.connHandle == 0 || this.registerId == 0) {
            Logger.debug();
            enqueueCommand(alias, appKey);
            ensureConnectThread();
            return;
        }
        short nextSequence = ConfigReader.nextSequence(getApplicationContext());
        if (PushProtocol.TagAlias(this.connHandle, this.registerId, appKey, alias, nextSequence) < 0) {
            enqueueCommand(alias, appKey);
            ensureConnectThread();
            return;
        }
        recordTagAlias(nextSequence, alias);
        Logger.i(strings[5], new StringBuilder(strings[6]).append(alias).toString());
    }

    public static boolean isPushEnabled() {
        return pushEnabled;
    }

    /**
     * Accessor for helper classes that sets the private field to 0 and returns 0, whatever value
     * is passed.
     */
    public static int resetMissedHeartbeats(PushService service, int value) {
        service.missedHeartbeats = 0;
        return 0;
    }

    public static long resetLastUpdateTime(PushService service, long value) {
        service.lastUpdateTime = 0L;
        return 0L;
    }

    /**
     * Only builds the PushReportTask; the caller runs it with execute.
     */
    private PushTask createTask(Context context, String reportType, boolean extras, boolean device) {
        return new PushReportTask(this, context, reportType, extras, device);
    }

    public static void setConnectPort(int port) {
        connectPort = port;
    }

    // Keeps only the most recent few sequence-to-alias entries.
    private static void recordTagAlias(int sequence, String entry) {
        Iterator it;
        // When more than 5 entries exist, the oldest in insertion order is removed before the put.
        // At 5 entries nothing is evicted and the map grows to 6; at 6 one is evicted and it stays
        // at 6. Reusing a sequence overwrites its value without moving it.
        if (recentMessages.size() > 5 && (it = recentMessages.keySet().iterator()).hasNext()) {
            recentMessages.remove(it.next());
        }
        recentMessages.put(sequence, entry);
    }

    /**
     * Sends the ids from DeviceUtils.listDeviceIds in batches as type 8 reports. Each report is
     * formatted with strings[97] from the total count, the batch index, action, the registration
     * id and the joined batch. A batch is sent only while a handle and a live ConnectThread exist;
     * otherwise it is discarded, though the batch index still advances. A null or empty list only
     * logs.
     */
    private void sendChunkedData(Context context, String action) {
        Logger.verbose();
        String[] listDeviceIds = DeviceUtils.listDeviceIds(context);
        if (listDeviceIds != null && listDeviceIds.length != 0) {
            int count = listDeviceIds.length;
            String payload = "";
            int sent = 0;
            int perBatch = 0;
            int index = 0;
            while (index < count) {
                String deviceId = listDeviceIds[index];
                if (perBatch == 0) {
                    // The first id of a batch has no separator; later ones are joined with
                    // strings[99].
                    payload = payload + "" + deviceId + "";
                } else {
                    payload = payload + strings[99] + deviceId + "";
                }
                index++;
                // Sends a batch every 50 entries, past 1000 characters, or at the end of the list.
                if (++perBatch < 50 && payload.length() <= 1000 && index != count) {
                    continue;
                }
                // With 120 short ids this sends batches 0, 1 and 2 of 50, 50 and 20 ids. With long
                // ids the 1000-character limit closes a batch earlier, right after the id that
                // crossed it.
                String batch = payload + "";
                String body = String.format(strings[97], count, sent, action, this.registerId, batch);
                Logger.debug();
                // In background mode each batch postpones the pending stop by another
                // stopDelaySec, because scheduleStop reposts message 1001.
                if (isInBackground) {
                    scheduleStop();
                }
                int ret;
                // Only a nonzero return is logged, and the batch is not queued again in either
                // case.
                if (this.connHandle != 0 && this.connectThread != null && this.connectThread.isAlive()
                        && (ret = PushProtocol.RepPush(this.connHandle, this.registerId, (byte) 8, body)) != 0) {
                    new StringBuilder(strings[96]).append(sent).append(strings[98]).append(ret).toString();
                    Logger.verbose();
                }
                sent++;
                payload = "";
                perBatch = 0;
            }
            return;
        }
        Logger.warn();
    }

    public static void setHost(String host2) {
        host = host2;
    }

    /**
     * Arms the alarm and a ConnectThread first, whatever the inputs. A null key or id only logs.
     * Otherwise EnChannel is sent when registered; a missing registration or a negative result
     * queues the request once.
     */
    private void enableChannel(String key, String id) {
        scheduleAlarm();
        ensureConnectThread();
        if (key == null || id == null) {
            String.format(strings[100], key, id);
            Logger.warn();
        } else if (this.connHandle == 0 || this.registerId == 0) {
            Logger.debug();
            enqueueChannel(key, id);
            ensureConnectThread();
        } else {
            int result = PushProtocol.EnChannel(this.connHandle, this.registerId, key, id);
            if (result < 0) {
                enqueueChannel(key, id);
                ensureConnectThread();
                return;
            }
            new StringBuilder(strings[101]).append(result).toString();
            Logger.info();
        }
    }

    /**
     * Targets the package both by category and by the permission formatted from strings[34], so
     * only receivers holding that permission see the broadcast. The body extra is added only when
     * it is non-null; the id is always added.
     */
    private void sendBroadcastMsg(String packageName, String msgBody, String msgId, String action) {
        Intent intent = new Intent(action);
        if (msgBody != null) {
            intent.putExtra(strings[33], msgBody);
        }
        intent.putExtra(strings[32], msgId);
        intent.addCategory(packageName);
        sendBroadcast(intent, String.format(strings[34], packageName));
    }

    public static void setNeedsReport(boolean value) {
        needsReport = value;
    }

    /**
     * With reconnect true, it replaces the connection: the old handle is closed, a new one opened,
     * server info refreshed and InitPush run against host:connectPort, with retryConnect on
     * failure. With a handle, it then registers and waits for one reply. reset true uses the
     * fallback device id instead of the normal one.
     */
    private void connect(boolean reset, boolean reconnect) {
        if (reconnect) {
            if (this.connHandle != 0) {
                this.connHandle = PushProtocol.Close(this.connHandle);
            }
            this.connHandle = PushProtocol.InitConn();
            fetchServerInfo();
            new StringBuilder(strings[104]).append(host).append(strings[105]).append(connectPort).toString();
            Logger.debug();
            // A nonzero InitPush result counts as failure. The new handle is closed, and the
            // backoff in retryConnect decides when to try again.
            if (PushProtocol.InitPush(this.connHandle, host, connectPort) != 0) {
                Logger.debug();
                if (this.connHandle != 0) {
                    this.connHandle = PushProtocol.Close(this.connHandle);
                }
                retryConnect();
                return;
            }
        }
        if (this.connHandle != 0) {
            TelephonyManager telephonyManager = (TelephonyManager) getSystemService(strings[57]);
            String deviceId;
            if (reset) {
                deviceId = PushHelper.getFallbackDeviceId(getApplicationContext());
            } else {
                deviceId = PushHelper.getDeviceId(getApplicationContext());
            }
            String subscriberId = null;
            // The subscriber id is read only when permission strings[108] is granted; without it
            // the field becomes a placeholder.
            if (PushHelper.hasPermission(getApplicationContext(), strings[108])) {
                subscriberId = telephonyManager.getSubscriberId();
            }
            // Missing values become a single space, so the four fields joined with strings[0] keep
            // their positions; a missing subscriber id still yields four fields.
            String devicePart = deviceId == null ? " " : deviceId;
            String subscriberPart = subscriberId == null ? " " : subscriberId;
            String packageName = getPackageName();
            String deviceInfo = devicePart + strings[0] + subscriberPart + strings[0] + packageName + strings[0] + appKey;
            String appVersion = getAppVersion();
            String build = PushHelper.buildDeviceInfo(getApplicationContext(), strings[63]);
            new StringBuilder(strings[107]).append(deviceInfo).toString();
            Logger.debug();
            new StringBuilder(strings[102]).append(appVersion).toString();
            Logger.debug();
            Logger.debug();
            PushProtocol.RegPush(this.connHandle, deviceInfo, appVersion, build);
            int status = 0;
            // Waits for one reply with argument 30. A result of 0 or below means no reply and
            // falls through to the warning at the end, which also zeroes lastUpdateTime so the
            // next reconnect looks the server up again.
            int result = PushProtocol.RecvPush(this.connHandle, this.recvBuffer, 30);
            if (result > 0) {
                // Reply layout after the header check: bytes 6-7 status, bytes 8-11 registration
                // id, bytes 12-13 the length of the info text, which starts at byte 14.
                int parseHeader = PushHelper.parsePacketHeader(this.recvBuffer);
                if (parseHeader != ResultCode.OK.ordinal()) {
                    new StringBuilder(strings[109]).append(parseHeader).toString();
                    Logger.warn();
                    return;
                }
                for (int i = 0; i < 2; i++) {
                    status = (status << 8) + (this.recvBuffer[i + 6] & 255);
                }
                long targetId = 0;
                for (int i2 = 0; i2 < 4; i2++) {
                    targetId = (targetId << 8) + ((long) (this.recvBuffer[i2 + 8] & 255));
                }
                int msgLen = 0;
                for (int i3 = 0; i3 < 2; i3++) {
                    msgLen = (msgLen << 8) + (this.recvBuffer[i3 + 12] & 255);
                }
                // The info must fit in the buffer after the 14-byte prefix, at most 2048 - 14 =
                // 2034 bytes; a longer length is rejected before copying.
                if (msgLen > this.recvBuffer.length - 14) {
                    Logger.warn();
                    return;
                }
                byte[] msgBytes = new byte[msgLen];
                for (int i4 = 0; i4 < msgBytes.length; i4++) {
                    msgBytes[i4] = (byte) (this.recvBuffer[i4 + 14] & 255);
                }
                String info = new String(msgBytes);
                if (status == 0) {
                    new StringBuilder(strings[110]).append(targetId).toString();
                    Logger.info();
                    this.registerId = targetId;
                    this.registerInfo = info;
                    // Persists the id as 8 big-endian bytes followed by the info text in private
                    // mode, the layout loadRegisterInfo reads back.
                    try (FileOutputStream out = openFileOutput(strings[86], Context.MODE_PRIVATE)) {
                        out.write(ByteBuffer.allocate(8).putLong(this.registerId).array());
                        out.write(this.registerInfo.getBytes());
                        out.close();
                    } catch (FileNotFoundException e) {
                        Logger.error();
                    } catch (IOException e2) {
                        Logger.error();
                        return;
                    }
                } else {
                    Logger.w(strings[5], new StringBuilder(strings[111]).append(status).toString());
                    String errMsg = PacketBuilder.getErrorMessage(status);
                    if (errMsg != null) {
                        Logger.w(strings[5], new StringBuilder(strings[103]).append(errMsg).toString());
                    }
                    // Status 1006 writes 86400 under strings[13], the key handleSettingsJson uses
                    // for pollIntervalSec, then reloads settings.
                    if (1006 == status) {
                        ConfigReader.putInt(getApplicationContext(), strings[13], 86400);
                        ConfigReader.loadSettings(getApplicationContext());
                        return;
                    }
                    // Status 1007 retries once with the fallback device id. The recursive call
                    // passes reset true, which prevents further retries, and reconnect false, so
                    // the same handle is reused.
                    if (1007 == status) {
                        Logger.info();
                        if (!reset) {
                            connect(true, false);
                        }
                    }
                }
                return;
            }
            Logger.w(strings[5], new StringBuilder(strings[106]).append(result).toString());
            this.lastUpdateTime = 0L;
        }
    }

    public static boolean isAlarmEnabled() {
        return alarmEnabled;
    }

    /**
     * isRunning and setRunning expose the private running flag to helper classes; setRunning
     * returns the value it stored.
     */
    public static boolean isRunning(PushService service) {
        return service.running;
    }

    public static boolean setRunning(PushService service, boolean z) {
        service.running = z;
        return z;
    }

    public static void setServerPort(int port) {
        serverPort = port;
    }

    public static void scheduleStop(PushService service) {
        service.scheduleStop();
    }

    /**
     * Posts a delayed connect after 6000 ms, dropping any pending 1004 and 1005 messages.
     */
    public static void scheduleConnectRetry(PushService service, int value) {
        service.scheduleDelayedConnect(6000);
    }

    /**
     * Heartbeat entry point for helper classes. Without a live ConnectThread, it only starts a new
     * one and returns without sending. With one, it sends HbJPush when forced or once 30000 ms
     * have passed. Success updates the counters and may start a report task; failure counts a miss
     * and restarts the thread if needed. The wake lock is released in finally on every path.
     */
    public static void sendHeartbeat(PushService service, boolean forceTask) {
        try {
            Logger.debug();
            if (service.connectThread == null || !service.connectThread.isAlive()) {
                if (service.connectThread == null) {
                    Logger.debug();
                    service.connectThread = new ConnectThread(service);
                    service.connectThread.start();
                    return;
                }
                if (!service.connectThread.isAlive()) {
                    Logger.debug();
                    // join on a thread that has finished returns at once. A Thread cannot be
                    // started twice, so a new instance replaces it.
                    service.connectThread.join();
                    service.connectThread = new ConnectThread(service);
                    service.connectThread.start();
                }
                return;
            }
            // Math.abs makes a clock set backwards count as elapsed time too: a clock moved back
            // 40 s gives 40000 and sends.
            if (forceTask || Math.abs(System.currentTimeMillis() - service.lastHeartbeatTime) >= 30000L) {
                Logger.debug();
                // Any nonzero HbJPush result counts as failure.
                if (PushProtocol.HbJPush(service.connHandle, service.registerId) != 0) {
                    service.idleCounter = 0;
                    service.missedHeartbeats++;
                    Logger.warn();
                    service.ensureConnectThread();
                    return;
                }
                Counters.heartbeats++;
                service.lastHeartbeatTime = System.currentTimeMillis();
                service.idleCounter++;
                service.missedHeartbeats = 0;
                if (!isInBackground && pushEnabled) {
                    long lastHbTime = ConfigReader.getLong(service.getApplicationContext(), strings[41], 0L);
                    long currentTime = System.currentTimeMillis();
                    // Starts at most one report task per intervalMs. A last time of 1000 and now
                    // of 3601000 differ by exactly 3600000 and still skip; one more millisecond
                    // runs it. A stored time in the future also runs it.
                    if (lastHbTime != 0L && currentTime - lastHbTime <= intervalMs && currentTime >= lastHbTime) {
                        return;
                    }
                    service.startReportTask();
                    ConfigReader.putLong(service.getApplicationContext(), strings[41], currentTime);
                }
                return;
            }
        } catch (Exception e) {
            Logger.error();
            return;
        } finally {
            PushHelper.releaseWakeLock();
        }
    }

    public static void setRegisterToken(String token) {
        registerToken = token;
    }

    /**
     * Needs both values non-empty. UnRegIdV2 receives only the handle and the registration id;
     * msgId and packageName go into the queued entry when not registered or when the call returns
     * a negative value.
     */
    private void unregister(String msgId, String packageName) {
        if (StringUtils.isEmpty(msgId) || StringUtils.isEmpty(packageName)) {
            String.format(strings[39], msgId, packageName);
            Logger.warn();
        } else if (this.connHandle == 0 || this.registerId == 0) {
            Logger.debug();
            enqueueClose(msgId, packageName);
            ensureConnectThread();
        } else {
            int result = PushProtocol.UnRegIdV2(this.connHandle, this.registerId);
            if (result < 0) {
                enqueueClose(msgId, packageName);
                ensureConnectThread();
            } else {
                new StringBuilder(strings[40]).append(result).toString();
                Logger.info();
            }
        }
    }

    public static void setAlarmEnabled(boolean value) {
        alarmEnabled = value;
    }

    public static boolean isAvailable() {
        return true;
    }

    /**
     * Debounced stop timer: removing a pending 1001 before reposting means repeated calls push the
     * stop back. It fires stopDelaySec seconds after the last call, 10000 ms by default.
     */
    private void scheduleStop() {
        new StringBuilder(strings[132]).append(stopDelaySec).append("").toString();
        Logger.debug();
        this.handler.removeMessages(1001);
        this.handler.sendEmptyMessageDelayed(1001, stopDelaySec * 1000);
    }

    /**
     * Builds the 128-byte UDP lookup request. Bytes 0-1 hold 0 and 80, the network text goes at 2
     * and the operator code as int at 34. The low 32 bits of registerId go at 38, the app key at
     * 42, strings[63] at 92, and udpFlag as 0 or 1 at 102.
     */
    private byte[] buildServerInfoRequest() {
        String networkType = PushHelper.getNetworkType(this);
        String networkOperator = ((TelephonyManager) getSystemService(strings[57])).getNetworkOperator();
        String info = new StringBuilder(strings[144]).append(networkType).toString();
        int mnc = 0;
        try {
            // getNetworkOperator returns numeric MCC+MNC text, so 12345 becomes the int 12345.
            // Empty or non-numeric text throws here and leaves 0.
            mnc = Integer.valueOf(networkOperator);
        } catch (Exception e) {
        }
        byte[] packet = new byte[128];
        byte[] hdr = {0, 80};
        System.arraycopy(hdr, 0, packet, 0, hdr.length);
        ByteUtils.writeString(packet, info, 2);
        ByteUtils.writeInt(packet, mnc, 34);
        // The cast keeps only the low 32 bits of the 64-bit id.
        ByteUtils.writeInt(packet, (int) this.registerId, 38);
        // A long key is shortened in the static field itself, so every later use of appKey sees
        // the shortened value. The next field starts 50 bytes later, at 92.
        if (appKey.length() > 50) {
            appKey = appKey.substring(0, 49);
        }
        ByteUtils.writeString(packet, appKey, 42);
        ByteUtils.writeString(packet, strings[63], 92);
        ByteUtils.writeInt(packet, udpFlag ? 1 : 0, 102);
        return packet;
    }

    public static ConnectThread getConnectThread(PushService service) {
        return service.connectThread;
    }

    public static void setFailCount(int value) {
        failCount = value;
    }

    public static void setPrimaryHost(String host2) {
        primaryHost = host2;
    }

    /**
     * Queues strings[29] + command + key unless an equal string is already queued; contains scans
     * the whole LinkedList.
     */
    private void enqueueUnique(String command, String key) {
        String token = new StringBuilder(strings[29]).append(command).append("").append(key).toString();
        if (!this.pendingQueue.contains(token)) {
            this.pendingQueue.offer(token);
        }
    }

    public static void setBackground(boolean value) {
        isInBackground = value;
    }

    public static void setStopDelay(int value) {
        stopDelaySec = value;
    }

    public static void startReportTask(PushService service) {
        service.startReportTask();
    }

    public static void setFallbackHost(String host2) {
        fallbackHost = host2;
    }

    /**
     * Same exact-string duplicate check as enqueueUnique, for close and unchannel requests with
     * prefix strings[83].
     */
    private void enqueueClose(String msgId, String packageName) {
        String cmd = new StringBuilder(strings[83]).append(msgId).append("").append(packageName).toString();
        if (!this.pendingQueue.contains(cmd)) {
            this.pendingQueue.offer(cmd);
        }
    }

    public static void setPushEnabled(boolean value) {
        pushEnabled = value;
    }

    /**
     * Removes the stored registration, ignoring any exception, so a missing file is not an error.
     * onCreate calls it when the saved app key differs from the current one.
     */
    private void deleteRegisterFile() {
        Logger.debug();
        try {
            deleteFile(strings[86]);
        } catch (Exception e) {
        }
    }

    public static String getRegisterToken() {
        return registerToken;
    }

    /**
     * Parses a register-style reply: bytes 6-7 result code, and bytes 8-15 an id turned into text
     * by formatting each byte with strings[25]. Bytes 16-17 are a serial that is only logged, and
     * a package name of at most 100 bytes starts at 18. Result 0 broadcasts action with the id and
     * no body, and any exception is logged.
     */
    private void handleRegisterResponse(String action) {
        try {
            Logger.debug();
            int resultCode = 0;
            for (int i = 0; i < 2; i++) {
                resultCode = (resultCode << 8) + (this.recvBuffer[i + 6] & 255);
            }
            String.format(strings[26], resultCode);
            Logger.debug();
            byte[] idBytes = new byte[8];
            for (int i2 = 0; i2 < idBytes.length; i2++) {
                idBytes[i2] = (byte) (this.recvBuffer[i2 + 8] & 255);
            }
            StringBuilder idBuilder = new StringBuilder(idBytes.length * 2);
            for (byte b : idBytes) {
                idBuilder.append(String.format(strings[25], b & 255));
            }
            String targetId = idBuilder.toString();
            new StringBuilder(strings[24]).append(targetId).toString();
            Logger.debug();
            int serial = 0;
            for (int i4 = 0; i4 < 2; i4++) {
                serial = (serial << 8) + (this.recvBuffer[i4 + 16] & 255);
            }
            new StringBuilder(strings[28]).append(serial).toString();
            Logger.debug();
            byte[] keyBytes = new byte[100];
            int keyLen = 0;
            while (keyLen < keyBytes.length && this.recvBuffer[keyLen + 18] != 0) {
                keyBytes[keyLen] = (byte) (this.recvBuffer[keyLen + 18] & 255);
                keyLen++;
            }
            String packageName = new String(keyBytes, 0, keyLen);
            new StringBuilder(strings[27]).append(packageName).toString();
            Logger.debug();
            if (resultCode != 0) {
                String.format(strings[23], resultCode);
                Logger.info();
                return;
            }
            sendBroadcastMsg(packageName, null, targetId, action);
        } catch (Exception e) {
            Logger.exception();
        }
    }

    private void shutdownConnection() {
        Logger.debug();
        stopConnection();
        scheduleStop();
    }

    /**
     * Reads the current static pushMode, isNotifyEnabled and isSilent, so a config change affects
     * only tasks started afterwards.
     */
    private void startReportTask() {
        Logger.debug();
        this.reportTask = createTask(this, pushMode, isNotifyEnabled, isSilent);
        this.reportTask.execute();
    }

    /**
     * Truncates version names longer than 30 characters to 30 before connect sends them. Any
     * failure, including a null versionName, returns strings[21].
     */
    private String getAppVersion() {
        try {
            String versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            if (versionName.length() > 30) {
                Logger.w(strings[5], strings[22]);
                versionName = versionName.substring(0, 30);
            }
            return versionName;
        } catch (Exception e) {
            return strings[21];
        }
    }

    public static String updateHost(String host2) {
        host = host2;
        return host2;
    }

    private void enqueueChannel(String key, String id) {
        String cmd = new StringBuilder(strings[4]).append(key).append("").append(id).toString();
        if (!this.pendingQueue.contains(cmd)) {
            this.pendingQueue.offer(cmd);
        }
    }

    /**
     * Reads a tag/alias reply: bytes 6-7 hold the code, and bytes 8-9 the sequence sent by
     * sendTagAlias or flushPendingCommands. The sequence is looked up in recentMessages to log the
     * payload; one that was evicted or never stored yields null, which String.format prints as
     * null. Codes 0, 1, 2 and all others each get their own log text.
     */
    private void logTagAliasResult() {
        try {
            Logger.debug();
            int code = 0;
            for (int i = 0; i < 2; i++) {
                code = (code << 8) + (this.recvBuffer[i + 6] & 255);
            }
            String.format(strings[26], code);
            Logger.debug();
            int sequence = 0;
            for (int i = 0; i < 2; i++) {
                sequence = (sequence << 8) + (this.recvBuffer[i + 8] & 255);
            }
            String msg = (String) recentMessages.get(sequence);
            if (code == 0) {
                Logger.i(strings[5], String.format(strings[38], msg));
            } else if (code == 1) {
                Logger.i(strings[5], String.format(strings[36], code));
            } else if (code != 2) {
                Logger.i(strings[5], String.format(strings[35], code));
            } else {
                Logger.i(strings[5], String.format(new StringBuilder(strings[37]).append(msg).toString(), code));
            }
        } catch (Exception e) {
            Logger.exception();
        }
    }

    /**
     * Stops and closes the handle, storing what Close returns, then interrupts the ConnectThread.
     * The field keeps the old thread, which ensureConnectThread replaces once it has died.
     */
    private void stopConnection() {
        Logger.debug();
        if (this.connHandle != 0) {
            PushProtocol.Stop(this.connHandle);
            this.connHandle = PushProtocol.Close(this.connHandle);
        }
        if (this.connectThread != null) {
            try {
                this.connectThread.interrupt();
            } catch (Exception e) {
                Logger.exception();
            }
        }
    }

    public static String getHost() {
        return host;
    }

    /**
     * Same fields as handleResponseBroadcast with an 8-byte id inserted. The code is at 6-7, an
     * app id at 8-11 (logged only), the id at 12-19 formatted per byte with strings[25], a name of
     * at most 100 bytes at 20 and a key of at most 30 bytes at 120. Result 0 broadcasts the key as
     * body and the id as message id.
     */
    private void handleMessageResponse(String action) {
        try {
            Logger.debug();
            int code = 0;
            for (int i = 0; i < 2; i++) {
                code = (code << 8) + (this.recvBuffer[i + 6] & 255);
            }
            String.format(strings[26], code);
            Logger.debug();
            long appId = 0;
            for (int i2 = 0; i2 < 4; i2++) {
                appId = (appId << 8) + ((long) (this.recvBuffer[i2 + 8] & 255));
            }
            String.format(strings[84], appId);
            Logger.debug();
            byte[] idBytes = new byte[8];
            for (int i3 = 0; i3 < idBytes.length; i3++) {
                idBytes[i3] = (byte) (this.recvBuffer[i3 + 12] & 255);
            }
            StringBuilder targetIdBuilder = new StringBuilder(idBytes.length * 2);
            for (byte b : idBytes) {
                targetIdBuilder.append(String.format(strings[25], b & 255));
            }
            String targetId = targetIdBuilder.toString();
            new StringBuilder(strings[24]).append(targetId).toString();
            Logger.debug();
            byte[] nameBytes = new byte[100];
            int nameLen = 0;
            while (nameLen < nameBytes.length && this.recvBuffer[nameLen + 20] != 0) {
                nameBytes[nameLen] = (byte) (this.recvBuffer[nameLen + 20] & 255);
                nameLen++;
            }
            String packageName = new String(nameBytes, 0, nameLen);
            new StringBuilder(strings[27]).append(packageName).toString();
            Logger.debug();
            byte[] keyBytes = new byte[30];
            int keyLen = 0;
            while (keyLen < keyBytes.length && this.recvBuffer[keyLen + 120] != 0) {
                keyBytes[keyLen] = (byte) (this.recvBuffer[keyLen + 120] & 255);
                keyLen++;
            }
            String key = new String(keyBytes, 0, keyLen);
            new StringBuilder(strings[85]).append(key).toString();
            Logger.debug();
            if (code != 0) {
                String.format(strings[23], code);
                Logger.info();
                return;
            }
            sendBroadcastMsg(packageName, key, targetId, action);
        } catch (Exception e) {
            Logger.exception();
        }
    }

    /**
     * Keeps at most one ConnectThread. It starts one when none exists and replaces a dead one
     * after join, which returns at once for a finished thread; a live thread is left alone. Start
     * failures are only logged.
     */
    private void ensureConnectThread() {
        Logger.debug();
        if (this.connectThread == null) {
            try {
                this.connectThread = new ConnectThread(this);
                this.connectThread.start();
            } catch (Exception e) {
                Logger.error();
            }
        } else if (!this.connectThread.isAlive()) {
            try {
                this.connectThread.join();
                this.connectThread = new ConnectThread(this);
                this.connectThread.start();
            } catch (Exception e2) {
                Logger.error();
            }
        }
    }

    /**
     * Moves every queued entry into CacheDatabase, emptying the queue. onCreate reads the rows
     * back, so unsent requests survive a restart of the service.
     */
    private void flushPendingQueue() {
        Logger.debug();
        String entry;
        while ((entry = (String) this.pendingQueue.poll()) != null) {
            CacheDatabase.insert(getApplicationContext(), entry);
        }
    }

    /**
     * Binding is not supported; the service is driven through startService intents handled in
     * onStartCommand.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        Logger.info();
        threadId = Thread.currentThread().getId();
        // An early return here leaves isInitialized true, so onStartCommand proceeds without any
        // of the setup below.
        if (!AppInfo.init(getApplicationContext())) {
            return;
        }
        // When push is not ready, onStartCommand keeps reposting message 1003 and handles nothing
        // else.
        this.isInitialized = PushHelper.isPushReady(getApplicationContext());
        if (!this.isInitialized) {
            return;
        }
        Logger.debug();
        if (!StringUtils.isEmpty(AppInfo.appKey)) {
            appKey = AppInfo.appKey;
        }
        String rId = ConfigReader.getString(getApplicationContext(), strings[33], "");
        // An app key different from the one saved under strings[33] invalidates the stored
        // registration, so its file is deleted before the new key is saved.
        if (!StringUtils.isEmpty(rId) && !rId.equals(appKey)) {
            deleteRegisterFile();
        }
        ConfigReader.putString(getApplicationContext(), strings[33], appKey);
        ConfigReader.loadSettings(getApplicationContext());
        this.hasPendingStart = false;
        this.hasPendingStop = false;
        Context context = AppInfo.appContext;
        Logger.debug();
        Cursor c = null;
        try {
            c = CacheDatabase.queryAll(context);
            if (c != null && c.getCount() > 0) {
                new StringBuilder(strings[90]).append(c.getCount()).toString();
                Logger.info();
                c.moveToFirst();
                // Each row is deleted only after its token entered the queue. Rows not reached
                // when an exception ends the loop stay in the database for the next start, and the
                // cursor is closed in finally.
                while (!c.isAfterLast()) {
                    int id = c.getInt(c.getColumnIndex(strings[87]));
                    String token = c.getString(c.getColumnIndex(strings[88]));
                    if (this.pendingQueue.offer(token)) {
                        new StringBuilder(strings[89]).append(token).toString();
                        Logger.info();
                        CacheDatabase.deleteById(getApplicationContext(), id);
                    }
                    c.moveToNext();
                }
            }
        } catch (Exception e) {
            Logger.exception();
        } finally {
            if (c != null) {
                c.close();
            }
        }
        if (this.hasPendingStart) {
            this.isServiceReady = true;
        } else if (!this.hasPendingStop) {
            this.isServiceReady = true;
        }
        Logger.debug();
        this.isServiceReady = true;
        Logger.debug();
        if (this.isServiceReady) {
            // Connects at once unless the service is in background mode without a network; the
            // alarm is armed in either case.
            if (!isInBackground || PushHelper.isNetworkConnected(getApplicationContext())) {
                ensureConnectThread();
            }
            scheduleAlarm();
        }
    }

    /**
     * The queue is saved before the connection is stopped. removeCallbacksAndMessages(null) then
     * drops every pending timer, including a scheduled stop or connect.
     */
    @Override
    public void onDestroy() {
        new StringBuilder(strings[131]).append(android.os.Process.myPid()).toString();
        Logger.debug();
        flushPendingQueue();
        super.onDestroy();
        stopConnection();
        this.handler.removeCallbacksAndMessages(null);
        PushHelper.unregisterPushReceiver(getApplicationContext());
    }

    /**
     * Every path returns START_STICKY, asking the system to recreate the service after it is
     * killed. Request actions run only when both action and extras are present. The extras are
     * then checked again on their own for a connect signal and a report type, and a stop is
     * scheduled in background or stopped state. One action without extras re-arms the alarm and a
     * connect.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        new StringBuilder(strings[158]).append(startId).append(strings[153]).append(intent).toString();
        Logger.verbose();
        // Not ready yet: the start is retried through message 1003 after 100 ms, and nothing else
        // happens.
        if (!this.isInitialized) {
            this.handler.sendEmptyMessageDelayed(1003, 100L);
            return START_STICKY;
        }
        // In background mode without a network, the start is deferred the same way.
        if (isInBackground && !PushHelper.isNetworkConnected(getApplicationContext())) {
            Logger.verbose();
            this.handler.sendEmptyMessageDelayed(1003, 100L);
            return START_STICKY;
        }
        Bundle extras = null;
        String action = null;
        if (intent != null) {
            action = intent.getAction();
            extras = intent.getExtras();
        }
        if (action != null && extras != null) {
            // Registration request: an optional new app key replaces the static one, and a
            // ConnectThread is started if the connection is not up. sendRegister then sends or
            // queues the id from strings[171].
            if (strings[164].equals(action)) {
                String newAppKey = extras.getString(strings[33]);
                String msgId = extras.getString(strings[171]);
                if (newAppKey != null) {
                    appKey = newAppKey;
                }
                if (this.connHandle != 0 && this.connectThread != null && this.connectThread.isAlive()) {
                    Logger.d(strings[5], strings[169]);
                } else {
                    new StringBuilder(strings[160]).append(this.connHandle).toString();
                    Logger.debug();
                    ensureConnectThread();
                }
                if (this.isServiceReady) {
                    sendRegister(msgId);
                } else {
                    Logger.debug();
                }
            } else if (strings[161].equals(action)) {
                if (this.isServiceReady) {
                    sendRegister(extras.getString(strings[171]));
                } else {
                    Logger.debug();
                }
            } else if (strings[150].equals(action)) {
                if (this.isServiceReady) {
                    unregister(extras.getString(strings[171]), appKey);
                } else {
                    Logger.debug();
                }
            } else if (strings[115].equals(action)) {
                if (this.isServiceReady) {
                    String channel = extras.getString(strings[171]);
                    String key = appKey;
                    try {
                        if (StringUtils.isEmpty(channel) || StringUtils.isEmpty(key)) {
                            String.format(strings[175], channel, key);
                            Logger.warn();
                        } else if (this.connHandle == 0) {
                            Logger.debug();
                            enqueueClose(channel, key);
                            ensureConnectThread();
                        } else {
                            int result = PushProtocol.UnChnelId(this.connHandle, this.registerId, channel, key);
                            if (result < 0) {
                                enqueueClose(channel, key);
                                ensureConnectThread();
                            } else {
                                new StringBuilder(strings[173]).append(result).toString();
                                Logger.info();
                            }
                        }
                    } catch (Exception e) {
                    } finally {
                        shutdownConnection();
                        stopSelf();
                    }
                } else {
                    Logger.debug();
                }
            } else if (strings[157].equals(action)) {
                String msgBody = extras.getString(strings[65]);
                if (msgBody != null) {
                    if (this.isServiceReady) {
                        new StringBuilder(strings[167]).append(msgBody).toString();
                        Logger.info();
                        if (this.connHandle == 0) {
                            enqueueTask(Integer.toString(3), msgBody);
                        } else if (PushProtocol.RepPush(this.connHandle, this.registerId, (byte) 3, msgBody) < 0) {
                            enqueueTask(Integer.toString(3), msgBody);
                        } else {
                            new StringBuilder(strings[45]).append(msgBody).toString();
                            Logger.verbose();
                        }
                    } else {
                        Logger.debug();
                    }
                }
            } else if (strings[168].equals(action)) {
                if (extras.getInt(strings[152], -1) != -1) {
                    Logger.debug();
                }
            } else if (strings[177].equals(action)) {
                String intentTag = extras.getString(strings[31]);
                String msgKey = extras.getString(strings[30]);
                if (intentTag != null || msgKey != null) {
                    JSONObject metaMessage = new JSONObject();
                    try {
                        if (intentTag != null) {
                            metaMessage.put(strings[31], intentTag);
                        }
                        if (msgKey != null) {
                            metaMessage.put(strings[30], msgKey);
                        }
                        String payload = metaMessage.toString();
                        if (metaMessage.length() > 0) {
                            if (this.isServiceReady) {
                                sendTagAlias(payload);
                            } else {
                                new StringBuilder(strings[155]).append(action).toString();
                                Logger.debug();
                            }
                        }
                    } catch (JSONException e) {
                    }
                }
            } else if (strings[114].equals(action)) {
                if (this.isServiceReady) {
                    enableChannel(extras.getString(strings[171]), appKey);
                } else {
                    new StringBuilder(strings[155]).append(action).toString();
                    Logger.debug();
                }
            } else if (strings[166].equals(action)) {
                if (this.isServiceReady) {
                    boolean z = extras.getBoolean(strings[172], true);
                    String string2 = extras.getString(strings[154]);
                    String str2;
                    if (z) {
                        str2 = "";
                    } else {
                        str2 = "";
                    }
                    if (ConfigReader.getString(getApplicationContext(), strings[172], "").equals(str2)
                            && ConfigReader.getString(getApplicationContext(), strings[154], "").equals(string2)) {
                        Logger.d(strings[5], new StringBuilder(strings[176]).append(string2).toString());
                    } else {
                        JSONObject jSONObject = new JSONObject();
                        try {
                            jSONObject.put(strings[172], str2);
                            if (!StringUtils.isEmpty(string2)) {
                                jSONObject.put(strings[154], string2.replaceAll(strings[159], strings[178]));
                            }
                            String timeJson = jSONObject.toString();
                            try {
                                ConfigReader.putString(getApplicationContext(), strings[172], jSONObject.getString(strings[172]));
                                ConfigReader.putString(getApplicationContext(), strings[154], string2);
                            } catch (Exception e2) {
                                Logger.exception();
                            }
                            if (this.connHandle != 0 && this.registerId != 0) {
                                if (PushProtocol.PushTime(this.connHandle, this.registerId, appKey, timeJson) < 0) {
                                    this.pendingQueue.offer(new StringBuilder(strings[156]).append(appKey).append(strings[0]).append(timeJson).toString());
                                    ensureConnectThread();
                                } else {
                                    Logger.i(strings[5], new StringBuilder(strings[162]).append(timeJson).toString());
                                }
                            } else {
                                Logger.debug();
                                this.pendingQueue.offer(new StringBuilder(strings[156]).append(appKey).append(strings[0]).append(timeJson).toString());
                                ensureConnectThread();
                            }
                        } catch (JSONException e3) {
                        }
                    }
                } else {
                    new StringBuilder(strings[155]).append(action).toString();
                    Logger.debug();
                }
            } else if (strings[165].equals(action)) {
                stopConnection();
            }
        }
        // Runs for any intent with extras, whatever its action. strings[9] is a connect signal: a
        // delay of 0 in strings[151] posts 1005 at once unless a delayed connect 1004 is pending.
        // Any other delay goes through scheduleDelayedConnect.
        if (extras != null) {
            new StringBuilder(strings[170]).append(extras.toString()).toString();
            Logger.verbose();
            String delaySignal = extras.getString(strings[9]);
            int delayValue = extras.getInt(strings[151], 0);
            if (delaySignal != null) {
                new StringBuilder(strings[92]).append(delayValue).append(strings[91]).toString();
                Logger.info();
                if (delayValue == 0) {
                    this.handler.removeMessages(1005);
                    if (!this.handler.hasMessages(1004)) {
                        this.handler.sendEmptyMessage(1005);
                    }
                } else {
                    scheduleDelayedConnect(delayValue);
                }
            }
            // A report type in strings[135] starts a PushReportTask straight away;
            // handleConfigJson sends such an extra for mode 2.
            String reportType = extras.getString(strings[135]);
            if (reportType != null) {
                new StringBuilder(strings[174]).append(reportType).toString();
                Logger.verbose();
                createTask(this, reportType, extras.getBoolean(strings[136], false), extras.getBoolean(strings[141], false)).execute();
            }
        }
        // strings[8] under strings[7] is the stop marker written by handleSettingsJson; the
        // default strings[12] means not stopped.
        boolean stopped = ConfigReader.getString(getApplicationContext(), strings[7], strings[12]).equals(strings[8]);
        // In background mode, when not ready, or when stopped, each start re-arms the 1001 stop
        // timer.
        if (isInBackground || !this.isServiceReady || stopped) {
            scheduleStop();
        }
        // The strings[163] action without extras re-arms the alarm and replaces any pending
        // connect timer with a connect delayed by 500 ms.
        if (action != null && extras == null && strings[163].equals(action)) {
            scheduleAlarm();
            this.handler.removeMessages(1005);
            this.handler.removeMessages(1004);
            this.handler.sendEmptyMessageDelayed(1004, 500L);
        }
        return START_STICKY;
    }

    /**
     * Full reconnect: a new handle, a server lookup if the last one is over 10 minutes old,
     * InitPush, then registration with the normal device id.
     */
    public final void connectNow() {
        connect(false, true);
    }

    /**
     * Resends queued requests with the current handle and registration id, dispatching on each
     * entry's table prefix; entries matching no prefix are dropped. Only the tag/alias branch puts
     * a failed request back, through enqueueCommand; other failures are logged and the entry is
     * gone. Afterwards it reports stop state when the marker is set, sends a type 1 device info
     * report, and runs the background, report and failCount steps.
     */
    public final void flushPendingCommands() {
        Logger.debug();
        this.reconnectAttempts = 0;
        String command;
        // only the commands queued now: one that fails to send is queued again for the next flush
        for (int n = this.pendingQueue.size(); n > 0 && (command = (String) this.pendingQueue.poll()) != null; n--) {
            new StringBuilder(strings[59]).append(command).toString();
            Logger.debug();
            if (command.startsWith(strings[44])) {
                String[] parts = command.split("");
                PushProtocol.GetRegIdV2(this.connHandle, this.registerId, parts[1], parts[2]);
                continue;
            }
            if (command.startsWith(strings[65])) {
                String[] parts2 = command.split("");
                String payload = command.substring(command.indexOf("", command.indexOf("") + 1) + 1);
                if (payload != null) {
                    int result = PushProtocol.RepPush(this.connHandle, this.registerId, Integer.valueOf(parts2[1]).byteValue(), payload);
                    if (result >= 0) {
                        new StringBuilder(strings[45]).append(payload).toString();
                        Logger.verbose();
                        continue;
                    }
                    new StringBuilder(strings[60]).append(result).toString();
                    Logger.verbose();
                }
                continue;
            }
            // Tag/alias entries use parts 1 and 2 after splitting on strings[1] as key and
            // payload, and a fresh sequence is recorded on success.
            if (command.startsWith(strings[50])) {
                String[] parts3 = command.split(strings[1]);
                if (parts3.length > 2) {
                    short nextSequence = ConfigReader.nextSequence(getApplicationContext());
                    int tagAliasResult = PushProtocol.TagAlias(this.connHandle, this.registerId, parts3[1], parts3[2], nextSequence);
                    if (tagAliasResult >= 0) {
                        recordTagAlias(nextSequence, parts3[2]);
                        Logger.i(strings[5], new StringBuilder(strings[6]).append(parts3[2]).toString());
                        continue;
                    }
                    // The failed payload is merged back under the current appKey, not the key
                    // stored in the entry.
                    enqueueCommand(parts3[2], appKey);
                    Logger.i(strings[5], new StringBuilder(strings[55]).append(tagAliasResult).toString());
                    continue;
                }
                new StringBuilder(strings[49]).append(command).toString();
                Logger.warn();
                continue;
            }
            if (command.startsWith(strings[58])) {
                String[] parts4 = command.split("");
                if (parts4.length > 2) {
                    int channelResult = PushProtocol.EnChannel(this.connHandle, this.registerId, parts4[1], parts4[2]);
                    if (channelResult >= 0) {
                        new StringBuilder(strings[66]).append(parts4[1]).append(strings[69]).append(parts4[2]).toString();
                        Logger.verbose();
                        continue;
                    }
                    new StringBuilder(strings[64]).append(channelResult).toString();
                    Logger.verbose();
                    continue;
                }
                new StringBuilder(strings[46]).append(command).toString();
                Logger.warn();
                continue;
            }
            if (command.startsWith(strings[53])) {
                String[] parts5 = command.split("");
                if (parts5.length > 2) {
                    int unChannelResult = PushProtocol.UnChnelId(this.connHandle, this.registerId, parts5[1], parts5[2]);
                    if (unChannelResult >= 0) {
                        new StringBuilder(strings[51]).append(parts5[1]).append(strings[69]).append(parts5[2]).toString();
                        Logger.verbose();
                        continue;
                    }
                    new StringBuilder(strings[43]).append(unChannelResult).toString();
                    Logger.verbose();
                    continue;
                }
                new StringBuilder(strings[68]).append(command).toString();
                Logger.warn();
                continue;
            }
            if (command.startsWith(strings[67])) {
                String[] parts6 = command.split(strings[1]);
                if (parts6.length > 2) {
                    int pushTimeResult = PushProtocol.PushTime(this.connHandle, this.registerId, parts6[1], parts6[2]);
                    if (pushTimeResult >= 0) {
                        new StringBuilder(strings[54]).append(parts6[1]).append(strings[69]).append(parts6[2]).toString();
                        Logger.verbose();
                        continue;
                    }
                    new StringBuilder(strings[61]).append(pushTimeResult).toString();
                    Logger.verbose();
                    continue;
                }
                new StringBuilder(strings[56]).append(command).toString();
                Logger.warn();
            }
        }
        // When the stop marker is set and a handle exists, it reports package and app key as type
        // 4 if the user stopped push and type 5 otherwise, then schedules a stop.
        if (ConfigReader.getString(getApplicationContext(), strings[7], strings[12]).equals(strings[8])) {
            if (this.connHandle != 0) {
                Logger.info();
                JSONObject jSONObject = new JSONObject();
                try {
                    jSONObject.put(strings[48], getPackageName());
                    jSONObject.put(strings[62], appKey);
                } catch (JSONException e) {
                }
                if (PushHelper.isStoppedByUser(getApplicationContext())) {
                    PushProtocol.RepPush(this.connHandle, this.registerId, (byte) 4, jSONObject.toString());
                } else {
                    PushProtocol.RepPush(this.connHandle, this.registerId, (byte) 5, jSONObject.toString());
                }
            }
            scheduleStop();
        }
        try {
            // Type 1 device info report formatted with strings[52] from strings[63], the network
            // type, the operator and versionCode. versionCode stays -1 when the package lookup
            // fails, and any exception is only logged.
            String sdInfo = strings[63];
            String networkType = PushHelper.getNetworkType(this);
            String networkOperator = ((TelephonyManager) getSystemService(strings[57])).getNetworkOperator();
            int versionCode = -1;
            try {
                versionCode = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_CONFIGURATIONS).versionCode;
            } catch (PackageManager.NameNotFoundException e2) {
                Logger.error();
            }
            String devInfo = String.format(strings[52], sdInfo, networkType, networkOperator, versionCode);
            Logger.debug();
            if (this.connHandle != 0) {
                PushProtocol.RepPush(this.connHandle, this.registerId, (byte) 1, devInfo);
            }
        } catch (Exception e3) {
            Logger.error();
        }
        if (needsReport) {
            ResponseParser.submitInBackground(getApplicationContext(), appKey);
        }
        // In background mode, message 1002 is posted right away; retryConnect removes it again on
        // failure.
        if (isInBackground) {
            Logger.debug();
            this.handler.sendEmptyMessageDelayed(1002, 0L);
        }
        // failCount moves from 0 to 1 and is persisted under strings[47]; positive values are left
        // as they are.
        if (failCount <= 0) {
            failCount++;
            ConfigReader.putInt(getApplicationContext(), strings[47], failCount);
        }
    }

    /**
     * Counts the retry in every case. A connect retry (1005) with exponential delay is scheduled
     * only while the user has not stopped push, the network is up, and the screen is on or a plug
     * type above 0 is reported. The idle counter and missed heartbeats are updated in every case.
     */
    public final void retryConnect() {
        Logger.d(strings[5], strings[148]);
        Counters.retries++;
        if (!PushHelper.isStoppedByUser(getApplicationContext()) && PushHelper.isNetworkConnected(getApplicationContext())) {
            int screenState = PushHelper.getPlugType(getApplicationContext());
            if (PushHelper.isScreenOn(getApplicationContext()) || screenState > 0) {
                // Exponential backoff starting at three seconds, capped by the poll interval.
                int jitterMs = (int) (Math.pow(2.0, this.reconnectAttempts) * 3.0 * 1000.0);
                this.reconnectAttempts++;
                // Delays for attempts 0 to 5 are 3000, 6000, 12000, 24000, 48000 and 96000 ms, and
                // the cap pollIntervalSec * 500 gives 150000 ms for 300 s. For very large counts
                // the cast to int saturates, so the cap still applies.
                if (jitterMs > pollIntervalSec * 500) {
                    jitterMs = pollIntervalSec * 500;
                }
                // reconnectAttempts has already been incremented, so the first five calls post a
                // retry, and the sixth, at 96000 ms, posts only when the plug type is 1. Nothing
                // is posted while another 1004 or 1005 is pending.
                if ((this.reconnectAttempts <= 5 || screenState == 1)
                        && !this.handler.hasMessages(1005) && !this.handler.hasMessages(1004)) {
                    new StringBuilder(strings[149]).append(jitterMs).toString();
                    Logger.debug();
                    this.handler.sendEmptyMessageDelayed(1005, jitterMs);
                }
            }
        }
        this.idleCounter = 0;
        this.missedHeartbeats++;
        if (isInBackground) {
            this.handler.removeMessages(1002);
        }
    }

    /**
     * UDP lookup of the push server, skipped when the last success is under 600000 ms old. It
     * sends the buildServerInfoRequest packet to the primary host, or to the fallback if resolving
     * the primary fails, and waits up to 3000 ms. From the JSON reply it reads the host, an
     * optional port and two more server entries.
     */
    public final void fetchServerInfo() {
        if (Math.abs(System.currentTimeMillis() - this.lastUpdateTime) < 600000L) {
            Logger.info();
            return;
        }
        try (DatagramSocket datagramSocket = new DatagramSocket()) {
            byte[] buf = new byte[1024];
            String value = (String) serverList.get(serverIndex);
            if (value != null && value.indexOf("") > 0) {
                new StringBuilder(strings[72]).append(value).toString();
                Logger.info();
                String[] values = value.split(strings[76]);
                primaryHost = values[0];
                fallbackHost = values[1];
            }
            InetAddress address;
            try {
                address = InetAddress.getAllByName(primaryHost)[0];
            } catch (UnknownHostException e) {
                address = InetAddress.getByName(fallbackHost);
                new StringBuilder(strings[82]).append(primaryHost).toString();
                Logger.info();
            }
            byte[] data = buildServerInfoRequest();
            int length = data.length;
            // The 128-byte request is under the 256-byte limit, so it is sent whole.
            if (length > 256) {
                length = 256;
            }
            DatagramPacket packet;
            if (serverPort == 80) {
                new StringBuilder(strings[70]).append(serverPort).toString();
                Logger.info();
                packet = new DatagramPacket(data, length, address, serverPort);
            } else {
                new StringBuilder(strings[75]).append(serverPort + 10000).toString();
                Logger.info();
                packet = new DatagramPacket(data, length, address, serverPort + 10000);
            }
            datagramSocket.setSoTimeout(3000);
            datagramSocket.send(packet);
            DatagramPacket reply = new DatagramPacket(buf, buf.length);
            Logger.d(strings[5], strings[73]);
            datagramSocket.receive(reply);
            byte[] recvData = new byte[reply.getLength()];
            System.arraycopy(reply.getData(), 0, recvData, 0, recvData.length);
            String str = new String(recvData);
            new StringBuilder(strings[74]).append(str).toString();
            Logger.info();
            registerToken = null;
            JSONObject jSONObject = new JSONObject(str);
            String host2 = jSONObject.optString(strings[79], "");
            String statsServer = jSONObject.optString(strings[80], "");
            String uploadServer = jSONObject.optString(strings[71], "");
            // A reply host h:3000 is split into host h and connectPort 3000; without a colon only
            // the host changes.
            int index = host2.indexOf(':');
            if (index == -1) {
                host = host2;
            } else {
                Logger.d(strings[5], strings[81]);
                host = host2.substring(0, index);
                connectPort = Integer.parseInt(host2.substring(index + 1));
            }
            int index2;
            // The two server entries are applied only when a colon follows at least one character.
            // A non-numeric port throws and ends the lookup as a failure, possibly after host and
            // port have already changed.
            if (!"".equals(uploadServer) && (index2 = uploadServer.indexOf(':')) > 0) {
                ResponseParser.setAppKey(uploadServer.substring(0, index2));
                ResponseParser.setSourceId(Integer.parseInt(uploadServer.substring(index2 + 1)));
            }
            int index3;
            if (!"".equals(statsServer) && (index3 = statsServer.indexOf(':')) > 0) {
                ResponseParser.setToken(statsServer.substring(0, index3));
                ResponseParser.setSourceType(Integer.parseInt(statsServer.substring(index3 + 1)));
            }
            this.lastUpdateTime = System.currentTimeMillis();
        } catch (Exception e2) {
            Logger.d(strings[5], strings[78]);
            if (serverPort != 80) {
                serverPort = 80;
                fetchServerInfo();
                serverIndex = (serverIndex + 1) % 3;
                ConfigReader.putInt(getApplicationContext(), strings[77], serverIndex);
                return;
            }
            serverPort = 9000;
        }
    }

    /**
     * Reads the file written by connect: the first 8 bytes as a big-endian id, the rest byte by
     * byte as chars, so only single-byte text round-trips exactly. A short file leaves the unread
     * id bytes at 0, and a missing file gives id 0. The result is true only for a nonzero id.
     */
    public final boolean loadRegisterInfo() {
        try (FileInputStream fileInputStream = openFileInput(strings[86])) {
            byte[] idBytes = new byte[8];
            fileInputStream.read(idBytes, 0, 8);
            this.registerId = 0;
            for (int i = 0; i < 8; i++) {
                this.registerId = (this.registerId << 8) + (idBytes[i] & 255);
            }
            StringBuilder stringBuilder = new StringBuilder();
            int read;
            while ((read = fileInputStream.read()) != -1) {
                stringBuilder.append((char) read);
            }
            fileInputStream.close();
            this.registerInfo = stringBuilder.toString();
        } catch (FileNotFoundException e) {
            Logger.error();
            this.registerId = 0;
        } catch (IOException e2) {
            Logger.error();
        }
        if (this.registerId == 0) {
            return false;
        }
        Logger.debug();
        return true;
    }

    /**
     * Registers on the existing handle without reconnecting or a server lookup, and does nothing
     * when there is no handle.
     */
    public final void register() {
        connect(false, false);
    }

    /**
     * Dispatches the packet in recvBuffer by the command from GetCmd. Commands 3 and 9 carry a
     * message with its kind in byte 10 and its serial in bytes 11-14, and the kind selects either
     * delivery to apps or a control action. Commands 6, 7, 10, 11, 14, 16 and 17 are replies
     * parsed by the response handlers; other commands are only logged.
     */
    public final void handlePacket(int length) {
        if (this.connHandle == 0) {
            return;
        }
        int cmd = PushProtocol.GetCmd(this.connHandle);
        new StringBuilder(strings[130]).append(cmd).toString();
        Logger.info();
        if (cmd == 3 || cmd == 9) {
            boolean customMsg = cmd == 9;
            new StringBuilder(strings[118]).append(length).toString();
            Logger.debug();
            int msgKind = ByteUtils.readInt(this.recvBuffer, 10, 1);
            int msgSerial = ByteUtils.readInt(this.recvBuffer, 11, 4);
            String content = null;
            String packageName;
            String msgType;
            // Command 9 layout from byte 15: a 2-byte name length and the name, a 2-byte type
            // length and the type, a 1-byte mode, then a 2-byte content length and the content. A
            // 5-byte name puts the type length at 22 and the type at 24. Mode 1 reads the content
            // raw, mode 0 as a string, and any other mode leaves it null.
            if (customMsg) {
                int nameLen = ByteUtils.readInt(this.recvBuffer, 15, 2);
                packageName = ByteUtils.readString(this.recvBuffer, 17, nameLen);
                int pos = nameLen + 17;
                int typeLen = ByteUtils.readInt(this.recvBuffer, pos, 2);
                pos += 2;
                msgType = ByteUtils.readString(this.recvBuffer, pos, typeLen);
                pos += typeLen;
                int byteMode = ByteUtils.readInt(this.recvBuffer, pos, 1);
                new StringBuilder(strings[122]).append(byteMode).toString();
                Logger.info();
                pos += 1;
                int contentLen = ByteUtils.readInt(this.recvBuffer, pos, 2);
                pos += 2;
                if (byteMode == 1) {
                    content = ByteUtils.readRawString(this.recvBuffer, pos, contentLen);
                } else if (byteMode == 0) {
                    content = ByteUtils.readString(this.recvBuffer, pos, contentLen);
                } else {
                    new StringBuilder(strings[128]).append(byteMode).toString();
                    Logger.warn();
                }
            } else {
                // Command 3 carries one text of lines: package name, then type, then the content.
                int bodyLen = ByteUtils.readInt(this.recvBuffer, 15, 2);
                String body = ByteUtils.readString(this.recvBuffer, 17, bodyLen);
                LineNumberReader lineNumberReader = new LineNumberReader(new StringReader(body));
                try {
                    packageName = lineNumberReader.readLine();
                    if (packageName == null) {
                        Logger.warn();
                        return;
                    }
                    msgType = lineNumberReader.readLine();
                    if (msgType == null) {
                        Logger.warn();
                        return;
                    }
                    // The content follows the two header lines and their line breaks.
                    int skipLen = packageName.length() + msgType.length() + 2;
                    // Names abc and x give skipLen 6, and a body of 7 characters or fewer yields
                    // empty content, so a one-character content is also read as empty.
                    if (body.length() > skipLen + 1) {
                        content = body.substring(skipLen);
                    } else {
                        Logger.debug();
                        content = "";
                    }
                } catch (IOException e) {
                    Logger.exception();
                    return;
                }
            }
            new StringBuilder(strings[129]).append(packageName).append(strings[119]).append(msgType).append(strings[113]).append(content).toString();
            Logger.debug();
            switch (msgKind) {
                case 0:
                case 2:
                    // Kinds 0 and 2 are deliveries, handled only when length exceeds 6. A user
                    // stop drops the message without acknowledgement. When
                    // PushHelper.isOutOfQuietTime is false, the message is acknowledged, parsed
                    // and reported as event 1025 without reaching an app. Otherwise it is
                    // acknowledged and delivered, provided package, type and content are all
                    // non-empty.
                    if (length > 6) {
                        try {
                            if (PushHelper.isStoppedByUser(getApplicationContext())) {
                                Logger.info();
                                break;
                            }
                            if (!PushHelper.isOutOfQuietTime(getApplicationContext())) {
                                if (this.connHandle != 0) {
                                    PushProtocol.MsgResponse(this.connHandle, 0, this.registerId, (byte) msgKind, msgSerial);
                                }
                                CopyableMessage parseMessage2 = ConfigUtils.parseMessage(getApplicationContext(), content, packageName, msgType);
                                if (parseMessage2 != null) {
                                    ResponseParser.reportEvent(parseMessage2.target, 1025, AppInfo.appContext);
                                }
                                Logger.info();
                                break;
                            }
                            if (this.connHandle != 0) {
                                Logger.debug();
                                PushProtocol.MsgResponse(this.connHandle, 0, this.registerId, (byte) msgKind, msgSerial);
                            }
                            TraceSpan traceSpan = new TraceSpan(strings[5], strings[123]);
                            if (!TextUtils.isEmpty(packageName) && !TextUtils.isEmpty(msgType)) {
                                if (!TextUtils.isEmpty(content)) {
                                    Logger.debug();
                                    CopyableMessage parseMessage = ConfigUtils.parseMessage(getApplicationContext(), content, packageName, msgType);
                                    if (parseMessage != null) {
                                        // Type strings[112] is stored instead of broadcast.
                                        // Ordered messages go out as an ordered broadcast with
                                        // type, package and content under the package permission.
                                        // The rest get package and type set and are sent directly,
                                        // or, when isReady is true, handed as a copy to a new
                                        // MessageFetchTask thread.
                                        if (msgType.equalsIgnoreCase(strings[112])) {
                                            ConfigUtils.store(getApplicationContext(), parseMessage);
                                        } else if (parseMessage.ordered) {
                                            parseMessage.handled = true;
                                            Intent intent = new Intent(strings[125]);
                                            intent.putExtra(strings[121], msgType);
                                            intent.putExtra(strings[117], packageName);
                                            intent.putExtra(strings[124], content);
                                            intent.addCategory(packageName);
                                            sendOrderedBroadcast(intent, String.format(strings[34], packageName));
                                        } else {
                                            parseMessage.msgId = packageName;
                                            parseMessage.msgType = msgType;
                                            if (!parseMessage.isReady()) {
                                                PushHelper.sendCopyable(getApplicationContext(), parseMessage, String.format(strings[34], packageName));
                                            } else {
                                                new Thread(new MessageFetchTask(this, CopyableMessage.copy(parseMessage))).start();
                                            }
                                        }
                                    }
                                } else {
                                    Logger.warn();
                                }
                            } else {
                                Logger.notice();
                            }
                            traceSpan.finish();
                            return;
                        } catch (Exception e) {
                            Logger.exception();
                            return;
                        }
                    }
                    break;
                // Control kinds: 3 settings, 4 background submit, 5 config, 6 settings store, and
                // 9 device id batches with the app key as action. 13 unregisters and 14 enables a
                // channel, both using the package name field as the id, and 15 sends a tag/alias
                // with the content.
                case 3:
                    handleSettingsJson(content);
                    return;
                case 4:
                    ResponseParser.submitInBackground(getApplicationContext(), appKey);
                    return;
                case 5:
                    handleConfigJson(content);
                    return;
                case 6:
                    processQueueSettings(content);
                    return;
                case 9:
                    sendChunkedData(getApplicationContext(), appKey);
                    return;
                case 13:
                    unregister(packageName, appKey);
                    return;
                case 14:
                    enableChannel(packageName, appKey);
                    return;
                case 15:
                    sendTagAlias(content);
                    return;
                default:
                    new StringBuilder(strings[116]).append(msgKind).toString();
                    Logger.debug();
                    break;
            }
            return;
        }
        // Replies 6 and 14, and 16 and 17, differ only in the action broadcast. Replies 11 and 7
        // use strings[114] and strings[115], the same actions onStartCommand treats as
        // enable-channel and unchannel requests.
        if (cmd == 6) {
            handleMessageResponse(strings[126]);
            return;
        }
        if (cmd == 7) {
            handleResponseBroadcast(strings[115]);
            return;
        }
        if (cmd == 11) {
            handleResponseBroadcast(strings[114]);
            return;
        }
        if (cmd == 14) {
            handleMessageResponse(strings[127]);
            return;
        }
        if (cmd == 16) {
            handleRegisterResponse(strings[126]);
            return;
        }
        if (cmd == 17) {
            handleRegisterResponse(strings[127]);
            return;
        }
        if (cmd == 10) {
            logTagAliasResult();
            return;
        }
        new StringBuilder(strings[120]).append(cmd).toString();
        Logger.debug();
    }
}
