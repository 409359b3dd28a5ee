/*
 * Stand-in for the SDK's game sign-in and billing server (core/ServerUrls), which can't be had here.
 * A small HTTP server on loopback with in-memory state, speaking the SDK's own protocol: a GET whose
 * query carries the common fields, "params" (URL-encoded JSON array of {cmd, ...}) and "sign"
 * (MD5 of appKey + appId + channelId + params JSON); the reply is a JSON array of {cmd, code, message, data}.
 * Billing answers unpaid: accounts start with 0 coin and only credit(), called by a test, adds any.
 *
 * Start alone: java sdkserver.SdkServerStub PORT APPKEY [NOTICES.json]
 */
package sdkserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

public class SdkServerStub {

	private static SdkServerStub running;

	private final String appKey;
	private final HttpServer server;
	private final Map<String, Account> accounts = new HashMap<String, Account>();
	private final Map<String, Order> orders = new HashMap<String, Order>();
	private final List<Map<String, String>> roleReports = new ArrayList<Map<String, String>>();
	private JSONArray notices = new JSONArray();
	private int nextUserId = 10001;
	private int nextOrderId = 1;

	static class Account {
		String userId, name, passwordHash, token = "";
		long coinFen;
		boolean loggedInBefore;
	}

	static class Order {
		String orderId, userId, appOrderId;
		int money;
		boolean paid;
	}

