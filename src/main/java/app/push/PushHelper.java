package app.push;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.BatteryManager;
import android.os.Build;
import android.os.PowerManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import cn.jpush.android.ui.PushActivity;

import org.json.JSONException;
import org.json.JSONObject;

/** The push SDK's view of the device and the app: network, power, ids, permissions, manifest, push state. */
public final class PushHelper {
    private static PowerManager.WakeLock wakeLock;
    private static BroadcastReceiver registeredReceiver;

    public static boolean hasPermission(Context context, String permission) {
        return context.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    /** Whether the app may run the push service: it holds the network permissions. */
    public static boolean isPushReady(Context context) {
        return hasPermission(context, android.Manifest.permission.INTERNET)
                && hasPermission(context, android.Manifest.permission.ACCESS_NETWORK_STATE);
    }

    /** Whether the user stopped push (ResponseParser.startPushSession). */
    public static boolean isStoppedByUser(Context context) {
        return ConfigReader.getInt(context, ResponseParser.stringTable[20], 0) == 1;
    }

    /** Whether push is stopped, as each of ResponseParser's calls checks it. */
    public static boolean isStopped(Context context) {
        String[] t = ResponseParser.stringTable;
        return ConfigReader.getString(context, t[0], t[3]).equals(t[1]);
    }

    /** Whether the app's notifications are on. */
    public static boolean isEnabled(Context context) {
        return android.support.v4.app.NotificationManagerCompat.from(context).areNotificationsEnabled();
    }

    /** Whether the device is in its quiet (do not disturb) time. */
    public static boolean isInTimeWindow(Context context) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        return manager.getCurrentInterruptionFilter() > NotificationManager.INTERRUPTION_FILTER_ALL;
    }

    /** Whether a push message may show now: the device is out of its quiet time. */
    public static boolean isOutOfQuietTime(Context context) {
        return !isInTimeWindow(context);
    }

    public static boolean isNetworkConnected(Context context) {
        NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** "wifi", "mobile" or "none". */
    public static String getNetworkType(Context context) {
        NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        return info == null ? "none" : info.getType() == ConnectivityManager.TYPE_WIFI ? "wifi" : "mobile";
    }

    /** How the device is powered: 0 on battery, else BatteryManager's plug (1 AC, 2 USB, 4 wireless). */
    public static int getPlugType(Context context) {
        Intent battery = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        return battery == null ? 0 : battery.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0);
    }

    public static boolean isScreenOn(Context context) {
        return ((PowerManager) context.getSystemService(Context.POWER_SERVICE)).isInteractive();
    }

    /** Keeps the device awake for the heartbeat that an alarm asks for (released after it, or after 10 s). */
    public static synchronized void acquireWakeLock(Context context) {
        if (wakeLock == null) {
            PowerManager power = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            wakeLock = power.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "push:heartbeat");
            wakeLock.setReferenceCounted(false);
        }
        wakeLock.acquire(10000);
    }

    public static synchronized void releaseWakeLock() {
        if (wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();
        }
    }

    /** The phone's device id; null without the permission or a phone. */
    public static String getDeviceId(Context context) {
        try {
            return ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** The id to register with when the device id is refused: the Android id. */
    public static String getFallbackDeviceId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /** The device and SDK as the register request tells them. */
    public static String buildDeviceInfo(Context context, String sdkVersion) {
        try {
            return new JSONObject().put("model", Build.MODEL).put("os", Build.VERSION.RELEASE)
                    .put("api", Build.VERSION.SDK_INT).put("sdk", sdkVersion).toString();
        } catch (JSONException e) {
            return "";
        }
    }

    /** What a failed fetch report tells: the address and the network. */
    public static String buildPayloadJson(Context context, String url) {
        try {
            return new JSONObject().put("url", url).put("network", getNetworkType(context)).toString();
        } catch (JSONException e) {
            return null;
        }
    }

    /** Whether a received packet's header (PushProtocol's framing) is sound: a ResultCode's ordinal. */
    public static int parsePacketHeader(byte[] buf) {
        if (buf == null || buf.length < 6) {
            return ResultCode.SHORT.ordinal();
        }
        int length = ByteUtils.readInt(buf, 0, 2);
        if (length < 6) {
            return ResultCode.BAD_LENGTH.ordinal();
        }
        return buf[2] == 1 ? ResultCode.OK.ordinal() : ResultCode.BAD_VERSION.ordinal();
    }

    /** Hands a message that the SDK doesn't show to the app: a broadcast of its type to its package, for holders of permission. */
    public static void sendCopyable(Context context, CopyableMessage message, String permission) {
        Intent intent = new Intent(message.msgType);
        intent.addCategory(message.msgId);
        intent.putExtra(Intent.EXTRA_TEXT, message.json.toString());
        context.sendBroadcast(intent, permission);
    }

    /** The intent of the message screen for msg (with its image, when bitmap). */
    public static Intent createMessageIntent(Context context, BaseAd msg, boolean bitmap) {
        Intent intent = new Intent(context, PushActivity.class);
        intent.putExtra(PushActivity.EXTRA_MESSAGE, msg);
        intent.putExtra(PushActivity.EXTRA_IMAGE, bitmap);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    public static boolean isReceiverDeclared(Context context, String className) {
        try {
            context.getPackageManager().getReceiverInfo(new ComponentName(context, className), 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** Whether a receiver (of this app only, when own) takes the action. */
    public static boolean hasReceiver(Context context, String action, boolean own) {
        Intent intent = new Intent(action);
        if (own) {
            intent.setPackage(context.getPackageName());
        }
        return !context.getPackageManager().queryBroadcastReceivers(intent, 0).isEmpty();
    }

    public static void warnNoReceiver(Context context) {
        Logger.w(Logger.TAG, context.getPackageName() + " has no receiver for opened notifications");
    }

    /** Whether the installed package has the activity that the message names. */
    public static boolean hasActivity(Context context, String packageName, String activity) {
        try {
            ActivityInfo info = context.getPackageManager().getActivityInfo(new ComponentName(packageName, activity), 0);
            return info != null;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static synchronized void unregisterPushReceiver(Context context) {
        if (registeredReceiver != null) {
            context.unregisterReceiver(registeredReceiver);
            registeredReceiver = null;
        }
    }
}
