/* Stand-in shop server (see ShopServer): settlement, delivery addresses and shipping. */
package shopserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

class SettlementEndpoints {
    private static final Pattern ITEM = Pattern.compile("\\{([^}]*)\\}");

    private final ShopServer shop;

    SettlementEndpoints(ShopServer shop) {
        this.shop = shop;
    }

    void register() {
        // 收货地址：列表（默认地址在前）、添加、修改、设为默认、删除
        shop.route("app/user.php", "address_list", new ShopServer.Handler() {
            @Override
            public Object handle(Map<String, String> form) {
                JsonArray list = new JsonArray();
                for (JsonObject address : addresses(form.get("user_id"))) {
                    list.add(address);
                }
                JsonObject out = new JsonObject();
                if (list.size() > 0) {
                    out.add("arrUserAddr", list);
                }
                return out;
            }
        });
        shop.route("app/user.php", "addUserAddress", new ShopServer.Handler() {
            @Override
            public Object handle(Map<String, String> form) {
                String userId = value(form, "user_id");
                shop.user(userId);
                JsonObject refused = check(form);
                if (refused != null) {
                    return refused;
                }
                int id = 0;
                for (JsonElement e : shop.data.getAsJsonArray("addresses")) {
                    id = Math.max(id, e.getAsJsonObject().get("address_id").getAsInt());
                }
                JsonObject address = new JsonObject();
                fill(address, form);
                address.addProperty("address_id", String.valueOf(id + 1));
                address.addProperty("user_id", userId);
                // 第一个地址就是默认地址
                address.addProperty("is_default", addresses(userId).isEmpty() ? "1" : "0");
                shop.data.getAsJsonArray("addresses").add(address);
                JsonObject out = ShopServer.answer("1044", "添加成功");
                out.addProperty("address_id", String.valueOf(id + 1));
                return out;
            }
        });
        shop.route("app/user.php", "editUserAddress", new ShopServer.Handler() {
            @Override
            public Object handle(Map<String, String> form) {
                JsonObject address = address(form);
                if (address == null) {
                    return ShopServer.answer("1043", "地址不存在");
                }
                JsonObject refused = check(form);
                if (refused != null) {
                    return refused;
                }
                fill(address, form);
                return ShopServer.answer("1045", "修改成功");
            }
        });
        shop.route("app/user.php", "default", new ShopServer.Handler() {
            @Override
            public Object handle(Map<String, String> form) {
                JsonObject chosen = address(form);
                if (chosen == null) {
                    return ShopServer.answer("1043", "地址不存在");
                }
                for (JsonObject address : addresses(value(form, "user_id"))) {
                    address.addProperty("is_default", address == chosen ? "1" : "0");
                }
                return ShopServer.answer("1046", "设置成功");
            }
        });
        shop.route("app/user.php", "deleteAddress", new ShopServer.Handler() {
            @Override
            public Object handle(Map<String, String> form) {
                JsonObject address = address(form);
                JsonObject out = new JsonObject();
                if (address == null) {
                    out.addProperty("returnCode", 1048);
                    return out;
                }
                shop.data.getAsJsonArray("addresses").remove(address);
                List<JsonObject> left = addresses(value(form, "user_id"));
                if ("1".equals(address.get("is_default").getAsString()) && !left.isEmpty()) {
                    left.get(0).addProperty("is_default", "1");
                }
                out.addProperty("returnCode", 1047);
                return out;
            }
        });

        // 结算页：所选商品按仓库分组，地址、快递与运费、合计
        shop.route("api/order.php", "confirmOrder", new ShopServer.Handler() {
            @Override
            public Object handle(Map<String, String> form) {
                JsonObject user = shop.user(value(form, "user_id"));
                JsonArray shipTypes = shop.data.getAsJsonArray("ship_types");
                Preview p = preview(user, lines(value(form, "checked")),
                        shipTypes.get(0).getAsJsonObject().get("ship_code").getAsString());
                JsonArray address = new JsonArray();
                for (JsonObject a : addresses(user.get("user_id").getAsString())) {
                    JsonObject row = new JsonObject();
                    for (String key : new String[]{"consignee", "mobile", "province", "city", "district", "address",
                            "address_id"}) {
                        row.add(key, a.get(key));
                    }
                    row.addProperty("country", "中国");
                    address.add(row);
                }
                JsonArray shipType = new JsonArray();
                for (JsonElement e : shipTypes) {
                    JsonObject row = new JsonObject();
                    row.add("ship_name", e.getAsJsonObject().get("ship_name"));
                    row.add("ship_code", e.getAsJsonObject().get("ship_code"));
                    shipType.add(row);
                }
                JsonObject out = new JsonObject();
                out.add("address", address);
                out.add("ship_type", shipType);
                out.add("store", p.stores);
                out.addProperty("total_weight", ShopServer.money(p.weight));
                out.addProperty("total_num", String.valueOf(p.num));
                out.addProperty("total_ship_fee", ShopServer.money(p.shipFee));
                JsonObject goodsPrice = new JsonObject();
                goodsPrice.addProperty("agent", ShopServer.money(p.agent));
                goodsPrice.addProperty("gold", ShopServer.money(p.gold));
                out.add("total_goods_price", goodsPrice);
                out.addProperty("total_price", ShopServer.money(p.goodsAmount));
                out.addProperty("total_pay", ShopServer.money(p.goodsAmount + p.shipFee));
                out.add("weight_arr", p.weights);
                out.addProperty("is_agency", p.agency);
                out.addProperty("need_price", ShopServer.money(p.needPrice));
                return out;
            }
        });
        // 换快递或地址后重算运费：weight 是结算页发回的 weight_arr
        shop.route("api/order.php", "change_ship", new ShopServer.Handler() {
            @Override
            public Object handle(Map<String, String> form) {
                if (shop.find("addresses", "address_id", value(form, "address_id")) == null) {
                    return ShopServer.answer("1043", "地址不存在");
                }
                JsonObject ship = shipType(value(form, "shipping_code"));
                double fee = 0;
                for (JsonElement e : new JsonParser().parse(value(form, "weight")).getAsJsonArray()) {
                    JsonObject w = e.getAsJsonObject();
                    fee += parcelFee(w.get("store_id").getAsString(), w.get("weight").getAsDouble(), ship);
                }
                JsonObject out = new JsonObject();
                out.addProperty("total_ship_fee", ShopServer.money(fee));
                out.addProperty("total_pay", ShopServer.money(Double.parseDouble(value(form, "total_price")) + fee));
                return out;
            }
        });
        // 下单：会员过期、库存或限购不足时不下单；否则建待付款订单、扣库存、移出购物车，给出支付页
        shop.route("api/order.php", "addOrder", new ShopServer.Handler() {
            @Override
            public Object handle(Map<String, String> form) {
                JsonObject user = shop.user(value(form, "user_id"));
                String userId = user.get("user_id").getAsString();
                if (!ShopServer.memberNow(user)) {
                    JsonObject out = new JsonObject();
                    out.addProperty("result", "会员已过期");
                    out.addProperty("is_dead", "1");
                    return out;
                }
                List<Map<String, String>> lines = lines(value(form, "checked"));
                JsonArray msg = new JsonArray();
                JsonObject address = address(form);
                if (address == null) {
                    msg.add("收货地址不存在");
                }
                if (lines.isEmpty()) {
                    msg.add("没有要结算的商品");
                }
                // 与结算前的库存检查同一规则：预售商品可以超出库存下单
                for (Map<String, String> line : lines) {
                    JsonObject goods = goods(line);
                    String refusal = goods == null ? line.get("spec_sn") + " 商品不存在"
                            : GoodsEndpoints.refusal(goods, Integer.parseInt(line.get("num")), presale(goods, line));
                    if (refusal != null) {
                        msg.add(refusal);
                    }
                }
                if (msg.size() > 0) {
                    JsonObject result = new JsonObject();
                    result.add("msg", msg);
                    JsonObject out = new JsonObject();
                    out.add("result", result);
                    return out;
                }
                JsonObject ship = shipType(value(form, "shipping_code"));
                Preview p = preview(user, lines, ship.get("ship_code").getAsString());
                Date now = new Date();
                String day = new SimpleDateFormat("yyyyMMdd", Locale.ROOT).format(now);
                int seq = shop.data.getAsJsonArray("orders").size() + 1;
                while (shop.find("orders", "order_sn", day + String.format(Locale.ROOT, "%05d", seq)) != null) {
                    seq++;
                }
                JsonObject order = new JsonObject();
                order.addProperty("order_sn", day + String.format(Locale.ROOT, "%05d", seq));
                order.addProperty("user_id", userId);
                order.addProperty("status", "1");
                order.addProperty("add_time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).format(now));
                order.addProperty("pay_time", "");
                order.addProperty("goods_amount", ShopServer.money(p.goodsAmount));
                order.addProperty("ship_fee", ShopServer.money(p.shipFee));
                order.addProperty("tax_fee", "0.00");
                order.addProperty("amount", ShopServer.money(p.goodsAmount + p.shipFee));
                JsonObject to = new JsonObject();
                for (String key : new String[]{"consignee", "mobile", "province", "city", "district", "address",
                        "id_num"}) {
                    to.add(key, address.get(key));
                }
                order.add("address", to);
                JsonObject shipping = new JsonObject();
                shipping.add("kuaidi", ship.get("ship_name"));
                shipping.addProperty("ship_sn", "");
                order.add("shipping", shipping);
                order.add("ship_steps", new JsonArray());
                order.add("goods", p.orderGoods);
                order.addProperty("remark", value(form, "remark"));
                shop.data.getAsJsonArray("orders").add(order);
                // 占库存（预售超出的部分记为负数），并把这些商品移出购物车
                for (JsonElement e : p.orderGoods) {
                    JsonObject line = e.getAsJsonObject();
                    JsonObject goods = shop.find("goods", "goods_sn", line.get("goods_sn").getAsString());
                    goods.addProperty("stock_num", goods.get("stock_num").getAsInt() - line.get("number").getAsInt());
                    Iterator<JsonElement> cart = shop.data.getAsJsonArray("carts").iterator();
                    while (cart.hasNext()) {
                        JsonObject c = cart.next().getAsJsonObject();
                        if (c.get("user_id").getAsString().equals(userId)
                                && c.get("goods_sn").getAsString().equals(line.get("goods_sn").getAsString())) {
                            cart.remove();
                        }
                    }
                }
                String requestId = PayEndpoints.newPayment(shop, "order", userId,
                        order.get("order_sn").getAsString(), order.get("amount").getAsString());
                JsonObject out = new JsonObject();
                out.addProperty("redirectUrl", PayEndpoints.pageUrl(requestId));
                out.addProperty("requestId", requestId);
                return out;
            }
        });
    }

    /** What the chosen goods come to for this user with this courier. */
    private static class Preview {
        JsonArray stores = new JsonArray();
        JsonArray weights = new JsonArray();
        JsonArray orderGoods = new JsonArray();
        double weight, shipFee, agent, gold, goodsAmount, needPrice;
        int num;
        boolean agency;
    }

    /**
     * 代理按代理价结算；其他会员这一单按代理价合计满 upgrade_cost 时也按代理价，否则按金卡价，need_price 是还差的钱。
     * 运费按仓库分包计算。
     */
    private Preview preview(JsonObject user, List<Map<String, String>> lines, String shipCode) {
        Preview p = new Preview();
        p.agency = "1".equals(user.get("is_agency").getAsString());
        Map<String, List<Map<String, String>>> byStore = new LinkedHashMap<>();
        for (Map<String, String> line : lines) {
            JsonObject goods = goods(line);
            if (goods == null) {
                continue;
            }
            int num = Integer.parseInt(line.get("num"));
            p.agent += goods.get("agent_price").getAsDouble() * num;
            p.gold += goods.get("gold_price").getAsDouble() * num;
            String storeId = goods.get("store_id").getAsString();
            if (!byStore.containsKey(storeId)) {
                byStore.put(storeId, new ArrayList<Map<String, String>>());
            }
            byStore.get(storeId).add(line);
        }
        p.needPrice = p.agency ? 0 : shop.data.get("upgrade_cost").getAsDouble() - p.agent;
        String priceKey = p.agency || p.needPrice <= 0 ? "agent_price" : "gold_price";
        JsonObject ship = shipType(shipCode);
        for (Map.Entry<String, List<Map<String, String>>> e : byStore.entrySet()) {
            JsonObject store = shop.find("stores", "store_id", e.getKey());
            JsonArray rows = new JsonArray();
            double weight = 0, price = 0;
            int num = 0;
            for (Map<String, String> line : e.getValue()) {
                JsonObject goods = goods(line);
                int n = Integer.parseInt(line.get("num"));
                JsonObject row = new JsonObject();
                row.add("spec_img", goods.get("goods_img"));
                row.add("goods_name", goods.get("goods_name"));
                row.add("goods_sn", goods.get("goods_sn"));
                row.add("erpPrdNo", goods.get("erpPrdNo"));
                row.addProperty("num", String.valueOf(n));
                row.add("price", goods.get(priceKey));
                row.addProperty("status", presale(goods, line) ? "1" : "2");
                row.addProperty("spec_weight", goods.get("goods_weight").getAsString());
                rows.add(row);
                JsonObject orderLine = new JsonObject();
                orderLine.add("goods_sn", goods.get("goods_sn"));
                orderLine.addProperty("number", n);
                orderLine.add("price", goods.get(priceKey));
                p.orderGoods.add(orderLine);
                weight += goods.get("goods_weight").getAsDouble() * n;
                price += goods.get(priceKey).getAsDouble() * n;
                num += n;
            }
            JsonObject out = new JsonObject();
            out.add("store_name", store.get("store_name"));
            out.add("store_id", store.get("store_id"));
            out.addProperty("store_weight", ShopServer.money(weight));
            out.addProperty("store_num", String.valueOf(num));
            out.addProperty("store_total_price", ShopServer.money(price));
            out.add("goods", rows);
            p.stores.add(out);
            JsonObject w = new JsonObject();
            w.add("store_id", store.get("store_id"));
            w.addProperty("weight", ShopServer.money(weight));
            p.weights.add(w);
            p.weight += weight;
            p.num += num;
            p.goodsAmount += price;
            p.shipFee += parcelFee(e.getKey(), weight, ship);
        }
        return p;
    }

    /** Presale goods: the cart or buy now marks the line "1" and the goods take bookings. */
    private static boolean presale(JsonObject goods, Map<String, String> line) {
        return "1".equals(line.get("status")) && "1".equals(goods.get("is_booking").getAsString());
    }

    /** One warehouse's parcel: the warehouse's own fee, plus the courier's first kilo and each further kilo begun. */
    private double parcelFee(String storeId, double weight, JsonObject ship) {
        JsonObject store = shop.find("stores", "store_id", storeId);
        double extraKilos = Math.ceil(Math.max(0, weight - 1) - 1e-9);
        return store.get("ship_fee").getAsDouble() + ship.get("first_fee").getAsDouble()
                + ship.get("extra_fee").getAsDouble() * Math.max(0, extraKilos);
    }

    /** The courier with this code; an unknown or empty code means the first one. */
    private JsonObject shipType(String code) {
        JsonObject ship = shop.find("ship_types", "ship_code", code);
        return ship != null ? ship : shop.data.getAsJsonArray("ship_types").get(0).getAsJsonObject();
    }

    /** The goods of a line of "checked": by goods_sn (from the cart) or spec_sn (buy now). */
    private JsonObject goods(Map<String, String> line) {
        JsonObject goods = shop.find("goods", "goods_sn", String.valueOf(line.get("spec_sn")));
        return goods != null ? goods : shop.find("goods", "spec_sn", String.valueOf(line.get("spec_sn")));
    }

    /** The app's list text, e.g. "[{store_id:1, spec_sn:GS0004, price:189.00, num:1, status:2}]". */
    private static List<Map<String, String>> lines(String checked) {
        List<Map<String, String>> lines = new ArrayList<>();
        Matcher m = ITEM.matcher(checked);
        while (m.find()) {
            Map<String, String> line = new HashMap<>();
            for (String pair : m.group(1).split(",")) {
                int colon = pair.indexOf(':');
                if (colon > 0) {
                    line.put(pair.substring(0, colon).trim(), pair.substring(colon + 1).trim());
                }
            }
            if (line.containsKey("spec_sn") && line.containsKey("num")) {
                lines.add(line);
            }
        }
        return lines;
    }

    /** The user's addresses, the default one first. */
    private List<JsonObject> addresses(String userId) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : shop.data.getAsJsonArray("addresses")) {
            JsonObject address = e.getAsJsonObject();
            if (address.get("user_id").getAsString().equals(userId)) {
                if ("1".equals(address.get("is_default").getAsString())) {
                    list.add(0, address);
                } else {
                    list.add(address);
                }
            }
        }
        return list;
    }

    /** The user's address named by the form's address_id, or null. */
    private JsonObject address(Map<String, String> form) {
        for (JsonObject address : addresses(value(form, "user_id"))) {
            if (address.get("address_id").getAsString().equals(value(form, "address_id"))) {
                return address;
            }
        }
        return null;
    }

    /** The same checks as the address screens; null when the fields are good. */
    private static JsonObject check(Map<String, String> form) {
        for (String key : new String[]{"consignee", "mobile", "province", "city", "district", "address", "id_num"}) {
            if (value(form, key).trim().isEmpty()) {
                return ShopServer.answer("1041", "您的信息不完整！");
            }
        }
        if (!value(form, "mobile").matches("^1[3-9]\\d{9}$")) {
            return ShopServer.answer("1042", "您输入的手机号码不正确！");
        }
        if (!value(form, "id_num").matches("^\\d{17}[\\dXx]$")) {
            return ShopServer.answer("1042", "您输入的身份证号码不正确！");
        }
        return null;
    }

    private static void fill(JsonObject address, Map<String, String> form) {
        for (String key : new String[]{"consignee", "mobile", "province", "city", "district", "address", "id_num"}) {
            address.addProperty(key, value(form, key).trim());
        }
    }

    private static String value(Map<String, String> form, String key) {
        String v = form.get(key);
        return v == null ? "" : v;
    }
}
