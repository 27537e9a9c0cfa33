package app.push;

import android.util.SparseArray;

import org.json.JSONException;
import org.json.JSONObject;

/** The SDK's event reports, and the names of its report and register codes. */
public final class PacketBuilder {
    private static final SparseArray<String> names = new SparseArray<>();

    static {
        names.put(995, "loaded");
        names.put(996, "fetch failed");
        names.put(1000, "notification opened");
        names.put(1002, "app installed");
        names.put(1006, "action clicked");
        names.put(1007, "device id refused");
        names.put(1014, "save failed");
        names.put(1015, "install started");
        names.put(1018, "notification shown");
        names.put(1021, "fetch failed with details");
        names.put(1025, "received out of its time");
        names.put(1100, "installed app not opened");
    }

    private static JSONObject event(String event, String key, Object value) {
        try {
            return new JSONObject().put("event", event).put(key, value);
        } catch (JSONException e) {
            return new JSONObject();
        }
    }

    public static JSONObject buildAdded(String packageName) {
        return event("package_added", "package", packageName);
    }

    public static JSONObject buildRemoved(String packageName) {
        return event("package_removed", "package", packageName);
    }

    public static JSONObject buildSwitchPacket(boolean connected) {
        return event("network", "connected", connected);
    }

    public static String getErrorName(int code) {
        return names.get(code, "");
    }

    /** What a register status other than 0 means; null for one unknown. */
    public static String getErrorMessage(int status) {
        return status == 1006 ? "retry tomorrow" : status == 1007 ? names.get(status) : null;
    }
}
