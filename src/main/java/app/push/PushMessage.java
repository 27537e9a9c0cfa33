/*
 * A notification message of type 0 whose content is fetched from a URL. parseSpecific reads the
 * content URL, a type value, a preload flag, text and a description from the packet JSON. load
 * hands the message to a ContentDownloadThread, which it starts at once. The constructor starts
 * assetPaths, text and description3 as an empty list and empty strings.
 */
package app.push;

import android.content.Context;

import java.util.ArrayList;

import org.json.JSONObject;

public final class PushMessage extends NotificationMessage {
    private static final String[] keys;

    public boolean verifyRequired;
    public ArrayList assetPaths;
    public String text;
    public String contentUrl;
    public int type3;
    public String description3;
    public String localPath;

    // Decodes the JSON key table.
    static {
        // Six passes fill parts in order. The first pass starts at index -1 and fills parts[0] in
        // the bottom branch. Indexes 0 to 3 fill parts[1] to parts[4], and index 4 fills parts[5]
        // and stops.
        String[] parts = new String[6];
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
                // Each character is XORed with a key chosen by its position mod 5.
                switch (j % 5) {
                    case 0x00:
                        key = 0x40;
                        break;
                    case 0x01:
                        key = 0x7f;
                        break;
                    case 0x02:
                        key = 0x50;
                        break;
                    case 0x03:
                        key = 0x2d;
                        break;
                    default:
                        key = 0x47;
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
                break;
            }
            parts[i] = decoded;
            i++;
            index = 0;
            raw = "";
        }
        keys = parts;
    }

    public PushMessage() {
        this.assetPaths = new ArrayList();
        this.text = "";
        this.description3 = "";
        this.type = 0;
    }

    @Override
    public final void load(Context context) {
        Logger.trace();
        // The message is passed twice to ContentDownloadThread. load returns right away while the
        // download runs on the new thread.
        new ContentDownloadThread(this, context, this).start();
    }

    @Override
    public final boolean parseSpecific(Context context, JSONObject jsonObject) {
        Logger.trace();
        // A missing content URL becomes an empty string, and surrounding whitespace is trimmed, so
        // " x " yields "x".
        this.contentUrl = jsonObject.optString(keys[5], "").trim();
        this.type3 = jsonObject.optInt(keys[1], 0);
        int preloadFlag = jsonObject.optInt(keys[3], 0);
        // A flag of 0, which is also the default when the key is missing, sets verifyRequired; any
        // other value, such as 1, clears it.
        this.verifyRequired = preloadFlag == 0;
        if (this.verifyRequired) {
            // Asset paths are read only when verifyRequired is set; otherwise assetPaths keeps its
            // previous list, which is empty for a new message. Text and description3 are read the
            // same way on both branches, each defaulting to an empty string.
            this.assetPaths = JsonListParser.parseList(jsonObject.optJSONArray(keys[2]));
            this.text = jsonObject.optString(keys[0], "");
            this.description3 = jsonObject.optString(keys[4], "");
        } else {
            this.text = jsonObject.optString(keys[0], "");
            this.description3 = jsonObject.optString(keys[4], "");
        }
        // Returns true whenever parsing gets this far, because missing keys fall back to their
        // defaults rather than failing.
        return true;
    }
}
