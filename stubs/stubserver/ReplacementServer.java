/*
 * Both handlers are synchronized on the server, so requests are answered one at a time against the
 * shared maps. Under /api/, stored photos, settings.php and login.php need no token. Every other
 * path needs a token header matching the token from a member's latest login, or it gets 401. Most
 * of these paths read their arguments from a URL-encoded form. Under /admodule/, today_date.php
 * answers in plain text. The other calls decrypt a session header, then the form's data and d_info
 * fields with keys built from that session, and send their JSON answer back encrypted. Unknown
 * paths in either part get 404.
 */
package stubserver;

import add.Native.com.admodule.Constants;
import add.Native.com.admodule.Security;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * STAND-IN (replacement server): TinTin's own HTTP API (interfaces/Api_Interface.java) and the ad
 * module's API (add/Native/com/admodule/API.java) are out of reach, so this small server takes their
 * place on 127.0.0.1, with its data in memory. The app's API is under /api/, the ad module's under
 * /admodule/ (AddShow's encrypted protocol). Run alone with `main PORT` (0 = a free port), or start it
 * in-process with {@link #start(int)} and point the app at it with {@link #pointAppAtThis()}.
 */
public class ReplacementServer {

    static final int PAGE_SIZE = 30;
    static final String LOCATION = "Mumbai";

    final Gson gson = new Gson();
    final Map<String, Member> usersById = new LinkedHashMap<>();
    final Map<String, byte[]> photos = new HashMap<>();
    final Map<String, AdAccount> adAccounts = new HashMap<>();
    public final List<Map<String, String>> trackingEvents = new ArrayList<>();
    public final List<String[]> reports = new ArrayList<>();
    private HttpServer server;
    private int nextUserId = 1;

    static class Member {
        String userId, qId, socialId, token, name, email, image, gender = "", birthdate = "", location = LOCATION;
        int hearts;
        boolean online;
        final Set<String> liked = new LinkedHashSet<>();
        final Set<String> blocked = new LinkedHashSet<>();
        final List<String> history = new ArrayList<>();
        final List<Map<String, String>> notifications = new ArrayList<>();
    }

    static class AdAccount {
        String userId, name, email, password, token;
    }

    public static void main(String[] args) throws IOException {
        ReplacementServer replacement = new ReplacementServer().start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("TinTin replacement server on " + replacement.apiUrl() + " and " + replacement.adModuleUrl());
    }

    public ReplacementServer start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/api/", this::handleApi);
        server.createContext("/admodule/", this::handleAdModule);
        server.start();
        return this;
    }

    public void stop() {
        server.stop(0);
    }

    public String apiUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/api/";
    }

    public String adModuleUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/admodule/";
    }

    /** The settings that the app reads its base URLs from. */
    public void pointAppAtThis() {
        System.setProperty("tintin.api.url", apiUrl());
        System.setProperty("tintin.admodule.url", adModuleUrl());
        System.setProperty("tintin.admodule.ads.url", adModuleUrl());
        System.setProperty("tintin.admodule.tracking.url", adModuleUrl());
    }

    /** A user of the app, as login.php makes one (for a peer in a run or a test). */
    public synchronized Map<String, String> addUser(String socialId, String name, String gender, String birthdate) {
        Member member = login(socialId, name, socialId + "@example.org", "");
        member.gender = gender;
        member.birthdate = birthdate;
        Map<String, String> user = userJson(member, null);
        user.put("token", member.token);
        user.put("social_id", socialId);
        return user;
    }

    public synchronized void setOnline(String userId, boolean online) {
        usersById.get(userId).online = online;
    }

    public synchronized int hearts(String userId) {
        return usersById.get(userId).hearts;
    }

    // ------------------------------------------------------------------ the app's API

    private synchronized void handleApi(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring("/api/".length());
        if (path.startsWith("photos/") && photos.containsKey(path)) {
            send(exchange, 200, "image/jpeg", photos.get(path));
            return;
        }
        byte[] body = readAll(exchange.getRequestBody());
        String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
        Map<String, String> form = contentType != null && contentType.startsWith("application/x-www-form-urlencoded")
                ? parseForm(new String(body, StandardCharsets.UTF_8)) : new HashMap<>();
        if (path.equals("settings.php")) {
            json(exchange, map("status", "1", "data", map("ads_count", "3",
                    "banner_android", "local-banner", "fullscreen_android", "local-fullscreen",
                    "native_advance_android", "local-native", "reward_video_android", "local-rewarded",
                    "banner", "local-banner", "fullscreen", "local-fullscreen",
                    "native_advance", "local-native", "reward_video", "local-rewarded")));
            return;
        }
        if (path.equals("login.php")) {
            boolean isNew = findBySocialId(form.get("social_id")) == null;
            Member member = login(form.get("social_id"), form.get("name"), form.get("email"), form.get("image"));
            Map<String, Object> data = new LinkedHashMap<>(userJson(member, null));
            data.put("token", member.token);
            data.put("social_id", member.socialId);
            data.put("email", member.email);
            data.put("is_signup", isNew ? 1 : 0);
            json(exchange, map("status", "1", "data", data));
            return;
        }
        Member me = null;
        String token = exchange.getRequestHeaders().getFirst("token");
        for (Member member : usersById.values())
            if (member.token.equals(token)) me = member;
        if (me == null) {
            send(exchange, 401, "application/json", gson.toJson(map("status", "0", "msg", "Invalid token")).getBytes(StandardCharsets.UTF_8));
            return;
        }
        Member other = usersById.get(form.get("o_user_id"));
        switch (path) {
            case "vc_get_hearts.php":
                json(exchange, map("status", "1", "data", String.valueOf(me.hearts)));
                return;
            case "vc_give_heart.php": {
                Member to = other != null ? other : me;
                to.hearts += Integer.parseInt(form.get("amount"));
                json(exchange, map("status", "1", "msg", form.get("title"), "data", String.valueOf(to.hearts)));
                return;
            }
            case "vc_like_user.php": {
                Member liked = usersById.get(form.get("user_id"));
                if (liked != null && me.liked.add(liked.userId))
                    notify(liked, me, "1", me.name + " liked you");
                ok(exchange, "Liked");
                return;
            }
            case "vc_add_history.php":
                if (other != null) {
                    me.history.remove(other.userId);
                    me.history.add(0, other.userId);
                }
                ok(exchange, "History added");
                return;
            case "vc_delete_history.php":
                if (other != null) me.history.remove(other.userId);
                ok(exchange, "History deleted");
                return;
            case "vc_get_history.php": {
                List<Object> page = new ArrayList<>();
                for (String id : page(me.history, form.get("page")))
                    page.add(userJson(usersById.get(id), me));
                json(exchange, map("status", "1", "data", page));
                return;
            }
            case "vc_get_nearby.php": {
                List<String> others = new ArrayList<>();
                for (Member member : usersById.values())
                    if (member != me && !blockedEitherWay(me, member)) others.add(member.userId);
                List<Object> page = new ArrayList<>();
                for (String id : page(others, form.get("page"))) {
                    Map<String, String> item = userJson(usersById.get(id), me);
                    item.put("city", item.remove("location"));
                    page.add(item);
                }
                listOrNone(exchange, page, "No users nearby");
                return;
            }
            case "vc_get_notification.php":
                listOrNone(exchange, new ArrayList<>(me.notifications), "No notifications yet");
                return;
            case "vc_get_user_detail.php": {
                Member member = usersById.get(form.get("user_id"));
                for (Member byQId : usersById.values())
                    if (member == null && byQId.qId.equals(form.get("user_id"))) member = byQId;
                if (member == null) {
                    json(exchange, map("status", "0", "msg", "No such user"));
                } else {
                    Map<String, String> data = userJson(member, me);
                    data.put("hearts", String.valueOf(member.hearts));
                    json(exchange, map("status", "1", "data", data));
                }
                return;
            }
            case "vc_start_chat.php":
                me.online = true;
                ok(exchange, "Online");
                return;
            case "vc_stop_chat.php":
                me.online = false;
                send(exchange, 200, "text/plain", "1".getBytes(StandardCharsets.UTF_8));
                return;
            case "vc_drop_call.php":
                ok(exchange, "Call dropped");
                return;
            case "vc_search_user.php": {
                for (Member member : usersById.values()) {
                    boolean genderMatches = "Both".equals(form.get("gender")) || member.gender.equals(form.get("gender"));
                    boolean locationMatches = "Global".equals(form.get("location")) || member.location.equals(form.get("location"));
                    if (member != me && member.online && genderMatches && locationMatches && !blockedEitherWay(me, member)) {
                        json(exchange, map("status", "1", "data", map("user_id", member.userId, "q_id", member.qId, "name", member.name)));
                        return;
                    }
                }
                json(exchange, map("status", "0", "msg", "No user online"));
                return;
            }
            case "vc_block_user.php":
                if (other != null) me.blocked.add(other.userId);
                ok(exchange, "User blocked");
                return;
            case "vc_unblock_user.php":
                if (other != null) me.blocked.remove(other.userId);
                ok(exchange, "User unblocked");
                return;
            case "vc_get_block_list.php": {
                List<Object> blocked = new ArrayList<>();
                for (String id : me.blocked)
                    blocked.add(userJson(usersById.get(id), me));
                json(exchange, map("status", "1", "data", blocked));
                return;
            }
            case "vc_report_user.php":
                reports.add(new String[]{me.userId, form.get("o_user_id"), form.get("reason")});
                ok(exchange, "User reported");
                return;
            case "vc_edit_profile.php":
                me.name = form.get("name");
                me.birthdate = form.get("birthdate");
                me.gender = form.get("gender");
                ok(exchange, "Profile updated");
                return;
            case "vc_complete_profile.php":
                me.birthdate = form.get("birthdate");
                me.gender = form.get("gender");
                ok(exchange, "Profile completed");
                return;
            case "vc_update_photo.php": {
                String name = "photos/" + me.userId + "-" + UUID.randomUUID() + ".jpg";
                photos.put(name, filePart(body, contentType));
                me.image = apiUrl() + name;
                json(exchange, map("status", "1", "msg", "Photo updated", "data", map("image", me.image)));
                return;
            }
            case "vc_delete_account.php":
                usersById.remove(me.userId);
                ok(exchange, "Account deleted");
                return;
            default:
                send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
        }
    }

    private Member findBySocialId(String socialId) {
        for (Member member : usersById.values())
            if (member.socialId.equals(socialId)) return member;
        return null;
    }

    private Member login(String socialId, String name, String email, String image) {
        Member member = findBySocialId(socialId);
        if (member == null) {
            member = new Member();
            member.userId = String.valueOf(nextUserId++);
            member.qId = String.valueOf(1000 + Integer.parseInt(member.userId));
            member.socialId = socialId;
            member.name = name;
            member.email = email;
            member.image = image;
            usersById.put(member.userId, member);
        }
        member.token = UUID.randomUUID().toString();
        return member;
    }

    private static boolean blockedEitherWay(Member a, Member b) {
        return a.blocked.contains(b.userId) || b.blocked.contains(a.userId);
    }

    private static <T> List<T> page(List<T> all, String page) {
        int from = Math.min(all.size(), Integer.parseInt(page == null ? "0" : page) * PAGE_SIZE);
        return all.subList(from, Math.min(all.size(), from + PAGE_SIZE));
    }

    private Map<String, String> userJson(Member member, Member viewer) {
        return map("user_id", member.userId, "q_id", member.qId, "name", member.name, "image", member.image,
                "gender", member.gender, "birthdate", member.birthdate, "location", member.location,
                "email", member.email, "is_liked", viewer != null && viewer.liked.contains(member.userId) ? "1" : "0");
    }

    private void notify(Member to, Member from, String type, String msg) {
        Map<String, String> item = userJson(from, to);
        item.put("type", type);
        item.put("msg", msg);
        item.put("created_date", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH).format(new Date()));
        to.notifications.add(0, item);
    }

    private void listOrNone(HttpExchange exchange, List<Object> items, String none) throws IOException {
        json(exchange, items.isEmpty() ? map("status", "0", "msg", none, "data", items) : map("status", "1", "msg", "", "data", items));
    }

    private void ok(HttpExchange exchange, String msg) throws IOException {
        json(exchange, map("status", "1", "msg", msg));
    }

    // ------------------------------------------------------------------ the ad module's API

    private synchronized void handleAdModule(HttpExchange exchange) throws IOException {
        String method = exchange.getRequestURI().getPath().substring("/admodule/".length());
        if (method.equals("today_date.php")) {
            send(exchange, 200, "text/plain", new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(new Date()).getBytes(StandardCharsets.UTF_8));
            return;
        }
        String session = Security.decrypt(exchange.getRequestHeaders().getFirst(Constants.HEADER_1), Constants.HEADER_KEY);
        Map<String, String> form = parseForm(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8));
        Map<String, String> data = new HashMap<>();
        for (String pair : Security.decrypt(form.get("data"), Constants.REQUEST_KEY_PREFIX + session).split("::")) {
            int eq = pair.indexOf('=');
            if (eq > 0) data.put(pair.substring(0, eq), pair.substring(eq + 1));
        }
        data.put("d_info", Security.decrypt(form.get("d_info"), Constants.REQUEST_KEY_PREFIX + session));
        Object answer;
        switch (method) {
            case "tintin.php":
                trackingEvents.add(data);
                answer = map("status", "1", "msg", "Tracked");
                break;
            case "im_signup.php": {
                if (adAccounts.containsKey(data.get("email"))) {
                    answer = map("msg", "Email already registered", "data", map("status", "0"));
                    break;
                }
                AdAccount account = new AdAccount();
                account.userId = String.valueOf(adAccounts.size() + 1);
                account.name = data.get("name");
                account.email = data.get("email");
                account.password = data.get("password");
                adAccounts.put(account.email, account);
                answer = adLogin(account);
                break;
            }
            case "login.php": {
                AdAccount account = adAccounts.get(data.get("email"));
                answer = account != null && account.password.equals(data.get("password"))
                        ? adLogin(account) : map("msg", "Invalid email or password", "data", map("status", "0"));
                break;
            }
            default:
                send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                return;
        }
        send(exchange, 200, "text/plain", Security.encrypt(gson.toJson(answer), Constants.RESPONSE_KEY).getBytes(StandardCharsets.UTF_8));
    }

    private Map<String, Object> adLogin(AdAccount account) {
        account.token = UUID.randomUUID().toString();
        return map("msg", "Welcome", "data", map("status", "1", "token", account.token,
                "data", map("user_id", account.userId, "name", account.name)));
    }

    // ------------------------------------------------------------------ HTTP plumbing

    @SuppressWarnings("unchecked")
    private static <V> Map<String, V> map(Object... keysAndValues) {
        Map<String, V> map = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2)
            map.put((String) keysAndValues[i], (V) keysAndValues[i + 1]);
        return map;
    }

    private void json(HttpExchange exchange, Object body) throws IOException {
        send(exchange, 200, "application/json", gson.toJson(body).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        return out.toByteArray();
    }

    private static Map<String, String> parseForm(String body) {
        Map<String, String> form = new HashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0)
                form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return form;
    }

    // the bytes of the first part of a multipart/form-data body
    private static byte[] filePart(byte[] body, String contentType) {
        String text = new String(body, StandardCharsets.ISO_8859_1);
        String boundary = "--" + contentType.substring(contentType.indexOf("boundary=") + "boundary=".length());
        int start = text.indexOf("\r\n\r\n", text.indexOf(boundary)) + 4;
        int end = text.indexOf("\r\n" + boundary, start);
        return text.substring(start, end).getBytes(StandardCharsets.ISO_8859_1);
    }
}
