// Stand-in of the app's server (stubs/server): HTTPS on 127.0.0.1:443 and HTTP on :80 for every
// name of the app's server (stubs/server/hosts), one handler per path that the app calls. Each
// part of the API registers its paths from its own file (AccountApi, HomeApi, ...).
package appserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class AppServer {

    /** What a path answers: the body (a map or list, sent as JSON; a page as text; a byte[] as it is). */
    public interface Handler {
        Object handle(Call call) throws Exception;
    }

    /** An answer with an error code, sent in the caller's envelope (error_code, message). */
    public static class ApiError extends Exception {
        final String code;

        public ApiError(String code, String message) {
            super(message);
            this.code = code;
        }
    }

    static final String KEY_STORE = "target/server.p12";
    static final char[] PASSWORD = "appserver".toCharArray();
    static final Path FILES = Paths.get("target", "appserver-files");
    private static final String SERVER = "appserver.server";
    private static final String ROUTES = "appserver.routes";
    private static final Gson GSON = new GsonBuilder().serializeNulls().create();

    private AppServer() {
    }

    /** Starts the server once per JVM with the store loaded from data.json; later calls do nothing. */
    public static void start() {
        Map<Object, Object> properties = System.getProperties();
        synchronized (properties) {
            if (properties.containsKey(SERVER)) {
                return;
            }
            try {
                Store.load();
                Map<String, Handler> routes = new LinkedHashMap<>();
                properties.put(ROUTES, routes);
                AccountApi.register();
                HomeApi.register();
                InquiryApi.register();
                CommunityApi.register();
                TrainingApi.register();
                ChatApi.register();
                MineApi.register();
                SSLContext ssl = SSLContext.getInstance("TLS");
                KeyStore keys = KeyStore.getInstance("PKCS12");
                try (InputStream in = new FileInputStream(KEY_STORE)) {
                    keys.load(in, PASSWORD);
                }
                KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
                kmf.init(keys, PASSWORD);
                ssl.init(kmf.getKeyManagers(), null, null);
                HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 50);
                https.setHttpsConfigurator(new HttpsConfigurator(ssl));
                HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 50);
                for (HttpServer server : new HttpServer[]{https, http}) {
                    server.createContext("/", AppServer::serve);
                    server.setExecutor(Executors.newSingleThreadExecutor(r -> {
                        Thread t = new Thread(r, "appserver");
                        t.setDaemon(true);
                        return t;
                    }));
                    server.start();
                }
                properties.put(SERVER, https);
            } catch (Exception e) {
                throw new IllegalStateException("the app's server stand-in did not start", e);
            }
        }
    }

    /** Starts the server if needed and loads data.json again: the store as at the start. */
    public static void reset() {
        start();
        Store.load();
    }

    /** Registers the handler of a path (without its leading slash), on every host name. */
    @SuppressWarnings("unchecked")
    static void on(String path, Handler handler) {
        ((Map<String, Handler>) System.getProperties().get(ROUTES)).put(path, handler);
    }

    /**
     * Registers the handler of a path whose callers parse RootResultBeanForPost: its errors carry
     * the message in result too, which those callers show.
     */
    static void onPost(String path, Handler handler) {
        on(path, call -> {
            try {
                return handler.handle(call);
            } catch (ApiError e) {
                return Store.map("error_code", e.code, "message", e.getMessage(), "result", e.getMessage());
            }
        });
    }

    // ---- answers ----

    /** The common envelope (RootResultBean): error_code OK, a message and the result. */
    public static Map<String, Object> ok(Object result) {
        return Store.map("error_code", "OK", "message", "OK", "result", result);
    }

    /** An envelope of the BasicBean kind: error_code and message beside the answer's own fields. */
    public static Map<String, Object> basic(Map<String, Object> fields) {
        Map<String, Object> answer = Store.map("error_code", "OK", "message", "OK");
        answer.putAll(fields);
        return answer;
    }

    /** The page of a list that start_index (from 1, or from 0 where the caller counts so) and count ask. */
    public static <T> List<T> page(List<T> all, int startIndex, int count) {
        int from = Math.max(0, Math.min(all.size(), startIndex));
        int to = count < 0 ? all.size() : Math.min(all.size(), from + count);
        return new ArrayList<>(all.subList(from, to));
    }

    /** The URL at which a stored file is served back. */
    public static String fileUrl(String host, String name) {
        return "https://" + host + "/files/" + name;
    }

    /** Keeps an uploaded file under target/appserver-files and returns its name there. */
    public static String saveFile(String suggestedName, byte[] data) throws IOException {
        String name = Store.newId() + "-" + (suggestedName == null ? "file" : suggestedName.replaceAll("[^A-Za-z0-9._-]", "_"));
        Files.createDirectories(FILES);
        Files.write(FILES.resolve(name), data);
        return name;
    }

    // ---- one request ----

    private static void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().replaceFirst("^/+", "");
        Object body;
        String code;
        try {
            Call call = new Call(exchange, path);
            @SuppressWarnings("unchecked")
            Handler handler = ((Map<String, Handler>) System.getProperties().get(ROUTES)).get(path);
            if (path.startsWith("files/") && Files.isRegularFile(FILES.resolve(path.substring(6)))) {
                body = Files.readAllBytes(FILES.resolve(path.substring(6)));
            } else if (handler == null) {
                System.out.println("appserver: " + exchange.getRequestMethod() + " " + path + " 404");
                send(exchange, 404, "text/plain", "no such path".getBytes(StandardCharsets.UTF_8));
                return;
            } else {
                body = handler.handle(call);
            }
            if (call.setCookie != null) {
                exchange.getResponseHeaders().add("Set-Cookie", call.setCookie);
            }
            code = body instanceof Map && ((Map<?, ?>) body).containsKey("error_code") ? String.valueOf(((Map<?, ?>) body).get("error_code")) : "-";
        } catch (ApiError e) {
            code = e.code;
            body = Store.map("error_code", e.code, "message", e.getMessage(), "result", null);
        } catch (Exception e) {
            e.printStackTrace();
            code = "E_FAIL";
            body = Store.map("error_code", "E_FAIL", "message", String.valueOf(e), "result", null);
        }
        System.out.println("appserver: " + exchange.getRequestMethod() + " " + path + " " + code);
        if (body instanceof byte[]) {
            send(exchange, 200, "application/octet-stream", (byte[]) body);
        } else if (body instanceof String) {
            send(exchange, 200, ((String) body).startsWith("<") ? "text/html; charset=utf-8" : "application/json; charset=utf-8",
                    ((String) body).getBytes(StandardCharsets.UTF_8));
        } else {
            send(exchange, 200, "application/json; charset=utf-8", GSON.toJson(body).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.getResponseHeaders().set("Cache-Control", "no-store");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** One request: its params (query, url-encoded or multipart form, JSON body), files and session. */
    public static final class Call {
        public final String method;
        public final String path;
        public final String host;
        public final Map<String, String> params = new LinkedHashMap<>();
        /** Multipart files by field name: the file name and the bytes. */
        public final Map<String, Map.Entry<String, byte[]>> files = new LinkedHashMap<>();
        /** The JSON body as plain maps and lists, when the body is JSON. */
        public Object json;
        final String cookie;
        String setCookie;

        Call(HttpExchange exchange, String path) throws IOException {
            this.method = exchange.getRequestMethod();
            this.path = path;
            String hostHeader = exchange.getRequestHeaders().getFirst("Host");
            this.host = hostHeader == null ? "localhost" : hostHeader.replaceFirst(":\\d+$", "");
            this.cookie = exchange.getRequestHeaders().getFirst("Cookie");
            parseForm(exchange.getRequestURI().getRawQuery());
            byte[] body = readAll(exchange.getRequestBody());
            String type = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
            if (type.startsWith("multipart/")) {
                parseMultipart(body, type.replaceFirst(".*boundary=\"?([^\";]+)\"?.*", "$1"));
            } else if (type.contains("json") || (body.length > 0 && (body[0] == '{' || body[0] == '['))) {
                json = Store.plain(new JsonParser().parse(new String(body, StandardCharsets.UTF_8)));
                if (json instanceof Map) {
                    for (Map.Entry<?, ?> e : ((Map<?, ?>) json).entrySet()) {
                        params.put(String.valueOf(e.getKey()), e.getValue() instanceof String || e.getValue() == null
                                ? (String) e.getValue() : Store.text(e.getValue()));
                    }
                }
            } else {
                parseForm(new String(body, StandardCharsets.UTF_8));
            }
        }

        /** The param, or null. */
        public String get(String name) {
            return params.get(name);
        }

        /** The param, or the default when it is missing or empty. */
        public String get(String name, String otherwise) {
            String value = params.get(name);
            return value == null || value.isEmpty() ? otherwise : value;
        }

        /** A number param, or the default when it is missing or no number. */
        public int num(String name, int otherwise) {
            try {
                return Integer.parseInt(get(name, "").trim());
            } catch (NumberFormatException e) {
                return otherwise;
            }
        }

        /** The param; a missing or empty one answers E_INVALID_PARAM. */
        public String need(String name) throws ApiError {
            String value = params.get(name);
            if (value == null || value.trim().isEmpty()) {
                throw new ApiError("E_INVALID_PARAM", "缺少参数 " + name);
            }
            return value;
        }

        /** The page of a list that start_index (from 1) and count ask; all of it without a count. */
        public <T> List<T> page(List<T> all) {
            return page(all, "count", -1);
        }

        /** The page of a list that start_index (from 1) and the count param ask, otherwise that many. */
        public <T> List<T> page(List<T> all, String countParam, int otherwise) {
            return AppServer.page(all, num("start_index", 1) - 1, num(countParam, otherwise));
        }

        /** The record of a kind with the id that the param names; none answers E_INVALID_PARAM. */
        public Map<String, Object> record(String kind, String param) throws ApiError {
            Map<String, Object> record = Store.find(kind, need(param));
            if (record == null) {
                throw new ApiError("E_INVALID_PARAM", "不存在: " + param);
            }
            return record;
        }

        /** The logged-in user's record; without a login answers E_NOT_LOGIN. */
        public Map<String, Object> user() throws ApiError {
            Map<String, Object> user = AccountApi.sessionUser(this);
            if (user == null) {
                throw new ApiError("E_NOT_LOGIN", "未登录");
            }
            return user;
        }

        /** The logged-in user's id, or null without a login. */
        public String userId() {
            Map<String, Object> user = AccountApi.sessionUser(this);
            return user == null ? null : Store.text(user.get("id"));
        }

        /** Sets a cookie on the answer. */
        void setCookie(String cookie) {
            this.setCookie = cookie;
        }

        private void parseForm(String form) throws IOException {
            if (form == null || form.isEmpty()) {
                return;
            }
            for (String pair : form.split("&")) {
                int eq = pair.indexOf('=');
                String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
                params.put(name, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }

        private void parseMultipart(byte[] body, String boundary) {
            String text = new String(body, StandardCharsets.ISO_8859_1);
            for (String part : text.split("--" + java.util.regex.Pattern.quote(boundary))) {
                int headerEnd = part.indexOf("\r\n\r\n");
                if (headerEnd < 0) {
                    continue;
                }
                String headers = part.substring(0, headerEnd);
                String content = part.substring(headerEnd + 4, Math.max(headerEnd + 4, part.length() - 2));
                String name = headers.replaceFirst("(?s).*?;\\s*name=\"([^\"]*)\".*", "$1");
                if (headers.contains("filename=\"")) {
                    String fileName = headers.replaceFirst("(?s).*filename=\"([^\"]*)\".*", "$1");
                    files.put(name, new java.util.AbstractMap.SimpleEntry<>(fileName,
                            content.getBytes(StandardCharsets.ISO_8859_1)));
                } else {
                    params.put(name, new String(content.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
                }
            }
        }

        private static byte[] readAll(InputStream in) throws IOException {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        }
    }
}
