package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;
import java.util.Scanner;
import java.util.UUID;

/** Stand-in for the shop's backend: an HTTP server on this machine, its state from shop.json beside it. */
public class ShopBackend {

    public static String lastPath;
    private static JsonObject state;

    public static void start(String host) throws IOException {
        reset();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", URI.create(host).getPort()), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                Map<String, String> params = new HashMap<>();
                Scanner body = new Scanner(exchange.getRequestBody(), "UTF-8").useDelimiter("\\A");
                for (String pair : (body.hasNext() ? body.next() : "").split("&")) {
                    String[] kv = pair.split("=", 2);
                    if (kv.length == 2) {
                        params.put(URLDecoder.decode(kv[0], "UTF-8"), URLDecoder.decode(kv[1], "UTF-8"));
                    }
                }
                byte[] out = answer(exchange.getRequestURI().getPath(), params).toString().getBytes("UTF-8");
                exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
                exchange.sendResponseHeaders(200, out.length);
                exchange.getResponseBody().write(out);
                exchange.close();
            }
        });
        server.start();
    }

    /** Loads the orders and users anew from the data file. */
    public static synchronized void reset() throws IOException {
        lastPath = null;
        state = JsonParser.parseReader(new InputStreamReader(new FileInputStream("stubs/backend/shop.json"), "UTF-8"))
                .getAsJsonObject();
    }

    static synchronized JsonObject answer(String path, Map<String, String> p) {
        lastPath = path;
        if (path.equals("/api/app/n_order/detail")) {
            JsonObject order = find("id", p.get("orderId"));
            return order == null ? fail("订单不存在") : ok(order);
        }
        String account = p.get("account");
        JsonObject user = account == null ? null : state.getAsJsonObject("users").getAsJsonObject(account);
        if (user == null) {
            return fail("用户未登录");
        }
        String pwd = user.get("pwd").getAsString();
        JsonObject data = new JsonObject();
        switch (path) {
            case "/api/app/user/ub":
                data.add("ubye", user.get("ub"));
                return ok(data);
            case "/api/app/user/checkUbPwd":
                data.addProperty("check", String.valueOf(!pwd.isEmpty()));
                return ok(data);
            case "/api/app/user/saveUbPwd":
                if (p.get("pwd") == null || !p.get("pwd").matches("\\d{6}")) {
                    return fail("支付密码须为6位数字");
                }
                user.addProperty("pwd", p.get("pwd"));
                return ok(null);
            case "/api/app/user/summary":
                JsonObject links = new JsonObject();
                links.addProperty("uMoney", "/h5/umoney/recharge?account=" + account);
                data.add("linkUrls", links);
                return ok(data);
        }
        JsonObject order = find("no", p.get("orderNum"));
        if (order == null) {
            return fail("订单不存在");
        }
        if (order.get("paid").getAsBoolean()) {
            return fail("订单已支付");
        }
        String no = order.get("no").getAsString();
        BigDecimal amount = order.get("amount").getAsBigDecimal();
        String fen = amount.movePointRight(2).toBigInteger().toString();
        switch (path) {
            case "/api/app/n_order/ubPay":
                BigDecimal ub = user.get("ub").getAsBigDecimal();
                if (pwd.isEmpty() || !pwd.equals(p.get("pwd"))) {
                    return fail("支付密码错误");
                } else if (ub.compareTo(amount) < 0) {
                    return fail("U币余额不足");
                }
                user.addProperty("ub", ub.subtract(amount).toPlainString());
                order.addProperty("paid", true);
                return ok(null);
            case "/api/app/n_order/pay":
            case "/api/app/n_order/payAgain":
                if (!fen.equals(p.get("totalFee"))) {
                    return fail("支付金额不符");
                } else if ("2".equals(p.get("zffs"))) {
                    String content = "app_id=" + state.get("aliAppId").getAsString() + "&out_trade_no=" + no
                            + "&total_amount=" + amount;
                    // This sign is a SHA-256 hex digest of the content, not the RSA signature made
                    // with the merchant's private key that Alipay's app SDK checks.
                    data.addProperty("sign", content + "&sign=" + digest(content));
                    return ok(data);
                } else if ("3".equals(p.get("zffs"))) {
                    JsonObject call = new JsonObject();
                    call.add("appid", state.get("wxAppId"));
                    call.add("partnerid", state.get("wxPartnerId"));
                    call.addProperty("prepayid", "wx" + digest(no + fen).substring(0, 30));
                    call.addProperty("noncestr", UUID.randomUUID().toString().replace("-", ""));
                    call.addProperty("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
                    // This sign is a SHA-256 digest of the JSON text, while WeChat Pay signs the
                    // sorted key=value fields with the merchant key.
                    call.addProperty("sign", digest(call.toString()));
                    data.add("callOrder", call);
                    return ok(data);
                }
                return fail("不支持的支付方式");
            case "/api/app/n_order/goicbcPay":
                JsonObject form = new JsonObject();
                String tranData = "orderNum=" + no + "&amount=" + fen + "&account=" + account;
                form.addProperty("interfaceName", "ICBC_WAPB_B2C");
                form.addProperty("interfaceVersion", "1.0.0.6");
                form.addProperty("tranData", tranData);
                form.addProperty("merSignMsg", digest(tranData));
                form.add("merCert", state.get("merCert"));
                data.add("payForm", form);
                return ok(data);
        }
        return fail("未知接口");
    }

    private static JsonObject find(String key, String value) {
        for (JsonElement order : state.getAsJsonArray("orders")) {
            if (order.getAsJsonObject().get(key).getAsString().equals(value)) {
                return order.getAsJsonObject();
            }
        }
        return null;
    }

    private static JsonObject ok(JsonObject data) {
        JsonObject result = fail("成功");
        result.addProperty("resultCode", "200");
        result.add("data", data);
        return result;
    }

    private static JsonObject fail(String msg) {
        JsonObject result = new JsonObject();
        result.addProperty("resultCode", "500");
        result.addProperty("msg", msg);
        return result;
    }

    private static String digest(String text) {
        try {
            return String.format("%064x", new BigInteger(1, MessageDigest.getInstance("SHA-256").digest(text.getBytes("UTF-8"))));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
