/*
 * Stand-in for the app's server, which cannot be had here: a small in-memory HTTP server (JDK
 * HttpServer, Gson) that serves the API read off the app's code (shared api.md), seeded from
 * seed.json beside it. Lists filter, sort and page for real; updates change later answers.
 * Run alone: ApiServer <port> (bound to loopback); in-process: ApiServer.start(0).
 */
package stubserver;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class ApiServer {

    /** API path -> the field that holds a row's id. */
    private static final Map<String, String> ID_FIELDS = new LinkedHashMap<>();

    static {
        ID_FIELDS.put("managers", "manager_id");
        ID_FIELDS.put("manager-comments", "comment_id");
        ID_FIELDS.put("posts", "post_id");
        ID_FIELDS.put("bulletins", "bulletin_id");
        ID_FIELDS.put("complaints", "complaint_id");
        ID_FIELDS.put("complaint-replies", "reply_id");
        ID_FIELDS.put("complaint-comments", "comment_id");
        ID_FIELDS.put("houses", "house_id");
        ID_FIELDS.put("visits", "visit_id");
        ID_FIELDS.put("visit-registers", "register_id");
        ID_FIELDS.put("feedbacks", "feedback_id");
    }

    private final HttpServer server;
    private final JsonObject db;
    private final List<byte[]> media = new ArrayList<>();

    private ApiServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        try (InputStream in = ApiServer.class.getResourceAsStream("/seed.json")) {
            // Image addresses in the seed point at this server: "{base}" is its base URL.
            String seed = new String(readAll(in), StandardCharsets.UTF_8).replace("{base}", baseUrl());
            db = JsonParser.parseString(seed).getAsJsonObject();
        }
        server.createContext("/v1/", this::handle);
        server.start();
    }

    public static ApiServer start(int port) throws IOException {
        return new ApiServer(port);
    }

    public static void main(String[] args) throws IOException {
        ApiServer api = start(Integer.parseInt(args[0]));
        System.out.println("API stand-in on " + api.baseUrl());
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** The rows of one table, for checks of what the server now holds. */
    public synchronized JsonArray table(String name) {
        return db.getAsJsonArray(name);
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        String[] parts = exchange.getRequestURI().getPath().substring(4).split("/");
        String path = parts[0];
        String id = parts.length > 1 ? parts[1] : null;
        String method = exchange.getRequestMethod();
        Map<String, String> query = decode(exchange.getRequestURI().getRawQuery());
        byte[] body = readAll(exchange.getRequestBody());
        Object answer;
        if (path.equals("media")) {
            if (method.equals("GET")) {
                send(exchange, 200, media.get(Integer.parseInt(id)), "image/jpeg");
                return;
            }
            media.add(multipartFile(exchange, body));
            JsonObject item = new JsonObject();
            item.addProperty("URL", baseUrl() + "/v1/media/" + (media.size() - 1));
            answer = ok(items(item));
        } else if (!ID_FIELDS.containsKey(path) && !path.equals("manager-authentications")) {
            send(exchange, 404, "{}".getBytes(StandardCharsets.UTF_8), "application/json");
            return;
        } else {
            Map<String, String> form = decode(new String(body, StandardCharsets.UTF_8));
            answer = route(exchange, method, path, id, query, form);
        }
        send(exchange, 200, new GsonBuilder().disableHtmlEscaping().create().toJson(answer).getBytes(StandardCharsets.UTF_8), "application/json; charset=utf-8");
    }

    private JsonObject route(HttpExchange exchange, String method, String path, String id, Map<String, String> query, Map<String, String> form) {
        if (path.equals("manager-authentications")) {
            JsonObject manager = find("managers", "phone", form.get("phone"));
            if (manager == null || !manager.get("password").getAsString().equals(form.get("password"))) {
                return fail("手机号或密码错误");
            }
            manager.addProperty("access_token", UUID.randomUUID().toString());
            return ok(manager);
        }
        if (method.equals("GET") && id == null) {
            return ok(page(exchange, path, query));
        }
        JsonObject row = find(path, ID_FIELDS.get(path), id);
        if (method.equals("POST")) {
            return ok(insert(path, form));
        }
        if (row == null) {
            return fail("数据不存在");
        }
        if (method.equals("GET")) {
            return ok(detail(path, row));
        }
        return update(path, row, form);
    }

    /** One row as the detail screens read it, with what it takes from other tables. */
    private JsonObject detail(String path, JsonObject row) {
        JsonObject out = row.deepCopy();
        if (path.equals("managers") || path.equals("bulletins")) {
            JsonObject community = find("communities", "community_id", row.get("community_id").getAsString());
            out.addProperty("property_company", community.get("property_company").getAsString());
            out.addProperty("property_logo", community.get("property_logo").getAsString());
        } else if (path.equals("complaints")) {
            out.addProperty("comment_count", String.valueOf(filter("complaint-comments", "complaint_id", row.get("complaint_id").getAsString()).size()));
        }
        return out;
    }

    private JsonObject update(String path, JsonObject row, Map<String, String> form) {
        String scenario = form.getOrDefault("scenario", "");
        switch (scenario) {
            case "updatePassword":
                if (!row.get("password").getAsString().equals(form.get("password"))) {
                    return fail("原密码错误");
                }
                row.addProperty("password", form.get("new_password"));
                break;
            case "updateAvatar":
                row.addProperty("avatar", form.get("avatar"));
                break;
            case "updatePraise":
                row.addProperty("praise", String.valueOf(Integer.parseInt(row.get("praise").getAsString()) + 1));
                break;
            case "updateReply":
                row.addProperty("status", "2");
                row.addProperty("manager_id", form.get("manager_id"));
                row.addProperty("manager_name", managerName(form.get("manager_id")));
                break;
            case "updateStatus":
                row.addProperty("status", form.get("status"));
                row.addProperty("remark", form.get("remark"));
                row.addProperty("manager_name", managerName(form.get("manager_id")));
                row.addProperty("scan_time", now());
                break;
            default:
                return fail("未知操作");
        }
        row.addProperty("update_time", now());
        return ok(row);
    }

    private JsonObject insert(String path, Map<String, String> form) {
        JsonObject row = new JsonObject();
        for (Map.Entry<String, String> field : form.entrySet()) {
            row.addProperty(field.getKey(), field.getValue());
        }
        row.addProperty(ID_FIELDS.get(path), String.valueOf(db.getAsJsonArray(path).size() + 1000));
        row.addProperty("create_time", now());
        if (form.containsKey("manager_id")) {
            JsonObject manager = find("managers", "manager_id", form.get("manager_id"));
            row.addProperty("name", manager == null ? "" : manager.get("name").getAsString());
            row.addProperty("avatar", manager == null ? "" : manager.get("avatar").getAsString());
        }
        db.getAsJsonArray(path).add(row);
        return row;
    }

    /** Filters by every other non-empty parameter (a comma list matches any of its values), sorts and pages. */
    private JsonObject page(HttpExchange exchange, String path, Map<String, String> query) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement element : db.getAsJsonArray(path)) {
            JsonObject row = element.getAsJsonObject();
            boolean match = true;
            for (Map.Entry<String, String> param : query.entrySet()) {
                String key = param.getKey().equals("user_id") ? "manager_id" : param.getKey();
                String value = param.getValue();
                if (value.isEmpty() || Arrays.asList("page", "per-page", "sort").contains(key)) {
                    continue;
                }
                if (key.equals("q")) {
                    match &= (text(row, "name") + "\n" + text(row, "phone") + "\n" + text(row, "department")).contains(value);
                } else {
                    match &= Arrays.asList(value.split(",")).contains(text(row, key));
                }
            }
            if (match) {
                rows.add(row);
            }
        }
        if (query.getOrDefault("sort", "").equals("-create_time")) {
            rows.sort((a, b) -> text(b, "create_time").compareTo(text(a, "create_time")));
        }
        int perPage = Integer.parseInt(query.getOrDefault("per-page", "20"));
        int current = Integer.parseInt(query.getOrDefault("page", "1"));
        int pageCount = Math.max(1, (rows.size() + perPage - 1) / perPage);
        JsonArray items = new JsonArray();
        for (JsonObject row : rows.subList(Math.min(rows.size(), (current - 1) * perPage), Math.min(rows.size(), current * perPage))) {
            items.add(row);
        }
        JsonObject data = new JsonObject();
        data.add("items", items);
        JsonObject meta = new JsonObject();
        meta.addProperty("totalCount", rows.size());
        meta.addProperty("pageCount", pageCount);
        meta.addProperty("currentPage", current);
        meta.addProperty("perPage", perPage);
        data.add("_meta", meta);
        JsonObject links = new JsonObject();
        String self = "http://" + exchange.getRequestHeaders().getFirst("Host") + "/v1/" + path;
        links.add("self", link(self, query, current));
        links.add("first", link(self, query, 1));
        links.add("last", link(self, query, pageCount));
        if (current > 1) {
            links.add("prev", link(self, query, current - 1));
        }
        if (current < pageCount) {
            links.add("next", link(self, query, current + 1));
        }
        data.add("_links", links);
        return data;
    }

    private static JsonObject link(String self, Map<String, String> query, int page) {
        Map<String, String> params = new LinkedHashMap<>(query);
        params.put("page", String.valueOf(page));
        StringBuilder href = new StringBuilder(self);
        char separator = '?';
        for (Map.Entry<String, String> param : params.entrySet()) {
            href.append(separator).append(encode(param.getKey())).append('=').append(encode(param.getValue()));
            separator = '&';
        }
        JsonObject link = new JsonObject();
        link.addProperty("href", href.toString());
        return link;
    }

    private JsonObject find(String table, String field, String value) {
        List<JsonObject> rows = filter(table, field, value);
        return rows.isEmpty() ? null : rows.get(0);
    }

    private List<JsonObject> filter(String table, String field, String value) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement element : db.getAsJsonArray(table)) {
            if (text(element.getAsJsonObject(), field).equals(value)) {
                rows.add(element.getAsJsonObject());
            }
        }
        return rows;
    }

    private String managerName(String managerId) {
        JsonObject manager = find("managers", "manager_id", managerId);
        return manager == null ? "" : manager.get("name").getAsString();
    }

    private static String text(JsonObject row, String field) {
        JsonElement value = row.get(field);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }

    private static JsonObject items(JsonObject item) {
        JsonArray items = new JsonArray();
        items.add(item);
        JsonObject data = new JsonObject();
        data.add("items", items);
        return data;
    }

    private static JsonObject ok(JsonObject data) {
        JsonObject answer = new JsonObject();
        answer.addProperty("success", true);
        answer.add("data", data);
        return answer;
    }

    private static JsonObject fail(String message) {
        JsonObject data = new JsonObject();
        data.addProperty("message", message);
        JsonObject answer = new JsonObject();
        answer.addProperty("success", false);
        answer.add("data", data);
        return answer;
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    private static Map<String, String> decode(String form) {
        Map<String, String> fields = new LinkedHashMap<>();
        if (form == null || form.isEmpty()) {
            return fields;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            fields.put(URLDecoder.decode(key, StandardCharsets.UTF_8), eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return fields;
    }

    private static String encode(String value) {
        return URLEncoder.encode(value, StandardCharsets.UTF_8);
    }

    /** The bytes of the first file part of a multipart/form-data body. */
    private static byte[] multipartFile(HttpExchange exchange, byte[] body) {
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        byte[] boundary = ("\r\n--" + type.substring(type.indexOf("boundary=") + 9)).getBytes(StandardCharsets.ISO_8859_1);
        String text = new String(body, StandardCharsets.ISO_8859_1);
        int start = text.indexOf("\r\n\r\n", text.indexOf("filename=")) + 4;
        int end = text.indexOf(new String(boundary, StandardCharsets.ISO_8859_1), start);
        return Arrays.copyOfRange(body, start, end);
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        in.transferTo(bytes);
        return bytes.toByteArray();
    }

    private static void send(HttpExchange exchange, int status, byte[] body, String type) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
