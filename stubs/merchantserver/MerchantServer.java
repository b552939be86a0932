/*
 * Stand-in of the merchant server, for tests and the start command: a plain local server, not the
 * real one. It answers each request by its `action` param from a JSON data file the tester writes
 * (a list of {"action": ..., "params": {...}, "reply": {...}}), keeps what the app sent, and takes
 * Qiniu's multipart form upload.
 */
package merchantserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class MerchantServer {

    /** One request as the server got it: its path and its params, in the order sent. */
    public static final class Request {
        public final String path;
        public final Map<String, String> params;

        Request(String path, Map<String, String> params) {
            this.path = path;
            this.params = Collections.unmodifiableMap(params);
        }
    }

    private final File dataFile;
    private final HttpServer server;
    private final ExecutorService executor = Executors.newFixedThreadPool(4);
    private final List<Request> requests = Collections.synchronizedList(new ArrayList<Request>());
    private final Map<String, byte[]> uploads = new ConcurrentHashMap<String, byte[]>();

    public MerchantServer(int port, File dataFile) throws IOException {
        this.dataFile = dataFile;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.setExecutor(executor);
        server.start();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public String url() {
        return "http://127.0.0.1:" + port();
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    public List<Request> requests() {
        synchronized (requests) {
            return new ArrayList<Request>(requests);
        }
    }

    /** The last request with that action, or null. */
    public Request last(String action) {
        List<Request> all = requests();
        for (int i = all.size() - 1; i >= 0; i--) {
            if (action.equals(all.get(i).params.get("action"))) {
                return all.get(i);
            }
        }
        return null;
    }

    /** The bytes uploaded under that key, or null. */
    public byte[] upload(String key) {
        return uploads.get(key);
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            byte[] body = ex.getRequestBody().readAllBytes();
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            Map<String, String> params = new LinkedHashMap<String, String>();
            parseForm(ex.getRequestURI().getRawQuery(), params);
            // This upload asks for no token and checks none, while Qiniu refuses a form upload
            // that lacks a valid upload token.
            if (type != null && type.toLowerCase().startsWith("multipart/form-data")) {
                String boundary = type.substring(type.indexOf("boundary=") + 9).split(";")[0];
                byte[] file = parseMultipart(body, boundary.replace("\"", ""), params);
                // This hash is the hex SHA-1 of the bytes. Qiniu's hash is the file's etag in
                // URL-safe Base64, so the two strings never agree for the same file.
                String hash = sha1(file);
                String key = params.containsKey("key") ? params.get("key") : hash;
                uploads.put(key, file);
                requests.add(new Request(ex.getRequestURI().getPath(), params));
                JsonObject reply = new JsonObject();
                reply.addProperty("key", key);
                reply.addProperty("hash", hash);
                send(ex, 200, reply.toString());
                return;
            }
            if (type != null && type.toLowerCase().startsWith("application/json")) {
                JsonObject json = JsonParser.parseString(new String(body, StandardCharsets.UTF_8))
                        .getAsJsonObject();
                for (Map.Entry<String, JsonElement> p : json.entrySet()) {
                    params.put(p.getKey(), p.getValue().isJsonPrimitive()
                            ? p.getValue().getAsString() : p.getValue().toString());
                }
            } else {
                parseForm(new String(body, StandardCharsets.UTF_8), params);
            }
            requests.add(new Request(ex.getRequestURI().getPath(), params));
            send(ex, 200, replyFor(params));
        } catch (Exception e) {
            send(ex, 500, failure("server error: " + e));
        }
    }

    /** The reply of the first data file entry whose action and params match, else a failure. */
    private String replyFor(Map<String, String> params) throws IOException {
        String action = params.get("action");
        JsonArray entries;
        try (Reader in = Files.newBufferedReader(dataFile.toPath(), StandardCharsets.UTF_8)) {
            entries = JsonParser.parseReader(in).getAsJsonArray();
        }
        for (JsonElement e : entries) {
            JsonObject entry = e.getAsJsonObject();
            if (!entry.get("action").getAsString().equals(action)) {
                continue;
            }
            boolean matches = true;
            if (entry.has("params")) {
                JsonObject wanted = entry.getAsJsonObject("params");
                for (Map.Entry<String, JsonElement> p : wanted.entrySet()) {
                    matches &= p.getValue().getAsString().equals(params.get(p.getKey()));
                }
            }
            if (matches) {
                return entry.get("reply").toString();
            }
        }
        return failure("no reply for action " + action);
    }

    private static String failure(String msg) {
        JsonObject failure = new JsonObject();
        failure.addProperty("Code", "1");
        failure.addProperty("Msg", msg);
        return failure.toString();
    }

    private static void parseForm(String text, Map<String, String> params) {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            if (!name.isEmpty()) {
                params.put(URLDecoder.decode(name, StandardCharsets.UTF_8),
                        URLDecoder.decode(value, StandardCharsets.UTF_8));
            }
        }
    }

    /** Puts the text fields into params; returns the bytes of the `file` part (empty if none). */
    private static byte[] parseMultipart(byte[] body, String boundary, Map<String, String> params) {
        // ISO-8859-1 maps each byte to one char and back, so the file bytes come through unchanged
        String text = new String(body, StandardCharsets.ISO_8859_1);
        String delimiter = "--" + boundary;
        byte[] file = new byte[0];
        int start = text.indexOf(delimiter);
        int next;
        while (start >= 0 && (next = text.indexOf(delimiter, start + delimiter.length())) >= 0) {
            String part = text.substring(start + delimiter.length() + 2, next - 2);
            int headerEnd = part.indexOf("\r\n\r\n");
            int nameAt = part.indexOf("name=\"") + 6;
            String name = part.substring(nameAt, part.indexOf('"', nameAt));
            byte[] data = part.substring(headerEnd + 4).getBytes(StandardCharsets.ISO_8859_1);
            if (name.equals("file")) {
                file = data;
            } else {
                params.put(name, new String(data, StandardCharsets.UTF_8));
            }
            start = next;
        }
        return file;
    }

    private static String sha1(byte[] data) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("SHA-1").digest(data)) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }

    private static void send(HttpExchange ex, int status, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 1 ? Integer.parseInt(args[1]) : 8089;
        MerchantServer server = new MerchantServer(port, new File(args[0]));
        System.out.println(server.url());
    }
}
