/*
 * Stand-in for the app's own server (the maker's app server behind HttpServer's URLs, which can't
 * be had here): a small working replacement on loopback with only what the app's calls need.
 * Prices come from prices.tsv and accounts from accounts.tsv beside this file; orders are kept in
 * memory. Order states: "0" unpaid (as stored by order/pay), "1" paid and waiting for its master
 * (set by the payment notice pay/notify), "2" annotated by its master (order/masterComment).
 * Replies are plain JSON as the screens read them; account/wxLogin and order/masterDetails
 * without an orderID answer in the {code, data, message} form BaseActivity.sendPostDataToServier
 * reads.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppServerStandIn {
    private static final String APP_ID = "YOUR_WECHAT_APP_ID";
    private static final String PARTNER_ID = "YOUR_WECHAT_PARTNER_ID";
    private static final String PAY_KEY = "YOUR_WECHAT_PAY_KEY";
    private static final Pattern DASH_DATE = Pattern.compile("(\\d+)-(\\d+)-(\\d+)\\s*(?:(\\d+):(\\d+))?\\s*");
    private final HttpServer server;
    /** code, userid, wxToken, nickname, ismaster, colour */
    private final List<String[]> accounts;
    /** "type", typeID, name, price / "item", id, ParentID, name, price */
    private final List<String[]> prices;
    private final List<JSONObject> orders = new ArrayList<>();
    private String version = System.getProperty("immortal.server.version", "3.7");

    private AppServerStandIn(int port) throws IOException {
        accounts = readTable("accounts.tsv");
        prices = readTable("prices.tsv");
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public static AppServerStandIn start(int port) throws IOException {
        return new AppServerStandIn(port);
    }

    public void stop() {
        server.stop(0);
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** The version app/version reports; the app offers an upgrade when it is above its own 3.7. */
    public synchronized void setVersion(String version) {
        this.version = version;
    }

    /**
     * The stored orders, oldest first, as JSON text: each is the posted {order, orderDetails} with
     * the stand-in's orderid, orderstate, masterftcontent, ordertime and prepayid beside them.
     */
    public synchronized String orders() {
        return new JSONArray(orders).toString();
    }

    public static void main(String[] args) throws Exception {
        start(args.length > 0 ? Integer.parseInt(args[0]) : 8765);
        System.out.println("app server stand-in on 127.0.0.1:" + (args.length > 0 ? args[0] : "8765"));
        Thread.currentThread().join();
    }

    private static List<String[]> readTable(String name) throws IOException {
        InputStream in = AppServerStandIn.class.getResourceAsStream(name);
        if (in == null) in = new FileInputStream("stubs/server/standin/" + name);
        List<String[]> rows = new ArrayList<>();
        try (BufferedReader r = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8))) {
            for (String line; (line = r.readLine()) != null; ) {
                if (!line.isEmpty() && !line.startsWith("#")) rows.add(line.split("\t"));
            }
        }
        return rows;
    }

    private synchronized void handle(HttpExchange ex) throws IOException {
        Map<String, String> p = params(ex);
        String path = ex.getRequestURI().getPath();
        String base = "http://" + ex.getRequestHeaders().getFirst("Host") + "/";
        Object reply;
        try {
            switch (path) {
                case "/": page(ex, "首页", "<p><a href=\"page/privacy\">隐私协议</a></p><p><a href=\"page/agreement\">注册登录协议</a></p><p><a href=\"page/download\">下载</a></p>"); return;
                case "/page/privacy": page(ex, "隐私协议", "<p>登录时本服务保存你的账号编号、昵称和头像地址，提交订单时保存订单内容，只用于显示你的订单和大师批注。</p>"); return;
                case "/page/agreement": page(ex, "注册登录协议", "<p>用微信登录即表示同意：订单在支付成功后交给大师批注，批注结果只给下单的命主看。</p>"); return;
                case "/page/download": page(ex, "下载", "<p>最新版本 " + esc(version) + "</p>"); return;
                case "/share/result": page(ex, p.getOrDefault("title", ""), "<p>" + esc(p.getOrDefault("content", "")) + "</p>"); return;
                case "/app/version": reply = new JSONObject().put("AppUrl", base + "page/download").put("Android_VersionNo", version); break;
                case "/account/wxLogin": reply = login(p.get("code"), base); break;
                case "/order/business": reply = business(p.get("typeID")); break;
                case "/order/pay": reply = pay(p.get("jsonParameter")); break;
                case "/pay/notify": reply = notifyPaid(p.get("prepayid")); break;
                case "/order/personList": reply = list(p, false); break;
                case "/order/masterList": reply = list(p, true); break;
                case "/order/personDetails": reply = details(p, false); break;
                case "/order/masterDetails": reply = p.containsKey("orderID") ? details(p, true) : masterOrders(p); break;
                case "/order/masterComment": reply = comment(p); break;
                default:
                    String[] a = path.startsWith("/avatar/") ? byId(path.substring(8).replace(".png", "")) : null;
                    if (a == null) {
                        send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                    } else {
                        send(ex, 200, "image/png", avatar(Integer.parseInt(a[5], 16)));
                    }
                    return;
            }
        } catch (Exception e) {
            reply = refusal(String.valueOf(e));
        }
        send(ex, 200, "application/json; charset=utf-8", reply.toString().getBytes(StandardCharsets.UTF_8));
    }

    private JSONObject login(String code, String base) throws JSONException {
        for (String[] a : accounts) {
            if (a[0].equals(code)) {
                JSONObject data = new JSONObject().put("userid", a[1]).put("wxToken", a[2]).put("nickname", a[3])
                        .put("pictureurl", base + "avatar/" + a[1] + ".png").put("ismaster", a[4]);
                return new JSONObject().put("code", 200).put("message", "ok").put("data", data);
            }
        }
        return refusal("没有这个账号");
    }

    private JSONObject business(String typeID) throws JSONException {
        JSONObject reply = new JSONObject();
        JSONArray sub = new JSONArray();
        for (String[] r : prices) {
            if (r[0].equals("type") && r[1].equals(typeID)) {
                reply.put("parentBusiness", new JSONObject().put("businessID", r[1]).put("Price", r[3]));
            } else if (r[0].equals("item") && r[2].equals(typeID)) {
                sub.put(item(r));
            }
        }
        return reply.put("subBusiness", sub);
    }

    private static JSONObject item(String[] r) throws JSONException {
        return new JSONObject().put("id", r[1]).put("ParentID", r[2]).put("subBusinessName", r[3]).put("subBusinessPrice", r[4]);
    }

    private JSONObject pay(String jsonParameter) throws Exception {
        JSONObject o = new JSONObject(URLDecoder.decode(jsonParameter, "UTF-8"));
        o.getJSONObject("order");
        o.getJSONArray("orderDetails");
        String orderId = String.valueOf(orders.size() + 1);
        String prepayId = "wx" + System.currentTimeMillis() + orderId;
        o.put("orderid", orderId).put("orderstate", "0").put("masterftcontent", "")
                .put("ordertime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date())).put("prepayid", prepayId);
        orders.add(o);
        String nonce = UUID.randomUUID().toString().replace("-", "");
        String time = String.valueOf(System.currentTimeMillis() / 1000);
        String signed = "appid=" + APP_ID + "&noncestr=" + nonce + "&package=Sign=WXPay&partnerid=" + PARTNER_ID
                + "&prepayid=" + prepayId + "&timestamp=" + time + "&key=" + PAY_KEY;
        StringBuilder sign = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(signed.getBytes(StandardCharsets.UTF_8))) {
            sign.append(String.format("%02X", b));
        }
        return new JSONObject().put("appid", APP_ID).put("partnerid", PARTNER_ID).put("prepayid", prepayId)
                .put("package", "Sign=WXPay").put("noncestr", nonce).put("timestamp", time)
                .put("sign", sign.toString()).put("orderID", orderId);
    }

    /** The payment service's notice: the order is paid and waits for its master. */
    private JSONObject notifyPaid(String prepayId) throws JSONException {
        for (JSONObject o : orders) {
            if (o.getString("prepayid").equals(prepayId)) {
                if (o.getString("orderstate").equals("0")) o.put("orderstate", "1");
                return new JSONObject().put("status", 1);
            }
        }
        return refusal("没有这个预支付单");
    }

    /** Newest first; a user's tab "1" holds the paid orders waiting for a master, "2" the rest. */
    private JSONObject list(Map<String, String> p, boolean master) throws JSONException {
        String id = master ? p.get("masterID") : p.get("userID");
        if (signedIn(id, p.get("wxToken"), master) == null) return refusal("账号或wxToken不对");
        String asked = p.get("orderState");
        List<JSONObject> found = new ArrayList<>();
        for (int i = orders.size() - 1; i >= 0; i--) {
            JSONObject o = orders.get(i);
            String state = o.getString("orderstate");
            boolean inTab = asked.equals("1") || master ? state.equals(asked) : !state.equals("1");
            if (order(o, master ? "masterid" : "userid").equals(id) && inTab) found.add(o);
        }
        int count = Integer.parseInt(p.getOrDefault("startCount", "10"));
        int from = (Integer.parseInt(p.getOrDefault("startPage", "1")) - 1) * count;
        JSONArray rows = new JSONArray();
        for (int i = from; i < found.size() && i < from + count; i++) rows.put(row(found.get(i)));
        return new JSONObject().put("status", 1).put("orderList", rows);
    }

    /** The built-in master's paid orders, for ShareListActivity. */
    private JSONObject masterOrders(Map<String, String> p) throws JSONException {
        String id = p.get("masterID");
        if (signedIn(id, p.get("wxToken"), true) == null) return refusal("账号或wxToken不对");
        JSONArray rows = new JSONArray();
        for (int i = orders.size() - 1; i >= 0; i--) {
            JSONObject o = orders.get(i);
            if (order(o, "masterid").equals(id) && !o.getString("orderstate").equals("0")) rows.put(row(o));
        }
        return new JSONObject().put("code", 200).put("message", "ok").put("data", new JSONObject().put("orderList", rows));
    }

    private JSONObject row(JSONObject o) throws JSONException {
        return new JSONObject().put("orderid", o.getString("orderid")).put("ordertype", order(o, "ordertype"))
                .put("orderTypeName", typeName(order(o, "ordertype"))).put("orderstate", o.getString("orderstate"))
                .put("ordertime", o.getString("ordertime")).put("masterftcontent", o.getString("masterftcontent"))
                .put("userid", order(o, "userid")).put("remark", order(o, "remark"));
    }

    /** One entry per person of the order, each carrying the order's own fields. */
    private JSONObject details(Map<String, String> p, boolean master) throws JSONException {
        String id = master ? p.get("masterID") : p.get("userID");
        if (signedIn(id, p.get("wxToken"), master) == null) return refusal("账号或wxToken不对");
        JSONObject o = find(p.get("orderID"));
        if (o == null || !order(o, master ? "masterid" : "userid").equals(id)) return refusal("没有这个订单");
        JSONArray buss = new JSONArray();
        String small = order(o, "smallclass"), big = order(o, "bigclass");
        for (String[] r : prices) {
            if (r[0].equals("item") && (small.isEmpty() ? r[2].equals(big) : ("," + small + ",").contains("," + r[1] + ","))) {
                buss.put(item(r));
            }
        }
        JSONArray persons = o.getJSONArray("orderDetails");
        JSONArray entries = new JSONArray();
        for (int i = 0; i < persons.length(); i++) {
            JSONObject person = persons.getJSONObject(i);
            entries.put(new JSONObject().put("orderid", o.getString("orderid")).put("orderType", order(o, "ordertype"))
                    .put("orderState", o.getString("orderstate")).put("fortuneteller", person.optString("fortuneteller"))
                    .put("sex", person.optString("sex")).put("solarcalendar", chineseDate(person.optString("solarcalendar")))
                    .put("remark", order(o, "remark")).put("masterFTcontent", o.getString("masterftcontent"))
                    .put("divinationdata", order(o, "divinationdata")).put("creationtime", o.getString("ordertime"))
                    .put("bussList", buss));
        }
        return new JSONObject().put("status", 1).put("orderDetails", entries);
    }

    /** The master's text (URL-encoded, as the app sends it) goes on the order, out of pending. */
    private JSONObject comment(Map<String, String> p) throws JSONException {
        String id = p.get("masterID");
        if (signedIn(id, p.get("wxToken"), true) == null) return refusal("账号或wxToken不对");
        JSONObject o = find(p.get("orderID"));
        String text = p.getOrDefault("masterCommentContent", "");
        if (o == null || !order(o, "masterid").equals(id) || text.isEmpty()) return refusal("不能批注这个订单");
        o.put("masterftcontent", text);
        if (o.getString("orderstate").equals("1")) o.put("orderstate", "2");
        return new JSONObject().put("status", 1);
    }

    /** "1990-05-12 08:30" (as the screens post it) becomes "1990年05月12日08时30分"; a date alone stays a date. */
    private static String chineseDate(String posted) {
        Matcher m = DASH_DATE.matcher(posted);
        if (!m.matches()) return posted;
        String day = String.format("%04d年%02d月%02d日", Integer.parseInt(m.group(1)), Integer.parseInt(m.group(2)), Integer.parseInt(m.group(3)));
        return m.group(4) == null ? day : day + String.format("%02d时%02d分", Integer.parseInt(m.group(4)), Integer.parseInt(m.group(5)));
    }

    private String[] signedIn(String id, String token, boolean master) {
        String[] a = byId(id);
        return a != null && a[2].equals(token) && (!master || a[4].equals("1")) ? a : null;
    }

    private String[] byId(String id) {
        for (String[] a : accounts) if (a[1].equals(id)) return a;
        return null;
    }

    private JSONObject find(String orderId) throws JSONException {
        for (JSONObject o : orders) if (o.getString("orderid").equals(orderId)) return o;
        return null;
    }

    private static String order(JSONObject o, String field) throws JSONException {
        return o.getJSONObject("order").optString(field);
    }

    private String typeName(String typeID) {
        for (String[] r : prices) if (r[0].equals("type") && r[1].equals(typeID)) return r[2];
        return "";
    }

    private static JSONObject refusal(String message) {
        try {
            return new JSONObject().put("status", 0).put("code", 403).put("message", message);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Map<String, String> params(HttpExchange ex) throws IOException {
        Map<String, String> p = new HashMap<>();
        String query = ex.getRequestURI().getRawQuery();
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String pair : ((query == null ? "" : query) + "&" + body).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) p.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        return p;
    }

    private static void page(HttpExchange ex, String title, String body) throws IOException {
        String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + esc(title) + "</title></head><body><h3>"
                + esc(title) + "</h3>" + body + "</body></html>";
        send(ex, 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static byte[] avatar(int rgb) throws IOException {
        BufferedImage img = new BufferedImage(48, 48, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 48; x++) for (int y = 0; y < 48; y++) img.setRGB(x, y, rgb);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}
