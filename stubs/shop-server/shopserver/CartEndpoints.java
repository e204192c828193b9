/* Stand-in shop server (see ShopServer): the cart, and the stock check before settlement. */
package shopserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static shopserver.GoodsEndpoints.goods;
import static shopserver.ShopServer.list;
import static shopserver.ShopServer.str;

class CartEndpoints {
    private static final Pattern ITEM = Pattern.compile("\\{([^}]*)\\}");
    private final ShopServer shop;

    CartEndpoints(ShopServer shop) {
        this.shop = shop;
    }

    void register() {
        // 加入购物车：val 是商品编号或规格编号，收藏页会用逗号连起几个；每个加一件，有一个不行就都不加
        shop.route("api/cart.php", "add_goods", new ShopServer.Handler() {
            @Override
            public Object handle(Map<String, String> form) {
                JsonObject user = GoodsEndpoints.user(shop, form.get("id"));
                if (user == null) {
                    return result(false, "请先登录");
                }
                String userId = str(user, "user_id");
                List<JsonObject> adds = new ArrayList<>();
                for (String sn : String.valueOf(form.get("val")).split(",")) {
                    JsonObject g = goods(shop, sn.trim());
                    if (g == null) {
                        return result(false, "商品不存在");
                    }
                    JsonObject line = line(userId, g);
                    int num = (line == null ? 0 : line.get("number").getAsInt()) + 1;
                    String refusal = GoodsEndpoints.refusal(g, num, presale(g, line));
                    if (refusal != null) {
                        return result(false, refusal);
                    }
                    adds.add(g);
                }
                for (JsonObject g : adds) {
                    JsonObject line = line(userId, g);
                    if (line == null) {
                        line = new JsonObject();
                        line.addProperty("user_id", userId);
                        line.addProperty("goods_sn", str(g, "goods_sn"));
                        line.addProperty("number", 0);
                        line.addProperty("rec_id", nextRecId());
                        shop.data.getAsJsonArray("carts").add(line);
                    }
                    line.addProperty("number", line.get("number").getAsInt() + 1);
                }
                return result(true, "加入购物车成功");
            }
        });
        // 购物车：按仓库分组，价格按用户等级
        shop.route("api/cart.php", "get_cart", new ShopServer.Handler() {
            @Override
            public Object handle(Map<String, String> form) {
                return cart(GoodsEndpoints.user(shop, form.get("id")));
            }
        });
        // 改数量：checked 形如 [{rec_id:3,num:2}]，超出库存或限购时不改
        shop.route("api/cart.php", "change_num", new ShopServer.Handler() {
            @Override
            public Object handle(Map<String, String> form) {
                String userId = String.valueOf(form.get("id"));
                List<Map<String, String>> items = items(form.get("checked"));
                if (items.isEmpty()) {
                    return result(false, "请选择商品");
                }
                for (Map<String, String> item : items) {
                    JsonObject line = byRecId(userId, item.get("rec_id"));
                    if (line == null) {
                        return result(false, "购物车里没有该商品");
                    }
                    JsonObject g = goods(shop, str(line, "goods_sn"));
                    String refusal;
                    try {
                        refusal = GoodsEndpoints.refusal(g, Integer.parseInt(item.get("num")), presale(g, line));
                    } catch (NumberFormatException e) {
                        refusal = "请输入正确的数量";
                    }
                    if (refusal != null) {
                        return result(false, refusal);
                    }
                }
                for (Map<String, String> item : items) {
                    byRecId(userId, item.get("rec_id")).addProperty("number", Integer.parseInt(item.get("num")));
                }
                JsonObject out = result(true, "");
                out.addProperty("total_num", String.valueOf(count(shop, userId)));
                return out;
            }
        });
        shop.route("api/cart.php", "del_goods", new ShopServer.Handler() {
            @Override
            public Object handle(Map<String, String> form) {
                String userId = String.valueOf(form.get("id"));
                int removed = remove(userId, goodsOf(form.get("checked")));
                return removed == 0 ? result(false, "请选择要删除的商品") : result(true, "删除成功");
            }
        });
        // 移入收藏：加进收藏并移出购物车
        shop.route("api/cart.php", "collection", new ShopServer.Handler() {
            @Override
            public Object handle(Map<String, String> form) {
                String userId = String.valueOf(form.get("id"));
                if (GoodsEndpoints.user(shop, userId) == null) {
                    return result(false, "请先登录");
                }
                List<JsonObject> goods = goodsOf(form.get("checked"));
                if (goods.isEmpty()) {
                    return result(false, "请选择商品");
                }
                for (JsonObject g : goods) {
                    GoodsEndpoints.collect(shop, userId, g);
                }
                remove(userId, goods);
                return result(true, "移入收藏成功");
            }
        });
        // 缺货商品转预订：只有可预订的商品可以
        shop.route("api/cart.php", "out_stock", new ShopServer.Handler() {
            @Override
            public Object handle(Map<String, String> form) {
                JsonObject g = goods(shop, form.get("val"));
                JsonObject line = g == null ? null : line(String.valueOf(form.get("id")), g);
                if (line == null || !"1".equals(str(g, "is_booking"))) {
                    return result(false, "添加失败");
                }
                line.addProperty("booked", true);
                return result(true, "");
            }
        });
        // 结算前查库存：详情页读 msg（一句），购物车读 message（每件一句）
        shop.route("api/order.php", "settle", new ShopServer.Handler() {
            @Override
            public Object handle(Map<String, String> form) {
                JsonArray messages = new JsonArray();
                if (GoodsEndpoints.user(shop, form.get("user_id")) == null) {
                    messages.add("请先登录");
                }
                List<Map<String, String>> items = items(form.get("checked"));
                if (items.isEmpty()) {
                    messages.add("请选择商品");
                }
                for (Map<String, String> item : items) {
                    JsonObject g = goods(shop, item.get("spec_sn"));
                    String refusal;
                    if (g == null) {
                        refusal = item.get("spec_sn") + " 商品不存在";
                    } else {
                        boolean presale = "1".equals(item.get("status")) && "1".equals(str(g, "is_booking"));
                        try {
                            refusal = GoodsEndpoints.refusal(g, Integer.parseInt(item.get("num")), presale);
                        } catch (NumberFormatException e) {
                            refusal = str(g, "goods_name") + " 数量不正确";
                        }
                    }
                    if (refusal != null) {
                        messages.add(refusal);
                    }
                }
                JsonObject out = new JsonObject();
                out.addProperty("result", messages.size() == 0);
                if (messages.size() > 0) {
                    StringBuilder msg = new StringBuilder();
                    for (JsonElement m : messages) {
                        msg.append(msg.length() == 0 ? "" : "；").append(m.getAsString());
                    }
                    out.addProperty("msg", msg.toString());
                    out.add("message", messages);
                }
                return out;
            }
        });
    }

