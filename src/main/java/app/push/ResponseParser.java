/*
 * Static facade through which the app drives a push client and sends reports. Most methods read
 * the config value under stringTable[0], which defaults to stringTable[3]. If that value equals
 * stringTable[1], which startPushSession stores and resumePush replaces, they return early.
 * Otherwise they start PushService or DownloadService with an action and extras taken from the
 * table. Reporting methods build JSONObject payloads and stamp them with the sequence id that
 * loadSequenceId reads once from a private file. They then either post the payloads on a
 * background thread or, when offline, store them in CacheDatabase for resendCachedRecords to post
 * later.
 */
package app.push;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;

import cn.jpush.android.service.DownloadService;
import cn.jpush.android.service.PushProtocol;
import cn.jpush.android.service.PushService;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ResponseParser {

    /**
     * Holds 60 entries decoded once at class load; every config key, intent action, extra name,
     * JSON field and log prefix below is an index into it, so changing an index changes every use
     * of it.
     */
    static final String[] stringTable;
    /**
     * Cached id, where 0 means not loaded; loadSequenceId returns it unchanged once it is nonzero.
     */
    static long sequenceId;
    /**
     * The setters are cross-named: setAppKey sets uploadHost, setSourceId sets uploadPort,
     * setToken sets statsHost and setSourceType sets statsPort.
     */
    static String uploadHost;
    static int uploadPort;
    static String statsHost;
    static int statsPort;

    static {
        String[] encoded = {
                "", "", "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", "", "", ""
        };
        String[] table = new String[60];
        // Decodes in index order; encoded holds exactly 60 entries (6 rows of 10), matching the
        // loop bound.
        for (int index = 0; index < 60; index++) {
            table[index] = decode(encoded[index]);
        }
        stringTable = table;
        sequenceId = 0L;
        uploadHost = decode("");
        uploadPort = 9001;
        statsHost = decode("");
        statsPort = 9002;
    }

    // Strings are XOR-ed with the repeating key 0x7F, 0x7A, 0x46, 0x3D, 0x07.
    private static String decode(String encoded) {
        // Applying decode twice returns the input because XOR is its own inverse; the result is
        // interned, so equal decoded strings share one instance.
        char[] array = encoded.toCharArray();
        int len = array.length;
        int i = 0;
        while (i < len) {
            char a = array[i];
            // The key byte cycles with the position, e.g. index 7 gives 7 % 5 = 2 and uses 0x46,
            // while index 9 falls to the default branch.
            switch (i % 5)
            {
            case 0: 
                a = (char)(a ^ 0x7F);
                break;
            case 1: 
                a = (char)(a ^ 0x7A);
                break;
            case 2: 
                a = (char)(a ^ 0x46);
                break;
            case 3: 
                a = (char)(a ^ '=');
                break;
            default: 
                a = (char)(a ^ 0x7);
            }
            array[i] = a;
            i++;
        }
        return new String(array).intern();
    }

    public static void setSourceId(int port) {
        ResponseParser.uploadPort = port;
    }

    public static void setSourceType(int port) {
        ResponseParser.statsPort = port;
    }

    /**
     * Stores value under key stringTable[5] unless the config value equals stringTable[1], in
     * which case it writes nothing.
     */
    public static void saveString(Context context, String value) {
        String cfg=ConfigReader.getString(context, stringTable[0], stringTable[3]);
        if(cfg.equals(stringTable[1]))
            return;
        ConfigReader.putString(context, stringTable[5], value);
    }

    public static void reportEvent(String msgId, int code, Context context) {
        reportEventWithMessage(msgId, code, null, context);
    }

    /**
     * A null context logs and returns before anything is built.
     */
    public static void reportEventWithMessage(String msgId, int code, String detail, Context context) {
        if (context == null) {
            Logger.error();
            return;
        }

        StringBuffer returnInfo = new StringBuffer();
        returnInfo.append(stringTable[31] + msgId + stringTable[29] + code + "" + PacketBuilder.getErrorName(code));
        if (!StringUtils.isEmpty(detail)) { 
            returnInfo.append(stringTable[28] + detail);
        }
        returnInfo.toString();
        Logger.error();
        // The JSONException catch is empty, so a partly filled object is still queued; detail is
        // added under stringTable[6] only when non-empty.
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put(stringTable[32], msgId);
            jsonObj.put(stringTable[30], code);
            if (!StringUtils.isEmpty(detail))
                jsonObj.put(stringTable[6], detail);
        } catch (JSONException e) {
        }

        enqueueMessage(context, jsonObj, stringTable[7]);
    }

    public static void setToken(String host) {
        ResponseParser.statsHost = host;
    }

    public static void submitInBackground(Context context, String appKey) {
        if (context == null) {
            Logger.error();
            return;
        }
        new Thread(new UploadTask(context, appKey)).start();
    }

    public static void setAppKey(String host) {
        ResponseParser.uploadHost = host;
    }

    /**
     * Serialises the four ints and hands them to saveString; it returns true even when saveString
     * skips the write, and false only on JSONException.
     */
    public static boolean reportStatus(Context context, int packageName, int i, int j, int k) {
        JSONObject status = new JSONObject();

        try {
            status.put(stringTable[45], packageName);
            status.put(stringTable[44], i);
            status.put(stringTable[46], j);
            status.put(stringTable[47], k);
            saveString(context, status.toString());
        } catch (JSONException e) {
            return false;
        }

        return true;
    }

    /**
     * message.toString() runs before the null check, so a null message fails there first; a null
     * context throws instead of just logging as the other report methods do.
     */
    public static void sendMessage(Context context, JSONObject message) {
        new StringBuilder(stringTable[57]).append(message.toString()).toString();
        Logger.error();
        if (context == null) {
            throw new IllegalArgumentException(stringTable[56]);
        }
        enqueueMessage(context, message, stringTable[7]);
    }

    /**
     * The result depends only on data: -1 for null, otherwise 0 as soon as the SendTask thread
     * (kind 5) is started, before anything is sent.
     */
    public static int sendPacket(int length, byte[] data) {
        Logger.error();
        if (data == null) {
            Logger.error();
            return -1;
        }
        new Thread(new SendTask(5, data)).start();
        return 0;
    }

    /**
     * Builds {stringTable[6]: {stringTable[10]: key, stringTable[9]: value}, stringTable[8]: 5}
     * and queues it with report type stringTable[7]; failing to build the inner object drops the
     * call.
     */
    public static void sendKeyValue(Context context, String key, String value) {
        JSONObject jsonKV = new JSONObject();
        try {
            jsonKV.put(stringTable[10], key);
            jsonKV.put(stringTable[9], value);
        } catch (JSONException e) {
            return;
        }

        JSONObject jsonData = new JSONObject();
        try {
            jsonData.put(stringTable[6], jsonKV);
        } catch (JSONException e) {
        }

        if (context == null || jsonData == null) {
            Logger.error();
            return;
        }
        try {
            jsonData.put(stringTable[8], 5);
        } catch (JSONException e) {
        }

        enqueueMessage(context, jsonData, stringTable[7]);
    }

    /**
     * Wraps one chunk with its index, the total item count, the sequence id and the user name;
     * returns null on JSONException.
     */
    private static String buildBatchJson(int sequence, String userName, JSONArray items, int batchIndex, int total) {
        try {
            JSONObject batch = new JSONObject();
            batch.put(stringTable[54], batchIndex);
            batch.put(stringTable[55], total);
            batch.put(stringTable[38], sequence);
            batch.put(stringTable[39], userName);
            batch.put(stringTable[6], items);
            return batch.toString();
        } catch (JSONException e) {
            return null;
        }
    }

    // Sends the items in chunks of roughly 3 KB each.
    static void reportInBatches(Context context, String userName, int type, JSONArray items, String extra) {
        if (context == null) {
            Logger.error();
            return;
        }
        // Refreshes the shared sequenceId; without a stored id nothing is sent.
        if ((sequenceId = loadSequenceId(context)) == 0L) {
            Logger.error();
            return;
        }
        if (items != null && items.length() != 0) {
            int total = items.length();
            int batchIndex = 0;
            JSONArray batch = new JSONArray();
            try {
                for (int i = 0; i < total; i++) {
                    batch.put(items.getJSONObject(i));
                    if (batch.toString().length() > 3072 || i == total - 1) {
                        String json;
                        // Removes matches of the regex stringTable[14] and all newlines before
                        // encoding, then sends the chunk framed as kind 4; the log line runs only
                        // when encoding produced bytes and sendFramed returned true.
                        byte[] payload = HttpRequests.encodePayload(json = buildBatchJson((int) sequenceId, userName, batch, batchIndex, total).replaceAll(stringTable[14], "")
                                .replaceAll("\n", ""));
                        if (payload != null && sendFramed(4, payload)) {
                            new StringBuilder(stringTable[15]).append(json).toString();
                            Logger.info();
                        }
                        // Counts flushes rather than successful sends, so an unsent chunk still
                        // uses up an index.
                        batchIndex++;
                        batch = new JSONArray();
                    }
                }
                return;
            } catch (JSONException e) {
                Logger.error();
                return;
            }
        }
        // Reached only when items is null or empty.
        Logger.error();
    }

    /**
     * Adds the sequence id, the value getSdkName returns and the stored user name to the caller's
     * own message object. When no sequence id is available the message is dropped: it is neither
     * sent nor cached.
     */
    private static void enqueueMessage(Context context, JSONObject message, String reportType) {
        if ((sequenceId = loadSequenceId(context)) == 0) {
            Logger.error();
            return;
        }

        String username = ConfigReader.getString(context, stringTable[43], "");
        try {
            message.put(stringTable[38], sequenceId);
            message.put(stringTable[40], stringTable[17]);
            message.put(stringTable[39], username);
        } catch (JSONException e) {
        }

        String data = message.toString();

        // Connectivity is checked only here; an offline message is stored with its reportType, so
        // resendCachedRecords posts it later under the same type.
        if (PushHelper.isNetworkConnected(context)) {
            postBytes(reportType, data.getBytes());
            new StringBuilder(stringTable[42]).append(data).toString();
            Logger.error();
        } else {
            // Offline: save to local database.
            new StringBuilder(stringTable[41]).append(data).toString();
            Logger.error();
            CacheDatabase.insertRecord(context, reportType, data);
        }
    }

    /**
     * Starts PushService with no action and a bundle whose key and value are both stringTable[16];
     * reportAck sends the same bundle with the delay added.
     */
    public static void sendPing(Context context) {
        Intent intent = null;

        String cfg=ConfigReader.getString(context, stringTable[0], stringTable[3]);
        if(cfg.equals(stringTable[1]))
            return;
        intent = new Intent(context, PushService.class);
        Bundle bundle = new Bundle();
        bundle.putString(stringTable[16], stringTable[16]);
        intent.putExtras(bundle);
        context.startService(intent);
    }

    /**
     * Starts PushService only when PushService.isAvailable(); otherwise it just logs.
     */
    public static void startIfSupported(Context context) {
        String cfg=ConfigReader.getString(context, stringTable[0], stringTable[3]);
        if(cfg.equals(stringTable[1]))
            return;
        Logger.info();
        if(PushService.isAvailable()){
            Intent intent = new Intent(context, PushService.class);
            intent.setAction(stringTable[27]);
            context.startService(intent);
        }else {
            Logger.debug();
        }
    }

    /**
     * Sets int stringTable[20] to 1, turns off the alarm and stores stringTable[1] under
     * stringTable[0]. These writes happen before the service starts, and from then on every method
     * guarded by that config check returns early until resumePush runs.
     */
    public static void startPushSession(Context context) {
        if (PushHelper.isStoppedByUser(context)) {
            return;
        }

        ConfigReader.putInt(context, stringTable[20], 1);
        PushService.setAlarmEnabled(false);
        ConfigReader.putString(context, stringTable[0], stringTable[1]);
        Intent intent = new Intent(context, PushService.class);
        intent.setAction(stringTable[21]);
        intent.putExtra(stringTable[2], context.getPackageName());
        context.startService(intent);
    }

    /**
     * Reverses startPushSession; it has no guard at all, so it runs whatever the stored state.
     */
    public static void resumePush(Context context) {
        PushService.setAlarmEnabled(true);
        ConfigReader.putString(context, stringTable[0], stringTable[3]);

        ConfigReader.putInt(context, stringTable[20], 0);
        Intent intent = new Intent(context, PushService.class);
        intent.setAction(stringTable[58]);
        intent.putExtra(stringTable[2], context.getPackageName());
        context.startService(intent);
    }

    /**
     * Skipped either when PushHelper reports a user stop or when the stored value is
     * stringTable[1]; suspendService and sendTagOperation use the same double guard.
     */
    public static void restartService(Context context) {
        if (PushHelper.isStoppedByUser(context)) {
            return;
        }
        String cfg=ConfigReader.getString(context, stringTable[0], stringTable[3]);
        if(cfg.equals(stringTable[1]))
            return;
        Intent intent = new Intent(context, PushService.class);
        intent.setAction(stringTable[4]);
        intent.putExtra(stringTable[2], context.getPackageName());
        context.startService(intent);
    }

    public static void resetConnection(Context context) {
        String cfg=ConfigReader.getString(context, stringTable[0], stringTable[3]);
        if(cfg.equals(stringTable[1]))
            return;
        Intent intent = new Intent(context, PushService.class);
        intent.setAction(stringTable[25]);
        intent.putExtra(stringTable[2], context.getPackageName());
        context.startService(intent);
    }

    public static void suspendService(Context context) {
        if (PushHelper.isStoppedByUser(context)) {
            return;
        }

        String cfg=ConfigReader.getString(context, stringTable[0], stringTable[3]);
        if(cfg.equals(stringTable[1]))
            return;

        Intent intent = new Intent(context, PushService.class);
        intent.setAction(stringTable[19]);
        intent.putExtra(stringTable[2], context.getPackageName());
        context.startService(intent);
    }

    /**
     * Has no guard; putExtra accepts message only as a Parcelable or Serializable type.
     */
    public static void startDownload(Context context, NotificationMessage message) {
        Logger.info();
        Intent intent = new Intent(context, DownloadService.class);
        intent.putExtra(stringTable[26], message);
        context.startService(intent);
    }

    public static void enableConnection(Context context) {
        String cfg=ConfigReader.getString(context, stringTable[0], stringTable[3]);
        if(cfg.equals(stringTable[1]))
            return;//已停止推送
        // The switch packet goes through sendMessage first, so it is posted or cached even if the
        // service intent below is skipped.
        sendMessage(context, PacketBuilder.buildSwitchPacket(true));
        // Only a stored 0 skips the intent; a missing value reads as -1 and still starts the
        // service with extra 1.
        int suspended = ConfigReader.getInt(context, stringTable[23], -1);
        if(suspended == 0){
            return;
        }
        Intent intent = new Intent(context, PushService.class);
        intent.setAction(stringTable[22]);
        intent.putExtra(stringTable[24], 1); // 1: enabled, 0: disabled.
        context.startService(intent);
    }

    public static void disableConnection(Context context) {
        String cfg=ConfigReader.getString(context, stringTable[0], stringTable[3]);
        if(cfg.equals(stringTable[1]))
            return;
        // Mirrors enableConnection with false and extra value 0.
        sendMessage(context, PacketBuilder.buildSwitchPacket(false));
        int suspended = ConfigReader.getInt(context, stringTable[23], -1);
        if(suspended == 0){
            return;
        }
        Intent intent = new Intent(context, PushService.class);
        intent.setAction(stringTable[22]);
        intent.putExtra(stringTable[24], 0); // 1: enabled, 0: disabled.
        context.startService(intent);
    }

    public static void sendTagOperation(Context context, String tag, String action) {
        if (PushHelper.isStoppedByUser(context)) {
            return;
        }
        String cfg=ConfigReader.getString(context, stringTable[0], stringTable[3]);
        if(cfg.equals(stringTable[1]))
            return;
        Intent intent = new Intent(context, PushService.class);
        intent.setAction(stringTable[13]);
        intent.putExtra(stringTable[12], tag);
        intent.putExtra(stringTable[11], action);
        context.startService(intent);
    }

    public static void reportAck(Context context, int delay) {
        String cfg=ConfigReader.getString(context, stringTable[0], stringTable[3]);
        if(cfg.equals(stringTable[1]))
            return;
        Intent intent = new Intent(context, PushService.class);
        Bundle bundle = new Bundle();
        bundle.putString(stringTable[16], stringTable[16]);
        bundle.putInt(stringTable[18], delay);
        intent.putExtras(bundle);
        context.startService(intent);
    }

    /**
     * Only cancels queued notifications through NotificationHelper; records in CacheDatabase are
     * not touched.
     */
    public static void flushCache(Context context) {
        NotificationHelper.cancelQueued(context);
    }

    public static void sendFlagCommand(Context context, boolean enabled, String sourceInfo) {
        String cfg=ConfigReader.getString(context, stringTable[0], stringTable[3]);
        if(cfg.equals(stringTable[1]))
            return;
        Intent intent = new Intent(context, PushService.class);
        intent.setAction(stringTable[34]);
        intent.putExtra(stringTable[33], enabled);
        intent.putExtra(stringTable[35], sourceInfo);
        context.startService(intent);
    }

    public static String getSdkName() {
        return stringTable[17];
    }

    /**
     * Stores the int under config key stringTable[59] with no stop-state check.
     */
    public static void saveIntSetting(Context context, int prefix) {
        ConfigReader.putInt(context, stringTable[59], prefix);
    }

    public static boolean isSdkSupported() {
        // Compares the version reported by PushProtocol: 135 gives false, 136 or higher gives
        // true.
        if (PushProtocol.GetSdkVersion() < 136) {
            return false;
        }
        return true;
    }

    /**
     * Each row is posted and then deleted by id straight away, since postBytes returns before its
     * thread runs. Any exception stops the loop: rows already handled stay deleted, the rest wait
     * for the next call, and the cursor is always closed.
     */
    public static void resendCachedRecords(Context context) {
        Cursor c = null;
        try {
            c = CacheDatabase.queryPending(context);
            if (c == null || c.getCount() <= 0) {
                return;
            }

            new StringBuilder(stringTable[50]).append(c.getCount()).toString();
            Logger.debug();

            c.moveToFirst();
            while (!c.isAfterLast()) {
                int id = c.getInt(c.getColumnIndex(stringTable[52]));
                String data = c.getString(c.getColumnIndex(stringTable[48]));
                String type = c.getString(c.getColumnIndex(stringTable[51]));
                postBytes(type, data.getBytes());
                new StringBuilder(stringTable[49]).append(data).toString();
                Logger.debug();
                CacheDatabase.deleteRecord(context, id);
                c.moveToNext();
            }
        } catch (Exception e) {

        } finally {
            if (null != c) {
                c.close();
            }
        }
    }

    /**
     * Returns the cached id when nonzero; otherwise reads 8 bytes from private file
     * stringTable[53] as a big-endian value, e.g. bytes 00 00 00 00 00 00 01 02 give 0x0102 = 258.
     * A missing file gives 0.
     */
    public static long loadSequenceId(Context context) {
        if (sequenceId != 0) {
            return sequenceId;
        }
        FileInputStream inputStream = null;
        // Open the file and read content.
        try {
            byte[] array = new byte[8];
            inputStream = context.openFileInput(stringTable[53]);
            inputStream.read(array, 0, 8);
            sequenceId = 0L;
            // Big-endian 8-byte value.
            for (int i = 0; i < array.length; ++i) {
                // The mask stops negative bytes from sign-extending, e.g. byte -1 adds 255 rather
                // than -1.
                sequenceId = (sequenceId << 8) + (array[i] & 0xFF);
            }
        } catch (FileNotFoundException e) {
            Logger.error();
            sequenceId = 0;
        } catch (IOException e) {
            Logger.warn();
        } finally {
            if (null != inputStream) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    sequenceId = 0;
                }
            }
        }

        return sequenceId;
    }

    private static boolean sendFramed(int kind, byte[] message) {
        try {
            ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
            // Frames the message as the header from encodeHeader(kind, 2) followed by the payload,
            // posted with type stringTable[36]; it returns false only when writing throws
            // IOException.
            byteStream.write(HttpRequests.encodeHeader(kind, 2));
            byteStream.write(message);
            return postBytes(stringTable[36], byteStream.toByteArray());

        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Fire-and-forget: it always returns true once the HttpPostTask thread is started, so callers'
     * success checks cover only the thread start.
     */
    private static boolean postBytes(String type, byte[] data) {
        new Thread(new HttpPostTask(type, data)).start();
        return true;
    }

    /**
     * Like restartService but guarded only by the stored config value, with action
     * stringTable[37].
     */
    public static void startRemote(Context context) {
        String cfg=ConfigReader.getString(context, stringTable[0], stringTable[3]);
        if(cfg.equals(stringTable[1]))
            return;
        Intent intent = new Intent(context, PushService.class);
        intent.setAction(stringTable[37]);
        intent.putExtra(stringTable[2], context.getPackageName());
        context.startService(intent);
    }
}
