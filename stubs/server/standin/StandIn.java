/*
 * Stand-in for the app's own HTTP server (test code, not part of the app; the real server can't be had).
 * One in-process server on the JDK's com.sun.net.httpserver, bound to a free port on 127.0.0.1. start()
 * also points the JVM's HTTP proxy at it, so every HttpURLConnection reaches it with the app's own URLs;
 * a proxied request line carries the absolute URL, and the router goes by its host and path:
 *   api.usedcars.example   the API (addresses in cn.zendalin.request.api.GetRequestUri and RequestUrl)
 *   fz.m.used-car.example  the free call-back form
 *   m.usedcars.example     the web pages the API links to
 *   any other host         an image: one solid colour per path, so the image loader has real bytes
 * Data: stubs/server/data (see Data); state: memory (see State). SMS codes are printed on the console.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

public final class StandIn {
	public static final String API_HOST = "api.usedcars.example";
	public static final String CALLBACK_HOST = "fz.m.used-car.example";
	public static final String PAGE_HOST = "m.usedcars.example";
	static final String DATA_DIR = "stubs/server/data";

	interface Handler {
		Object handle(Req r) throws ApiError;
	}

	private static StandIn instance;

	private final HttpServer server;
	private final Data data;
	private State state;
	private final Map<String, Handler> routes = new HashMap<>();

	private StandIn() throws IOException {
		data = Data.load(Paths.get(DATA_DIR));
		state = new State(data);
		CarApi.register(routes);
		PeopleApi.register(routes);
		PlaceApi.register(routes);
		routes.put("app/download", StandIn::download);
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", this::serve);
		server.setExecutor(Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "stand-in server");
			t.setDaemon(true);
			return t;
		}));
		server.start();
	}

	/** starts the stand-in once (later calls return it) and sends the JVM's HTTP through it */
	public static synchronized StandIn start() throws IOException {
		if (instance == null) {
			instance = new StandIn();
			System.out.println("[stand-in] serving on 127.0.0.1:" + instance.port());
		}
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", "" + instance.port());
		return instance;
	}

	public int port() {
		return server.getAddress().getPort();
	}

	/** forgets users, passports, codes, favourites, comments, subscriptions, settings and forms */
	public static synchronized void reset() {
		if (instance != null) {
			synchronized (instance) {
				instance.state = new State(instance.data);
			}
		}
	}

	/** the last SMS code sent to a phone, or null */
	public static synchronized String lastCode(String phone) {
		if (instance == null) {
			return null;
		}
		synchronized (instance) {
			State.Code c = instance.state.codes.get(phone);
			return c == null ? null : c.code;
		}
	}

	/** what a device (imei) last gave the push service: client_id, status and push_time; null for a device never seen */
	public static synchronized Map<String, String> push(String imei) {
		if (instance == null) {
			return null;
		}
		synchronized (instance) {
			State.Device d = instance.state.devices.get(imei);
			return d == null ? null : Map.of("client_id", d.clientId, "status", "" + d.status, "push_time", d.pushTime);
		}
	}

	/** the forms of one kind submitted since the last reset (sale, offer, call_back, report, entrust, feedback ...) */
	public static synchronized List<Map<String, String>> leads(String kind) {
		List<Map<String, String>> out = new ArrayList<>();
		if (instance != null) {
			synchronized (instance) {
				instance.state.leads.stream().filter(l -> l.get("kind").equals(kind)).forEach(out::add);
			}
		}
		return out;
	}

	private void serve(HttpExchange ex) throws IOException {
		Reply reply;
		try {
			URI uri = ex.getRequestURI();
			String host = uri.getHost() != null ? uri.getHost() : ex.getRequestHeaders().getFirst("Host");
			host = host == null ? "" : host.replaceFirst(":\\d+$", "");
			String path = uri.getRawPath().replaceAll("^/+|/+$", "");
			synchronized (this) {
				Req r = new Req(path, data, state);
				parse(uri.getRawQuery(), r);
				parse(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), r);
				reply = route(host, r);
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
			reply = Reply.envelope(500, "服务器错误: " + e, "");
		}
		ex.getResponseHeaders().set("Content-Type", reply.type);
		ex.sendResponseHeaders(reply.status, reply.body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(reply.body);
		}
	}

	private static void parse(String form, Req r) {
		if (form == null || form.isEmpty()) {
			return;
		}
		for (String pair : form.split("&")) {
			int eq = pair.indexOf('=');
			String key = eq < 0 ? pair : pair.substring(0, eq);
			r.add(URLDecoder.decode(key, StandardCharsets.UTF_8), eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
		}
	}

	private Reply route(String host, Req r) {
		Handler h;
		switch (host) {
			case API_HOST:
				String path = r.path.startsWith("app/download/") ? "app/download" : r.path;
				h = routes.get(path);
				if (h == null) {
					return Reply.envelope(404, "没有这个接口: " + r.path, "");
				}
				break;
			case CALLBACK_HOST:
				h = CarApi::freeCall;
				break;
			case PAGE_HOST:
				return PlaceApi.page(r);
			default:
				return image(r.path);
		}
		try {
			Object result = h.handle(r);
			return result instanceof Reply ? (Reply) result : Reply.envelope(0, "", result);
		} catch (ApiError e) {
			return Reply.envelope(e.code, e.getMessage(), "");
		}
	}

	/** a small PNG of one colour, which the path decides */
	private static Reply image(String path) {
		BufferedImage img = new BufferedImage(120, 90, BufferedImage.TYPE_INT_RGB);
		int rgb = Color.HSBtoRGB((path.hashCode() & 0xff) / 255f, 0.45f, 0.85f);
		for (int y = 0; y < img.getHeight(); y++) {
			for (int x = 0; x < img.getWidth(); x++) {
				img.setRGB(x, y, rgb);
			}
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			ImageIO.write(img, "png", out);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		return new Reply(200, "image/png", out.toByteArray());
	}

	/** the upgrade's package: a zip that names its version, as the upgrade offer links it */
	private static Reply download(Req r) throws ApiError {
		String name = r.path.substring(r.path.lastIndexOf('/') + 1);
		String version = name.replaceFirst("^car-(.+)\\.apk$", "$1");
		if (r.data.versions.stream().noneMatch(v -> v.version.equals(version))) {
			throw new ApiError(404, "文件不存在");
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try (ZipOutputStream zip = new ZipOutputStream(out)) {
			zip.putNextEntry(new ZipEntry("version.txt"));
			zip.write(version.getBytes(StandardCharsets.UTF_8));
			zip.closeEntry();
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		return new Reply(200, "application/vnd.android.package-archive", out.toByteArray());
	}
}
