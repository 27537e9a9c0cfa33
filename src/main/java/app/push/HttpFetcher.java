package app.push;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/** HTTP GETs of the SDK's message content, images, sounds and assets. */
public final class HttpFetcher {

    /** The body at url (connect timeout in seconds, read timeout in ms); null when it can't be had. */
    public static String fetchText(String url, int connectTimeoutSec, long readTimeoutMs) {
        byte[] body = fetch(url, connectTimeoutSec, readTimeoutMs);
        return body == null ? null : new String(body, StandardCharsets.UTF_8);
    }

    /** Whether a fetched text is no content: nothing came, or only blanks. */
    public static boolean isPlaceholder(String body) {
        return body == null || body.trim().length() == 0;
    }

    /** The bytes at url, in up to attempts tries; null when none succeeds. */
    public static byte[] fetchBytes(String url, int connectTimeoutSec, long readTimeoutMs, int attempts) {
        for (int i = 0; i < attempts; i++) {
            byte[] body = fetch(url, connectTimeoutSec, readTimeoutMs);
            if (body != null) {
                return body;
            }
        }
        return null;
    }

    /** Fetches url into dir on its own thread, then tells the listener the file's path, or that it failed. */
    public static void fetchAsync(final String url, final String dir, final DownloadListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                byte[] data = fetchBytes(url, 5, 5000L, 2);
                File file = new File(dir, url.substring(url.lastIndexOf('/') + 1));
                if (data != null && FileSaver.saveBytes(file.getPath(), data, null)) {
                    listener.onDownloaded(file.getPath(), false);
                } else {
                    listener.onFailed(2);
                }
            }
        }).start();
    }

    static byte[] fetch(String url, int connectTimeoutSec, long readTimeoutMs) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(connectTimeoutSec * 1000);
            connection.setReadTimeout((int) readTimeoutMs);
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) != -1; ) {
                out.write(buf, 0, n);
            }
            in.close();
            return out.toByteArray();
        } catch (IOException | RuntimeException e) {
            Logger.ioError();
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
