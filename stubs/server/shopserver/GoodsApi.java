// Part of the shop server replacement (a stand-in for the shop's server, see ShopServer): not the real server.
package shopserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import static shopserver.ShopServer.ok;

/** Carousels, categories, products and their specs, product comments, favorites. */
class GoodsApi {
    static final String PRODUCT_PAGE = "http://shop.example/static/resources/product/index.html?id=";
    static final String ARTICLE_PAGE = "http://shop.example/static/resources/article/detail.html?id=";

    static void register(ShopServer server) {
        Store s = server.store;
        server.route("/api/carousel/list", req -> carousels(s, req));
        server.route("/api/product/category", req -> ok(categories(s)));
        server.route("/api/product/list", req -> ok(productList(s, req)));
        server.route("/api/product/getinfo", req -> ok(row(s, product(s, req.need("id", "缺少商品id")))));
        server.route("/api/product/getone", req -> getOne(s, req));
        server.route("/api/product/get_all_category_product", req -> allCategoryProducts(s, req));
        server.route("/api/product/comment/page", req -> commentPage(s, req));
        server.route("/api/product/comment/wait_comment_list", req -> waitComments(s, req));
        server.route("/api/product/comment/add", req -> addComment(s, req));
        server.route("/api/product_collection/add", req -> addFavorite(s, req));
        server.route("/api/product_collection/list", req -> favoriteList(s, req));
        server.route("/api/product_collection/delete", req -> deleteFavorite(s, req));
        server.route("/api/product_collection/clear", req -> clearFavorites(s, req));
    }

    static JSONObject product(Store s, String id) {
        JSONObject product = s.product(id);
        if (product == null) {
            throw new ShopServer.Fail("商品不存在");
        }
        return product;
    }

    /** A goods row as the lists show it. */
    static JSONObject row(Store s, JSONObject p) {
        JSONObject row = new JSONObject(true);
        row.put("id", p.getString("id"));
        row.put("productId", p.getString("id"));
        row.put("name", p.getString("name"));
        row.put("fullName", p.getString("fullName"));
        row.put("image", s.img(p.getString("image")));
        row.put("price", s.price(p));
        row.put("sales", p.getString("sales"));
        row.put("outOfStock", s.outOfStock(p));
        row.put("unit", p.getString("unit"));
        row.put("category", p.getString("category"));
        return row;
    }

    static JSONObject spec(JSONObject spec) {
        JSONObject out = new JSONObject(true);
        out.put("id", spec.getString("id"));
        out.put("value", spec.getString("value"));
        out.put("price", Store.money(spec.getString("price")).toPlainString());
        out.put("spot", spec.getIntValue("stock") > 0);
        out.put("stock", spec.getIntValue("stock"));
        return out;
    }

