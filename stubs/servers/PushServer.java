/*
 * Stand-in for the push server that the SDK's push service keeps its connection to, speaking the framing of the
 * PushProtocol replacement (stubs/src/cn/jpush/android/service/PushProtocol.java, whose top comment describes it),
 * and for the SDK's HTTP servers (reports, message content, downloads). A plain single-file Java program, not part
 * of the app:
 *
 *     java [-Dhttp=9001,9002] stubs/servers/PushServer.java [port (3000; 0 picks a free one)] [file of commands]
 *
 * On the push port (loopback) it accepts connections, answers a register request with the register id it assigns
 * to the device (a device keeps its id while the stand-in runs), answers heartbeats, and logs each packet it gets
 * with its arguments. Each line typed at its console goes to every connection; the file's lines go to each
 * connection once it has registered ("wait MS" pauses). A line is one of:
 *     msg KIND PACKAGE TYPE CONTENT...      a message (command 3) of that kind: 0 message, 3 settings, 5 config ...
 *     custom KIND PACKAGE TYPE CONTENT...   a custom message (command 9), UTF-8
 *     tagalias CODE SEQUENCE                a tag/alias reply (command 10)
 *     reply CMD CODE ID PACKAGE [KEY]       a command reply: 6 or 14 message, 7 or 11 channel, 16 or 17 register
 *     close                                 closes the connections
 * HTTP (loopback, on each port of -Dhttp, by default the SDK's report ports 9001 and 9002; 0 picks one): a GET is
 * answered with the file of its path under the working directory, a POST is logged.
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class PushServer {
	// each request's name and arguments: L long, I int, H short, B byte, S string
	private static final String[] REQUESTS = new String[18];
	private static final Map<String, Integer> ids = new ConcurrentHashMap<>();
	private static final List<Socket> clients = new CopyOnWriteArrayList<>();
	private static List<String> script = new ArrayList<>();
	private static int serial;

	static {
		REQUESTS[1] = "RegPush SSS";
		REQUESTS[2] = "HbJPush L";
		REQUESTS[4] = "MsgResponse ILBI";
		REQUESTS[5] = "RepPush LBS";
		REQUESTS[7] = "UnChnelId LSS";
		REQUESTS[8] = "Stop ";
		REQUESTS[10] = "TagAlias LSSH";
		REQUESTS[11] = "EnChannel LSS";
		REQUESTS[12] = "PushTime LSS";
		REQUESTS[16] = "GetRegIdV2 LSS";
		REQUESTS[17] = "UnRegIdV2 L";
	}

	public static void main(String[] args) throws IOException {
		ServerSocket server = new ServerSocket(args.length > 0 ? Integer.parseInt(args[0]) : 3000, 50, InetAddress.getLoopbackAddress());
		if (args.length > 1) {
			script = Files.readAllLines(new File(args[1]).toPath());
		}
		List<Integer> httpPorts = new ArrayList<>();
		for (String port : System.getProperty("http", "9001,9002").split(",")) {
			HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), Integer.parseInt(port.trim())), 0);
			http.createContext("/", PushServer::serve);
			http.start();
			httpPorts.add(http.getAddress().getPort());
		}
		System.out.println("PushServer on port " + server.getLocalPort() + ", http on ports " + httpPorts);
		new Thread(() -> {
			while (true) {
				try {
					Socket client = server.accept();
					clients.add(client);
					new Thread(() -> talk(client)).start();
				} catch (IOException e) {
					return;
				}
			}
		}).start();
		BufferedReader console = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
		for (String line; (line = console.readLine()) != null; ) {
			for (Socket client : clients) {
				run(client, line);
			}
		}
	}

	/** Reads the connection's packets, logs each and answers register requests and heartbeats. */
	private static void talk(Socket client) {
		log("connection from " + client.getRemoteSocketAddress());
		try {
			DataInputStream in = new DataInputStream(client.getInputStream());
			while (true) {
				byte[] packet = new byte[in.readUnsignedShort()];
				in.readFully(packet, 2, packet.length - 2);
				int command = packet[3] & 255;
				List<Object> values = read(packet, command);
				log("<- " + command + " " + (command < REQUESTS.length && REQUESTS[command] != null ? REQUESTS[command].split(" ")[0] : "?")
						+ " #" + ByteBuffer.wrap(packet).getShort(4) + " " + values);
				if (command == 1) {
					Integer id = ids.computeIfAbsent((String) values.get(0), device -> ids.size() + 1);
					byte[] info = ("registered " + id).getBytes(StandardCharsets.UTF_8);
					send(client, 1, ByteBuffer.allocate(8 + info.length).putShort((short) 0).putInt(id)
							.putShort((short) info.length).put(info).array());
					if (!script.isEmpty()) {
						new Thread(() -> script.forEach(line -> run(client, line))).start();
					}
				} else if (command == 2) {
					send(client, 2, new byte[0]);
				}
			}
		} catch (IOException e) {
			clients.remove(client);
			log("connection closed");
		}
	}

	/** The request's arguments in the layout its command gives. */
	private static List<Object> read(byte[] packet, int command) {
		List<Object> values = new ArrayList<>();
		ByteBuffer body = ByteBuffer.wrap(packet, 6, packet.length - 6);
		String types = command < REQUESTS.length && REQUESTS[command] != null ? REQUESTS[command].split(" ", 2)[1] : "";
		for (char type : types.toCharArray()) {
			if (type == 'S') {
				byte[] s = new byte[body.getShort() & 0xffff];
				body.get(s);
				values.add(new String(s, StandardCharsets.UTF_8));
			} else {
				values.add(type == 'L' ? body.getLong() : type == 'I' ? body.getInt() : type == 'H' ? body.getShort() : (Object) body.get());
			}
		}
		return values;
	}

	/** Runs one command line against a connection. */
	private static void run(Socket client, String line) {
		String[] w = line.trim().split(" +", 5);
		try {
			switch (w[0]) {
			case "msg":
			case "custom":
				ByteArrayOutputStream bytes = new ByteArrayOutputStream();
				DataOutputStream b = new DataOutputStream(bytes);
				b.writeInt(0);
				b.writeByte(Integer.parseInt(w[1]));
				b.writeInt(++serial);
				String content = w.length > 4 ? w[4] : "";
				if (w[0].equals("msg")) {
					writeString(b, w[2] + "\n" + w[3] + "\n" + content);
				} else {
					writeString(b, w[2]);
					writeString(b, w[3]);
					b.writeByte(0);
					writeString(b, content);
				}
				send(client, w[0].equals("msg") ? 3 : 9, bytes.toByteArray());
				break;
			case "tagalias":
				send(client, 10, ByteBuffer.allocate(4).putShort(Short.parseShort(w[1])).putShort(Short.parseShort(w[2])).array());
				break;
			case "reply":// body offsets: code, then 6/14 app id, id, package, key; 7/11 id, package, key; 16/17 id, serial, package
				int command = Integer.parseInt(w[1]);
				boolean register = command == 16 || command == 17;
				boolean message = command == 6 || command == 14;
				String[] names = w.length > 4 ? w[4].split(" ") : new String[] {""};
				ByteBuffer r = ByteBuffer.allocate(register ? 112 : message ? 144 : 136).putShort(Short.parseShort(w[2]));
				long id = Long.parseLong(w[3]);
				if (register) {
					r.putLong(id).putShort((short) ++serial);
				} else if (message) {
					r.putInt(1).putLong(id);
				} else {
					r.putInt((int) id);
				}
				int at = r.position();
				r.put(names[0].getBytes(StandardCharsets.UTF_8));
				if (names.length > 1 && !register) {
					r.position(at + 100).put(names[1].getBytes(StandardCharsets.UTF_8));
				}
				send(client, command, r.array());
				break;
			case "close":
				client.close();
				break;
			case "wait":
				Thread.sleep(Long.parseLong(w[1]));
				break;
			default:
				if (!w[0].isEmpty() && !w[0].startsWith("#")) {
					log("unknown line: " + line);
				}
			}
		} catch (RuntimeException | IOException | InterruptedException e) {
			log("can't send \"" + line + "\": " + e);
		}
	}

	private static void writeString(DataOutputStream out, String s) throws IOException {
		byte[] bytes = s.getBytes(StandardCharsets.UTF_8);
		out.writeShort(bytes.length);
		out.write(bytes);
	}

	private static void send(Socket client, int command, byte[] body) throws IOException {
		byte[] packet = ByteBuffer.allocate(6 + body.length).putShort((short) (6 + body.length)).put((byte) 1)
				.put((byte) command).putShort((short) ++serial).put(body).array();
		synchronized (client) {
			OutputStream out = client.getOutputStream();
			out.write(packet);
			out.flush();
		}
		log("-> " + command + " (" + body.length + " bytes)");
	}

	/** GET: the file of the path under the working directory; POST: logged. */
	private static void serve(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		byte[] body = exchange.getRequestBody().readAllBytes();
		File file = new File("." + path);
		boolean found = exchange.getRequestMethod().equals("GET") && !path.contains("..") && file.isFile();
		log("http " + exchange.getLocalAddress().getPort() + " " + exchange.getRequestMethod() + " " + path
				+ (body.length > 0 ? " " + body.length + " bytes " + hex(body) : "") + (found ? " -> " + file.length() + " bytes" : ""));
		byte[] answer = found ? Files.readAllBytes(file.toPath()) : new byte[0];
		exchange.sendResponseHeaders(found || exchange.getRequestMethod().equals("POST") ? 200 : 404, answer.length > 0 ? answer.length : -1);
		exchange.getResponseBody().write(answer);
		exchange.close();
	}

	private static String hex(byte[] bytes) {
		StringBuilder s = new StringBuilder();
		for (int i = 0; i < Math.min(bytes.length, 64); i++) {
			s.append(String.format("%02x", bytes[i]));
		}
		return s + (bytes.length > 64 ? "..." : "") + " \"" + new String(bytes, StandardCharsets.UTF_8).replaceAll("\\p{Cntrl}", ".") + "\"";
	}

	private static synchronized void log(String line) {
		System.out.println(line);
		System.out.flush();
	}
}
