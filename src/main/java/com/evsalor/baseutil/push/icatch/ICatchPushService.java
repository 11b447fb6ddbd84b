/*
 * Implements IPushService by sending each device or client-mapping call through one
 * PushOperateAsync and reporting the result to a PushCallback. The key, secret, push type text,
 * token and client id are fixed at construction and reused by every request. Each operation
 * follows the same path. An HTTP success calls onSuccess. A server error body is parsed to a code,
 * and some codes count as already done. A transport failure or a rejected argument reports a fixed
 * code for that operation and pings the push server.
 */
package com.evsalor.baseutil.push.icatch;

import com.evsalor.baseutil.log.AppLog;
import com.evsalor.baseutil.network.NetWorkUtils;
import com.evsalor.baseutil.push.IPushService;
import com.evsalor.baseutil.push.PushCallback;
import com.evsalor.baseutil.push.PushError;
import com.evsalor.baseutil.push.PushType;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.io.IOException;

import retrofit2.Response;

public class ICatchPushService implements IPushService {
    private final String TAG = ICatchPushService.class.getSimpleName();

    /**
     * appkey and appsecret go as headers on device register and unregister; mapping and unmapping
     * send only appkey.
     */
    private String appkey;
    private String appsecret;
    /**
     * Text form of the int push type given to the constructor, sent as platform_name when mapping
     * and unmapping.
     */
    private String pushType;
    private String pushToken;
    private String clientid;
    /**
     * One per service instance; its Retrofit client is built once in the PushOperateAsync
     * constructor and shared by all four network operations.
     */
    private PushOperateAsync operateAsync;

    public ICatchPushService(String key, String secret, int type, String pushToken, String clientId) {
        appkey = key;
        appsecret = secret;
        // PushType.getPushTypeStr converts the numeric type once, so every request reuses the same
        // string.
        pushType = PushType.getPushTypeStr(type);
        this.pushToken = pushToken;
        this.clientid = clientId;
        operateAsync = new PushOperateAsync();
        // The secret is masked in this log line while the key, type, token and client id are
        // written out.
        AppLog.i(TAG,"new ICatchPushService, appkey = " + appkey +
                ", appsecret = ***" +
                ", pushType = " + pushType +
                ", pushToken = " + this.pushToken +
                ", clientid = " + clientid);
    }

