/*
 * A stand-in of the app's web server (the PHP index.php?s=/java/... API), for tests and the start;
 * not shipped in the app. It serves stubs/server/data.json and stubs/server/public/ (paths relative
 * to the working directory) and keeps registrations, messages, orders and the hits counter in memory.
 */
package com.rs.bsx.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Predicate;

public class StubServer {

	static final String ROOT = "stubs/server/", CTX = "/app0505zssw/", JSON = "application/json; charset=utf-8";

	public final JsonObject data;
	private final HttpServer http;
	private final ExecutorService pool = Executors.newCachedThreadPool();

	private StubServer(JsonObject data, HttpServer http) {
		this.data = data;
		this.http = http;
	}

	public static StubServer start(int port) throws IOException {
		JsonObject data = JsonParser.parseString(Files.readString(Path.of(ROOT + "data.json"))).getAsJsonObject();
		StubServer s = new StubServer(data, HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0));
		s.http.createContext(CTX, s::handle);
		s.http.setExecutor(s.pool);
		s.http.start();
		return s;
	}

	public String base() {
		return "http://127.0.0.1:" + http.getAddress().getPort() + CTX;
	}

	public void stop() {
		http.stop(0);
		pool.shutdownNow();
	}

	public static void main(String[] args) throws IOException {
		System.out.println(start(args.length > 0 ? Integer.parseInt(args[0]) : 0).base());
	}

	private void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath().substring(CTX.length());
			if (path.startsWith("public/")) {
				Path pub = Path.of(ROOT, "public").toAbsolutePath().normalize(), f = Path.of(ROOT, path).toAbsolutePath().normalize();
				if (f.startsWith(pub) && Files.isRegularFile(f))
					send(ex, 200, path.endsWith(".png") ? "image/png" : "application/octet-stream", Files.readAllBytes(f));
				else
					send(ex, 404, "text/plain", "not found");
				return;
			}
			Map<String, String> q = new HashMap<>();
			parse(ex.getRequestURI().getRawQuery(), q);
			parse(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), q);
			String[] seg = q.getOrDefault("s", "").split("/");
			for (int i = 3; i + 1 < seg.length; i += 2)
				q.put(seg[i], seg[i + 1]);
			String action = path.equals("index.php") && seg.length > 2 ? seg[1] + "/" + seg[2] : "";
			if (action.equals("product/view")) {
				JsonObject p = find("products", num(q, "id", 0));
				if (p == null)
					send(ex, 404, "text/plain", "not found");
				else
					send(ex, 200, "text/html; charset=utf-8", "<html><head><meta charset=\"utf-8\"><title>" + p.get("title").getAsString()
							+ "</title></head><body><h1>" + p.get("title").getAsString() + "</h1><p>价格：" + p.get("price").getAsString() + "元</p></body></html>");
				return;
			}
			JsonElement answer;
			synchronized (data) {
				answer = answer(action, q);
			}
			if (answer == null)
				send(ex, 404, "text/plain", "not found");
			else
				send(ex, 200, JSON, answer.toString());
		} catch (Exception e) {
			send(ex, 500, "text/plain", String.valueOf(e));
		}
	}

	private JsonElement answer(String action, Map<String, String> q) {
		String mname = q.getOrDefault("mname", "").trim(), mpass = q.getOrDefault("mpass", "");
		switch (action) {
		case "java/javaConfig":
			data.addProperty("hits", data.get("hits").getAsInt() + 1);
			return data.get("config");
		case "xun/javaHits":
			JsonObject hits = new JsonObject();
			hits.add("hits", data.get("hits"));
			return hits;
		case "java/javaLogin": {
			if (mname.isEmpty() || mpass.isEmpty())
				return tip(0, "用户名和密码不能为空");
			JsonObject m = member(mname);
			if (m == null)
				return tip(0, "用户不存在");
			if (!m.get("mpass").getAsString().equals(mpass))
				return tip(0, "密码错误");
			JsonObject r = tip(1, "登录成功"), pub = new JsonObject();
			pub.add("mid", m.get("mid"));
			pub.add("mname", m.get("mname"));
			r.add("member", pub);
			return r;
		}
		case "java/javaReg": {
			if (mname.isEmpty() || mpass.isEmpty())
				return tip(0, "用户名和密码不能为空");
			if (member(mname) != null)
				return tip(0, "用户名已存在");
			int mid = 0;
			for (JsonElement e : data.getAsJsonArray("members"))
				mid = Math.max(mid, e.getAsJsonObject().get("mid").getAsInt());
			JsonObject m = new JsonObject();
			m.addProperty("mid", mid + 1);
			m.addProperty("mname", mname);
			m.addProperty("mpass", mpass);
			data.getAsJsonArray("members").add(m);
			return tip(1, "注册成功");
		}
		case "java/javaGuest": {
			if (q.getOrDefault("content", "").isBlank())
				return tip(0, "留言内容不能为空");
			if (!data.has("guests"))
				data.add("guests", new JsonArray());
			JsonObject g = new JsonObject();
			g.addProperty("nickname", q.getOrDefault("nickname", ""));
			g.addProperty("content", q.get("content"));
			g.addProperty("time", now());
			data.getAsJsonArray("guests").add(g);
			return tip(1, "留言成功");
		}
		case "java/javaPost": {
			if (q.getOrDefault("tradeno", "").isBlank())
				return tip(0, "订单号不能为空");
			if (q.getOrDefault("nickname", "").isBlank())
				return tip(0, "请先登录");
			JsonObject o = new JsonObject();
			for (String k : "tradeno paytype receivetime nickname sname stel saddress title productids price remark".split(" "))
				o.addProperty(k, q.getOrDefault(k, ""));
			o.addProperty("addtime", now());
			o.addProperty("isfinished", 0);
			o.addProperty("orderid", "");
			data.getAsJsonArray("orders").add(o);
			return tip(1, "订单提交成功");
		}
		case "java/javaGetPost": {
			JsonArray r = new JsonArray();
			JsonArray orders = data.getAsJsonArray("orders");
			for (int i = orders.size() - 1; i >= 0; i--)
				if (orders.get(i).getAsJsonObject().get("nickname").getAsString().equals(q.getOrDefault("nickname", "")))
					r.add(orders.get(i));
			return r.isEmpty() ? JsonNull.INSTANCE : r;
		}
		case "java/javaPicture": {
			JsonArray all = data.getAsJsonArray("pictures");
			JsonObject r = page(all, num(q, "p", 1), 8, "pictureList");
			r.addProperty("count", all.size());
			return r;
		}
		case "java/javaProSearch": {
			JsonArray r = products(p -> p.get("title").getAsString().contains(q.getOrDefault("keywords", "")));
			return r.isEmpty() ? JsonNull.INSTANCE : r;
		}
		case "java/javaProByHuodong": {
			int brandid = num(q, "brandid", -1);
			return page(products(p -> p.get("ishuodong").getAsInt() == 1 && (brandid == -1 || p.get("brandid").getAsInt() == brandid)),
					num(q, "p", 1), 5, "productList");
		}
		case "java/javaPro": {
			int type = num(q, "protypeid", 0);
			return page(products(p -> p.get("protypeid").getAsInt() == type), num(q, "p", 1), 5, "productList");
		}
		case "java/javaProViewInfo": {
			JsonObject p = find("products", num(q, "id", 0));
			return p == null ? JsonNull.INSTANCE : p;
		}
		case "java/javaProType":
			return data.get("protypes");
		case "java/javaNews":
			return data.get("news");
		case "java/javaNewsAndReply":
			return data.get("newsreply");
		case "java/javaGongqiuMenu":
			return data.get("gongqiu");
		case "java/javaJishuMenu":
			return data.get("jishu");
		case "java/javaCityMenu":
			return data.get("city");
		default:
			return null;
		}
	}

	private static JsonObject page(JsonArray all, int p, int size, String listName) {
		JsonObject r = new JsonObject();
		r.addProperty("pageSize", (all.size() + size - 1) / size);
		JsonArray list = new JsonArray();
		for (int i = (Math.max(p, 1) - 1) * size; i < all.size() && list.size() < size; i++)
			list.add(all.get(i));
		r.add(listName, list.isEmpty() ? JsonNull.INSTANCE : list);
		return r;
	}

	private JsonArray products(Predicate<JsonObject> test) {
		JsonArray r = new JsonArray();
		for (JsonElement e : data.getAsJsonArray("products"))
			if (test.test(e.getAsJsonObject()))
				r.add(e);
		return r;
	}

	private JsonObject find(String list, int id) {
		synchronized (data) {
			for (JsonElement e : data.getAsJsonArray(list))
				if (e.getAsJsonObject().get("id").getAsInt() == id)
					return e.getAsJsonObject();
		}
		return null;
	}

	private JsonObject member(String mname) {
		for (JsonElement e : data.getAsJsonArray("members"))
			if (e.getAsJsonObject().get("mname").getAsString().equals(mname))
				return e.getAsJsonObject();
		return null;
	}

	private static JsonObject tip(int status, String message) {
		JsonObject r = new JsonObject();
		r.addProperty("status", status);
		r.addProperty("message", message);
		return r;
	}

	private static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	private static int num(Map<String, String> q, String key, int def) {
		try {
			return Integer.parseInt(q.getOrDefault(key, "").trim());
		} catch (NumberFormatException e) {
			return def;
		}
	}

	private static void parse(String raw, Map<String, String> q) {
		if (raw == null || raw.isEmpty())
			return;
		for (String pair : raw.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0)
				q.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
		}
	}

	private static void send(HttpExchange ex, int code, String type, String body) throws IOException {
		send(ex, code, type, body.getBytes(StandardCharsets.UTF_8));
	}

	private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}
}
