/*
 * Stand-in for the app's backend (the servers behind the http://203.0.113.x/...Action!method.action
 * URLs), which can't be had. A small in-memory HTTP server: tests and the start run it on a free port
 * of this machine and point the app's ejia.server setting at it. Its state is seeded from
 * backend-seed.json (order times relative to the day it starts) and it answers every action the app
 * calls with the JSON that the app's parsers read. Captchas are "sent by SMS": printed, and readable
 * through lastCaptcha(phone). It also serves the images it hands out: avatars, uploads and QR codes.
 */
package com.lorranix.ejia.backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

public class Backend {

	private static final DateTimeFormatter MINUTES = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");
	private static final long CAPTCHA_MILLIS = 5 * 60 * 1000;
	private static Backend running;

	private final HttpServer server;
	private final Random random = new Random();
	private JSONObject seed;
	private final List<JSONObject> workers = new ArrayList<>();
	private final Map<String, JSONObject> orders = new LinkedHashMap<>();
	private final Map<String, String[]> captchas = new ConcurrentHashMap<>();
	private final Map<String, byte[]> uploads = new ConcurrentHashMap<>();
	private final List<String> feedback = new ArrayList<>();

	/** Starts the stand-in once on a free local port and points the app's ejia.server setting at it. */
	public static synchronized Backend start() throws IOException {
		if (running == null) {
			running = new Backend();
		}
		System.setProperty("ejia.server", "http://127.0.0.1:" + running.server.getAddress().getPort() + "/");
		running.reset();
		return running;
	}

