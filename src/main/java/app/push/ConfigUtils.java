package app.push;

import android.content.Context;
import android.content.pm.PackageManager;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/** Reading push messages from their JSON, keeping them, and acting on a fetched one. */
public final class ConfigUtils {

    /** The message in content (JSON) for the app and type that the packet names; null when it isn't JSON. */
    public static CopyableMessage parseMessage(Context context, String content, String packageName, String msgType) {
        try {
            JSONObject json = new JSONObject(content);
            CopyableMessage message = new CopyableMessage();
            message.parse(context, json);
            message.json = json;
            message.target = json.optString("target", message.slotId);
            message.ordered = json.optBoolean("ordered");
            message.pending = json.optBoolean("pending");
            message.msgId = packageName;
            message.msgType = msgType;
            return message;
        } catch (JSONException e) {
            Logger.warn();
            return null;
        }
    }

    /** Keeps a message that the app took from the ordered broadcast, by its id. */
    public static void saveMessage(Context context, CopyableMessage message) {
        KeyValueDatabase.put(context, message.slotId, message.json.toString());
    }

    /** Keeps a message about an app until that app is installed (PushReceiver reads it then). */
    public static void store(Context context, CopyableMessage message) {
        KeyValueDatabase.put(context, message.json.optString("package", message.target), message.slotId);
    }

    /** Acts on a fetched message: the kind that its type names (0 page, 3 app offer) is parsed and loaded. */
    public static void applyConfig(Context context, String body) {
        try {
            JSONObject json = new JSONObject(body);
            int type = json.optInt("type", -1);
            NotificationMessage message = type == 0 ? new PushMessage() : type == 3 ? new ActionMessage() : null;
            if (message == null || !message.parse(context, json)) {
                Logger.warn();
                return;
            }
            message.load(context);
        } catch (JSONException e) {
            Logger.warn();
        }
    }

    /** Whether an app offer downloads at once: its app (text) isn't installed and the network is one it lists. */
    public static boolean isAllowed(List networks, String packageName, Context context) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return false;
        } catch (PackageManager.NameNotFoundException e) {
            return networks != null && networks.contains(PushHelper.getNetworkType(context));
        }
    }

    public static boolean isValidUrl(String url) {
        return url != null && (url.startsWith("http://") || url.startsWith("https://")) && url.length() > 8;
    }
}
