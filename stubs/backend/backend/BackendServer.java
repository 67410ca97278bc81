/*
 * Serves a few app endpoints over HTTP on the loopback address, at a port the system picks when
 * the constructor starts the server, so getBaseUrl works only after construction. Each request
 * goes through handle: it parses the form body into sorted name-value pairs, logs and prints the
 * path with them, then picks its answer by path. The answer is JSON built from the data.json
 * resource, or an image read from the classpath, or a 404. Ad records and GIO bindings are
 * appended to copy-on-write lists that callers can read while the server runs. errcode 1 comes
 * only from a missing or unknown category.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the app's backend (the server at App.baseUrl), which can't be had here: a small HTTP
 * server on 127.0.0.1, on a port chosen at start, serving only the endpoints the app calls. Answers
 * are computed from the request and data.json beside this file; the ad records and GIO bindings it
 * is sent are kept, and each request is printed.
 */
public class BackendServer {
    private final HttpServer server;
    private final JsonObject data;
    public final List<String> requestLog = new CopyOnWriteArrayList<>();
    public final List<Map<String, String>> adRecords = new CopyOnWriteArrayList<>();
    public final List<Map<String, String>> gioBindings = new CopyOnWriteArrayList<>();

    public BackendServer() throws IOException {
        try (InputStream in = BackendServer.class.getResourceAsStream("data.json")) {
            data = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public String getBaseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> params = parseForm(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        String line = path + " " + params;
        requestLog.add(line);
        System.out.println("[backend] " + line);
        JsonObject answer;
        switch (path) {
            case "/userInfo/getAdList":
                answer = adList(params);
                break;
            case "/userInfo/addAdRecord":
                adRecords.add(params);
                answer = errcode(0);
                break;
            case "/index/addGIOMsg":
                gioBindings.add(params);
                answer = errcode(0);
                break;
            case "/exam/findClassTabbar":
                answer = classTabbar(params);
                break;
            case "/exam/findExamCourse":
                answer = examCourse(params.get("categoryId"));
                break;
            default:
                if (path.startsWith("/images/")) {
                    sendImage(exchange, path);
                } else {
                    send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                }
                return;
        }
        send(exchange, 200, "application/json; charset=utf-8", answer.toString().getBytes(StandardCharsets.UTF_8));
    }

    /**
     * The ads of the data file whose type and page type are those asked for; image and link
     * addresses point at this server.
     */
    private JsonObject adList(Map<String, String> params) {
        JsonArray list = new JsonArray();
        for (JsonElement element : data.getAsJsonArray("ads")) {
            JsonObject ad = element.getAsJsonObject();
            if (ad.get("type").getAsString().equals(params.get("type"))
                    && ad.get("pageType").getAsString().equals(params.get("pageType"))) {
                JsonObject item = new JsonObject();
                for (String key : new String[]{"id", "title", "pageId"}) {
                    item.add(key, ad.get(key));
                }
                item.addProperty("image", getBaseUrl() + ad.get("image").getAsString());
                item.addProperty("link", getBaseUrl() + ad.get("link").getAsString());
                list.add(item);
            }
        }
        JsonObject answer = errcode(0);
        answer.add("list", list);
        return answer;
    }

    /**
     * Whether the category has classes; the red dot only when a type is sent.
     */
    private JsonObject classTabbar(Map<String, String> params) {
        JsonObject category = category(params.get("categoryId"));
        if (category == null) {
            return errcode(1);
        }
        JsonObject answer = errcode(0);
        answer.add("isShow", category.get("isShow"));
        if (params.containsKey("type")) {
            answer.add("redDot", category.get("redDot"));
        }
        return answer;
    }

    private JsonObject examCourse(String categoryId) {
        JsonObject category = category(categoryId);
        if (category == null) {
            return errcode(1);
        }
        JsonObject answer = errcode(0);
        answer.add("exam", category.get("exam"));
        return answer;
    }

    private JsonObject category(String categoryId) {
        JsonObject categories = data.getAsJsonObject("categories");
        return categoryId == null ? null : categories.getAsJsonObject(categoryId);
    }

    private static JsonObject errcode(int code) {
        JsonObject answer = new JsonObject();
        answer.addProperty("errcode", code);
        if (code != 0) {
            answer.addProperty("errmsg", "unknown category");
        }
        return answer;
    }

    private void sendImage(HttpExchange exchange, String path) throws IOException {
        try (InputStream in = BackendServer.class.getResourceAsStream(path.substring(1))) {
            if (in == null) {
                send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            } else {
                send(exchange, 200, "image/png", in.readAllBytes());
            }
        }
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /**
     * Volley's form body: name=value pairs joined and ended by '&'.
     */
    private static Map<String, String> parseForm(String body) {
        Map<String, String> params = new TreeMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return params;
    }
}
