/*
 * STAND-IN for the school's API server, which is not part of this project. A small HTTP server on
 * loopback (the JDK's com.sun.net.httpserver) that keeps in memory what the app sends it and
 * serves it back: JSON collections addressed by path, and uploaded files. The start command and
 * the tests run it and point the app's "api_base_url" setting at it.
 */
package br.com.zalbenia.escolaemmovimento.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONObject;

public class ApiServer {

    private final HttpServer server;
    private final Map<String, List<JSONObject>> collections = new LinkedHashMap<>();
    private final Map<String, byte[]> files = new LinkedHashMap<>();
    private int nextId = 1;

    private ApiServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.setExecutor(Executors.newCachedThreadPool());
    }

    public static ApiServer start() throws IOException {
        ApiServer api = new ApiServer();
        api.server.start();
        return api;
    }

    public void stop() {
        server.stop(0);
    }

    public String getBaseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** Adds an item to the collection at the path (an id is given when it has none). */
    public synchronized JSONObject seed(String path, JSONObject item) throws Exception {
        if (!item.has("id")) {
            item.put("id", nextId++);
        }
        collections.computeIfAbsent(trim(path), k -> new ArrayList<>()).add(item);
        return item;
    }

    /** What the collection at the path holds now. */
    public synchronized List<JSONObject> items(String path) {
        return new ArrayList<>(collections.getOrDefault(trim(path), new ArrayList<>()));
    }

    /** Serves the bytes as /files/{name} and answers their URL. */
    public synchronized String seedFile(String name, byte[] bytes) {
        files.put(name, bytes);
        return getBaseUrl() + "/files/" + name;
    }

    public synchronized byte[] file(String name) {
        return files.get(name);
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = trim(exchange.getRequestURI().getPath());
            Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
            byte[] body = read(exchange.getRequestBody());
            synchronized (this) {
                route(exchange, exchange.getRequestMethod(), path, query, body);
            }
        } catch (Exception e) {
            error(exchange, HttpURLConnection.HTTP_INTERNAL_ERROR, String.valueOf(e));
        }
    }

    private void route(HttpExchange exchange, String method, String path, Map<String, String> query, byte[] body)
            throws Exception {
        if (path.equals("files") && method.equals("POST")) {
            String url = seedFile(query.get("name"), body);
            send(exchange, HttpURLConnection.HTTP_CREATED, "application/json", new JSONObject().put("url", url).toString());
            return;
        }
        if (path.startsWith("files/") && method.equals("GET")) {
            byte[] bytes = files.get(path.substring("files/".length()));
            if (bytes == null) {
                error(exchange, HttpURLConnection.HTTP_NOT_FOUND, "not found");
            } else {
                send(exchange, HttpURLConnection.HTTP_OK, "application/octet-stream", bytes);
            }
            return;
        }
        if (path.endsWith("/comments") && method.equals("GET")) {
            comments(exchange, path, query);
            return;
        }
        switch (method) {
            case "GET":
                if (collections.containsKey(path)) {
                    JSONArray array = new JSONArray();
                    for (JSONObject item : collections.get(path)) {
                        if (matches(item, query)) {
                            array.put(item);
                        }
                    }
                    send(exchange, HttpURLConnection.HTTP_OK, "application/json", array.toString());
                } else {
                    JSONObject item = find(path);
                    if (item == null) {
                        error(exchange, HttpURLConnection.HTTP_NOT_FOUND, "not found");
                    } else {
                        send(exchange, HttpURLConnection.HTTP_OK, "application/json", item.toString());
                    }
                }
                return;
            case "POST":
                JSONObject created = seed(path, new JSONObject(new String(body, StandardCharsets.UTF_8)));
                send(exchange, HttpURLConnection.HTTP_CREATED, "application/json", created.toString());
                return;
            case "PUT":
                put(exchange, path, new JSONObject(new String(body, StandardCharsets.UTF_8)));
                return;
            default:
                error(exchange, HttpURLConnection.HTTP_BAD_METHOD, "method not allowed");
        }
    }

    /**
     * PUT {collection}/{id} or {collection}/{id}/{field}: the body's fields are stored on the item.
     * A password changes only when the body's current password is the stored one.
     */
    private void put(HttpExchange exchange, String path, JSONObject changes) throws Exception {
        JSONObject item = find(path);
        if (item == null && path.contains("/")) {
            item = find(path.substring(0, path.lastIndexOf('/')));
        }
        if (item == null) {
            error(exchange, HttpURLConnection.HTTP_NOT_FOUND, "not found");
            return;
        }
        if (path.endsWith("/password")) {
            if (!changes.optString("currentPassword").equals(item.optString("password"))) {
                error(exchange, HttpURLConnection.HTTP_FORBIDDEN, "Senha atual incorreta.");
                return;
            }
            item.put("password", changes.getString("newPassword"));
        } else {
            for (java.util.Iterator<String> keys = changes.keys(); keys.hasNext(); ) {
                String key = keys.next();
                item.put(key, changes.get(key));
            }
        }
        send(exchange, HttpURLConnection.HTTP_OK, "application/json", item.toString());
    }

    /** A thread of comments pages by 20, newest last; ?before=ID gives the page before that comment. */
    private void comments(HttpExchange exchange, String path, Map<String, String> query) throws Exception {
        int before = Integer.parseInt(query.getOrDefault("before", String.valueOf(Integer.MAX_VALUE)));
        JSONArray page = new JSONArray();
        for (JSONObject item : collections.getOrDefault(path, new ArrayList<>())) {
            if (item.getInt("id") < before) {
                page.put(item);
            }
        }
        while (page.length() > 20) {
            page.remove(0);
        }
        send(exchange, HttpURLConnection.HTTP_OK, "application/json", page.toString());
    }

    /** The item {collection}/{id}, or null. */
    private JSONObject find(String path) {
        int slash = path.lastIndexOf('/');
        if (slash < 0) {
            return null;
        }
        String id = path.substring(slash + 1);
        for (JSONObject item : collections.getOrDefault(path.substring(0, slash), new ArrayList<>())) {
            if (id.equals(String.valueOf(item.opt("id")))) {
                return item;
            }
        }
        return null;
    }

    private static boolean matches(JSONObject item, Map<String, String> query) {
        for (Map.Entry<String, String> entry : query.entrySet()) {
            if (!entry.getValue().equals(String.valueOf(item.opt(entry.getKey())))) {
                return false;
            }
        }
        return true;
    }

    private static Map<String, String> query(String raw) throws Exception {
        Map<String, String> query = new LinkedHashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                String[] parts = pair.split("=", 2);
                query.put(URLDecoder.decode(parts[0], "UTF-8"), parts.length > 1 ? URLDecoder.decode(parts[1], "UTF-8") : "");
            }
        }
        return query;
    }

    private static String trim(String path) {
        return path.replaceAll("^/+|/+$", "");
    }

    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static void error(HttpExchange exchange, int status, String message) throws IOException {
        try {
            send(exchange, status, "application/json", new JSONObject().put("error", message).toString());
        } catch (org.json.JSONException e) {
            throw new IOException(e);
        }
    }

    private static void send(HttpExchange exchange, int status, String type, String text) throws IOException {
        send(exchange, status, type + "; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().add("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
