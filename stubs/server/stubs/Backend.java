/*
 * Stand-in for the app's backend: one HTTP server on this machine (port 80) that answers every host the
 * app names by path (REST API, remote pages, images, uploads, APK files). Its state lives in memory,
 * seeded from stubs/data.json; each answer is computed from the request and that state.
 */
package stubs;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Backend {

    public static final File DIR = new File(System.getProperty("stubs.dir", "stubs"));

    /** The stand-ins listen where the hosts file (stubs/hosts) sends the app's hosts. */
    public static final String HOST = "mobileapi.host.example";

    private static Backend sInstance;

    /** The whole state, as seeded from data.json and changed by the requests. */
    public final JsonObject data;

    private final List<Route> mRoutes = new ArrayList<>();

    private Backend() throws Exception {
        data = JsonParser.parseString(new String(Files.readAllBytes(new File(DIR, "data.json").toPath()),
                StandardCharsets.UTF_8)).getAsJsonObject();
        VersionApi.register(this);
        FileApi.register(this);
        PushApi.register(this);
        UserApi.register(this);
        ChatApi.register(this);
        CityApi.register(this);
        HouseApi.register(this);
        OrderApi.register(this);
        DetailApi.register(this);
        PublishApi.register(this);
        PublishedApi.register(this);
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getByName(HOST), 80), 0);
        server.createContext("/", this::serve);
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
    }

    public static synchronized Backend start() {
        if (sInstance == null) {
            try {
                sInstance = new Backend();
            } catch (Exception e) {
                throw new IllegalStateException("backend stand-in", e);
            }
        }
        return sInstance;
    }

    public static Backend get() {
        return start();
    }

    public JsonArray table(String name) {
        if (!data.has(name)) {
            data.add(name, new JsonArray());
        }
        return data.getAsJsonArray(name);
    }

    public interface Handler {
        Response handle(Request request) throws Exception;
    }

    public void route(String method, String pathRegex, Handler handler) {
        mRoutes.add(new Route(method, Pattern.compile(pathRegex), handler));
    }

    private void serve(HttpExchange exchange) throws java.io.IOException {
        Response response;
        try {
            response = dispatch(new Request(exchange));
        } catch (Exception e) {
            e.printStackTrace();
            response = Response.error("-2000");
        }
        exchange.getResponseHeaders().set("Content-Type", response.contentType);
        exchange.sendResponseHeaders(response.status, response.body.length == 0 ? -1 : response.body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(response.body);
        }
    }

    private synchronized Response dispatch(Request request) throws Exception {
        for (Route route : mRoutes) {
            Matcher m = route.path.matcher(request.path);
            if (route.method.equals(request.method) && m.matches()) {
                request.groups = m;
                return route.handler.handle(request);
            }
        }
        return new Response(404, "text/plain", new byte[0]);
    }

    private static class Route {
        final String method;
        final Pattern path;
        final Handler handler;

        Route(String method, Pattern path, Handler handler) {
            this.method = method;
            this.path = path;
            this.handler = handler;
        }
    }

    public static class Request {
        public final String method;
        public final String path;
        public final Map<String, String> query = new HashMap<>();
        public final byte[] body;
        Matcher groups;

        Request(HttpExchange exchange) throws java.io.IOException {
            method = exchange.getRequestMethod();
            path = exchange.getRequestURI().getPath();
            parseForm(exchange.getRequestURI().getRawQuery(), query);
            try (InputStream in = exchange.getRequestBody()) {
                ByteArrayOutputStream buffer = new ByteArrayOutputStream();
                byte[] chunk = new byte[8192];
                for (int n; (n = in.read(chunk)) > 0; ) {
                    buffer.write(chunk, 0, n);
                }
                body = buffer.toByteArray();
            }
        }

        public String group(int i) {
            return groups.group(i);
        }

        public String text() {
            return new String(body, StandardCharsets.UTF_8);
        }

        /** The JSON body, or the form body and query as one object. */
        public JsonObject json() {
            String text = text().trim();
            if (text.startsWith("{")) {
                return JsonParser.parseString(text).getAsJsonObject();
            }
            Map<String, String> form = new HashMap<>(query);
            parseForm(text, form);
            return new Gson().toJsonTree(form).getAsJsonObject();
        }

        private static void parseForm(String raw, Map<String, String> into) {
            if (raw == null || raw.isEmpty()) {
                return;
            }
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                try {
                    into.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8"),
                            eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                } catch (UnsupportedEncodingException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
    }

    public static class Response {
        final int status;
        final String contentType;
        final byte[] body;

        public Response(int status, String contentType, byte[] body) {
            this.status = status;
            this.contentType = contentType;
            this.body = body;
        }

        /** The envelope the result classes parse: {"code":"0","data":...}. */
        public static Response ok(JsonElement data) {
            JsonObject envelope = new JsonObject();
            envelope.addProperty("code", "0");
            if (data != null) {
                envelope.add("data", data);
            }
            return json(envelope);
        }

        public static Response error(String code) {
            JsonObject envelope = new JsonObject();
            envelope.addProperty("code", code);
            return json(envelope);
        }

        public static Response json(JsonObject body) {
            return new Response(200, "application/json;charset=UTF-8", body.toString().getBytes(StandardCharsets.UTF_8));
        }
    }
}
