// Stand-in account server: oauth2/token (password and refresh_token grants) and oauth2/revoke.
package standin.account;

import com.google.gson.JsonObject;

import java.io.IOException;

public class OAuthEndpoints extends Endpoints {

    public OAuthEndpoints(ServerState state) {
        super(state);
    }

    @Override
    protected Object serve(Request request) throws ApiError, IOException {
        if (request.path.equals("/oauth2/token") && request.method.equals("POST")) {
            return token(request);
        }
        if (request.path.equals("/oauth2/revoke") && request.method.equals("POST")) {
            JsonObject body = request.json();
            String token = str(body, "token");
            if ("refresh_token".equals(str(body, "token_type_hint"))) {
                state.refreshTokens.remove(token);
            } else {
                state.accessTokens.remove(token);
                state.accessExpiry.remove(token);
            }
            return null;
        }
        throw notFound();
    }

    private JsonObject token(Request request) throws ApiError, IOException {
        if (request.form("client_id") == null) {
            throw new ApiError(400, 40041, "invalid_client", "The client is missing.");
        }
        String grantType = request.form("grant_type");
        if ("password".equals(grantType)) {
            ServerState.User user = state.users.get(String.valueOf(request.form("username")));
            if (user == null || !user.password.equals(request.form("password"))) {
                throw new ApiError(400, 40002, "invalid_grant", "The account or password is wrong.");
            }
            return state.issueToken(user, null);
        }
        if ("refresh_token".equals(grantType)) {
            String refreshToken = request.form("refresh_token");
            String userId = refreshToken == null ? null : state.refreshTokens.get(refreshToken);
            if (userId == null) {
                throw new ApiError(401, 20032, "invalid_grant", "The refresh token is invalid.");
            }
            return state.issueToken(state.userById(userId), refreshToken);
        }
        throw new ApiError(400, 40042, "unsupported_grant_type", "The grant type is not supported.");
    }
}
