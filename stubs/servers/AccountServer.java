/*
 * Stand-in for the account server behind pass.company.example and app.company.example (login, registration,
 * third-party login and binding), and for the QQ and Weibo sign-in authorisation that the SDK stand-ins in
 * stubs/src/common ask for. A plain single-file Java program, not part of the app:
 *
 *     java stubs/servers/AccountServer.java [port (8088; 0 picks a free one)] [file (target/accounts.properties)]
 *
 * The app reaches it as its proxy (https.proxyHost/https.proxyPort, and http.* for the sign-in stand-ins): the request
 * names the fixed host, the path picks the service. The account services answer only over TLS (a CONNECT tunnel to
 * this port), with a certificate for both hosts made by keytool on the first start and kept beside the file as
 * account-server.p12 (password changeit); the app's JVM trusts it through javax.net.ssl.trustStore. Over plain HTTP
 * it answers only the sign-in authorisation. Accounts (uid and encoded password), third-party identities, their
 * access tokens and bindings live in the file.
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class AccountServer {
	private static final Properties store = new Properties();
	private static final SecureRandom random = new SecureRandom();
	private static File file;

	public static void main(String[] args) throws Exception {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8088;
		file = new File(args.length > 1 ? args[1] : "target/accounts.properties");
		if (file.exists()) {
			try (InputStream in = new FileInputStream(file)) {
				store.load(in);
			}
		}
		File keys = new File(file.getAbsoluteFile().getParentFile(), "account-server.p12");
		if (!keys.exists() && new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
				"-alias", "account-server", "-keyalg", "EC", "-dname", "CN=pass.company.example",
				"-ext", "SAN=dns:pass.company.example,dns:app.company.example", "-validity", "3650",
				"-keystore", keys.getPath(), "-storepass", "changeit").redirectErrorStream(true)
				.redirectOutput(ProcessBuilder.Redirect.DISCARD).start().waitFor() != 0) {
			throw new IOException("keytool could not make " + keys);
		}
		KeyStore keyStore = KeyStore.getInstance("PKCS12");
		try (InputStream in = new FileInputStream(keys)) {
			keyStore.load(in, "changeit".toCharArray());
		}
		KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		keyManagers.init(keyStore, "changeit".toCharArray());
		SSLContext tls = SSLContext.getInstance("TLS");
		tls.init(keyManagers.getKeyManagers(), null, null);
		InetSocketAddress loopback = new InetSocketAddress(InetAddress.getLoopbackAddress(), 0);
		HttpServer plain = HttpServer.create(loopback, 0);
		HttpsServer secure = HttpsServer.create(loopback, 0);
		secure.setHttpsConfigurator(new HttpsConfigurator(tls));
		for (HttpServer server : new HttpServer[]{plain, secure}) {
			server.createContext("/", AccountServer::handle);
			server.start();
		}
		ServerSocket front = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
		System.out.println("AccountServer on port " + front.getLocalPort() + ", accounts in " + file + ", certificate in " + keys);
		while (true) {
			Socket client = front.accept();
			new Thread(() -> tunnel(client, plain.getAddress().getPort(), secure.getAddress().getPort())).start();
		}
	}

	/** A proxy's part: a CONNECT request is tunnelled to the TLS server, any other request goes to the plain one. */
	private static void tunnel(Socket client, int plainPort, int securePort) {
		try (client) {
			InputStream in = client.getInputStream();
			StringBuilder head = new StringBuilder();
			for (int b; !head.toString().endsWith("\r\n\r\n"); head.append((char) b)) {
				if ((b = in.read()) < 0) {
					return;
				}
			}
			boolean connect = head.toString().startsWith("CONNECT ");
			try (Socket server = new Socket(InetAddress.getLoopbackAddress(), connect ? securePort : plainPort)) {
				(connect ? client : server).getOutputStream().write((connect ? "HTTP/1.1 200 Connection established\r\n\r\n"
						: head.toString()).getBytes(StandardCharsets.ISO_8859_1));
				Thread back = new Thread(() -> copy(server, client));
				back.start();
				copy(client, server);
				back.join();
			}
		} catch (Exception e) {
			System.out.println("tunnel: " + e);
		}
	}

	private static void copy(Socket from, Socket to) {
		try {
			from.getInputStream().transferTo(to.getOutputStream());
			to.shutdownOutput();
		} catch (IOException ignored) {// the other side has closed
		}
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
		String path = exchange.getRequestURI().getPath();
		boolean secure = exchange instanceof HttpsExchange;
		String answer;
		synchronized (store) {
			answer = secure || path.equals("/oauth/authorize") ? answer(path, params) : "{\"error\":\"TLS only\"}";
			try (OutputStream out = new FileOutputStream(file)) {
				store.store(out, "AccountServer");
			}
		}
		System.out.println((secure ? "https://" + exchange.getRequestHeaders().getFirst("Host") : "") + exchange.getRequestURI()
				+ " " + params.keySet() + " -> " + answer);
		byte[] bytes = (answer == null ? "not found" : answer).getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		exchange.sendResponseHeaders(answer == null ? 404 : answer.contains("TLS only") ? 403 : 200, bytes.length);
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
		case "/outapp/handle/mobile.ashx":// third-party login: the account bound to the platform's user id, its token shown
			String bound = store.getProperty("bind." + plat + "." + p.get("uid"));
			if (!tokenMatches(plat, p.get("uid"), p.get("access_token"))) {
				return "{\"ret\":1,\"msg\":\"access token not valid\"}";
			}
			return bound == null ? "{\"ret\":1,\"msg\":\"not bound\"}" : user(bound);
		case "/outapp/handle/bind.ashx":
			if (!match || p.getOrDefault("openid", "").isEmpty() || !tokenMatches(plat, p.get("openid"), p.get("access_token"))) {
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
			String token = Long.toHexString(random.nextLong());
			store.setProperty("token." + plat + "." + id, token);
			return "{\"" + (plat.equals("qq") ? "openid" : "uid") + "\":\"" + id + "\",\"access_token\":\"" + token
					+ "\",\"expires_in\":\"7776000\"}";
		}
		return null;
	}

	/** Whether token is the access token last given to the platform's user id. */
	private static boolean tokenMatches(String plat, String id, String token) {
		return token != null && token.equals(store.getProperty("token." + plat + "." + id));
	}

	private static String uid(String name) {
		String account = store.getProperty("account." + name);
		return account.substring(0, account.indexOf(','));
	}

	private static String user(String name) {
		return "{\"ret\":0,\"data\":{\"uid\":" + uid(name) + ",\"uname\":\"" + name.replace("\\", "\\\\").replace("\"", "\\\"") + "\"}}";
	}
}
