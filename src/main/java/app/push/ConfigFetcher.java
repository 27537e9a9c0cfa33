/*
 * Background thread that fetches text from a URL and applies it as configuration through
 * ConfigUtils.applyConfig. run makes up to four attempts and stops at the first body that
 * HttpFetcher does not treat as a placeholder.
 */
package app.push;

import android.content.Context;
import android.text.TextUtils;

final class ConfigFetcher extends Thread {
    final String url;
    final Context context;
    final String msgId;

    ConfigFetcher(String url, Context context, String msgId) {
        this.url = url;
        this.context = context;
        this.msgId = msgId;
    }

    @Override
    public final void run() {
        int attempt = 0;
        String body = null;
        boolean success = false;
        // Up to four fetch attempts
        while (attempt < 4) {
            attempt = attempt + 1;
            body = HttpFetcher.fetchText(this.url, 5, 8000L);
            if (!HttpFetcher.isPlaceholder(body)) {
                success = true;
                break;
            }
            success = false;
        }
        // If all four attempts gave placeholders, or the body is empty, events 1021 (with a
        // payload built from the URL) and 996 are reported under the message id.
        if (success) {
            if (!TextUtils.isEmpty(body)) {
                ConfigUtils.applyConfig(this.context, body);
                return;
            }
        }
        String payload = PushHelper.buildPayloadJson(this.context, this.url);
        ResponseParser.reportEventWithMessage(this.msgId, 1021, payload, this.context);
        ResponseParser.reportEvent(this.msgId, 996, this.context);
        Logger.info();
    }
}
