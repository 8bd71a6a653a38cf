/*
 * Backend stand-in: a local HTTP server on 127.0.0.1 that plays the app's service for tests and
 * for the start. It answers the eight commands of ServiceProvider from the catalog data file
 * /backend/catalog.json, computing each reply, and serves plain placeholder pictures (solid-colour
 * PNGs made here) for the picture urls its replies name. It is not part of the app and parses with
 * org.json, not with the app's classes.
 */
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import javax.imageio.ImageIO;

public class Backend {

	private static final String API_PATH = "/invoker/index.do";
	private static final String IMG_PATH = "/img/";

	// rspcode values, as ServiceProvider names them
	private static final int EC_NOSUPPORT = 102;
	private static final int EC_PARAM_ERROR = 107;
	private static final int EC_PARAM_PAGE_ERROR = 201;
	private static final int EC_SYSTEM_ERROR = 301;

	// fail_code values of addTagUser, as ServiceProvider names them
	private static final int TAG_NO_NUM_IID = 102;
	private static final int TAG_USER_BOUND = 105;
	private static final int TAG_PARAM_ERROR = 202;

	private final HttpServer server;
	private final ExecutorService executor;
	private final String base;
	private final JSONObject catalog;
	private final Map<Long, JSONObject> products = new HashMap<Long, JSONObject>();
	/** picture name -> width, height */
	private final Map<String, int[]> pictures = new HashMap<String, int[]>();
	private final Map<Long, Set<String>> tagged = new HashMap<Long, Set<String>>();
	private final Map<String, Integer> requestCounts = new HashMap<String, Integer>();
	private volatile String vid;
	private int nextUserId = 10001;

