// Stand-in (stubs/cms): the brand's CMS and analytics SOAP services, served by a small JDK HTTP
// server from the data file cms-data.json, with files under /files/<name> from stubs/cms/files/.
// Each method works on the request's values: lookups by id, filters by category, brand tile or
// brand, access-code checks, redemption counts, and a record of every analytics action.
package com.melvedex.stub.cms;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

import javax.xml.parsers.DocumentBuilderFactory;

import org.json.JSONArray;
import org.json.JSONObject;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public class CmsServer {

	/**
	 * The running servers' state lives in the system properties under this prefix plus the port,
	 * held in JDK types only, so a test class loaded by another class loader (Robolectric makes
	 * one per sandbox) finds the server already bound to the port and shares its record.
	 */
	private static final String STATE = "com.melvedex.stub.cms.port.";

	private final List<Map<String, String>> actions;
	private final Map<String, Integer> redeemed;
	private JSONObject data;

	@SuppressWarnings("unchecked")
	private CmsServer(Map<String, Object> state) {
		actions = (List<Map<String, String>>) state.get("actions");
		redeemed = (Map<String, Integer>) state.get("redeemed");
	}

	/** Starts the stand-in on localhost:port, or returns the one already running there. */
	@SuppressWarnings("unchecked")
	public static CmsServer start(int port) throws IOException {
		synchronized (System.getProperties()) {
			Map<String, Object> state = (Map<String, Object>) System.getProperties().get(STATE + port);
			if (state != null) {
				return new CmsServer(state);
			}
			state = new HashMap<String, Object>();
			state.put("actions", Collections.synchronizedList(new ArrayList<Map<String, String>>()));
			state.put("redeemed", new ConcurrentHashMap<String, Integer>());
			final CmsServer cms = new CmsServer(state);
			try {
				cms.data = new JSONObject(new String(read("cms-data.json"), "UTF-8"));
			} catch (org.json.JSONException e) {
				throw new IOException("Bad cms-data.json: " + e.getMessage(), e);
			}
			HttpServer server = HttpServer.create(
					new InetSocketAddress(InetAddress.getByName("localhost"), port), 0);
			server.createContext("/", exchange -> cms.handle(exchange));
			server.setExecutor(Executors.newCachedThreadPool());
			server.start();
			state.put("server", server);
			System.getProperties().put(STATE + port, state);
			System.out.println("CMS stand-in on http://localhost:" + port + "/");
			return cms;
		}
	}

	public static void main(String[] args) throws IOException {
		start(args.length > 0 ? Integer.parseInt(args[0]) : 8765);
	}

	/** Every analytics action received: "method" plus each request value by its SOAP name. */
	public List<Map<String, String>> actions() {
		synchronized (actions) {
			return new ArrayList<Map<String, String>>(actions);
		}
	}

	public void clearActions() {
		actions.clear();
	}

	/** A file from the class path (as /name) or else from stubs/cms/name. */
	private static byte[] read(String name) throws IOException {
		InputStream in = CmsServer.class.getResourceAsStream("/" + name);
		if (in == null) {
			File file = new File("stubs/cms", name);
			if (!file.isFile() || name.contains("..")) {
				return null;
			}
			in = new FileInputStream(file);
		}
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[8192];
			for (int n; (n = in.read(buf)) > 0;) {
				out.write(buf, 0, n);
			}
			return out.toByteArray();
		} finally {
			in.close();
		}
	}

	private void handle(HttpExchange exchange) throws IOException {
		try {
			String path = exchange.getRequestURI().getPath();
			if (path.startsWith("/files/")) {
				byte[] file = read("files/" + path.substring(7));
				String type = path.endsWith(".png") ? "image/png" : path.endsWith(".wav") ? "audio/wav"
						: path.endsWith(".html") ? "text/html" : "application/octet-stream";
				reply(exchange, file == null ? 404 : 200, type, file == null ? new byte[0] : file);
				return;
			}
			Element call = firstElement(firstElement(parse(exchange.getRequestBody()), "Body"), null);
			String method = exchange.getRequestHeaders().getFirst("SOAPAction");
			method = method == null ? call.getLocalName()
					: method.replace("\"", "").substring(method.replace("\"", "").lastIndexOf('/') + 1);
			Map<String, String> values = new LinkedHashMap<String, String>();
			for (Node n = call.getFirstChild(); n != null; n = n.getNextSibling()) {
				if (n instanceof Element) {
					values.put(n.getLocalName(), n.getTextContent());
				}
			}
			System.out.println("CMS stand-in: " + method + " " + values);
			String result = answer(method, values);
			String xml = "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope"
					+ " xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body>"
					+ (result == null ? "<soap:Fault><faultcode>soap:Client</faultcode><faultstring>Unknown method "
							+ escape(method) + "</faultstring></soap:Fault>"
							: "<" + method + "Response xmlns=\"http://tempuri.org/\"><" + method + "Result>"
									+ escape(result) + "</" + method + "Result></" + method + "Response>")
					+ "</soap:Body></soap:Envelope>";
			reply(exchange, result == null ? 500 : 200, "text/xml; charset=utf-8", xml.getBytes("UTF-8"));
		} catch (Exception e) {
			e.printStackTrace();
			reply(exchange, 400, "text/plain", ("Bad request: " + e).getBytes("UTF-8"));
		}
	}

	/** The result text of one SOAP method, or null for a method the stand-in does not know. */
	private String answer(String method, Map<String, String> v) throws Exception {
		boolean brand = data.optString("AccessKey").equals(v.get("accessKey"));
		switch (method) {
		case "AddEntryAction":
		case "AddExitAction":
		case "AddInfoAction":
		case "AddMediaAction":
		case "AddShareAction":
			Map<String, String> action = new LinkedHashMap<String, String>();
			action.put("method", method);
			action.putAll(v);
			actions.add(action);
			return "Success";
		case "GetBrandLayout":
			return brand ? layout().toString() : "{}";
		case "CheckSevenDigitCode":
			return checkCode(v.get("code"), 7).toString();
		case "CheckNineDigitCode":
			return checkCode(v.get("code"), 9).toString();
		case "GetAboutWidgetByBrand":
			return brand ? data.getJSONObject("About").toString() : "{}";
		case "GetFundraisingInfoByBrand":
			return (brand ? data.getJSONArray("Fundraising") : new JSONArray()).toString();
		case "GetVolunteerInfoByBrand":
			return (brand ? data.getJSONArray("Volunteers") : new JSONArray()).toString();
		case "GetBackgroundsByBrandId":
			return backgrounds(brand).toString();
		case "GetFundraisingInfoByCampaignId":
			return byId("Fundraising", "CampaignId", v.get("campaignId")).toString();
		case "GetVolunteerInfoByCampaignId":
			return byId("Volunteers", "CampaignId", v.get("campaignId")).toString();
		case "GetNewsByNewsId":
			return byId("News", "NewsId", v.get("newsId")).toString();
		case "GetProductByProductId":
			return byId("Products", "ProductId", v.get("ProductId")).toString();
		case "GetAudioByAudioId":
			return byId("Audios", "AudioId", v.get("audioId")).toString();
		case "GetEventByEventId":
			return byId("Events", "EventId", v.get("eventId")).toString();
		case "GetVideoByVideoId":
			return byId("Videos", "VideoId", v.get("videoId")).toString();
		case "GetCouponsByCouponId":
			JSONObject coupon = byId("Coupons", "CouponId", v.get("couponId"));
			return (coupon.length() == 0 ? coupon : withCount(coupon, v.get("deviceId"))).toString();
		case "GetCouponsByCategoryId":
			JSONArray coupons = new JSONArray();
			if (brand) {
				for (JSONObject c : filter("Coupons", "CategoryId", v.get("categoryId"), null, null)) {
					coupons.put(withCount(c, v.get("deviceId")));
				}
			}
			return coupons.toString();
		case "RedeemCoupon":
			return redeem(v);
		case "GetCouponsCategoriesByBrandTileId":
			return list("CouponCategories", "BrandTileId", v.get("brandTileId"), "BrandId", v.get("brandId"));
		case "GetNewsCategoriesByBrandTileId":
			return list("NewsCategories", "BrandTileId", v.get("brandTileId"), "BrandId", v.get("brandId"));
		case "GetProductCategoriesByBrandTileId":
			return list("ProductCategories", "BrandTileId", v.get("brandTileId"), "BrandId", v.get("brandId"));
		case "GetCategoriesByBrand":
			return list("VideoCategories", "BrandTileId", v.get("brandTileId"), "BrandId", v.get("brandId"));
		case "GetProductsByCategoryId":
			return list("Products", "CategoryId", v.get("categoryId"), null, null);
		case "GetVideosByCategoryId":
			return list("Videos", "CategoryId", v.get("categoryId"), "BrandId", v.get("brandId"));
		case "GetNewsByNewsCatId":
			return brand ? list("News", "CategoryId", v.get("categoryId"), null, null) : "[]";
		case "GetEventsByCategoryId":
			return brand ? list("Events", "CategoryId", v.get("categoryId"), null, null) : "[]";
		default:
			return null;
		}
	}

	private JSONObject layout() throws Exception {
		JSONObject brandJson = data.getJSONObject("Brand");
		JSONObject layout = new JSONObject();
		layout.put("Brand", brandJson);
		layout.put("Social", brandJson.getJSONObject("Social"));
		layout.put("About", data.optJSONObject("About"));
		layout.put("Banners", data.getJSONArray("Banners"));
		layout.put("LocalRecord", data.optBoolean("LocalRecord"));
		layout.put("SplashImage", brandJson.optString("SplashImage"));
		layout.put("Tiles", data.getJSONArray("Tiles"));
		return layout;
	}

	/** A code of the given number of digits that the data lists gives its access key. */
	private JSONObject checkCode(String code, int digits) throws Exception {
		JSONObject result = new JSONObject();
		if (code != null && code.matches("\\d{" + digits + "}")) {
			for (JSONObject c : filter("AccessCodes", "Code", code, null, null)) {
				return result.put("AccessKey", c.getString("AccessKey"));
			}
		}
		return result.put("ErrorMessage", "Invalid access code. Please check the code and try again.");
	}

	private JSONObject backgrounds(boolean brand) throws Exception {
		JSONObject result = new JSONObject().put("Paid", new JSONArray()).put("Free", new JSONArray());
		JSONArray all = brand ? data.getJSONArray("Backgrounds") : new JSONArray();
		for (int i = 0; i < all.length(); i++) {
			JSONObject track = all.getJSONObject(i);
			result.getJSONArray("Paid".equals(track.optString("Fee")) ? "Paid" : "Free").put(track);
		}
		return result;
	}

	/** Counts one redemption of a known coupon, for the coupon and for the device. */
	private String redeem(Map<String, String> v) throws Exception {
		JSONObject coupon = byId("Coupons", "CouponId", v.get("couponId"));
		if (coupon.length() == 0 || !String.valueOf(coupon.optLong("CategoryId")).equals(v.get("categoryId"))) {
			return "Coupon not found";
		}
		String id = v.get("couponId");
		redeemed.merge(id, 1, Integer::sum);
		redeemed.merge(id + "/" + v.get("deviceId"), 1, Integer::sum);
		return "Success";
	}

	/** A copy of the coupon with Redeemed (by this device) and TotalRedeemed counts. */
	private JSONObject withCount(JSONObject coupon, String deviceId) throws Exception {
		String id = String.valueOf(coupon.optLong("CouponId"));
		JSONObject copy = new JSONObject(coupon.toString());
		copy.put("Redeemed", redeemed.getOrDefault(id + "/" + deviceId, 0));
		copy.put("TotalRedeemed", redeemed.getOrDefault(id, 0));
		return copy;
	}

	private JSONObject byId(String list, String key, String id) throws Exception {
		for (JSONObject item : filter(list, key, id, null, null)) {
			return item;
		}
		return new JSONObject();
	}

	private String list(String list, String key, String value, String key2, String value2) throws Exception {
		return new JSONArray(filter(list, key, value, key2, value2)).toString();
	}

	/** The items of a data list whose key (and key2, when given) has the requested value. */
	private List<JSONObject> filter(String list, String key, String value, String key2, String value2)
			throws Exception {
		List<JSONObject> found = new ArrayList<JSONObject>();
		JSONArray all = data.getJSONArray(list);
		for (int i = 0; i < all.length(); i++) {
			JSONObject item = all.getJSONObject(i);
			if (item.optString(key).equals(value) && (key2 == null || item.optString(key2).equals(value2))) {
				found.add(item);
			}
		}
		return found;
	}

	private static Element parse(InputStream in) throws Exception {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		factory.setNamespaceAware(true);
		return factory.newDocumentBuilder().parse(in).getDocumentElement();
	}

	private static Element firstElement(Element parent, String name) {
		for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element && (name == null || name.equals(n.getLocalName()))) {
				return (Element) n;
			}
		}
		throw new IllegalArgumentException("no " + (name == null ? "element" : name) + " in the request");
	}

	private static String escape(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	private static void reply(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}
}
