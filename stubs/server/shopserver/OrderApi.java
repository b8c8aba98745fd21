// Part of the shop server replacement (a stand-in for the shop's server, see ShopServer): not the real server.
package shopserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import static shopserver.ShopServer.ok;

/**
 * Cart, checkout, orders and payment. Order states: orderStatus 0 pending confirmation, 1 confirmed,
 * 2 completed, 3 cancelled; shippingStatus 0 unshipped, 2 shipped, 3 return applied, 5 received;
 * paymentStatus 0 unpaid, 2 paid, 3 refund applied. Payment is known only from /api/pay/notify.
 */
class OrderApi {
    static final String NOTIFY_URL = "http://mall.example/api/pay/notify";
    private static final byte[] SIGN_KEY = Store.randomHex(16).getBytes(StandardCharsets.UTF_8);

    static void register(ShopServer server) {
        Store s = server.store;
        server.route("/api/cart/detail", req -> cartDetail(s, req));
        server.route("/api/cart/add", req -> cartAdd(s, req));
        server.route("/api/cart/edit", req -> cartEdit(s, req));
        server.route("/api/cart/del/item", req -> cartDelete(s, req));
        server.route("/api/cart/clear", req -> cartClear(s, req));
        server.route("/api/order/buy_with_cart", req -> buyWithCart(s, req));
        server.route("/api/order/buy_now", req -> buyNow(s, req));
        server.route("/api/order/build_temp_contract", req -> tempContract(s, req));
        server.route("/api/order/submit", req -> submit(s, req));
        server.route("/api/order/list", req -> orderList(s, req));
        server.route("/api/order/view", req -> ok(detail(s, ownOrder(s, s.user(req), req.need("sn", "缺少订单号")))));
        server.route("/api/order/logistics", req -> logistics(s, req));
        server.route("/api/order/confirm_received", req -> confirmReceived(s, req));
        server.route("/api/order/pay_later", req -> payLater(s, req));
        server.route("/api/order/checked_re_cond", req -> ok(conditions(ownOrder(s, s.user(req), req.need("orderSn", "缺少订单号")))));
        server.route("/api/order/add_refunds_apply", req -> refund(s, req));
        server.route("/api/order/add_returns_apply", req -> returnGoods(s, req));
        server.route("/api/order/cancel", req -> cancel(s, req));
        server.route("/api/pay/notify", req -> payNotify(s, req));
    }

    // ---- cart

    static List<JSONObject> lines(Store s, String userId) {
        return Store.filter(s.cartItems, c -> userId.equals(c.getString("userId")) && !c.getBooleanValue("buyNow"));
    }

    static JSONObject line(Store s, JSONObject user, String id) {
        JSONObject line = Store.find(s.cartItems, c -> c.getString("id").equals(id) && user.getString("id").equals(c.getString("userId")));
        if (line == null) {
            throw new ShopServer.Fail("购物车中没有该商品");
        }
        return line;
    }

    static JSONObject lineView(Store s, JSONObject line) {
        JSONObject p = s.product(line.getString("productId"));
        JSONObject spec = s.spec(p, line.getString("specificationId"));
        JSONObject v = new JSONObject(true);
        v.put("id", line.getString("id"));
        v.put("productId", p.getString("id"));
        v.put("specificationId", spec.getString("id"));
        v.put("quantity", String.valueOf(line.getIntValue("quantity")));
        v.put("price", Store.money(spec.getString("price")).toPlainString());
        v.put("productImage", s.img(p.getString("image")));
        v.put("productFullName", p.getString("fullName"));
        v.put("specification", spec.getString("value"));
        return v;
    }

    static int quantity(ShopServer.Req req, JSONObject spec) {
        int quantity = req.num("quantity", 0);
        if (quantity <= 0) {
            throw new ShopServer.Fail("数量不正确");
        }
        if (quantity > spec.getIntValue("stock")) {
            throw new ShopServer.Fail("库存不足");
        }
        return quantity;
    }

    static JSONObject specOf(Store s, ShopServer.Req req) {
        JSONObject p = GoodsApi.product(s, req.need("productId", "缺少商品id"));
        JSONObject spec = s.spec(p, req.get("specificationId"));
        if (spec == null) {
            throw new ShopServer.Fail("请选择规格");
        }
        return spec;
    }

