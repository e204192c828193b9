/* Stand-in shop server (see ShopServer): what the start screens ask for — version, start image, icons. */
package shopserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.Map;

class StartEndpoints {
    private final ShopServer shop;

    StartEndpoints(ShopServer shop) {
        this.shop = shop;
    }

    void register() {
        final JsonObject app = shop.data.getAsJsonObject("app");
        shop.route("api/index.php", "updateVersion", new ShopServer.Handler() {
            @Override
            public Object handle(Map<String, String> form) {
                JsonObject out = new JsonObject();
                out.add("version", app.get("version"));
                out.addProperty("versionCode", app.get("versionCode").getAsString());
                out.add("updateContent", app.get("updateContent"));
                return out;
            }
        });
        shop.route("app/user.php", "getVersionInfo", new ShopServer.Handler() {
            @Override
            public Object handle(Map<String, String> form) {
                JsonObject info = new JsonObject();
                info.addProperty("version_android_code", app.get("versionCode").getAsString());
                info.add("version_content", app.get("updateContent"));
                JsonObject out = new JsonObject();
                out.add("versionInfo", info);
                return out;
            }
        });
        shop.route("api/index.php", "app_start_img", new ShopServer.Handler() {
            @Override
            public Object handle(Map<String, String> form) {
                return shop.data.getAsJsonObject("startAd");
            }
        });
        ShopServer.Handler update = new ShopServer.Handler() {
            @Override
            public Object handle(Map<String, String> form) {
                return shop.updatePackage();
            }
        };
        shop.route("app/android/App.apk", null, update);
        shop.route("app/android/app.apk", null, update);
        shop.route("api/goods.php", "mark_img", new ShopServer.Handler() {
            @Override
            public Object handle(Map<String, String> form) {
                return shop.data.getAsJsonObject("marks");
            }
        });
    }
}
