package stub;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stand-in for the two backends the app talks to, run in-process by the tests and Start, or alone with
 * {@code main}: the app backend on 127.0.0.1:80 under /mobile/ss/ and the card-reader SDK backend on
 * 127.0.0.1:8098 under /mpcctp/, over TLS with the certificate in tls.p12 beside it (stubs/truststore.p12 holds
 * it for the clients). stubs/hosts points the app's host names here. It keeps its data in
 * memory, seeded from seed.json beside it.
 */
public class StubServer {
	public static final int APP_PORT = 80;
	public static final int SDK_PORT = 8098;
	private static StubServer instance;

	/** The seed data as loaded, changed in place by the requests. */
	public JSONObject data;
	public final AppBackend app = new AppBackend(this);
	public final SdkBackend sdk = new SdkBackend(this);
	private HttpServer appServer;
	private HttpServer sdkServer;

	public static synchronized StubServer start() throws Exception {
		if (instance == null) {
			StubServer server = new StubServer();
			server.reset();
			server.appServer = server.listen(APP_PORT, "/mobile/ss/", server.app);
			server.appServer.createContext("/", server::serveFile);
			server.sdkServer = server.listen(SDK_PORT, "/mpcctp/", server.sdk);
			instance = server;
		}
		return instance;
	}

	public static void main(String[] args) throws Exception {
		start();
		System.out.println("stand-in backends on 127.0.0.1:" + APP_PORT + " and 127.0.0.1:" + SDK_PORT);
	}

	/** Drops all that the requests changed and reloads the seed data. */
	public synchronized void reset() throws Exception {
		data = JSON.parseObject(new String(Files.readAllBytes(seedFile().toPath()), StandardCharsets.UTF_8));
		app.reset();
		sdk.reset();
	}

	/** The uploaded pictures the seed data points at (banners, licences, articles), from files/ beside it. */
	private void serveFile(HttpExchange exchange) throws java.io.IOException {
		File file = new File(new File(seedFile().getParentFile(), "files"), exchange.getRequestURI().getPath());
		byte[] bytes = file.isFile() ? Files.readAllBytes(file.toPath()) : "not found".getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().add("Content-Type", file.isFile() ? "image/png" : "text/plain");
		exchange.sendResponseHeaders(file.isFile() ? 200 : 404, bytes.length);
		OutputStream out = exchange.getResponseBody();
		out.write(bytes);
		out.close();
	}

	private static File seedFile() {
		File file = new File("stubs/server/seed.json");
		return file.exists() ? file : new File(new File(System.getProperty("user.dir")).getParentFile(), "stubs/server/seed.json");
	}

	/** A new record number: the prefix, the time and the list's next position. */
	String seqId(String prefix, String name, Date when) {
		return prefix + new SimpleDateFormat("yyyyMMddHHmmss").format(when) + String.format("%04d", list(name).size() + 1);
	}

	public JSONArray list(String name) {
		JSONArray list = data.getJSONArray(name);
		if (list == null) {
			list = new JSONArray();
			data.put(name, list);
		}
		return list;
	}

	/** The first record of the list whose key holds the value, or null. */
	public JSONObject find(String list, String key, String value) {
		for (Object o : list(list)) {
			JSONObject record = (JSONObject) o;
			if (value != null && value.equals(record.getString(key))) {
				return record;
			}
		}
		return null;
	}

	interface Backend {
		/**
		 * Answers one request (a JSON text, or the bytes of a PNG picture): the name after the prefix, the form
		 * fields and the exchange.
		 */
		Object answer(String name, Map<String, String> params, HttpExchange exchange) throws Exception;
	}

	private HttpServer listen(int port, final String prefix, final Backend backend) throws Exception {
		HttpServer server = port == SDK_PORT ? tls(HttpsServer.create(new InetSocketAddress("127.0.0.1", port), 0))
				: HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext(prefix, exchange -> {
			Object body;
			int status = 200;
			try {
				String name = exchange.getRequestURI().getPath().substring(prefix.length());
				Map<String, String> params = parseForm(exchange.getRequestURI().getRawQuery());
				params.putAll(parseForm(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8)));
				synchronized (StubServer.this) {
					body = backend.answer(name, params, exchange);
				}
				if (body == null) {
					status = 404;
					body = "not found";
				}
			} catch (Exception e) {
				status = 500;
				body = String.valueOf(e);
			}
			boolean picture = body instanceof byte[];
			byte[] bytes = picture ? (byte[]) body : body.toString().getBytes(StandardCharsets.UTF_8);
			exchange.getResponseHeaders().add("Content-Type", picture ? "image/png" : "application/json; charset=UTF-8");
			exchange.sendResponseHeaders(status, bytes.length);
			OutputStream out = exchange.getResponseBody();
			out.write(bytes);
			out.close();
		});
		server.setExecutor(Executors.newCachedThreadPool());
		server.start();
		return server;
	}

	/** The server, answering over TLS with the stand-in's own key and certificate (tls.p12 beside seed.json). */
	private static HttpsServer tls(HttpsServer server) throws Exception {
		char[] password = "changeit".toCharArray();
		KeyStore keys = KeyStore.getInstance("PKCS12");
		try (InputStream in = new FileInputStream(new File(seedFile().getParentFile(), "tls.p12"))) {
			keys.load(in, password);
		}
		KeyManagerFactory factory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		factory.init(keys, password);
		SSLContext context = SSLContext.getInstance("TLS");
		context.init(factory.getKeyManagers(), null, null);
		server.setHttpsConfigurator(new HttpsConfigurator(context));
		return server;
	}

	/** What the sessions map the request's JSESSIONID cookie to, or null. */
	static String cookieSession(HttpExchange exchange, Map<String, String> sessions) {
		List<String> cookies = exchange.getRequestHeaders().get("Cookie");
		for (String header : cookies == null ? Collections.<String>emptyList() : cookies) {
			for (String cookie : header.split(";")) {
				String[] kv = cookie.trim().split("=", 2);
				if (kv.length == 2 && "JSESSIONID".equals(kv[0]) && sessions.containsKey(kv[1])) {
					return sessions.get(kv[1]);
				}
			}
		}
		return null;
	}

	static Map<String, String> parseForm(String form) throws Exception {
		Map<String, String> map = new LinkedHashMap<>();
		if (form == null || form.isEmpty()) {
			return map;
		}
		for (String pair : form.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				map.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}
		return map;
	}

	static byte[] readAll(InputStream in) throws Exception {
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		byte[] b = new byte[4096];
		int n;
		while ((n = in.read(b)) != -1) {
			buf.write(b, 0, n);
		}
		return buf.toByteArray();
	}
}
