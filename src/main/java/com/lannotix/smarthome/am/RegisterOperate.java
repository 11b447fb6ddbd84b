/*
 * Sends three blocking JSON requests through one Retrofit service: asking for an e-mail code,
 * signing up with that code, and resetting a password with it. Each request builds a RegisterBody
 * with the app key and secret plus only the fields that call needs. The other fields stay null and
 * are left out.
 */
package com.lannotix.smarthome.am;

import com.lannotix.smarthome.am.entity.Account;

import io.reactivex.annotations.NonNull;

import java.io.IOException;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.PUT;

/**
 * The calls made before anyone is signed in: e-mail verification codes, sign-up and password
 * reset. Like oauth2/token they carry the app's client id and secret instead of a bearer token.
 * Blocking; a failed reply throws an IOException with the server's error body.
 */
public class RegisterOperate {
    /**
     * Passed as the body's "type" field by getVerifyCode.
     */
    public static final String VERIFY_CODE_TYPE_SIGN_UP = "signup";
    public static final String VERIFY_CODE_TYPE_PASSWORD = "password";

    /**
     * Created once from the Retrofit current at construction, so a later change of server URL in
     * Api does not reach this instance.
     */
    private RegisterService service = Api.getInstance().getRetrofit().create(RegisterService.class);
    private String kApiKey;
    private String kApiSecret;

    public RegisterOperate(@NonNull String kApiKey, @NonNull String kApiSecret) {
        this.kApiKey = kApiKey;
        this.kApiSecret = kApiSecret;
    }

    /**
     * Asks the server to e-mail a code; type is VERIFY_CODE_TYPE_SIGN_UP or
     * VERIFY_CODE_TYPE_PASSWORD.
     */
    public void getVerifyCode(@NonNull String email, @NonNull String type) throws IOException {
        // execute() blocks the calling thread, so call this off the UI thread. Only email and type
        // are filled besides the client credentials.
        Response<Void> response = service.getVerifyCode(new RegisterBody(kApiKey, kApiSecret, email, null, null, null, type)).execute();
        // A failed reply with no error body does not throw here, so the method returns normally.
        if (!response.isSuccessful() && response.errorBody() != null)
            throw new IOException(response.errorBody().string());
    }

    public Account signUp(@NonNull String email, @NonNull String password, @NonNull String name, @NonNull String code) throws IOException {
        // Sends email, password, name and code together; the code is the one e-mailed for
        // VERIFY_CODE_TYPE_SIGN_UP.
        Response<Account> response = service.register(new RegisterBody(kApiKey, kApiSecret, email, password, name, code, null)).execute();
        if (!response.isSuccessful() && response.errorBody() != null)
            throw new IOException(response.errorBody().string());
        // On a failed reply that had no error body, body() is null, so the caller gets null
        // instead of an exception.
        return response.body();
    }

    public void resetPassword(@NonNull String email, @NonNull String newPassword, @NonNull String code) throws IOException {
        // The new password travels in the same "password" field that sign-up uses, with the code
        // from a VERIFY_CODE_TYPE_PASSWORD request.
        Response<Void> response = service.resetPassword(new RegisterBody(kApiKey, kApiSecret, email, newPassword, null, code, null)).execute();
        if (!response.isSuccessful() && response.errorBody() != null)
            throw new IOException(response.errorBody().string());
    }

    /**
     * Paths are relative to the base URL that Api configures.
     */
    private interface RegisterService {
        @Headers("Content-Type: application/json")
        @POST("v1/users/verifycode")
        Call<Void> getVerifyCode(@Body RegisterBody body);

        @Headers("Content-Type: application/json")
        @POST("v1/users/register")
        Call<Account> register(@Body RegisterBody body);

        @Headers("Content-Type: application/json")
        @PUT("v1/users/password")
        Call<Void> resetPassword(@Body RegisterBody body);
    }

    /**
     * Null fields are left out of the JSON.
     */
    private static class RegisterBody {
        /**
         * Gson takes these field names unchanged as the JSON keys, for example "client_id".
         */
        private final String client_id;
        private final String client_secret;
        private final String email;
        private final String password;
        private final String name;
        private final String code;
        private final String type;

        RegisterBody(String client_id, String client_secret, String email, String password, String name, String code, String type) {
            this.client_id = client_id;
            this.client_secret = client_secret;
            this.email = email;
            this.password = password;
            this.name = name;
            this.code = code;
            this.type = type;
        }
    }
}
