package com.lannotix.smarthome.am;

import android.content.Context;

import com.google.gson.annotations.SerializedName;
import com.pelnotix.odlive.R;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The shared Retrofit of the account server client. The base URL is a setting: the string resource
 * account_server_url (res/values/config.xml), read from the app context given to init(). The
 * system property "account.server.url" overrides it; the start's launcher and the tests set it to
 * point the app at the stand-in server. The Retrofit is rebuilt when the URL changes.
 */
public class Api {
    public static final String SERVER_URL_PROPERTY = "account.server.url";

    public static String redirect_uri = "odlive://oauth2/callback";

    /**
     * Where device and user files live. Nothing in the app initialises the S3 client, so files
     * come from the account server itself.
     */
    public static RemoteFileType remoteFileType = RemoteFileType.HTTP_SERVER;

    public enum RemoteFileType {
        AWS_S3,
        HTTP_SERVER
    }

    /**
     * Status of a user message, sent as its number.
     */
    public enum UsersMessageStatus {
        @SerializedName("0") UNREAD,
        @SerializedName("1") READ
    }

    private static Api instance;
    private static String configuredUrl;
    private Retrofit retrofit;
    private String retrofitUrl;

    private Api() {
    }

    public static synchronized Api getInstance() {
        if (instance == null) {
            instance = new Api();
        }
        return instance;
    }

    public static synchronized void init(Context context) {
        configuredUrl = context.getString(R.string.account_server_url);
    }

    public synchronized Retrofit getRetrofit() {
        String url = System.getProperty(SERVER_URL_PROPERTY, configuredUrl);
        if (retrofit == null || !url.equals(retrofitUrl)) {
            HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
            logging.setLevel(HttpLoggingInterceptor.Level.BASIC);
            OkHttpClient client = new OkHttpClient.Builder().addInterceptor(logging).build();
            retrofit = new Retrofit.Builder()
                    .baseUrl(url)
                    .client(client)
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
            retrofitUrl = url;
        }
        return retrofit;
    }
}
