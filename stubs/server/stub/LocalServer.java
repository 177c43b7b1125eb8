/*
 * Stand-in for the servers that the code names, which can't be had: the app's server
 * (tx2.photoapps.example: the template list, its images and pages, the upload) and the Aduu
 * ad server (api.adcome.cn: /v1/adlist, /v1/evt). One HttpServer on 127.0.0.1:80 answers all
 * the names, which stubs/server/hosts maps to this machine. Its data is in stubs/server/data.
 */
package stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import javax.imageio.ImageIO;

import org.json.JSONObject;

public class LocalServer {
	static final File DATA = new File("stubs/server/data");
	private static final String BASE = "http://tx2.photoapps.example/blue/";

	/** The events (evttype, adid, reqid, ...) that reached /v1/evt. */
	public static final List<Map<String, String>> events = Collections.synchronizedList(new ArrayList<Map<String, String>>());

	private static final Map<String, byte[]> made = new ConcurrentHashMap<String, byte[]>();
	private static final AtomicInteger counter = new AtomicInteger();
	private static HttpServer server;

	public static synchronized void start() throws IOException {
		if (server != null) {
			return;
		}
		System.setProperty("java.awt.headless", "true");
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
		server.createContext("/blue/app.php", handler(new Answer() {
			public Object answer(HttpExchange exchange, Map<String, String> params) throws Exception {
				return "{\"cont\":" + read("templates.json") + "}";
			}
		}));
		server.createContext("/blue/img/", handler(new Answer() {
			public Object answer(HttpExchange exchange, Map<String, String> params) throws Exception {
				return Files.readAllBytes(new File(DATA, new File(exchange.getRequestURI().getPath()).getName()).toPath());
			}
		}));
		server.createContext("/blue/tpl.php", handler(new Answer() {
			public Object answer(HttpExchange exchange, Map<String, String> params) throws Exception {
				String tag = params.get("tag").replaceAll("\\W", "");
				return "<html><body><img src='img/" + tag + ".png'><br><button onclick=\"apkshare.clickOnAndroid('"
						+ tag + "')\">Use this template</button></body></html>";
			}
		}));
		server.createContext("/blue/upload.php", handler(new Answer() {
			public Object answer(HttpExchange exchange, Map<String, String> params) throws Exception {
				BufferedImage photo = ImageIO.read(new ByteArrayInputStream(exchange.getRequestBody().readAllBytes()));
				if (photo == null) {
					return null;
				}
				String id = "made" + counter.incrementAndGet();
				made.put(id, frame(photo, params.get("tag")));
				String img = BASE + "made/" + id + ".png";
				return new JSONObject().put("img", img).put("save", img).put("more", params.get("url")).toString();
			}
		}));
		server.createContext("/blue/made/", handler(new Answer() {
			public Object answer(HttpExchange exchange, Map<String, String> params) throws Exception {
				return made.get(new File(exchange.getRequestURI().getPath()).getName().replace(".png", ""));
			}
		}));
		server.createContext("/v1/adlist", handler(new Answer() {
			public Object answer(HttpExchange exchange, Map<String, String> params) throws Exception {
				String appid = params.get("appid");
				if (appid == null || appid.isEmpty()) {
					return "{\"result\":\"1\",\"msg\":\"appid is missing\"}";
				}
				JSONObject ad = new JSONObject(read("ads.json")).optJSONObject(appid);
				if (ad == null) {
					return "{\"result\":\"2\",\"msg\":\"no ad for this app\"}";
				}
				return new JSONObject().put("reqid", "req" + counter.incrementAndGet()).put("ads", new org.json.JSONArray().put(ad)).toString();
			}
		}));
		server.createContext("/v1/evt", handler(new Answer() {
			public Object answer(HttpExchange exchange, Map<String, String> params) throws Exception {
				events.add(params);
				return "{\"result\":\"0\"}";
			}
		}));
		server.setExecutor(Executors.newCachedThreadPool());
		server.start();
	}

	public static synchronized void stop() {
		if (server != null) {
			server.stop(0);
			server = null;
		}
	}

	/** The made picture: the photo fitted into a square frame whose colour comes from the template's tag. */
	static byte[] frame(BufferedImage photo, String tag) throws IOException {
		int size = 320, border = 20, inner = size - 2 * border;
		double scale = Math.min((double) inner / photo.getWidth(), (double) inner / photo.getHeight());
		int w = (int) Math.round(photo.getWidth() * scale), h = (int) Math.round(photo.getHeight() * scale);
		BufferedImage result = new BufferedImage(size, size, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = result.createGraphics();
		g.setColor(Color.getHSBColor((tag == null ? 0 : tag.hashCode() & 0xff) / 255f, 0.6f, 0.9f));
		g.fillRect(0, 0, size, size);
		g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
		g.drawImage(photo, (size - w) / 2, (size - h) / 2, w, h, null);
		g.dispose();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(result, "png", out);
		return out.toByteArray();
	}

	static String read(String name) throws IOException {
		return new String(Files.readAllBytes(new File(DATA, name).toPath()), StandardCharsets.UTF_8);
	}

	interface Answer {
		/** A String or byte[] answers 200; null answers 404. */
		Object answer(HttpExchange exchange, Map<String, String> params) throws Exception;
	}

	private static HttpHandler handler(final Answer answer) {
		return new HttpHandler() {
			public void handle(HttpExchange exchange) throws IOException {
				Object body;
				try {
					Map<String, String> params = parse(exchange.getRequestURI().getRawQuery());
					String type = exchange.getRequestHeaders().getFirst("Content-Type");
					if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
						params.putAll(parse(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
					}
					body = answer.answer(exchange, params);
				} catch (Exception e) {
					e.printStackTrace();
					body = null;
				}
				byte[] bytes = body instanceof String ? ((String) body).getBytes(StandardCharsets.UTF_8) : (byte[]) body;
				exchange.sendResponseHeaders(bytes == null ? 404 : 200, bytes == null ? -1 : bytes.length);
				if (bytes != null) {
					OutputStream out = exchange.getResponseBody();
					out.write(bytes);
				}
				exchange.close();
			}
		};
	}

	private static Map<String, String> parse(String query) throws IOException {
		Map<String, String> params = new HashMap<String, String>();
		if (query != null) {
			for (String pair : query.split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0) {
					params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
				}
			}
		}
		return params;
	}
}
