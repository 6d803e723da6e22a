package sdkserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the SDK server (a game's server, not rebuilt here), started in-process by the tests and the
 * example on 127.0.0.1 and a port that the system picks. It reads the "data" field of the form (the Base64 of
 * the request's JSON), keeps accounts, orders and roles in memory and answers {"code", "message", "data"},
 * where a code other than 0 is a refusal.
 */
public class SdkServer {

    /** By openType and third-party uid. */
    public final Map<String, JSONObject> accounts = new ConcurrentHashMap<>();
    /** By SDK order id. */
    public final Map<String, JSONObject> orders = new ConcurrentHashMap<>();
    /** By uid. */
    public final Map<String, JSONObject> roles = new ConcurrentHashMap<>();

    private HttpServer server;

    /** Returns the address to give the SDK as its "serverUrl" meta-data. */
    public String start() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String form = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        JSONObject answer;
        try {
            JSONObject request = new JSONObject();
            for (String field : form.split("&")) {
                if (field.startsWith("data=")) {
                    byte[] json = Base64.getMimeDecoder().decode(URLDecoder.decode(field.substring(5), StandardCharsets.UTF_8));
                    request = new JSONObject(new String(json, StandardCharsets.UTF_8));
                }
            }
            answer = answer(exchange.getRequestURI().getPath(), request);
        } catch (JSONException | IllegalArgumentException e) {
            answer = refuse("bad request: " + e.getMessage());
        }
        byte[] body = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private JSONObject answer(String path, JSONObject request) throws JSONException {
        switch (path) {
            case "/init":
                return request.optString("productCode").isEmpty() ? refuse("unknown product") : accept(null);
            case "/login":
                return login(request);
            case "/role":
                roles.put(request.getString("uid"), request);
                return accept(null);
            case "/order":
                if (request.optDouble("amount", 0) <= 0) {
                    return refuse("invalid amount");
                }
                String sdkOrderId = "SDK" + UUID.randomUUID().toString().replace("-", "").substring(0, 16);
                orders.put(sdkOrderId, request);
                return accept(sdkOrderId);
            case "/verify":
                JSONObject purchase = new JSONObject(request.getString("purchaseData"));
                JSONObject order = orders.get(purchase.optString("obfuscatedProfileId"));
                if (order == null || !order.getString("goodsId").equals(purchase.optString("productId"))) {
                    return refuse("purchase matches no order");
                }
                return answer(0, "AsyRequestSuccess", null);
            default:
                return refuse("unknown request " + path);
        }
    }

    private JSONObject login(JSONObject request) throws JSONException {
        if (request.optString("authToken").isEmpty()) {
            return refuse("token is empty");
        }
        String key = request.optString("openType") + ":" + request.optString("openId");
        JSONObject account = accounts.get(key);
        boolean isNew = account == null;
        if (isNew) {
            String uid = String.valueOf(100000 + accounts.size());
            account = new JSONObject().put("uid", uid).put("userName", "player" + uid)
                    .put("token", UUID.randomUUID().toString()).put("openType", request.optString("openType"));
            accounts.put(key, account);
        }
        JSONObject session = new JSONObject(account.toString()).put("isNewAccount", isNew);
        return accept(new JSONObject().put("uid", account.getString("uid")).put("account", session));
    }

    private static JSONObject accept(Object data) {
        return answer(0, "success", data);
    }

    private static JSONObject refuse(String message) {
        return answer(1, message, null);
    }

    private static JSONObject answer(int code, String message, Object data) {
        Map<String, Object> answer = new HashMap<>();
        answer.put("code", code);
        answer.put("message", message);
        answer.put("data", data);
        return new JSONObject(answer);
    }
}
