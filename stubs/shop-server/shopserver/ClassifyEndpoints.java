/* Stand-in shop server (see ShopServer): categories and brands. */
package shopserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;

class ClassifyEndpoints {
    private final ShopServer shop;

    ClassifyEndpoints(ShopServer shop) {
        this.shop = shop;
    }

    void register() {
        // 一级分类
        shop.route("api/index.php", "get_category", new ShopServer.Handler() {
            @Override
            public Object handle(Map<String, String> form) {
                return children("0");
            }
        });
        // 一级分类下的二级分类，每组带它的下级分类；没有下级的分类自己作为唯一的一格
        shop.route("api/index.php", "getall", new ShopServer.Handler() {
            @Override
            public Object handle(Map<String, String> form) {
                JsonArray groups = children(form.get("parents"));
                if (groups.size() == 0) {
                    return "null";
                }
                for (JsonElement e : groups) {
                    JsonObject group = e.getAsJsonObject();
                    JsonArray child = children(group.get("cat_id").getAsString());
                    if (child.size() == 0) {
                        child.add(group.deepCopy());
                    }
                    group.add("child", child);
                }
                return groups;
            }
        });
        // 新品与黑五两张图，打开各自的活动页
        shop.route("api/index.php", "new_black", new ShopServer.Handler() {
            @Override
            public Object handle(Map<String, String> form) {
                JsonObject out = new JsonObject();
                JsonObject newPage = page("new_goods");
                if (newPage != null) {
                    out.add("new", newPage.get("img"));
                    out.add("newGoods", banner(newPage, "newShare"));
                }
                JsonObject blackPage = page("black_friday");
                if (blackPage != null) {
                    out.add("black", blackPage.get("img"));
                    out.add("bfGoods", banner(blackPage, "bfShare"));
                }
                return out;
            }
        });
        // 全部品牌
        shop.route("api/brand.php", "brand", new ShopServer.Handler() {
            @Override
            public Object handle(Map<String, String> form) {
                JsonArray out = new JsonArray();
                for (JsonElement e : shop.data.getAsJsonArray("brands")) {
                    JsonObject brand = e.getAsJsonObject();
                    JsonObject item = new JsonObject();
                    item.add("brand_id", brand.get("brand_id"));
                    item.add("brand_logo", brand.get("brand_logo"));
                    item.add("brand_name", brand.get("brand_name"));
                    out.add(item);
                }
                return out;
            }
        });
    }

    /** The categories under this parent, as the app lists them. */
    private JsonArray children(String parentId) {
        JsonArray out = new JsonArray();
        for (JsonElement e : shop.data.getAsJsonArray("categories")) {
            JsonObject cat = e.getAsJsonObject();
            if (cat.get("parent_id").getAsString().equals(parentId)) {
                JsonObject item = new JsonObject();
                item.add("cat_logo", cat.get("cat_img"));
                item.add("cat_name", cat.get("cat_name"));
                item.add("cat_id", cat.get("cat_id"));
                out.add(item);
            }
        }
        return out;
    }

    /** The activity page that a promotion's settings (e.g. "new_goods") name, or null. */
    private JsonObject page(String settings) {
        JsonObject set = shop.data.getAsJsonObject(settings);
        return set == null ? null : shop.find("pages", "id", set.get("page").getAsString());
    }

    private static JsonObject banner(JsonObject page, String shareKey) {
        String url = "https://www.shop.example/h5/activity.html?id=" + page.get("id").getAsString();
        JsonObject share = new JsonObject();
        share.addProperty("share", url);
        share.add("shareIcon", page.get("img"));
        share.add("shareTitle", page.get("title"));
        share.add("shareSubhead", page.get("subhead"));
        share.add("isGradient", page.get("isGradient"));
        share.add("rgb", page.get("rgb"));
        JsonObject out = new JsonObject();
        out.addProperty("H5", url);
        out.add("title", page.get("title"));
        out.add(shareKey, share);
        return out;
    }
}
