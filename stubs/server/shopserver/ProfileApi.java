// Part of the shop server replacement (a stand-in for the shop's server, see ShopServer): not the real server.
package shopserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import static shopserver.ShopServer.ok;

/**
 * Profile: counters, addresses, invoices, points, trade statistics, messages, feedback, app update,
 * RongCloud token.
 */
class ProfileApi {
    /** Message types: 0 system, 1 order, 2 logistics, 3 customer service, 4 other. */
    static final String[] MSG_TYPES = {"系统消息", "订单消息", "物流消息", "客服消息", "其他消息"};

    static void register(ShopServer server) {
        Store s = server.store;
        server.route("/api/app_update/checked", req -> appUpdate(s, req));
        server.route(s.data.getJSONObject("appVersion").getString("downloadUrl"), req -> apk(s));
        server.route("/api/shop_index/cart_msg_count", req -> cartMsgCount(s, req));
        server.route("/api/member/data_count", req -> dataCount(s, req));
        server.route("/api/reciever/list", req -> receiverList(s, req));
        server.route("/api/reciever/save", req -> receiverSave(s, req));
        server.route("/api/reciever/delete", req -> receiverDelete(s, req));
        server.route("/api/invoice/list", req -> ok(invoices(s, s.user(req))));
        server.route("/api/invoice/save", req -> invoiceSave(s, req));
        server.route("/api/invoice/delete", req -> invoiceDelete(s, req));
        server.route("/api/member/point/obtain", req -> pointList(s, req, "obtain"));
        server.route("/api/member/point/consume", req -> pointList(s, req, "consume"));
        server.route("/api/member/trade_count", req -> tradeCount(s, req));
        server.route("/api/member/feedback", req -> feedback(s, req));
        server.route("/api/member/msg/list", req -> messageList(s, req));
        server.route("/api/member/msg/get_unread_count", req -> unreadCount(s, req));
        server.route("/api/member/msg/read_msg", req -> readMessages(s, req));
        server.route("/api/member/msg/delete", req -> deleteMessages(s, req));
        server.route("/api/member/msg/gen_rong_token", req -> rongToken(s, req));
    }

