/* Stand-in shop server (see ShopServer): the home tab, promotions (flash sale, new goods, black friday) and the web pages. */
package shopserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.DayOfWeek;
import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.temporal.TemporalAdjusters;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static shopserver.ShopServer.list;
import static shopserver.ShopServer.str;

/**
 * Answers the app's home-tab and promotion requests and serves its plain web pages, building each
 * reply from the shared `shop.data` JSON store as a Gson object or an HTML string. Calling
 * `register()` attaches one anonymous handler per API path and action to the `ShopServer` route
 * table. `registerPages()` then adds the pages, with a null action, including one route per entry
 * of the `help` object. Each handler reads only the request form, resolving the user from
 * `user_id` and looking records up through `shop.find`. Flash-sale state comes from comparing the
 * current second of the day with each session's "HH:mm" start and end, and the black-friday
 * countdown comes from the local date and time. The only field is the `shop` reference, so the
 * handlers share nothing but the data they read.
 */
class HomeEndpoints {
    /** Where the web pages live; the app appends "&user_id=..." to most of them, so each has a query already. */
    private static final String H5 = "https://www.shop.example/h5/";
    private static final String RGB = "255,67,97";
    private static final int GUESS_PAGE = 6;
    private final ShopServer shop;

    HomeEndpoints(ShopServer shop) {
        this.shop = shop;
    }

