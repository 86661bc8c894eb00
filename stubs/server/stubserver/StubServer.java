/*
 * Stand-in for the MobileService_V2 web service, the server that commands the children's watches
 * and serves their school data: a plain stand-in. An HTTPS server (com.sun.net.httpserver) with an
 * in-memory JSON state loaded from seed.json. POST /tools/MobileService_V2.asmx/{Method} with a JSON
 * object of parameters answers {"d": "<*Result as JSON text>"}; the session is the cookie SessionId
 * set by Login and SendRegisterSMSCode. SMS codes are printed on System.out (the SMS gateway).
 * GET /web/* serves tiny pages for the menu URLs and a drawn square for the avatars' *.jpg/*.png,
 * GET /app.apk the newest "APK".
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class StubServer implements HttpHandler {
	private static final String PATH = "/tools/MobileService_V2.asmx/";
	private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
	private final HttpsServer mServer;
	private final ExecutorService mExecutor;
	private final String mSeedPath;
	private final Random mRandom = new SecureRandom();
	/** SessionId -> LoginName ("" until the session belongs to an account); kept over reset(). */
	private final Map<String, String> mSessions = new HashMap<String, String>();
	/** mobile -> the last SMS code sent to it */
	private final Map<String, String> mCodes = new HashMap<String, String>();
	private JsonObject mState;

	/** A refusal: answered as Status 0 with this Msg. */
	private static class Refused extends RuntimeException {
		private static final long serialVersionUID = 1L;

		Refused(String msg) {
			super(msg, null, false, false);
		}
	}

	private StubServer(String seedPath, String keystorePath, int port) throws Exception {
		mSeedPath = seedPath;
		char[] pw = "changeit".toCharArray();
		KeyStore ks = KeyStore.getInstance("JKS");
		try (InputStream in = new FileInputStream(keystorePath)) {
			ks.load(in, pw);
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(ks, pw);
		SSLContext ssl = SSLContext.getInstance("TLS");
		ssl.init(kmf.getKeyManagers(), null, null);
		mServer = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		mServer.setHttpsConfigurator(new HttpsConfigurator(ssl));
		mServer.createContext("/", this);
		mExecutor = Executors.newFixedThreadPool(4);
		mServer.setExecutor(mExecutor);
		reset();
		mServer.start();
	}

	public static StubServer start(String seedPath, String keystorePath, int port) {
		try {
			return new StubServer(seedPath, keystorePath, port);
		} catch (Exception e) {
			throw new IllegalStateException("StubServer: " + e, e);
		}
	}

	public int getPort() {
		return mServer.getAddress().getPort();
	}

	/**
	 * Reloads the seed: the state is back to the start (pending SMS codes are dropped; sessions stay,
	 * they name accounts by LoginName). Each device starts from DeviceDefaults with its own values on top.
	 */
	public synchronized void reset() {
		try {
			String seed = new String(Files.readAllBytes(Paths.get(mSeedPath)), StandardCharsets.UTF_8);
			mState = JsonParser.parseString(seed.replace("{base}", "https://localhost:" + getPort()))
					.getAsJsonObject();
			JsonObject defaults = mState.remove("DeviceDefaults").getAsJsonObject();
			JsonObject devices = mState.getAsJsonObject("Devices");
			for (String id : devices.keySet().toArray(new String[0])) {
				JsonObject d = defaults.deepCopy();
				merge(d, devices.getAsJsonObject(id));
				devices.add(id, d);
			}
		} catch (IOException e) {
			throw new IllegalStateException("StubServer: cannot read " + mSeedPath, e);
		}
		mCodes.clear();
	}

	/** Copies from into to; objects in both are merged member by member. */
	private static void merge(JsonObject to, JsonObject from) {
		for (Map.Entry<String, JsonElement> e : from.entrySet()) {
			if (e.getValue().isJsonObject() && to.has(e.getKey()) && to.get(e.getKey()).isJsonObject()) {
				merge(to.getAsJsonObject(e.getKey()), e.getValue().getAsJsonObject());
			} else {
				to.add(e.getKey(), e.getValue());
			}
		}
	}

	public void stop() {
		mServer.stop(0);
		mExecutor.shutdownNow();
	}

	public static void main(String[] args) {
		if (args.length < 1) {
			System.err.println("usage: StubServer seed.json [port] [keystore.jks]");
			System.exit(2);
		}
		int port = args.length > 1 ? Integer.parseInt(args[1]) : 0;
		String ks = args.length > 2 ? args[2] : System.getProperty("stub.keystore", "target/stub.jks");
		StubServer s = start(args[0], ks, port);
		System.out.println("StubServer listening on localhost:" + s.getPort());
	}

	@Override
	public void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			if ("POST".equals(ex.getRequestMethod()) && path.startsWith(PATH)) {
				String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
				JsonObject d = new JsonObject();
				d.addProperty("d", GSON.toJson(answer(path.substring(PATH.length()), body, ex)));
				send(ex, "application/json; charset=utf-8", GSON.toJson(d).getBytes(StandardCharsets.UTF_8));
			} else if (path.startsWith("/web/") && path.matches(".*\\.(jpg|png)")) {
				String format = path.endsWith(".png") ? "png" : "jpeg";
				BufferedImage img = new BufferedImage(48, 48, BufferedImage.TYPE_INT_RGB);
				for (int i = 0; i < 48 * 48; i++) {
					img.setRGB(i % 48, i / 48, path.hashCode() & 0xffffff);
				}
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				ImageIO.write(img, format, out);
				send(ex, "image/" + format, out.toByteArray());
			} else if (path.startsWith("/web/")) {
				String name = path.substring(5);
				send(ex, "text/html; charset=utf-8", ("<html><head><meta charset=\"utf-8\"><title>" + name
						+ "</title></head><body><h1>" + name + "</h1></body></html>").getBytes(StandardCharsets.UTF_8));
			} else if (path.equals("/app.apk")) {
				// Only the first two bytes match the "PK" start of a ZIP archive, which every APK
				// is; the remaining 4094 bytes are random from the fixed seed 1. So the body is
				// the same on every request, but unlike a real APK it is not a readable archive
				// and cannot be installed.
				byte[] apk = new byte[4096];
				new Random(1).nextBytes(apk);
				apk[0] = 'P';
				apk[1] = 'K';
				send(ex, "application/vnd.android.package-archive", apk);
			} else {
				ex.sendResponseHeaders(404, -1);
			}
		} finally {
			ex.close();
		}
	}

	private static void send(HttpExchange ex, String type, byte[] bytes) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(200, bytes.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(bytes);
		}
	}

	private synchronized JsonObject answer(String method, String body, HttpExchange ex) {
		try {
			JsonElement p = body.trim().isEmpty() ? new JsonObject() : JsonParser.parseString(body);
			return Methods.call(this, method, p.isJsonObject() ? p.getAsJsonObject() : new JsonObject(), ex);
		} catch (Refused e) {
			return res(0, e.getMessage());
		} catch (RuntimeException e) {
			System.err.println("StubServer " + method + ": " + e);
			return res(0, "参数错误");
		}
	}

	/* ---------------- helpers for Methods ---------------- */

	JsonObject state() {
		return mState;
	}

	static Refused refuse(String msg) {
		return new Refused(msg);
	}

	static JsonObject res(int status, String msg) {
		JsonObject r = new JsonObject();
		r.addProperty("Status", status);
		r.addProperty("Msg", msg);
		return r;
	}

	static JsonObject data(String msg, JsonArray data) {
		JsonObject r = res(2, msg);
		r.add("Data", data);
		return r;
	}

	static JsonObject value(String msg, JsonElement value) {
		JsonObject r = res(2, msg);
		r.add("Value", value);
		return r;
	}

	/** Data = page PageIndex (1-based) of PageSize items, Total = all.size(). */
	static JsonObject page(String msg, JsonArray all, JsonObject p) {
		int size = p.has("PageSize") ? p.get("PageSize").getAsInt() : all.size();
		int from = Math.max(0, (p.has("PageIndex") ? p.get("PageIndex").getAsInt() - 1 : 0) * size);
		JsonArray page = new JsonArray();
		for (int i = from; i < all.size() && i < from + size; i++) {
			page.add(all.get(i));
		}
		JsonObject r = data(msg, page);
		r.addProperty("Total", all.size());
		return r;
	}

	/** The string parameter (or ""). */
	static String s(JsonObject p, String key) {
		JsonElement e = p.get(key);
		return e == null || e.isJsonNull() ? "" : e.getAsString().trim();
	}

	/** The first object of list whose key equals value, or null. */
	static JsonObject find(JsonArray list, String key, String value) {
		for (JsonElement e : list) {
			if (s(e.getAsJsonObject(), key).equals(value)) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}

	/** The items of list whose key equals value. */
	static JsonArray filter(JsonArray list, String key, String value) {
		JsonArray r = new JsonArray();
		for (JsonElement e : list) {
			if (s(e.getAsJsonObject(), key).equals(value)) {
				r.add(e);
			}
		}
		return r;
	}

	/** Sets o[key] from the parameter v, keeping the JSON type (string / number / boolean) o[key] has. */
	static void put(JsonObject o, String key, JsonElement v) {
		JsonElement old = o.get(key);
		if (old == null || !old.isJsonPrimitive()) {
			o.add(key, v);
		} else if (old.getAsJsonPrimitive().isNumber()) {
			o.add(key, new JsonPrimitive(new BigDecimal(v.getAsString().trim())));
		} else if (old.getAsJsonPrimitive().isBoolean()) {
			o.addProperty(key, v.getAsJsonPrimitive().isBoolean() ? v.getAsBoolean()
					: "true".equals(v.getAsString()) || "1".equals(v.getAsString()));
		} else {
			o.addProperty(key, v.getAsString());
		}
	}

	static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	/** "yyyy-MM-dd" -> "yyyy-MM-dd 00:00:00"; full dates stay as they are. */
	static String date(String d) {
		return d.length() == 10 ? d + " 00:00:00" : d;
	}

	String newId() {
		return UUID.randomUUID().toString().replace("-", "").substring(0, 12);
	}

	/** v moved by up to about 100 m, rounded to 6 decimals. */
	double jitter(double v) {
		return Math.round((v + (mRandom.nextDouble() - 0.5) * 0.002) * 1e6) / 1e6;
	}

	/** Sends a new random 6-digit code to mobile (printed on System.out). */
	void sendCode(String mobile) {
		String code = String.format("%06d", mRandom.nextInt(1000000));
		mCodes.put(mobile, code);
		System.out.println("SMS code for " + mobile + ": " + code);
	}

	/** Checks and uses up the SMS code of mobile. */
	void checkCode(String mobile, String code) {
		if (code.isEmpty() || !code.equals(mCodes.get(mobile))) {
			throw refuse("验证码错误");
		}
		mCodes.remove(mobile);
	}

	/** Starts a new session for loginName ("" = none yet): sets the SessionId cookie. */
	void newSession(HttpExchange ex, String loginName) {
		String id = newId() + newId();
		mSessions.put(id, loginName);
		ex.getResponseHeaders().add("Set-Cookie", "SessionId=" + id + "; Path=/");
	}

	/** The session id the request's cookie names, or null. */
	static String sessionId(HttpExchange ex) {
		String cookies = ex.getRequestHeaders().getFirst("Cookie");
		for (String c : cookies == null ? new String[0] : cookies.split("[;,]")) {
			c = c.trim();
			if (c.startsWith("SessionId=")) {
				return c.substring(10).replace("\"", "");
			}
		}
		return null;
	}

	void bindSession(HttpExchange ex, String loginName) {
		String id = sessionId(ex);
		if (id != null && mSessions.containsKey(id)) {
			mSessions.put(id, loginName);
		}
	}

	/** The account of the request's session; refused "请先登录" without one. */
	JsonObject account(HttpExchange ex) {
		String name = mSessions.get(sessionId(ex));
		JsonObject a = name == null ? null : find(mState.getAsJsonArray("Accounts"), "LoginName", name);
		if (a == null) {
			throw refuse("请先登录");
		}
		return a;
	}
}
