/* Stand-in shop server (see ShopServer): search: hot words, history, suggestions, results. */
package shopserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

class SearchEndpoints {
    private final ShopServer shop;

    SearchEndpoints(ShopServer shop) {
        this.shop = shop;
    }

    void register() {
        // 用户最近的搜索（新的在前）与热搜词
        shop.route("api/brand.php", "search", new ShopServer.Handler() {
            @Override
            public Object handle(Map<String, String> form) {
                JsonArray now = new JsonArray();
                JsonArray history = shop.data.getAsJsonArray("search_history");
                for (int i = history.size() - 1; i >= 0; i--) {
                    JsonObject h = history.get(i).getAsJsonObject();
                    if (str(h, "user_id").equals(form.get("user_id"))) {
                        JsonObject item = new JsonObject();
                        item.add("keyword", h.get("keywords"));
                        item.add("id", h.get("id"));
                        now.add(item);
                    }
                }
                JsonArray hot = new JsonArray();
                for (JsonElement word : shop.data.getAsJsonArray("hot_words")) {
                    JsonObject item = new JsonObject();
                    item.add("keyword", word);
                    hot.add(item);
                }
                JsonObject out = new JsonObject();
                out.add("now", now);
                out.add("hot", hot);
                return out;
            }
        });
        // 删除用户自己的一条搜索记录（按记录id）
        shop.route("api/brand.php", "del", new ShopServer.Handler() {
            @Override
            public Object handle(Map<String, String> form) {
                JsonArray history = shop.data.getAsJsonArray("search_history");
                for (int i = 0; i < history.size(); i++) {
                    JsonObject h = history.get(i).getAsJsonObject();
                    if (str(h, "id").equals(form.get("id")) && str(h, "user_id").equals(form.get("user_id"))) {
                        history.remove(i);
                        return result("3002", "删除成功");
                    }
                }
                return result("3001", "该记录不存在");
            }
        });
        // 全部品牌与分类
        shop.route("api/brand.php", "brand_category", new ShopServer.Handler() {
            @Override
            public Object handle(Map<String, String> form) {
                JsonObject out = new JsonObject();
                out.add("brand", brandItems(list("brands"), false));
                out.add("category", categoryItems(allCategoryIds()));
                return out;
            }
        });
        // 在售商品的编号，供输入数字时联想
        shop.route("api/brand.php", "keywords", new ShopServer.Handler() {
            @Override
            public Object handle(Map<String, String> form) {
                JsonArray out = new JsonArray();
                for (JsonObject g : onSale()) {
                    JsonObject item = new JsonObject();
                    item.add("goods_sn", g.get("goods_sn"));
                    out.add(item);
                }
                return out;
            }
        });
        // 输入时联想的商品
        shop.route("api/brand.php", "getSearchGoods", new ShopServer.Handler() {
            @Override
            public Object handle(Map<String, String> form) {
                JsonArray goodsMsg = new JsonArray();
                for (JsonObject g : onSale()) {
                    if (matches(g, form.get("keywords")) && goodsMsg.size() < 10) {
                        JsonObject item = new JsonObject();
                        item.add("brand_id", g.get("brand_id"));
                        item.add("goods_name", g.get("goods_name"));
                        item.add("spec_sn", g.get("spec_sn"));
                        item.add("cat_id", g.get("cat_id"));
                        goodsMsg.add(item);
                    }
                }
                JsonObject out = new JsonObject();
                out.add("goodsMsg", goodsMsg);
                return out;
            }
        });
        // 搜索结果：关键词、品牌、分类、现货/预订筛选，排序，分页；第一页带标签与品牌
        shop.route("api/brand.php", "keywords_sure", new ShopServer.Handler() {
            @Override
            public Object handle(Map<String, String> form) {
                List<JsonObject> goods = select(form);
                sort(goods, form.get("order_type"), "2".equals(form.get("send_num")));
                int size = settings().get("page_size").getAsInt();
                int page = form.containsKey("page") ? Integer.parseInt(form.get("page")) : 1;
                double rate = settings().get("dollar_rate").getAsDouble();
                JsonArray items = new JsonArray();
                for (int i = (page - 1) * size; i < Math.min(goods.size(), page * size); i++) {
                    JsonObject g = goods.get(i);
                    JsonObject item = new JsonObject();
                    for (String key : new String[]{"goods_id", "goods_img", "goods_name", "goods_sn", "is_booking",
                            "erpPrdNo"}) {
                        item.add(key, g.get(key));
                    }
                    // 列表显示的人民币价即售价
                    item.addProperty("market_price", str(g, "shop_price"));
                    item.addProperty("dollar", ShopServer.money(g.get("shop_price").getAsDouble() / rate));
                    item.addProperty("stock_num", str(g, "stock_num"));
                    item.addProperty("fpid", g.has("fpid") ? str(g, "fpid") : "");
                    items.add(item);
                }
                // 第一页、没按品牌或分类查时算一次搜索
                if (page == 1 && !notEmpty(form.get("bid")) && !notEmpty(form.get("cid"))) {
                    record(form.get("user_id"), form.get("keywords"));
                }
                JsonObject out = new JsonObject();
                out.add("goods", items);
                // 标签：按分类查时是这些商品的品牌，否则是它们的分类
                out.add("floor", notEmpty(form.get("cid")) ? brandItems(brandsOf(goods), false)
                        : categoryItems(categoriesOf(goods)));
                out.add("down", brandItems(namedBrands(form), true));
                return out;
            }
        });
        // 筛选面板：down 是可选的品牌，floor 是这些商品的分类
        shop.route("api/brand.php", "screen", new ShopServer.Handler() {
            @Override
            public Object handle(Map<String, String> form) {
                List<JsonObject> goods = select(form);
                List<JsonObject> brands = notEmpty(form.get("cid")) && !notEmpty(form.get("bid"))
                        ? brandsOf(goods) : namedBrands(form);
                JsonObject out = new JsonObject();
                out.add("down", brandItems(brands, false));
                out.add("floor", categoryItems(categoriesOf(goods)));
                return out;
            }
        });
    }

