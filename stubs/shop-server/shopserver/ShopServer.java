/*
 * Stand-in for the shop's backend server, which can't be had here. It answers the app's requests on this machine
 * (the app's okhttputils stand-in sends them here when the system property "shop.server" is set), computing each
 * answer from its data file (stubs/shop-server/shop-data.json) and from what earlier requests changed in memory.
 * Run it alone with `main(port)`, or in-process from a test with `start(0)`.
 */
package shopserver;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class ShopServer {

    /** One endpoint: the form values in, the object to send back as JSON (or a String, sent as it is). */
    public interface Handler {
        Object handle(Map<String, String> form) throws Exception;
    }

    /** Every image the data names (images/..., the materials' files): a 1×1 grey PNG. */
    static final Handler IMAGE = new Handler() {
        @Override
        public Object handle(Map<String, String> form) {
            return java.util.Base64.getDecoder().decode(
                    "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAIAAACQd1PeAAAADElEQVR4nGM4c+YMAATMAmU5mmUsAAAAAElFTkSuQmCC");
        }
    };

    public final JsonObject data;
    private final Map<String, Handler> routes = new HashMap<>();
    private final Gson gson = new Gson();
    private HttpServer server;

    public ShopServer() throws IOException {
        this(new File(dataFolder(), "shop-data.json"));
    }

    public ShopServer(File dataFile) throws IOException {
        try (InputStreamReader in = new InputStreamReader(new java.io.FileInputStream(dataFile), StandardCharsets.UTF_8)) {
            data = new JsonParser().parse(in).getAsJsonObject();
        }
        new StartEndpoints(this).register();
        new AccountEndpoints(this).register();
        new HomeEndpoints(this).register();
        new ClassifyEndpoints(this).register();
        new SearchEndpoints(this).register();
        new GoodsEndpoints(this).register();
        new CartEndpoints(this).register();
        new SettlementEndpoints(this).register();
        new PayEndpoints(this).register();
        new OrderEndpoints(this).register();
        new ProfileEndpoints(this).register();
    }

    /** The file of the newest version that the update downloads. */
    public byte[] updatePackage() {
        return ("update package, version " + data.getAsJsonObject("app").get("versionCode").getAsString())
                .getBytes(StandardCharsets.UTF_8);
    }

    /** The usual answer of the user endpoints: a return code and its message. */
    static JsonObject answer(String returnCode, String msg) {
        JsonObject out = new JsonObject();
        out.addProperty("returnCode", returnCode);
        out.addProperty("msg", msg);
        return out;
    }

    static String money(double value) {
        return String.format(java.util.Locale.ROOT, "%.2f", value);
    }

    /** A field as text; a missing or null field, or no entry, reads "". */
    static String str(JsonObject o, String key) {
        com.google.gson.JsonElement v = o == null ? null : o.get(key);
        return v == null || v.isJsonNull() ? "" : v.getAsString();
    }

    /** The entries of a data list as objects. */
    static java.util.List<JsonObject> list(com.google.gson.JsonArray array) {
        java.util.List<JsonObject> out = new java.util.ArrayList<>();
        for (com.google.gson.JsonElement e : array) {
            out.add(e.getAsJsonObject());
        }
        return out;
    }

    /** The entry of the data list whose field has this value, or null; e.g. find("goods", "goods_sn", sn). */
    JsonObject find(String list, String field, String value) {
        for (com.google.gson.JsonElement e : data.getAsJsonArray(list)) {
            com.google.gson.JsonElement v = e.getAsJsonObject().get(field);
            if (v != null && !v.isJsonNull() && v.getAsString().equals(value)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** The user with this id; an unknown id is refused. */
    JsonObject user(String userId) {
        for (com.google.gson.JsonElement e : data.getAsJsonArray("users")) {
            if (e.getAsJsonObject().get("user_id").getAsString().equals(userId)) {
                return e.getAsJsonObject();
            }
        }
        throw new IllegalArgumentException("no user " + userId);
    }

    /** The user who logs in with this phone number, e-mail address or user name, or null. */
    JsonObject userByLogin(String loginValue) {
        for (com.google.gson.JsonElement e : data.getAsJsonArray("users")) {
            JsonObject user = e.getAsJsonObject();
            for (String key : new String[]{"user_name", "mobile_phone", "email"}) {
                if (!user.get(key).isJsonNull() && user.get(key).getAsString().equals(loginValue)) {
                    return user;
                }
            }
        }
        return null;
    }

    /** What the user's orders paid this calendar month came to (orders past "unpaid" and not closed). */
    double paidThisMonth(String userId) {
        String month = new java.text.SimpleDateFormat("yyyy-MM", java.util.Locale.ROOT).format(new java.util.Date());
        double sum = 0;
        for (com.google.gson.JsonElement e : data.getAsJsonArray("orders")) {
            JsonObject order = e.getAsJsonObject();
            String status = order.get("status").getAsString();
            if (order.get("user_id").getAsString().equals(userId) && !"0".equals(status) && !"1".equals(status)
                    && order.get("add_time").getAsString().startsWith(month)) {
                sum += order.get("amount").getAsDouble();
            }
        }
        return sum;
    }

    /** A paid membership whose deadline has not passed. */
    static boolean memberNow(JsonObject user) {
        String deadline = str(user, "deadline_date");
        return user.get("paid").getAsBoolean() && !deadline.isEmpty()
                && deadline.compareTo(java.time.LocalDate.now().toString()) >= 0;
    }

    /** Seconds left to pay an unpaid order (0 for the others), counted from its add_time. */
    long remainSeconds(JsonObject order) {
        if (!"1".equals(str(order, "status"))) {
            return 0;
        }
        try {
            long added = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss", java.util.Locale.ROOT)
                    .parse(str(order, "add_time")).getTime();
            long end = added + data.get("orderPayMinutes").getAsLong() * 60000L;
            return Math.max(0, (end - System.currentTimeMillis()) / 1000);
        } catch (java.text.ParseException e) {
            return 0;
        }
    }

    /** The folder of the data file, found from the project's root or from this folder. */
    static File dataFolder() {
        File here = new File("stubs/shop-server");
        return here.isDirectory() ? here : new File(".");
    }

    /** Adds an endpoint, named by its path and its act, e.g. route("api/index.php", "updateVersion", h). */
    public void route(String path, String act, Handler handler) {
        routes.put(path + "?" + (act == null ? "" : act), handler);
    }

    /** Starts listening on the loopback address; port 0 takes a free one. Returns the port. */
    public int start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", new com.sun.net.httpserver.HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                serve(exchange);
            }
        });
        server.setExecutor(java.util.concurrent.Executors.newFixedThreadPool(4));
        server.start();
        return server.getAddress().getPort();
    }

    public void stop() {
        if (server != null) {
            server.stop(0);
        }
    }

    /** The address to give the app as its "shop.server" setting. */
    public String address() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    private void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().replaceFirst("^/+", "");
        Map<String, String> query = parseForm(exchange.getRequestURI().getRawQuery());
        Map<String, String> form = parseForm(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8));
        String act = query.containsKey("act") ? query.get("act").trim() : "";
        for (Map.Entry<String, String> e : query.entrySet()) {
            if (!form.containsKey(e.getKey()) && !"act".equals(e.getKey())) {
                form.put(e.getKey(), e.getValue());
            }
        }
        Handler handler = path.startsWith("images/") ? IMAGE : routes.get(path + "?" + act);
        int status = 200;
        byte[] body;
        String type = "application/json; charset=utf-8";
        if (handler == null) {
            status = 404;
            body = ("no endpoint " + path + "?act=" + act).getBytes(StandardCharsets.UTF_8);
        } else {
            try {
                Object result;
                synchronized (this) {
                    result = handler.handle(form);
                }
                if (result instanceof byte[]) {
                    body = (byte[]) result;
                    type = "application/octet-stream";
                } else if (result instanceof String) {
                    body = ((String) result).getBytes(StandardCharsets.UTF_8);
                    type = ((String) result).startsWith("<") ? "text/html; charset=utf-8" : type;
                } else {
                    body = gson.toJson(result).getBytes(StandardCharsets.UTF_8);
                }
            } catch (Exception e) {
                e.printStackTrace();
                status = 500;
                body = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
            }
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    static Map<String, String> parseForm(String raw) throws IOException {
        Map<String, String> map = new HashMap<>();
        if (raw == null || raw.isEmpty()) {
            return map;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            map.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        return map;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    public static void main(String[] args) throws IOException {
        ShopServer shop = new ShopServer();
        int port = shop.start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("shop server on http://127.0.0.1:" + port);
    }
}
