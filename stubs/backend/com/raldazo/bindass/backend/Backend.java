/*
 * Stand-in for the app's backend at UrlHolder.MAIN_URL, which can't be had here: a small HTTP
 * server on 127.0.0.1 (the JDK's com.sun.net.httpserver). It answers the app's POST form requests
 * with JSON arrays computed from the request and catalogue.txt, and serves the video files under
 * media/. Billing is not rebuilt: nobody is subscribed unless a test calls subscribe().
 */
package com.raldazo.bindass.backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public final class Backend {

    /** The system property UrlHolder reads its base address from. */
    public static final String MAIN_URL = "MAIN_URL";

    private static final String SECURITY_ID = "YOUR_SECURITY_AUTHENTICATION_ID";
    private static final String SECURITY_TOKEN = "YOUR_SECURITY_TOKEN";
    private static final int PAGE = 10;

    // video fields
    private static final int ID = 1, NAME = 2, CATEGORY = 3, LANGUAGE = 4, PRICE = 5, BANNER = 6, FILE = 7;
    // user fields
    private static final int EMAIL = 3, PHONE = 4, PASSWORD = 5;

    private static Backend running;

    private final Map<String, String[]> categories = new LinkedHashMap<>();
    private final List<String[]> videos = new ArrayList<>();
    private final Map<String, String[]> users = new LinkedHashMap<>();
    private final List<String[]> plans = new ArrayList<>();
    private final Set<String> languages = new LinkedHashSet<>();
    private final Map<String, String> userLanguage = new ConcurrentHashMap<>();
    private final Set<String> subscribed = ConcurrentHashMap.newKeySet();
    private volatile boolean refusing;
    private final String base;

    private Backend() throws IOException {
        try (BufferedReader in = new BufferedReader(new InputStreamReader(
                Backend.class.getResourceAsStream("/catalogue.txt"), StandardCharsets.UTF_8))) {
            for (String line; (line = in.readLine()) != null; ) {
                String[] f = line.split("\\|");
                switch (f[0]) {
                    case "category": categories.put(f[ID], f); break;
                    case "video": videos.add(f); languages.add(f[LANGUAGE]); break;
                    case "user": users.put(f[ID], f); break;
                    case "plan": plans.add(f); break;
                    default: break;
                }
            }
        }
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    /**
     * Starts the stand-in once per JVM on a free loopback port and sets MAIN_URL to its address.
     * Call it before any app class loads, since UrlHolder reads MAIN_URL once.
     */
    public static synchronized Backend start() throws IOException {
        if (running == null) {
            running = new Backend();
            System.setProperty(MAIN_URL, running.base + "bo_API/");
        }
        return running;
    }

    /** Marks a user subscribed: for tests only, as billing is not rebuilt. */
    public void subscribe(String userId) {
        subscribed.add(userId);
    }

    /** While on, every API request is turned away with 403: for tests of the app's error paths. */
    public void refuse(boolean on) {
        refusing = on;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        byte[] body;
        int code = 200;
        String type = "application/json; charset=utf-8";
        String[] video = path.startsWith("/media/") ? file(path.substring(7)) : null;
        if (video != null) {
            // a few bytes computed from the video's catalogue record
            body = String.join("|", video).repeat(64).getBytes(StandardCharsets.UTF_8);
            type = "video/mp4";
        } else if (path.startsWith("/bo_API/")) {
            Map<String, String> form = form(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            JSONArray answer = null;
            if (!refusing && SECURITY_ID.equals(form.get("security_authentication_id")) && SECURITY_TOKEN.equals(form.get("security_token"))) {
                try {
                    answer = answer(path.substring(8), form);
                } catch (JSONException e) {
                    throw new IOException(e);
                }
            } else {
                code = 403;
            }
            if (answer == null && code == 200) {
                code = 404;
            }
            body = (answer == null ? "[]" : answer.toString()).getBytes(StandardCharsets.UTF_8);
        } else {
            code = 404;
            body = new byte[0];
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static Map<String, String> form(String body) {
        Map<String, String> form = new HashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return form;
    }

    private JSONArray answer(String endpoint, Map<String, String> form) throws JSONException {
        String user = form.getOrDefault("user_id", "");
        JSONArray answer = new JSONArray();
        switch (endpoint) {
            case "homepage":
                return homepage(user);
            case "search_video":
                String text = form.getOrDefault("search", "").toLowerCase();
                for (String[] v : videos) {
                    if (v[NAME].toLowerCase().contains(text)) {
                        answer.put(card(v, user).put("category_type", categories.get(v[CATEGORY])[3]));
                    }
                }
                return answer;
            case "category_videos":
                int offset = Integer.parseInt(form.getOrDefault("offset", "0")), seen = 0;
                for (String[] v : videos) {
                    if (v[CATEGORY].equals(form.get("category_id")) && seen++ >= offset && answer.length() < PAGE) {
                        answer.put(card(v, user));
                    }
                }
                return answer;
            case "check_subscription":
                if (subscribed.contains(user)) {
                    return answer.put(new JSONObject().put("message", "1"));
                }
                for (String[] plan : plans) {
                    answer.put(new JSONObject().put("message", "0").put("bo_subscription_id", plan[1])
                            .put("bo_subscription_amount", plan[2]).put("bo_subscription_duration", plan[3]));
                }
                return answer;
            case "subscription_payment_link":
                return answer.put(new JSONObject().put("payment_link",
                        base + "pay?user_id=" + user + "&bo_subscription_id=" + form.get("bo_subscription_id")));
            case "login":
                for (String[] u : users.values()) {
                    if (u[EMAIL].equalsIgnoreCase(form.getOrDefault("email", "")) && u[PASSWORD].equals(form.get("password"))) {
                        return answer.put(new JSONObject().put("status", "1").put("message", "Welcome " + u[NAME])
                                .put("user_id", u[ID]).put("user_name", u[NAME]).put("user_email", u[EMAIL]).put("user_phone", u[PHONE]));
                    }
                }
                return answer.put(new JSONObject().put("status", "0").put("message", "Wrong email or password"));
            case "change_password":
                if (!users.containsKey(user) || form.getOrDefault("password", "").isEmpty()) {
                    return answer.put(new JSONObject().put("status", "0").put("message", "Password not changed"));
                }
                users.get(user)[PASSWORD] = form.get("password");
                return answer.put(new JSONObject().put("status", "1").put("message", "Password changed"));
            case "video_details":
                for (String[] v : videos) {
                    if (v[ID].equals(form.get("id"))) {
                        return answer.put(new JSONObject().put("id", v[ID]).put("video_name", v[NAME])
                                .put("cover_image", cover(v)).put("video_url", base + "media/" + v[FILE]));
                    }
                }
                return answer;
            case "language":
                for (String language : languages) {
                    answer.put(new JSONObject().put("language", language));
                }
                return answer;
            case "set_language":
                if (!languages.contains(form.get("language"))) {
                    return answer.put(new JSONObject().put("status", "0").put("message", "Unknown language"));
                }
                userLanguage.put(user, form.get("language"));
                return answer.put(new JSONObject().put("status", "1").put("message", "Language saved"));
            default:
                return null;
        }
    }

    /** Sliders first, then every category with the videos in the user's language, if one is set. */
    private JSONArray homepage(String user) throws JSONException {
        String language = userLanguage.get(user);
        JSONArray sliders = new JSONArray();
        JSONArray rows = new JSONArray();
        for (String[] c : categories.values()) {
            JSONArray cards = new JSONArray();
            for (String[] v : videos) {
                if (!v[CATEGORY].equals(c[ID]) || (language != null && !language.equals(v[LANGUAGE]))) {
                    continue;
                }
                cards.put(card(v, user));
                if (v[BANNER].equals("banner")) {
                    sliders.put(new JSONObject().put("video_id", v[ID]).put("category_type", c[3])
                            .put("image_url", cover(v)).put("is_paid", mayWatch(v, user)));
                }
            }
            rows.put(new JSONObject().put("category_id", c[ID]).put("category_name", c[2])
                    .put("category_type", c[3]).put("bindass", cards));
        }
        return new JSONArray().put(new JSONObject().put("sliders", sliders))
                .put(new JSONObject().put("categories", rows));
    }

    private JSONObject card(String[] v, String user) throws JSONException {
        return new JSONObject().put("id", v[ID]).put("video_name", v[NAME])
                .put("cover_image", cover(v)).put("video_paid", mayWatch(v, user));
    }

    /** "1" where the user may watch the video: a free one, or any for a subscribed user. */
    private String mayWatch(String[] v, String user) {
        return v[PRICE].equals("free") || subscribed.contains(user) ? "1" : "0";
    }

    private String cover(String[] v) {
        return base + "covers/" + v[ID] + ".jpg";
    }

    private String[] file(String name) {
        for (String[] v : videos) {
            if (v[FILE].equals(name)) {
                return v;
            }
        }
        return null;
    }
}