    /** Version parts compared as numbers: 1.10 > 1.9. */
    static int compareVersions(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length ? parse(x[i]) : 0, q = i < y.length ? parse(y[i]) : 0;
            if (p != q) {
                return Integer.compare(p, q);
            }
        }
        return 0;
    }

    private static int parse(String text) {
        try {
            return Integer.parseInt(text.replaceAll("\\D", ""));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** The latest version; newVersion = the client already runs it (or a later one). */
    static Object appUpdate(Store s, ShopServer.Req req) {
        JSONObject latest = s.data.getJSONObject("appVersion");
        if (latest == null) {
            throw new ShopServer.Fail("暂无可用版本");
        }
        JSONObject data = new JSONObject(true);
        for (String key : new String[]{"appName", "appVersion", "fileSize", "downloadUrl", "qRcodeURL"}) {
            data.put(key, latest.getString(key));
        }
        String client = req.get("appVersion");
        boolean current = compareVersions(client, latest.getString("appVersion")) >= 0;
        data.put("newVersion", current);
        data.put("isNewVersion", current);
        return ok(data);
    }

    /** The installer the download URL names (any host): a stand-in package, a zip naming the app and its version. */
    static ShopServer.Raw apk(Store s) {
        JSONObject latest = s.data.getJSONObject("appVersion");
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry("stand-in.txt"));
            zip.write((latest.getString("appName") + " " + latest.getString("appVersion")).getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return new ShopServer.Raw("application/vnd.android.package-archive", bytes.toByteArray());
    }

    static int cartCount(Store s, String userId) {
        int count = 0;
        for (JSONObject line : Store.filter(s.cartItems, c -> userId.equals(c.getString("userId")) && !c.getBooleanValue("buyNow"))) {
            count += line.getIntValue("quantity");
        }
        return count;
    }

    static List<JSONObject> messages(Store s, String userId) {
        return Store.filter(s.messages, m -> userId.equals(m.getString("userId")));
    }

    static int unread(Store s, String userId) {
        return Store.filter(messages(s, userId), m -> !m.getBooleanValue("isRead")).size();
    }

    static Object cartMsgCount(Store s, ShopServer.Req req) {
        String uid = s.user(req).getString("id");
        JSONObject data = new JSONObject(true);
        data.put("cartCount", cartCount(s, uid));
        data.put("msgCount", unread(s, uid));
        return ok(data);
    }

    static Object dataCount(Store s, ShopServer.Req req) {
        JSONObject user = s.user(req);
        String uid = user.getString("id");
        List<JSONObject> orders = Store.filter(s.orders, o -> uid.equals(o.getString("userId")));
        Map<String, Integer> counts = new LinkedHashMap<>();
        counts.put("交易", orders.size());
        counts.put("收藏", Store.filter(s.favorites, f -> uid.equals(f.getString("userId"))).size());
        counts.put("消息", unread(s, uid));
        counts.put("积分", user.getIntValue("point"));
        counts.put("待确认", Store.filter(orders, o -> o.getIntValue("orderStatus") == 0).size());
        counts.put("待发货", Store.filter(orders, o -> o.getIntValue("orderStatus") == 1 && o.getIntValue("shippingStatus") == 0).size());
        counts.put("待完成", Store.filter(orders, o -> o.getIntValue("orderStatus") == 1
                && Arrays.asList(1, 2, 5).contains(o.getIntValue("shippingStatus"))).size());
        counts.put("待评价", Store.filter(orders, o -> o.getIntValue("orderStatus") == 2 && OrderApi.hasUncommented(o)).size());
        List<JSONObject> out = new ArrayList<>();
        for (Map.Entry<String, Integer> e : counts.entrySet()) {
            JSONObject row = new JSONObject(true);
            row.put("key", e.getKey());
            row.put("count", String.valueOf(e.getValue()));
            out.add(row);
        }
        return ok(out);
    }

    // ---- addresses

    static List<JSONObject> receivers(Store s, String userId) {
        List<JSONObject> list = Store.filter(s.receivers, r -> userId.equals(r.getString("userId")));
        list.sort((a, b) -> a.getBooleanValue("isDefault") != b.getBooleanValue("isDefault")
                ? (a.getBooleanValue("isDefault") ? -1 : 1) : b.getString("createDate").compareTo(a.getString("createDate")));
        return list;
    }

    static Object receiverList(Store s, ShopServer.Req req) {
        String uid = s.user(req).getString("id");
        return ok(Store.page(receivers(s, uid), req.num("pageNo", 1), req.num("pageSize", 10)));
    }

    static Object receiverSave(Store s, ShopServer.Req req) {
        JSONObject user = s.user(req);
        String uid = user.getString("id");
        String member = req.get("member");
        if (!member.isEmpty() && !member.equals(uid) && !member.equals(user.getString("username"))) {
            throw new ShopServer.Fail("无权修改该地址");
        }
        String id = req.get("id");
        JSONObject r;
        if (id.isEmpty()) {
            r = new JSONObject(true);
            r.put("id", s.newId());
            r.put("userId", uid);
            r.put("createDate", Store.now());
        } else {
            r = Store.find(s.receivers, x -> id.equals(x.getString("id")) && uid.equals(x.getString("userId")));
            if (r == null) {
                throw new ShopServer.Fail("地址不存在");
            }
        }
        r.put("consignee", req.need("consignee", "请填写收货人"));
        r.put("phone", req.need("phone", "请填写手机号"));
        r.put("areaName", req.need("areaName", "请选择所在地区"));
        r.put("area", req.get("area"));
        r.put("address", req.need("address", "请填写详细地址"));
        r.put("zipCode", req.get("zipCode"));
        boolean first = receivers(s, uid).isEmpty();
        boolean dflt = first || "1".equals(req.get("isDefault")) || "true".equals(req.get("isDefault"));
        if (dflt) {
            for (JSONObject other : receivers(s, uid)) {
                other.put("isDefault", false);
            }
        }
        r.put("isDefault", dflt);
        if (id.isEmpty()) {
            s.receivers.add(r);
        }
        return ok(r.getString("id"));
    }

    static Object receiverDelete(Store s, ShopServer.Req req) {
        String uid = s.user(req).getString("id");
        String id = req.need("id", "缺少地址id");
        JSONObject r = Store.find(s.receivers, x -> id.equals(x.getString("id")) && uid.equals(x.getString("userId")));
        if (r == null) {
            throw new ShopServer.Fail("地址不存在");
        }
        s.receivers.remove(r);
        List<JSONObject> rest = receivers(s, uid);
        if (r.getBooleanValue("isDefault") && !rest.isEmpty()) {
            rest.get(0).put("isDefault", true);
        }
        return ok(null);
    }

    // ---- invoices

    static List<JSONObject> invoices(Store s, JSONObject user) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject i : Store.filter(s.invoices, i -> user.getString("id").equals(i.getString("userId")))) {
            out.add(invoiceView(i));
        }
        return out;
    }

    static JSONObject invoiceView(JSONObject i) {
        JSONObject v = new JSONObject(true);
        v.put("id", i.getString("id"));
        v.put("invoiceTitle", i.getString("invoiceTitle"));
        v.put("isDefault", i.getBooleanValue("isDefault"));
        return v;
    }

    static Object invoiceSave(Store s, ShopServer.Req req) {
        JSONObject user = s.user(req);
        String uid = user.getString("id");
        String title = req.get("title").isEmpty() ? req.get("invoiceTitle") : req.get("title");
        if (title.isEmpty()) {
            throw new ShopServer.Fail("请填写发票抬头");
        }
        String id = req.get("id");
        JSONObject inv;
        if (id.isEmpty()) {
            inv = new JSONObject(true);
            inv.put("id", s.newId());
            inv.put("userId", uid);
            s.invoices.add(inv);
        } else {
            inv = Store.find(s.invoices, i -> id.equals(i.getString("id")) && uid.equals(i.getString("userId")));
            if (inv == null) {
                throw new ShopServer.Fail("发票不存在");
            }
        }
        inv.put("invoiceTitle", title);
        boolean dflt = "true".equals(req.get("isDefault")) || "1".equals(req.get("isDefault"));
        if (dflt) {
            for (JSONObject other : Store.filter(s.invoices, i -> uid.equals(i.getString("userId")))) {
                other.put("isDefault", false);
            }
        }
        inv.put("isDefault", dflt);
        return ok(invoiceView(inv));
    }

    static Object invoiceDelete(Store s, ShopServer.Req req) {
        String uid = s.user(req).getString("id");
        String id = req.need("id", "缺少发票id");
        if (!s.invoices.removeIf(i -> id.equals(i.getString("id")) && uid.equals(i.getString("userId")))) {
            throw new ShopServer.Fail("发票不存在");
        }
        return ok(null);
    }

    // ---- points, trade statistics

    static Object pointList(Store s, ShopServer.Req req, String type) {
        JSONObject user = s.user(req);
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject p : Store.filter(s.points, p -> user.getString("id").equals(p.getString("userId")) && type.equals(p.getString("type")))) {
            JSONObject row = new JSONObject(true);
            row.put("id", p.getString("id"));
            row.put("amount", String.valueOf(p.getIntValue("point")));
            row.put("memo", p.getString("memo"));
            row.put("orderSn", p.getString("orderSn") == null ? "" : p.getString("orderSn"));
            row.put("username", user.getString("username"));
            row.put("createDate", p.getString("createDate"));
            row.put("createData", p.getString("createDate"));
            row.put("consumeDate", p.getString("createDate"));
            JSONObject order = p.getString("orderSn") == null ? null : s.order(p.getString("orderSn"));
            if (order != null) {
                row.put("orderName", OrderApi.row(order).getString("name"));
                row.put("orderProductCount", order.getString("quantity"));
                row.put("orderCreateDate", order.getString("createDate"));
            }
            rows.add(0, row);
        }
        JSONObject data = new JSONObject(true);
        data.put("totalPoint", user.getIntValue("point"));
        data.put("page", Store.page(rows, req.num("pageNo", 1), req.num("pageSize", 10)));
        return ok(data);
    }

    static Object tradeCount(Store s, ShopServer.Req req) {
        String uid = s.user(req).getString("id");
        BigDecimal total = BigDecimal.ZERO, paid = BigDecimal.ZERO;
        Map<String, Integer> byCategory = new LinkedHashMap<>();
        for (JSONObject o : Store.filter(s.orders, o -> uid.equals(o.getString("userId")) && o.getIntValue("orderStatus") <= 2)) {
            BigDecimal amount = Store.money(o.getString("amount"));
            total = total.add(amount);
            if (o.getIntValue("paymentStatus") == 1 || o.getIntValue("paymentStatus") == 2) {
                paid = paid.add(amount);
            }
            for (Object item : o.getJSONArray("items")) {
                JSONObject p = s.product(((JSONObject) item).getString("product"));
                byCategory.merge(p.getString("category"), ((JSONObject) item).getIntValue("quantity"), Integer::sum);
            }
        }
        JSONObject ordersData = new JSONObject(true);
        ordersData.put("交易总额", total.setScale(2).toPlainString());
        ordersData.put("已付款", paid.setScale(2).toPlainString());
        ordersData.put("未付款", total.subtract(paid).setScale(2).toPlainString());
        List<JSONObject> categories = new ArrayList<>();
        for (JSONObject c : s.list("categories")) {
            if (byCategory.containsKey(c.getString("id"))) {
                JSONObject row = new JSONObject(true);
                row.put("id", c.getString("id"));
                row.put("name", c.getString("name"));
                row.put("image", s.img(c.getString("icon")));
                row.put("count", String.valueOf(byCategory.get(c.getString("id"))));
                categories.add(row);
            }
        }
        JSONObject data = new JSONObject(true);
        data.put("ordersData", ordersData);
        data.put("productCategorysData", categories);
        return ok(data);
    }

    static Object feedback(Store s, ShopServer.Req req) {
        JSONObject user = s.user(req);
        JSONObject f = new JSONObject(true);
        f.put("id", s.newId());
        f.put("userId", user.getString("id"));
        f.put("content", req.need("content", "请填写意见内容"));
        f.put("createDate", Store.now());
        s.feedback.add(f);
        ShopServer.log("feedback from " + user.getString("username") + ": " + f.getString("content"));
        return ok(null);
    }

    // ---- messages

    static JSONObject messageView(JSONObject m) {
        JSONObject v = new JSONObject(true);
        for (String key : new String[]{"id", "msgType", "title", "content", "createDate"}) {
            v.put(key, m.getString(key));
        }
        v.put("read", m.getBooleanValue("isRead"));
        return v;
    }

    static Object messageList(Store s, ShopServer.Req req) {
        String uid = s.user(req).getString("id");
        String type = req.get("msgType");
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject m : messages(s, uid)) {
            if (type.isEmpty() || type.equals(m.getString("msgType"))) {
                rows.add(0, messageView(m));
            }
        }
        return ok(Store.page(rows, req.num("pageNo", 1), req.num("pageSize", 10)));
    }

    /** {count: all unread, rows: [{msgType, name, count}]} per type. */
    static Object unreadCount(Store s, ShopServer.Req req) {
        String uid = s.user(req).getString("id");
        List<JSONObject> rows = new ArrayList<>();
        for (int t = 0; t < MSG_TYPES.length; t++) {
            String type = String.valueOf(t);
            JSONObject row = new JSONObject(true);
            row.put("msgType", type);
            row.put("name", MSG_TYPES[t]);
            row.put("count", String.valueOf(Store.filter(messages(s, uid), m -> type.equals(m.getString("msgType")) && !m.getBooleanValue("isRead")).size()));
            rows.add(row);
        }
        JSONObject data = new JSONObject(true);
        data.put("count", String.valueOf(unread(s, uid)));
        data.put("rows", rows);
        return ok(data);
    }

    static Object readMessages(Store s, ShopServer.Req req) {
        String uid = s.user(req).getString("id");
        String type = req.get("msgType");
        for (JSONObject m : messages(s, uid)) {
            if (type.isEmpty() || type.equals(m.getString("msgType"))) {
                m.put("isRead", true);
            }
        }
        return ok(null);
    }

    /** ids: comma-separated or a JSON array text. */
    static Object deleteMessages(Store s, ShopServer.Req req) {
        String uid = s.user(req).getString("id");
        String ids = req.need("ids", "请选择消息");
        List<String> list = new ArrayList<>();
        if (ids.startsWith("[")) {
            for (Object id : JSON.parseArray(ids)) {
                list.add(String.valueOf(id));
            }
        } else {
            for (String id : ids.split(",")) {
                list.add(id.trim());
            }
        }
        int removed = 0;
        for (String id : list) {
            removed += s.messages.removeIf(m -> id.equals(m.getString("id")) && uid.equals(m.getString("userId"))) ? 1 : 0;
        }
        if (removed == 0) {
            throw new ShopServer.Fail("消息不存在");
        }
        return ok(null);
    }

    /** A RongCloud token for the user (kept per user), as the IM stand-in expects it. */
    static Object rongToken(Store s, ShopServer.Req req) {
        JSONObject user = s.user(req);
        if (user.getString("rongToken") == null) {
            // In this stub the token is made up locally from the user id and random hex and kept
            // on the user, whereas RongCloud issues real tokens through its own server API, so
            // this one works only with an IM stub and not with the RongCloud service.
            user.put("rongToken", "rong-" + user.getString("id") + "-" + Store.randomHex(8));
        }
        JSONObject data = new JSONObject(true);
        data.put("code", "200");
        data.put("userId", user.getString("id"));
        data.put("token", user.getString("rongToken"));
        return ok(data);
    }
}