    static Object cartDetail(Store s, ShopServer.Req req) {
        JSONObject user = s.user(req);
        List<JSONObject> items = new ArrayList<>();
        for (JSONObject line : lines(s, user.getString("id"))) {
            items.add(lineView(s, line));
        }
        JSONObject data = new JSONObject(true);
        data.put("cartItems", items);
        return ok(data);
    }

    static Object cartAdd(Store s, ShopServer.Req req) {
        JSONObject user = s.user(req);
        JSONObject spec = specOf(s, req);
        int quantity = quantity(req, spec);
        String productId = req.get("productId");
        JSONObject line = Store.find(lines(s, user.getString("id")), c -> spec.getString("id").equals(c.getString("specificationId")));
        if (line == null) {
            line = new JSONObject(true);
            line.put("id", s.newId());
            line.put("userId", user.getString("id"));
            line.put("productId", productId);
            line.put("specificationId", spec.getString("id"));
            line.put("quantity", 0);
            s.cartItems.add(line);
        }
        if (line.getIntValue("quantity") + quantity > spec.getIntValue("stock")) {
            throw new ShopServer.Fail("库存不足");
        }
        line.put("quantity", line.getIntValue("quantity") + quantity);
        return ok(lineView(s, line));
    }

    static Object cartEdit(Store s, ShopServer.Req req) {
        JSONObject user = s.user(req);
        JSONObject line = line(s, user, req.need("cartItemId", "缺少购物车项"));
        JSONObject spec = s.spec(s.product(line.getString("productId")), line.getString("specificationId"));
        line.put("quantity", quantity(req, spec));
        return ok(lineView(s, line));
    }

    static Object cartDelete(Store s, ShopServer.Req req) {
        JSONObject user = s.user(req);
        s.cartItems.remove(line(s, user, req.need("cartItemId", "缺少购物车项")));
        return ok(null);
    }

    static Object cartClear(Store s, ShopServer.Req req) {
        JSONObject user = s.user(req);
        s.cartItems.removeIf(c -> user.getString("id").equals(c.getString("userId")) && !c.getBooleanValue("buyNow"));
        return ok(null);
    }

    // ---- checkout

    /** Cart item ids from a JSON array text ["12","15"] or a comma list. */
    static List<String> ids(String text) {
        List<String> out = new ArrayList<>();
        if (text.startsWith("[")) {
            for (Object id : JSON.parseArray(text)) {
                out.add(String.valueOf(id));
            }
        } else {
            for (String id : text.split(",")) {
                if (!id.trim().isEmpty()) {
                    out.add(id.trim());
                }
            }
        }
        return out;
    }

    static List<JSONObject> chosenLines(Store s, JSONObject user, String cartItemsId) {
        List<JSONObject> chosen = new ArrayList<>();
        for (String id : ids(cartItemsId)) {
            chosen.add(line(s, user, id));
        }
        if (chosen.isEmpty()) {
            throw new ShopServer.Fail("请选择结算商品");
        }
        return chosen;
    }

    static BigDecimal amount(Store s, List<JSONObject> lines) {
        BigDecimal sum = BigDecimal.ZERO.setScale(2);
        for (JSONObject line : lines) {
            JSONObject spec = s.spec(s.product(line.getString("productId")), line.getString("specificationId"));
            sum = sum.add(Store.money(spec.getString("price")).multiply(BigDecimal.valueOf(line.getIntValue("quantity"))));
        }
        return sum;
    }

    static JSONObject orderItem(Store s, JSONObject line) {
        JSONObject v = lineView(s, line);
        JSONObject item = new JSONObject(true);
        item.put("product", v.getString("productId"));
        item.put("specificationId", v.getString("specificationId"));
        item.put("fullName", v.getString("productFullName"));
        item.put("thumbnail", v.getString("productImage"));
        item.put("specification", v.getString("specification"));
        item.put("quantity", v.getString("quantity"));
        item.put("price", v.getString("price"));
        return item;
    }

