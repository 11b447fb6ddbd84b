/*
 * Wraps a Retrofit interface for the push server's device and client endpoints. Each call runs on
 * the IO scheduler, and its results are observed on the Android main thread. The constructor
 * builds Retrofit once from the static base URL, proxy and debug flag through CustomTrust, so
 * these values are read at construction time. Each public method first checks its string arguments
 * and throws IOException on an empty one, then subscribes the caller's Observer.
 */
package com.evsalor.baseutil.push.icatch;

import com.lannotix.smarthome.am.utils.CustomTrust;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.net.Proxy;

import okhttp3.OkHttpClient;

import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Query;

public class PushOperateAsync {
    /**
     * DEVICE takes POST to register and DELETE to unregister; CLIENT is used the same way for
     * mapping and unmapping.
     */
    private static final String DEVICE = "/clients/device";
    private static final String CLIENT= "/clients/client";
    /**
     * Sent as platform_type in both the mapping body and the unmapping query.
     */
    private static final String PLATFORM = "android";
    private static String baseUrl = "https://push.server.example/";
    private static Boolean debug = false;
    private static Proxy proxy;
    private PushService service;
    private Retrofit retrofit;

    public PushOperateAsync(){
        // proxy and debug are read only here, so later changes do not affect a client that is
        // already built.
        CustomTrust customTrust = new CustomTrust(proxy,debug);
        OkHttpClient okHttpClient = customTrust.getSelfAssignedClient();

        retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(okHttpClient)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        // Retrofit generates the PushService implementation. The Gson converter serialises
        // ClientInfo for the mapping body. The RxJava2 adapter makes each method return an
        // Observable that sends its request only when subscribed.
        service = retrofit.create(PushService.class);
    }

    /**
     * Returning Response<Void> keeps HTTP error statuses in onNext instead of onError and discards
     * any success body.
     */
    private interface PushService {
        @POST(DEVICE)
        Observable<Response<Void>> registerDevice(@Header("uid") String uid, @Header("appkey") String appKey, @Header("appsecret") String appSecret);

        @DELETE(DEVICE)
        Observable<Response<Void>> unregisterDevice(@Header("uid") String uid, @Header("appkey") String appKey, @Header("appsecret") String appSecret);

        @POST(CLIENT)
        Observable<Response<Void>> mapping(@Header("uid") String uid, @Header("appkey") String appKey, @Body ClientInfo clientInfo);

        @DELETE(CLIENT)
        Observable<Response<Void>> unmapping(@Header("uid") String uid,
                                             @Header("appkey") String appKey,
                                             @Query("platform_name") String platform_name,
                                             @Query("platform_type") String platform_type,
                                             @Query("reg_token") String reg_token,
                                             @Query("client_id") String client_id);

    }
    /**
     * Gson uses these field names as the JSON keys; platform_name holds the push type and
     * platform_type is always PLATFORM.
     */
    private class ClientInfo {
        private final String platform_name;
        private final String platform_type;
        private final String reg_token;
        private final String client_id;

        public ClientInfo(String type, String token, String clientId) {
            this.platform_name = type;
            this.platform_type = PLATFORM;
            this.reg_token = token;
            this.client_id = clientId;
        }
    }

    public void registerDevice(@NonNull final String uid, @NonNull final String appkey, @NonNull final String appsecret, @NonNull final Observer<Response<Void>> observer) throws IOException {
        // An empty argument aborts before any request; a null one fails in isEmpty with
        // NullPointerException rather than IOException.
        if (uid.isEmpty()) throw new IOException("uid is invalid");
        if (appkey.isEmpty()) throw new IOException("appkey is invalid");
        if (appsecret.isEmpty()) throw new IOException("appsecret is invalid");
        // subscribeOn runs the request on an IO thread and observeOn moves onNext and onError to
        // the main thread, where ICatchPushService calls its callbacks.
        service.registerDevice(uid, appkey, appsecret)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    public void unregisterDevice(@NonNull final String uid, @NonNull final String appkey, @NonNull final String appsecret, @NonNull final Observer<Response<Void>> observer) throws IOException {

        if (uid.isEmpty()) throw new IOException("uid is invalid");
        if (appkey.isEmpty()) throw new IOException("appkey is invalid");
        if (appsecret.isEmpty()) throw new IOException("appsecret is invalid");
        service.unregisterDevice(uid, appkey, appsecret)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    public void mapping(@NonNull final String uid, @NonNull final String appkey, @NonNull final String pushType, @NonNull final String pushToken, @NonNull final String clientId, @NonNull final Observer<Response<Void>> observer) throws IOException {
        if (uid.isEmpty()) throw new IOException("uid is invalid");
        if (appkey.isEmpty()) throw new IOException("appkey is invalid");
        if (pushType.isEmpty()) throw new IOException("pushType is invalid");
        if (pushToken.isEmpty()) throw new IOException("pushToken is invalid");
        // pushType becomes platform_name in the body, and PLATFORM fills platform_type.
        service.mapping(uid, appkey, new ClientInfo(pushType, pushToken,clientId))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);

    }

    public void unmapping(@NonNull final String uid, @NonNull final String appkey, @NonNull final String pushType, @NonNull final String pushToken, @NonNull final String clientId, @NonNull final Observer<Response<Void>> observer) throws IOException {
        if (uid.isEmpty()) throw new IOException("uid is invalid");
        if (appkey.isEmpty()) throw new IOException("appkey is invalid");
        if (pushType.isEmpty()) throw new IOException("pushType is invalid");
        if (pushToken.isEmpty()) throw new IOException("pushToken is invalid");
        // Passes the same values as mapping's body, as query parameters: pushType as platform_name
        // and PLATFORM as platform_type.
        service.unmapping(uid, appkey, pushType, PLATFORM, pushToken,clientId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }
}
