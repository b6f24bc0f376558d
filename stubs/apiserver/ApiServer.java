// Stand-in for the weighing station's API server (the real one can't be had here): answers the app's three form-encoded POSTs under /proto/ from a small JSON data file and keeps saved weighings in memory.
package apiserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class ApiServer {
    private final HttpServer server;
    private final ExecutorService executor = Executors.newCachedThreadPool();
    private final JsonObject stations;
    private final JsonArray users;
    private final List<JsonObject> saved = new CopyOnWriteArrayList<JsonObject>();

    private ApiServer(HttpServer server, JsonObject data) {
        this.server = server;
        this.stations = data.getAsJsonObject("stations");
        this.users = data.getAsJsonArray("users");
    }

    /** Starts the server on 127.0.0.1:port (0 = any free port), serving the stations and users in dataFile. */
    public static ApiServer start(int port, File dataFile) throws IOException {
        String text = new String(Files.readAllBytes(dataFile.toPath()), StandardCharsets.UTF_8);
        JsonObject data = JsonParser.parseString(text).getAsJsonObject();
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        final ApiServer api = new ApiServer(http, data);
        http.createContext("/", exchange -> {
            try {
                api.handle(exchange);
            } finally {
                exchange.close();
            }
        });
        http.setExecutor(api.executor);
        http.start();
        return api;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    /** A copy of every record saved so far through saveSweep, in arrival order. */
    public List<JsonObject> saved() {
        List<JsonObject> copy = new ArrayList<JsonObject>();
        for (JsonObject record : saved) copy.add(record.deepCopy());
        return copy;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String body = readBody(exchange.getRequestBody());
        JsonObject answer = "POST".equals(exchange.getRequestMethod()) ? route(exchange.getRequestURI().getPath(), body) : null;
        if (answer == null) {
            exchange.sendResponseHeaders(404, -1);
            return;
        }
        byte[] bytes = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        exchange.getResponseBody().write(bytes);
    }

    /** The JSON answer for a POST to path, or null when there is no such endpoint. */
    private JsonObject route(String path, String body) {
        String endpoint = path.startsWith("/proto/pointsReferred/") ? path.substring("/proto/pointsReferred/".length()) : "";
        if (!endpoint.equals("getDeviceInfo") && !endpoint.equals("getUserInfo") && !endpoint.equals("saveSweep")) return null;
        Map<String, String> form;
        try {
            form = parseForm(body);
        } catch (IllegalArgumentException | UnsupportedEncodingException e) {
            return answer("400", "malformed form body");
        }
        if (endpoint.equals("saveSweep")) return saveSweep(form.get("saveSweepDTOS"));
        if (endpoint.equals("getUserInfo")) {
            String phone = form.get("phoneNumber");
            return isUser(phone) ? answer("200", "ok") : answer("404", "no user with phone number " + phone);
        }
        String board = form.get("mainBoardId");
        if (board == null || !stations.has(board)) return answer("404", "unknown mainBoardId: " + board);
        JsonObject answer = answer("0", "ok");
        answer.add("data", stations.get(board).deepCopy());
        return answer;
    }

    private JsonObject saveSweep(String body) {
        JsonArray records;
        try {
            records = body == null ? null : JsonParser.parseString(body).getAsJsonArray();
        } catch (RuntimeException e) {
            records = null;
        }
        if (records == null || records.size() == 0) return answer("400", "saveSweepDTOS missing, empty or not a JSON array");
        List<JsonObject> batch = new ArrayList<JsonObject>();
        for (JsonElement element : records) {
            if (!element.isJsonObject()) return answer("400", "saveSweepDTOS holds a non-object: " + element);
            JsonObject record = element.getAsJsonObject();
            JsonElement weight = record.get("weight");
            if (weight == null || !weight.isJsonPrimitive() || !weight.getAsJsonPrimitive().isNumber()) {
                return answer("400", "record without a numeric weight: " + record);
            }
            JsonElement board = record.get("mainBoardId");
            if (board == null || !board.isJsonPrimitive() || !stations.has(board.getAsString())) {
                return answer("404", "unknown mainBoardId in record: " + record);
            }
            batch.add(record);
        }
        saved.addAll(batch);
        return answer("0", "ok");
    }

    private boolean isUser(String phone) {
        for (JsonElement user : users) {
            if (user.getAsString().equals(phone)) return true;
        }
        return false;
    }

    private static JsonObject answer(String errcode, String errmsg) {
        JsonObject answer = new JsonObject();
        answer.addProperty("errcode", errcode);
        answer.addProperty("errmsg", errmsg);
        return answer;
    }

    private static String readBody(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) != -1; ) bytes.write(buffer, 0, n);
        return new String(bytes.toByteArray(), StandardCharsets.UTF_8);
    }

    private static Map<String, String> parseForm(String body) throws UnsupportedEncodingException {
        Map<String, String> form = new HashMap<String, String>();
        for (String pair : body.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            form.put(name, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        return form;
    }

    /** Usage: PORT [DATAFILE]; DATAFILE defaults to stubs/apiserver/data.json. */
    public static void main(String[] args) throws IOException {
        if (args.length < 1) {
            System.err.println("usage: java apiserver.ApiServer PORT [DATAFILE]");
            System.exit(2);
        }
        File data = new File(args.length > 1 ? args[1] : "stubs/apiserver/data.json");
        ApiServer api = start(Integer.parseInt(args[0]), data);
        System.out.println("API stand-in listening; point the app at http://127.0.0.1:" + api.port() + "/proto/");
    }
}
