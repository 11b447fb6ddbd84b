// Stand-in account server: the base of each area's endpoint class (request parsing, replies and
// the server's error JSON {"error_code", "error_message": {"error_description", "name", "error"}}).
package standin.account;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public abstract class Endpoints implements HttpHandler {
    protected static final Gson gson = new Gson();
    protected final ServerState state;

    protected Endpoints(ServerState state) {
        this.state = state;
    }

    /**
     * Answers one request: null is an empty 200, byte[] an image, anything else JSON.
     */
    protected abstract Object serve(Request request) throws ApiError, IOException;

    /** An error reply of the server. */
    public static class ApiError extends Exception {
        final int status;
        final int code;
        final String error;

        public ApiError(int status, int code, String error, String description) {
            super(description);
            this.status = status;
            this.code = code;
            this.error = error;
        }
    }

    public static ApiError notFound() {
        return new ApiError(404, 10004, "not_found", "No such endpoint.");
    }

    @Override
    public final void handle(HttpExchange exchange) throws IOException {
        int status = 200;
        String type = "application/json; charset=utf-8";
        byte[] body;
        try {
            Object result = serve(new Request(exchange));
            if (result == null) {
                body = new byte[0];
            } else if (result instanceof byte[]) {
                body = (byte[]) result;
                type = "image/jpeg";
            } else {
                body = gson.toJson(result).getBytes(StandardCharsets.UTF_8);
            }
        } catch (ApiError e) {
            status = e.status;
            JsonObject message = new JsonObject();
            message.addProperty("error_description", e.getMessage());
            message.addProperty("name", e.error);
            message.addProperty("error", e.error);
            JsonObject json = new JsonObject();
            json.addProperty("error_code", e.code);
            json.add("error_message", message);
            body = json.toString().getBytes(StandardCharsets.UTF_8);
        } catch (RuntimeException e) {
            e.printStackTrace();
            status = 500;
            body = new byte[0];
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
        exchange.close();
    }

    /** One request: its method, path, query, headers and body. */
    public class Request {
        public final HttpExchange exchange;
        public final String method;
        public final String path;
        private final Map<String, String> query;
        private byte[] bytes;

        Request(HttpExchange exchange) {
            this.exchange = exchange;
            this.method = exchange.getRequestMethod();
            this.path = exchange.getRequestURI().getPath();
            this.query = parse(exchange.getRequestURI().getRawQuery());
        }

        public String query(String name) {
            return query.get(name);
        }

        public String header(String name) {
            return exchange.getRequestHeaders().getFirst(name);
        }

        public byte[] bytes() throws IOException {
            if (bytes == null) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                InputStream in = exchange.getRequestBody();
                byte[] buf = new byte[8192];
                for (int n; (n = in.read(buf)) > 0; ) {
                    out.write(buf, 0, n);
                }
                bytes = out.toByteArray();
            }
            return bytes;
        }

        /** The JSON body as an object (empty when there is no body). */
        public JsonObject json() throws IOException {
            JsonElement element = JsonParser.parseString(new String(bytes(), StandardCharsets.UTF_8));
            return element.isJsonObject() ? element.getAsJsonObject() : new JsonObject();
        }

        /** A field of a form-urlencoded body. */
        public String form(String name) throws IOException {
            return parse(new String(bytes(), StandardCharsets.UTF_8)).get(name);
        }

        /** The user of the bearer token; an invalid or expired token is the server's 401. */
        public ServerState.User user() throws ApiError {
            String authorization = header("Authorization");
            String token = authorization != null && authorization.startsWith("Bearer ") ? authorization.substring(7) : null;
            ServerState.User user = state.userByAccessToken(token);
            if (user == null) {
                throw new ApiError(401, 20031, "invalid_token", "The access token is invalid or has expired.");
            }
            return user;
        }
    }

    /** A string member of a JSON object, or null. */
    public static String str(JsonObject json, String name) {
        JsonElement element = json.get(name);
        return element == null || element.isJsonNull() ? null : element.getAsString();
    }

    private static Map<String, String> parse(String raw) {
        Map<String, String> map = new HashMap<>();
        if (raw == null || raw.isEmpty()) {
            return map;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            try {
                String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
                String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
                map.put(key, value);
            } catch (java.io.UnsupportedEncodingException e) {
                throw new IllegalStateException(e);
            }
        }
        return map;
    }
}