    void register() {
        // 首页顶部：客服电话、搜索提示、用户信息、导航（一级分类）、弹窗广告
        shop.route("api/index.php", "top_nav", new ShopServer.Handler() {
            @Override
            public Object handle(Map<String, String> form) {
                JsonObject out = new JsonObject();
                out.add("ServiceTelephone", shop.data.get("tel"));
                JsonArray words = shop.data.getAsJsonArray("hot_words");
                out.addProperty("keywords", words.size() > 0 ? words.get(0).getAsString() : "");
                JsonObject user = user(form);
                if (user != null) {
                    JsonObject info = new JsonObject();
                    for (String key : new String[]{"user_real_name", "user_name", "mobile_phone", "email", "head_img",
                            "sex", "is_agency", "deadline_date"}) {
                        info.addProperty(key, str(user, key));
                    }
                    out.add("userInfo", info);
                }
                JsonArray nav = new JsonArray();
                for (JsonObject cat : list(shop.data.getAsJsonArray("categories"))) {
                    if ("0".equals(str(cat, "parent_id"))) {
                        nav.add(link(str(cat, "cat_name"), H5 + "nav.html?cat_id=" + str(cat, "cat_id"), "0", RGB));
                    }
                }
                out.add("top_nav", nav);
                JsonArray ads = new JsonArray();
                for (JsonObject ad : list(home().getAsJsonArray("ads"))) {
                    JsonObject item = pageLink(page(str(ad, "page")));
                    item.addProperty("imageURL", str(ad, "imageURL"));
                    ads.add(item);
                }
                out.add("ad", ads);
                return out;
            }
        });
        // 消息数与购物车件数
        shop.route("api/index.php", "extraInfo", new ShopServer.Handler() {
            @Override
            public Object handle(Map<String, String> form) {
                JsonObject out = new JsonObject();
                out.addProperty("message", String.valueOf(shop.data.getAsJsonArray("notices").size()));
                out.addProperty("total_num", String.valueOf(cartCount(user(form))));
                return out;
            }
        });
        // 搜索联想：品牌名 → 该品牌有货的各个分类
        shop.route("api/brand.php", "getBrandCatJson", new ShopServer.Handler() {
            @Override
            public Object handle(Map<String, String> form) {
                JsonObject byBrand = new JsonObject();
                for (JsonObject brand : list(shop.data.getAsJsonArray("brands"))) {
                    JsonArray cats = new JsonArray();
                    Set<String> seen = new LinkedHashSet<>();
                    for (JsonObject g : onSale()) {
                        if (str(g, "brand_id").equals(str(brand, "brand_id")) && seen.add(str(g, "cat_id"))) {
                            JsonObject cat = shop.find("categories", "cat_id", str(g, "cat_id"));
                            JsonObject item = new JsonObject();
                            item.addProperty("brand_id", str(brand, "brand_id"));
                            item.addProperty("brand_keywords", str(brand, "brand_name") + " " + str(cat, "cat_name"));
                            item.addProperty("threeCatId", str(cat, "cat_id"));
                            cats.add(item);
                        }
                    }
                    byBrand.add(str(brand, "brand_name"), cats);
                }
                JsonObject out = new JsonObject();
                out.add("data", byBrand);
                return out;
            }
        });
        // 猜你喜欢：在售商品按销量，每页 GUESS_PAGE 件，末页之后为空
        shop.route("api/index.php", "guess_like", new ShopServer.Handler() {
            @Override
            public Object handle(Map<String, String> form) {
                List<JsonObject> goods = onSale();
                Collections.sort(goods, new Comparator<JsonObject>() {
                    @Override
                    public int compare(JsonObject a, JsonObject b) {
                        return b.get("sell_num").getAsInt() - a.get("sell_num").getAsInt();
                    }
                });
                int page = Math.max(1, Integer.parseInt(form.containsKey("page") ? form.get("page") : "1"));
                JsonArray out = new JsonArray();
                for (int i = (page - 1) * GUESS_PAGE; i < Math.min(goods.size(), page * GUESS_PAGE); i++) {
                    JsonObject g = goods.get(i);
                    JsonObject item = goodsItem(g, "spec_img", "spec_price", "rmbPrice");
                    item.addProperty("goods_id", str(g, "goods_id"));
                    item.addProperty("spec_sn", str(g, "spec_sn"));
                    out.add(item);
                }
                return out;
            }
        });
        shop.route("api/index.php", "new_index", new ShopServer.Handler() {
            @Override
            public Object handle(Map<String, String> form) {
                return homePage(user(form));
            }
        });
        shop.route("api/index.php", "notice", new ShopServer.Handler() {
            @Override
            public Object handle(Map<String, String> form) {
                JsonArray notices = new JsonArray();
                for (JsonObject n : newestFirst(list(shop.data.getAsJsonArray("notices")))) {
                    JsonObject item = new JsonObject();
                    item.addProperty("created_time", str(n, "add_time"));
                    item.addProperty("url_site", H5 + "notice.html?id=" + str(n, "id"));
                    item.addProperty("notice_img", "images/notice/" + str(n, "id") + ".png");
                    item.addProperty("notice_title", str(n, "title"));
                    item.addProperty("isGradient", "0");
                    item.addProperty("rgb", RGB);
                    notices.add(item);
                }
                JsonObject out = new JsonObject();
                out.add("notice", notices);
                return out;
            }
        });
        // 限时抢购：所选场次（start_time/end_time，缺省为当前场）的状态与商品，以及当天各场
        shop.route("app/user.php", "querySeckillGoods", new ShopServer.Handler() {
            @Override
            public Object handle(Map<String, String> form) {
                JsonObject session = currentSession();
                for (JsonObject s : sessions()) {
                    if (str(s, "start").equals(form.get("start_time")) && str(s, "end").equals(form.get("end_time"))) {
                        session = s;
                    }
                }
                JsonObject status = new JsonObject();
                status.addProperty("remainSecond", remain(session));
                status.addProperty("goodsDesc", state(session));
                status.addProperty("day", "0");
                status.addProperty("timeDesc", timeDesc(session));
                JsonArray goods = new JsonArray();
                for (JsonObject line : list(session.getAsJsonArray("goods"))) {
                    JsonObject g = shop.find("goods", "goods_sn", str(line, "goods_sn"));
                    int stock = line.get("stock").getAsInt();
                    int left = stock - line.get("sold").getAsInt();
                    JsonObject item = new JsonObject();
                    item.addProperty("goods_thumb", str(g, "goods_img"));
                    item.addProperty("goods_name", str(g, "goods_name"));
                    item.addProperty("goods_sn", str(g, "goods_sn"));
                    item.addProperty("market_price", str(g, "market_price"));
                    item.addProperty("rmbPrice", str(line, "price"));
                    item.addProperty("agentPrice", str(g, "shop_price"));
                    item.addProperty("percent", String.valueOf(left * 100 / stock));
                    item.addProperty("seckill_remain_stock", String.valueOf(left));
                    goods.add(item);
                }
                JsonArray times = new JsonArray();
                for (JsonObject s : sessions()) {
                    JsonObject t = new JsonObject();
                    t.addProperty("start_time", str(s, "start"));
                    t.addProperty("end_time", str(s, "end"));
                    t.addProperty("desc", state(s));
                    times.add(t);
                }
                JsonObject out = new JsonObject();
                out.add("statusData", status);
                out.add("seckillGoods", goods);
                out.add("timeList", times);
                return out;
            }
        });
        // 新品：在售的新品，新上架的在前
        shop.route("api/index.php", "new_on_sale", new ShopServer.Handler() {
            @Override
            public Object handle(Map<String, String> form) {
                JsonArray goods = new JsonArray();
                for (JsonObject g : newestFirst(onSale())) {
                    if ("new".equals(str(g, "is_new"))) {
                        JsonObject item = goodsItem(g, "goods_img", "market_price", "rmb_price");
                        item.addProperty("goods_sn", str(g, "goods_sn"));
                        goods.add(item);
                    }
                }
                JsonObject out = share(page(str(shop.data.getAsJsonObject("new_goods"), "page")));
                out.add("new_goods", goods);
                return out;
            }
        });
        // 黑五：十一月第四个星期四的次日起 days 天；之前与之后都倒数到下一场开始
        shop.route("api/index.php", "black_friday", new ShopServer.Handler() {
            @Override
            public Object handle(Map<String, String> form) {
                JsonObject settings = shop.data.getAsJsonObject("black_friday");
                LocalDateTime now = LocalDateTime.now();
                LocalDateTime start = blackFriday(now.getYear());
                LocalDateTime end = start.plusDays(settings.get("days").getAsInt());
                String timeDesc = "距开始";
                LocalDateTime until = start;
                if (!now.isBefore(end)) {
                    until = blackFriday(now.getYear() + 1);
                } else if (!now.isBefore(start)) {
                    timeDesc = "距结束";
                    until = end;
                }
                long remain = Duration.between(now, until).getSeconds();
                JsonObject countDown = new JsonObject();
                countDown.addProperty("timeDesc", timeDesc);
                countDown.addProperty("day", String.valueOf(remain / 86400));
                countDown.addProperty("remainSecond", remain % 86400);
                double discount = settings.get("discount").getAsDouble();
                JsonObject page = page(str(settings, "page"));
                JsonArray goods = new JsonArray();
                for (JsonElement sn : page.getAsJsonArray("goods")) {
                    JsonObject g = shop.find("goods", "goods_sn", sn.getAsString());
                    JsonObject item = new JsonObject();
                    item.addProperty("goods_img", str(g, "goods_img"));
                    item.addProperty("goods_name", str(g, "goods_name"));
                    item.addProperty("goods_sn", str(g, "goods_sn"));
                    item.addProperty("rmbPrice", ShopServer.money(g.get("shop_price").getAsDouble() * discount));
                    item.addProperty("agentPrice", str(g, "agent_price"));
                    item.addProperty("stock_num", str(g, "stock_num"));
                    item.addProperty("is_booking", str(g, "is_booking"));
                    goods.add(item);
                }
                JsonObject out = share(page);
                out.add("countDown", countDown);
                out.add("goods_list", goods);
                return out;
            }
        });
        registerPages();
    }