	private Backend() throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", this::handle);
		server.setExecutor(Executors.newFixedThreadPool(4));
		server.start();
	}

	/** Lays the seed's state anew: one worker, the cities, free, taken and finished orders. */
	public synchronized void reset() throws IOException {
		try (InputStream in = Backend.class.getResourceAsStream("/backend-seed.json")) {
			seed = JSON.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
		}
		seed.getJSONObject("version").put("url", System.getProperty("ejia.server") + "download/ejia_worker.apk");
		workers.clear();
		orders.clear();
		captchas.clear();
		uploads.clear();
		feedback.clear();
		for (Object w : seed.getJSONArray("workers")) {
			JSONObject worker = (JSONObject) w;
			worker.put("headImage", "images/avatar/worker" + worker.getString("id") + ".png");
			workers.add(worker);
		}
		LocalDate today = LocalDate.now();
		for (Object o : seed.getJSONArray("orders")) {
			JSONObject order = (JSONObject) o;
			order.put("subscribe", today.plusDays(order.getIntValue("day")) + " " + order.getString("time"));
			orders.put(order.getString("id"), order);
		}
		JSONObject done = seed.getJSONObject("finished");
		for (int i = 1; i <= done.getIntValue("count"); i++) {
			JSONObject order = (JSONObject) done.clone();
			order.put("id", String.valueOf(9000 + i));
			order.put("memo", "已完成订单" + i);
			order.put("subscribe", today.minusDays(i) + " 10:00");
			order.put("end", LocalDateTime.now().minusDays(i).format(MINUTES));
			order.put("code", "0000");
			orders.put(order.getString("id"), order);
		}
	}

	public synchronized String lastCaptcha(String phone) {
		String[] captcha = captchas.get(phone);
		return captcha == null ? null : captcha[0];
	}

	public synchronized JSONObject worker(String phone) {
		return find(workers, "phone", phone);
	}

	public synchronized JSONObject order(String id) {
		return orders.get(id);
	}

	public synchronized List<String> feedback() {
		return new ArrayList<>(feedback);
	}

	public synchronized JSONObject version() {
		return seed.getJSONObject("version");
	}

	private void handle(HttpExchange exchange) throws IOException {
		try {
			String path = exchange.getRequestURI().getPath();
			if ("GET".equals(exchange.getRequestMethod())) {
				byte[] image = image(path.substring(1));
				reply(exchange, image == null ? 404 : 200, "image/png", image == null ? new byte[0] : image);
				return;
			}
			Map<String, String> params = new HashMap<>();
			Map<String, byte[]> files = new HashMap<>();
			form(exchange.getRequestURI().getRawQuery(), params);
			byte[] body = exchange.getRequestBody().readAllBytes();
			String type = exchange.getRequestHeaders().getFirst("Content-Type");
			if (type != null && type.startsWith("multipart/form-data")) {
				multipart(body, type.substring(type.indexOf("boundary=") + 9), params, files);
			} else {
				form(new String(body, StandardCharsets.UTF_8), params);
			}
			String action = path.substring(path.indexOf('!') + 1, path.lastIndexOf(".action"));
			Object answer;
			synchronized (this) {
				answer = action(action, params, files);
			}
			reply(exchange, answer == null ? 404 : 200, "application/json; charset=UTF-8",
					answer == null ? new byte[0] : JSON.toJSONString(answer).getBytes(StandardCharsets.UTF_8));
		} catch (RuntimeException e) {
			e.printStackTrace();
			reply(exchange, 500, "text/plain", new byte[0]);
		}
	}

	private Object action(String action, Map<String, String> p, Map<String, byte[]> files) {
		JSONObject worker = find(workers, "id", p.get("mechanicId"));
		switch (action) {
		case "workerLogin": {
			JSONObject w = find(workers, "phone", p.get("userName"));
			if (w == null || !w.getString("password").equals(p.get("password"))) {
				return msg(false, "用户名或密码错误", 0);
			}
			return user(w, "登录成功");
		}
		case "refreshMyInfo":
			return worker == null ? msg(false, "用户不存在", 0) : user(worker, "");
		case "updatePassword":
			if (worker == null || !worker.getString("password").equals(p.get("oldPassword"))) {
				return msg(false, "原密码错误", 0);
			}
			worker.put("password", p.get("password"));
			return msg(true, "密码修改成功", 0);
		case "forceUpdatePassword": {
			JSONObject w = find(workers, "phone", p.get("phone"));
			if (!captchaValid(p.get("phone"), p.get("captchaCode"))) {
				return msg(false, "验证码错误或已过期", 0);
			}
			if (w == null) {
				return msg(false, "该手机号未注册", 0);
			}
			w.put("password", p.get("password"));
			captchas.remove(p.get("phone"));
			return msg(true, "密码重置成功", 0);
		}
		case "updateMechanic":
			if (worker == null || empty(p.get("mechanicName"))) {
				return msg(false, "参数不能为空", 2);
			}
			worker.put("name", p.get("mechanicName"));
			return msg(true, "修改成功", 0);
		case "getCaptcha": {
			if (empty(p.get("phone"))) {
				return msg(false, "手机号不能为空", 2);
			}
			String code = String.format("%06d", random.nextInt(1000000));
			captchas.put(p.get("phone"), new String[] { code, String.valueOf(System.currentTimeMillis() + CAPTCHA_MILLIS) });
			System.out.println("[backend] SMS to " + p.get("phone") + ": captcha " + code);
			return msg(true, "验证码已发送", 0);
		}
		case "validateCaptchaCode":
			return captchaValid(p.get("phone"), p.get("captchaCode")) ? msg(true, "验证成功", 0)
					: msg(false, "验证码错误或已过期", 0);
		case "registerUser": {
			for (String key : new String[] { "provinceId", "cityId", "areaId", "password", "iDcard", "phone" }) {
				if (empty(p.get(key))) {
					return msg(false, "参数不能为空", 2);
				}
			}
			if (!files.containsKey("headFile")) {
				return msg(false, "参数不能为空", 2);
			}
			if (find(workers, "phone", p.get("phone")) != null) {
				return msg(false, "手机号已注册", 1);
			}
			JSONObject w = new JSONObject();
			w.put("id", String.valueOf(101 + workers.size()));
			w.putAll(Map.of("phone", p.get("phone"), "password", p.get("password"), "idNum", p.get("iDcard"), "rank", "1",
					"formCount", 0, "gold", 0, "totalPoints", "0", "usablePoints", "0", "navigate", false));
			w.put("name", p.getOrDefault("mechanicName", ""));
			w.put("certificateName", p.getOrDefault("certificateName", ""));
			w.put("certificate", store("upload/certificate" + w.getString("id") + ".jpg", files.get("headFile")));
			w.put("headImage", "images/avatar/worker" + w.getString("id") + ".png");
			workers.add(w);
			return msg(true, "注册成功，等待审核", 0);
		}
		case "uploadMechanicHeadImage":
			if (worker == null || !files.containsKey("headFile")) {
				return msg(false, "上传失败", 2);
			}
			worker.put("headImage", store("upload/head" + worker.getString("id") + "_" + uploads.size() + ".jpg",
					files.get("headFile")));
			return msg(true, "头像上传成功", 0);
		case "showNearbyOrderList":
		case "showMyOrderList": {
			boolean nearby = action.equals("showNearbyOrderList");
			double lat = Double.parseDouble(p.get("mapLat"));
			double lng = Double.parseDouble(p.get("mapLng"));
			List<JSONObject> list = new ArrayList<>();
			for (JSONObject o : orders.values()) {
				if (nearby ? o.get("worker") == null && Math.abs(o.getDoubleValue("lat") - lat) < 0.05
						&& Math.abs(o.getDoubleValue("lng") - lng) < 0.05
						: worker != null && worker.getString("id").equals(o.get("worker")) && o.get("end") == null) {
					list.add(o);
				}
			}
			return orderList(list, 1, Integer.MAX_VALUE);
		}
		case "showMyCompleteOrderList":
		case "showMyNoCompleteOrderList": {
			boolean finished = action.equals("showMyCompleteOrderList");
			String day = "TODAY".equals(p.get("dateType")) ? LocalDate.now().toString()
					: "TOMORROW".equals(p.get("dateType")) ? LocalDate.now().plusDays(1).toString() : "";
			List<JSONObject> list = new ArrayList<>();
			for (JSONObject o : orders.values()) {
				if (worker != null && worker.getString("id").equals(o.get("worker")) && (o.get("end") != null) == finished
						&& o.getString("subscribe").startsWith(day)) {
					list.add(o);
				}
			}
			return orderList(list, Integer.parseInt(p.get("currentPage")), Integer.parseInt(p.get("pageSize")));
		}
		case "snatchOrder": {
			JSONObject o = orders.get(p.get("orderId"));
			if (worker == null || o == null || o.get("worker") != null) {
				return msg(false, "手慢了，该订单已被抢", 0);
			}
			o.put("worker", worker.getString("id"));
			return msg(true, "抢单成功", 0);
		}
		case "abandonOrder": {
			JSONObject o = openOrderOf(worker, p.get("orderId"));
			if (o == null) {
				return msg(false, "无法丢弃该订单", 0);
			}
			if ("HEAD_OFFICE_DEAL".equals(p.get("dealType"))) {
				o.put("worker", "head office");
			} else {
				o.remove("worker");
			}
			o.put("dealType", p.get("dealType"));
			o.put("opinion", p.get("opinion"));
			return msg(true, "订单已丢弃", 0);
		}
		case "finishOrder": {
			JSONObject o = openOrderOf(worker, p.get("orderId"));
			if (o == null) {
				return msg(false, "订单不存在", 0);
			}
			if (!o.getString("code").equals(p.get("serviceFinishCode"))) {
				return msg(false, "客户确认验证码错误", 0);
			}
			o.put("end", LocalDateTime.now().format(MINUTES));
			worker.put("formCount", worker.getIntValue("formCount") + 1);
			return msg(true, "订单已完成", 0);
		}
		case "saveFeedback":
			if (find(workers, "id", p.get("memberId")) == null || empty(p.get("content"))) {
				return msg(false, "参数不能为空", 2);
			}
			feedback.add(p.get("content"));
			return msg(true, "感谢您的反馈", 0);
		case "updateNavigateStatus":
			if (worker == null || !("true".equals(p.get("navigateStatus")) || "false".equals(p.get("navigateStatus")))) {
				return msg(false, "更改失败", 2);
			}
			worker.put("navigate", Boolean.parseBoolean(p.get("navigateStatus")));
			return msg(true, "更改成功", 0);
		case "share": {
			JSONObject w = find(workers, "idNum", p.get("memberIdNum"));
			JSONObject share = new JSONObject(new LinkedHashMap<>());
			if (w == null) {
				share.putAll(Map.of("success", false, "msg", "用户不存在", "coins", "0", "total_coins", "0"));
				return share;
			}
			int coins = w.getIntValue("shares") < 3 ? 10 : 0;
			w.put("shares", w.getIntValue("shares") + 1);
			w.put("gold", w.getIntValue("gold") + coins);
			share.putAll(Map.of("success", true, "msg", "分享成功", "coins", String.valueOf(coins), "total_coins",
					w.getString("gold")));
			return share;
		}
		case "getCityList":
			return area(seed.getJSONArray("cities"), null);
		case "getAreaAllList":
			return area(seed.getJSONArray("districts"), p.get("parentId"));
		case "showEJiaWorkerAppVersion":
			return version();
		default:
			return null;
		}
	}

	/** The order, when the worker has taken it and not finished it yet. */
	private JSONObject openOrderOf(JSONObject worker, String orderId) {
		JSONObject o = orders.get(orderId);
		boolean open = worker != null && o != null && worker.getString("id").equals(o.get("worker")) && o.get("end") == null;
		return open ? o : null;
	}

	private boolean captchaValid(String phone, String code) {
		String[] captcha = captchas.get(phone == null ? "" : phone);
		return captcha != null && captcha[0].equals(code) && System.currentTimeMillis() < Long.parseLong(captcha[1]);
	}

	private JSONObject user(JSONObject w, String message) {
		JSONObject user = msg(true, message, 0);
		user.put("id", w.getString("id"));
		user.put("mechanic_sn", "SN" + w.getString("id"));
		user.put("mechanic_name", w.getString("name"));
		user.put("mechanic_phone", w.getString("phone"));
		user.put("mechanic_head_image", w.getString("headImage"));
		user.put("mechanic_form_count", w.getString("formCount"));
		user.put("mechanic_gold_count", w.getString("gold"));
		user.put("mechanic_rank", w.getString("rank"));
		user.put("mechanic_gold", w.getIntValue("gold") > 0);
		user.put("mechanic_qr_code", "images/qr/" + w.getString("idNum") + ".png");
		user.put("mechanic_id_num", w.getString("idNum"));
		user.put("mechanic_total_points", w.getString("totalPoints"));
		user.put("mechanic_usable_points", w.getString("usablePoints"));
		user.put("mechanic_navigate_status", w.getBooleanValue("navigate"));
		return user;
	}

	private JSONObject orderList(List<JSONObject> all, int page, int pageSize) {
		JSONArray list = new JSONArray();
		long from = (long) (page - 1) * pageSize;
		for (int i = (int) Math.min(from, all.size()); i < Math.min(from + pageSize, all.size()); i++) {
			JSONObject o = all.get(i);
			JSONObject item = new JSONObject();
			item.put("id", o.getString("id"));
			item.put("member_name", o.getString("member"));
			item.put("member_phone", o.getString("phone"));
			item.put("member_image_url", "images/avatar/member" + o.getString("phone") + ".png");
			item.put("subscribe_time", o.getString("subscribe"));
			item.put("maintenance_name", o.getString("service"));
			item.put("maintenance_memo", o.getString("memo"));
			item.put("map_lat", o.getDoubleValue("lat"));
			item.put("map_lng", o.getDoubleValue("lng"));
			item.put("order_address", o.getString("address"));
			item.put("service_duration", o.getString("duration"));
			item.put("total_price", o.getString("price"));
			item.put("service_end_time", o.getString("end"));
			list.add(item);
		}
		JSONObject answer = msg(true, "", 0);
		answer.put("list", list);
		return answer;
	}

	private static JSONObject area(JSONArray areas, String parentId) {
		JSONArray list = new JSONArray();
		for (Object a : areas) {
			if (parentId == null || parentId.equals(((JSONObject) a).getString("parentId"))) {
				list.add(a);
			}
		}
		JSONObject answer = new JSONObject();
		answer.put("area", list);
		return answer;
	}

	private static JSONObject msg(boolean status, String msg, int value) {
		JSONObject answer = new JSONObject(new LinkedHashMap<>());
		answer.put("status", status);
		answer.put("msg", msg);
		answer.put("value", value);
		return answer;
	}

	private static JSONObject find(List<JSONObject> list, String key, String value) {
		for (JSONObject item : list) {
			if (item.getString(key).equals(value)) {
				return item;
			}
		}
		return null;
	}

	private static boolean empty(String value) {
		return value == null || value.isEmpty();
	}

	private String store(String path, byte[] data) {
		uploads.put(path, data);
		return path;
	}

	/** An uploaded file, a worker's QR code (it encodes the ID number) or a plain avatar. */
	private synchronized byte[] image(String path) throws IOException {
		if (uploads.containsKey(path)) {
			return uploads.get(path);
		}
		BufferedImage image;
		if (path.startsWith("images/qr/") && path.endsWith(".png")) {
			try {
				BitMatrix matrix = new QRCodeWriter().encode(path.substring(10, path.length() - 4), BarcodeFormat.QR_CODE, 200, 200);
				image = new BufferedImage(200, 200, BufferedImage.TYPE_INT_RGB);
				for (int x = 0; x < 200; x++) {
					for (int y = 0; y < 200; y++) {
						image.setRGB(x, y, matrix.get(x, y) ? 0 : 0xFFFFFF);
					}
				}
			} catch (Exception e) {
				return null;
			}
		} else if (path.startsWith("images/avatar/") && path.endsWith(".png")) {
			image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
			int color = Color.HSBtoRGB((path.hashCode() & 0xff) / 255f, 0.6f, 0.8f);
			for (int x = 0; x < 64; x++) {
				for (int y = 0; y < 64; y++) {
					image.setRGB(x, y, color);
				}
			}
		} else {
			return null;
		}
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		ImageIO.write(image, "png", png);
		return png.toByteArray();
	}

	private static void form(String query, Map<String, String> params) {
		if (query == null || query.isEmpty()) {
			return;
		}
		for (String pair : query.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				params.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
						URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
			}
		}
	}

	private static void multipart(byte[] body, String boundary, Map<String, String> params, Map<String, byte[]> files) {
		String text = new String(body, StandardCharsets.ISO_8859_1);
		for (String part : text.split("--" + boundary)) {
			int split = part.indexOf("\r\n\r\n");
			int name = part.indexOf("name=\"");
			if (split < 0 || name < 0 || name > split) {
				continue;
			}
			String key = part.substring(name + 6, part.indexOf('"', name + 6));
			String value = part.substring(split + 4, part.endsWith("\r\n") ? part.length() - 2 : part.length());
			if (part.substring(0, split).contains("filename=")) {
				files.put(key, value.getBytes(StandardCharsets.ISO_8859_1));
			} else {
				params.put(key, new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
			}
		}
	}

	private static void reply(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}
}