    /** The get_cart answer: the user's lines grouped by warehouse, in the warehouses' order. */
    private JsonObject cart(JsonObject user) {
        String userId = str(user, "user_id");
        boolean agent = "1".equals(str(user, "is_agency"));
        JsonArray stores = new JsonArray();
        for (JsonObject store : list(shop.data.getAsJsonArray("stores"))) {
            JsonArray items = new JsonArray();
            for (JsonObject line : lines(userId)) {
                JsonObject g = goods(shop, str(line, "goods_sn"));
                if (!str(g, "store_id").equals(str(store, "store_id"))) {
                    continue;
                }
                JsonObject item = new JsonObject();
                item.addProperty("status", GoodsEndpoints.status(g, line.has("booked")));
                for (String key : new String[]{"limit_num", "is_booking", "goods_id", "goods_name", "goods_sn",
                        "spec_sn", "erpPrdNo", "agent_price", "stock_num", "store_id"}) {
                    item.addProperty(key, str(g, key));
                }
                item.addProperty("price", str(g, agent ? "agent_price" : "gold_price"));
                item.addProperty("spec_price", str(g, "market_price"));
                item.addProperty("num", str(line, "number"));
                item.addProperty("spec_img", str(g, "goods_img"));
                item.addProperty("rec_id", str(line, "rec_id"));
                JsonObject seckill = GoodsEndpoints.seckill(shop, g);
                boolean onAct = seckill != null && "start".equals(str(seckill, "is_type"))
                        || GoodsEndpoints.blackFriday(shop, g) != null;
                item.addProperty("isOnAct", onAct ? "1" : "0");
                item.addProperty("spec_weight", str(g, "goods_weight"));
                items.add(item);
            }
            if (items.size() > 0) {
                JsonObject out = new JsonObject();
                out.addProperty("isGN", str(store, "isGN"));
                out.addProperty("supp", str(store, "store_id"));
                out.addProperty("name", str(store, "store_name"));
                out.add("item", items);
                stores.add(out);
            }
        }
        JsonObject cart = new JsonObject();
        cart.add("store", stores);
        cart.addProperty("total_num", String.valueOf(count(shop, userId)));
        JsonObject out = new JsonObject();
        out.addProperty("user_level", agent);
        out.addProperty("advance_server", str(shop.data.getAsJsonObject("presale"), "server"));
        // 代理一直按代理价，不用再差钱
        out.addProperty("upgrade_cost", agent ? "0.00" : str(shop.data, "upgrade_cost"));
        out.add("cart", cart);
        return out;
    }

