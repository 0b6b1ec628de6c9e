// Stand-in for the app's server (DataProvider.HOST): every endpoint DataProvider and ImageUpLoader call, on an
// in-memory store seeded from stubs/data/appserver-seed.json. Start: AppServer.start() (in-process) or main.
package stubs.appserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.robolectric.annotation.internal.DoNotInstrument;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import javax.imageio.ImageIO;

/**
 * Answers as the app reads them: {"status":"1", ...} with the data where each DataProvider parser
 * looks for it, or {"status":"0","msg":...} on refusal. Lists page by stampid (messages by
 * timestamp): "0" gives the first page, "old" the page after the cursor, "new" the page before it.
 * SMS codes cannot be sent: they are logged and left in the system property appserver.sms.TEL.
 */
@DoNotInstrument
public class AppServer {

	/** Detail type codes (DataProvider) → collection and id key. */
	private static final Map<String, String[]> KINDS = Map.of("1", new String[]{"cities", "id"},
			"2", new String[]{"spots", "spotid"}, "3", new String[]{"techans", "techanid"},
			"4", new String[]{"gandongs", "did"}, "5", new String[]{"letsgos", "lgid"},
			"6", new String[]{"zones", "zoneid"}, "7", new String[]{"sellers", "sellerid"});
	private static final String[] SELLER_TYPES = {"", "美食", "酒店", "购物", "娱乐", "其他"};

	private final String base;
	private final Map<String, List<JsonObject>> data = new HashMap<>();
	private final List<String> hotkeywords = new ArrayList<>();
	private final String about;
	private final Map<String, String> codes = new HashMap<>();
	private final Set<String> likes = new HashSet<>(), collects = new HashSet<>(), hidden = new HashSet<>();
	private final List<String> shares = new ArrayList<>();
	private final Map<String, byte[]> files = new HashMap<>();
	private final Random random = new Random();
	private long seq;

	/** Starts the server once per JVM on a free port (or -Dappserver.port) and returns its base URL. */
	public static synchronized String start() {
		return start(Integer.getInteger("appserver.port", 0));
	}

	public static synchronized String start(int port) {
		String url = System.getProperty("appserver.url");
		if (url != null) {
			return url;
		}
		try {
			HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
			url = "http://127.0.0.1:" + server.getAddress().getPort();
			AppServer app = new AppServer(url);
			server.createContext("/", app::exchange);
			server.setExecutor(Executors.newCachedThreadPool(r -> {
				Thread t = new Thread(r, "appserver");
				t.setDaemon(true);
				return t;
			}));
			Thread starter = new Thread(server::start); // the dispatcher inherits daemon, so tests can end
			starter.setDaemon(true);
			starter.start();
			starter.join();
		} catch (IOException | InterruptedException e) {
			throw new IllegalStateException(e);
		}
		System.setProperty("appserver.url", url);
		System.out.println("[appserver] serving on " + url);
		return url;
	}

	public static void main(String[] args) throws InterruptedException {
		start(args.length > 0 ? Integer.parseInt(args[0]) : Integer.getInteger("appserver.port", 8080));
		Thread.currentThread().join();
	}

	private AppServer(String base) throws IOException {
		this.base = base;
		try (InputStream in = AppServer.class.getResourceAsStream("/appserver-seed.json")) {
			String text = new String(in.readAllBytes(), StandardCharsets.UTF_8).replace("$HOST", base);
			JsonObject seed = JsonParser.parseString(text).getAsJsonObject();
			about = seed.get("about").getAsString();
			seed.getAsJsonArray("hotkeywords").forEach(k -> hotkeywords.add(k.getAsString()));
			long now = System.currentTimeMillis();
			for (String name : List.of("users", "cities", "zones", "spots", "techans", "sellers", "gandongs",
					"letsgos", "comments", "messages", "addresses", "orders", "feedback")) {
				List<JsonObject> list = new ArrayList<>();
				if (seed.has(name)) {
					for (JsonElement e : seed.getAsJsonArray(name)) {
						JsonObject o = e.getAsJsonObject();
						o.addProperty("stampid", String.valueOf(++seq));
						if (o.has("ago")) { // minutes before the start
							o.addProperty(name.equals("messages") ? "timestamp" : "time", String.valueOf(now - o.remove("ago").getAsLong() * 60000));
						}
						list.add(o);
					}
				}
				data.put(name, list);
			}
		}
	}

	// ---------------------------------------------------------------- HTTP

	private static class Refused extends Exception {
		Refused(String msg) {
			super(msg);
		}
	}

	private static class Req {
		final Map<String, String> p = new HashMap<>();
		final Map<String, byte[]> files = new HashMap<>();

		String get(String key) {
			String v = p.get(key);
			return v == null ? "" : v.trim();
		}