	public SdkServerStub(int port, String appKey) throws IOException {
		this.appKey = appKey;
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	/** The one stand-in of this process, started on the port of the czsdk.server setting. */
	public static synchronized SdkServerStub startOnce(String appKey) throws IOException {
		if (running == null) {
			String url = System.getProperty("czsdk.server", "http://127.0.0.1:18931");
			running = new SdkServerStub(Integer.parseInt(url.substring(url.lastIndexOf(':') + 1)), appKey);
		}
		return running;
	}

	public static void main(String[] args) throws Exception {
		SdkServerStub stub = new SdkServerStub(Integer.parseInt(args[0]), args[1]);
		if (args.length > 2) {
			stub.setNotices(new JSONArray(new String(Files.readAllBytes(Paths.get(args[2])), StandardCharsets.UTF_8)));
		}
		System.out.println("SDK server stand-in on http://127.0.0.1:" + args[0] + "/");
	}

	// ---- calls for tests ----

	public synchronized void credit(String userName, long coin) {
		accounts.get(userName).coinFen += coin * 100;
	}

	public synchronized double balance(String userName) {
		return accounts.get(userName).coinFen / 100.0;
	}

	public synchronized void setNotices(JSONArray notices) {
		this.notices = notices;
	}

	public synchronized List<Map<String, String>> roleReports() {
		return new ArrayList<Map<String, String>>(roleReports);
	}

	public synchronized void reset() {
		accounts.clear();
		orders.clear();
		roleReports.clear();
		notices = new JSONArray();
	}

	// ---- protocol ----

	private void handle(HttpExchange exchange) throws IOException {
		String reply;
		try {
			reply = answer(parseQuery(exchange.getRequestURI().getRawQuery()));
		} catch (Exception e) {
			reply = "{\"code\":0,\"message\":\"bad request\"}";
		}
		byte[] body = reply.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		exchange.sendResponseHeaders(200, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	static Map<String, String> parseQuery(String query) throws Exception {
		Map<String, String> fields = new LinkedHashMap<String, String>();
		if (query != null) {
			for (String pair : query.split("&")) {
				int eq = pair.indexOf('=');
				fields.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}
		return fields;
	}

	static String md5(String s) throws Exception {
		StringBuilder sb = new StringBuilder();
		for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
			sb.append(String.format("%02x", b & 0xff));
		}
		return sb.toString();
	}

	synchronized String answer(Map<String, String> fields) throws Exception {
		String params = fields.containsKey("params") ? fields.get("params") : "[]";
		JSONArray commands = new JSONArray(params);
		// a command that carries appid itself takes it out of the common fields
		String appId = fields.containsKey("appid") ? fields.get("appid") : commands.getJSONObject(0).optString("appid");
		String expected = md5(appKey + appId + fields.get("channelid") + params);
		if (!expected.equals(fields.get("sign"))) {
			return new JSONObject().put("code", 0).put("message", "sign error").toString();
		}
		JSONArray replies = new JSONArray();
		for (int i = 0; i < commands.length(); i++) {
			JSONObject cmd = commands.getJSONObject(i);
			JSONObject reply = new JSONObject().put("cmd", cmd.getInt("cmd")).put("code", 1).put("message", "ok");
			String error = run(cmd, fields, reply);
			if (error != null) {
				reply.put("code", 0).put("message", error).remove("data");
			}
			replies.put(reply);
		}
		return replies.toString();
	}

	/** Runs one command; returns an error message, or null with "data" put into the reply. */
	private String run(JSONObject cmd, Map<String, String> fields, JSONObject reply) throws Exception {
		switch (cmd.getInt("cmd")) {
		case 101:
			return register(cmd.optString("username"), cmd.optString("password"), reply);
		case 102:
			return login(cmd.optString("username"), cmd.optString("password"), reply);
		case 1201:
			return createOrder(cmd, fields, reply);
		case 203:
			return payWithCoin(cmd, reply);
		case 902:
			Map<String, String> report = new LinkedHashMap<String, String>();
			for (String key : new String[] {"userid", "username", "role", "rolename", "serverid", "servername", "rolelevel"}) {
				report.put(key, cmd.optString(key));
			}
			roleReports.add(report);
			return null;
		case 1001:
			reply.put("data", notices);
			return null;
		case 1101:
			return verifyToken(cmd, reply);
		default:
			return "unknown cmd";
		}
	}

	private String register(String name, String passwordHash, JSONObject reply) throws Exception {
		if (name.isEmpty() || passwordHash.isEmpty()) {
			return "用户名和密码不能为空";
		}
		if (accounts.containsKey(name)) {
			return "用户名已被注册";
		}
		Account account = newAccount(name);
		account.passwordHash = passwordHash;
		reply.put("data", new JSONObject().put("userid", account.userId).put("username", name));
		return null;
	}

	private Account newAccount(String name) {
		Account account = new Account();
		account.userId = String.valueOf(nextUserId++);
		account.name = name;
		accounts.put(name, account);
		return account;
	}

	private String login(String name, String passwordHash, JSONObject reply) throws Exception {
		Account account = accounts.get(name);
		if (account == null || account.passwordHash == null || !account.passwordHash.equals(passwordHash)) {
			return "用户名或密码错误";
		}
		account.token = UUID.randomUUID().toString().replace("-", "");
		reply.put("data", new JSONObject().put("userid", account.userId).put("username", name)
				.put("nickname", name).put("unixtime", String.valueOf(System.currentTimeMillis() / 1000))
				.put("token", account.token).put("apptoken", account.token.substring(0, 16))
				.put("coin", account.coinFen / 100.0).put("isappreg", account.loggedInBefore ? 0 : 1));
		account.loggedInBefore = true;
		return null;
	}

	/** The account whose user id and token hash (md5 of the login token) match, or null. */
	private Account byToken(String userId, String userName, String tokenHash) throws Exception {
		for (Account account : accounts.values()) {
			if ((account.userId.equals(userId) || account.name.equals(userName))
					&& !account.token.isEmpty() && md5(account.token).equals(tokenHash)) {
				return account;
			}
		}
		return null;
	}

	private String createOrder(JSONObject cmd, Map<String, String> fields, JSONObject reply) throws Exception {
		Account account = byToken(cmd.optString("userid"), null, fields.get("token"));
		if (account == null) {
			return "请先登录";
		}
		if (cmd.optInt("money") <= 0 || cmd.optString("apporderid").isEmpty()) {
			return "订单参数错误";
		}
		Order order = new Order();
		order.orderId = "CZ" + String.format("%08d", nextOrderId++);
		order.userId = account.userId;
		order.appOrderId = cmd.optString("apporderid");
		order.money = cmd.optInt("money");
		orders.put(order.orderId, order);
		reply.put("data", new JSONObject().put("orderid", order.orderId).put("channelorderid", "")
				.put("paydata", order.orderId).put("ext", cmd.optString("ext")).put("flag", ""));
		return null;
	}

	private String payWithCoin(JSONObject cmd, JSONObject reply) throws Exception {
		Account account = byToken(null, cmd.optString("username"), cmd.optString("token"));
		if (account == null) {
			return "请先登录";
		}
		Order order = orders.get(cmd.optString("apporderid"));
		if (order == null || !order.userId.equals(account.userId) || order.paid || order.money != cmd.optInt("money")) {
			return "订单无效";
		}
		if (account.coinFen < order.money) {
			return "平台币余额不足";
		}
		account.coinFen -= order.money;
		order.paid = true;
		reply.put("data", new JSONObject().put("orderid", order.orderId).put("coin", account.coinFen / 100.0));
		return null;
	}

	private String verifyToken(JSONObject cmd, JSONObject reply) throws Exception {
		JSONObject info = new JSONObject(cmd.optString("infojson", "{}"));
		String uniqueKey = info.optString("uniquekey");
		if (uniqueKey.isEmpty()) {
			return "uniquekey不能为空";
		}
		Account account = accounts.get(uniqueKey);
		boolean isNew = account == null;
		if (isNew) {
			account = newAccount(uniqueKey);
		}
		account.token = UUID.randomUUID().toString().replace("-", "");
		info.remove("uniquekey");
		reply.put("data", new JSONObject().put("uniquekey", account.userId).put("apptoken", account.token)
				.put("isappreg", isNew ? 1 : 0).put("infojson", info.toString()));
		return null;
	}
}
