// Part of the shop server replacement (a stand-in for the shop's server, see ShopServer): not the real server.
package shopserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;

import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

/** The server's in-memory state: the catalogue from /shop-data.json plus everything users make. */
class Store {
    static final SecureRandom RANDOM = new SecureRandom();

    final JSONObject data;
    final String imageHost;
    final List<JSONObject> users = new ArrayList<>();
    final Map<String, String> sessions = new HashMap<>();      // token -> user id
    final Map<String, JSONObject> sms = new HashMap<>();       // phone -> {code, time, verified}
    final List<JSONObject> cartItems = new ArrayList<>();
    final List<JSONObject> orders = new ArrayList<>();
    final List<JSONObject> receivers = new ArrayList<>();
    final List<JSONObject> invoices = new ArrayList<>();
    final List<JSONObject> favorites = new ArrayList<>();
    final List<JSONObject> points = new ArrayList<>();
    final List<JSONObject> messages = new ArrayList<>();
    final List<JSONObject> feedback = new ArrayList<>();
    final List<JSONObject> articleComments = new ArrayList<>();
    final List<JSONObject> productComments = new ArrayList<>();
    private long nextId = 1000;

    Store() {
        try (InputStream in = ShopServer.class.getResourceAsStream("/shop-data.json")) {
            if (in == null) {
                throw new IllegalStateException("/shop-data.json is not on the class path");
            }
            data = JSON.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8), Feature.OrderedField);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        imageHost = data.getString("imageHost");
    }

    /** A list of the catalogue (categories, products, articles, ...). */
    List<JSONObject> list(String key) {
        JSONArray array = data.getJSONArray(key);
        List<JSONObject> out = new ArrayList<>();
        if (array != null) {
            for (int i = 0; i < array.size(); i++) {
                out.add(array.getJSONObject(i));
            }
        }
        return out;
    }

    String newId() {
        return String.valueOf(++nextId);
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    static String randomDigits(int n) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            sb.append(RANDOM.nextInt(10));
        }
        return sb.toString();
    }

    static String randomHex(int bytes) {
        byte[] b = new byte[bytes];
        RANDOM.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) {
            sb.append(String.format("%02x", x));
        }
        return sb.toString();
    }

    /** Base64 text decoded as UTF-8, or null when it is not Base64. */
    static String unbase64(String text) {
        try {
            return new String(Base64.getDecoder().decode(text.trim()), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    /** An image path of the data as the absolute URL the app loads. */
    String img(String path) {
        if (path == null || path.isEmpty() || path.startsWith("http")) {
            return path;
        }
        return imageHost + path;
    }

    static <T> T find(List<T> items, Predicate<T> test) {
        for (T item : items) {
            if (test.test(item)) {
                return item;
            }
        }
        return null;
    }

    static <T> List<T> filter(List<T> items, Predicate<T> test) {
        List<T> out = new ArrayList<>();
        for (T item : items) {
            if (test.test(item)) {
                out.add(item);
            }
        }
        return out;
    }

    /** A page {total, pageNo, pageSize, rows} of a list. */
    static JSONObject page(List<?> all, int pageNo, int pageSize) {
        pageNo = Math.max(1, pageNo);
        pageSize = pageSize <= 0 ? 10 : pageSize;
        int from = Math.min(all.size(), (pageNo - 1) * pageSize);
        int to = Math.min(all.size(), from + pageSize);
        JSONObject page = new JSONObject(true);
        page.put("total", String.valueOf(all.size()));
        page.put("pageNo", String.valueOf(pageNo));
        page.put("pageSize", String.valueOf(pageSize));
        page.put("rows", new ArrayList<>(all.subList(from, to)));
        return page;
    }

    static BigDecimal money(String text) {
        try {
            return new BigDecimal(text).setScale(2, RoundingMode.HALF_UP);
        } catch (RuntimeException e) {
            return BigDecimal.ZERO.setScale(2);
        }
    }

    // ---- users and sessions

    JSONObject userById(String id) {
        return find(users, u -> u.getString("id").equals(id));
    }

    JSONObject userByName(String name) {
        return find(users, u -> name.equals(u.getString("username")) || name.equals(u.getString("phone")));
    }

    /** The logged-in user of a request: its token (or Base64 of it) names a session of that userId. */
    JSONObject user(ShopServer.Req req) {
        String token = req.get("token");
        String id = sessions.get(token);
        if (id == null && !token.isEmpty()) {
            String decoded = unbase64(token);
            id = decoded == null ? null : sessions.get(decoded);
        }
        if (id == null) {
            throw new ShopServer.Fail("请先登录");
        }
        JSONObject user = userById(id);
        String userId = req.get("userId");
        if (user == null || !userId.isEmpty() && !userId.equals(id) && !userId.equals(user.getString("username"))) {
            throw new ShopServer.Fail("登录已失效，请重新登录");
        }
        return user;
    }

    String smsCode(String phone) {
        synchronized (this) {
            JSONObject sent = sms.get(phone);
            return sent == null ? null : sent.getString("code");
        }
    }

    // ---- messages and points made by the shop's own events

    void message(String userId, String msgType, String title, String content) {
        JSONObject msg = new JSONObject(true);
        msg.put("id", newId());
        msg.put("userId", userId);
        msg.put("msgType", msgType);
        msg.put("title", title);
        msg.put("content", content);
        msg.put("isRead", false);
        msg.put("createDate", now());
        messages.add(msg);
    }

    void point(String userId, String type, int amount, String memo) {
        JSONObject p = new JSONObject(true);
        p.put("id", newId());
        p.put("userId", userId);
        p.put("type", type);
        p.put("point", amount);
        p.put("memo", memo);
        p.put("createDate", now());
        points.add(p);
        JSONObject user = userById(userId);
        if (user != null) {
            int total = user.getIntValue("point") + ("consume".equals(type) ? -amount : amount);
            user.put("point", total);
        }
    }

    // ---- catalogue

    JSONObject product(String id) {
        return find(list("products"), p -> p.getString("id").equals(id));
    }

    JSONObject spec(JSONObject product, String specId) {
        List<JSONObject> specs = specs(product);
        JSONObject spec = find(specs, s -> s.getString("id").equals(specId));
        return spec != null || !specId.isEmpty() ? spec : specs.get(0);
    }

    List<JSONObject> specs(JSONObject product) {
        List<JSONObject> out = new ArrayList<>();
        JSONArray array = product.getJSONArray("specifications");
        for (int i = 0; i < array.size(); i++) {
            out.add(array.getJSONObject(i));
        }
        return out;
    }

    /** The lowest spec price of a product. */
    String price(JSONObject product) {
        BigDecimal min = null;
        for (JSONObject s : specs(product)) {
            BigDecimal p = money(s.getString("price"));
            min = min == null || p.compareTo(min) < 0 ? p : min;
        }
        return min.toPlainString();
    }

    boolean outOfStock(JSONObject product) {
        for (JSONObject s : specs(product)) {
            if (s.getIntValue("stock") > 0) {
                return false;
            }
        }
        return true;
    }

    // ---- orders

    JSONObject order(String sn) {
        return find(orders, o -> o.getString("sn").equals(sn) || o.getString("id").equals(sn));
    }

    /** Payment notice: marks an unpaid order paid and confirmed; true when it is paid. */
    boolean pay(String sn) {
        synchronized (this) {
            JSONObject order = order(sn);
            if (order != null && order.getIntValue("paymentStatus") == 2) {
                return true;    // a repeated notice
            }
            if (order == null || order.getIntValue("paymentStatus") != 0 || order.getIntValue("orderStatus") > 1) {
                return false;
            }
            order.put("paymentStatus", 2);
            order.put("orderStatus", 1);
            order.put("paymentDate", now());
            message(order.getString("userId"), "1", "订单已支付", "您的订单 " + sn + " 已支付成功，我们将尽快发货。");
            return true;
        }
    }

    /** The shop ships a paid (or offline, confirmed) order. */
    boolean ship(String sn) {
        synchronized (this) {
            JSONObject order = order(sn);
            if (order == null || order.getIntValue("orderStatus") != 1 || order.getIntValue("shippingStatus") != 0) {
                return false;
            }
            order.put("shippingStatus", 2);
            JSONObject step = new JSONObject(true);
            step.put("time", now());
            step.put("context", "商品已发货，快递单号 " + randomDigits(12));
            order.getJSONArray("logistics").add(0, step);
            message(order.getString("userId"), "2", "订单已发货", "您的订单 " + sn + " 已发货。");
            return true;
        }
    }
}