    static Object settleData(Store s, JSONObject user, List<JSONObject> lines) {
        JSONObject data = new JSONObject(true);
        List<String> ids = new ArrayList<>();
        List<JSONObject> items = new ArrayList<>();
        for (JSONObject line : lines) {
            ids.add(line.getString("id"));
            items.add(orderItem(s, line));
        }
        data.put("cartItems", ids);
        JSONObject order = new JSONObject(true);
        order.put("amount", amount(s, lines).toPlainString());
        order.put("freight", "0.00");
        order.put("tax", "0.00");
        order.put("fee", "0.00");
        order.put("orderItems", items);
        data.put("order", order);
        data.put("receivers", ProfileApi.receivers(s, user.getString("id")));
        data.put("paymentMethods", s.list("paymentMethods"));
        data.put("shippingMethods", s.list("shippingMethods"));
        data.put("paymentPlugins", s.list("paymentPlugins"));
        return ok(data);
    }

    static Object buyWithCart(Store s, ShopServer.Req req) {
        JSONObject user = s.user(req);
        return settleData(s, user, chosenLines(s, user, req.need("cartItemsId", "请选择结算商品")));
    }

    /** Buy now makes a one-off cart line (not shown in the cart) that submit then consumes. */
    static Object buyNow(Store s, ShopServer.Req req) {
        JSONObject user = s.user(req);
        JSONObject spec = specOf(s, req);
        JSONObject line = new JSONObject(true);
        line.put("id", s.newId());
        line.put("userId", user.getString("id"));
        line.put("productId", req.get("productId"));
        line.put("specificationId", spec.getString("id"));
        line.put("quantity", quantity(req, spec));
        line.put("buyNow", true);
        s.cartItems.removeIf(c -> user.getString("id").equals(c.getString("userId")) && c.getBooleanValue("buyNow"));
        s.cartItems.add(line);
        return settleData(s, user, Arrays.asList(line));
    }

    static Object tempContract(Store s, ShopServer.Req req) {
        JSONObject user = s.user(req);
        List<JSONObject> lines = chosenLines(s, user, req.need("cartItemsId", "请选择结算商品"));
        JSONObject data = new JSONObject(true);
        data.put("orderAmount", amount(s, lines).toPlainString());
        data.put("url", "http://shop.example/static/resources/order/temp_contract.html?orderAmount="
                + amount(s, lines).toPlainString() + "&cartItemsId=" + String.join(",", ids(req.get("cartItemsId"))));
        return ok(data);
    }

    static Object submit(Store s, ShopServer.Req req) {
        JSONObject user = s.user(req);
        String uid = user.getString("id");
        List<JSONObject> lines = chosenLines(s, user, req.need("cartItemsId", "请选择结算商品"));
        String receiverId = req.need("receiverId", "请选择收货地址");
        JSONObject receiver = Store.find(s.receivers, r -> receiverId.equals(r.getString("id")) && uid.equals(r.getString("userId")));
        if (receiver == null) {
            throw new ShopServer.Fail("收货地址不存在");
        }
        String methodId = req.need("paymentMethodId", "请选择支付方式");
        JSONObject method = Store.find(s.list("paymentMethods"), m -> methodId.equals(m.getString("id")));
        if (method == null) {
            throw new ShopServer.Fail("支付方式不存在");
        }
        String shippingId = req.get("shippingMethodId");
        JSONObject shipping = Store.find(s.list("shippingMethods"), m -> m.getString("id").equals(shippingId));
        if (shipping == null) {
            shipping = s.list("shippingMethods").get(0);
        }
        boolean online = "online".equals(method.getString("method"));
        if (online && Store.find(s.list("paymentPlugins"), p -> p.getString("id").equals(req.get("paymentPluginId"))) == null) {
            throw new ShopServer.Fail("请选择支付插件");
        }
        BigDecimal amount = amount(s, lines).add(Store.money(shipping.getString("freight")));
        String minQuota = method.getString("minQuota");
        if (minQuota != null && amount.compareTo(Store.money(minQuota)) < 0) {
            throw new ShopServer.Fail(method.getString("name") + "需订单金额满" + minQuota + "元");
        }
        for (JSONObject line : lines) {
            JSONObject spec = s.spec(s.product(line.getString("productId")), line.getString("specificationId"));
            if (line.getIntValue("quantity") > spec.getIntValue("stock")) {
                throw new ShopServer.Fail("库存不足：" + s.product(line.getString("productId")).getString("name"));
            }
        }
        JSONObject order = new JSONObject(true);
        order.put("id", s.newId());
        order.put("sn", new java.text.SimpleDateFormat("yyyyMMdd").format(new java.util.Date()) + order.getString("id"));
        order.put("userId", uid);
        order.put("createDate", Store.now());
        JSONArray items = new JSONArray();
        int count = 0;
        for (JSONObject line : lines) {
            items.add(orderItem(s, line));
            count += line.getIntValue("quantity");
            JSONObject spec = s.spec(s.product(line.getString("productId")), line.getString("specificationId"));
            spec.put("stock", spec.getIntValue("stock") - line.getIntValue("quantity"));
            JSONObject p = s.product(line.getString("productId"));
            p.put("sales", p.getIntValue("sales") + line.getIntValue("quantity"));
        }
        s.cartItems.removeAll(lines);
        order.put("items", items);
        order.put("quantity", count);
        order.put("amount", amount.toPlainString());
        order.put("freight", Store.money(shipping.getString("freight")).toPlainString());
        order.put("fee", "0.00");
        order.put("tax", "0.00");
        order.put("orderStatus", 0);
        order.put("shippingStatus", 0);
        order.put("paymentStatus", 0);
        order.put("paymentMethodId", methodId);
        order.put("paymentMethodName", method.getString("name"));
        order.put("online", online);
        order.put("shippingMethodName", shipping.getString("name"));
        order.put("receiver", receiver.clone());
        boolean invoice = "true".equals(req.get("isInvoice")) && !req.get("invoiceTitle").isEmpty();
        order.put("invoiceTitle", invoice ? req.get("invoiceTitle") : "");
        order.put("logistics", new JSONArray());
        s.orders.add(order);
        s.message(uid, "1", "订单已提交", "您的订单 " + order.getString("sn") + " 已提交，金额 ￥" + order.getString("amount") + "。");
        return ok(online ? payData(order) : snOnly(order));
    }

