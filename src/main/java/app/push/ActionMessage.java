/*
 * A type 3 message whose displayType, read from the packet JSON in parseSpecific, decides how load
 * presents it. load first asks ConfigUtils whether keyList and text allow a download, and if so
 * passes the message to ResponseParser.startDownload instead of showing it. Otherwise displayType
 * picks between the message screen and a notification.
 */
package app.push;

import android.content.Context;
import android.content.Intent;

import org.json.JSONObject;

public final class ActionMessage extends ItemConfig {
    private static final String[] keys;

    // Decodes the string table.
    static {
        // Two decode passes fill parts. The first pass starts at index -1, so it lands in the
        // bottom branch and fills parts[0]. The second pass, with index 0, fills parts[1] and
        // stops.
        String[] parts = new String[2];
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
                // Each character is XORed with one of five keys picked by its position mod 5, so
                // positions 0 and 5 share a key.
                switch (j % 5) {
                    case 0x00:
                        key = 0x32;
                        break;
                    case 0x01:
                        key = 0x03;
                        break;
                    case 0x02:
                        key = 0x3a;
                        break;
                    case 0x03:
                        key = 0x33;
                        break;
                    default:
                        key = 0x48;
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
                break;
            }
            parts[i] = decoded;
            i++;
            index = 0;
            raw = "";
        }
        keys = parts;
    }

    public ActionMessage() {
        this.type = 3;
        this.detail = null;
    }

    @Override
    public final void load(Context context) {
        Logger.trace();
        // The ConfigUtils check takes priority over displayType: when it passes, the message goes
        // to ResponseParser.startDownload and is not shown here.
        if (ConfigUtils.isAllowed(keyList, text, context)) {
            ResponseParser.startDownload(context, this);
            return;
        }
        Intent intent;
        // displayType 1 opens the message screen, 0 posts a notification, and any other value is
        // only logged; the string built for it is discarded.
        if (this.displayType != 1) {
            if (this.displayType == 0) {
                NotificationHelper.showNotification(context, this, true, true);
                return;
            }
            new StringBuilder(keys[0]).append(this.displayType).toString();
            Logger.info();
            return;
        }
        intent = PushHelper.createMessageIntent(context, this, true);
        context.startActivity(intent);
    }

    @Override
    public final boolean parseSpecific(Context context, JSONObject jsonObject) {
        Logger.trace();
        // The base fields are parsed first and their result is returned. A missing display key
        // leaves displayType at 0, which load treats as a notification.
        boolean result = super.parseSpecific(context, jsonObject);
        this.displayType = jsonObject.optInt(keys[1], 0);
        return result;
    }
}
