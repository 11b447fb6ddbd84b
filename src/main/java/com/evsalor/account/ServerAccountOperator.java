/*
 * Forwards account requests to an AccountOperate client and turns its Retrofit responses into
 * OnCallback success or error results. Most methods start a new Thread that calls accountOperate
 * with an RxJava Observer. In that Observer, a successful Response hands its body to onSuccess, an
 * unsuccessful one has its error body mapped to a message by HttpErrorCode, and a reported
 * Throwable is mapped by UnifiedErrorUtil. Exceptions thrown while starting a request are usually
 * posted through handler before they reach the callback. Fields keep the account, the portrait
 * bitmap and its server Avator record, the nickname and the message list between calls;
 * getPortrait and getNickname answer from those first, and clearPortrait or clearNickname make the
 * next call go back to the server. getAddDeviceAuthorizationCode, its Sync variant and
 * loadPortraitUrl run on the caller's thread instead.
 */
package com.evsalor.account;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.util.Log;

import com.lannotix.smarthome.am.AccountOperate;
import com.lannotix.smarthome.am.Api;
import com.lannotix.smarthome.am.aws.AmazonAwsUtil;
import com.lannotix.smarthome.am.aws.AwsPathManeger;
import com.lannotix.smarthome.am.aws.S3FileType;
import com.lannotix.smarthome.am.aws.S3UriUtil;
import com.lannotix.smarthome.am.entity.Account;
import com.lannotix.smarthome.am.entity.AuthorizationInfo;
import com.lannotix.smarthome.am.entity.Message;
import com.evsalor.basecomponent.prompt.MyToast;
import com.evsalor.baseutil.info.AppInfo;
import com.evsalor.baseutil.info.SystemInfo;
import com.evsalor.baseutil.log.AppLog;
import com.evsalor.baseutil.network.NetWorkUtils;
import com.evsalor.baseutil.push.PushType;
import com.evsalor.baseutil.push.PushUtil;
import com.evsalor.smarthome.engine.OnCallback;

import io.reactivex.Observer;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;

import retrofit2.Response;

class ServerAccountOperator implements IAccountOperator {
    /**
     * Prefix for every log line written here; registerPushInfo also puts it into the label it
     * passes to PushUtil.
     */
    private static String TAG = "ServerAccountOperator";
    /**
     * Directory relative to the external cache directory where getPortrait saves a downloaded
     * portrait. Together with PORTRAIT_NAME it gives, for example,
     * <externalCacheDir>/ImagePicker/cropTemp/IMG_1.jpg.
     */
    private static final String PORTRAIT_DIR = "/ImagePicker/cropTemp/";
    /**
     * Single file name for the saved portrait, so each download replaces the previous file.
     */
    private static final String PORTRAIT_NAME = "IMG_1.jpg";
    private Context context;
    /**
     * Cached portrait bitmap, set only by a successful setPortrait upload or getPortrait download;
     * while non-null, getPortrait returns it without any network request.
     */
    private Bitmap mBtmPortrait;
    /**
     * Nickname accepted by the server in setNickname; getNickname prefers it over the account's
     * name.
     */
    private String mStrNickname;
    /**
     * Server portrait record whose URL getPortrait downloads and getPortraitUrl returns outside S3
     * mode; written by setPortrait, getPortrait and loadPortraitUrl.
     */
    private AccountOperate.Avator mAvator;
    /**
     * Message list from the last successful getMessages; null until one succeeds.
     */
    private List<Message> messagesCache;
    /**
     * Account last stored by getAccount, changePassword or setAccount; read by getNickname and by
     * the S3 branch of getPortraitUrl.
     */
    private Account account;
    private AccountOperate accountOperate;
    /**
     * Delivers callbacks that are produced outside an Observer, such as exceptions thrown while a
     * request is starting and cached or downloaded portraits; posted work runs on the handler's
     * looper thread.
     */
    private Handler handler;

    /**
     * 构造函数
     * @param context
     */
    public ServerAccountOperator(Context context, AccountOperate accountOperate, Handler handler) {
        // All three references are held for the object's lifetime; context serves network checks,
        // string resources, the cache directory and toasts.
        this.context = context;
        this.accountOperate = accountOperate;
        this.handler = handler;
    }

