/*
 * Loads the host app's package facts and manifest meta-data into static fields, so other classes
 * can read the package name, version, icon, label, app key and channel once init returns true.
 * init reads ApplicationInfo through loadApplicationInfo, then PackageInfo, then the meta-data
 * bundle. It sets the shared AtomicBoolean only after every check passes. A false result leaves
 * the flag unset, so the next call repeats every step; after a true result later calls return at
 * once without rereading anything.
 */
package app.push;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import java.util.concurrent.atomic.AtomicBoolean;

public final class AppInfo {
    /**
     * Log texts and meta-data key names filled in by the static block; keys[1] is the tag for
     * every log line init writes.
     */
    private static final String[] keys;
    /**
     * Set only at the end of a fully successful init; it is created in the static block after
     * keys, so it exists before any init call.
     */
    private static AtomicBoolean initialized;
    /**
     * These public static fields keep their defaults (null or 0) until init assigns them and are
     * shared by every caller.
     */
    public static String packageName;
    public static int iconRes;
    public static Context appContext;
    public static int versionCode;
    public static String channel;
    public static String versionName;
    public static String appKey;
    public static String appLabel;

    // Decodes the string table.
    static {
        // Fifteen passes fill parts in order. The first pass starts at index -1 and lands in the
        // bottom branch for parts[0]. Each index from 0 to 12 then fills the next slot and moves
        // on, and index 13 fills parts[14] and stops.
        String[] parts = new String[15];
        String raw = "";
        int index = -1;
        int i = 0;
        while (true) {
            char[] chars = raw.toCharArray();
            int j = 0;
            int len = chars.length;
            while (len > j) {
                char c = chars[j];
                int key;
                // Each character is XORed with a key picked by its position mod 5, so the five
                // keys repeat across the string.
                switch (j % 5) {
                    case 0x00:
                        key = 0x0e;
                        break;
                    case 0x01:
                        key = 0x72;
                        break;
                    case 0x02:
                        key = 0x46;
                        break;
                    case 0x03:
                        key = 0x56;
                        break;
                    default:
                        key = 0x2f;
                        break;
                }
                chars[j] = (char) (c ^ key);
                j++;
                if (len > j) continue;
                break;
            }
            String decoded = new String(chars).intern();
            if (index == 0) {
                parts[i] = decoded;
                i++;
                index = 1;
                raw = "";
                continue;
            }
            if (index == 1) {
                parts[i] = decoded;
                i++;
                index = 2;
                raw = "";
                continue;
            }
            if (index == 2) {
                parts[i] = decoded;
                i++;
                index = 3;
                raw = "";
                continue;
            }
            if (index == 3) {
                parts[i] = decoded;
                i++;
                index = 4;
                raw = "";
                continue;
            }
            if (index == 4) {
                parts[i] = decoded;
                i++;
                index = 5;
                raw = "";
                continue;
            }
            if (index == 5) {
                parts[i] = decoded;
                i++;
                index = 6;
                raw = "";
                continue;
            }
            if (index == 6) {
                parts[i] = decoded;
                i++;
                index = 7;
                raw = "";
                continue;
            }
            if (index == 7) {
                parts[i] = decoded;
                i++;
                index = 8;
                raw = "";
                continue;
            }
            if (index == 8) {
                parts[i] = decoded;
                i++;
                index = 9;
                raw = "";
                continue;
            }
            if (index == 9) {
                parts[i] = decoded;
                i++;
                index = 10;
                raw = "";
                continue;
            }
            if (index == 10) {
                parts[i] = decoded;
                i++;
                index = 11;
                raw = "";
                continue;
            }
            if (index == 11) {
                parts[i] = decoded;
                i++;
                index = 12;
                raw = "";
                continue;
            }
            if (index == 12) {
                parts[i] = decoded;
                i++;
                index = 13;
                raw = "";
                continue;
            }
            if (index == 13) {
                parts[i] = decoded;
                break;
            }
            parts[i] = decoded;
            i++;
            index = 0;
            raw = "";
        }
        keys = parts;
        initialized = new AtomicBoolean(false);
    }

    public static boolean init(Context context) {
        // Only the flag is checked, so the field values from an earlier successful call are reused
        // as they are.
        if (initialized.get()) return true;
        Logger.info();
        // Runs before any check, so even a call that later fails has passed the application
        // context to ContextInitializer.
        ContextInitializer.initialize(context.getApplicationContext());
        ApplicationInfo appInfo = loadApplicationInfo(context);
        // Without ApplicationInfo there is no icon or label to read, so init stops with false and
        // the flag stays unset.
        if (appInfo == null) {
            Logger.w(keys[1], keys[8]);
            return false;
        }
        try {
            PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            versionCode = pi.versionCode;
            versionName = pi.versionName;
            // Version names longer than 30 characters are cut, so a 40-character name keeps its
            // first 30. A null versionName throws here and is caught below, which leaves
            // versionName null.
            if (versionName.length() > 30) {
                versionName = versionName.substring(0, 30);
            }
        } catch (Exception e) {
            Logger.i(keys[1], keys[12]);
        }
        // Stored from getApplicationContext rather than the caller's context, so a short-lived
        // Activity is not held in this static field.
        appContext = context.getApplicationContext();
        packageName = context.getPackageName();
        iconRes = appInfo.icon;
        // A zero icon id is only warned about; init goes on.
        if (iconRes == 0) {
            Logger.w(keys[1], keys[6]);
        }
        appLabel = context.getPackageManager().getApplicationLabel(appInfo).toString();
        Bundle meta = null;
        try {
            // A second lookup with GET_META_DATA, because the ApplicationInfo above was fetched
            // with flags 0 and did not request metaData.
            ApplicationInfo withMeta = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (withMeta != null) {
                meta = withMeta.metaData;
            } else {
                Logger.i(keys[1], keys[2]);
            }
        } catch (PackageManager.NameNotFoundException e) {
            Logger.e(keys[1], keys[0], e);
        }
        // When the manifest has no meta-data bundle, init still succeeds and leaves appKey and
        // channel as they were.
        if (meta != null) {
            appKey = meta.getString(keys[7]);
            if (StringUtils.isEmpty(appKey)) {
                Logger.w(keys[1], keys[11]);
                return false;
            }
            // The key must be exactly 24 characters, so a 23- or 25-character key is logged and
            // rejected. The package fields set above stay assigned, but the flag is not set.
            if (appKey.length() != 24) {
                String warn = new StringBuilder(keys[3]).append(appKey).append(keys[9]).toString();
                Logger.w(keys[1], warn);
                return false;
            }
            String info = new StringBuilder(keys[5]).append(appKey).toString();
            Logger.i(keys[1], info);
            // The channel is optional: an empty or missing value is only logged.
            channel = meta.getString(keys[13]);
            if (StringUtils.isEmpty(channel)) {
                Logger.i(keys[1], keys[14]);
            } else {
                String channelInfo = new StringBuilder(keys[4]).append(channel).toString();
                Logger.i(keys[1], channelInfo);
            }
        } else {
            Logger.i(keys[1], keys[10]);
        }
        initialized.set(true);
        return true;
    }

    /**
     * Returns null instead of throwing when the package manager does not know this package, and
     * init treats that as failure.
     */
    private static ApplicationInfo loadApplicationInfo(Context context) {
        try {
            return context.getPackageManager().getApplicationInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            Logger.i(keys[1], keys[0], e);
            return null;
        }
    }
}
