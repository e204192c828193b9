/* Stand-in shop server (see ShopServer): goods details, reviews, materials, collections, the service user info. */
package shopserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.time.DayOfWeek;
import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.temporal.TemporalAdjusters;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import static shopserver.ShopServer.list;
import static shopserver.ShopServer.str;

class GoodsEndpoints {
    private static final int RECOMMEND_SIZE = 6;
    private final ShopServer shop;

    GoodsEndpoints(ShopServer shop) {
        this.shop = shop;
    }

    void register() {
        // 商品详情：sn 可以是商品编号或规格编号；价格按用户等级，活动价按当前的秒杀场次或黑五
        shop.route("api/goods.php", null, new ShopServer.Handler() {
            @Override
            public Object handle(Map<String, String> form) {
                JsonObject g = goods(shop, form.get("sn"));
                if (g == null) {
                    JsonObject out = new JsonObject();
                    out.addProperty("msg", "商品不存在");
                    return out;
                }
                return details(g, user(shop, form.get("user_id")));
            }
        });
        shop.route("app/user.php", "collectGoods", new ShopServer.Handler() {
            @Override
            public Object handle(Map<String, String> form) {
                JsonObject user = user(shop, form.get("user_id"));
                JsonObject g = goods(shop, form.get("goods_id"));
                if (user == null) {
                    return ShopServer.answer("1040", "请先登录");
                }
                if (g == null) {
                    return ShopServer.answer("1043", "商品不存在");
                }
                if (!collect(shop, str(user, "user_id"), g)) {
                    return ShopServer.answer("1042", "已经收藏过该商品");
                }
                return ShopServer.answer("1041", "收藏成功");
            }
        });
        // goods_id 可以是逗号分隔的多个商品
        shop.route("app/user.php", "cancelCollect", new ShopServer.Handler() {
            @Override
            public Object handle(Map<String, String> form) {
                String userId = String.valueOf(form.get("user_id"));
                List<String> sns = new ArrayList<>();
                for (String sn : String.valueOf(form.get("goods_id")).split(",")) {
                    JsonObject g = goods(shop, sn.trim());
                    if (g != null) {
                        sns.add(str(g, "goods_sn"));
                    }
                }
                int removed = 0;
                Iterator<JsonElement> it = shop.data.getAsJsonArray("collections").iterator();
                while (it.hasNext()) {
                    JsonObject c = it.next().getAsJsonObject();
                    if (str(c, "user_id").equals(userId) && sns.contains(str(c, "goods_sn"))) {
                        it.remove();
                        removed++;
                    }
                }
                return removed == 0 ? ShopServer.answer("1042", "没有收藏该商品") : ShopServer.answer("1041", "取消成功");
            }
        });
        shop.route("api/goods.php", "review_list", new ShopServer.Handler() {
            @Override
            public Object handle(Map<String, String> form) {
                JsonObject out = new JsonObject();
                out.add("goods_review", reviews(goods(shop, form.get("sn"))));
                return out;
            }
        });
        shop.route("app/user.php", "getGoodsNetFile", new ShopServer.Handler() {
            @Override
            public Object handle(Map<String, String> form) {
                JsonObject g = goods(shop, form.get("goods_sn"));
                JsonArray files = new JsonArray();
                for (JsonObject m : list(shop.data.getAsJsonArray("materials"))) {
                    if (g != null && str(m, "goods_sn").equals(str(g, "goods_sn"))) {
                        JsonObject file = new JsonObject();
                        file.addProperty("file_path", str(m, "file_path"));
                        files.add(file);
                    }
                }
                JsonObject out = new JsonObject();
                out.add("fileContent", files);
                out.addProperty("goodName", str(g, "goods_name"));
                return out;
            }
        });
        // 素材图片本身（app 用 GET 下载到相册）
        for (JsonObject m : list(shop.data.getAsJsonArray("materials"))) {
            shop.route(str(m, "file_path"), null, ShopServer.IMAGE);
        }
        // 客服页取用户信息
        shop.route("api/index.php", "user_info", new ShopServer.Handler() {
            @Override
            public Object handle(Map<String, String> form) {
                JsonObject user = user(shop, form.get("user_id"));
                JsonObject out = new JsonObject();
                if (user == null) {
                    out.addProperty("msg", "用户不存在");
                } else {
                    out.add("userInfo", userInfo(user));
                }
                return out;
            }
        });
    }

