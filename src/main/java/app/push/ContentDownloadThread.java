/*
 * Runs off the main thread to turn a PushMessage into a shown notification. Depending on the
 * owner's type3 and verifyRequired, it either posts at once, or downloads the message's page from
 * contentUrl with up to four tries, caches its assets, saves the page to a file and posts a
 * notification for it. Each outcome is reported through ResponseParser.reportEvent with the
 * message's slot id, and a failed download also sends a payload built from the URL.
 */
package app.push;

import android.content.Context;

import java.util.ArrayList;

final class ContentDownloadThread extends Thread {
    private static final String[] keys;

    final PushMessage owner;
    final Context context;
    final PushMessage message;

    // Decodes the string table.
    static {
        // Three passes fill parts[0], parts[1] and parts[2] in turn; index goes -1, 0, 1 to mark
        // which pass runs, and the third pass breaks out.
        String[] parts = new String[3];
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
                // Each character is XORed with one of five values chosen by its position modulo 5.
                switch (j % 5) {
                    case 0x00:
                        key = 0x49;
                        break;
                    case 0x01:
                        key = 0x02;
                        break;
                    case 0x02:
                        key = 0x57;
                        break;
                    case 0x03:
                        key = 0x4b;
                        break;
                    default:
                        key = 0x04;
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
                break;
            }
            parts[i] = decoded;
            i++;
            index = 0;
            raw = "";
        }
        keys = parts;
    }

    ContentDownloadThread(PushMessage owner, Context context, PushMessage message) {
        this.owner = owner;
        this.context = context;
        this.message = message;
    }

    @Override
    public final void run() {
        // With type3 equal to 1 the owner is posted here, and the code then goes on to the steps
        // below for message.
        if (this.owner.type3 == 1) {
            ResponseParser.reportEvent(this.owner.slotId, 0x3e3, context);
            NotificationHelper.postNotification(this.context, this.owner);
        } else {
            // Otherwise only a one-character title with type3 0 gets past these checks; any other
            // type3 is logged and the thread ends.
            if (this.owner.title.equals("")) return;
            if (this.owner.title.length() > 1) return;
            if (this.owner.type3 != 0) {
                new StringBuilder(keys[0]).append(this.owner.type3).toString();
                Logger.info();
                return;
            }
        }
        PushMessage msg = this.message;
        String slot = msg.slotId;
        String url = msg.contentUrl;
        // Without verifyRequired the message is posted as is, with no download.
        if (!this.owner.verifyRequired) {
            ResponseParser.reportEvent(slot, 0x3e3, context);
            NotificationHelper.postNotification(this.context, msg);
            return;
        }
        if (!ConfigUtils.isValidUrl(url)) {
            ResponseParser.reportEvent(slot, 0x3e4, context);
            return;
        }
        // Each try calls fetchText with 5 and 5000 ms; the first body that isPlaceholder rejects
        // ends the loop by setting attempt to 4, and four placeholders in a row leave success
        // false.
        int attempt = 0;
        String body = null;
        boolean success = false;
        // Up to four fetch attempts
        while (attempt < 4) {
            body = HttpFetcher.fetchText(url, 5, 5000L);
            if (!HttpFetcher.isPlaceholder(body)) {
                success = true;
                attempt = 4;
            } else {
                attempt++;
            }
        }
        if (!success) {
            Logger.info();
            ResponseParser.reportEvent(slot, 0x3f6, context);
            String payload = PushHelper.buildPayloadJson(context, url);
            ResponseParser.reportEventWithMessage(slot, 0x3fd, payload, context);
            return;
        }
        String base = url.substring(0, url.lastIndexOf("") + 1);
        ArrayList assets = msg.assetPaths;
        boolean cached = NotificationMessage.cacheAssetList(assets, context, base, slot, msg.getActive());
        // With preload set, a false result from cacheAssetList drops the message; without preload
        // it goes on either way.
        if (this.owner.preload && !cached) {
            Logger.info();
            ResponseParser.reportEvent(slot, 0x3f6, context);
            return;
        }
        String path;
        // Active messages are saved under the external path with keys[2] appended; others go to
        // the internal path under the bare slot id.
        if (msg.getActive()) {
            String external = PathResolver.externalPath(context, slot);
            path = external + slot + keys[2];
        } else {
            String internal = PathResolver.internalPath(context, slot);
            path = internal + slot;
        }
        // localPath is set only after the save succeeds, so the notification is posted only when
        // the page was written.
        if (FileSaver.save(path, body, context)) {
            msg.localPath = new StringBuilder(keys[1]).append(path).toString();
            ResponseParser.reportEvent(slot, 0x3e3, context);
            NotificationHelper.postNotification(this.context, msg);
        } else {
            ResponseParser.reportEvent(slot, 0x3f6, context);
        }
    }
}
