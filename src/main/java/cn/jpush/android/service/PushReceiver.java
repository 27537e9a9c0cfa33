package cn.jpush.android.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.NetworkInfo;
import android.net.Uri;
import android.text.TextUtils;

import java.io.File;

import app.push.BaseAd;
import app.push.ConfigReader;
import app.push.ConfigUtils;
import app.push.CopyableMessage;
import app.push.Counters;
import app.push.PushHelper;
import app.push.Logger;
import app.push.AppInfo;
import app.push.ItemConfig;
import app.push.KeyValueDatabase;
import app.push.NetworkStatus;
import app.push.NotificationHelper;
import app.push.PacketBuilder;
import app.push.PathResolver;
import app.push.ResponseParser;
import app.push.StringUtils;

public class PushReceiver extends BroadcastReceiver {
    public static BaseAd pendingMessage;

    @Override
    public void onReceive(Context context, Intent intent) {
        String intentAction = intent.getAction();
        final StringBuilder receiverResult = new StringBuilder()
                .append(strings[15])
                .append(intentAction);
        receiverResult.toString();
        Logger.verbose();
        if (!AppInfo.init(context.getApplicationContext())) {
            return;
        }
        if (intentAction == null) {
            return;
        }
        if (intentAction.equals(strings[24])) {
            ConfigReader.loadSettings(context);
            PathResolver.resolve(context);
            if (PushService.isAvailable()) {
                ResponseParser.reportAck(context, 500);
            } else {
                Logger.info();
            }
        } else if (intentAction.equals(strings[21])) {
            String packageName = intent.getDataString().replace(strings[11], "");
            String cachedMessage = KeyValueDatabase.get(context, packageName);
            ResponseParser.sendMessage(context, PacketBuilder.buildAdded(packageName));
            if (!TextUtils.isEmpty(cachedMessage)) {
                String msgId = cachedMessage.split("")[0];
                ResponseParser.reportEvent(msgId, 1002, context);
                String callback = "";
                if (cachedMessage.split("").length >= 2) {
                    callback = cachedMessage.split("")[1];
                }
                if (!callback.equals(strings[7])
                        && !PushHelper.hasActivity(context, packageName, callback)) {
                    Logger.verbose();
                    ResponseParser.reportEvent(msgId, 1100, context);
                }
                NotificationHelper.cancelByTag(context, msgId);
            }
        } else if (intentAction.equals(strings[19])) {
            String packageName = intent.getDataString().replace(strings[11], "");
            ResponseParser.sendMessage(context, PacketBuilder.buildRemoved(packageName));
        } else if (intentAction.equals(strings[14])) {
            if (!PushService.isHeartbeatOn || !PushService.isAvailable()) {
                return;
            }
            ResponseParser.sendPing(context);
        } else if (intentAction.equals(strings[4])) {
            ItemConfig ad = null;
            BaseAd message = (BaseAd) intent.getSerializableExtra(strings[16]);
            if (message != null && message.isDownloaded()) {
                ResponseParser.reportEvent(message.messageId, 1015, context);
                ad = (ItemConfig) message;
                Intent i = new Intent();
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                i.setAction(strings[3]);
                i.setDataAndType(Uri.fromFile(new File(ad.filePath)), strings[26]);
                context.startActivity(i);
            }
        } else if (intentAction.startsWith(strings[18])) {
            if (PushHelper.isStopped(context)) {
                Logger.info();
                return;
            }
            if (!PushHelper.isEnabled(context)) {
                Logger.info();
                return;
            }
            String msgId = intent.getStringExtra(strings[27]);
            if (StringUtils.isEmpty(msgId)) {
                return;
            }
            String msgType = intent.getStringExtra(strings[28]);
            CopyableMessage message =
                    ConfigUtils.parseMessage(context, msgId, intent.getStringExtra(strings[9]), msgType);
            if (message == null) {
                return;
            }
            if (message.pending) {
                message.delivered = true;
                ConfigUtils.saveMessage(context, message);
            }
            abortBroadcast();
        } else if (intentAction.startsWith(strings[12])) {
            String msgId = intent.getStringExtra(strings[22]);
            if (!StringUtils.isEmpty(msgId)) {
                ResponseParser.reportEvent(msgId, 1000, context);
            }
            if (PushHelper.hasReceiver(context, strings[20], true)) {
                Intent broadcast = new Intent(strings[20]);
                broadcast.putExtras(intent.getExtras());
                String packageName = intent.getStringExtra(strings[6]);
                if (StringUtils.isEmpty(packageName)) {
                    packageName = context.getPackageName();
                }
                broadcast.addCategory(packageName);
                new StringBuilder(strings[0]).append(packageName).toString();
                Logger.info();
                context.sendBroadcast(broadcast, packageName + strings[2]);
            } else {
                Logger.w(strings[17], strings[23]);
                PushHelper.warnNoReceiver(context);
            }
        } else if (intentAction.equalsIgnoreCase(strings[10])) {
            NetworkInfo info = intent.getParcelableExtra(strings[1]);
            if (info == null) {
                return;
            }
            new StringBuilder().append(strings[5])
                    .append(info.toString())
                    .toString();
            Logger.debug();
            if (intent.getBooleanExtra(strings[25], false)) {
                Counters.disconnectCount++;
                Logger.debug();
                NetworkStatus.connected = false;
                ResponseParser.disableConnection(context);
            } else if (NetworkInfo.State.CONNECTED == info.getState()) {
                ResponseParser.enableConnection(context);
                Logger.debug();
                NetworkStatus.connected = true;
                if (DownloadService.hasPendingDownloads()) {
                    DownloadService.resumeDownloads(context);
                }
                if (PushService.isNotifyOn) {
                    Counters.reconnectCount++;
                    ResponseParser.reportAck(context, 3000);
                }
                if (pendingMessage != null) {
                    NotificationHelper.postNotification(context, pendingMessage);
                }
            } else if (NetworkInfo.State.DISCONNECTED == info.getState()) {
                Logger.debug();
                NetworkStatus.connected = false;
                Counters.disconnectCount++;
                ResponseParser.disableConnection(context);
            } else {
                new StringBuilder().append(strings[8])
                        .append(info.getState())
                        .append(strings[13])
                        .toString();
                Logger.debug();
            }
        }
    }

