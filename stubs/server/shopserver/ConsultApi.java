// Part of the shop server replacement (a stand-in for the shop's server, see ShopServer): not the real server.
package shopserver;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

import static shopserver.ShopServer.ok;

/** Consult (news): article categories, article lists, comments, articles by title. */
class ConsultApi {

    static void register(ShopServer server) {
        Store s = server.store;
        server.route("/api/article/category", req -> categories(s));
        server.route("/api/article/list", req -> list(s, req));
        server.route("/api/article/comment", req -> comments(s, req));
        server.route("/api/article/add_comment", req -> addComment(s, req));
        server.route("/api/article/get_by_title", req -> byTitle(s, req));
    }

    static JSONObject article(Store s, String id) {
        return Store.find(s.list("articles"), a -> a.getString("id").equals(id));
    }

    static Object categories(Store s) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject c : s.list("articleCategories")) {
            JSONObject row = new JSONObject(true);
            row.put("id", c.getString("id"));
            row.put("name", c.getString("name"));
            row.put("image", s.img(c.getString("image")));
            out.add(row);
        }
        return ok(out);
    }

    static Object list(Store s, ShopServer.Req req) {
        String category = req.get("categoryId");
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject a : s.list("articles")) {
            if (category.isEmpty() || category.equals(a.getString("category"))) {
                JSONObject row = new JSONObject(true);
                row.put("id", a.getString("id"));
                row.put("title", a.getString("title"));
                row.put("image", s.img(a.getString("image")));
                row.put("summary", a.getString("summary"));
                row.put("content", a.getString("summary"));
                row.put("username", a.getString("author"));
                row.put("createDate", a.getString("createDate"));
                rows.add(row);
            }
        }
        rows.sort((x, y) -> y.getString("createDate").compareTo(x.getString("createDate")));
        return ok(Store.page(rows, req.num("pageNo", 1), req.num("pageSize", 10)));
    }

    static Object comments(Store s, ShopServer.Req req) {
        String articleId = req.need("articleId", "缺少文章id");
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject c : Store.filter(s.articleComments, c -> articleId.equals(c.getString("articleId")))) {
            rows.add(0, c);
        }
        return ok(Store.page(rows, req.num("pageNo", 1), req.num("pageSize", 10)));
    }

    static Object addComment(Store s, ShopServer.Req req) {
        JSONObject user = s.user(req);
        String articleId = req.need("articleId", "缺少文章id");
        if (article(s, articleId) == null) {
            throw new ShopServer.Fail("文章不存在");
        }
        String content = req.need("content", "评论内容不能为空");
        JSONObject c = new JSONObject(true);
        c.put("id", s.newId());
        c.put("articleId", articleId);
        c.put("title", "");
        c.put("username", user.getString("name").isEmpty() ? user.getString("username") : user.getString("name"));
        c.put("image", s.img(user.getString("avatar")));
        c.put("content", content);
        c.put("createDate", Store.now());
        s.articleComments.add(c);
        return ok(c);
    }

    /** The content (HTML) of the article with this title (about us, disclaimer). */
    static Object byTitle(Store s, ShopServer.Req req) {
        String title = req.need("title", "缺少标题");
        JSONObject a = Store.find(s.list("articles"), x -> title.equals(x.getString("title")));
        if (a == null) {
            throw new ShopServer.Fail("没有找到“" + title + "”");
        }
        return ok(a.getString("content"));
    }
}