    private JsonObject details(JsonObject g, JsonObject user) {
        JsonObject store = shop.find("stores", "store_id", str(g, "store_id"));
        JsonObject brand = shop.find("brands", "brand_id", str(g, "brand_id"));
        String userId = user == null ? "" : str(user, "user_id");
        JsonObject out = new JsonObject();
        out.addProperty("is_agency", user != null && "1".equals(str(user, "is_agency")));
        out.addProperty("is_collect", collected(userId, str(g, "goods_sn")) ? "1" : "0");
        out.addProperty("cart", String.valueOf(CartEndpoints.count(shop, userId)));
        for (String key : new String[]{"goods_id", "goods_sn", "goods_name", "erpPrdNo", "erpRefNo", "spec_sn",
                "store_id", "stock_num", "market_price", "is_booking", "is_new", "cat_id", "lick_desc"}) {
            out.addProperty(key, str(g, key));
        }
        out.addProperty("brand_name", str(brand, "brand_name"));
        out.addProperty("brand_country", str(brand, "brand_country"));
        out.addProperty("country_flag", str(brand, "country_flag"));
        out.addProperty("suppliers_id", str(store, "suppliers_id"));
        out.addProperty("suppliers_name", str(store, "store_name"));
        out.addProperty("trans_fee", str(store, "ship_fee"));
        out.addProperty("isGN", str(store, "isGN"));
        out.addProperty("status", status(g, false));
        double rate = Double.parseDouble(str(shop.data.getAsJsonObject("search_settings"), "dollar_rate"));
        double shopPrice = num(g, "shop_price");
        JsonObject price = new JsonObject();
        price.addProperty("original_RMB", str(g, "shop_price"));
        price.addProperty("gold_RMB", str(g, "gold_price"));
        price.addProperty("agent_RMB", str(g, "agent_price"));
        price.addProperty("gold", ShopServer.money(num(g, "gold_price") / rate));
        price.addProperty("agent", ShopServer.money(num(g, "agent_price") / rate));
        price.addProperty("gold_discount", tenths(num(g, "gold_price") * 10 / shopPrice));
        price.addProperty("agent_discount", tenths(num(g, "agent_price") * 10 / shopPrice));
        out.add("price", price);
        JsonObject moneyRate = new JsonObject();
        moneyRate.addProperty("current_rate", str(shop.data.getAsJsonObject("search_settings"), "dollar_rate"));
        out.add("money_rate", moneyRate);
        out.add("goods_info_gallery", g.getAsJsonArray("gallery"));
        out.add("goods_detail_img", g.getAsJsonArray("detail_img"));
        out.add("recommend_list", recommend(g));
        // 秒杀进行中（或今天稍后开始）优先，否则看黑五
        JsonObject seckill = seckill(shop, g);
        JsonObject black = seckill == null ? blackFriday(shop, g) : null;
        out.add("seckill", saleBlock(seckill));
        out.add("black_friday", saleBlock(black));
        JsonObject tips = shop.data.getAsJsonObject("goods_tips");
        JsonObject shoppingTips = new JsonObject();
        shoppingTips.addProperty("image", str(tips, "image"));
        shoppingTips.addProperty("tips", str(tips, "tips"));
        JsonObject sale = seckill != null ? seckill : black;
        shoppingTips.addProperty("desc", sale == null ? "" : str(sale, "title"));
        out.add("shopping_tips", shoppingTips);
        out.add("ServiceTelephone", shop.data.get("tel"));
        out.add("specialAct", shop.data.get("specialAct"));
        out.add("goods_review", reviews(g));
        JsonObject share = new JsonObject();
        share.addProperty("shareUrl", "https://www.shop.example/goods.php?sn=" + str(g, "goods_sn"));
        share.addProperty("shareTitle", str(g, "goods_name"));
        share.addProperty("shareSubhead", str(brand, "brand_name") + " 到手价¥" + str(g, "shop_price"));
        out.add("shareInfo", share);
        if ("1".equals(status(g, false))) {
            JsonObject presale = shop.data.getAsJsonObject("presale");
            out.addProperty("advance_desc", str(presale, "desc"));
            out.addProperty("advance_server", str(presale, "server"));
        }
        if (user != null) {
            out.add("userInfo", userInfo(user));
        }
        return out;
    }

