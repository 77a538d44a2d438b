/*
 * Part of the stand-in for the game's servers (see README): the HTTP server the app reaches at
 * Utils.SERVER_ADDRESS (http://127.0.0.1:8087/). In memory, loopback only; every reply has the
 * shape the app's handlers read. Not the real service. start() also starts the game server
 * (GameServer, port 8088) on the same accounts.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.math.BigDecimal;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import javax.imageio.ImageIO;

public final class StubServer {
    public static final String HOST = "127.0.0.1";
    public static final int HTTP_PORT = 8087;
    public static final String ADDRESS = "http://" + HOST + ":" + HTTP_PORT + "/";
    public static final int GAME_PORT = 8088;

    /** The accounts, shared with the game server. */
    public final Accounts accounts = new Accounts();
    /** Every request received, as "METHOD /path" (no query). */
    public final List<String> requests = Collections.synchronizedList(new ArrayList<String>());
    /** Per path: the query and form params of the last request; a non-form body is under "body". */
    public final Map<String, Map<String, String>> lastParams = new ConcurrentHashMap<>();
    /** Per device_id: the click recorded before its install (affiliate, campaign, clickid, utm_string). */
    public final Map<String, Map<String, String>> installClicks = new ConcurrentHashMap<>();
    /** The order the payment page made last. */
    public volatile String lastOrderId;
    /** The game server (Utils.ENGINE_PORT), sharing the accounts. */
    public volatile GameServer game;

    private final Map<String, String> mOtps = new ConcurrentHashMap<>();
    private final Map<String, Order> mOrders = new ConcurrentHashMap<>();
    private final AtomicInteger mOrderSeq = new AtomicInteger(100000);
    private final SecureRandom mRandom = new SecureRandom();
    private HttpServer mHttp;
    private ExecutorService mExecutor;

    private static final class Order {
        final String id;
        final Account account;
        final String amount;
        boolean paid;
        int bonus;
        int depositCount;
        final Set<String> leftOut = ConcurrentHashMap.newKeySet();

        Order(String id, Account account, String amount) {
            this.id = id;
            this.account = account;
            this.amount = amount;
        }
    }

    public static StubServer start() {
        StubServer server = new StubServer();
        try {
            server.mExecutor = Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "stub-http");
                t.setDaemon(true);
                return t;
            });
            server.mHttp = HttpServer.create(new InetSocketAddress(InetAddress.getByName(HOST), HTTP_PORT), 0);
            server.mHttp.createContext("/", server::handle);
            server.mHttp.setExecutor(server.mExecutor);
            server.mHttp.start();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        server.game = new GameServer(server.accounts, GAME_PORT);
        try {
            server.game.start();
        } catch (RuntimeException e) {
            server.mHttp.stop(0);
            server.mExecutor.shutdownNow();
            throw e;
        }
        return server;
    }

    public void stop() {
        game.stop();
        mHttp.stop(0);
        mExecutor.shutdownNow();
    }

    public static void main(String[] args) throws InterruptedException {
        start();
        System.out.println("[stub server] HTTP on " + ADDRESS + ", game server on " + HOST + ":" + GAME_PORT);
        Thread.currentThread().join();
    }

    // ---- Java API for tests ----

    /** The last OTP "sent" to this mobile number (or e-mail), or null. */
    public String lastOtp(String mobile) {
        return mOtps.get(mobile);
    }

    /** Pays the order: its amount goes to the owner's real chips, with a 10% bonus. */
    public synchronized void markOrderPaid(String orderId) {
        Order order = mOrders.get(orderId);
        if (order == null) throw new IllegalArgumentException("no order " + orderId);
        if (order.paid) return;
        order.paid = true;
        order.bonus = new BigDecimal(order.amount).intValue() / 10;
        order.account.realChips = new BigDecimal(order.account.realChips).add(new BigDecimal(order.amount)).toPlainString();
        for (Order o : mOrders.values()) if (o.paid && o.account == order.account) order.depositCount++;
    }

    /** Has the order's status replies leave out these keys, as a server sending fewer would. */
    public void leaveOutOfOrderStatus(String orderId, String... keys) {
        Collections.addAll(mOrders.get(orderId).leftOut, keys);
    }

    /** Sets a KYC status on every account: doc is pan_card, aadhar, id_proof, email or mobile_no. */
    public void setKycStatus(String doc, String status) {
        for (Account a : accounts.all()) a.kyc.put(doc + "_status", status);
    }

    // ---- HTTP ----

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            Map<String, String> q = parse(ex.getRequestURI().getRawQuery());
            String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
                q.putAll(parse(body));
            } else if (!body.isEmpty()) {
                q.put("body", body);
            }
            requests.add(ex.getRequestMethod() + " " + path);
            lastParams.put(path, q);
            route(ex, path.replaceAll("^/+|/+$", ""), q);
        } catch (Exception e) {
            e.printStackTrace();
            error(ex, 500, "Internal error");
        } finally {
            ex.close();
        }
    }

    private void route(HttpExchange ex, String p, Map<String, String> q) throws IOException {
        switch (p) {
            case "api/v1/app-download-entry": appDownloadEntry(ex, q); return;
            case "api/v1/social-login-check":
                send(ex, 200, obj("status", "Success", "data",
                        obj("show_form", accounts.byEmail(q.get("api_email")) != null ? "login" : "register")));
                return;
            case "api/v1/login": login(ex, q); return;
            case "api/v1/signup": signup(ex, q); return;
            case "api/v1/register-OTP": registerOtp(ex, q); return;
            case "api/v1/email-us":
                if (value(q, "message").trim().isEmpty()) error(ex, 400, "Please enter your message");
                else send(ex, 200, obj("status", "success", "message", "Thank you, we will get back to you soon"));
                return;
            case "sendpaymentrequest": paymentPage(ex, q); return;
            case "api/v1/get-order-status": orderStatus(ex, q); return;
            case "api/v1/account-manger-details": accountManager(ex); return;
            case "api/v1/promotions":
                send(ex, 200, obj("status", "Success", "data", obj("promotions_list", List.of(obj("id", 1,
                        "title", "Welcome bonus", "content", "<html><body><h3>Welcome bonus</h3>"
                                + "<p style=\"color:#e91e63\">10% bonus on every deposit.</p></body></html>")))));
                return;
            case "faq":
                sendBytes(ex, 200, "text/html; charset=utf-8", ("<html><body><h3>FAQ</h3>"
                        + "<p><b>How do I add cash?</b> Open Deposit and follow the page.</p></body></html>")
                        .getBytes(StandardCharsets.UTF_8));
                return;
            case "privacy-policy":
                sendBytes(ex, 200, "text/html; charset=utf-8", ("<html><body><h3>Privacy policy</h3>"
                        + "<p>Your details serve your account only and are never sold.</p></body></html>").getBytes(StandardCharsets.UTF_8));
                return;
            case "terms-and-conditions":
                sendBytes(ex, 200, "text/html; charset=utf-8", ("<html><body><h3>Terms and conditions</h3>"
                        + "<p>One account a player, 18 years or older; play fair.</p></body></html>").getBytes(StandardCharsets.UTF_8));
                return;
            case "api/v1/kyc": kyc(ex, q); return;
            case "api/v1/events": send(ex, 200, obj("status", "Success")); return;
            case "image.png": sendBytes(ex, 200, "image/png", image()); return;
            default:
        }
        int slash = p.indexOf('/');
        String check = slash < 0 ? p : p.substring(0, slash);
        String v = slash < 0 ? "" : p.substring(slash + 1);
        Account found;
        if (check.equals("checkmobileavailability")) found = accounts.byMobile(v);
        else if (check.equals("checkemailavailability")) found = accounts.byEmail(v);
        else if (check.equals("checkusernameavailability")) found = accounts.byUsername(v);
        else {
            error(ex, 404, "Not found");
            return;
        }
        send(ex, 200, obj("result", found != null ? "true" : "false"));
    }

    private void appDownloadEntry(HttpExchange ex, Map<String, String> q) throws IOException {
        Map<String, Object> reply = obj("status", "Success");
        Map<String, String> click = installClicks.get(value(q, "device_id"));
        if (click != null) {
            for (String k : new String[]{"affiliate", "campaign", "clickid", "utm_string"}) reply.put(k, value(click, k));
        }
        send(ex, 200, reply);
    }

    private void accountManager(HttpExchange ex) throws IOException {
        Account a = auth(ex);
        if (a == null) error(ex, 401, "Invalid token.");
        else if (a.managerStatus == null) error(ex, 404, "No account manager assigned");
        else send(ex, 200, obj("status", "Success", "data", obj("manager_status", a.managerStatus,
                "name", a.managerName, "email", a.managerEmail, "phone", a.managerPhone)));
    }

    private void login(HttpExchange ex, Map<String, String> q) throws IOException {
        Account a;
        if ("true".equals(q.get("social_login"))) {
            a = accounts.byEmail(q.get("api_email"));
            if (a == null) {
                error(ex, 400, "No account with this e-mail, please sign up");
                return;
            }
        } else {
            String user = value(q, "username");
            a = accounts.byUsername(user);
            if (a == null) a = accounts.byEmail(user);
            if (a == null) a = accounts.byMobile(user);
            if (a == null || a.password == null || a.password.isEmpty() || !a.password.equals(q.get("password"))) {
                error(ex, 400, "Invalid username or password");
                return;
            }
        }
        if (a.blocked) {
            error(ex, 400, "Your account is blocked");
            return;
        }
        send(ex, 200, loginReply(a, "false"));
    }

    private void signup(HttpExchange ex, Map<String, String> q) throws IOException {
        String apiEmail = value(q, "api_email");
        String mobile = value(q, "mobile");
        String email = value(q, "email");
        Account a;
        String changeUsername = "false";
        if (!apiEmail.isEmpty()) {
            if (accounts.byEmail(apiEmail) != null) {
                error(ex, 400, "Email already exists");
                return;
            }
            a = accounts.create(freeUsername(value(q, "api_name")), null);
            a.email = apiEmail;
        } else if (q.containsKey("token")) {
            String key = mobile.isEmpty() ? email : mobile;
            String otp = key.isEmpty() ? null : mOtps.get(key);
            if (otp == null || !otp.equals(q.get("token"))) {
                error(ex, 400, "Invalid OTP");
                return;
            }
            if (!mobile.isEmpty() ? accounts.byMobile(mobile) != null : accounts.byEmail(email) != null) {
                error(ex, 400, !mobile.isEmpty() ? "Mobile number already exists" : "Email already exists");
                return;
            }
            mOtps.remove(key);
            a = accounts.create(freeUsername(value(q, "username")), mobile.isEmpty() ? null : mobile);
            if (!email.isEmpty()) a.email = email;
            changeUsername = "true";
        } else {
            String username = value(q, "username");
            if (username.isEmpty() || value(q, "password").isEmpty()) {
                error(ex, 400, "Username and password are required");
                return;
            }
            if (accounts.byUsername(username) != null) {
                error(ex, 400, "Username already exists");
                return;
            }
            a = accounts.create(username, mobile.isEmpty() ? null : mobile);
            a.password = q.get("password");
            if (!email.isEmpty()) a.email = email;
        }
        send(ex, 200, loginReply(a, changeUsername));
    }

    private void registerOtp(HttpExchange ex, Map<String, String> q) throws IOException {
        String m = value(q, "mobile").trim();
        boolean isMobile = m.matches("\\d{10}");
        if (m.isEmpty()) {
            error(ex, 400, "Please enter mobile number or email");
        } else if ((isMobile ? accounts.byMobile(m) : accounts.byEmail(m)) != null) {
            error(ex, 400, isMobile ? "Mobile number already exists" : "Email already exists");
        } else {
            String otp = String.format("%06d", mRandom.nextInt(1000000));
            mOtps.put(m, otp);
            System.out.println("[stub server] OTP for " + m + ": " + otp);
            send(ex, 200, obj("status", "Success", "message", "OTP sent"));
        }
    }

    private void paymentPage(HttpExchange ex, Map<String, String> q) throws IOException {
        Order order = mOrders.get(value(q, "orderid"));
        if (order == null) {
            Account a = auth(ex);
            // a web view sends no header with a form: the amount form sends the token back
            if (a == null) a = accounts.byToken(value(q, "token"));
            if (a == null) {
                sendBytes(ex, 401, "text/html; charset=utf-8",
                        "<html><body>Please log in again.</body></html>".getBytes(StandardCharsets.UTF_8));
                return;
            }
            String amount = value(q, "amount");
            if (!amount.matches("[1-9]\\d{0,6}(\\.\\d\\d?)?")) {
                sendBytes(ex, 200, "text/html; charset=utf-8", ("<!DOCTYPE html><html><head><meta name=\"viewport\" "
                        + "content=\"width=device-width\"><title>Add cash</title></head><body><h3>Add cash</h3>"
                        + "<form method=\"post\" action=\"/sendpaymentrequest/\"><input type=\"hidden\" name=\"token\" value=\""
                        + a.token + "\"><input name=\"amount\" type=\"number\" min=\"1\" step=\"0.01\" placeholder=\"Amount\" "
                        + "required> <button type=\"submit\">Continue</button></form></body></html>").getBytes(StandardCharsets.UTF_8));
                return;
            }
            order = new Order("ORD" + mOrderSeq.incrementAndGet(), a, new BigDecimal(amount).toPlainString());
            mOrders.put(order.id, order);
            lastOrderId = order.id;
        }
        String id = order.id;
        String upi = "upi://pay?pa=stub@upi&amp;am=" + order.amount + "&amp;tr=" + id;
        String web = ADDRESS + "sendpaymentrequest/?orderid=" + id;
        String html = "<!DOCTYPE html><html><head><meta name=\"viewport\" content=\"width=device-width\">"
                + "<title>Add cash</title></head><body><h3>Add cash</h3>"
                + "<p>Order " + id + ": " + order.amount + "</p>"
                + "<button id=\"pay\" onclick=\"Android.nextScreen('" + id + "')\">Pay</button> "
                + "<button id=\"upi\" onclick=\"Android.upiPayment('" + id + "','" + upi + "','" + web
                + "')\">Pay with UPI app</button></body></html>";
        sendBytes(ex, 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }

    private void orderStatus(HttpExchange ex, Map<String, String> q) throws IOException {
        Account a = auth(ex);
        if (a == null) {
            error(ex, 401, "Invalid token.");
            return;
        }
        Order o = mOrders.get(value(q, "orderid"));
        if (o == null || o.account != a) {
            error(ex, 404, "Order not found");
            return;
        }
        synchronized (this) {
            Map<String, Object> reply;
            if (!o.paid) {
                reply = obj("status", "Failed", "orderstatus", "pending", "orderid", o.id,
                        "order_amount", o.amount, "bonuscode", "", "modeofdeposit", "");
            } else {
                reply = obj("status", "Success", "orderstatus", "success", "orderid", o.id,
                        "order_amount", o.amount, "bonuscode", "", "modeofdeposit", "UPI",
                        "player_first_deposit", o.depositCount == 1 ? "true" : "false",
                        "depositCount", String.valueOf(o.depositCount),
                        "user_balance", a.realChips, "bonus", o.bonus);
            }
            reply.keySet().removeAll(o.leftOut);
            send(ex, 200, reply);
        }
    }

    private void kyc(HttpExchange ex, Map<String, String> q) throws IOException {
        Account a = auth(ex);
        if (a == null) {
            error(ex, 401, "Invalid token.");
            return;
        }
        Map<String, String> k = a.kyc;
        if ("POST".equals(ex.getRequestMethod())) {
            // An ID proof is taken only with its number; the refusal comes as a 200 answer.
            if (!value(q, "id_proof_type").isEmpty() && value(q, "id_proof_no").isEmpty()) {
                send(ex, 200, obj("status", "Failed", "message", "Please enter the ID proof number"));
                return;
            }
            boolean any = false;
            for (String f : new String[]{"pan_card_no", "pan_card_image", "aadhar_no", "aadhar_image1", "aadhar_image2",
                    "id_proof_no", "id_proof_type", "id_proof_image1", "id_proof_image2"}) {
                String v = value(q, f);
                if (v.isEmpty()) continue;
                k.put(f, v);
                if (!f.equals("id_proof_no")) {
                    k.put(f.substring(0, f.lastIndexOf('_')) + "_status", "Pending");
                    any = true;
                }
            }
            if (any) send(ex, 200, obj("status", "Success", "message", "KYC documents uploaded"));
            else error(ex, 400, "Please enter at least 1 field");
            return;
        }
        send(ex, 200, obj("status", "Success", "data", obj(
                "emailid", a.email == null ? "" : a.email,
                "email_status", k.getOrDefault("email_status", a.email == null ? "Not Submitted" : "Verified"),
                "mobile_no", a.mobile == null ? "" : a.mobile,
                "mobile_no_status", k.getOrDefault("mobile_no_status", a.mobile == null ? "Not Submitted" : "Verified"),
                "pan_card_no", k.getOrDefault("pan_card_no", ""),
                "pan_card_status", k.getOrDefault("pan_card_status", "Not Submitted"),
                "aadhar_no", k.getOrDefault("aadhar_no", ""),
                "aadhar_status", k.getOrDefault("aadhar_status", "Not Submitted"),
                "id_proof_type", k.getOrDefault("id_proof_type", ""),
                "id_proof_status", k.getOrDefault("id_proof_status", "Not Submitted"))));
    }

    // ---- helpers ----

    private Map<String, Object> loginReply(Account a, String changeUsername) {
        return obj("status", "Success", "token", a.token, "ip", HOST, "unique_id", a.uniqueId,
                "username", a.username, "change_username", changeUsername, "playerid", a.playerId,
                "email", a.email == null ? "" : a.email, "phone", a.mobile == null ? "" : a.mobile,
                "mobile", a.mobile == null ? "" : a.mobile, "mobile_with_country", a.mobile == null ? "" : "+91" + a.mobile,
                "gender", "");
    }

    private String freeUsername(String wanted) {
        String base = wanted.replaceAll("[^A-Za-z0-9]", "");
        if (base.isEmpty()) base = "player";
        String name = base;
        for (int i = 1; accounts.byUsername(name) != null; i++) name = base + i;
        return name;
    }

    private Account auth(HttpExchange ex) {
        String h = ex.getRequestHeaders().getFirst("Authorization");
        return h != null && h.startsWith("Token ") ? accounts.byToken(h.substring(6).trim()) : null;
    }

    private static String value(Map<String, String> q, String key) {
        String v = q.get(key);
        return v == null ? "" : v;
    }

    private static Map<String, String> parse(String raw) {
        Map<String, String> m = new HashMap<>();
        if (raw == null || raw.isEmpty()) return m;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            m.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return m;
    }

    private static Map<String, Object> obj(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    private static String json(Object v) {
        StringBuilder sb = new StringBuilder();
        if (v instanceof Map) {
            sb.append('{');
            for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet()) {
                if (sb.length() > 1) sb.append(',');
                sb.append(json(String.valueOf(e.getKey()))).append(':').append(json(e.getValue()));
            }
            return sb.append('}').toString();
        }
        if (v instanceof List) {
            sb.append('[');
            for (Object o : (List<?>) v) sb.append(sb.length() > 1 ? "," : "").append(json(o));
            return sb.append(']').toString();
        }
        if (v instanceof Number || v instanceof Boolean) return String.valueOf(v);
        sb.append('"');
        for (char c : String.valueOf(v).toCharArray()) {
            if (c == '"' || c == '\\') sb.append('\\').append(c);
            else if (c < 0x20) sb.append(String.format("\\u%04x", (int) c));
            else sb.append(c);
        }
        return sb.append('"').toString();
    }

    private static void error(HttpExchange ex, int code, String message) throws IOException {
        send(ex, code, obj("status", "Error", "error", message, "message", message, "detail", message));
    }

    private static void send(HttpExchange ex, int code, Map<String, Object> reply) throws IOException {
        sendBytes(ex, code, "application/json; charset=utf-8", json(reply).getBytes(StandardCharsets.UTF_8));
    }

    private static void sendBytes(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    private static byte[] image() throws IOException {
        BufferedImage img = new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 4; x++) for (int y = 0; y < 4; y++) img.setRGB(x, y, 0x1E88E5);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }
}
