/*
 * Stand-in for the account server behind pass.company.example and app.company.example (login, registration,
 * third-party login and binding), and for the QQ and Weibo sign-in authorisation that the SDK stand-ins in
 * stubs/src/common ask for. A plain single-file Java program, not part of the app:
 *
 *     java stubs/servers/AccountServer.java [port (8088; 0 picks a free one)] [file (target/accounts.properties)]
 *
 * The app reaches it as its HTTP proxy (http.proxyHost/http.proxyPort): the request names the fixed host, the path
 * picks the service. Accounts (uid and encoded password), third-party identities and bindings live in the file.
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public class AccountServer {
	private static final Properties store = new Properties();
	private static final SecureRandom random = new SecureRandom();
	private static File file;

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8088;
		file = new File(args.length > 1 ? args[1] : "target/accounts.properties");
		if (file.exists()) {
			try (InputStream in = new FileInputStream(file)) {
				store.load(in);
			}
		}
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", AccountServer::handle);
		server.start();
		System.out.println("AccountServer on port " + server.getAddress().getPort() + ", accounts in " + file);
	}

	private static void handle(HttpExchange exchange) throws IOException {
		String query = exchange.getRequestURI().getRawQuery();
		String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		Map<String, String> params = new HashMap<>();
		for (String pair : ((query == null ? "" : query) + "&" + body).split("&")) {
			String[] kv = pair.split("=", 2);
			if (kv.length == 2) {
				params.put(URLDecoder.decode(kv[0], "UTF-8"), URLDecoder.decode(kv[1], "UTF-8"));
			}
		}
		String answer;
		synchronized (store) {
			answer = answer(exchange.getRequestURI().getPath(), params);
			try (OutputStream out = new FileOutputStream(file)) {
				store.store(out, "AccountServer");
			}
		}
		System.out.println(exchange.getRequestURI() + " " + params.keySet() + " -> " + answer);
		byte[] bytes = (answer == null ? "not found" : answer).getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		exchange.sendResponseHeaders(answer == null ? 404 : 200, bytes.length);
		exchange.getResponseBody().write(bytes);
		exchange.close();
	}

	private static String answer(String path, Map<String, String> p) {
		String name = p.getOrDefault("loginname", "");
		String password = p.getOrDefault("password", "");
		String plat = p.getOrDefault("plat", "");
		String account = store.getProperty("account." + name);// uid,encoded password
		boolean match = account != null && account.substring(account.indexOf(',') + 1).equals(password);
		switch (path) {
		case "/signup/api/login.aspx":
			return match ? "{\"Success\":1,\"Result\":{\"uid\":\"" + uid(name) + "\"}}" : "{\"Success\":0}";
		case "/signup/api/register.aspx":
			if (name.isEmpty() || password.isEmpty() || account != null) {
				return "{\"Success\":0}";
			}
			int uid = Integer.parseInt(store.getProperty("next.uid", "10001"));
			store.setProperty("next.uid", String.valueOf(uid + 1));
			store.setProperty("account." + name, uid + "," + password);
			return "{\"Success\":1,\"Result\":{\"uid\":\"" + uid + "\"}}";
		case "/outapp/handle/mobile.ashx":// third-party login: the account bound to the platform's user id
			String bound = store.getProperty("bind." + plat + "." + p.get("uid"));
			return bound == null ? "{\"ret\":1,\"msg\":\"not bound\"}" : user(bound);
		case "/outapp/handle/bind.ashx":
			if (!match || p.getOrDefault("openid", "").isEmpty()) {
				return "{\"ret\":1,\"msg\":\"wrong name or password\"}";
			}
			store.setProperty("bind." + plat + "." + p.get("openid"), name);
			return user(name);
		case "/oauth/authorize":// the sign-in SDK stand-ins: the platform's user signed in on the device
			String user = p.getOrDefault("user", "");
			if (user.isEmpty() || !plat.matches("qq|sina")) {
				return "{\"error\":\"no " + plat + " user signed in\"}";
			}
			String id = store.getProperty("identity." + plat + "." + user);
			if (id == null) {
				id = String.valueOf(1000000000L + random.nextInt(1000000000));
				store.setProperty("identity." + plat + "." + user, id);
			}
			return "{\"" + (plat.equals("qq") ? "openid" : "uid") + "\":\"" + id + "\",\"access_token\":\""
					+ Long.toHexString(random.nextLong()) + "\",\"expires_in\":\"7776000\"}";
		}
		return null;
	}

	private static String uid(String name) {
		String account = store.getProperty("account." + name);
		return account.substring(0, account.indexOf(','));
	}

	private static String user(String name) {
		return "{\"ret\":0,\"data\":{\"uid\":" + uid(name) + ",\"uname\":\"" + name.replace("\\", "\\\\").replace("\"", "\\\"") + "\"}}";
	}
}