    private JsonObject settings() {
        return shop.data.getAsJsonObject("search_settings");
    }

    private List<JsonObject> list(String key) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : shop.data.getAsJsonArray(key)) {
            out.add(e.getAsJsonObject());
        }
        return out;
    }

    private List<JsonObject> onSale() {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject g : list("goods")) {
            if ("1".equals(str(g, "status"))) {
                out.add(g);
            }
        }
        return out;
    }

    /** The goods on sale that the keywords, bid, cid and is_presell of the request let through. */
    private List<JsonObject> select(Map<String, String> form) {
        List<JsonObject> out = new ArrayList<>();
        String presell = form.get("is_presell");
        for (JsonObject g : onSale()) {
            boolean booking = "1".equals(str(g, "is_booking"));
            if (matches(g, form.get("keywords"))
                    && (!notEmpty(form.get("bid")) || str(g, "brand_id").equals(form.get("bid")))
                    && (!notEmpty(form.get("cid")) || inCategory(str(g, "cat_id"), form.get("cid")))
                    && (!"1".equals(presell) || booking) && (!"2".equals(presell) || !booking)) {
                out.add(g);
            }
        }
        return out;
    }

    /** Every word of the keywords is found in the goods' name, brand, categories or numbers. */
    private boolean matches(JsonObject g, String keywords) {
        if (keywords == null || keywords.trim().isEmpty()) {
            return true;
        }
        StringBuilder text = new StringBuilder(str(g, "goods_name")).append(' ').append(str(g, "goods_sn"))
                .append(' ').append(str(g, "spec_sn"));
        JsonObject brand = shop.find("brands", "brand_id", str(g, "brand_id"));
        if (brand != null) {
            text.append(' ').append(str(brand, "brand_name"));
        }
        JsonObject cat = shop.find("categories", "cat_id", str(g, "cat_id"));
        while (cat != null) {
            text.append(' ').append(str(cat, "cat_name"));
            cat = shop.find("categories", "cat_id", str(cat, "parent_id"));
        }
        String haystack = text.toString().toLowerCase(Locale.ROOT);
        for (String word : keywords.trim().toLowerCase(Locale.ROOT).split("\\s+")) {
            if (!haystack.contains(word)) {
                return false;
            }
        }
        return true;
    }

    /** The category or one of its parents is catId. */
    private boolean inCategory(String goodsCatId, String catId) {
        JsonObject cat = shop.find("categories", "cat_id", goodsCatId);
        while (cat != null) {
            if (str(cat, "cat_id").equals(catId)) {
                return true;
            }
            cat = shop.find("categories", "cat_id", str(cat, "parent_id"));
        }
        return false;
    }

    /** 综合：新上架的在前；market_price 按售价、sell_num 按销量，send_num "2" 从高到低，否则从低到高。 */
    private static void sort(List<JsonObject> goods, final String orderType, final boolean high) {
        Comparator<JsonObject> order;
        if ("market_price".equals(orderType) || "sell_num".equals(orderType)) {
            final String key = "market_price".equals(orderType) ? "shop_price" : "sell_num";
            order = new Comparator<JsonObject>() {
                @Override
                public int compare(JsonObject a, JsonObject b) {
                    int c = Double.compare(a.get(key).getAsDouble(), b.get(key).getAsDouble());
                    return high ? -c : c;
                }
            };
        } else {
            order = new Comparator<JsonObject>() {
                @Override
                public int compare(JsonObject a, JsonObject b) {
                    return str(b, "add_time").compareTo(str(a, "add_time"));
                }
            };
        }
        Collections.sort(goods, order);
    }

    /** The brands a request asks for: its bid, else those whose names its keywords hold or are part of. */
    private List<JsonObject> namedBrands(Map<String, String> form) {
        List<JsonObject> out = new ArrayList<>();
        String keywords = form.get("keywords") == null ? "" : form.get("keywords").trim().toLowerCase(Locale.ROOT);
        for (JsonObject b : list("brands")) {
            String name = str(b, "brand_name").toLowerCase(Locale.ROOT);
            if (notEmpty(form.get("bid")) ? str(b, "brand_id").equals(form.get("bid"))
                    : !keywords.isEmpty() && (keywords.contains(name) || name.contains(keywords))) {
                out.add(b);
            }
        }
        return out;
    }

    private List<JsonObject> brandsOf(List<JsonObject> goods) {
        Set<String> ids = new LinkedHashSet<>();
        for (JsonObject g : goods) {
            ids.add(str(g, "brand_id"));
        }
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject b : list("brands")) {
            if (ids.contains(str(b, "brand_id"))) {
                out.add(b);
            }
        }
        return out;
    }

    private Set<String> categoriesOf(List<JsonObject> goods) {
        Set<String> ids = new LinkedHashSet<>();
        for (JsonObject g : goods) {
            ids.add(str(g, "cat_id"));
        }
        return ids;
    }

    private Set<String> allCategoryIds() {
        Set<String> ids = new LinkedHashSet<>();
        for (JsonObject c : list("categories")) {
            ids.add(str(c, "cat_id"));
        }
        return ids;
    }

    /** The categories with these ids, in the data's order. */
    private JsonArray categoryItems(Set<String> ids) {
        JsonArray out = new JsonArray();
        for (JsonObject c : list("categories")) {
            if (ids.contains(str(c, "cat_id"))) {
                JsonObject item = new JsonObject();
                item.add("cat_id", c.get("cat_id"));
                item.add("cat_name", c.get("cat_name"));
                out.add(item);
            }
        }
        return out;
    }

    private static JsonArray brandItems(List<JsonObject> brands, boolean withLogo) {
        JsonArray out = new JsonArray();
        for (JsonObject b : brands) {
            JsonObject item = new JsonObject();
            item.add("brand_id", b.get("brand_id"));
            item.add("brand_name", b.get("brand_name"));
            if (withLogo) {
                item.add("brand_logo", b.get("brand_logo"));
            }
            out.add(item);
        }
        return out;
    }

    /** Keeps a search in the user's history: newest last, once per keyword, history_size at most. */
    private void record(String userId, String keywords) {
        if (!notEmpty(userId) || keywords == null || keywords.trim().isEmpty()) {
            return;
        }
        String word = keywords.trim();
        JsonArray history = shop.data.getAsJsonArray("search_history");
        int newId = 0;
        int count = 0;
        for (int i = history.size() - 1; i >= 0; i--) {
            JsonObject h = history.get(i).getAsJsonObject();
            newId = Math.max(newId, Integer.parseInt(str(h, "id")));
            if (str(h, "user_id").equals(userId) && str(h, "keywords").equals(word)) {
                history.remove(i);
            }
        }
        JsonObject entry = new JsonObject();
        entry.addProperty("user_id", userId);
        entry.addProperty("keywords", word);
        entry.addProperty("id", String.valueOf(newId + 1));
        history.add(entry);
        int size = settings().get("history_size").getAsInt();
        for (int i = history.size() - 1; i >= 0; i--) {
            if (str(history.get(i).getAsJsonObject(), "user_id").equals(userId) && ++count > size) {
                history.remove(i);
            }
        }
    }

    private static JsonObject result(String code, String msg) {
        JsonObject out = new JsonObject();
        out.addProperty("resultCode", code);
        out.addProperty("msg", msg);
        return out;
    }

    private static boolean notEmpty(String value) {
        return value != null && !value.isEmpty();
    }

    private static String str(JsonObject o, String key) {
        return o.get(key).getAsString();
    }
}