    /** The plain web pages the app opens; their buttons call the app's AndroidWebView bridge. */
    private void registerPages() {
        shop.route("h5/activity.html", null, new ShopServer.Handler() {
            @Override
            public Object handle(Map<String, String> form) {
                JsonObject page = page(form.get("id"));
                if (page == null) {
                    return textPage("活动", "活动已结束", false);
                }
                List<JsonObject> goods = new ArrayList<>();
                for (JsonElement sn : page.getAsJsonArray("goods")) {
                    goods.add(shop.find("goods", "goods_sn", sn.getAsString()));
                }
                return goodsPage(str(page, "title"), str(page, "img"), goods,
                        Collections.singletonList(shop.find("categories", "cat_id", str(page, "cat_id"))),
                        Collections.singletonList(shop.find("brands", "brand_id", str(page, "brand_id"))), true);
            }
        });
        // 首页导航页：一级分类下的子分类、品牌和商品
        shop.route("h5/nav.html", null, new ShopServer.Handler() {
            @Override
            public Object handle(Map<String, String> form) {
                JsonObject cat = shop.find("categories", "cat_id", form.get("cat_id"));
                List<JsonObject> subs = new ArrayList<>();
                for (JsonObject c : list(shop.data.getAsJsonArray("categories"))) {
                    if (str(c, "parent_id").equals(str(cat, "cat_id"))) {
                        subs.add(c);
                    }
                }
                List<JsonObject> goods = inCategory(str(cat, "cat_id"));
                Set<String> brandIds = new LinkedHashSet<>();
                for (JsonObject g : goods) {
                    brandIds.add(str(g, "brand_id"));
                }
                List<JsonObject> brands = new ArrayList<>();
                for (String id : brandIds) {
                    brands.add(shop.find("brands", "brand_id", id));
                }
                return goodsPage(str(cat, "cat_name"), str(cat, "cat_img"), goods, subs, brands, false);
            }
        });
        shop.route("h5/seckill.html", null, new ShopServer.Handler() {
            @Override
            public Object handle(Map<String, String> form) {
                JsonObject session = currentSession();
                List<JsonObject> goods = new ArrayList<>();
                for (JsonObject line : list(session.getAsJsonArray("goods"))) {
                    goods.add(shop.find("goods", "goods_sn", str(line, "goods_sn")));
                }
                JsonObject seckill = shop.data.getAsJsonObject("seckill");
                return goodsPage(str(seckill, "title") + " " + str(session, "start") + "场",
                        str(seckill, "img") + "bgImg.png", goods, new ArrayList<JsonObject>(), new ArrayList<JsonObject>(), true);
            }
        });
        shop.route("h5/notice.html", null, new ShopServer.Handler() {
            @Override
            public Object handle(Map<String, String> form) {
                JsonObject notice = shop.find("notices", "id", form.get("id"));
                return notice == null ? textPage("消息", "消息不存在", false)
                        : textPage(str(notice, "title"), str(notice, "content"), false);
            }
        });
        // 帮助页：客服中心（在线客服、客服电话）、预售须知、新手引导
        for (final Map.Entry<String, JsonElement> help : shop.data.getAsJsonObject("help").entrySet()) {
            shop.route("themes/default/" + help.getKey() + ".html", null, new ShopServer.Handler() {
                @Override
                public Object handle(Map<String, String> form) {
                    JsonObject page = help.getValue().getAsJsonObject();
                    return textPage(str(page, "title"), str(page, "content"), "customerServices".equals(help.getKey()));
                }
            });
        }
    }

