// Stand-in account server: v1/users/ account, portrait, extensions, clientinfo, and the calls made
// before sign-in: verifycode, register and password (reset).
package standin.account;

import com.google.gson.JsonObject;

import java.io.IOException;

public class UserEndpoints extends Endpoints {
    private static final String PORTRAIT_FILES = "/v1/users/portrait/";

    public UserEndpoints(ServerState state) {
        super(state);
    }

    @Override
    protected Object serve(Request request) throws ApiError, IOException {
        String call = request.method + " " + request.path;
        switch (call) {
            case "POST /v1/users/verifycode":
                return verifyCode(request.json());
            case "POST /v1/users/register":
                return register(request.json());
            case "PUT /v1/users/password":
                return resetPassword(request.json());
            case "GET /v1/users/account":
                return request.query("id") == null ? request.user().toJson() : otherUser(request);
            case "PUT /v1/users/account":
                return updateAccount(request.user(), request.json());
            case "PUT /v1/users/portrait":
                request.user().portrait = request.bytes();
                return portraitUrl(request, request.user());
            case "GET /v1/users/portrait":
                if (request.user().portrait == null) {
                    throw new ApiError(404, 40014, "not_found", "No portrait has been set.");
                }
                return portraitUrl(request, request.user());
            case "GET /v1/users/extensions":
                return extensions(request.user());
            case "POST /v1/users/extensions":
                request.user().extensions = str(request.json(), "info");
                return null;
            case "POST /v1/users/clientinfo":
                request.user().clientInfo = request.json();
                return null;
        }
        if (request.method.equals("GET") && request.path.startsWith(PORTRAIT_FILES)) {
            ServerState.User user = state.userById(request.path.substring(PORTRAIT_FILES.length()).replace(".jpg", ""));
            if (user == null || user.portrait == null) {
                throw new ApiError(404, 40014, "not_found", "No portrait has been set.");
            }
            return user.portrait;
        }
        throw notFound();
    }

    private Object verifyCode(JsonObject body) throws ApiError {
        String email = required(body, "email");
        String type = required(body, "type");
        boolean exists = state.users.containsKey(email);
        if ("signup".equals(type) && exists) {
            throw accountExists();
        }
        if (!"signup".equals(type) && !exists) {
            throw noAccount();
        }
        AccountServer.sendVerifyCode(email, type, state.newVerifyCode(type, email));
        return null;
    }

    private Object register(JsonObject body) throws ApiError {
        String email = required(body, "email");
        String password = required(body, "password");
        if (state.users.containsKey(email)) {
            throw accountExists();
        }
        if (!state.useVerifyCode("signup", email, str(body, "code"))) {
            throw wrongCode();
        }
        String name = str(body, "name");
        return state.addUser(email, name != null ? name : email, password).toJson();
    }

    private Object resetPassword(JsonObject body) throws ApiError {
        String email = required(body, "email");
        String password = required(body, "password");
        ServerState.User user = state.users.get(email);
        if (user == null) {
            throw noAccount();
        }
        if (!state.useVerifyCode("password", email, str(body, "code"))) {
            throw wrongCode();
        }
        user.password = password;
        return null;
    }

    private Object otherUser(Request request) throws ApiError {
        request.user();
        ServerState.User other = state.userById(request.query("id"));
        if (other == null) {
            throw noAccount();
        }
        return other.toJson();
    }

    /**
     * Changes what the body names: the nickname, the other info, or the password (the old one
     * must match).
     */
    private Object updateAccount(ServerState.User user, JsonObject body) throws ApiError {
        String newPassword = str(body, "newpassword");
        if (newPassword != null) {
            if (!user.password.equals(str(body, "password"))) {
                throw new ApiError(400, 40013, "invalid_password", "The old password is wrong.");
            }
            user.password = newPassword;
        }
        if (str(body, "name") != null) {
            user.name = str(body, "name");
        }
        if (str(body, "info") != null) {
            user.info = str(body, "info");
        }
        return user.toJson();
    }

    private Object extensions(ServerState.User user) throws ApiError {
        if (user.extensions == null) {
            throw new ApiError(404, 40009, "not_found", "No extensions have been set.");
        }
        JsonObject json = new JsonObject();
        json.addProperty("info", user.extensions);
        return json;
    }

    private JsonObject portraitUrl(Request request, ServerState.User user) {
        JsonObject json = new JsonObject();
        json.addProperty("url", "http://" + request.header("Host") + PORTRAIT_FILES + user.id + ".jpg");
        return json;
    }

    private static String required(JsonObject body, String name) throws ApiError {
        String value = str(body, name);
        if (value == null || value.isEmpty()) {
            throw new ApiError(400, 40043, "invalid_request", "The " + name + " is missing.");
        }
        return value;
    }

    private static ApiError accountExists() {
        return new ApiError(400, 40001, "account_exists", "An account with this e-mail already exists.");
    }

    private static ApiError noAccount() {
        return new ApiError(404, 40012, "account_not_found", "There is no account with this e-mail.");
    }

    private static ApiError wrongCode() {
        return new ApiError(400, 40011, "invalid_code", "The verification code is wrong or has expired.");
    }
}
