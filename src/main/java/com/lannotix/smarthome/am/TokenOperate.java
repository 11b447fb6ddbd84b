/*
 * Requests, refreshes and revokes OAuth2 tokens against the oauth2/token and oauth2/revoke
 * endpoints of the Retrofit client held by Api. Every token request uses the same form-encoded
 * POST, and its grant_type picks the flow: password (with an endpoint value ep, or with a fixed
 * add-device scope), refresh_token, or authorization_code. The key and secret given at
 * construction go out as client_id and client_secret on every token request. Each operation comes
 * in two forms. One blocks and returns the Token (or nothing, for revoke) or throws IOException.
 * The other runs the request on the RxJava io scheduler and delivers the Response to a
 * caller-supplied Observer on the Android main thread.
 */
package com.lannotix.smarthome.am;

import com.lannotix.smarthome.am.annotaions.MyAnnotation;
import com.lannotix.smarthome.am.entity.Token;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Header;
import retrofit2.http.POST;

public class TokenOperate {
    /**
     * grant_type values for the three flows, passed as the first argument of applyForToken or
     * applyForTokenAsync.
     */
    public static final String kApiGrantTypePassword = "password";
    public static final String kApiGrantTypeAuthorizationCode = "authorization_code";
    public static final String kApiGrantTypeRefresh = "refresh_token";

    /**
     * Created from Api's shared Retrofit instance when this object is built, so the base URL and
     * converters come from there.
     */
    private TokenService service = Api.getInstance().getRetrofit().create(TokenService.class);
    private String kApiKey;
    private String kApiSecret;

    /**
     * Protected, so only this package or subclasses construct it; both values are stored and sent
     * as client_id and client_secret on every token request.
     */
    protected TokenOperate(@NonNull String kApiKey, @NonNull String kApiSecret){
        this.kApiKey = kApiKey;
        this.kApiSecret = kApiSecret;
    }
    /*
    * Method:apply for token
     * */
    protected Token getToken(@NonNull String email, @NonNull String password, @NonNull String ep) throws IOException {
        // Only password and ep are checked; an empty one throws before any request is sent, while
        // email is passed through as given.
        if(password.isEmpty()||ep.isEmpty())
            throw new IOException("Invalid parameter.");
        // Arguments map by position to the form fields of applyForToken; the nulls for scope,
        // refresh_token, code and redirect_uri are left out of the body because Retrofit skips
        // null @Field values.
        Call<Token> call = service.applyForToken(TokenOperate.kApiGrantTypePassword,this.kApiKey,this.kApiSecret,email,password,null,null,null,ep,null);
        // execute() runs the request synchronously on the calling thread and throws IOException on
        // a transport failure.
        Response<Token> response = call.execute();
        // A non-2xx response with an error body becomes an IOException carrying that body's text;
        // a failed response without one falls through and returns body(), which Retrofit leaves
        // null for non-2xx responses.
        if(!response.isSuccessful()&&response.errorBody()!=null)
            throw new IOException(response.errorBody().string());
        return response.body();
    }