    /** The home page (new_index): cart count, agent figure, banners, notices, brands, topics, flash sale, groups. */
    private JsonObject homePage(JsonObject user) {
        JsonObject home = home();
        JsonObject out = new JsonObject();
        out.addProperty("total_num", String.valueOf(cartCount(user)));
        out.addProperty("currentMonthPay", ShopServer.money(user == null ? 0 : shop.paidThisMonth(str(user, "user_id"))));
        out.addProperty("currentMonthBG", str(home, "currentMonthBG"));
        JsonArray banners = new JsonArray();
        for (JsonObject b : list(home.getAsJsonArray("banners"))) {
            String type = str(b, "type");
            JsonObject item = new JsonObject();
            if ("H5".equals(type)) {
                item = pageLink(page(str(b, "page")));
            } else if ("category".equals(type)) {
                item.addProperty("cid", str(b, "cid"));
                item.addProperty("catname", str(shop.find("categories", "cat_id", str(b, "cid")), "cat_name"));
            } else if ("brand".equals(type)) {
                item.addProperty("bid", str(b, "bid"));
                item.addProperty("brandname", str(shop.find("brands", "brand_id", str(b, "bid")), "brand_name"));
            } else if ("goods".equals(type)) {
                item.addProperty("sn", str(b, "sn"));
            }
            item.addProperty("type", type);
            item.addProperty("img", str(b, "img"));
            banners.add(item);
        }
        out.add("banner", banners);
        // 首页滚动公告：home.notices 所列的消息
        JsonArray notices = new JsonArray();
        for (JsonElement id : home.getAsJsonArray("notices")) {
            JsonObject n = shop.find("notices", "id", id.getAsString());
            notices.add(link(str(n, "title"), H5 + "notice.html?id=" + str(n, "id"), "0", RGB));
        }
        out.add("notice", notices);
        JsonArray brands = new JsonArray();
        for (JsonObject b : list(shop.data.getAsJsonArray("brands"))) {
            if ("1".equals(str(b, "is_hot"))) {
                JsonObject item = new JsonObject();
                item.addProperty("brand_name", str(b, "brand_name"));
                item.addProperty("brand_logo", str(b, "brand_logo"));
                item.addProperty("brand_id", str(b, "brand_id"));
                brands.add(item);
            }
        }
        JsonObject topBrand = new JsonObject();
        topBrand.addProperty("imageURL", str(home, "brandImage"));
        topBrand.add("brand_list", brands);
        out.add("top_brand", topBrand);
        JsonObject topic = new JsonObject();
        topic.addProperty("HW", "0.4");
        topic.addProperty("imageURL", str(home, "topicImage"));
        topic.add("act_list", pageImages(home.getAsJsonArray("topics")));
        out.add("selected_topic", topic);
        out.add("seckillInfo", seckillInfo());
        JsonArray groups = new JsonArray();
        for (JsonObject g : list(home.getAsJsonArray("groups"))) {
            JsonObject cat = shop.find("categories", "cat_id", str(g, "cat_id"));
            JsonObject item = link(str(cat, "cat_name"), H5 + "nav.html?cat_id=" + str(cat, "cat_id"), "0", RGB);
            item.addProperty("imageURL", str(g, "imageURL"));
            item.addProperty("HW", "0.4");
            if (g.has("isMark")) {
                item.addProperty("isMark", str(g, "isMark"));
            }
            JsonArray goods = new JsonArray();
            for (JsonObject one : inCategory(str(cat, "cat_id"))) {
                JsonObject line = goodsItem(one, "spec_img", "spec_price", "rmbPrice");
                line.addProperty("goods_sn", str(one, "goods_sn"));
                goods.add(line);
            }
            item.add("goodsList", goods);
            item.add("imageList", new JsonArray());
            groups.add(item);
        }
        out.add("groupCol", groups);
        JsonObject custom = new JsonObject();
        for (Map.Entry<String, JsonElement> e : home.getAsJsonObject("custom").entrySet()) {
            custom.add(e.getKey(), pageImages(e.getValue().getAsJsonArray()));
        }
        out.add("custom", custom);
        return out;
    }

