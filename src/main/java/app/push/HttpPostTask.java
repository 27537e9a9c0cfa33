package app.push;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.URL;

/** Posts a report to the upload server (ResponseParser's upload host and port; empty host: this machine). */
public final class HttpPostTask implements Runnable {
    private final String type;
    private final byte[] data;

    public HttpPostTask(String type, byte[] data) {
        this.type = type;
        this.data = data;
    }

    @Override
    public void run() {
        post(ResponseParser.uploadHost, ResponseParser.uploadPort, type, data);
    }

    /** Posts data to host:port/path; the response code, or -1 when it can't be sent. */
    static int post(String host, int port, String path, byte[] data) {
        HttpURLConnection connection = null;
        try {
            String name = StringUtils.isEmpty(host) ? InetAddress.getByName(null).getHostAddress() : host;
            connection = (HttpURLConnection) new URL("http", name, port, "/" + path).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            connection.setDoOutput(true);
            connection.setRequestMethod("POST");
            OutputStream out = connection.getOutputStream();
            out.write(data);
            out.close();
            return connection.getResponseCode();
        } catch (Exception e) {
            Logger.ioError();
            return -1;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
