/* Stand-in shop server (see ShopServer): orders: list, details, cancel, receipt, tracking, reviews. */
package shopserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import static shopserver.ShopServer.str;

class OrderEndpoints {
    /** Orders per page of the order list. */
    static final int PAGE_SIZE = 10;

    private final ShopServer shop;

    OrderEndpoints(ShopServer shop) {
        this.shop = shop;
    }

    void register() {
        shop.route("app/user.php", "getUserOrderInfo", new ShopServer.Handler() {
            @Override
            public Object handle(Map<String, String> form) {
                String userId = form.get("user_id");
                String filter = form.get("order_status");
                List<JsonObject> orders = new ArrayList<>();
                for (JsonElement e : shop.data.getAsJsonArray("orders")) {
                    JsonObject order = e.getAsJsonObject();
                    if (order.get("user_id").getAsString().equals(userId)
                            && (filter == null || filter.isEmpty() || filter.equals(str(order, "status")))) {
                        orders.add(order);
                    }
                }
                // 新的订单在前
                Collections.sort(orders, new Comparator<JsonObject>() {
                    @Override
                    public int compare(JsonObject a, JsonObject b) {
                        return str(b, "add_time").compareTo(str(a, "add_time"));
                    }
                });
                int page = Math.max(1, Integer.parseInt(form.containsKey("pageNum") ? form.get("pageNum") : "1"));
                JsonArray list = new JsonArray();
                for (int i = (page - 1) * PAGE_SIZE; i < Math.min(orders.size(), page * PAGE_SIZE); i++) {
                    JsonObject order = orders.get(i);
                    JsonObject out = new JsonObject();
                    out.addProperty("fathorOrdStatus", str(order, "status"));
                    out.addProperty("fathorOrdAmount", str(order, "amount"));
                    out.addProperty("fathorOrdSn", str(order, "order_sn"));
                    long remain = shop.remainSeconds(order);
                    out.addProperty("fathorOrdRemainTime", "1".equals(str(order, "status")) && remain <= 0 ? "支付时间已过" : String.valueOf(remain));
                    out.addProperty("totalNum", String.valueOf(goodsNum(order)));
                    JsonObject groups = new JsonObject();
                    for (Map.Entry<String, JsonArray> g : groups(order).entrySet()) {
                        JsonArray rows = new JsonArray();
                        for (JsonElement line : g.getValue()) {
                            JsonObject row = new JsonObject();
                            row.addProperty("goods_img", str(goods(line), "goods_img"));
                            row.addProperty("supplierName", g.getKey());
                            rows.add(row);
                        }
                        groups.add(g.getKey(), rows);
                    }
                    out.add("sonOrderInfo", groups);
                    list.add(out);
                }
                JsonObject out = new JsonObject();
                out.add("shipOrderInfo", list);
                return out;
            }
        });
        shop.route("app/user.php", "getUserOrderDetail", new ShopServer.Handler() {
            @Override
            public Object handle(Map<String, String> form) {
                JsonObject order = order(form);
                if (order == null) {
                    return ShopServer.answer("1098", "订单不存在");
                }
                JsonObject info = new JsonObject();
                info.addProperty("order_sn", str(order, "order_sn"));
                // 付款时间已过的待付款订单按交易关闭显示
                long remain = shop.remainSeconds(order);
                info.addProperty("order_sta", "1".equals(str(order, "status")) && remain <= 0 ? "0" : str(order, "status"));
                info.addProperty("fathorOrdRemainTime", String.valueOf(Math.max(0, remain)));
                info.addProperty("create_time", str(order, "add_time"));
                JsonObject address = order.getAsJsonObject("address");
                for (String key : new String[]{"consignee", "mobile", "province", "city", "district", "address"}) {
                    info.addProperty(key, str(address, key));
                }
                info.addProperty("pay_name", "在线支付");
                info.addProperty("order_amount", str(order, "amount"));
                info.addProperty("goods_amount", str(order, "goods_amount"));
                info.addProperty("shipping_fee", str(order, "ship_fee"));
                info.addProperty("remark", order.has("remark") ? str(order, "remark") : "");
                info.addProperty("orderGoodsNum", String.valueOf(goodsNum(order)));
                double weight = 0;
                for (JsonElement line : order.getAsJsonArray("goods")) {
                    weight += goods(line).get("goods_weight").getAsDouble() * line.getAsJsonObject().get("number").getAsInt();
                }
                info.addProperty("orderGoodsWeight", ShopServer.money(weight));
                JsonObject groups = new JsonObject();
                for (Map.Entry<String, JsonArray> g : groups(order).entrySet()) {
                    JsonArray rows = new JsonArray();
                    for (JsonElement e : g.getValue()) {
                        JsonObject line = e.getAsJsonObject();
                        JsonObject goods = goods(line);
                        JsonObject row = new JsonObject();
                        row.addProperty("goods_img", str(goods, "goods_img"));
                        row.addProperty("goods_name", str(goods, "goods_name"));
                        row.addProperty("order_sn", str(order, "order_sn"));
                        row.addProperty("goods_sn", str(goods, "goods_sn"));
                        row.addProperty("erpPrdNo", str(goods, "erpPrdNo"));
                        row.addProperty("goods_number", str(line, "number"));
                        row.addProperty("orderPrice", str(line, "price"));
                        row.addProperty("supplierName", g.getKey());
                        rows.add(row);
                    }
                    groups.add(g.getKey(), rows);
                }
                JsonObject user = shop.user(str(order, "user_id"));
                JsonObject userInfo = new JsonObject();
                for (String key : new String[]{"user_real_name", "head_img", "sex", "email", "mobile_phone",
                        "user_name", "is_agency", "deadline_date"}) {
                    userInfo.add(key, user.get(key));
                }
                JsonObject detail = new JsonObject();
                detail.add("fathorOrdInfo", info);
                detail.add("userInfo", userInfo);
                detail.add("sonOrderInfo", groups);
                JsonObject out = new JsonObject();
                out.add("tel", shop.data.get("tel"));
                out.add("orderDetail", detail);
                return out;
            }
        });
        shop.route("app/user.php", "cancelOrder", new ShopServer.Handler() {
            @Override
            public Object handle(Map<String, String> form) {
                JsonObject order = order(form);
                if (order == null) {
                    return ShopServer.answer("1098", "订单不存在");
                }
                if (!"1".equals(str(order, "status"))) {
                    return ShopServer.answer("1096", "只有待付款的订单可以取消");
                }
                order.addProperty("status", "0");
                // 取消的订单把库存还回去
                for (JsonElement line : order.getAsJsonArray("goods")) {
                    JsonObject goods = goods(line);
                    goods.addProperty("stock_num", goods.get("stock_num").getAsInt() + line.getAsJsonObject().get("number").getAsInt());
                }
                return ShopServer.answer("1097", "取消成功");
            }
        });
        shop.route("app/user.php", "confirmReceipt", new ShopServer.Handler() {
            @Override
            public Object handle(Map<String, String> form) {
                JsonObject order = order(form);
                if (order == null) {
                    return ShopServer.answer("1098", "订单不存在");
                }
                if (!"3".equals(str(order, "status"))) {
                    return ShopServer.answer("1107", "只有待收货的订单可以确认收货");
                }
                order.addProperty("status", "4");
                return ShopServer.answer("1108", "确认收货成功");
            }
        });
        shop.route("app/user.php", "getShipInfo", new ShopServer.Handler() {
            @Override
            public Object handle(Map<String, String> form) {
                JsonObject order = shop.find("orders", "order_sn", String.valueOf(form.get("order_sn")));
                JsonArray steps = new JsonArray();
                // 发货以后才有物流轨迹
                if (order != null && !"0".equals(str(order, "status")) && !"1".equals(str(order, "status"))
                        && !"2".equals(str(order, "status"))) {
                    steps = order.getAsJsonArray("ship_steps");
                }
                JsonObject out = new JsonObject();
                out.add("shipInfo", steps);
                return out;
            }
        });
        shop.route("app/user.php", "reviewGoods", new ShopServer.Handler() {
            @Override
            public Object handle(Map<String, String> form) {
                JsonObject order = order(form);
                JsonArray list = new JsonArray();
                if (order != null && "4".equals(str(order, "status"))) {
                    Set<String> seen = new HashSet<>();
                    for (JsonElement line : order.getAsJsonArray("goods")) {
                        JsonObject goods = goods(line);
                        if (seen.add(str(goods, "goods_sn"))) {
                            JsonObject row = new JsonObject();
                            row.addProperty("goods_sn", str(goods, "goods_sn"));
                            row.addProperty("goods_name", str(goods, "goods_name"));
                            row.addProperty("goods_img", str(goods, "goods_img"));
                            list.add(row);
                        }
                    }
                }
                JsonObject out = new JsonObject();
                out.add("goodsInfo", list);
                return out;
            }
        });
        shop.route("app/user.php", "reviewGoodsSubmit", new ShopServer.Handler() {
            @Override
            public Object handle(Map<String, String> form) {
                JsonObject order = order(form);
                if (order == null) {
                    return ShopServer.answer("1098", "订单不存在");
                }
                if (!"4".equals(str(order, "status"))) {
                    return ShopServer.answer("1099", "只有待评价的订单可以评价");
                }
                Set<String> inOrder = new HashSet<>();
                for (JsonElement line : order.getAsJsonArray("goods")) {
                    inOrder.add(str(line.getAsJsonObject(), "goods_sn"));
                }
                JsonArray reviews;
                try {
                    reviews = new JsonParser().parse(String.valueOf(form.get("reviewInfo"))).getAsJsonArray();
                } catch (RuntimeException e) {
                    return ShopServer.answer("1099", "评价内容不正确");
                }
                Set<String> reviewed = new HashSet<>();
                for (JsonElement e : reviews) {
                    JsonObject review = e.getAsJsonObject();
                    String sn = str(review, "goods_sn");
                    int rank = review.has("rank") ? review.get("rank").getAsInt() : 0;
                    if (!inOrder.contains(sn) || rank < 1 || rank > 5 || str(review, "content").trim().isEmpty()) {
                        return ShopServer.answer("1099", "评价内容不正确");
                    }
                    reviewed.add(sn);
                }
                if (!reviewed.equals(inOrder)) {
                    return ShopServer.answer("1099", "请评价订单里的每件商品");
                }
                String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).format(new Date());
                for (JsonElement e : reviews) {
                    JsonObject review = e.getAsJsonObject();
                    JsonObject saved = new JsonObject();
                    saved.addProperty("goods_sn", str(review, "goods_sn"));
                    saved.addProperty("user_id", str(order, "user_id"));
                    saved.addProperty("rank", String.valueOf(review.get("rank").getAsInt()));
                    saved.addProperty("content", str(review, "content").trim());
                    saved.addProperty("review_img", "");
                    saved.addProperty("create_time", now);
                    shop.data.getAsJsonArray("reviews").add(saved);
                }
                order.addProperty("status", "5");
                return ShopServer.answer("1100", "评价成功");
            }
        });
    }

    /** The user's order named by the form's order_sn, or null. */
    private JsonObject order(Map<String, String> form) {
        JsonObject order = shop.find("orders", "order_sn", String.valueOf(form.get("order_sn")));
        return order != null && str(order, "user_id").equals(form.get("user_id")) ? order : null;
    }

    private JsonObject goods(JsonElement line) {
        return shop.find("goods", "goods_sn", str(line.getAsJsonObject(), "goods_sn"));
    }

    private int goodsNum(JsonObject order) {
        int num = 0;
        for (JsonElement line : order.getAsJsonArray("goods")) {
            num += line.getAsJsonObject().get("number").getAsInt();
        }
        return num;
    }

    /** The order's goods lines by warehouse and kind, e.g. "宁波保税仓 现货" or "香港直邮仓 预售". */
    private Map<String, JsonArray> groups(JsonObject order) {
        Map<String, JsonArray> groups = new LinkedHashMap<>();
        for (JsonElement line : order.getAsJsonArray("goods")) {
            JsonObject goods = goods(line);
            JsonObject store = shop.find("stores", "store_id", str(goods, "store_id"));
            String key = str(store, "store_name") + ("1".equals(str(goods, "is_booking")) ? " 预售" : " 现货");
            if (!groups.containsKey(key)) {
                groups.put(key, new JsonArray());
            }
            groups.get(key).add(line);
        }
        return groups;
    }
}