		int num(String key, int dflt) {
			try {
				return Integer.parseInt(get(key));
			} catch (NumberFormatException e) {
				return dflt;
			}
		}
	}

	private void exchange(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			Req r = new Req();
			form(ex.getRequestURI().getRawQuery(), r.p);
			byte[] body = ex.getRequestBody().readAllBytes();
			String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
			if (type.startsWith("multipart/form-data")) {
				multipart(body, type.substring(type.indexOf("boundary=") + 9).replace("\"", ""), r);
			} else if (body.length > 0) {
				form(new String(body, StandardCharsets.UTF_8), r.p);
			}
			if (path.startsWith("/pic/")) {
				send(ex, 200, "image/png", picture(path));
			} else if (path.startsWith("/files/")) {
				byte[] file;
				synchronized (this) {
					file = files.get(path.substring(7));
				}
				send(ex, file == null ? 404 : 200, "image/jpeg", file == null ? new byte[0] : file);
			} else if (path.equals("/about.html")) {
				send(ex, 200, "text/html; charset=utf-8", about.getBytes(StandardCharsets.UTF_8));
			} else {
				JsonObject out;
				int code = 200;
				synchronized (this) {
					try {
						out = answer(path, r);
						if (out == null) {
							code = 404;
							out = refusal("no such endpoint " + path);
						}
					} catch (Refused e) {
						out = refusal(e.getMessage());
					}
				}
				System.out.println("[appserver] " + ex.getRequestMethod() + " " + path + " " + r.p.keySet() + " -> " + out.get("status").getAsString());
				send(ex, code, "application/json; charset=utf-8", out.toString().getBytes(StandardCharsets.UTF_8));
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
			send(ex, 500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		}
	}

	private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
		ex.getResponseBody().write(body);
		ex.close();
	}

