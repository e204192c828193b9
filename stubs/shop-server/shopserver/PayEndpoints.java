/*
 * Stand-in shop server (see ShopServer): payment and membership fee. It is billing: it never confirms a payment.
 * Each payment request (of an order or a membership fee) is kept under "payments"; its page offers the payment apps
 * and nothing else. An order counts as paid once its status is past "1", a membership fee once its request is
 * marked "paid" (queryPayResult then opens or renews the membership): only test code changes these.
 */
package shopserver;

import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

class PayEndpoints {
    private final ShopServer shop;

    PayEndpoints(ShopServer shop) {
        this.shop = shop;
    }

    void register() {
        // 待付款订单去支付
        shop.route("api/order.php", "payment", new ShopServer.Handler() {
            @Override
            public Object handle(Map<String, String> form) {
                JsonObject order = shop.find("orders", "order_sn", String.valueOf(form.get("order_sn")));
                if (order == null || !"1".equals(order.get("status").getAsString()) || shop.remainSeconds(order) <= 0) {
                    return ShopServer.answer("1112", "订单不能支付");
                }
                String requestId = newPayment(shop, "order", order.get("user_id").getAsString(),
                        order.get("order_sn").getAsString(), order.get("amount").getAsString());
                JsonObject out = new JsonObject();
                out.addProperty("redirectUrl", pageUrl(requestId));
                return out;
            }
        });
        // 支付页：只给出支付应用的链接，从不确认支付
        shop.route("api/pay.php", "cashier", new ShopServer.Handler() {
            @Override
            public Object handle(Map<String, String> form) {
                JsonObject pay = shop.find("payments", "request_id", String.valueOf(form.get("request_id")));
                if (pay == null) {
                    return "<html><head><meta charset=\"utf-8\"></head><body><p>支付请求不存在</p></body></html>";
                }
                String id = pay.get("request_id").getAsString();
                String what = "order".equals(pay.get("kind").getAsString())
                        ? "订单号：" + pay.get("order_sn").getAsString() : "会员费";
                return "<html><head><meta charset=\"utf-8\"><title>收银台</title></head><body>"
                        + "<h3>收银台</h3><p>" + what + "</p><p>应付金额：¥" + pay.get("amount").getAsString() + "</p>"
                        + "<p><a href=\"alipays://pay?request_id=" + id + "\">支付宝支付</a></p>"
                        + "<p><a href=\"weixin://pay?request_id=" + id + "\">微信支付</a></p>"
                        + "<p>支付完成后请点左上角返回查看结果</p></body></html>";
            }
        });
        // 订单支付结果：order 是订单号或下单时给出的 requestId
        shop.route("api/order.php", "callback", new ShopServer.Handler() {
            @Override
            public Object handle(Map<String, String> form) {
                String key = String.valueOf(form.get("order"));
                JsonObject pay = shop.find("payments", "request_id", key);
                JsonObject order = shop.find("orders", "order_sn", pay != null ? pay.get("order_sn").getAsString() : key);
                String status = order == null ? "0" : order.get("status").getAsString();
                JsonObject out = new JsonObject();
                out.addProperty("result", "0".equals(status) || "1".equals(status) ? "unpaid" : "success");
                return out;
            }
        });
        shop.route("api/order.php", "show_order", new ShopServer.Handler() {
            @Override
            public Object handle(Map<String, String> form) {
                JsonObject order = shop.find("orders", "order_sn", String.valueOf(form.get("order_sn")));
                if (order == null) {
                    return ShopServer.answer("1098", "订单不存在");
                }
                JsonObject detail = new JsonObject();
                JsonObject address = order.getAsJsonObject("address");
                for (String key : new String[]{"consignee", "mobile", "province", "city", "district", "address"}) {
                    detail.add(key, address.get(key));
                }
                detail.addProperty("country", "中国");
                com.google.gson.JsonArray details = new com.google.gson.JsonArray();
                details.add(detail);
                JsonObject out = new JsonObject();
                out.addProperty("timeout", String.valueOf(shop.remainSeconds(order)));
                out.add("order_sn", order.get("order_sn"));
                out.add("price", order.get("amount"));
                out.add("detail", details);
                return out;
            }
        });

        // 会员费：is_pay "1" 要缴费，"2" 免缴
        shop.route("app/user.php", "getUserPayInfo", new ShopServer.Handler() {
            @Override
            public Object handle(Map<String, String> form) {
                shop.user(String.valueOf(form.get("user_id")));
                JsonObject fee = shop.data.getAsJsonObject("membership");
                JsonObject out = new JsonObject();
                out.addProperty("is_pay", fee.get("fee").getAsDouble() > 0 ? "1" : "2");
                out.add("imgUrl", fee.get("imgUrl"));
                return out;
            }
        });
        shop.route("app/user.php", "payDeposit", new ShopServer.Handler() {
            @Override
            public Object handle(Map<String, String> form) {
                JsonObject user = shop.user(String.valueOf(form.get("user_id")));
                String requestId = newPayment(shop, "membership", user.get("user_id").getAsString(), "",
                        ShopServer.money(shop.data.getAsJsonObject("membership").get("fee").getAsDouble()));
                JsonObject out = new JsonObject();
                out.addProperty("redirectUrl", pageUrl(requestId));
                return out;
            }
        });
        // 不缴费继续：只放行会员费已付且未到期的用户
        shop.route("app/user.php", "noPayDeposit", new ShopServer.Handler() {
            @Override
            public Object handle(Map<String, String> form) {
                JsonObject user = shop.user(String.valueOf(form.get("user_id")));
                return ShopServer.memberNow(user) ? ShopServer.answer("1113", "开通成功") : ShopServer.answer("1114", "请先缴纳会员费");
            }
        });
        // 该用户最近一次会员费支付请求是否已付；首次查到已付时开通或续期会员
        shop.route("app/user.php", "queryPayResult", new ShopServer.Handler() {
            @Override
            public Object handle(Map<String, String> form) {
                JsonObject user = shop.user(String.valueOf(form.get("user_id")));
                JsonObject pay = null;
                for (JsonObject p : ShopServer.list(shop.data.getAsJsonArray("payments"))) {
                    if ("membership".equals(ShopServer.str(p, "kind"))
                            && ShopServer.str(user, "user_id").equals(ShopServer.str(p, "user_id"))) {
                        pay = p;
                    }
                }
                if (pay == null || !"true".equals(ShopServer.str(pay, "paid"))) {
                    return ShopServer.answer("1112", "会员费未支付");
                }
                if (!pay.has("deadline_date")) {
                    LocalDate from = ShopServer.memberNow(user)
                            ? LocalDate.parse(ShopServer.str(user, "deadline_date")) : LocalDate.now();
                    pay.addProperty("deadline_date",
                            from.plusDays(shop.data.getAsJsonObject("membership").get("days").getAsLong()).toString());
                    user.addProperty("paid", true);
                    user.add("deadline_date", pay.get("deadline_date"));
                }
                return ShopServer.answer("1113", "会员费已支付");
            }
        });
    }

    /** Keeps a new payment request and returns its id. */
    static String newPayment(ShopServer shop, String kind, String userId, String orderSn, String amount) {
        Date now = new Date();
        String id = "PR" + new SimpleDateFormat("yyyyMMddHHmmss", Locale.ROOT).format(now)
                + String.format(Locale.ROOT, "%04d", shop.data.getAsJsonArray("payments").size() + 1);
        JsonObject pay = new JsonObject();
        pay.addProperty("request_id", id);
        pay.addProperty("kind", kind);
        pay.addProperty("user_id", userId);
        pay.addProperty("order_sn", orderSn);
        pay.addProperty("amount", amount);
        pay.addProperty("add_time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).format(now));
        shop.data.getAsJsonArray("payments").add(pay);
        return id;
    }

    /** The payment page of a request. */
    static String pageUrl(String requestId) {
        return "http://www.shop.example/api/pay.php?act=cashier&request_id=" + requestId;
    }
}