    static JSONObject snOnly(JSONObject order) {
        JSONObject data = new JSONObject(true);
        data.put("sn", order.getString("sn"));
        return data;
    }

    /** Pay data in the Alipay mobile.securitypay style: orderInfo plus its sign. */
    static JSONObject payData(JSONObject order) {
        JSONArray items = order.getJSONArray("items");
        String subject = items.getJSONObject(0).getString("fullName") + (items.size() > 1 ? " 等" + items.size() + "件" : "");
        String info = "partner=\"2088000000000000\"&seller_id=\"pay@shop.example\"&out_trade_no=\"" + order.getString("sn")
                + "\"&subject=\"" + subject + "\"&body=\"" + subject + "\"&total_fee=\"" + order.getString("amount")
                + "\"&notify_url=\"" + NOTIFY_URL + "\"&service=\"mobile.securitypay.pay\"&payment_type=\"1\"&_input_charset=\"utf-8\"&it_b_pay=\"30m\"";
        JSONObject data = snOnly(order);
        data.put("orderInfo", info);
        data.put("sign", sign(info));
        return data;
    }

    /**
     * The sign is an HMAC-SHA256 under a key drawn fresh each run (SIGN_KEY), so only this stub
     * can reproduce it; Alipay's mobile.securitypay instead expects orderInfo signed with the
     * merchant's RSA private key, which Alipay checks with the matching public key.
     */
    static String sign(String text) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(SIGN_KEY, "HmacSHA256"));
            String b64 = Base64.getEncoder().encodeToString(mac.doFinal(text.getBytes(StandardCharsets.UTF_8)));
            return URLEncoder.encode(b64, "UTF-8");
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    // ---- orders

    static JSONObject ownOrder(Store s, JSONObject user, String sn) {
        JSONObject order = s.order(sn);
        if (order == null || !user.getString("id").equals(order.getString("userId"))) {
            throw new ShopServer.Fail("订单不存在");
        }
        return order;
    }

    static boolean hasUncommented(JSONObject order) {
        for (Object item : order.getJSONArray("items")) {
            if (!((JSONObject) item).getBooleanValue("commented")) {
                return true;
            }
        }
        return false;
    }

    static JSONObject row(JSONObject o) {
        JSONArray items = o.getJSONArray("items");
        JSONObject first = items.getJSONObject(0);
        JSONObject row = new JSONObject(true);
        row.put("id", o.getString("id"));
        row.put("sn", o.getString("sn"));
        row.put("name", first.getString("fullName") + (items.size() > 1 ? " 等" + items.size() + "件" : ""));
        row.put("fullName", first.getString("fullName"));
        row.put("image", first.getString("thumbnail"));
        row.put("price", o.getString("amount"));
        row.put("sales", o.getString("quantity"));
        row.put("productId", first.getString("product"));
        row.put("createDate", o.getString("createDate"));
        row.put("orderStatus", o.getString("orderStatus"));
        row.put("shippingStatus", o.getString("shippingStatus"));
        row.put("paymentStatus", o.getIntValue("paymentStatus"));
        return row;
    }

    static Object orderList(Store s, ShopServer.Req req) {
        JSONObject user = s.user(req);
        List<JSONObject> rows = new ArrayList<>();
        List<Integer> multi = new ArrayList<>();
        if (!req.get("multiShippingStatus").isEmpty()) {
            for (String v : ids(req.get("multiShippingStatus"))) {
                multi.add(Integer.parseInt(v.trim()));
            }
        }
        for (JSONObject o : s.orders) {
            if (!user.getString("id").equals(o.getString("userId"))
                    || !matches(req, "orderStatus", o) || !matches(req, "shippingStatus", o) || !matches(req, "paymentStatus", o)
                    || !multi.isEmpty() && !multi.contains(o.getIntValue("shippingStatus"))) {
                continue;
            }
            rows.add(0, row(o));
        }
        return ok(Store.page(rows, req.num("pageNo", 1), req.num("pageSize", 10)));
    }

    private static boolean matches(ShopServer.Req req, String key, JSONObject order) {
        return req.get(key).isEmpty() || req.get(key).equals(order.getString(key));
    }

    static JSONObject detail(Store s, JSONObject o) {
        JSONObject d = new JSONObject(true);
        d.put("id", o.getString("id"));
        d.put("sn", o.getString("sn"));
        d.put("createDate", o.getString("createDate"));
        d.put("amount", o.getString("amount"));
        d.put("quantity", o.getString("quantity"));
        d.put("freight", o.getString("freight"));
        d.put("fee", o.getString("fee"));
        d.put("orderStatus", o.getString("orderStatus"));
        d.put("shippingStatus", o.getString("shippingStatus"));
        d.put("paymentStatus", o.getIntValue("paymentStatus"));
        d.put("paymentMethodName", o.getString("paymentMethodName"));
        d.put("shippingMethodName", o.getString("shippingMethodName"));
        d.put("invoiceTitle", o.getString("invoiceTitle"));
        JSONObject r = o.getJSONObject("receiver");
        d.put("consignee", r.getString("consignee"));
        d.put("phone", r.getString("phone"));
        d.put("areaName", r.getString("areaName"));
        d.put("address", r.getString("address"));
        d.put("zipCode", r.getString("zipCode"));
        List<JSONObject> items = new ArrayList<>();
        for (Object item : o.getJSONArray("items")) {
            JSONObject i = (JSONObject) ((JSONObject) item).clone();
            i.remove("commented");
            items.add(i);
        }
        d.put("orderItems", items);
        return d;
    }

    static Object logistics(Store s, ShopServer.Req req) {
        JSONObject user = s.user(req);
        JSONObject o = ownOrder(s, user, req.need("orderId", "缺少订单"));
        JSONObject r = o.getJSONObject("receiver");
        List<JSONObject> out = new ArrayList<>();
        for (Object step : o.getJSONArray("logistics")) {
            JSONObject v = new JSONObject(true);
            v.put("id", o.getString("id"));
            v.put("consignee", r.getString("consignee"));
            v.put("phone", r.getString("phone"));
            v.put("areaName", ((JSONObject) step).getString("time"));     // the row as LogisticAdapter shows it:
            v.put("address", ((JSONObject) step).getString("context"));   // consignee, phone, then time and step
            v.put("zipCode", r.getString("zipCode"));
            v.put("time", ((JSONObject) step).getString("time"));
            v.put("context", ((JSONObject) step).getString("context"));
            out.add(v);
        }
        return ok(out);
    }

    static Object confirmReceived(Store s, ShopServer.Req req) {
        JSONObject o = ownOrder(s, s.user(req), req.need("sn", "缺少订单号"));
        int shipping = o.getIntValue("shippingStatus");
        if (o.getIntValue("orderStatus") != 1 || shipping != 1 && shipping != 2) {
            throw new ShopServer.Fail("订单尚未发货");
        }
        o.put("shippingStatus", 5);
        o.put("orderStatus", 2);
        JSONObject step = new JSONObject(true);
        step.put("time", Store.now());
        step.put("context", "已签收");
        o.getJSONArray("logistics").add(0, step);
        int points = Store.money(o.getString("amount")).intValue();
        if (points > 0) {
            s.point(o.getString("userId"), "obtain", points, "订单 " + o.getString("sn") + " 完成");
            s.points.get(s.points.size() - 1).put("orderSn", o.getString("sn"));
        }
        s.message(o.getString("userId"), "1", "订单已完成", "您的订单 " + o.getString("sn") + " 已确认收货，获得 " + points + " 积分。");
        return ok(null);
    }

    static Object payLater(Store s, ShopServer.Req req) {
        JSONObject o = ownOrder(s, s.user(req), req.need("sn", "缺少订单号"));
        if (o.getIntValue("paymentStatus") != 0 || o.getIntValue("orderStatus") > 1) {
            throw new ShopServer.Fail("该订单无需支付");
        }
        if (!o.getBooleanValue("online")) {
            throw new ShopServer.Fail("线下支付订单请按合同付款");
        }
        return ok(payData(o));
    }

    static JSONObject conditions(JSONObject o) {
        int pay = o.getIntValue("paymentStatus"), ship = o.getIntValue("shippingStatus"), status = o.getIntValue("orderStatus");
        JSONObject d = new JSONObject(true);
        d.put("refunds", status == 1 && pay == 2 && ship == 0);
        d.put("returns", (status == 1 || status == 2) && pay == 2 && (ship == 1 || ship == 2 || ship == 5));
        return d;
    }

    static Object refund(Store s, ShopServer.Req req) {
        JSONObject o = ownOrder(s, s.user(req), req.need("orderSn", "缺少订单号"));
        String reason = req.need("reason", "请填写退款原因");
        if (!conditions(o).getBooleanValue("refunds")) {
            throw new ShopServer.Fail("该订单不能申请退款");
        }
        o.put("paymentStatus", 3);
        o.put("refundReason", reason);
        s.message(o.getString("userId"), "1", "退款申请已提交", "订单 " + o.getString("sn") + " 的退款申请已提交。");
        return ok(null);
    }

    static Object returnGoods(Store s, ShopServer.Req req) {
        JSONObject o = ownOrder(s, s.user(req), req.need("orderSn", "缺少订单号"));
        String reason = req.need("reason", "请填写退货原因");
        if (!conditions(o).getBooleanValue("returns")) {
            throw new ShopServer.Fail("该订单不能申请退货");
        }
        o.put("shippingStatus", 3);
        o.put("returnReason", reason);
        s.message(o.getString("userId"), "1", "退货申请已提交", "订单 " + o.getString("sn") + " 的退货申请已提交。");
        return ok(null);
    }

    static Object cancel(Store s, ShopServer.Req req) {
        JSONObject o = ownOrder(s, s.user(req), req.need("sn", "缺少订单号"));
        if (o.getIntValue("paymentStatus") != 0 || o.getIntValue("orderStatus") > 1) {
            throw new ShopServer.Fail("该订单不能取消");
        }
        o.put("orderStatus", 3);
        for (Object item : o.getJSONArray("items")) {
            JSONObject i = (JSONObject) item;
            JSONObject spec = s.spec(s.product(i.getString("product")), i.getString("specificationId"));
            spec.put("stock", spec.getIntValue("stock") + i.getIntValue("quantity"));
            JSONObject p = s.product(i.getString("product"));
            p.put("sales", p.getIntValue("sales") - i.getIntValue("quantity"));
        }
        s.message(o.getString("userId"), "1", "订单已取消", "您的订单 " + o.getString("sn") + " 已取消。");
        return ok(null);
    }

    /** The payment service's notice (form post); answers "success" as Alipay expects. */
    static Object payNotify(Store s, ShopServer.Req req) {
        String sn = req.get("out_trade_no");
        String status = req.get("trade_status");
        JSONObject o = s.order(sn);
        boolean done = o != null && ("TRADE_SUCCESS".equals(status) || "TRADE_FINISHED".equals(status))
                && (req.get("total_fee").isEmpty() || Store.money(req.get("total_fee")).compareTo(Store.money(o.getString("amount"))) == 0)
                && s.pay(sn);
        return new ShopServer.Raw("text/plain; charset=utf-8", (done ? "success" : "fail").getBytes(StandardCharsets.UTF_8));
    }
}