    /** The home page's flash-sale block: the current session (today) and the one after it (next). */
    private JsonObject seckillInfo() {
        JsonObject seckill = shop.data.getAsJsonObject("seckill");
        String img = str(seckill, "img");
        JsonObject out = new JsonObject();
        out.addProperty("isGradient", "0");
        out.addProperty("rgb", RGB);
        out.addProperty("seckillTitle", str(seckill, "title"));
        out.addProperty("seckillH5", H5 + "seckill.html?from=home");
        JsonObject imgs = new JsonObject();
        for (String key : new String[]{"bgImg", "preActImg", "nextActImg", "preBlurImg", "nextBlurImg"}) {
            imgs.addProperty(key, img + key + ".png");
        }
        out.add("seckillImg", imgs);
        JsonObject share = new JsonObject();
        share.addProperty("share", H5 + "seckill.html?from=share");
        share.addProperty("shareTitle", str(seckill, "title"));
        share.addProperty("shareIcon", img + "bgImg.png");
        share.addProperty("shareSubhead", str(seckill, "subhead"));
        out.add("seckillShare", share);
        List<JsonObject> sessions = sessions();
        JsonObject today = currentSession();
        int next = sessions.indexOf(today) + 1;
        JsonObject tomorrow = sessions.get(next % sessions.size());
        out.add("todayKill", kill(today, state(today), remain(today)));
        out.add("nextKill", kill(tomorrow, next < sessions.size() ? "即将开始" : "明日开抢",
                (secondOfDay(str(tomorrow, "start")) - now() + 86400) % 86400));
        return out;
    }

    private JsonObject kill(JsonObject session, String state, int remain) {
        JsonObject status = new JsonObject();
        status.addProperty("timeDesc", remain == 0 ? "本场已结束" : state.contains("抢购中") ? "距结束" : "距开始");
        status.addProperty("day", "0");
        status.addProperty("remainSecond", String.valueOf(remain));
        status.addProperty("currentSale", str(session, "start") + "场 " + state);
        JsonArray goods = new JsonArray();
        for (JsonObject line : list(session.getAsJsonArray("goods"))) {
            JsonObject g = shop.find("goods", "goods_sn", str(line, "goods_sn"));
            JsonObject item = new JsonObject();
            item.addProperty("goods_img", str(g, "goods_img"));
            item.addProperty("goods_name", str(g, "goods_name"));
            item.addProperty("erpPrdNo", str(g, "erpPrdNo"));
            item.addProperty("market_price", str(g, "market_price"));
            item.addProperty("rmbPrice", str(line, "price"));
            item.addProperty("goods_sn", str(g, "goods_sn"));
            item.addProperty("act_discount", String.format(java.util.Locale.ROOT, "%.1f",
                    line.get("price").getAsDouble() * 10 / g.get("market_price").getAsDouble()));
            goods.add(item);
        }
        JsonObject out = new JsonObject();
        out.add("statusData", status);
        out.add("seckillGoods", goods);
        return out;
    }