    /**
     * Same check and form as getToken, but the parameter check is the only thing that throws here;
     * the request runs on Schedulers.io(), the observer receives every HTTP Response, non-2xx
     * included, via onNext on the main thread, and transport failures arrive as onError.
     */
    protected void getTokenWithObserver(@NonNull String email, @NonNull String password, @NonNull String ep, @NonNull Observer<Response<Token>> observer) throws IOException {
        if(password.isEmpty()||ep.isEmpty())
            throw new IOException("Invalid parameter.");
        service.applyForTokenAsync(TokenOperate.kApiGrantTypePassword,this.kApiKey,this.kApiSecret,email,password,null,null,null,ep,null)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    protected Token refreshToken(@NonNull Token token, @NonNull String ep) throws IOException {
        // Sends only the refresh token read from the given Token plus ep; username, password,
        // scope, code and redirect_uri stay null and are omitted, and no empty check is made.
        Call<Token> call = service.applyForToken(TokenOperate.kApiGrantTypeRefresh,this.kApiKey,this.kApiSecret,null,null,null,token.getRefreshToken(),null,ep,null);
        Response<Token> response = call.execute();
        if(!response.isSuccessful()&&response.errorBody()!=null)
            throw new IOException(response.errorBody().string());
        return response.body();
    }

    /**
     * Async form of refreshToken; nothing is validated before subscribing, so an empty ep is sent
     * as it is.
     */
    protected void refreshTokenWithObserver(@NonNull Token token, @NonNull String ep, @NonNull Observer<Response<Token>> observer) throws IOException {
        service.applyForTokenAsync(TokenOperate.kApiGrantTypeRefresh,this.kApiKey,this.kApiSecret,null,null,null,token.getRefreshToken(),null,ep,null)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    protected Token getTokenWithAuthCode(@NonNull String code) throws IOException {
        // Authorization-code exchange: sends code together with Api.redirect_uri, with ep left
        // null.
        Call<Token> call = service.applyForToken(TokenOperate.kApiGrantTypeAuthorizationCode,this.kApiKey,this.kApiSecret,null,null,null,null,code,null,Api.redirect_uri);
        Response<Token> response = call.execute();
        if(!response.isSuccessful()&&response.errorBody()!=null)
            throw new IOException(response.errorBody().string());
        return response.body();
    }

    /**
     * Subscribes at once; the observer gets the Response on the main thread and must check
     * isSuccessful itself.
     */
    protected void getTokenWithAuthCodeAsync(@NonNull String code, @NonNull Observer<Response<Token>> observer) throws IOException {
        service.applyForTokenAsync(TokenOperate.kApiGrantTypeAuthorizationCode,this.kApiKey,this.kApiSecret,null,null,null,null,code,null,Api.redirect_uri)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * Password grant that asks for the add-device scope string from getAddDeviceScope and sends no
     * ep; unlike getToken, neither credential is checked for emptiness.
     */
    protected Token getAddDeviceToken(@NonNull String username, @NonNull String password) throws IOException {
        Call<Token> call = service.applyForToken(TokenOperate.kApiGrantTypePassword,this.kApiKey,this.kApiSecret,username,password,getAddDeviceScope(),null,null,null,null);
        Response<Token> response = call.execute();
        if(!response.isSuccessful()&&response.errorBody()!=null)
            throw new IOException(response.errorBody().string());
        return response.body();
    }

    protected void getAddDeviceTokenAsync(@NonNull String username, @NonNull String password, @NonNull Observer<Response<Token>> observer) throws IOException {
        service.applyForTokenAsync(TokenOperate.kApiGrantTypePassword,this.kApiKey,this.kApiSecret,username,password,getAddDeviceScope(),null,null,null,null)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * Posts the hint and token as the request body and uses the caller-supplied Authorization
     * value exactly as given; a successful response simply returns.
     */
    protected void revokeToken(@NonNull String authorization, @NonNull String tokenTypeHint, @NonNull String token) throws IOException {
        RevokeBody body = new RevokeBody(tokenTypeHint,token);
        Call<Void> call = service.revokeToken(authorization,body);
        Response<Void> response = call.execute();
        if(!response.isSuccessful()&&response.errorBody()!=null)
            throw new IOException(response.errorBody().string());
    }

    /**
     * Builds the same body as revokeToken and subscribes at once; the observer receives the
     * Response on the main thread.
     */
    protected void revokeTokenWithObserver(@NonNull String authorization, @NonNull String tokenTypeHint, @NonNull String token, @NonNull Observer<Response<Void>> observer){
        RevokeBody body = new RevokeBody(tokenTypeHint,token);
        service.revokeTokenAsync(authorization,body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * MyAnnotation has runtime retention, so the id 1 can be read from this method by reflection;
     * the method itself only prints its argument to standard output.
     */
    @MyAnnotation(id = 1)
    public void testPrint(int id){
        System.out.println(id);
    }

    /**
     * Retrofit turns these declarations into HTTP calls: both token methods POST the same form to
     * oauth2/token and both revoke methods POST to oauth2/revoke, differing only in returning a
     * Call for blocking use or an Observable of the Response for RxJava use.
     */
    private interface TokenService {
        @POST("oauth2/token")
        @FormUrlEncoded
        Call<Token> applyForToken(@Field("grant_type")String grantType,
                                  @Field("client_id")String clientId,
                                  @Field("client_secret")String clientSecret,
                                  @Field("username")String username,
                                  @Field("password")String password,
                                  @Field("scope")String scope,
                                  @Field("refresh_token")String refreshToken,
                                  @Field("code")String code,
                                  @Field("ep")String ep,
                                  @Field("redirect_uri")String redirectUri);

        @POST("oauth2/token")
        @FormUrlEncoded
        Observable<Response<Token>> applyForTokenAsync(@Field("grant_type")String grantType,
                                                       @Field("client_id")String clientId,
                                                       @Field("client_secret")String clientSecret,
                                                       @Field("username")String username,
                                                       @Field("password")String password,
                                                       @Field("scope")String scope,
                                                       @Field("refresh_token")String refreshToken,
                                                       @Field("code")String code,
                                                       @Field("ep")String ep,
                                                       @Field("redirect_uri")String redirectUri);

        /**
         * The revoke requests are not form-encoded; RevokeBody is written by whatever converter
         * the Api Retrofit instance has.
         */
        @POST("oauth2/revoke")
        Call<Void> revokeToken(@Header("Authorization")String authorization,
                               @Body RevokeBody body);

        @POST("oauth2/revoke")
        Observable<Response<Void>> revokeTokenAsync(@Header("Authorization")String authorization,
                               @Body RevokeBody body);
    }

    /**
     * Carries the two values of a revoke request; as a non-static inner class, each instance also
     * holds a reference to its enclosing TokenOperate.
     */
    private class RevokeBody {

        private final String token_type_hint;
        private final String token;

        RevokeBody(@NonNull String tokenTypeHint, @NonNull String token){
            this.token_type_hint = tokenTypeHint;
            this.token = token;
        }
    }

    /**
     * Joins the five scope names in list order, each followed by one space, giving "get_user_info
     * add_device update_private_info get_device_info update_device_info " with a trailing space;
     * the list is rebuilt on every call.
     */
    private String getAddDeviceScope() {
        List<String> list = new ArrayList<>();
        list.add(AUTHORIZATION_SCOPE_GET_USER_INFO);
        list.add(AUTHORIZATION_SCOPE_ADD_DEVICE);
        list.add(AUTHORIZATION_SCOPE_UPDATE_PRIVATE_INFO);
        list.add(AUTHORIZATION_SCOPE_GET_DEVICE_INFO);
        list.add(AUTHORIZATION_SCOPE_UPDATE_DEVICE_INFO);

        StringBuilder sb = new StringBuilder();
        for(String item : list){
            sb.append(item);
            sb.append(" ");
        }
        return sb.toString();
    }

    private static final String AUTHORIZATION_SCOPE_GET_USER_INFO = "get_user_info";
    private static final String AUTHORIZATION_SCOPE_ADD_DEVICE = "add_device";
    private static final String AUTHORIZATION_SCOPE_UPDATE_PRIVATE_INFO = "update_private_info";
    private static final String AUTHORIZATION_SCOPE_GET_DEVICE_INFO = "get_device_info";
    private static final String AUTHORIZATION_SCOPE_UPDATE_DEVICE_INFO = "update_device_info";
}
