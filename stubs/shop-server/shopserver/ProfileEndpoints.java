/* Stand-in shop server (see ShopServer): the user's profile, real-name verification and agency figures. */
package shopserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Base64;
import java.util.Calendar;
import java.util.Map;

import static shopserver.ShopServer.str;

class ProfileEndpoints {
    private final ShopServer shop;

    ProfileEndpoints(ShopServer shop) {
        this.shop = shop;
    }

    void register() {
        shop.route("app/user.php", "uploadHeadImg", new ShopServer.Handler() {
            @Override
            public Object handle(Map<String, String> form) {
                JsonObject user = shop.user(form.get("user_id"));
                byte[] image;
                try {
                    image = Base64.getDecoder().decode(String.valueOf(form.get("head_img")));
                } catch (IllegalArgumentException e) {
                    image = new byte[0];
                }
                // 只收 JPEG 或 PNG
                boolean jpeg = image.length > 2 && (image[0] & 0xff) == 0xff && (image[1] & 0xff) == 0xd8;
                boolean png = image.length > 4 && image[0] == (byte) 0x89 && image[1] == 'P' && image[2] == 'N' && image[3] == 'G';
                if (!jpeg && !png) {
                    return ShopServer.answer("1023", "头像上传失败");
                }
                if (!shop.data.has("head_images")) {
                    shop.data.add("head_images", new JsonObject());
                }
                JsonObject images = shop.data.getAsJsonObject("head_images");
                String path = "images/head/" + user.get("user_id").getAsString() + "_" + (images.size() + 1) + (jpeg ? ".jpg" : ".png");
                images.addProperty(path, Base64.getEncoder().encodeToString(image));
                user.addProperty("head_img", path);
                JsonObject out = ShopServer.answer("1022", "上传成功");
                out.addProperty("head_img", path);
                return out;
            }
        });
        shop.route("app/user.php", "modifyUserMsg", new ShopServer.Handler() {
            @Override
            public Object handle(Map<String, String> form) {
                JsonObject user = shop.user(form.get("user_id"));
                String sex = form.get("sex");
                if (!"0".equals(sex) && !"1".equals(sex) && !"2".equals(sex)) {
                    return ShopServer.answer("1020", "性别不正确");
                }
                user.addProperty("sex", sex);
                return ShopServer.answer("1021", "修改成功");
            }
        });
        shop.route("app/user.php", "modifyUserName", new ShopServer.Handler() {
            @Override
            public Object handle(Map<String, String> form) {
                JsonObject user = shop.user(form.get("user_id"));
                String name = form.get("user_name") == null ? "" : form.get("user_name").trim();
                if (name.isEmpty()) {
                    return ShopServer.answer("1017", "用户名不能为空");
                }
                // 用户名也用来登录，不能和别人的重复
                JsonObject other = shop.userByLogin(name);
                if (other != null && other != user) {
                    return ShopServer.answer("1016", "用户名已存在");
                }
                user.addProperty("user_name", name);
                return ShopServer.answer("1018", "修改成功");
            }
        });
        shop.route("app/user.php", "getRealNameInfo", new ShopServer.Handler() {
            @Override
            public Object handle(Map<String, String> form) {
                JsonObject user = shop.user(form.get("user_id"));
                JsonObject info = new JsonObject();
                for (String key : new String[]{"user_real_name", "id_number", "is_real_name"}) {
                    info.addProperty(key, str(user, key));
                }
                JsonObject out = new JsonObject();
                out.add("userRealInfo", info);
                return out;
            }
        });
        shop.route("app/user.php", "checkRealName", new ShopServer.Handler() {
            @Override
            public Object handle(Map<String, String> form) {
                JsonObject user = shop.user(form.get("user_id"));
                String name = form.get("user_real_name") == null ? "" : form.get("user_real_name").trim();
                String idNumber = form.get("id_number") == null ? "" : form.get("id_number").trim().toUpperCase();
                String status = str(user, "is_real_name");
                if ("1".equals(status)) {
                    return ShopServer.answer("1061", "实名认证正在审核中");
                }
                if ("2".equals(status)) {
                    return ShopServer.answer("1061", "已通过实名认证");
                }
                if (name.isEmpty() || !idNumber.matches("\\d{17}[\\dX]")) {
                    return ShopServer.answer("1062", "姓名或身份证号码不正确");
                }
                // 新提交的认证等待审核
                user.addProperty("user_real_name", name);
                user.addProperty("id_number", idNumber);
                user.addProperty("is_real_name", "1");
                return ShopServer.answer("1060", "提交成功");
            }
        });
        shop.route("app/user.php", "getCollectGoods", new ShopServer.Handler() {
            @Override
            public Object handle(Map<String, String> form) {
                String userId = form.get("user_id");
                // supplier_id "1" 预售商品，其它为现货
                boolean booking = "1".equals(form.get("supplier_id"));
                JsonArray notOnSale = new JsonArray();
                JsonArray spotGoods = new JsonArray();
                JsonArray stockOutGoods = new JsonArray();
                JsonArray collections = shop.data.getAsJsonArray("collections");
                for (int i = collections.size() - 1; i >= 0; i--) {
                    JsonObject c = collections.get(i).getAsJsonObject();
                    JsonObject goods = shop.find("goods", "goods_sn", c.get("goods_sn").getAsString());
                    if (!c.get("user_id").getAsString().equals(userId) || goods == null
                            || booking != "1".equals(goods.get("is_booking").getAsString())) {
                        continue;
                    }
                    JsonObject item = new JsonObject();
                    item.add("goods_thumb", goods.get("goods_img"));
                    item.add("goods_name", goods.get("goods_name"));
                    item.add("erpPrdNo", goods.get("erpPrdNo"));
                    item.add("market_price", goods.get("market_price"));
                    item.add("rmbPrice", goods.get("shop_price"));
                    item.add("goods_sn", goods.get("goods_sn"));
                    if (!"1".equals(goods.get("status").getAsString())) {
                        notOnSale.add(item);
                    } else if (goods.get("stock_num").getAsInt() <= 0) {
                        stockOutGoods.add(item);
                    } else {
                        spotGoods.add(item);
                    }
                }
                // 没有的分类不返回，全都没有时 collectedGoods 为空
                JsonObject collected = new JsonObject();
                if (notOnSale.size() > 0) {
                    collected.add("notOnSale", notOnSale);
                }
                if (spotGoods.size() > 0) {
                    collected.add("spotGoods", spotGoods);
                }
                if (stockOutGoods.size() > 0) {
                    collected.add("stockOutGoods", stockOutGoods);
                }
                JsonObject out = new JsonObject();
                if (collected.size() > 0) {
                    out.add("collectedGoods", collected);
                }
                return out;
            }
        });
        shop.route("app/user.php", "getUserDayPrice", new ShopServer.Handler() {
            @Override
            public Object handle(Map<String, String> form) {
                String userId = form.get("user_id");
                String year = form.get("year");
                String month = form.get("month");
                Calendar calendar = Calendar.getInstance();
                calendar.clear();
                calendar.set(Integer.parseInt(year), Integer.parseInt(month) - 1, 1);
                JsonArray days = new JsonArray();
                for (int day = 1; day <= calendar.getActualMaximum(Calendar.DAY_OF_MONTH); day++) {
                    String strDay = (day < 10 ? "0" : "") + day;
                    JsonObject d = new JsonObject();
                    d.addProperty("totalPrice", price(paid(userId, year + "-" + month + "-" + strDay)));
                    d.addProperty("strMonth", strDay);
                    days.add(d);
                }
                JsonObject out = new JsonObject();
                out.add("consumeInfo", consumeInfo(userId, year));
                out.add("userPerDayPrice", days);
                return out;
            }
        });
        shop.route("app/user.php", "getUserMonthPrice", new ShopServer.Handler() {
            @Override
            public Object handle(Map<String, String> form) {
                String userId = form.get("user_id");
                String year = form.get("year");
                JsonArray months = new JsonArray();
                for (int month = 1; month <= 12; month++) {
                    String strMonth = (month < 10 ? "0" : "") + month;
                    JsonObject m = new JsonObject();
                    m.addProperty("totalPrice", price(paid(userId, year + "-" + strMonth)));
                    m.addProperty("strMonth", strMonth);
                    months.add(m);
                }
                JsonObject out = new JsonObject();
                out.add("consumeInfo", consumeInfo(userId, year));
                out.add("userPerMonthPrice", months);
                return out;
            }
        });
    }

    /** What the user's paid orders (past "unpaid" and not closed) added on dates starting with the prefix came to. */
    private double paid(String userId, String datePrefix) {
        double sum = 0;
        for (JsonElement e : shop.data.getAsJsonArray("orders")) {
            JsonObject order = e.getAsJsonObject();
            String status = order.get("status").getAsString();
            if (order.get("user_id").getAsString().equals(userId) && !"0".equals(status) && !"1".equals(status)
                    && order.get("add_time").getAsString().startsWith(datePrefix)) {
                sum += order.get("amount").getAsDouble();
            }
        }
        return sum;
    }

    /** This year's and all-time purchases. */
    private JsonObject consumeInfo(String userId, String year) {
        JsonObject info = new JsonObject();
        info.addProperty("yearConsumePrice", ShopServer.money(paid(userId, year)));
        info.addProperty("historyConsumePrice", ShopServer.money(paid(userId, "")));
        return info;
    }

    private static String price(double value) {
        return value == 0 ? "0" : ShopServer.money(value);
    }
}
