// Part of the shop server replacement (a stand-in for the shop's server, see ShopServer): not the real server.
package shopserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import javax.imageio.ImageIO;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/** The static pages the app's WebViews load (computed from the data) and the pictures, each a plain square. */
class Pages {
    static Object serve(Store s, ShopServer.Req req) {
        String path = req.path;
        if (path.startsWith("/images/") || path.matches(".*\\.(png|jpg|jpeg|gif|webp)$")) {
            // In this stub, any path under /images/ or ending in an image extension gets a freshly
            // drawn PNG sent as image/png, whatever the extension, so no stored picture file is
            // ever read.
            return new ShopServer.Raw("image/png", image(path));
        }
        switch (path) {
            case "/static/resources/article/detail.html":
                return article(s, req.get("id"));
            case "/static/resources/product/index.html":
                return product(s, req.get("id"));
            case "/static/resources/order/temp_contract.html":
                return tempContract(s, req.get("orderAmount"), req.get("cartItemsId"));
            case "/static/resources/order/view_contract.html":
                return viewContract(s, req.get("sn"));
            default:
                return null;
        }
    }

    /** A plain 64x64 square of one colour that follows from the path, so that two pictures differ. */
    static byte[] image(String path) {
        BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        Graphics graphics = image.getGraphics();
        graphics.setColor(Color.getHSBColor(((path.hashCode() * 0x9E3779B9) >>> 8) / (float) (1 << 24), 0.6f, 0.85f));
        graphics.fillRect(0, 0, 64, 64);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", png);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return png.toByteArray();
    }

    static String esc(String text) {
        return text == null ? "" : text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    static ShopServer.Raw html(String title, String body) {
        String page = "<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1\">"
                + "<title>" + esc(title) + "</title></head>\n<body>\n" + body + "\n</body></html>\n";
        return new ShopServer.Raw("text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
    }

    static Object article(Store s, String id) {
        JSONObject a = ConsultApi.article(s, id);
        if (a == null) {
            return html("文章不存在", "<p>文章不存在</p>");
        }
        int comments = Store.filter(s.articleComments, c -> id.equals(c.getString("articleId"))).size();
        return html(a.getString("title"), "<h1>" + esc(a.getString("title")) + "</h1>\n"
                + "<p>" + esc(a.getString("author")) + " " + esc(a.getString("createDate")) + "</p>\n"
                + "<img src=\"" + esc(s.img(a.getString("image"))) + "\" alt=\"\">\n"
                + a.getString("content") + "\n<p>评论 " + comments + "</p>");
    }

    /** The goods page: the app intercepts its chose/spec and product/comment links. */
    static Object product(Store s, String id) {
        JSONObject p = s.product(id);
        if (p == null) {
            return html("商品不存在", "<p>商品不存在</p>");
        }
        StringBuilder b = new StringBuilder();
        b.append("<img src=\"").append(esc(s.img(p.getString("image")))).append("\" alt=\"\">\n");
        b.append("<h1>").append(esc(p.getString("fullName"))).append("</h1>\n");
        b.append("<p>￥").append(s.price(p)).append(" / ").append(esc(p.getString("unit")))
                .append(" 销量 ").append(p.getIntValue("sales")).append(s.outOfStock(p) ? " 缺货" : "").append("</p>\n");
        b.append("<p><a href=\"http://shop.example/chose/spec?id=").append(esc(id)).append("\">规格：<span id=\"spec\">请选择</span></a></p>\n");
        b.append("<ul>\n");
        for (JSONObject spec : s.specs(p)) {
            b.append("<li>").append(esc(spec.getString("value"))).append(" ￥").append(Store.money(spec.getString("price")))
                    .append(spec.getIntValue("stock") > 0 ? "" : " 缺货").append("</li>\n");
        }
        b.append("</ul>\n<p>").append(esc(p.getString("introduction"))).append("</p>\n");
        JSONArray images = p.getJSONArray("images");
        for (int i = 0; images != null && i < images.size(); i++) {
            b.append("<img src=\"").append(esc(s.img(images.getString(i)))).append("\" alt=\"\">\n");
        }
        int comments = Store.filter(s.productComments, c -> id.equals(c.getString("productId"))).size();
        b.append("<p><a href=\"http://shop.example/product/comment?id=").append(esc(id)).append("\">评价 (").append(comments).append(")</a></p>\n");
        b.append("<script>function setSelectSpec(label){document.getElementById('spec').textContent=label;}</script>");
        return html(p.getString("fullName"), b.toString());
    }

    static String itemTable(List<JSONObject> items) {
        StringBuilder b = new StringBuilder("<table border=\"1\">\n<tr><th>商品</th><th>规格</th><th>单价</th><th>数量</th></tr>\n");
        for (JSONObject i : items) {
            b.append("<tr><td>").append(esc(i.getString("fullName"))).append("</td><td>").append(esc(i.getString("specification")))
                    .append("</td><td>").append(esc(i.getString("price"))).append("</td><td>").append(esc(i.getString("quantity")))
                    .append("</td></tr>\n");
        }
        return b.append("</table>\n").toString();
    }

    static Object tempContract(Store s, String orderAmount, String cartItemsId) {
        List<JSONObject> items = new ArrayList<>();
        BigDecimal sum = BigDecimal.ZERO.setScale(2);
        for (String id : OrderApi.ids(cartItemsId)) {
            JSONObject line = Store.find(s.cartItems, c -> id.equals(c.getString("id")));
            if (line != null) {
                JSONObject item = OrderApi.orderItem(s, line);
                items.add(item);
                sum = sum.add(Store.money(item.getString("price")).multiply(new BigDecimal(item.getString("quantity"))));
            }
        }
        if (items.isEmpty()) {
            return html("合同", "<p>没有可签订合同的商品</p>");
        }
        return html("购销合同（草案）", "<h1>购销合同（草案）</h1>\n" + itemTable(items)
                + "<p>合同金额：￥" + sum.toPlainString() + "</p>\n"
                + (orderAmount.isEmpty() ? "" : "<p>订单金额：￥" + esc(orderAmount) + "</p>\n")
                + "<p>买方确认后提交订单，按合同约定线下付款。</p>");
    }

    static Object viewContract(Store s, String sn) {
        JSONObject o = s.order(sn);
        if (o == null) {
            return html("合同", "<p>订单不存在</p>");
        }
        List<JSONObject> items = new ArrayList<>();
        for (Object i : o.getJSONArray("items")) {
            items.add((JSONObject) i);
        }
        JSONObject r = o.getJSONObject("receiver");
        return html("购销合同 " + sn, "<h1>购销合同</h1>\n<p>合同编号：" + esc(sn) + "　签订日期：" + esc(o.getString("createDate")) + "</p>\n"
                + "<p>买方：" + esc(r.getString("consignee")) + " " + esc(r.getString("phone")) + "</p>\n"
                + "<p>收货地址：" + esc(r.getString("areaName")) + " " + esc(r.getString("address")) + "</p>\n"
                + itemTable(items) + "<p>合同金额：￥" + esc(o.getString("amount")) + "（" + esc(o.getString("paymentMethodName")) + "）</p>");
    }
}