    @Override
    public void registerDevice(final String uid, final PushCallback pushCallback) {
        // PushOperateAsync throws IOException for an empty argument before sending anything; the
        // catch below reports that the same way as a network failure.
        try {
            operateAsync.registerDevice(uid, appkey, appsecret, new Observer<Response<Void>>() {

                @Override
                public void onSubscribe(Disposable d) {
                }

                @Override
                public void onNext(Response<Void> response) {
                    // Retrofit's RxJava adapter delivers non-2xx replies here as a Response rather
                    // than through onError, so both outcomes are split on isSuccessful.
                    if (response.isSuccessful()) {
                        AppLog.i(TAG, "registerDevice["+uid+"] onNext onSuccess");
                        pushCallback.onSuccess();
                    } else {
                        // If reading the error body fails, the text stays empty and is still
                        // passed to PushError.getErrorCode.
                        String get = "";
                        try {
                            get = response.errorBody().string();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        AppLog.e(TAG, "registerDevice["+uid+"] onNext errorMsg="+get);
                        int errorCode = PushError.getErrorCode(get);
                        // the device is already registered
                        if(errorCode == 20002){
                            pushCallback.onSuccess();
                        }else{
                            // A -1 from PushError.getErrorCode becomes -2, the same code this
                            // operation reports for transport and argument failures, so callers
                            // see one code for its unclassified errors.
                            if(errorCode == -1){
                                errorCode = -2;
                            }
                            pushCallback.onError(errorCode);
                        }
                    }
                }

                @Override
                public void onError(Throwable e) {
                    AppLog.e(TAG, "registerDevice["+uid+"] onError errorMsg="+e.getMessage());
                    pushCallback.onError(-2);
                    NetWorkUtils.pingICatchPushServer();
                }

                @Override
                public void onComplete() {
                }
            });
        } catch (IOException e) {
            AppLog.e(TAG, "registerDevice["+uid+"]  IOException errorMsg="+e.getMessage());
            e.printStackTrace();
            pushCallback.onError(-2);
            NetWorkUtils.pingICatchPushServer();
        }
    }

    @Override
    public void unregisterDevice(final String uid, final PushCallback pushCallback) {
        try {
            operateAsync.unregisterDevice(uid, appkey, appsecret, new Observer<Response<Void>>() {
                @Override
                public void onSubscribe(Disposable d) {
                }

                @Override
                public void onNext(Response<Void> response) {
                    if (response.isSuccessful()) {
                        AppLog.i(TAG, "unregisterDevice["+uid+"] onNext onSuccess");
                        pushCallback.onSuccess();
                    } else {
                        String get = "";
                        try {
                            get = response.errorBody().string();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        AppLog.e(TAG, "unregisterDevice["+uid+"] onNext errorMsg="+get);
                        int errorCode = PushError.getErrorCode(get);
                        // the device is not registered
                        if(errorCode == 20003){
                            pushCallback.onSuccess();
                        }else{
                            // Example: an error body that PushError.getErrorCode maps to -1
                            // reaches the callback as -3.
                            if(errorCode == -1){
                                errorCode = -3;
                            }
                            pushCallback.onError(errorCode);
                        }
                    }
                }

                @Override
                public void onError(Throwable e) {
                    AppLog.e(TAG, "unregisterDevice["+uid+"] onError errorMsg="+e.getMessage());
                    pushCallback.onError(-3);
                    NetWorkUtils.pingICatchPushServer();
                }

                @Override
                public void onComplete() {
                }
            });
        } catch (IOException e) {
            AppLog.e(TAG, "unregisterDevice["+uid+"]  IOException errorMsg="+e.getMessage());
            e.printStackTrace();
            pushCallback.onError(-3);
            NetWorkUtils.pingICatchPushServer();
        }
    }

    @Override
    public void registerClient(PushCallback callback) {
        callback.onSuccess();
    }

    @Override
    public void mapping(final String uid, final PushCallback pushCallback) {

        try {
            operateAsync.mapping(uid, appkey, pushType, pushToken, clientid,  new Observer<Response<Void>>() {

                @Override
                public void onSubscribe(Disposable d) {
                }

                @Override
                public void onNext(Response<Void> response) {
                    if (response.isSuccessful()) {
                        AppLog.i(TAG, "mapping["+uid+"] onNext onSuccess");
                        pushCallback.onSuccess();
                    } else {
                        String get = "";
                        try {
                            get = response.errorBody().string();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        AppLog.e(TAG, "mapping["+uid+"] onNext errorMsg="+get);
                        int errorCode = PushError.getErrorCode(get);
                        // the mapping already exists
                        if(errorCode == 20020){
                            pushCallback.onSuccess();
                        }else{
                            if(errorCode == -1){
                                errorCode = -5;
                            }
                            pushCallback.onError(errorCode);
                        }
                    }
                }

                @Override
                public void onError(Throwable e) {
                    AppLog.e(TAG, "mapping["+uid+"] onError errorMsg="+e.getMessage());
                    pushCallback.onError(-5);
                    NetWorkUtils.pingICatchPushServer();
                }

                @Override
                public void onComplete() {
                }
            });
        } catch (IOException e) {
            AppLog.e(TAG, "mapping["+uid+"]  IOException errorMsg="+e.getMessage());
            e.printStackTrace();
            pushCallback.onError(-5);
            NetWorkUtils.pingICatchPushServer();
        }
    }

    @Override
    public void unmapping(final String uid, final PushCallback pushCallback) {
        try {
            operateAsync.unmapping(uid, appkey, pushType, pushToken, clientid, new Observer<Response<Void>>() {
                @Override
                public void onSubscribe(Disposable d) {
                }

                @Override
                public void onNext(Response<Void> response) {
                    if (response.isSuccessful()) {
                        AppLog.i(TAG, "unmapping["+uid+"] onNext onSuccess");
                        pushCallback.onSuccess();
                    } else {
                        String get = "";
                        try {
                            get = response.errorBody().string();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        AppLog.e(TAG, "unmapping["+uid+"] onNext errorMsg="+get);
                        int errorCode = PushError.getErrorCode(get);
                        // nothing left to unmap counts as success
                        if (errorCode == 20003
                                || errorCode == 20021
                                || errorCode == 20022) {
                            pushCallback.onSuccess();
                        } else {
                            // Any other server code goes to onError unchanged; only -1 is swapped
                            // for -6.
                            if (errorCode == -1) {
                                errorCode = -6;
                            }
                            pushCallback.onError(errorCode);
                        }
                    }
                }

                @Override
                public void onError(Throwable e) {
                    AppLog.e(TAG, "unmapping["+uid+"] onError errorMsg="+e.getMessage());
                    pushCallback.onError(-6);
                    NetWorkUtils.pingICatchPushServer();
                }

                @Override
                public void onComplete() {
                }
            });
        } catch (IOException e) {
            AppLog.e(TAG, "unmapping["+uid+"]  IOException errorMsg="+e.getMessage());
            e.printStackTrace();
            pushCallback.onError(-6);
            NetWorkUtils.pingICatchPushServer();
        }
    }

}