    private List<JsonObject> sessions() {
        return list(shop.data.getAsJsonObject("seckill").getAsJsonArray("sessions"));
    }

    /** The session running now, else the next one today, else the day's last. */
    private JsonObject currentSession() {
        for (JsonObject s : sessions()) {
            if (now() < secondOfDay(str(s, "end"))) {
                return s;
            }
        }
        return sessions().get(sessions().size() - 1);
    }

    private String state(JsonObject session) {
        if (now() < secondOfDay(str(session, "start"))) {
            return "即将开始";
        }
        return now() < secondOfDay(str(session, "end")) ? "抢购中" : "已结束";
    }

    private String timeDesc(JsonObject session) {
        String state = state(session);
        return "即将开始".equals(state) ? "距开始" : "抢购中".equals(state) ? "距结束" : "本场已结束";
    }

    /** Seconds until the session starts (upcoming) or ends (running); 0 once it is over. */
    private int remain(JsonObject session) {
        String state = state(session);
        if ("即将开始".equals(state)) {
            return secondOfDay(str(session, "start")) - now();
        }
        return "抢购中".equals(state) ? secondOfDay(str(session, "end")) - now() : 0;
    }

    private static int now() {
        return LocalTime.now().toSecondOfDay();
    }

    private static int secondOfDay(String hhmm) {
        String[] parts = hhmm.split(":");
        return Integer.parseInt(parts[0]) * 3600 + Integer.parseInt(parts[1]) * 60;
    }

    private static LocalDateTime blackFriday(int year) {
        return LocalDate.of(year, 11, 1).with(TemporalAdjusters.dayOfWeekInMonth(4, DayOfWeek.THURSDAY))
                .plusDays(1).atStartOfDay();
    }

    private JsonObject home() {
        return shop.data.getAsJsonObject("home");
    }

    private JsonObject page(String id) {
        return shop.find("pages", "id", id);
    }

    /** A page as a link the app opens: title, url, colours and its share block. */
    private JsonObject pageLink(JsonObject page) {
        JsonObject out = link(str(page, "title"), H5 + "activity.html?id=" + str(page, "id"),
                str(page, "isGradient"), str(page, "rgb"));
        out.add("share", share(page));
        return out;
    }

    /** Pages as image links (topics and the custom blocks). */
    private JsonArray pageImages(JsonArray ids) {
        JsonArray out = new JsonArray();
        for (JsonElement id : ids) {
            JsonObject page = page(id.getAsString());
            JsonObject item = pageLink(page);
            item.addProperty("imageURL", str(page, "img"));
            item.addProperty("HW", "0.5");
            out.add(item);
        }
        return out;
    }

    private JsonObject share(JsonObject page) {
        JsonObject out = new JsonObject();
        out.addProperty("share", H5 + "activity.html?id=" + str(page, "id"));
        out.addProperty("shareTitle", str(page, "title"));
        out.addProperty("shareSubhead", str(page, "subhead"));
        out.addProperty("shareIcon", str(page, "img"));
        return out;
    }

    private static JsonObject link(String title, String url, String isGradient, String rgb) {
        JsonObject out = new JsonObject();
        out.addProperty("title", title);
        out.addProperty("url", url);
        out.addProperty("isGradient", isGradient);
        out.addProperty("rgb", rgb);
        return out;
    }

    /** A goods card of the home lists, with the image and the two price keys named as the list wants them. */
    private static JsonObject goodsItem(JsonObject g, String imgKey, String marketKey, String priceKey) {
        JsonObject item = new JsonObject();
        item.addProperty(imgKey, str(g, "goods_img"));
        item.addProperty("goods_name", str(g, "goods_name"));
        item.addProperty(marketKey, str(g, "market_price"));
        item.addProperty(priceKey, str(g, "shop_price"));
        item.addProperty("stock_num", str(g, "stock_num"));
        item.addProperty("is_booking", str(g, "is_booking"));
        item.addProperty("erpPrdNo", str(g, "erpPrdNo"));
        item.addProperty("is_new", str(g, "is_new"));
        return item;
    }

