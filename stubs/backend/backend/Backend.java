/*
 * Stand-in for the recharge backend, which cannot be had here. A small HTTP server on this
 * machine's loopback that answers the app's {"Multi": {...}} POSTs with the real rules: logins
 * issue tokens, every other call checks the Authentication header and the tokenNumber, balances
 * move, members and orders are kept. Its users and data start from seed.json beside it, and it
 * serves the banner images under banners/.
 */
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Backend {
    static final File HOME = new File("stubs/backend");

    public final JSONObject seed;
    final List<JSONObject> users = new ArrayList<>();
    final List<JSONObject> requests = new ArrayList<>();
    final Map<String, JSONObject> orders = new HashMap<>();
    public final List<String> feedback = new ArrayList<>();
    final HttpServer server;
    int nextOrder = 1;

    /** Starts the server on the loopback address at the given port, with the seed data. */
    public static Backend start(int port) throws IOException, JSONException {
        return new Backend(port);
    }

    Backend(int port) throws IOException, JSONException {
        seed = new JSONObject(new String(Files.readAllBytes(new File(HOME, "seed.json").toPath()), StandardCharsets.UTF_8));
        JSONArray seedUsers = seed.getJSONArray("users");
        for (int i = 0; i < seedUsers.length(); i++) {
            users.add(new JSONObject(seedUsers.getJSONObject(i).toString()));
        }
        JSONArray seedRequests = seed.getJSONArray("paymentRequests");
        for (int i = 0; i < seedRequests.length(); i++) {
            requests.add(new JSONObject(seedRequests.getJSONObject(i).toString()).put("open", true));
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    /** The user registered with this mobile number, or null. */
    public JSONObject user(String mobile) {
        return find("mobileNumber", mobile);
    }

    JSONObject userById(String userId) {
        return find("userId", userId);
    }

    private synchronized JSONObject find(String key, String value) {
        for (JSONObject user : users) {
            if (user.optString(key).equals(value)) {
                return user;
            }
        }
        return null;
    }

    private void handle(HttpExchange exchange) throws IOException {
        byte[] reply;
        String type = "application/json";
        String path = exchange.getRequestURI().getPath();
        try {
            if (exchange.getRequestMethod().equals("GET") && path.startsWith("/banners/")) {
                File image = new File(HOME, path.substring(1));
                if (!image.isFile() || path.contains("..")) {
                    exchange.sendResponseHeaders(404, -1);
                    exchange.close();
                    return;
                }
                reply = Files.readAllBytes(image.toPath());
                type = "image/png";
            } else {
                JSONObject body = new JSONObject(read(exchange.getRequestBody()));
                String base = "http://" + exchange.getRequestHeaders().getFirst("Host");
                JSONObject answer = answer(path.substring(path.lastIndexOf('/') + 1), body.optJSONObject("Multi"),
                        exchange.getRequestHeaders().getFirst("Authentication"), base);
                reply = new JSONObject().put("Multi", answer).toString().getBytes(StandardCharsets.UTF_8);
            }
        } catch (JSONException e) {
            reply = "{\"error\":\"bad request\"}".getBytes(StandardCharsets.UTF_8);
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, reply.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(reply);
        }
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) > 0) {
            bytes.write(buffer, 0, n);
        }
        return bytes.toString("UTF-8");
    }

    synchronized JSONObject answer(String endpoint, JSONObject in, String auth, String base) throws JSONException {
        if (in == null) {
            return fail("Bad request.");
        }
        if (endpoint.equals("AppLogin")) {
            return login(in, base);
        }
        if (endpoint.equals("ForgotPassword")) {
            return user(in.optString("mobileNumber")) == null ? fail("This mobile number is not registered.")
                    : success("An OTP has been sent to your registered mobile number.");
        }
        JSONObject user = userById(in.optString("userId"));
        if (user == null || !user.has("authoKey") || !user.getString("authoKey").equals(auth)
                || !user.getString("tokenNumber").equals(in.optString("tokenNumber"))) {
            return fail("Session expired. Please login again.");
        }
        switch (endpoint) {
            case "GetBalance":
                return balances(success("Balance updated."), user);
            case "UpdatePassword":
                if (!user.getString("password").equals(in.optString("password"))) {
                    return fail("Old password is incorrect.");
                }
                user.put("password", in.getString("newPassword"));
                return balances(success("Password changed successfully."), user);
            case "AddFeedBack":
                feedback.add(user.getString("userId") + ": " + in.getString("message"));
                return success("Feedback received.");
            case "AddMember":
                return addMember(user, in);
            case "GetPlans":
                JSONArray plans = seed.getJSONObject("plans").optJSONArray(in.optString("operatorCode"));
                return plans == null ? fail("No plans found for this operator.") : success("Plans found.").put("plans", plans);
            case "PaymentRequestList":
                return requestList(user);
            case "SendBalance":
                return sendBalance(user, in);
            case "CreateOrder":
                return createOrder(user, in);
            case "UpiResponseCash":
                return upiResponse(user, in);
            default:
                return fail("Unknown request.");
        }
    }

    private JSONObject login(JSONObject in, String base) throws JSONException {
        JSONObject user = user(in.optString("mobileNumber"));
        if (user == null || !user.getString("password").equals(in.optString("password"))) {
            return fail("Invalid mobile number or password.");
        }
        user.put("tokenNumber", UUID.randomUUID().toString()).put("authoKey", UUID.randomUUID().toString());
        JSONObject out = balances(success("Login successful."), user);
        for (String key : new String[]{"userId", "authoKey", "outletId", "tokenNumber", "companyName", "parentId", "userType"}) {
            out.put(key, user.getString(key));
        }
        if (user.getString("userType").equals("Retailer")) {
            out.put("operator", withImages(seed.getJSONArray("operators"), base));
        }
        for (String key : new String[]{"bank", "account", "holiday", "offers"}) {
            out.put(key, seed.getJSONArray(key));
        }
        return out.put("androidbanner", withImages(seed.getJSONArray("androidbanner"), base));
    }

    /** A copy of the entries whose imgUrl, a path on this server, is made a full address. */
    private static JSONArray withImages(JSONArray entries, String base) throws JSONException {
        JSONArray out = new JSONArray();
        for (int i = 0; i < entries.length(); i++) {
            JSONObject entry = new JSONObject(entries.getJSONObject(i).toString());
            out.put(entry.put("imgUrl", base + entry.getString("imgUrl")));
        }
        return out;
    }

    private JSONObject addMember(JSONObject parent, JSONObject in) throws JSONException {
        if (user(in.optString("mobileNumber")) != null) {
            return fail("This mobile number is already registered.");
        }
        String parentType = parent.getString("userType");
        JSONObject member = new JSONObject()
                .put("userId", String.valueOf(users.size() + 2))
                .put("mobileNumber", in.getString("mobileNumber"))
                .put("password", String.format(Locale.US, "%06d", (int) (Math.random() * 1000000)))
                .put("userType", parentType.equals("MasterDealer") ? "Distributor" : "Retailer")
                .put("companyName", in.getString("companyName"))
                .put("address", in.optString("address"))
                .put("pincode", in.optString("pincode"))
                .put("parentId", parent.getString("userId"))
                .put("outletId", "OUT" + (1000 + users.size() + 2))
                .put("currentBalance", 0.0)
                .put("utilityBalance", 0.0);
        users.add(member);
        return balances(success("Member added successfully."), parent);
    }

    private JSONObject requestList(JSONObject user) throws JSONException {
        JSONArray list = new JSONArray();
        for (JSONObject request : requests) {
            if (request.getBoolean("open") && request.getString("toUserId").equals(user.getString("userId"))) {
                JSONObject from = userById(request.getString("fromUserId"));
                list.put(new JSONObject()
                        .put("reqId", request.getString("reqId"))
                        .put("userId", from.getString("userId"))
                        .put("companyName", from.getString("companyName"))
                        .put("mobileNumber", from.getString("mobileNumber"))
                        .put("amount", money(request.getDouble("amount"))));
            }
        }
        return success("Payment requests found.").put("requests", list);
    }

    private JSONObject sendBalance(JSONObject sender, JSONObject in) throws JSONException {
        JSONObject receiver = user(in.optString("mobileNumber"));
        double amount = in.optDouble("amount", 0);
        if (receiver == null || receiver == sender) {
            return fail("No member is registered with this mobile number.");
        }
        if (!(amount > 0)) {
            return fail("Please enter a valid amount.");
        }
        if (sender.getDouble("currentBalance") < amount) {
            return fail("Insufficient balance.");
        }
        sender.put("currentBalance", sender.getDouble("currentBalance") - amount);
        receiver.put("currentBalance", receiver.getDouble("currentBalance") + amount);
        for (JSONObject request : requests) {
            if (request.getString("reqId").equals(in.optString("req_id"))
                    && request.getString("toUserId").equals(sender.getString("userId"))) {
                request.put("open", false);
            }
        }
        return balances(success("Balance sent successfully."), sender);
    }

    private JSONObject createOrder(JSONObject user, JSONObject in) throws JSONException {
        double amount = in.optDouble("amount", 0);
        if (!(amount > 0)) {
            return fail("Please enter a valid amount.");
        }
        String orderId = "ORD" + (1000 + nextOrder++);
        orders.put(orderId, new JSONObject().put("userId", user.getString("userId")).put("amount", amount).put("paid", false));
        return success("Order created.").put("orderId", orderId);
    }

    private JSONObject upiResponse(JSONObject user, JSONObject in) throws JSONException {
        JSONObject order = orders.get(in.optString("oid"));
        if (order == null || !order.getString("userId").equals(user.getString("userId"))) {
            return fail("Unknown order.");
        }
        if (order.getBoolean("paid")) {
            return fail("This order is already paid.");
        }
        if (!in.optString("status").equals("Success")) {
            return fail("Payment " + in.optString("status").toLowerCase(Locale.US) + ": no money was added.");
        }
        order.put("paid", true);
        user.put("currentBalance", user.getDouble("currentBalance") + order.getDouble("amount"));
        return balances(success(money(order.getDouble("amount")) + " added to your wallet."), user);
    }

    private static JSONObject balances(JSONObject out, JSONObject user) throws JSONException {
        return out.put("currentBalance", money(user.getDouble("currentBalance")))
                .put("utilityBalance", money(user.getDouble("utilityBalance")));
    }

    private static String money(double value) {
        return String.format(Locale.US, "%.2f", value);
    }

    private static JSONObject success(String message) throws JSONException {
        return new JSONObject().put("response", "Success").put("Message", message);
    }

    private static JSONObject fail(String message) throws JSONException {
        return new JSONObject().put("response", "Fail").put("Message", message);
    }
}