	public static Backend start() throws IOException {
		HttpServer server = HttpServer.create(
				new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
		Backend backend;
		try {
			backend = new Backend(server, loadCatalog());
		} catch (JSONException e) {
			throw new IOException("bad catalog", e);
		}
		server.start();
		return backend;
	}

	private Backend(HttpServer server, JSONObject catalog) throws JSONException {
		this.server = server;
		this.catalog = catalog;
		this.base = "http://127.0.0.1:" + server.getAddress().getPort();
		this.vid = catalog.getString("vid");
		JSONArray list = catalog.getJSONArray("products");
		for (int i = 0; i < list.length(); i++) {
			JSONObject p = list.getJSONObject(i);
			products.put(p.getLong("id"), p);
			pictures.put(p.getString("pic") + "_c", new int[] {160, 160});
			pictures.put(p.getString("pic") + "_m", new int[] {320, 320});
		}
		addPictures(catalog.getJSONArray("categories"), "icon", 96, 96);
		addPictures(catalog.getJSONArray("classifies"), "icon", 96, 96);
		addPictures(catalog.getJSONArray("advertisements"), "thumb", 480, 200);

		executor = Executors.newCachedThreadPool(new ThreadFactory() {
			@Override
			public Thread newThread(Runnable r) {
				Thread t = new Thread(r, "backend");
				t.setDaemon(true);
				return t;
			}
		});
		server.setExecutor(executor);
		server.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				try {
					serve(exchange);
				} finally {
					exchange.close();
				}
			}
		});
	}

	private void addPictures(JSONArray list, String key, int width, int height) throws JSONException {
		for (int i = 0; i < list.length(); i++) {
			pictures.put(list.getJSONObject(i).getString(key), new int[] {width, height});
		}
	}

	private static JSONObject loadCatalog() throws IOException, JSONException {
		InputStream in = Backend.class.getResourceAsStream("/backend/catalog.json");
		if (in == null) {
			throw new IOException("/backend/catalog.json is not on the classpath");
		}
		try {
			return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
		} finally {
			in.close();
		}
	}

	/** What ServiceProvider.m_test_apiUrl is set to. */
	public String apiUrl() {
		return base + API_PATH;
	}

	public void stop() {
		server.stop(0);
		executor.shutdownNow();
	}

	/** The catalog's current version; a client whose vid is older gets the update prompt. */
	public void setVid(String vid) {
		this.vid = vid;
	}

	/** How many requests of this command have come in. */
	public synchronized int requestCount(String cmd) {
		Integer n = requestCounts.get(cmd);
		return n == null ? 0 : n;
	}

	/** Whether addTagUser has tagged this nick for this product. */
	public synchronized boolean isTagged(long productId, String nick) {
		Set<String> nicks = tagged.get(productId);
		return nicks != null && nicks.contains(nick);
	}

	private void serve(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		if (API_PATH.equals(path) && "POST".equals(exchange.getRequestMethod())) {
			String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			byte[] reply = answer(body).toString().getBytes(StandardCharsets.UTF_8);
			send(exchange, 200, "application/json; charset=UTF-8", reply);
		} else if (path.startsWith(IMG_PATH) && path.endsWith(".png")
				&& pictures.containsKey(path.substring(IMG_PATH.length(), path.length() - 4))) {
			int[] size = pictures.get(path.substring(IMG_PATH.length(), path.length() - 4));
			send(exchange, 200, "image/png", picture(path, size[0], size[1]));
		} else {
			send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
		}
	}

	private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}

	/** A solid-colour PNG whose colour follows from its name. */
	private static byte[] picture(String name, int width, int height) throws IOException {
		BufferedImage img = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		int[] pixels = new int[width * height];
		Arrays.fill(pixels, 0x404040 | (name.hashCode() & 0xbfbfbf));
		img.setRGB(0, 0, width, height, pixels, 0, width);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "png", out);
		return out.toByteArray();
	}

	private JSONObject answer(String body) {
		try {
			JSONObject req;
			try {
				req = new JSONObject(body);
			} catch (JSONException e) {
				return error(EC_PARAM_ERROR, "请求格式错误");
			}
			String cmd = req.optString("cmd");
			synchronized (this) {
				requestCounts.put(cmd, requestCount(cmd) + 1);
			}
			if ("getCategories".equals(cmd)) {
				return getCategories(req);
			} else if ("getHotProductList".equals(cmd)) {
				return productList(req, "HotProductList", allProducts(),
						"HotCakes".equals(req.optString("Type")));
			} else if ("getProductInfoList".equals(cmd)) {
				return productList(req, "ProductList",
						productsWith("category", req.optString("product_category")), false);
			} else if ("getProductInfoListByClassify".equals(cmd)) {
				return productList(req, "ProductList",
						productsWith("classify", req.optString("product_classify")), false);
			} else if ("getProductInfo".equals(cmd)) {
				return getProductInfo(req);
			} else if ("addTagUser".equals(cmd)) {
				return addTagUser(req);
			} else if ("getProductStatus".equals(cmd)) {
				return getProductStatus(req);
			} else if ("getClassifies".equals(cmd)) {
				return getClassifies();
			}
			return error(EC_NOSUPPORT, "不支持的命令：" + cmd);
		} catch (JSONException e) {
			return errorQuietly(EC_SYSTEM_ERROR, "系统错误");
		}
	}

	private static JSONObject ok() throws JSONException {
		JSONObject reply = new JSONObject();
		reply.put("result", "OK");
		reply.put("rspcode", 0);
		return reply;
	}

	private static JSONObject error(int code, String msg) throws JSONException {
		JSONObject reply = new JSONObject();
		reply.put("result", "ERROR");
		reply.put("rspcode", code);
		reply.put("rspmsg", msg);
		return reply;
	}

	private static JSONObject errorQuietly(int code, String msg) {
		try {
			return error(code, msg);
		} catch (JSONException e) {
			return new JSONObject();
		}
	}

	private String url(String pathOrName) {
		return base + pathOrName;
	}

	private String pictureUrl(String name) {
		return base + IMG_PATH + name + ".png";
	}

	private JSONObject getCategories(JSONObject req) throws JSONException {
		JSONObject common = req.optJSONObject("common_param");
		String clientVid = common == null ? "" : common.optString("vid");
		String userId = common == null ? "" : common.optString("userid");
		if (userId.isEmpty()) {
			synchronized (this) {
				userId = String.valueOf(nextUserId++);
			}
		}
		String currentVid = vid;
		JSONObject clientInfo = new JSONObject();
		if (compareVersion(clientVid, currentVid) < 0) {
			clientInfo.put("updatepromt", "发现新版本" + currentVid + "，是否立即更新？");
			clientInfo.put("updateurl", url(catalog.getString("updateurl")));
		} else {
			clientInfo.put("updatepromt", "");
			clientInfo.put("updateurl", "");
		}

		JSONArray icons = new JSONArray();
		JSONArray categories = catalog.getJSONArray("categories");
		for (int i = 0; i < categories.length(); i++) {
			JSONObject c = categories.getJSONObject(i);
			JSONObject item = new JSONObject();
			item.put("categories_id", c.getLong("id"));
			item.put("categories_name", c.getString("name"));
			item.put("categories_icon", pictureUrl(c.getString("icon")));
			icons.put(item);
		}
		JSONArray ads = new JSONArray();
		JSONArray advertisements = catalog.getJSONArray("advertisements");
		for (int i = 0; i < advertisements.length(); i++) {
			JSONObject a = advertisements.getJSONObject(i);
			JSONObject item = new JSONObject();
			item.put("jumpurl", url(a.getString("jumpurl")));
			item.put("thumb", pictureUrl(a.getString("thumb")));
			ads.put(item);
		}

		JSONObject reply = ok();
		reply.put("userid", userId);
		reply.put("newvid", currentVid);
		reply.put("categoryversion", catalog.getString("categoryversion"));
		reply.put("clientinfo", clientInfo);
		reply.put("CateGoriesList", icons);
		reply.put("advertisements", ads);
		return reply;
	}

	private JSONObject getClassifies() throws JSONException {
		JSONArray list = new JSONArray();
		JSONArray classifies = catalog.getJSONArray("classifies");
		for (int i = 0; i < classifies.length(); i++) {
			JSONObject c = classifies.getJSONObject(i);
			JSONObject item = new JSONObject();
			item.put("classify_id", c.getLong("id"));
			item.put("classify_name", c.getString("name"));
			item.put("classify_icon", pictureUrl(c.getString("icon")));
			list.put(item);
		}
		JSONObject reply = ok();
		reply.put("ClassifiesList", list);
		return reply;
	}

	private List<JSONObject> allProducts() throws JSONException {
		List<JSONObject> list = new ArrayList<JSONObject>();
		JSONArray all = catalog.getJSONArray("products");
		for (int i = 0; i < all.length(); i++) {
			list.add(all.getJSONObject(i));
		}
		return list;
	}

	/** The products whose category or classify has this name. */
	private List<JSONObject> productsWith(String key, String name) throws JSONException {
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (JSONObject p : allProducts()) {
			if (p.getString(key).equals(name)) {
				list.add(p);
			}
		}
		return list;
	}

	/**
	 * One page of the products, latest first (most recently started, then the higher id), or with
	 * hotCakes the most tried first (then the lower id).
	 */
	private JSONObject productList(JSONObject req, String listKey, List<JSONObject> list,
			boolean hotCakes) throws JSONException {
		int page = req.optInt("page", 1);
		int count = req.optInt("returnCount", 10);
		if (page < 1 || count < 1) {
			return error(EC_PARAM_PAGE_ERROR, "页码错误");
		}
		final Map<Long, Integer> tryNums = new HashMap<Long, Integer>();
		for (JSONObject p : list) {
			tryNums.put(p.getLong("id"), tryNum(p));
		}
		Collections.sort(list, new Comparator<JSONObject>() {
			@Override
			public int compare(JSONObject a, JSONObject b) {
				long idA = a.optLong("id");
				long idB = b.optLong("id");
				if (hotCakes) {
					int byTries = Integer.compare(tryNums.get(idB), tryNums.get(idA));
					return byTries != 0 ? byTries : Long.compare(idA, idB);
				}
				int byStart = Integer.compare(a.optInt("online_days_ago"), b.optInt("online_days_ago"));
				return byStart != 0 ? byStart : Long.compare(idB, idA);
			}
		});
		JSONArray items = new JSONArray();
		for (int i = (page - 1) * count; i < Math.min(list.size(), page * count); i++) {
			items.put(productItem(list.get(i)));
		}
		JSONObject reply = ok();
		reply.put(listKey, items);
		return reply;
	}

	private JSONObject getProductInfo(JSONObject req) throws JSONException {
		JSONObject p = products.get(req.optLong("product_id", -1));
		if (p == null) {
			return error(EC_PARAM_ERROR, "商品不存在");
		}
		JSONObject reply = productItem(p);
		reply.put("result", "OK");
		reply.put("rspcode", 0);
		return reply;
	}

	private JSONObject addTagUser(JSONObject req) throws JSONException {
		long productId = req.optLong("product_id", -1);
		String nick = req.optString("buyer_nick").trim();
		int failCode = 0;
		String failMsg = "";
		synchronized (this) {
			if (!products.containsKey(productId)) {
				failCode = TAG_NO_NUM_IID;
				failMsg = "商品不存在";
			} else if (nick.isEmpty()) {
				failCode = TAG_PARAM_ERROR;
				failMsg = "淘宝昵称不能为空";
			} else {
				Set<String> nicks = tagged.get(productId);
				if (nicks == null) {
					nicks = new HashSet<String>();
					tagged.put(productId, nicks);
				}
				if (!nicks.add(nick)) {
					failCode = TAG_USER_BOUND;
					failMsg = "该用户已参加过此活动";
				}
			}
		}
		JSONObject reply = ok();
		reply.put("is_success", failCode == 0);
		reply.put("fail_code", failCode);
		reply.put("fail_msg", failMsg);
		return reply;
	}

	/** status: 1 on sale, 0 ended or sold out, -1 no such product. */
	private JSONObject getProductStatus(JSONObject req) throws JSONException {
		JSONArray ids = req.optJSONArray("productIds");
		JSONArray list = new JSONArray();
		for (int i = 0; ids != null && i < ids.length(); i++) {
			long id = ids.optLong(i, -1);
			JSONObject p = products.get(id);
			int status = -1;
			if (p != null) {
				status = daysLeft(p) >= 0 && remainNum(p) > 0 ? 1 : 0;
			}
			JSONObject item = new JSONObject();
			item.put("productId", id);
			item.put("status", status);
			list.put(item);
		}
		JSONObject reply = ok();
		reply.put("ProductStatus", list);
		return reply;
	}

	/** A product as every list and getProductInfo give it. */
	private JSONObject productItem(JSONObject p) throws JSONException {
		long id = p.getLong("id");
		double market = Double.parseDouble(p.getString("market_price"));
		double lottery = Double.parseDouble(p.getString("lottery_price"));
		int daysLeft = daysLeft(p);

		JSONObject item = new JSONObject();
		item.put("id", id);
		item.put("product_id", id);
		item.put("product_name", p.getString("name"));
		item.put("product_categoryName", p.getString("category"));
		item.put("product_pic_c", pictureUrl(p.getString("pic") + "_c"));
		item.put("product_pic_m", pictureUrl(p.getString("pic") + "_m"));
		item.put("product_market_price", p.getString("market_price"));
		item.put("product_lottery_price", p.getString("lottery_price"));
		item.put("product_try_price", p.getString("try_price"));
		item.put("product_discount", String.format(Locale.ROOT, "%.1f折", lottery * 10 / market));
		item.put("product_try_num", tryNum(p));
		item.put("product_total_num", p.getInt("total_num"));
		item.put("product_remain_num", remainNum(p));
		item.put("product_start_time", time(p, 0));
		item.put("product_end_time", time(p, p.getInt("duration_days")));
		item.put("product_remain", daysLeft < 0 ? "已结束" : "剩余" + daysLeft + "天");
		item.put("product_description", p.getString("description"));
		item.put("product_url", url(p.getString("url")));
		return item;
	}

	/** The catalog's tries plus the users tagged here. */
	private synchronized int tryNum(JSONObject p) throws JSONException {
		Set<String> nicks = tagged.get(p.getLong("id"));
		return p.getInt("try_num") + (nicks == null ? 0 : nicks.size());
	}

	private int remainNum(JSONObject p) throws JSONException {
		return Math.max(0, p.getInt("total_num") - tryNum(p));
	}

	/** Whole days from today to the end day, negative once ended. */
	private static int daysLeft(JSONObject p) throws JSONException {
		return p.getInt("duration_days") - p.getInt("online_days_ago");
	}

	/** The start day (online_days_ago before today) plus days, at 10:00. */
	private static String time(JSONObject p, int days) throws JSONException {
		Calendar c = Calendar.getInstance();
		c.set(Calendar.HOUR_OF_DAY, 10);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.add(Calendar.DAY_OF_MONTH, days - p.getInt("online_days_ago"));
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(c.getTime());
	}

	/** Compares dotted versions part by part as numbers; a missing part counts as 0. */
	static int compareVersion(String a, String b) {
		String[] x = a.split("\\.");
		String[] y = b.split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			int cmp = Integer.compare(versionPart(x, i), versionPart(y, i));
			if (cmp != 0) {
				return cmp;
			}
		}
		return 0;
	}

	private static int versionPart(String[] parts, int i) {
		try {
			return i < parts.length ? Integer.parseInt(parts[i].trim()) : 0;
		} catch (NumberFormatException e) {
			return 0;
		}
	}
}
