/*
 * Stand-in for every remote server the app calls (the school portal, the score, course and chat
 * servers). A JDK HttpServer behind a loopback port that the app reaches as its HTTP proxy
 * (http.proxyHost/http.proxyPort); requests come with absolute URLs and are routed by host + path.
 * Each part registers its endpoints in its own server.<Part>Endpoints class; their data files are
 * in stubs/server/data/<part>/.
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class StandInServer {
	/** One endpoint: answers the request through the reply. */
	public interface Endpoint {
		void handle(Request request, Reply reply) throws IOException;
	}

	private static StandInServer instance;

	private final HttpServer http;
	private final ServerSocket proxy = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
	private final ExecutorService threads = Executors.newCachedThreadPool();
	private final Map<String, Endpoint> routes = new ConcurrentHashMap<String, Endpoint>();

	/** Starts the server once (later calls return the running one) and points the JVM's HTTP proxy at it. */
	public static synchronized StandInServer start() {
		if (instance != null)
			return instance;
		try {
			StandInServer server = new StandInServer();

			// shell
			ShellEndpoints.register(server);

			// myqq
			MyqqEndpoints.register(server);

			// renren
			RenrenEndpoints.register(server);

			// tbkt_old courses
			TbktCoursesEndpoints.register(server);

			// tbkt_old practice
			TbktPracticeEndpoints.register(server);

			server.http.start();
			server.threads.execute(server::accept);
			System.setProperty("http.proxyHost", "127.0.0.1");
			System.setProperty("http.proxyPort", String.valueOf(server.port()));
			instance = server;
			return server;
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	/** Starts the server by itself and keeps it running: prints its port, the proxy to set. */
	public static void main(String[] args) {
		StandInServer server = start();
		System.out.println("stand-in server: proxy 127.0.0.1:" + server.port());
	}

	private StandInServer() throws IOException {
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		http.setExecutor(threads);
		http.createContext("/", exchange -> {
			Request request = new Request(exchange);
			Reply reply = new Reply(exchange);
			try {
				Endpoint endpoint = find(request.host, request.path);
				if (endpoint == null)
					reply.send(404, "text/plain", ("no endpoint " + request.host + request.path).getBytes(StandardCharsets.UTF_8));
				else
					endpoint.handle(request, reply);
			} catch (Exception e) {
				e.printStackTrace();
				if (!reply.sent)
					reply.send(500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
			} finally {
				exchange.close();
			}
		});
	}

	/** The proxy port the app is pointed at. */
	public int port() {
		return proxy.getLocalPort();
	}

	/**
	 * Hands each connection to the HttpServer. The app's HttpURLConnection sends a URL's non-ASCII
	 * text raw (in file.encoding, e.g. 搜索 in the school search), which the HttpServer refuses
	 * (400), so the request line's bytes above 0x7F are %-encoded here; "Connection: close" (asked
	 * here, answered in Reply) keeps each connection to that one request.
	 */
	private void accept() {
		while (true) {
			try {
				Socket client = proxy.accept();
				threads.execute(() -> relay(client));
			} catch (IOException e) {
				return;
			}
		}
	}

	private void relay(Socket client) {
		try (Socket c = client; Socket server = new Socket(proxy.getInetAddress(), http.getAddress().getPort())) {
			InputStream in = client.getInputStream();
			ByteArrayOutputStream line = new ByteArrayOutputStream();
			for (int b = 0; b != '\n' && (b = in.read()) >= 0; )
				line.write((b < 0x80 ? String.valueOf((char) b) : String.format("%%%02X", b)).getBytes(StandardCharsets.US_ASCII));
			line.write("Connection: close\r\n".getBytes(StandardCharsets.US_ASCII));
			OutputStream out = server.getOutputStream();
			out.write(line.toByteArray());
			threads.execute(() -> copy(in, out));
			copy(server.getInputStream(), client.getOutputStream());
		} catch (IOException e) {
			// the app or the HttpServer closed the connection
		}
	}

	private static void copy(InputStream in, OutputStream out) {
		try {
			byte[] buffer = new byte[8192];
			for (int n; (n = in.read(buffer)) > 0; )
				out.write(buffer, 0, n);
		} catch (IOException e) {
			// the other side is closed
		}
	}

	/**
	 * Adds an endpoint for a host (as written in the app's URLs, with ":port" when the URL has one)
	 * and a path; a path ending in "*" takes every path that starts with what is before it.
	 */
	public void route(String host, String path, Endpoint endpoint) {
		routes.put(host + path, endpoint);
	}

	private Endpoint find(String host, String path) {
		Endpoint endpoint = routes.get(host + path);
		if (endpoint != null)
			return endpoint;
		String best = null;
		for (String key : routes.keySet())
			if (key.endsWith("*") && (host + path).startsWith(key.substring(0, key.length() - 1))
					&& (best == null || key.length() > best.length()))
				best = key;
		return best == null ? null : routes.get(best);
	}

	/** A data file of a part: stubs/server/data/<part>/<name>, found from the working directory up. */
	public static File dataFile(String part, String name) {
		for (File dir = new File(System.getProperty("user.dir")).getAbsoluteFile(); dir != null; dir = dir.getParentFile()) {
			File file = new File(dir, "stubs/server/data/" + part + "/" + name);
			if (file.exists())
				return file;
		}
		throw new IllegalStateException("no data file stubs/server/data/" + part + "/" + name);
	}

	public static String readData(String part, String name) {
		try {
			return new String(Files.readAllBytes(dataFile(part, name).toPath()), StandardCharsets.UTF_8);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	/** What the app asked: method, host, path, query and urlencoded form parameters, raw body. */
	public static class Request {
		public final String method;
		public final String host;
		public final String path;
		public final Map<String, String> query;
		public final Map<String, String> form;
		public final byte[] body;
		public final HttpExchange exchange;

		Request(HttpExchange exchange) throws IOException {
			this.exchange = exchange;
			method = exchange.getRequestMethod();
			URI uri = exchange.getRequestURI();
			String host = uri.getHost() != null ? uri.getHost() + (uri.getPort() > 0 && uri.getPort() != 80 ? ":" + uri.getPort() : "")
					: exchange.getRequestHeaders().getFirst("Host");
			this.host = host == null ? "" : host.endsWith(":80") ? host.substring(0, host.length() - 3) : host;
			path = uri.getPath();
			query = parse(uri.getRawQuery());
			body = readAll(exchange.getRequestBody());
			String type = exchange.getRequestHeaders().getFirst("Content-Type");
			form = type != null && type.startsWith("application/x-www-form-urlencoded")
					? parse(new String(body, StandardCharsets.UTF_8)) : new LinkedHashMap<String, String>();
		}

		/** A query parameter, else a form parameter, else null. */
		public String param(String name) {
			String value = query.get(name);
			return value != null ? value : form.get(name);
		}

		public String header(String name) {
			return exchange.getRequestHeaders().getFirst(name);
		}

		private static Map<String, String> parse(String text) throws UnsupportedEncodingException {
			Map<String, String> map = new LinkedHashMap<String, String>();
			if (text == null || text.isEmpty())
				return map;
			for (String pair : text.split("&")) {
				int eq = pair.indexOf('=');
				String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
				map.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
			return map;
		}

		private static byte[] readAll(InputStream in) throws IOException {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			for (int n; (n = in.read(buffer)) > 0; )
				out.write(buffer, 0, n);
			return out.toByteArray();
		}
	}

	/** The answer: a status and a body (JSON text, or any bytes with their content type). */
	public static class Reply {
		private final HttpExchange exchange;
		boolean sent;

		Reply(HttpExchange exchange) {
			this.exchange = exchange;
		}

		public void json(String json) throws IOException {
			json(200, json);
		}

		public void json(int status, String json) throws IOException {
			send(status, "application/json;charset=UTF-8", json.getBytes(StandardCharsets.UTF_8));
		}

		public void send(int status, String contentType, byte[] body) throws IOException {
			sent = true;
			exchange.getResponseHeaders().set("Content-Type", contentType);
			exchange.getResponseHeaders().set("Connection", "close");
			exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
			OutputStream out = exchange.getResponseBody();
			out.write(body);
			out.close();
		}
	}
}
