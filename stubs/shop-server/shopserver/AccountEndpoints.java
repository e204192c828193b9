/* Stand-in shop server (see ShopServer): logging in and the user centre. */
package shopserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;
import java.util.TreeMap;

class AccountEndpoints {
    private final ShopServer shop;

    AccountEndpoints(ShopServer shop) {
        this.shop = shop;
    }

    void register() {
        shop.route("app/user.php", "act_login", new ShopServer.Handler() {
            @Override
            public Object handle(Map<String, String> form) {
                JsonObject user = shop.userByLogin(form.get("loginValue"));
                if (user == null || !user.get("password").getAsString().equalsIgnoreCase(form.get("password"))) {
                    return ShopServer.answer("1011", "账号或密码错误");
                }
                JsonObject out = ShopServer.answer(user.get("paid").getAsBoolean() ? "1009" : "1010",
                        user.get("paid").getAsBoolean() ? "登录成功" : "会员费未缴纳");
                out.add("user_id", user.get("user_id"));
                return out;
            }
        });
        shop.route("app/user.php", "getUserInfo", new ShopServer.Handler() {
            @Override
            public Object handle(Map<String, String> form) {
                JsonObject user = shop.user(form.get("user_id"));
                JsonObject info = new JsonObject();
                for (String key : new String[]{"user_name", "user_real_name", "email", "sex", "head_img",
                        "is_agency", "deadline_date", "mobile_phone"}) {
                    info.add(key, user.get(key));
                }
                info.add("birthday", null);
                JsonObject out = new JsonObject();
                out.add("userInfo", info);
                // 个人中心：各状态的订单数、消息数、代理业绩、活动与客服电话
                Map<String, Integer> counts = new TreeMap<>();
                for (JsonElement e : shop.data.getAsJsonArray("orders")) {
                    JsonObject order = e.getAsJsonObject();
                    if (order.get("user_id").getAsString().equals(user.get("user_id").getAsString())) {
                        String status = order.get("status").getAsString();
                        counts.put(status, counts.containsKey(status) ? counts.get(status) + 1 : 1);
                    }
                }
                JsonArray statusNums = new JsonArray();
                for (Map.Entry<String, Integer> c : counts.entrySet()) {
                    JsonObject n = new JsonObject();
                    n.addProperty("order_status", c.getKey());
                    n.addProperty("totalNum", String.valueOf(c.getValue()));
                    statusNums.add(n);
                }
                out.add("userOrderStatusNum", statusNums);
                out.addProperty("noticeNum", String.valueOf(shop.data.getAsJsonArray("notices").size()));
                double target = user.get("perMonthTarget").getAsDouble();
                double current = shop.paidThisMonth(user.get("user_id").getAsString());
                out.addProperty("userCurPrice", ShopServer.money(current));
                out.addProperty("perMonthTarget", ShopServer.money(target));
                out.addProperty("difCruPrice", ShopServer.money(Math.max(0, target - current)));
                out.add("specialAct", shop.data.get("specialAct"));
                out.add("tel", shop.data.get("tel"));
                return out;
            }
        });
    }
}