    static Object carousels(Store s, ShopServer.Req req) {
        String module = req.get("module");
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject c : Store.filter(s.list("carousels"), c -> module.equals(c.getString("module")))) {
            JSONObject row = new JSONObject(true);
            String id = c.getString("id"); // what the row opens: an article or a product
            row.put("id", id);
            row.put("title", c.getString("title"));
            row.put("image", s.img(c.getString("image")));
            String link = c.getString("linkModule");
            row.put("url", id == null || id.isEmpty() ? "" : ("0".equals(link) ? ARTICLE_PAGE : PRODUCT_PAGE) + id);
            row.put("linkModule", link);
            rows.add(row);
        }
        JSONObject data = new JSONObject(true);
        data.put("rows", rows);
        return ok(data);
    }

    static List<JSONObject> categories(Store s) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject c : s.list("categories")) {
            JSONObject row = new JSONObject(true);
            row.put("id", c.getString("id"));
            row.put("name", c.getString("name"));
            row.put("icon", s.img(c.getString("icon")));
            out.add(row);
        }
        return out;
    }

    /** Filters: category, tag/tags (any of comma-separated), fullName (keyword), minPrice, maxPrice; orderBy "field asc|desc". */
    static JSONObject productList(Store s, ShopServer.Req req) {
        List<JSONObject> products = s.list("products");
        String category = req.get("category");
        if (!category.isEmpty()) {
            products = Store.filter(products, p -> category.equals(p.getString("category")));
        }
        String tags = req.get("tag").isEmpty() ? req.get("tags") : req.get("tag");
        if (!tags.isEmpty()) {
            List<String> wanted = Arrays.asList(tags.split(","));
            products = Store.filter(products, p -> {
                for (String t : p.getString("tags").split(",")) {
                    if (!t.isEmpty() && wanted.contains(t)) {
                        return true;
                    }
                }
                return false;
            });
        }
        String keyword = req.get("fullName");
        if (!keyword.isEmpty()) {
            products = Store.filter(products, p -> p.getString("fullName").contains(keyword) || p.getString("name").contains(keyword));
        }
        if (!req.get("minPrice").isEmpty()) {
            BigDecimal min = Store.money(req.get("minPrice"));
            products = Store.filter(products, p -> Store.money(s.price(p)).compareTo(min) >= 0);
        }
        if (!req.get("maxPrice").isEmpty()) {
            BigDecimal max = Store.money(req.get("maxPrice"));
            products = Store.filter(products, p -> Store.money(s.price(p)).compareTo(max) <= 0);
        }
        String[] order = req.get("orderBy").split("\\s+");
        Comparator<JSONObject> cmp = null;
        if ("price".equals(order[0])) {
            cmp = Comparator.comparing(p -> Store.money(s.price(p)));
        } else if ("name".equals(order[0])) {
            cmp = Comparator.comparing(p -> p.getString("name"));
        } else if ("categoryName".equals(order[0])) {
            cmp = Comparator.comparing(p -> p.getString("category"));
        } else if ("sales".equals(order[0])) {
            cmp = Comparator.comparing(p -> p.getIntValue("sales"));
        }
        if (cmp != null) {
            products.sort(order.length > 1 && "desc".equalsIgnoreCase(order[1]) ? cmp.reversed() : cmp);
        }
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject p : products) {
            rows.add(row(s, p));
        }
        return Store.page(rows, req.num("pageNo", 1), req.num("pageSize", 10));
    }

    static Object getOne(Store s, ShopServer.Req req) {
        JSONObject p = product(s, req.need("id", "缺少商品id"));
        JSONObject data = row(s, p);
        JSONArray specs = new JSONArray();
        JSONObject dflt = null;
        for (JSONObject sp : s.specs(p)) {
            JSONObject v = spec(sp);
            specs.add(v);
            if (dflt == null && v.getBooleanValue("spot")) {
                dflt = v;
            }
        }
        data.put("defaultSpecification", dflt != null ? dflt : specs.getJSONObject(0));
        data.put("productSpecifications", specs);
        return ok(data);
    }

    static Object allCategoryProducts(Store s, ShopServer.Req req) {
        int number = req.num("number", 3);
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject c : s.list("categories")) {
            JSONObject group = new JSONObject(true);
            group.put("id", c.getString("id"));
            group.put("name", c.getString("name"));
            List<JSONObject> rows = new ArrayList<>();
            for (JSONObject p : Store.filter(s.list("products"), p -> c.getString("id").equals(p.getString("category")))) {
                if (rows.size() < number) {
                    rows.add(row(s, p));
                }
            }
            group.put("products", rows);
            out.add(group);
        }
        return ok(out);
    }

    static Object commentPage(Store s, ShopServer.Req req) {
        String productId = req.need("productId", "缺少商品id");
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject c : Store.filter(s.productComments, c -> productId.equals(c.getString("productId")))) {
            rows.add(0, c);
        }
        JSONObject page = Store.page(rows, req.num("pageNo", 1), req.num("pageSize", 10));
        page.put("total", rows.size());
        page.put("pageNo", Math.max(1, req.num("pageNo", 1)));
        return ok(page);
    }

    /** The goods of a completed order of the user that are not commented yet. */
    static Object waitComments(Store s, ShopServer.Req req) {
        JSONObject user = s.user(req);
        JSONObject order = OrderApi.ownOrder(s, user, req.need("sn", "缺少订单号"));
        List<JSONObject> rows = new ArrayList<>();
        if (order.getIntValue("orderStatus") == 2) {
            JSONArray items = order.getJSONArray("items");
            for (int i = 0; i < items.size(); i++) {
                JSONObject item = items.getJSONObject(i);
                if (!item.getBooleanValue("commented")) {
                    JSONObject row = row(s, product(s, item.getString("product")));
                    row.put("price", item.getString("price"));
                    row.put("sn", order.getString("sn"));
                    row.put("orderId", order.getString("id"));
                    row.put("specification", item.getString("specification"));
                    rows.add(row);
                }
            }
        }
        return ok(rows);
    }

    static Object addComment(Store s, ShopServer.Req req) {
        JSONObject user = s.user(req);
        JSONObject order = OrderApi.ownOrder(s, user, req.need("orderId", "缺少订单"));
        String productId = req.need("productId", "缺少商品id");
        String content = req.need("content", "请填写评价内容");
        if (order.getIntValue("orderStatus") != 2) {
            throw new ShopServer.Fail("订单完成后才能评价");
        }
        JSONObject item = null;
        JSONArray items = order.getJSONArray("items");
        for (int i = 0; i < items.size(); i++) {
            if (productId.equals(items.getJSONObject(i).getString("product"))) {
                item = items.getJSONObject(i);
            }
        }
        if (item == null) {
            throw new ShopServer.Fail("订单中没有该商品");
        }
        if (item.getBooleanValue("commented")) {
            throw new ShopServer.Fail("该商品已评价");
        }
        int score = req.num("score", 5);
        if (score < 1 || score > 5) {
            score = 5;
        }
        item.put("commented", true);
        JSONObject c = new JSONObject(true);
        c.put("id", s.newId());
        c.put("productId", productId);
        c.put("username", user.getString("name").isEmpty() ? user.getString("username") : user.getString("name"));
        c.put("score", String.valueOf(score));
        c.put("content", content);
        c.put("specification", item.getString("specification"));
        c.put("createDate", Store.now());
        s.productComments.add(c);
        return ok(null);
    }

    static Object addFavorite(Store s, ShopServer.Req req) {
        JSONObject user = s.user(req);
        JSONObject p = product(s, req.need("productId", "缺少商品id"));
        String uid = user.getString("id");
        if (Store.find(s.favorites, f -> uid.equals(f.getString("userId")) && p.getString("id").equals(f.getString("productId"))) != null) {
            throw new ShopServer.Fail("已收藏过该商品");
        }
        JSONObject f = new JSONObject(true);
        f.put("id", s.newId());
        f.put("userId", uid);
        f.put("productId", p.getString("id"));
        f.put("createDate", Store.now());
        s.favorites.add(f);
        return ok(null);
    }

    static Object favoriteList(Store s, ShopServer.Req req) {
        JSONObject user = s.user(req);
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject f : Store.filter(s.favorites, f -> user.getString("id").equals(f.getString("userId")))) {
            JSONObject row = row(s, s.product(f.getString("productId")));
            row.put("id", f.getString("id"));
            rows.add(0, row);
        }
        JSONObject page = Store.page(rows, req.num("pageNo", 1), req.num("pageSize", 10));
        page.put("total", rows.size());
        page.put("pageNo", Math.max(1, req.num("pageNo", 1)));
        return ok(page);
    }

    static Object deleteFavorite(Store s, ShopServer.Req req) {
        JSONObject user = s.user(req);
        String id = req.need("id", "缺少收藏id");
        if (!s.favorites.removeIf(f -> id.equals(f.getString("id")) && user.getString("id").equals(f.getString("userId")))) {
            throw new ShopServer.Fail("收藏不存在");
        }
        return ok(null);
    }

    static Object clearFavorites(Store s, ShopServer.Req req) {
        JSONObject user = s.user(req);
        s.favorites.removeIf(f -> user.getString("id").equals(f.getString("userId")));
        return ok(null);
    }
}
