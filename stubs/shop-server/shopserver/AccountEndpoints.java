/*
 * Stand-in shop server (see ShopServer): logging in, the user centre, and the account: SMS and e-mail codes,
 * the forgotten password, binding a phone or an e-mail, changing the password, feedback.
 */
package shopserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;
import java.util.Random;
import java.util.TreeMap;

class AccountEndpoints {
    /** How long a sent code stays good. */
    static final long CODE_LIFE_MS = 5 * 60 * 1000;
    private static final String MOBILE = "^1\\d{10}$";
    private static final String EMAIL = "^[^@\\s]+@[^@\\s]+\\.[^@\\s]+$";

    private final ShopServer shop;
    private final Random random = new Random();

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
        // 忘记密码：验证码发到账号绑定的手机或邮箱
        shop.route("app/user.php", "forgetPwdSendCode", new ShopServer.Handler() {
            @Override
            public Object handle(Map<String, String> form) {
                String loginValue = value(form, "loginValue");
                if (boundTo(loginValue.contains("@") ? "email" : "mobile_phone", loginValue) == null) {
                    return status("0", "该账号不存在");
                }
                sendCode(loginValue);
                return status("1", "验证码已发送");
            }
        });
        shop.route("app/user.php", "forgetPassword", new ShopServer.Handler() {
            @Override
            public Object handle(Map<String, String> form) {
                String loginValue = value(form, "loginValue");
                JsonObject user = boundTo(loginValue.contains("@") ? "email" : "mobile_phone", loginValue);
                if (user == null) {
                    return ShopServer.answer("1080", "该账号不存在");
                }
                if (value(form, "password").isEmpty() || !value(form, "password").equals(value(form, "surePassword"))) {
                    return ShopServer.answer("1078", "两次密码不一致");
                }
                if (!useCode(loginValue, value(form, "verifyCode"))) {
                    return ShopServer.answer("1001", "验证码错误或已过期");
                }
                user.addProperty("password", value(form, "password").toLowerCase(java.util.Locale.ROOT));
                return ShopServer.answer("1079", "密码修改成功");
            }
        });
        // 校验验证码（不用掉它：用掉验证码的是随后的改密码、绑定）
        shop.route("app/user.php", "checkMobileCode", new ShopServer.Handler() {
            @Override
            public Object handle(Map<String, String> form) {
                return checkCode(value(form, "mobile"), value(form, "verifyCode"));
            }
        });
        shop.route("app/user.php", "checkEmailCode", new ShopServer.Handler() {
            @Override
            public Object handle(Map<String, String> form) {
                return checkCode(value(form, "email"), value(form, "verifyCode"));
            }
        });
        shop.route("app/user.php", "getMobileCode", new ShopServer.Handler() {
            @Override
            public Object handle(Map<String, String> form) {
                String mobile = value(form, "mobile");
                if (!mobile.matches(MOBILE)) {
                    return status("0", "手机号码格式不正确");
                }
                sendCode(mobile);
                return status("1", "验证码已发送");
            }
        });
        shop.route("app/user.php", "sendEmailCode", new ShopServer.Handler() {
            @Override
            public Object handle(Map<String, String> form) {
                String email = value(form, "email");
                if (!email.matches(EMAIL)) {
                    return status("0", "邮箱格式不正确");
                }
                sendCode(email);
                return status("1", "验证码已发送");
            }
        });
        shop.route("app/user.php", "bindingNewMobile", new ShopServer.Handler() {
            @Override
            public Object handle(Map<String, String> form) {
                return bind(form, "mobile_phone", value(form, "mobile"), "1030", "1029", "该手机号已被其他账号绑定");
            }
        });
        shop.route("app/user.php", "bingdinNewEmail", new ShopServer.Handler() {
            @Override
            public Object handle(Map<String, String> form) {
                return bind(form, "email", value(form, "email"), "1026", "1025", "该邮箱已被其他账号绑定");
            }
        });
        // 修改密码：旧密码须对
        shop.route("app/user.php", "resetPassword", new ShopServer.Handler() {
            @Override
            public Object handle(Map<String, String> form) {
                JsonObject user = shop.user(form.get("user_id"));
                if (!user.get("password").getAsString().equalsIgnoreCase(value(form, "oldPassword"))) {
                    return ShopServer.answer("1077", "原密码错误");
                }
                if (value(form, "newPassword").isEmpty()
                        || !value(form, "newPassword").equals(value(form, "confirmPassword"))) {
                    return ShopServer.answer("1078", "两次密码不一致");
                }
                user.addProperty("password", value(form, "newPassword").toLowerCase(java.util.Locale.ROOT));
                return ShopServer.answer("1079", "密码修改成功");
            }
        });
        shop.route("app/user.php", "advice", new ShopServer.Handler() {
            @Override
            public Object handle(Map<String, String> form) {
                JsonObject user = shop.user(form.get("user_id"));
                String content = value(form, "content").trim();
                if (content.isEmpty()) {
                    return ShopServer.answer("1091", "反馈内容不能为空");
                }
                JsonObject advice = new JsonObject();
                advice.add("user_id", user.get("user_id"));
                advice.addProperty("content", content);
                advice.addProperty("add_time", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss",
                        java.util.Locale.ROOT).format(new java.util.Date()));
                shop.data.getAsJsonArray("feedback").add(advice);
                return ShopServer.answer("1090", "提交成功");
            }
        });
    }

    private static String value(Map<String, String> form, String key) {
        return form.containsKey(key) ? form.get(key).trim() : "";
    }

    private static JsonObject status(String status, String msg) {
        JsonObject out = new JsonObject();
        out.addProperty("status", status);
        out.addProperty("msg", msg);
        return out;
    }

    private static JsonObject result(String resultCode, String msg) {
        JsonObject out = new JsonObject();
        out.addProperty("resultCode", resultCode);
        out.addProperty("msg", msg);
        return out;
    }

    /** The user whose field (mobile_phone or email) holds this value, or null. */
    private JsonObject boundTo(String field, String value) {
        return value.isEmpty() ? null : shop.find("users", field, value);
    }

    /** Makes a new code for the phone or e-mail, keeps it in data "verify_codes" and "sends" it (the console). */
    private void sendCode(String target) {
        String code = String.format(java.util.Locale.ROOT, "%06d", random.nextInt(1000000));
        JsonObject kept = new JsonObject();
        kept.addProperty("code", code);
        kept.addProperty("expires", System.currentTimeMillis() + CODE_LIFE_MS);
        shop.data.getAsJsonObject("verify_codes").add(target, kept);
        System.out.println("code for " + target + ": " + code);
    }

    private boolean codeGood(String target, String code) {
        JsonElement kept = shop.data.getAsJsonObject("verify_codes").get(target);
        return kept != null && !code.isEmpty() && kept.getAsJsonObject().get("code").getAsString().equals(code)
                && kept.getAsJsonObject().get("expires").getAsLong() > System.currentTimeMillis();
    }

    /** A good code is used up: true once, then gone. */
    private boolean useCode(String target, String code) {
        if (!codeGood(target, code)) {
            return false;
        }
        shop.data.getAsJsonObject("verify_codes").remove(target);
        return true;
    }

    private JsonObject checkCode(String target, String code) {
        return codeGood(target, code) ? result("1003", "验证码正确") : result("1001", "验证码错误或已过期");
    }

    /** Binds the phone or e-mail to the user, if no one else has it and the code sent to it is good. */
    private JsonObject bind(Map<String, String> form, String field, String value, String ok, String taken,
                            String takenMsg) {
        JsonObject user = shop.user(form.get("user_id"));
        JsonObject holder = boundTo(field, value);
        if (holder != null && holder != user) {
            return result(taken, takenMsg);
        }
        if (!useCode(value, value(form, "verifyCode"))) {
            return result("1001", "验证码错误或已过期");
        }
        user.addProperty(field, value);
        return result(ok, "绑定成功");
    }
}
