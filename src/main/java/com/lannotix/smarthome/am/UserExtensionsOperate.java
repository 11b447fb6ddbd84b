/*
 * Reads and writes the signed-in user's extension data at v1/users/extensions through Api's shared
 * Retrofit client. Each blocking method asks the TokenHelper for the Authorization value at call
 * time, runs the request on the calling thread, and turns a non-2xx response that has an error
 * body into an IOException.
 */
package com.lannotix.smarthome.am;

import com.lannotix.smarthome.am.entity.ExtensionsInfo;

import io.reactivex.Observable;
import io.reactivex.annotations.NonNull;

import java.io.IOException;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.POST;

public class UserExtensionsOperate {

    private UserExtensionsService service = Api.getInstance().getRetrofit().create(UserExtensionsService.class);
    private TokenHelper tokenHelper;

    public UserExtensionsOperate(TokenHelper tokenHelper){
        this.tokenHelper = tokenHelper;
    }

    /**
     * Returns the parsed ExtensionsInfo; a failed response without an error body returns the null
     * from body() instead of throwing.
     */
    public ExtensionsInfo getExtensionsInfo() throws IOException {
        String token = tokenHelper.getBearerToken();
        Call<ExtensionsInfo> call = service.getExtensionsInfo(token);
        Response<ExtensionsInfo> response = call.execute();
        if(!response.isSuccessful()&&response.errorBody()!=null)
            throw new IOException(response.errorBody().string());
        return response.body();
    }

    public void postExtensionsInfo(@NonNull ExtensionsInfo info) throws IOException {
        String token = tokenHelper.getBearerToken();
        // The Content-Type header on updateExtensionsInfo marks the body as JSON; a successful
        // POST returns with no result.
        Call<Void> call = service.updateExtensionsInfo(token,info);
        Response<Void> response = call.execute();
        if(!response.isSuccessful()&&response.errorBody()!=null)
            throw new IOException(response.errorBody().string());
    }

    private interface UserExtensionsService{
        @GET("v1/users/extensions")
        Call<ExtensionsInfo> getExtensionsInfo(@Header("Authorization")String authorization);

        @GET("v1/users/extensions")
        Observable<Response<ExtensionsInfo>> getExtensionsInfoAsync(@Header("Authorization")String authorization);

        @POST("v1/users/extensions")
        @Headers("Content-Type: application/json")
        Call<Void> updateExtensionsInfo(@Header("Authorization")String authorization, @Body ExtensionsInfo extensionsInfo);

        @POST("v1/users/extensions")
        @Headers("Content-Type: application/json")
        Observable<Response<Void>> updateExtensionsInfoAsync(@Body ExtensionsInfo extensionsInfo,@Header("Authorization")String string);
    }

}