    private List<JsonObject> onSale() {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject g : list(shop.data.getAsJsonArray("goods"))) {
            if ("1".equals(str(g, "status"))) {
                out.add(g);
            }
        }
        return out;
    }

    /** Goods on sale in the category or in one of its sub-categories. */
    private List<JsonObject> inCategory(String catId) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject g : onSale()) {
            JsonObject cat = shop.find("categories", "cat_id", str(g, "cat_id"));
            if (catId.equals(str(cat, "cat_id")) || catId.equals(str(cat, "parent_id"))) {
                out.add(g);
            }
        }
        return out;
    }

    private static List<JsonObject> newestFirst(List<JsonObject> list) {
        Collections.sort(list, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                return str(b, "add_time").compareTo(str(a, "add_time"));
            }
        });
        return list;
    }

    private int cartCount(JsonObject user) {
        int count = 0;
        for (JsonObject line : list(shop.data.getAsJsonArray("carts"))) {
            if (user != null && str(line, "user_id").equals(str(user, "user_id"))) {
                count += line.get("number").getAsInt();
            }
        }
        return count;
    }

    /** The user the form's user_id names, or null (logged out, or "" after a logout). */
    private JsonObject user(Map<String, String> form) {
        String id = form.get("user_id");
        return id == null || id.isEmpty() ? null : shop.find("users", "user_id", id);
    }

    private static String head(String title) {
        return "<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body>\n<h3>"
                + title + "</h3>\n";
    }

    /** A page of goods: a picture (carousel area), each goods with its details link and cart button, then the
     * category and brand buttons; a page of its own (not a home tab) also has share and back. */
    private static String goodsPage(String title, String img, List<JsonObject> goods, List<JsonObject> cats,
                                    List<JsonObject> brands, boolean standalone) {
        StringBuilder html = new StringBuilder(head(title));
        html.append("<div id=\"pager\"><img src=\"/").append(img).append("\" width=\"360\" height=\"150\"")
                .append(" onclick=\"AndroidWebView.downLoadImgFromJsUrl('").append(img).append("')\"></div>\n")
                .append("<script>AndroidWebView.getH5ViewPagerInfo(0, 40, 360, 150);</script>\n");
        for (JsonObject g : goods) {
            String sn = str(g, "goods_sn");
            html.append("<p><a href=\"javascript:AndroidWebView.showInfoFromJsStr('").append(sn).append("')\">")
                    .append(str(g, "goods_name")).append("</a> ¥").append(str(g, "shop_price"))
                    .append(" <button onclick=\"AndroidWebView.addShoppingCar('").append(sn).append("')\">加入购物车</button></p>\n");
        }
        for (JsonObject c : cats) {
            html.append("<button onclick=\"AndroidWebView.goClassification('").append(str(c, "cat_name")).append("', '")
                    .append(str(c, "cat_id")).append("')\">").append(str(c, "cat_name")).append("</button>\n");
        }
        for (JsonObject b : brands) {
            html.append("<button onclick=\"AndroidWebView.goBrand('").append(str(b, "brand_name")).append("', '")
                    .append(str(b, "brand_id")).append("')\">").append(str(b, "brand_name")).append("</button>\n");
        }
        if (standalone) {
            html.append("<button onclick=\"AndroidWebView.shareForWeb()\">分享</button>\n")
                    .append("<button onclick=\"AndroidWebView.activityFinish()\">返回</button>\n");
        }
        return html.append("</body></html>\n").toString();
    }

    /** A page of text: a notice or a help page; the customer-service page also has the chat and telephone buttons. */
    private static String textPage(String title, String content, boolean service) {
        StringBuilder html = new StringBuilder(head(title)).append("<p>").append(content).append("</p>\n");
        if (service) {
            html.append("<button onclick=\"AndroidWebView.onlineService()\">在线客服</button>\n")
                    .append("<button onclick=\"AndroidWebView.serviceTelephone()\">客服电话</button>\n");
        }
        return html.append("<button onclick=\"AndroidWebView.activityFinish()\">返回</button>\n</body></html>\n").toString();
    }
}