    /** How many pieces the user's cart holds. */
    static int count(ShopServer shop, String userId) {
        int count = 0;
        for (JsonObject line : list(shop.data.getAsJsonArray("carts"))) {
            if (str(line, "user_id").equals(userId)) {
                count += line.get("number").getAsInt();
            }
        }
        return count;
    }

    private List<JsonObject> lines(String userId) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject line : list(shop.data.getAsJsonArray("carts"))) {
            if (str(line, "user_id").equals(userId)) {
                out.add(line);
            }
        }
        return out;
    }

    private JsonObject line(String userId, JsonObject g) {
        for (JsonObject line : lines(userId)) {
            if (str(line, "goods_sn").equals(str(g, "goods_sn"))) {
                return line;
            }
        }
        return null;
    }

    private JsonObject byRecId(String userId, String recId) {
        for (JsonObject line : lines(userId)) {
            if (str(line, "rec_id").equals(recId)) {
                return line;
            }
        }
        return null;
    }

    private boolean presale(JsonObject g, JsonObject line) {
        return "1".equals(GoodsEndpoints.status(g, line != null && line.has("booked")));
    }

    private String nextRecId() {
        int max = 0;
        for (JsonObject line : list(shop.data.getAsJsonArray("carts"))) {
            if (!str(line, "rec_id").isEmpty()) {
                max = Math.max(max, Integer.parseInt(str(line, "rec_id")));
            }
        }
        return String.valueOf(max + 1);
    }

    /** Takes the goods out of the user's cart; returns how many lines went. */
    private int remove(String userId, List<JsonObject> goods) {
        List<String> sns = new ArrayList<>();
        for (JsonObject g : goods) {
            sns.add(str(g, "goods_sn"));
        }
        int removed = 0;
        Iterator<JsonElement> it = shop.data.getAsJsonArray("carts").iterator();
        while (it.hasNext()) {
            JsonObject line = it.next().getAsJsonObject();
            if (str(line, "user_id").equals(userId) && sns.contains(str(line, "goods_sn"))) {
                it.remove();
                removed++;
            }
        }
        return removed;
    }

    /** The goods named by spec_sn in the app's list text. */
    private List<JsonObject> goodsOf(String checked) {
        List<JsonObject> out = new ArrayList<>();
        for (Map<String, String> item : items(checked)) {
            JsonObject g = goods(shop, item.get("spec_sn"));
            if (g != null) {
                out.add(g);
            }
        }
        return out;
    }

    /** The app's list text, e.g. "[{spec_sn:SP0004, status:2}]" (HashMap.toString with ":"), as maps. */
    private static List<Map<String, String>> items(String checked) {
        List<Map<String, String>> out = new ArrayList<>();
        Matcher m = ITEM.matcher(String.valueOf(checked));
        while (m.find()) {
            Map<String, String> item = new HashMap<>();
            for (String pair : m.group(1).split(",")) {
                int colon = pair.indexOf(':');
                if (colon > 0) {
                    item.put(pair.substring(0, colon).trim(), pair.substring(colon + 1).trim());
                }
            }
            out.add(item);
        }
        return out;
    }

    private static JsonObject result(boolean ok, String message) {
        JsonObject out = new JsonObject();
        out.addProperty("result", ok);
        out.addProperty("message", message);
        return out;
    }
}