    @Override
    public void clearPortrait() {
        // With the cache dropped, the next getPortrait downloads the portrait from the server
        // again.
        mBtmPortrait = null;
    }

    @Override
    public void clearNickname() {
        // With this cleared, the next getNickname falls back to the stored account's name.
        mStrNickname = null;
    }

    @Override
    public List<Message> getMessagesCache() {
        // Returns the list stored by the last successful getMessages, or null if none has
        // succeeded yet.
        return messagesCache;
    }

    @Override
    public Account getAccount() {
        return account;
    }

    @Override
    public void setAccount(Account account){
        // Also called from worker threads by getAccount and changePassword when their responses
        // succeed.
        this.account = account;
    }

    @Override
    public void getAccount(final OnCallback<Account> onCallback){
        // The offline check runs before any thread starts; when a callback is given, it receives
        // the localized network-abnormal text and no request is made.
        if (!NetWorkUtils.isNetworkConnected(context)) {
            if (onCallback != null) {
                onCallback.onError(context.getString(R.string.text_network_abnormal));
                return;
            }
        }

        // The request starts on a new thread, so whatever accountOperate.getAccount does while
        // setting up the call runs off the caller's thread.
        Thread getPortraitThread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    accountOperate.getAccount(new Observer<Response<Account>>() {
                        @Override
                        public void onSubscribe(@NonNull Disposable disposable) {

                        }

                        @Override
                        public void onNext(@NonNull Response<Account> accountResponse) {
                            AppLog.d(TAG, "getAccount onNext accountResponse.isSuccessful()=" + accountResponse.isSuccessful());
                            // On success the body becomes the stored account before onSuccess
                            // runs, so getAccount() already returns it inside the callback.
                            if (accountResponse.isSuccessful()) {
                                Account account = accountResponse.body();
                                setAccount(account);
                                AppLog.d(TAG, "getAccount onNext account email=" + account.getEmail() + ", accountId = "
                                        + account.getId() + ", name = " + account.getName());
                                onCallback.onSuccess(account);
                            } else {
                                String errorMsg = "";
                                try {
                                    // The raw error body is what HttpErrorCode turns into a user
                                    // message; if reading it fails, errorMsg stays empty and
                                    // HttpErrorCode is still called.
                                    errorMsg = accountResponse.errorBody().string();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                                AppLog.e(TAG, "getAccount onNext errorMsg=" + errorMsg);
                                onCallback.onError(HttpErrorCode.getErrorMsg(context, errorMsg));
                            }
                        }

                        @Override
                        public void onError(@NonNull Throwable throwable) {
                            AppLog.e(TAG, "getAccount onError throwable=" + throwable.getMessage());
                            // UnifiedErrorUtil converts the transport failure into an exception
                            // whose message alone is passed on.
                            onCallback.onError(UnifiedErrorUtil.unifiedError(context, throwable).getMessage());
                        }

                        @Override
                        public void onComplete() {

                        }
                    });
                } catch (Exception e) {
                    // The message is copied into a final local so that the Runnable posted below
                    // can capture it.
                    final String errMsg = e.getMessage();
                    AppLog.e(TAG, "getAccount Exception e=" + e.getClass().getSimpleName());
                    // Unlike the Observer paths, which call onCallback directly, this error is
                    // posted and reaches the callback on the handler's thread.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            onCallback.onError(HttpErrorCode.getErrorMsg(context, errMsg));
                        }
                    });
                    e.printStackTrace();
                }
            }});
        getPortraitThread.start();

    }

    /**
     * Uploads the image file and caches btmAvator only if the server accepts it. There is no
     * callback: success and failure are only logged, so callers learn the outcome only through a
     * later getPortrait or getPortraitUrl.
     */
    @Override
    public void setPortrait(@NonNull final File file, @NonNull final Bitmap btmAvator) {
        AppLog.d(TAG, "setPortrait: start");
        Thread setPortraitThread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    AppLog.d(TAG, "run: file = " + file);
                    AppLog.d(TAG, "run: file size = " + file.length());
                    accountOperate.setAvator(file, new Observer<Response<AccountOperate.Avator>>() {
                        @Override
                        public void onSubscribe(Disposable d) {

                        }
                        @Override
                        public void onNext(Response<AccountOperate.Avator> avatorResponse) {
                            if (avatorResponse.isSuccessful()) {
                                AppLog.d(TAG, "setPortrait onNext: success to push portrait");
                                // The server's returned record replaces mAvator, and the bitmap
                                // the caller already holds is cached, so the next getPortrait
                                // skips the download.
                                mAvator = avatorResponse.body();
                                AppLog.d(TAG, "setPortrait onNext: " + mAvator.getUrl());
                                mBtmPortrait = btmAvator;
                            } else {
                                String errorMsg = "";
                                try {
                                    errorMsg = avatorResponse.errorBody().string();
                                    AppLog.e(TAG, "setPortrait onNext: " + errorMsg);

                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                        @Override
                        public void onError(Throwable e) {
                            // A transport failure leaves both mAvator and mBtmPortrait unchanged.
                            AppLog.e(TAG, "setPortrait onError: fail to push portrait");
                        }
                        @Override
                        public void onComplete() {

                        }
                    });
                } catch (IOException e) {
                    // An IOException while starting the upload is only printed; nothing is cached.
                    e.printStackTrace();
                }
            }
        });
        setPortraitThread.start();
    }

    /**
     * Answers from mBtmPortrait when it is cached. Otherwise it works in two stages: getAvator
     * fetches the server record, then a further thread downloads the image over HTTPS, decodes it,
     * saves it as JPEG under the cache directory, caches it and delivers it.
     */
    @Override
    public void getPortrait(final OnCallback<Bitmap> onCallback) {
        if(mBtmPortrait != null) {
            AppLog.d(TAG, "getPortrait: not null mBtmPortrait");
            // Even the cached result is posted, so in this branch onCallback runs on the handler's
            // thread rather than the caller's.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    onCallback.onSuccess(mBtmPortrait);
                }
            }
            );
            return;
        }
        Thread getPortraitThread = new Thread(new Runnable() {
            @Override
            public void run() {
                AppLog.d(TAG, "getPortraitThread: start");
                try {
                    accountOperate.getAvator(new Observer<Response<AccountOperate.Avator>>() {
                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        @Override
                        public void onNext(Response<AccountOperate.Avator> avatorResponse) {
                            if (avatorResponse.isSuccessful()) {
                                mAvator = avatorResponse.body();
                                // A successful response with no body counts as a failure, and the
                                // error goes to onCallback directly.
                                if(mAvator != null) {
                                    AppLog.d(TAG, "onNext: success to get mAvator from server");
                                } else {
                                    AppLog.e(TAG, "onNext: fail to get mAvator from server");
                                    onCallback.onError(HttpErrorCode.getErrorMsg(context, ""));
                                    return;
                                }
                                // The download is blocking I/O, so it runs on its own thread
                                // instead of the thread that delivers onNext.
                                new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        AppLog.d(TAG, "run: connectServerThread start");
                                        // The URL comes from the record that onNext has just
                                        // stored in mAvator.
                                        String strUrl = mAvator.getUrl();
                                        AppLog.d(TAG, "run: avator Url " + strUrl);
                                        URL url = null;
                                        try {
                                            url = new URL(strUrl);
                                        } catch (MalformedURLException e) {
                                            e.printStackTrace();
                                            // A URL that cannot be parsed ends the download and is
                                            // reported through handler.
                                            postPortraitError(onCallback, e.getMessage());
                                            return;
                                        }
                                        try {
                                            HttpsURLConnection conn = (HttpsURLConnection) url.openConnection();
                                            // A plain GET, and connect opens the connection before
                                            // the stream is read.
                                            conn.setRequestMethod("GET");
                                            AppLog.d(TAG, "run: to connect");
                                            conn.connect();
                                            AppLog.d(TAG, "run: have connected");
                                            InputStream inputStream = null;
                                            Bitmap bmpPortrait;
                                            // The finally block closes the stream and disconnects
                                            // whether decoding returns or throws.
                                            try {
                                                inputStream = conn.getInputStream();
                                                bmpPortrait = BitmapFactory.decodeStream(inputStream);
                                            } finally {
                                                if (inputStream != null) {
                                                    inputStream.close();
                                                }
                                                conn.disconnect();
                                            }
                                            // decodeStream returns null when the downloaded bytes
                                            // are not a decodable image; in that case nothing is
                                            // cached or saved, and onCallback receives an error.
                                            if(bmpPortrait != null) {
                                                AppLog.d(TAG, "run: success to update btmPortrait from server");
                                                // With PORTRAIT_DIR this gives, for example,
                                                // <externalCacheDir>/ImagePicker/cropTemp/ as the
                                                // save directory.
                                                String strDir = context.getExternalCacheDir().getAbsolutePath() + getPortraitDir();
                                                AppLog.d(TAG, "dirPath: " + strDir);
                                                File flDir = new File(strDir);
                                                if(!flDir.exists()) {
                                                    AppLog.d(TAG, "run: null portraitDir");
                                                    // mkdirs also creates any missing parent
                                                    // directories; its result is not checked.
                                                    flDir.mkdirs();
                                                } else {
                                                    AppLog.d(TAG, "run: not null portraitDir");
                                                }
                                                File flPortrait = new File(flDir, getPortraitName());
                                                try {
                                                    if(flPortrait.exists()) {
                                                        AppLog.d(TAG, "run: portraitFile exists");
                                                        // Deleting the old copy first lets createNewFile
                                                        // return true, because it returns false for a file
                                                        // that already exists.
                                                        flPortrait.delete();
                                                    } else {
                                                        AppLog.d(TAG, "run: portraitFile not exists");
                                                    }
                                                    // The result is only logged; the FileOutputStream
                                                    // below creates or truncates the file either way.
                                                    if (flPortrait.createNewFile()) {
                                                        AppLog.d(TAG, "run: success to createNewFile");
                                                    } else {
                                                        AppLog.d(TAG, "run: fail to createNewFile");
                                                    }
                                                } catch (IOException e) {
                                                    e.printStackTrace();
                                                }
                                                BufferedOutputStream bos = null;
                                                try {
                                                    bos = new BufferedOutputStream(new FileOutputStream(flPortrait));
                                                    // The saved file is a re-encoded JPEG at quality 60
                                                    // on the 0 to 100 scale, not the downloaded bytes,
                                                    // while the bitmap kept in memory is the decoded
                                                    // original.
                                                    bmpPortrait.compress(Bitmap.CompressFormat.JPEG, 60, bos);
                                                    bos.flush();
                                                } catch (IOException e) {
                                                    e.printStackTrace();
                                                } finally {
                                                    // Closing happens in finally, so the stream is
                                                    // released even when compress or flush throws; close
                                                    // errors are only printed.
                                                    if (bos != null) {
                                                        try {
                                                            bos.close();
                                                        } catch (IOException e) {
                                                            e.printStackTrace();
                                                        }
                                                    }
                                                }
                                                // The bitmap is cached even when saving failed,
                                                // since the file errors above are caught and only
                                                // printed.
                                                mBtmPortrait = bmpPortrait;
                                                handler.post(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        onCallback.onSuccess(mBtmPortrait);
                                                    }
                                                }
                                                );
                                            } else {
                                                AppLog.d(TAG, "run: fail to update btmPortrait from server");
                                                postPortraitError(onCallback, "");
                                            }

                                        } catch (IOException e) {
                                            e.printStackTrace();
                                            // IOExceptions from connect, from reading or from
                                            // closing the stream all end here and reach onCallback
                                            // through handler.
                                            postPortraitError(onCallback, e.getMessage());
                                        }
                                        AppLog.d(TAG, "run: connectServerThread end");
                                    }
                                }).start();
                            } else {
                                AppLog.d(TAG, "onNext: fail to getAvator");
                                String errorMsg = "";
                                try {
                                    errorMsg = avatorResponse.errorBody().string();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                                // An unsuccessful getAvator response is reported directly from
                                // onNext, without handler.
                                onCallback.onError(HttpErrorCode.getErrorMsg(context, errorMsg));
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            onCallback.onError(UnifiedErrorUtil.unifiedError(context, e).getMessage());
                        }

                        @Override
                        public void onComplete() {

                        }
                    });
                } catch (IOException e) {
                    // An IOException thrown while starting the request is posted to onCallback.
                    // Unsuccessful responses and onError also report to onCallback.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            onCallback.onError(HttpErrorCode.getErrorMsg(context, e.getMessage()));
                        }
                    });
                    e.printStackTrace();
                }
                AppLog.d(TAG, "getPortraitThread: end");
            }
        });
        getPortraitThread.start();
    }

    /**
     * Returns only the relative directory; callers must put the external cache directory path in
     * front, as getPortrait does.
     */
    @Override
    public String getPortraitDir() {
        return PORTRAIT_DIR;
    }

    @Override
    public String getPortraitName() {
        return PORTRAIT_NAME;
    }

    /**
     * Lets the download thread hand errors to onCallback on the handler's thread, with the message
     * mapped by HttpErrorCode when the Runnable runs.
     */
    private void postPortraitError(final OnCallback<Bitmap> onCallback, final String errMsg) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                onCallback.onError(HttpErrorCode.getErrorMsg(context, errMsg));
            }
        });
    }

    /**
     * Outside S3 mode, returns the URL of the stored record, or null when none has been loaded. In
     * S3 mode, builds a URI from the user-portrait path and the stored account's id, so an account
     * must already be set.
     */
    @Override
    public String getPortraitUrl() {
        if (Api.remoteFileType != Api.RemoteFileType.AWS_S3) {
            return mAvator != null ? mAvator.getUrl() : null;
        }
        AwsPathManeger pathManeger = AmazonAwsUtil.getInstance().getAwsPathManeger();
        return S3UriUtil.getS3Uri(S3FileType.USER, pathManeger.getUserPortrait(), account.getId());
    }

    /**
     * Reads the portrait's URL from the server on the caller's thread, so that getPortraitUrl
     * knows it from the start of a session. A user with no portrait keeps none.
     */
    void loadPortraitUrl() {
        try {
            String url = accountOperate.getAvator();
            // Avator is an inner class of AccountOperate, so it is created through the
            // accountOperate instance; a null URL leaves mAvator null, and getPortraitUrl then
            // returns null outside S3 mode.
            mAvator = url != null ? accountOperate.new Avator(url) : null;
        } catch (IOException e) {
            // On failure mAvator keeps whatever value it held before.
            AppLog.d(TAG, "loadPortraitUrl: " + e.getMessage());
        }
    }

    /**
     * mStrNickname is updated only when the server accepts the change. An unsuccessful response or
     * a transport error is reported to onCallback through onError.
     */
    @Override
    public void setNickname(final String newNickname, final OnCallback<String> onCallback) {
        // The request starts on its own thread, and the callback is called from the Observer or,
        // for start-up exceptions, through handler.
        Thread setNicknameThread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    accountOperate.changeNickname(newNickname, new Observer<Response<Account>>() {
                        @Override
                        public void onSubscribe(Disposable d) {

                        }
                        @Override
                        public void onNext(Response<Account> accountResponse) {
                            if(accountResponse.isSuccessful()) {
                                Log.d(TAG, "onNext: success to push nickname");
                                // The nickname is stored before onSuccess so that a getNickname
                                // issued inside the callback already sees it.
                                mStrNickname = newNickname;
                                onCallback.onSuccess(mStrNickname);

                            } else {
                                String errorMsg = "";
                                try {
                                    errorMsg = accountResponse.errorBody().string();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                                onCallback.onError(HttpErrorCode.getErrorMsg(context, errorMsg));
                            }
                        }
                        @Override
                        public void onError(Throwable e) {
                            Log.d(TAG, "onError: fail to push nickname");
                            onCallback.onError(UnifiedErrorUtil.unifiedError(context, e).getMessage());
                        }
                        @Override
                        public void onComplete() {

                        }
                    });
                } catch (Exception e) {
                    // Any exception raised while starting the request is posted to onCallback on
                    // the handler's thread.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            onCallback.onError(HttpErrorCode.getErrorMsg(context, e.getMessage()));
                        }
                    });
                }

            }
        });
        setNicknameThread.start();
    }

    /**
     * Delivers the cached nickname, or else the stored account's name, always through handler.
     * With neither a cached nickname nor an account it returns without ever calling onCallback.
     */
    @Override
    public void getNickname(final OnCallback<String> onCallback) {
        Log.d(TAG, "setNickname: start");
        if(mStrNickname != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    onCallback.onSuccess(mStrNickname);
                }
            });
        } else {
            if(account == null) {
                return;
            }
            // This thread only posts a Runnable; the account's name is read later on the handler's
            // thread.
            Thread getNicknameThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    AppLog.d(TAG, "run: getName: stat");
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Reads the account field when the Runnable runs, so it reflects any
                            // setAccount made after getNickname was called.
                            onCallback.onSuccess(account.getName());
                        }
                    });
                }
            });
            getNicknameThread.start();
        }
    }

    /**
     * The context parameter shadows the field, so the error mapping inside the Observer uses the
     * context passed in here.
     */
    @Override
    public void getMessages(final Context context, final OnCallback<List<Message>> onCallback) {
        AppLog.d(TAG, "start signUp");
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    accountOperate.getMessages(new Observer<Response<List<Message>>>() {
                        @Override
                        public void onSubscribe(@NonNull Disposable disposable) {

                        }
                        @Override
                        public void onNext(@NonNull Response<List<Message>> messagesResponse) {
                            if (messagesResponse.isSuccessful()) {
                                // onSuccess runs before the cache is updated, so getMessagesCache
                                // called inside the callback still returns the previous list.
                                onCallback.onSuccess(messagesResponse.body());
                                messagesCache = messagesResponse.body();
                            } else {
                                String errorMsg = "";
                                try {
                                    errorMsg = messagesResponse.errorBody().string();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                                AppLog.d(TAG, "signIn onNext errorMsg=" + errorMsg);
                                onCallback.onError(HttpErrorCode.getErrorMsg(context, errorMsg));
                            }
                        }

                        @Override
                        public void onError(@NonNull Throwable throwable) {
                            onCallback.onError(UnifiedErrorUtil.unifiedError(context, throwable).getMessage());
                        }

                        @Override
                        public void onComplete() {

                        }
                    });
                } catch (IOException e) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // A fixed message is used here instead of one mapped by HttpErrorCode.
                            onCallback.onError("unknown error IOException");
                        }
                    });
                    e.printStackTrace();
                }
            }
        }).start();

    }

    /**
     * Sends the ids to the server only; messagesCache is not changed, so it may still hold the
     * cleared messages until the next getMessages.
     */
    @Override
    public void clearMessage(final String[] msgIds, final OnCallback<Void> onCallback) {
        AppLog.d(TAG, "start signUp");
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    accountOperate.clearMessage(msgIds, new Observer<Response<Void>>() {
                        @Override
                        public void onSubscribe(@NonNull Disposable disposable) {

                        }
                        @Override
                        public void onNext(@NonNull Response<Void> voidResponse) {
                            if (voidResponse.isSuccessful()) {
                                onCallback.onSuccess(voidResponse.body());
                            } else {
                                String errorMsg = "";
                                try {
                                    errorMsg = voidResponse.errorBody().string();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                                AppLog.d(TAG, "signIn onNext errorMsg=" + errorMsg);
                                onCallback.onError(HttpErrorCode.getErrorMsg(context, errorMsg));
                            }
                        }

                        @Override
                        public void onError(@NonNull Throwable throwable) {
                            onCallback.onError(UnifiedErrorUtil.unifiedError(context, throwable).getMessage());
                        }

                        @Override
                        public void onComplete() {

                        }
                    });
                } catch (IOException e) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            onCallback.onError("unknown error IOException");
                        }
                    });
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Fetches the account for the given userId. Unlike getAccount, the result is passed to
     * onSuccess and never stored in the account field; the context parameter is used for the
     * network check and for error messages.
     */
    @Override
    public void acquireAccountInfo(final Context context, final String userId, final OnCallback<Account> onCallback) {
        if (!NetWorkUtils.isNetworkConnected(context)) {
            if (onCallback != null) {
                onCallback.onError(context.getString(R.string.text_network_abnormal));
                return;
            }
        }

        Thread getPortraitThread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    AppLog.d(TAG, "start acquireAccountInfo");
                    accountOperate.acquireAccountInfo(userId,
                            new Observer<Response<Account>>() {
                                @Override
                                public void onSubscribe(@NonNull Disposable disposable) {

                                }

                                @Override
                                public void onNext(@NonNull Response<Account> accountResponse) {
                                    AppLog.d(TAG, "acquireAccountInfo onNext isSuccessful=" + accountResponse.isSuccessful());
                                    if (accountResponse.isSuccessful()) {
                                        onCallback.onSuccess(accountResponse.body());
                                    } else {
                                        String errorMsg = "";
                                        try {
                                            errorMsg = accountResponse.errorBody().string();
                                        } catch (IOException e) {
                                            e.printStackTrace();
                                        }
                                        AppLog.e(TAG, "acquireAccountInfo onNext errorMsg=" + errorMsg);
                                        onCallback.onError(HttpErrorCode.getErrorMsg(context, errorMsg));
                                    }
                                }

                                @Override
                                public void onError(@NonNull Throwable throwable) {
                                    AppLog.e(TAG, "acquireAccountInfo onError throwable=" + throwable);
                                    onCallback.onError(UnifiedErrorUtil.unifiedError(context, throwable).getMessage());
                                }

                                @Override
                                public void onComplete() {

                                }
                            });
                } catch (Exception e) {
                    AppLog.d(TAG, "acquireAccountInfo onNext e=" + e.getMessage());
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Any exception from starting the request is posted, with its message
                            // mapped by HttpErrorCode.
                            onCallback.onError(HttpErrorCode.getErrorMsg(context, e.getMessage()));
                        }
                    });
                    e.printStackTrace();
                }
            }
        });
        getPortraitThread.start();
    }

    /**
     * On success the account returned by the server replaces the stored one, and onSuccess
     * receives null. Only IOException is caught while starting the request, whereas getAccount
     * catches any Exception.
     */
    @Override
    public void changePassword(final String oldPassword, final String newPassword, final OnCallback<Void> onCallback) {
        if (!NetWorkUtils.isNetworkConnected(context)) {
            if (onCallback != null) {
                onCallback.onError(context.getString(R.string.text_network_abnormal));
                return;
            }
        }

        Thread getPortraitThread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    accountOperate.changePassword(oldPassword, newPassword,
                            new Observer<Response<Account>>() {
                                @Override
                                public void onSubscribe(@NonNull Disposable disposable) {

                                }

                                @Override
                                public void onNext(@NonNull Response<Account> accountResponse) {
                                    AppLog.d(TAG, "changePassword onNext isSuccessful=" + accountResponse.isSuccessful());
                                    if (accountResponse.isSuccessful()) {
                                        // The account is stored before onSuccess so later reads of
                                        // getAccount() see the server's new state.
                                        setAccount(accountResponse.body());
                                        onCallback.onSuccess(null);
                                    } else {
                                        String errorMsg = "";
                                        try {
                                            errorMsg = accountResponse.errorBody().string();
                                        } catch (IOException e) {
                                            e.printStackTrace();
                                        }
                                        AppLog.e(TAG, "changePassword onNext errorMsg=" + errorMsg);
                                        onCallback.onError(HttpErrorCode.getErrorMsg(context, errorMsg));
                                    }
                                }

                                @Override
                                public void onError(@NonNull Throwable throwable) {
                                    AppLog.e(TAG, "changePassword onError throwable=" + throwable);
                                    onCallback.onError(UnifiedErrorUtil.unifiedError(context, throwable).getMessage());
                                }

                                @Override
                                public void onComplete() {

                                }
                            });
                } catch (IOException e) {
                    final String errMsg = e.getMessage();
                    AppLog.e(TAG, "changePassword Exception e=" + e.getClass().getSimpleName());
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            onCallback.onError(HttpErrorCode.getErrorMsg(context, errMsg));
                        }
                    });
                    e.printStackTrace();
                }
            }
        });
        getPortraitThread.start();
    }

    /**
     * Runs the push registration on a worker thread in order: get the push token, store the token
     * and device id in AppInfo, then call postClientInfo synchronously. Success is posted only
     * once postClientInfo has returned without throwing.
     */
    @Override
    public void registerPushInfo(final OnCallback<Void> onCallback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    int pushType = AppInfo.pushType;
                    String pushToken = PushUtil.getPushRegistrationId(TAG + " registerPushInfo", pushType, context);
                    // The token is stored in AppInfo before the server call, so it stays set even
                    // if postClientInfo then throws.
                    AppInfo.pushToken = pushToken;
                    AppInfo.uniqueDeviceId = SystemInfo.getDeviceUniqueLabel(context);


                    // The push type number is turned into the name that is sent to the server.
                    String pushName = PushType.getPushTypeStr(pushType);

                    AppLog.d(TAG, "registerPushInfo: pushName = " + pushName + ", pushType = android, pushToken = "
                            + pushToken + ", appkey = YOUR_APP_KEY");

                    // This call blocks the worker thread until it finishes; an IOException from it
                    // goes to the catch below.
                    accountOperate.postClientInfo(pushName, "android", pushToken, "YOUR_APP_KEY");

                    AppLog.d(TAG, "registerPushInfo onSuccess");
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            onCallback.onSuccess(null);
                        }
                    });
                } catch (IOException e) {
                    final String errMsg = e.getMessage();
                    AppLog.e(TAG, "registerPushInfo Exception e=" + errMsg);
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            onCallback.onError(HttpErrorCode.getErrorMsg(context, errMsg));
                        }
                    });
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Runs on the caller's thread and starts no thread of its own. Every use of onCallback is
     * null-checked, so the callback is optional; offline, it shows a toast and reports a fixed
     * message.
     */
    @Override
    public void getAddDeviceAuthorizationCode(final String uid, final String deviceModel, final OnCallback<String> onCallback) {
        if (!NetWorkUtils.isNetworkConnected(context)) {
            MyToast.show(context, R.string.text_network_abnormal);
            if (onCallback != null) {
                onCallback.onError("network not connect");
            }
            return;
        }

        try {
            accountOperate.getAddDeviceAuthorizationCode(uid, deviceModel, new Observer<Response<AuthorizationInfo>>() {
                @Override
                public void onSubscribe(Disposable disposable) {

                }

                @Override
                public void onNext(Response<AuthorizationInfo> authorizationInfoResponse) {
                    if (authorizationInfoResponse.isSuccessful()) {
                        if (onCallback != null) {
                            // The caller receives only the code from the AuthorizationInfo body.
                            onCallback.onSuccess(authorizationInfoResponse.body().getCode());
                        }
                    } else {
                        String errorMsg = "";
                        try {
                            errorMsg = authorizationInfoResponse.errorBody().string();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        AppLog.e(TAG, "getAddDeviceAuthorizationCode onNext errorMsg=" + errorMsg);
                        if (onCallback != null) {
                            onCallback.onError(HttpErrorCode.getErrorMsg(context, errorMsg));
                        }
                    }
                }

                @Override
                public void onError(Throwable throwable) {
                    AppLog.e(TAG, "getAddDeviceAuthorizationCode onError errorMsg=" + throwable.toString());
                    if (onCallback != null) {
                        // A transport failure passes the raw throwable text on, not a message
                        // mapped by HttpErrorCode.
                        onCallback.onError(throwable.toString());
                    }
                    // pingAccountServer runs after a transport failure and after an exception
                    // while starting, but not after an unsuccessful HTTP response.
                    NetWorkUtils.pingAccountServer();
                }

                @Override
                public void onComplete() {

                }
            });
        } catch (final Exception e) {
            AppLog.e(TAG, "getAddDeviceAuthorizationCode error, Exception = " + e.getClass().getSimpleName() + ", errMsg: " + e.getMessage());
            // The start-up exception is posted, so it reaches the callback on the handler's thread
            // even though the other paths here call it directly.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (onCallback != null) {
                        onCallback.onError(HttpErrorCode.getErrorMsg(context, e.getMessage()));
                    }
                }
            });
            NetWorkUtils.pingAccountServer();
        }
    }

    /**
     * Blocks the caller until the server answers. It returns null when offline, when no
     * AuthorizationInfo comes back, or on IOException; the offline toast is posted through handler
     * so it is shown on the handler's thread even when called from a worker thread.
     */
    @Override
    public String getAddDeviceAuthorizationCodeSync(final String uid, final String deviceModel) {
        if (!NetWorkUtils.isNetworkConnected(context)) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    MyToast.show(context, R.string.text_network_abnormal);
                }
            });
            return null;
        }

        try {
            AuthorizationInfo info = accountOperate.getAddDeviceAuthorizationCode(uid, deviceModel);
            AppLog.d(TAG, "getAddDeviceAuthorizationCodeSync info:" + info);
            if (info != null) {
                return info.getCode();
            } else {
                return null;
            }
        } catch (final IOException e) {
            AppLog.e(TAG, "getAddDeviceAuthorizationCodeSync error, Exception = " + e.getClass().getSimpleName() + ", errMsg: " + e.getMessage());
            HttpErrorCode.getErrorMsg(context, e.getMessage());
            // An IOException is logged and ends in null, the same result as an empty answer.
            return null;
        }

    }
}
