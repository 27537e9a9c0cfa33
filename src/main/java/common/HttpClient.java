/*
 * Sends a form-encoded POST with HttpURLConnection and returns the whole response body as a
 * string. Parameters are URL-encoded into one body, and optional headers are applied after
 * Content-Type. Connect and read timeouts are 10 seconds each. The response is decoded in the same
 * charset used to encode the request.
 */
package common;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * HTTP(S) 请求（java.net.HttpURLConnection，所以 http(s).proxyHost/http(s).proxyPort 对它有效）
 */
public class HttpClient {

	/** 以表单 POST 参数，返回应答正文；headers 为附加的请求头，charset 默认 UTF-8 */
	public static String post(String url, Map<String, String> params, Map<String, String> headers, String charset)
			throws IOException {
		String encoding = charset == null ? "UTF-8" : charset;
		StringBuilder body = new StringBuilder();
		for (Map.Entry<String, String> param : params.entrySet()) {
			// Each key and value is URL-encoded, and pairs are joined with '&', so {a=1, b=x y}
			// becomes a=1&b=x+y. An empty map sends an empty body, and a null map throws before
			// any connection is made.
			body.append(body.length() == 0 ? "" : "&").append(URLEncoder.encode(param.getKey(), encoding))
					.append('=').append(URLEncoder.encode(param.getValue(), encoding));
		}
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(10000);
		conn.setReadTimeout(10000);
		// With doOutput set, HttpURLConnection sends the request as a POST.
		conn.setDoOutput(true);
		conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=" + encoding);
		if (headers != null) {
			for (Map.Entry<String, String> header : headers.entrySet()) {
				// setRequestProperty replaces a value of the same name, so a Content-Type entry
				// here overrides the one set above.
				conn.setRequestProperty(header.getKey(), header.getValue());
			}
		}
		try (OutputStream out = conn.getOutputStream()) {
			out.write(body.toString().getBytes(encoding));
		}
		ByteArrayOutputStream result = new ByteArrayOutputStream();
		// For status codes of 400 and above, getInputStream throws IOException, which reaches the
		// caller; the finally block still disconnects.
		try (InputStream in = conn.getInputStream()) {
			byte[] buffer = new byte[4096];
			for (int n; (n = in.read(buffer)) != -1;) {
				result.write(buffer, 0, n);
			}
		} finally {
			conn.disconnect();
		}
		// The body is decoded in the request charset, not in any charset the server names.
		return result.toString(encoding);
	}
}