    private static final String[] strings;

    // Decodes the string table by XOR-ing each entry with a 5-byte key.
    static {
        String[] decoded = new String[29];
        int index = 0;
        String key = "";
        int step = -1;
        while (true) {
            char[] charArray = key.toCharArray();
            int length = charArray.length;
            int i2 = 0;
            while (i2 < length) {
                char c = charArray[i2];
                int mask;
                switch (i2 % 5) {
                    case 0:
                        mask = 59;
                        break;
                    case 1:
                        mask = 89;
                        break;
                    case 2:
                        mask = 4;
                        break;
                    case 3:
                        mask = 28;
                        break;
                    default:
                        mask = 96;
                        break;
                }
                charArray[i2] = (char) (c ^ mask);
                i2++;
            }
            String value = new String(charArray).intern();
            switch (step) {
                case 0:
                    decoded[index] = value;
                    index = 2;
                    key = "";
                    step = 1;
                    continue;
                case 1:
                    decoded[index] = value;
                    index = 3;
                    key = "";
                    step = 2;
                    continue;
                case 2:
                    decoded[index] = value;
                    index = 4;
                    key = "";
                    step = 3;
                    continue;
                case 3:
                    decoded[index] = value;
                    index = 5;
                    key = "";
                    step = 4;
                    continue;
                case 4:
                    decoded[index] = value;
                    index = 6;
                    key = "";
                    step = 5;
                    continue;
                case 5:
                    decoded[index] = value;
                    index = 7;
                    key = "";
                    step = 6;
                    continue;
                case 6:
                    decoded[index] = value;
                    index = 8;
                    key = "";
                    step = 7;
                    continue;
                case 7:
                    decoded[index] = value;
                    index = 9;
                    key = "";
                    step = 8;
                    continue;
                case 8:
                    decoded[index] = value;
                    index = 10;
                    key = "";
                    step = 9;
                    continue;
                case 9:
                    decoded[index] = value;
                    index = 11;
                    key = "";
                    step = 10;
                    continue;
                case 10:
                    decoded[index] = value;
                    index = 12;
                    key = "";
                    step = 11;
                    continue;
                case 11:
                    decoded[index] = value;
                    index = 13;
                    key = "";
                    step = 12;
                    continue;
                case 12:
                    decoded[index] = value;
                    index = 14;
                    key = "";
                    step = 13;
                    continue;
                case 13:
                    decoded[index] = value;
                    index = 15;
                    key = "";
                    step = 14;
                    continue;
                case 14:
                    decoded[index] = value;
                    index = 16;
                    key = "";
                    step = 15;
                    continue;
                case 15:
                    decoded[index] = value;
                    index = 17;
                    key = "";
                    step = 16;
                    continue;
                case 16:
                    decoded[index] = value;
                    index = 18;
                    key = "";
                    step = 17;
                    continue;
                case 17:
                    decoded[index] = value;
                    index = 19;
                    key = "";
                    step = 18;
                    continue;
                case 18:
                    decoded[index] = value;
                    index = 20;
                    key = "";
                    step = 19;
                    continue;
                case 19:
                    decoded[index] = value;
                    index = 21;
                    key = "";
                    step = 20;
                    continue;
                case 20:
                    decoded[index] = value;
                    index = 22;
                    key = "";
                    step = 21;
                    continue;
                case 21:
                    decoded[index] = value;
                    index = 23;
                    key = "";
                    step = 22;
                    continue;
                case 22:
                    decoded[index] = value;
                    index = 24;
                    key = "";
                    step = 23;
                    continue;
                case 23:
                    decoded[index] = value;
                    index = 25;
                    key = "";
                    step = 24;
                    continue;
                case 24:
                    decoded[index] = value;
                    index = 26;
                    key = "";
                    step = 25;
                    continue;
                case 25:
                    decoded[index] = value;
                    index = 27;
                    key = "";
                    step = 26;
                    continue;
                case 26:
                    decoded[index] = value;
                    index = 28;
                    key = "";
                    step = 27;
                    continue;
                case 27:
                    decoded[index] = value;
                    strings = decoded;
                    pendingMessage = null;
                    break;
                default:
                    decoded[index] = value;
                    index = 1;
                    key = "";
                    step = 0;
                    continue;
            }
            break;
        }
    }
}