    /** Goods on sale from the same top-level category, itself left out. */
    private JsonArray recommend(JsonObject g) {
        String top = topCategory(str(g, "cat_id"));
        JsonArray out = new JsonArray();
        for (JsonObject other : list(shop.data.getAsJsonArray("goods"))) {
            if (out.size() < RECOMMEND_SIZE && "1".equals(str(other, "status"))
                    && !str(other, "goods_sn").equals(str(g, "goods_sn")) && top.equals(topCategory(str(other, "cat_id")))) {
                JsonObject item = new JsonObject();
                item.addProperty("goods_img", str(other, "goods_img"));
                for (String key : new String[]{"goods_name", "goods_sn", "erpPrdNo", "market_price", "shop_price",
                        "stock_num", "is_booking"}) {
                    item.addProperty(key, str(other, key));
                }
                out.add(item);
            }
        }
        return out;
    }

    private String topCategory(String catId) {
        JsonObject cat = shop.find("categories", "cat_id", catId);
        return cat == null || "0".equals(str(cat, "parent_id")) ? catId : str(cat, "parent_id");
    }

    /** The goods' reviews, newest first, with the reviewer's name and picture. */
    private JsonArray reviews(JsonObject g) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject r : list(shop.data.getAsJsonArray("reviews"))) {
            if (g != null && str(r, "goods_sn").equals(str(g, "goods_sn"))) {
                found.add(r);
            }
        }
        Collections.sort(found, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                return str(b, "create_time").compareTo(str(a, "create_time"));
            }
        });
        JsonArray out = new JsonArray();
        for (JsonObject r : found) {
            JsonObject author = shop.find("users", "user_id", str(r, "user_id"));
            JsonObject item = new JsonObject();
            item.addProperty("head_img", str(author, "head_img"));
            item.addProperty("user_name", str(author, "user_name"));
            item.addProperty("star_level", str(r, "rank"));
            item.addProperty("create_time", str(r, "create_time"));
            item.addProperty("review_content", str(r, "content"));
            item.addProperty("review_img", str(r, "review_img"));
            out.add(item);
        }
        return out;
    }

    private JsonObject userInfo(JsonObject user) {
        JsonObject info = new JsonObject();
        for (String key : new String[]{"user_real_name", "user_name", "mobile_phone", "email", "head_img", "sex",
                "is_agency", "deadline_date"}) {
            info.addProperty(key, str(user, key));
        }
        return info;
    }

    private boolean collected(String userId, String goodsSn) {
        for (JsonObject c : list(shop.data.getAsJsonArray("collections"))) {
            if (str(c, "user_id").equals(userId) && str(c, "goods_sn").equals(goodsSn)) {
                return true;
            }
        }
        return false;
    }

    /** Adds the goods to the user's collections; false when it is there already. */
    static boolean collect(ShopServer shop, String userId, JsonObject g) {
        for (JsonObject c : list(shop.data.getAsJsonArray("collections"))) {
            if (str(c, "user_id").equals(userId) && str(c, "goods_sn").equals(str(g, "goods_sn"))) {
                return false;
            }
        }
        JsonObject c = new JsonObject();
        c.addProperty("user_id", userId);
        c.addProperty("goods_sn", str(g, "goods_sn"));
        c.addProperty("add_time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).format(new Date()));
        shop.data.getAsJsonArray("collections").add(c);
        return true;
    }

    /** The app's seckill / black_friday block: status, and when on, the state, countdown and price. */
    private JsonObject saleBlock(JsonObject sale) {
        JsonObject out = new JsonObject();
        out.addProperty("status", sale != null);
        if (sale != null) {
            for (String key : new String[]{"is_type", "time", "day", "act_price_rmb", "act_img", "act_discount"}) {
                out.add(key, sale.get(key));
            }
        }
        return out;
    }

    /** The flash-sale session of today that has the goods and is running or still to come, or null. */
    static JsonObject seckill(ShopServer shop, JsonObject g) {
        JsonObject settings = shop.data.getAsJsonObject("seckill");
        int now = LocalTime.now().toSecondOfDay();
        for (JsonObject session : list(settings.getAsJsonArray("sessions"))) {
            int start = secondOfDay(str(session, "start"));
            int end = secondOfDay(str(session, "end"));
            for (JsonObject line : list(session.getAsJsonArray("goods"))) {
                if (now < end && str(line, "goods_sn").equals(str(g, "goods_sn"))) {
                    return sale(g, now < start ? "before" : "start", now < start ? start - now : end - now,
                            num(line, "price"), str(settings, "img") + "actImg.png",
                            str(settings, "title") + " " + str(session, "start") + "场");
                }
            }
        }
        return null;
    }

    /** Black friday (from the day after November's fourth Thursday, for "days" days) while it runs, or null. */
    static JsonObject blackFriday(ShopServer shop, JsonObject g) {
        JsonObject settings = shop.data.getAsJsonObject("black_friday");
        JsonObject page = shop.find("pages", "id", str(settings, "page"));
        boolean in = false;
        for (JsonElement sn : page.getAsJsonArray("goods")) {
            in |= sn.getAsString().equals(str(g, "goods_sn"));
        }
        LocalDateTime now = LocalDateTime.now();
        LocalDateTime start = LocalDate.of(now.getYear(), 11, 1)
                .with(TemporalAdjusters.dayOfWeekInMonth(4, DayOfWeek.THURSDAY)).plusDays(1).atStartOfDay();
        LocalDateTime end = start.plusDays(settings.get("days").getAsInt());
        if (!in || now.isBefore(start) || !now.isBefore(end)) {
            return null;
        }
        long remain = Duration.between(now, end).getSeconds();
        JsonObject sale = sale(g, "start", (int) (remain % 86400), num(g, "shop_price") * num(settings, "discount"),
                str(page, "img"), str(page, "title"));
        sale.addProperty("day", String.valueOf(remain / 86400));
        return sale;
    }

    private static JsonObject sale(JsonObject g, String type, int seconds, double price, String img, String title) {
        JsonObject sale = new JsonObject();
        sale.addProperty("is_type", type);
        sale.addProperty("time", String.valueOf(seconds));
        sale.addProperty("day", "0");
        sale.addProperty("act_price_rmb", ShopServer.money(price));
        sale.addProperty("act_img", img);
        sale.addProperty("act_discount", tenths(price * 10 / num(g, "market_price")));
        sale.addProperty("title", title);
        return sale;
    }

    /** The goods' state as the cart and buy now give it: "-1" off shelf, "0" out of stock, "1" presale, "2" in stock. */
    static String status(JsonObject g, boolean booked) {
        if (!"1".equals(str(g, "status"))) {
            return "-1";
        }
        int stock = g.get("stock_num").getAsInt();
        if ("1".equals(str(g, "is_booking")) && (stock <= 0 || booked)) {
            return "1";
        }
        return stock <= 0 ? "0" : "2";
    }

    /** Why the user can't have this many of the goods (off shelf, purchase limit, stock unless presale), or null. */
    static String refusal(JsonObject g, int num, boolean presale) {
        String name = str(g, "goods_name");
        int limit = g.get("limit_num").getAsInt();
        int stock = g.get("stock_num").getAsInt();
        if (!"1".equals(str(g, "status"))) {
            return name + " 已下架";
        }
        if (num < 1) {
            return "商品数量不能少于1件";
        }
        if (limit > 0 && num > limit) {
            return name + " 每单限购" + limit + "件";
        }
        if (!presale && num > stock) {
            return stock <= 0 ? name + " 暂时缺货" : name + " 库存不足，仅剩" + stock + "件";
        }
        return null;
    }

    /** The goods with this goods_sn, or else this spec_sn; null when none. */
    static JsonObject goods(ShopServer shop, String sn) {
        if (sn == null || sn.isEmpty()) {
            return null;
        }
        JsonObject g = shop.find("goods", "goods_sn", sn);
        return g != null ? g : shop.find("goods", "spec_sn", sn);
    }

    /** The user with this id, or null (never logged in, or "" after a logout). */
    static JsonObject user(ShopServer shop, String userId) {
        return userId == null || userId.isEmpty() ? null : shop.find("users", "user_id", userId);
    }

    private static double num(JsonObject o, String key) {
        return o.get(key).getAsDouble();
    }

    private static String tenths(double value) {
        return String.format(Locale.ROOT, "%.1f", value);
    }

    private static int secondOfDay(String hhmm) {
        String[] parts = hhmm.split(":");
        return Integer.parseInt(parts[0]) * 3600 + Integer.parseInt(parts[1]) * 60;
    }
}