	private static void form(String text, Map<String, String> into) {
		if (text == null) {
			return;
		}
		for (String pair : text.split("&")) {
			int i = pair.indexOf('=');
			if (!pair.isEmpty()) {
				into.put(URLDecoder.decode(i < 0 ? pair : pair.substring(0, i), StandardCharsets.UTF_8),
						i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), StandardCharsets.UTF_8));
			}
		}
	}

	private static void multipart(byte[] body, String boundary, Req r) {
		byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		int pos = indexOf(body, delim, 0);
		while (pos >= 0 && pos + delim.length + 1 < body.length && body[pos + delim.length] != '-') {
			int start = pos + delim.length + 2;
			int next = indexOf(body, delim, start);
			int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
			if (next < 0 || headEnd < 0) {
				return;
			}
			String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
			byte[] content = Arrays.copyOfRange(body, headEnd + 4, next - 2);
			String name = attribute(head, "name"), file = attribute(head, "filename");
			if (file != null) {
				r.files.put(name, content);
			} else if (name != null) {
				r.p.put(name, new String(content, StandardCharsets.UTF_8));
			}
			pos = next;
		}
	}

	private static String attribute(String head, String key) {
		Matcher m = Pattern.compile("[; ]" + key + "=\"([^\"]*)\"").matcher(head);
		return m.find() ? m.group(1) : null;
	}

	private static int indexOf(byte[] data, byte[] what, int from) {
		outer:
		for (int i = from; i <= data.length - what.length; i++) {
			for (int j = 0; j < what.length; j++) {
				if (data[i + j] != what[j]) {
					continue outer;
				}
			}
			return i;
		}
		return -1;
	}

	private final Map<String, byte[]> pictures = new HashMap<>();

	/** A plain placeholder picture, one colour per name. */
	private synchronized byte[] picture(String name) throws IOException {
		byte[] png = pictures.get(name);
		if (png == null) {
			BufferedImage img = new BufferedImage(480, 270, BufferedImage.TYPE_INT_RGB);
			int rgb = Color.getHSBColor((name.hashCode() & 0xffff) / 65535f, 0.45f, 0.85f).getRGB();
			for (int y = 0; y < 270; y++) {
				for (int x = 0; x < 480; x++) {
					img.setRGB(x, y, rgb);
				}
			}
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			ImageIO.write(img, "png", out);
			pictures.put(name, png = out.toByteArray());
		}
		return png;
	}

	// ---------------------------------------------------------------- endpoints

	private JsonObject answer(String path, Req r) throws Refused {
		switch (path) {
		case "/getQcodeByTel.htm": {
			String tel = need(r.get("tel"), "请输入手机号");
			String code = String.format("%06d", random.nextInt(1000000));
			codes.put(tel, code);
			System.setProperty("appserver.sms." + tel, code);
			System.out.println("[appserver] SMS to " + tel + ": 验证码 " + code);
			return ok();
		}
		case "/checkQcodeWithTel.htm":
			checkCode(r);
			return ok();
		case "/reg.htm": {
			String tel = need(r.get("tel"), "请输入手机号");
			need(r.get("pwd"), "请输入密码");
			checkCode(r);
			if (userBy("tel", tel) != null) {
				throw new Refused("该手机号已注册");
			}
			codes.remove(tel);
			JsonObject u = new JsonObject();
			u.addProperty("uid", "u" + (++seq));
			u.addProperty("tel", tel);
			u.addProperty("pwd", r.get("pwd"));
			u.addProperty("nick", "用户" + tel.substring(Math.max(0, tel.length() - 4)));
			u.addProperty("avatar", "");
			data.get("users").add(u);
			return userinfo(u);
		}
		case "/login.htm": {
			String type = r.get("type");
			if (type.isEmpty() || type.equals("1")) {
				JsonObject u = userBy("tel", r.get("tel"));
				if (u == null || !s(u, "pwd").equals(r.get("pwd"))) {
					throw new Refused("手机号或密码错误");
				}
				return userinfo(u);
			}
			String sns = type + ":" + need(r.get("uid"), "授权失败");
			JsonObject u = userBy("sns", sns);
			if (u == null) {
				u = new JsonObject();
				u.addProperty("uid", "u" + (++seq));
				u.addProperty("sns", sns);
				data.get("users").add(u);
			}
			u.addProperty("nick", r.get("nick"));
			u.addProperty("avatar", r.get("icon"));
			return userinfo(u);
		}
		case "/changepwd.htm": {
			need(r.get("pwd"), "请输入密码");
			checkCode(r);
			JsonObject u = userBy("tel", r.get("tel"));
			if (u == null) {
				throw new Refused("该手机号未注册");
			}
			codes.remove(r.get("tel"));
			u.addProperty("pwd", r.get("pwd"));
			return ok();
		}
		case "/info_update.htm":
			user(r).addProperty("nick", need(r.get("name"), "昵称不能为空"));
			return ok();
		case "/avatar_update.htm": {
			JsonObject u = user(r);
			byte[] img = r.files.get("avatar");
			if (img == null || img.length == 0) {
				throw new Refused("请选择图片");
			}
			String name = "avatar_" + s(u, "uid") + "_" + (++seq) + ".jpg";
			files.put(name, img);
			u.addProperty("avatar", base + "/files/" + name);
			return userinfo(u);
		}
		case "/data_citys.htm": {
			JsonObject o = ok();
			JsonArray result = new JsonArray();
			for (Map.Entry<String, List<JsonObject>> e : data.get("cities").stream()
					.collect(Collectors.groupingBy(c -> s(c, "letter"), java.util.TreeMap::new, Collectors.toList())).entrySet()) {
				JsonObject section = new JsonObject();
				section.addProperty("letter", e.getKey());
				section.add("citys", array(e.getValue(), c -> pick(c, "key", "value")));
				result.add(section);
			}
			o.add("result", result);
			o.add("recommended_result", array(filter("cities", c -> c.has("hot") && c.get("hot").getAsBoolean()), c -> pick(c, "key", "value")));
			return o;
		}
		case "/app_homepage.htm":
			return home(r);
		case "/city_detail.htm": {
			JsonObject c = city(r);
			JsonObject o = detail("1", c, r, "id", "best_trip", "content");
			o.addProperty("city_name", s(c, "value"));
			o.add("pics", pics(c));
			return o;
		}
		case "/listZone.htm": {
			List<JsonObject> zones = inCity("zones", r);
			switch (r.get("sort")) {
			case "recommended":
				zones.removeIf(z -> !z.has("recommended") || !z.get("recommended").getAsBoolean());
				break;
			case "hot":
				zones.sort(Comparator.comparingInt((JsonObject z) -> -(n(z, "count_play") + n(z, "count_like"))));
				break;
			case "distance":
				byDistance(zones, r.get("lat"), r.get("lon"));
				break;
			}
			return list("result", page(zones, r, "stampid"), z -> zoneItem(z, r));
		}
		case "/detailZone.htm": {
			JsonObject z = item("6", r.get("zoneid"));
			JsonObject o = detail("6", z, r, "lideid", "opentime", "tags", "coordxy", "address", "best_trip", "content", "title");
			o.add("pic", pics(z));
			o.add("spots", array(filter("spots", sp -> s(sp, "zoneid").equals(s(z, "zoneid"))), sp -> pick(sp, "spotid", "title", "pic")));
			return o;
		}
		case "/detailSpot.htm": {
			JsonObject sp = item("2", r.get("spotid"));
			JsonObject o = detail("2", sp, r, "lideid", "title", "best_trip", "content");
			o.add("pic", pics(sp));
			return o;
		}
		case "/listTechan.htm":
			return list("result", page(inCity("techans", r), r, "stampid"),
					t -> counted("3", t, r, "techanid", "title", "pic", "price", "count_play", "count_like", "count_share", "count_collect", "stampid"));
		case "/detailTechan.htm": {
			JsonObject t = item("3", r.get("techanid"));
			JsonObject o = detail("3", t, r, "title", "content", "tel", "note", "price", "priceSale", "priceCommon", "shipping", "stock");
			o.addProperty("id", s(t, "techanid"));
			o.add("pic", pics(t));
			return o;
		}
		case "/listSeller.htm": {
			String[] filter = (r.get("filter") + "_").split("_");
			int range = toInt(filter[0]), type = toInt(filter.length > 1 ? filter[1] : "0");
			List<JsonObject> sellers = inCity("sellers", r);
			sellers.removeIf(b -> (type > 0 && type < SELLER_TYPES.length && !s(b, "type").equals(SELLER_TYPES[type]))
					|| (range > 0 && distance(b, r.get("lat"), r.get("lon")) > range));
			return list("result", page(sellers, r, "stampid"),
					b -> counted("7", b, r, "sellerid", "title", "pic", "price", "type", "feature", "stampid"));
		}
		case "/detailSeller.htm": {
			JsonObject b = item("7", r.get("sellerid"));
			JsonObject o = detail("7", b, r, "lideid", "title", "address", "content", "opentime", "price", "recommend", "tels", "coordxy");
			o.add("pic", pics(b));
			return o;
		}
		case "/listGandong.htm": {
			List<JsonObject> moments = new ArrayList<>(data.get("gandongs"));
			moments.sort(r.get("sort").equals("hot")
					? Comparator.comparingInt((JsonObject g) -> -(n(g, "count_like") + comments("4", s(g, "did")).size()))
					: Comparator.comparingLong((JsonObject g) -> -Long.parseLong(s(g, "time"))));
			return list("result", page(moments, r, "stampid"), g -> counted("4", g, r, "did", "pic", "count_like", "stampid"));
		}
		case "/listMyGandong.htm": {
			String uid = s(user(r), "uid");
			List<JsonObject> moments = filter("gandongs", g -> s(g, "uid").equals(uid));
			moments.sort(Comparator.comparingLong((JsonObject g) -> -Long.parseLong(s(g, "time"))));
			return list("result", page(moments, r, "stampid"), g -> counted("4", g, r, "did", "pic", "count_like", "stampid"));
		}
		case "/delGandong.htm": {
			String uid = s(user(r), "uid");
			Set<String> ids = Set.of(r.get("gandongid").split(","));
			data.get("gandongs").removeIf(g -> s(g, "uid").equals(uid) && ids.contains(s(g, "did")));
			return ok();
		}
		case "/detailGandong.htm": {
			JsonObject g = item("4", r.get("gandongid"));
			JsonObject o = detail("4", g, r, "title", "time");
			JsonObject author = userBy("uid", s(g, "uid"));
			o.addProperty("nick", author == null ? "" : s(author, "nick"));
			o.addProperty("avatar", author == null ? "" : s(author, "avatar"));
			o.add("pics", pics(g));
			return o;
		}
		case "/listLetsgo.htm":
			return list("result", page(inCity("letsgos", r), r, "stampid"),
					l -> counted("5", l, r, "lgid", "title", "pic", "summary", "count_like", "count_share", "count_collect", "stampid"));
		case "/detailLetsgo.htm": {
			JsonObject l = item("5", r.get("lgid"));
			JsonObject o = detail("5", l, r, "title", "content", "note", "company_name", "tel", "price");
			o.add("pic", pics(l));
			return o;
		}
		case "/comment_list.htm": {
			List<JsonObject> all = comments(r.get("type"), r.get("tid"));
			JsonObject o = list("result", page(all, r, "stampid"), c -> {
				JsonObject item = pick(c, "title", "time", "stampid");
				JsonObject author = userBy("uid", s(c, "uid"));
				item.addProperty("nick", author == null ? "" : s(author, "nick"));
				item.addProperty("avatar", author == null ? "" : s(author, "avatar"));
				return item;
			});
			o.addProperty("totalcount", all.size());
			return o;
		}
		case "/comment_send.htm": {
			JsonObject u = user(r);
			JsonObject target = item(r.get("type"), r.get("id"));
			JsonObject c = new JsonObject();
			c.addProperty("type", r.get("type"));
			c.addProperty("tid", r.get("id"));
			c.addProperty("uid", s(u, "uid"));
			c.addProperty("title", need(r.get("content"), "评论内容不能为空"));
			c.addProperty("time", String.valueOf(System.currentTimeMillis()));
			c.addProperty("stampid", String.valueOf(++seq));
			data.get("comments").add(c);
			notifyOwner("1", u, target, r.get("type"), r.get("content"));
			return ok();
		}
		case "/like_click.htm":
		case "/unlike_click.htm":
		case "/collect_click.htm":
		case "/uncollect_click.htm": {
			JsonObject u = user(r);
			JsonObject target = item(r.get("type"), r.get("id"));
			boolean like = path.contains("like"), on = !path.startsWith("/un");
			String key = s(u, "uid") + "|" + r.get("type") + "|" + r.get("id");
			String count = like ? "count_like" : "count_collect";
			if (on ? (like ? likes : collects).add(key) : (like ? likes : collects).remove(key)) {
				target.addProperty(count, n(target, count) + (on ? 1 : -1));
				if (like && on) {
					notifyOwner("2", u, target, r.get("type"), s(u, "nick") + " 喜欢了你的感动");
				}
			}
			return ok();
		}
		case "/share_click.htm":
		case "/play_click.htm": {
			JsonObject target = item(r.get("type"), r.get("id"));
			String count = path.startsWith("/share") ? "count_share" : "count_play";
			target.addProperty(count, n(target, count) + 1);
			JsonObject u = userBy("uid", r.get("token"));
			if (u != null && count.equals("count_share")) {
				shares.add(s(u, "uid") + "|" + r.get("sns"));
			}
			return ok();
		}
		case "/getMyCount.htm": {
			String uid = s(user(r), "uid");
			JsonObject o = ok();
			o.addProperty("collect_count", collects.stream().filter(k -> k.startsWith(uid + "|")).count());
			o.addProperty("comment_count", filter("comments", c -> s(c, "uid").equals(uid)).size());
			o.addProperty("like_count", likes.stream().filter(k -> k.startsWith(uid + "|")).count());
			o.addProperty("share_count", shares.stream().filter(k -> k.startsWith(uid + "|")).count());
			return o;
		}
		case "/listMessage.htm": {
			String uid = s(user(r), "uid");
			List<JsonObject> messages = filter("messages", m -> s(m, "type").equals(r.get("type"))
					&& (s(m, "to").equals(uid) || s(m, "to").equals("*")) && !hidden.contains(uid + "|" + s(m, "id")));
			messages.sort(Comparator.comparingLong((JsonObject m) -> -Long.parseLong(s(m, "timestamp"))));
			return list("results", page(messages, r, "timestamp"), m -> pick(m, "id", "timestamp", "avatar", "nick", "content", "targetpic"));
		}
		case "/delMessage.htm": {
			String uid = s(user(r), "uid");
			for (String id : r.get("messageids").split(",")) {
				data.get("messages").removeIf(m -> s(m, "id").equals(id) && s(m, "to").equals(uid));
				hidden.add(uid + "|" + id);
			}
			return ok();
		}
		case "/hotkeyword.htm":
			return list("result", hotkeywords, this::keyword);
		case "/complate.htm": {
			String q = need(r.get("query"), "请输入关键字");
			Set<String> words = new LinkedHashSet<>();
			hotkeywords.stream().filter(k -> k.contains(q)).forEach(words::add);
			for (String kind : List.of("zones", "techans", "sellers", "letsgos")) {
				inCity(kind, r).stream().map(o -> s(o, "title")).filter(t -> t.contains(q)).forEach(words::add);
			}
			return list("result", words.stream().limit(r.num("size", 10)).collect(Collectors.toList()), this::keyword);
		}
		case "/data_search.htm": {
			String q = need(r.get("query"), "请输入关键字");
			List<JsonObject> hits = new ArrayList<>();
			String[][] kinds = {{"zones", "zoneid", "spot"}, {"techans", "techanid", "techan"}, {"sellers", "sellerid", "seller"}, {"letsgos", "lgid", "letsgo"}};
			for (String[] kind : kinds) {
				for (JsonObject o : inCity(kind[0], r)) {
					if ((s(o, "title") + s(o, "tags") + s(o, "feature") + s(o, "summary")).contains(q)) {
						JsonObject hit = pick(o, "title", "pic", "address", "price");
						hit.addProperty("id", s(o, kind[1]));
						hit.addProperty("type", kind[2]);
						addDistance(hit, o, r.get("lat"), r.get("lon"));
						hits.add(hit);
					}
				}
			}
			int from = Math.max(0, r.num("page", 1) - 1) * 10;
			return list("result", hits.subList(Math.min(from, hits.size()), Math.min(from + 10, hits.size())), h -> h);
		}
		case "/find.htm": {
			String q = r.get("query");
			List<JsonObject> places = q.equals("景区") ? inCity("zones", r) : inCity("sellers", r);
			places.removeIf(o -> !q.equals("景区") && !s(o, "type").equals(q));
			byDistance(places, r.get("x"), r.get("y"));
			return list("results", places.subList(0, Math.min(places.size(), r.num("size", 30))), o -> {
				JsonObject item = new JsonObject();
				item.addProperty("name", s(o, "title"));
				item.addProperty("lat", s(o, "coordxy").split(",")[0]);
				item.addProperty("lon", s(o, "coordxy").split(",")[1]);
				return item;
			});
		}
		case "/about.htm": {
			JsonObject o = ok();
			o.addProperty("url", base + "/about.html");
			return o;
		}
		case "/tucao.htm": {
			JsonObject f = new JsonObject();
			f.addProperty("uid", r.get("token"));
			f.addProperty("content", need(r.get("content"), "请输入内容"));
			f.addProperty("time", String.valueOf(System.currentTimeMillis()));
			f.addProperty("picture", r.files.containsKey("uploadFile"));
			data.get("feedback").add(f);
			System.out.println("[appserver] feedback: " + f);
			return ok();
		}
		case "/address_edit.htm": {
			String uid = s(need(userBy("uid", r.get("uid")), "请先登录"), "uid");
			JsonObject a;
			if (r.get("id").isEmpty()) {
				a = new JsonObject();
				a.addProperty("id", String.valueOf(++seq));
				a.addProperty("uid", uid);
				data.get("addresses").add(a);
			} else {
				a = need(address(uid, r.get("id")), "地址不存在");
			}
			for (String[] k : new String[][]{{"consignee", "consignee"}, {"phone", "phone"}, {"province", "provinceCnName"},
					{"city", "cityCnName"}, {"area", "areaCnName"}, {"address", "address"}}) {
				a.addProperty(k[0], r.get(k[1]));
			}
			boolean isDefault = r.get("isdefault").equals("1");
			if (isDefault) {
				filter("addresses", o -> s(o, "uid").equals(uid)).forEach(o -> o.addProperty("isdefault", false));
			}
			a.addProperty("isdefault", isDefault);
			return ok();
		}
		case "/address_list.htm": {
			String uid = r.get("uid");
			return list("result", filter("addresses", a -> s(a, "uid").equals(uid)),
					a -> pick(a, "id", "consignee", "phone", "province", "city", "area", "address", "isdefault"));
		}
		case "/buildOrder.htm": {
			JsonObject u = user(r);
			JsonObject t = item("3", r.get("id"));
			int num = r.num("num", 0);
			if (num < 1) {
				throw new Refused("购买数量有误");
			}
			if (num > n(t, "stock")) {
				throw new Refused("库存不足");
			}
			JsonObject a = need(address(s(u, "uid"), r.get("addressid")), "请选择收货地址");
			t.addProperty("stock", n(t, "stock") - num);
			String orderNo = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date()) + (++seq);
			String total = String.format(Locale.US, "%.2f", t.get("priceSale").getAsDouble() * num + t.get("shipping").getAsDouble());
			JsonObject order = new JsonObject();
			order.addProperty("orderNo", orderNo);
			order.addProperty("payInfo", "out_trade_no=\"" + orderNo + "\"&subject=\"" + s(t, "title") + "\"&body=\"" + num + " x "
					+ s(t, "title") + "，" + s(a, "consignee") + "\"&total_fee=\"" + total + "\"&_input_charset=\"utf-8\"");
			order.addProperty("uid", s(u, "uid"));
			order.addProperty("invoice", r.get("invoice"));
			data.get("orders").add(order);
			JsonObject o = ok();
			o.add("orderNo", order.get("orderNo"));
			o.add("payInfo", order.get("payInfo"));
			return o;
		}
		default:
			return null;
		}
	}

	// ---------------------------------------------------------------- helpers

	private static JsonObject ok() {
		JsonObject o = new JsonObject();
		o.addProperty("status", "1");
		return o;
	}

	private static JsonObject refusal(String msg) {
		JsonObject o = new JsonObject();
		o.addProperty("status", "0");
		o.addProperty("msg", msg);
		return o;
	}

	private static <T> T need(T value, String msg) throws Refused {
		if (value == null || "".equals(value)) {
			throw new Refused(msg);
		}
		return value;
	}

	private static String s(JsonObject o, String key) {
		return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
	}

	private static int n(JsonObject o, String key) {
		return o.has(key) ? o.get(key).getAsInt() : 0;
	}

	private static int toInt(String s) {
		try {
			return Integer.parseInt(s.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	private static JsonObject pick(JsonObject src, String... keys) {
		JsonObject o = new JsonObject();
		for (String k : keys) {
			if (src.has(k)) {
				o.add(k, src.get(k));
			}
		}
		return o;
	}

	private interface Mapper<T> {
		JsonObject map(T o) throws Refused;
	}

	private static <T> JsonArray array(List<T> items, Mapper<T> mapper) throws Refused {
		JsonArray a = new JsonArray();
		for (T o : items) {
			a.add(mapper.map(o));
		}
		return a;
	}

	private static <T> JsonObject list(String key, List<T> items, Mapper<T> mapper) throws Refused {
		JsonObject o = ok();
		o.add(key, array(items, mapper));
		return o;
	}

	private JsonObject keyword(String word) {
		JsonObject o = new JsonObject();
		o.addProperty("keyword", word);
		return o;
	}

	private List<JsonObject> filter(String name, Predicate<JsonObject> test) {
		return data.get(name).stream().filter(test).collect(Collectors.toCollection(ArrayList::new));
	}

	private List<JsonObject> inCity(String name, Req r) {
		return filter(name, o -> s(o, "city").equals(r.get("city")));
	}

	private JsonObject city(Req r) throws Refused {
		return need(filter("cities", c -> s(c, "key").equals(r.get("city"))).stream().findFirst().orElse(null), "暂无该城市的信息");
	}

	private JsonObject userBy(String key, String value) {
		return value.isEmpty() ? null : filter("users", u -> s(u, key).equals(value)).stream().findFirst().orElse(null);
	}

	/** The signed-in user, by the token (uid) every request carries. */
	private JsonObject user(Req r) throws Refused {
		return need(userBy("uid", r.get("token")), "请先登录");
	}

	private JsonObject userinfo(JsonObject u) {
		JsonObject o = pick(u, "uid", "nick", "avatar");
		o.addProperty("status", "1");
		return o;
	}

	private void checkCode(Req r) throws Refused {
		String code = codes.get(r.get("tel"));
		if (code == null || !code.equals(r.get("qcode"))) {
			throw new Refused("验证码错误");
		}
	}

	private JsonObject address(String uid, String id) {
		return filter("addresses", a -> s(a, "uid").equals(uid) && s(a, "id").equals(id)).stream().findFirst().orElse(null);
	}

	/** The item a detail type code and id name. */
	private JsonObject item(String type, String id) throws Refused {
		String[] kind = need(KINDS.get(type), "未知类型");
		return need(filter(kind[0], o -> s(o, kind[1]).equals(id)).stream().findFirst().orElse(null), "内容不存在");
	}

	private List<JsonObject> comments(String type, String id) {
		List<JsonObject> list = filter("comments", c -> s(c, "type").equals(type) && s(c, "tid").equals(id));
		list.sort(Comparator.comparingLong((JsonObject c) -> -Long.parseLong(s(c, "time"))));
		return list;
	}

	private static JsonArray pics(JsonObject o) {
		if (o.has("pics")) {
			return o.getAsJsonArray("pics");
		}
		JsonArray a = new JsonArray();
		a.add(s(o, "pic"));
		return a;
	}

	/** The given fields with count_comment and, when the position is known, distance. */
	private JsonObject counted(String type, JsonObject o, Req r, String... keys) {
		JsonObject item = pick(o, keys);
		item.addProperty("count_comment", comments(type, s(o, KINDS.get(type)[1])).size());
		addDistance(item, o, r.get("lat"), r.get("lon"));
		return item;
	}

	private JsonObject zoneItem(JsonObject z, Req r) {
		return counted("6", z, r, "zoneid", "title", "subtitle", "pic", "tags", "count_play", "count_like", "count_share", "count_collect", "stampid");
	}

	/** A detail body: the given fields plus the parts CommonDetailDate reads. */
	private JsonObject detail(String type, JsonObject o, Req r, String... keys) {
		JsonObject d = pick(o, keys);
		d.addProperty("status", "1");
		String id = s(o, KINDS.get(type)[1]);
		String key = r.get("token") + "|" + type + "|" + id;
		for (String count : new String[]{"count_like", "count_collect", "count_share", "count_play"}) {
			d.addProperty(count, n(o, count));
		}
		d.addProperty("count_comment", comments(type, id).size());
		d.addProperty("islike", likes.contains(key));
		d.addProperty("iscollect", collects.contains(key));
		d.addProperty("share_title", s(o, o.has("title") ? "title" : "value"));
		d.addProperty("share_pic", pics(o).size() > 0 ? pics(o).get(0).getAsString() : "");
		addDistance(d, o, r.get("lat"), r.get("lon"));
		return d;
	}

	/** Tells the owner of a moment about a comment (type "1") or like (type "2") on it. */
	private void notifyOwner(String msgType, JsonObject from, JsonObject target, String type, String content) {
		if (!type.equals("4") || s(target, "uid").equals(s(from, "uid"))) {
			return;
		}
		JsonObject m = new JsonObject();
		m.addProperty("id", String.valueOf(++seq));
		m.addProperty("to", s(target, "uid"));
		m.addProperty("type", msgType);
		m.addProperty("timestamp", String.valueOf(System.currentTimeMillis()));
		m.addProperty("avatar", s(from, "avatar"));
		m.addProperty("nick", s(from, "nick"));
		m.addProperty("content", content);
		m.addProperty("targetpic", s(target, "pic"));
		data.get("messages").add(m);
	}

	private JsonObject home(Req r) throws Refused {
		JsonObject c = city(r);
		JsonObject o = ok();
		List<JsonObject> zones = inCity("zones", r), letsgos = inCity("letsgos", r), techans = inCity("techans", r);
		o.addProperty("show_letsgo", !letsgos.isEmpty());
		JsonObject card = counted("1", c, r, "subtitle", "pic", "count_play", "count_like", "count_share", "count_collect");
		card.addProperty("title", s(c, "value"));
		o.add("city", card);
		List<JsonObject> recommended = zones.stream().filter(z -> z.has("recommended") && z.get("recommended").getAsBoolean()).collect(Collectors.toList());
		if (!recommended.isEmpty()) {
			o.add("zuimei", zoneItem(recommended.stream().max(Comparator.comparingInt(z -> n(z, "count_like"))).get(), r));
		}
		if (!letsgos.isEmpty()) {
			JsonObject l = pick(letsgos.get(0), "title", "pic");
			l.add("subtitle", letsgos.get(0).get("summary"));
			o.add("letsgo", l);
		}
		List<JsonObject> moments = new ArrayList<>(data.get("gandongs"));
		moments.sort(Comparator.comparingLong((JsonObject g) -> -Long.parseLong(s(g, "time"))));
		if (!moments.isEmpty()) {
			JsonObject g = pick(moments.get(0), "title", "pic");
			JsonObject author = userBy("uid", s(moments.get(0), "uid"));
			g.addProperty("subtitle", author == null ? "" : s(author, "nick"));
			o.add("gandong", g);
		}
		if (!techans.isEmpty()) {
			o.add("techan", pick(techans.get(0), "techanid", "title", "pic", "price"));
		}
		if (c.has("local")) {
			o.add("local", c.get("local"));
		}
		JsonObject rec = new JsonObject();
		rec.add("results", array(recommended.subList(0, Math.min(5, recommended.size())), z -> zoneItem(z, r)));
		o.add("recommended", rec);
		byDistance(zones, r.get("lat"), r.get("lon"));
		JsonObject near = new JsonObject();
		near.add("results", array(zones.subList(0, Math.min(5, zones.size())), z -> zoneItem(z, r)));
		o.add("distance", near);
		return o;
	}

	/** Cursor paging: "0" (or none) the first page, "old" the page after the cursor item, "new" the one before it. */
	private static List<JsonObject> page(List<JsonObject> sorted, Req r, String cursorKey) {
		int size = r.num("size", 10);
		String cursor = r.get(cursorKey);
		int from = 0, to = size;
		if (!cursor.isEmpty() && !cursor.equals("0") && !cursor.equals("null")) {
			int at = -1;
			for (int i = 0; i < sorted.size() && at < 0; i++) {
				at = s(sorted.get(i), cursorKey).equals(cursor) ? i : -1;
			}
			if (at < 0) {
				return new ArrayList<>();
			}
			from = r.get("target").equals("old") ? at + 1 : Math.max(0, at - size);
			to = r.get("target").equals("old") ? at + 1 + size : at;
		}
		return sorted.subList(Math.min(from, sorted.size()), Math.min(to, sorted.size()));
	}

	/** Kilometres from lat/lon to the item's coordxy ("lat,lon"); -1 when either is unknown. */
	private static double distance(JsonObject o, String lat, String lon) {
		try {
			String[] xy = s(o, "coordxy").split(",");
			double la1 = Math.toRadians(Double.parseDouble(lat)), la2 = Math.toRadians(Double.parseDouble(xy[0]));
			double dl = Math.toRadians(Double.parseDouble(xy[1]) - Double.parseDouble(lon));
			double h = Math.pow(Math.sin((la2 - la1) / 2), 2) + Math.cos(la1) * Math.cos(la2) * Math.pow(Math.sin(dl / 2), 2);
			return 2 * 6371 * Math.asin(Math.sqrt(h));
		} catch (RuntimeException e) {
			return -1;
		}
	}

	private static void addDistance(JsonObject into, JsonObject o, String lat, String lon) {
		double km = distance(o, lat, lon);
		if (km >= 0) {
			into.addProperty("distance", km < 1 ? Math.round(km * 1000) + "m" : String.format(Locale.US, "%.1fkm", km));
		}
	}

	private static void byDistance(List<JsonObject> list, String lat, String lon) {
		if (!lat.isEmpty() && !lon.isEmpty()) {
			list.sort(Comparator.comparingDouble((JsonObject o) -> distance(o, lat, lon)));
		}
	}
}
