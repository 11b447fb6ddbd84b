/*
 * Manages a user's registered faces, their base data and stranger snapshots by passing each
 * request to a FaceOperate instance and adapting what comes back. Each asynchronous method hands
 * FaceOperate an RxJava Observer that turns the Retrofit response into an OnCallback call. A
 * successful response goes to onSuccess, an unsuccessful one goes to onError with its error body
 * mapped by HttpErrorCode, and a transport failure goes to onError with a message from
 * UnifiedErrorUtil. The blocking variants run on the caller's thread and let IOException
 * propagate. The last fetched face list is kept in a field shared by both fetch paths, and
 * face-data and stranger URLs come either from S3 paths or from the server, depending on
 * Api.remoteFileType.
 */
package com.evsalor.account;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.lannotix.smarthome.am.Api;
import com.lannotix.smarthome.am.FaceOperate;
import com.lannotix.smarthome.am.aws.AmazonAwsUtil;
import com.lannotix.smarthome.am.aws.AwsPathManeger;
import com.lannotix.smarthome.am.aws.S3FileInfo;
import com.lannotix.smarthome.am.aws.S3FileType;
import com.lannotix.smarthome.am.aws.S3UriUtil;
import com.lannotix.smarthome.am.aws.UserS3Info;
import com.lannotix.smarthome.am.entity.FaceBaseDataInfo;
import com.lannotix.smarthome.am.entity.FaceId;
import com.lannotix.smarthome.am.entity.FaceInfo;
import com.lannotix.smarthome.am.entity.StrangerInfo;
import com.evsalor.baseutil.ThreadPoolUtils;
import com.evsalor.baseutil.log.AppLog;
import com.evsalor.smarthome.engine.OnCallback;
import com.evsalor.smarthome.shdb.api.DateUtil;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.io.File;
import java.io.IOException;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import retrofit2.Response;

/**
 * Stateless apart from facesCache, so several calls can be in flight at once; a later fetch simply
 * overwrites the cache.
 */
public class ServerFacesOperator implements IFaceOperator{
    private final String TAG = "ServerFacesOperator";
    /**
     * Used only to resolve localized error strings through HttpErrorCode and UnifiedErrorUtil.
     */
    private Context context;
    private FaceOperate operate;
    /**
     * Stays null until getFaces returns or getFacesAsyn receives a successful response while a
     * callback is present; it holds the list exactly as received, not a copy.
     */
    private List<FaceInfo> facesCache;

    public ServerFacesOperator(Context context,FaceOperate operate){
        this.context = context;
        this.operate = operate;
    }

    @Override
    public List<FaceInfo> getFacesCache() {
        // Returns the cached reference as is, so callers get null before any fetch has filled it.
        return facesCache;
    }

    @Override
    public void getFaceIdAsyn(final OnCallback<String> onCallback) throws IOException {
        // The reply arrives later through the observer below; this method returns as soon as the
        // request is handed to FaceOperate.
        operate.getEffectiveFaceId(new Observer<Response<FaceId>>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(Response<FaceId> value) {
                // Only HTTP success status reaches onSuccess; the id in the body is delivered as
                // its String.valueOf text.
                if(value.isSuccessful()) {
                    if (onCallback != null)
                        onCallback.onSuccess(String.valueOf(value.body().getFaceid()));
                }else {
                    // If reading the error body throws, errorMsg stays empty and that empty text
                    // is what HttpErrorCode receives.
                    String errorMsg = "";
                    try {
                        errorMsg = value.errorBody().string();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    AppLog.e(TAG, "addCamera onNext errorMsg=" + errorMsg);
                    if(onCallback != null)
                        onCallback.onError(HttpErrorCode.getErrorMsg(context,errorMsg));
                }
            }

            @Override
            public void onError(Throwable e) {
                if (onCallback != null){
                    // The callback gets only the translated message text, never the original
                    // exception object.
                    Throwable throwable = UnifiedErrorUtil.unifiedError(context, e);
                    onCallback.onError(throwable.getMessage());
                }
            }

            @Override
            public void onComplete() {

            }
        });
    }

    @Override
    public String getFaceId() throws IOException {
        // String.valueOf turns whatever the blocking call returns into text, so a null result
        // would come back as the string "null".
        String faceId = String.valueOf(operate.getEffectiveFaceId());
        AppLog.d(TAG,"getFaceId:"+faceId);
        return faceId;
    }

    @Override
    public void setFaceAsyn(String faceId, String name, File file, final OnCallback<Void> onCallback) throws IOException {
        AppLog.d(TAG,"setFaceAsyn faceId:"+faceId+" name:"+name);
        // Uploads the image file under the given id and name; onSuccess receives the empty Void
        // body.
        operate.postFace(faceId, name, file, new Observer<Response<Void>>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(Response<Void> value) {
                if(value.isSuccessful()){
                    if (onCallback != null)
                        onCallback.onSuccess(value.body());
                }else {
                    String errorMsg = "";
                    try {
                        errorMsg = value.errorBody().string();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    AppLog.e(TAG, "addCamera onNext errorMsg=" + errorMsg);
                    if(onCallback != null)
                        onCallback.onError(HttpErrorCode.getErrorMsg(context,errorMsg));
                }
            }

            @Override
            public void onError(Throwable e) {
                if (onCallback != null){
                    Throwable throwable = UnifiedErrorUtil.unifiedError(context, e);
                    onCallback.onError(throwable.getMessage());
                }
            }

            @Override
            public void onComplete() {

            }
        });
    }

    @Override
    public void setFace(String faceId, String name, File file) throws IOException {
        AppLog.d(TAG,"setFace faceId:"+faceId+" name:"+name);
        // Blocking upload; failures surface as IOException to the caller, not through a callback.
        operate.postFace(faceId, name, file);
    }

    @Override
    public void getFacesAsyn(final OnCallback<List<FaceInfo>> onCallback) throws IOException {
        // Logged at error level although this is the normal entry path.
        AppLog.e(TAG,"getFacesAsyn");
        operate.getFaceUrls(new Observer<Response<List<FaceInfo>>>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(Response<List<FaceInfo>> value) {
                if (value.isSuccessful()){
                    // The cache is written only inside this check, so a call with a null callback
                    // fetches the list but leaves facesCache unchanged.
                    if (onCallback != null){
                        AppLog.d(TAG,"getFacesAsyn success");
                        // The same list instance is cached and passed to the callback, so changes
                        // made by the callback are visible through getFacesCache.
                        facesCache = value.body();
                        onCallback.onSuccess(value.body());
                    }
                }else {
                    String errorMsg = "";
                    try {
                        errorMsg = value.errorBody().string();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    AppLog.e(TAG, "addCamera onNext errorMsg=" + errorMsg);
                    if(onCallback != null)
                        onCallback.onError(HttpErrorCode.getErrorMsg(context,errorMsg));
                }
            }

            @Override
            public void onError(Throwable e) {
                if(onCallback != null){
                    Throwable throwable = UnifiedErrorUtil.unifiedError(context, e);
                    onCallback.onError(throwable.getMessage());
                }
            }

            @Override
            public void onComplete() {

            }
        });

    }

    @Override
    public List<FaceInfo> getFaces() throws IOException {
        // Unlike the async path, this always overwrites the cache with the returned value,
        // including null.
        List<FaceInfo> faceInfoList = operate.getFaceUrls();
        facesCache = faceInfoList;
        return faceInfoList;
    }

    @Override
    public void deleteFaceAsyn(String faceId, final OnCallback<Void> onCallback) throws IOException {
        // Same response handling as the other async methods; a successful delete reports onSuccess
        // with a null body.
        operate.deleteFace(faceId, new Observer<Response<Void>>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(Response<Void> value) {
                if (value.isSuccessful()){
                    if (onCallback != null){
                        onCallback.onSuccess(value.body());
                    }
                }else {
                    String errorMsg = "";
                    try {
                        errorMsg = value.errorBody().string();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    AppLog.e(TAG, "deleteFaceAsyn onNext errorMsg=" + errorMsg);
                    if (onCallback != null) {
                        onCallback.onError(HttpErrorCode.getErrorMsg(context, errorMsg));
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                if (onCallback != null){
                    Throwable throwable = UnifiedErrorUtil.unifiedError(context, e);
                    onCallback.onError(throwable.getMessage());
                }
            }

            @Override
            public void onComplete() {

            }
        });
    }

    @Override
    public void setFaceBaseDataAsyn(String faceId, File file, final OnCallback<Void> onCallback) throws IOException {
        // The async variant sends only the id and file, while the blocking overloads below also
        // pass a name.
        operate.postFaceBaseData(faceId, file, new Observer<Response<Void>>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(Response<Void> value) {
                if (value.isSuccessful()){
                    if (onCallback != null){
                        onCallback.onSuccess(value.body());
                    }
                }else {
                    String errorMsg = "";
                    try {
                        errorMsg = value.errorBody().string();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    AppLog.e(TAG, "deleteFaceAsyn onNext errorMsg=" + errorMsg);
                    if (onCallback != null) {
                        onCallback.onError(HttpErrorCode.getErrorMsg(context, errorMsg));
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                if (onCallback != null){
                    Throwable throwable = UnifiedErrorUtil.unifiedError(context, e);
                    onCallback.onError(throwable.getMessage());
                }
            }

            @Override
            public void onComplete() {

            }
        });
    }

    @Override
    public void setFaceBaseData(String faceId, String name, File file) throws IOException {
        // file must be non-null here, because getAbsolutePath is called for logging before the
        // upload.
        AppLog.d(TAG,"setFaceBaseData faceId:"+faceId+" file:"+file.getAbsolutePath());
        operate.postFaceBaseData(faceId,name,file);
    }

    @Override
    public void setFaceBaseData(String faceId, String name, HashMap<String,String> map) throws IOException {
        AppLog.d(TAG,"setFaceBaseData faceId:"+faceId);
        // fastjson turns the map into a JSON object, so a map with key k and value v becomes
        // {"k":"v"}; an empty map gives {}.
        String res = JSON.toJSONString(map);
        AppLog.d(TAG,"setFaceBaseData res:"+res);
        // getBytes without a charset encodes with the platform default; faceId is passed both as
        // the id and as the third argument.
        operate.postFaceBaseData(faceId,name,faceId,res.getBytes());
    }

    @Override
    public void getFaceBaseDataAsyn(String faceId, final OnCallback<String> onCallback) throws IOException {
        operate.getFaceBaseDataUrl(faceId, new Observer<Response<FaceBaseDataInfo>>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(Response<FaceBaseDataInfo> value) {
                if (value.isSuccessful()){
                    if (onCallback != null){
                        // Only the url field of the returned record is delivered, not the whole
                        // record.
                        onCallback.onSuccess(value.body().getUrl());
                    }
                }else {
                    String errorMsg = "";
                    try {
                        errorMsg = value.errorBody().string();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    AppLog.e(TAG, "deleteFaceAsyn onNext errorMsg=" + errorMsg);
                    if (onCallback != null) {
                        onCallback.onError(HttpErrorCode.getErrorMsg(context, errorMsg));
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                if (onCallback != null){
                    Throwable throwable = UnifiedErrorUtil.unifiedError(context, e);
                    onCallback.onError(throwable.getMessage());
                }
            }

            @Override
            public void onComplete() {

            }
        });
    }

    @Override
    public String getFaceBaseData(String faceId) throws IOException {
        // With S3 storage the URI is built locally with no network request; for example, if
        // getFaces() on the user info returns p and faceId is 7, the key is p/7.
        if (Api.remoteFileType == Api.RemoteFileType.AWS_S3) {
            String url = null;
            AwsPathManeger maneger = AmazonAwsUtil.getInstance().getAwsPathManeger();
            if (maneger != null) {
                UserS3Info userS3Info = maneger.getUserS3Info();
                if (userS3Info != null) {
                    String key = userS3Info.getFaces() + "/" + faceId;
                    url = S3UriUtil.getS3Uri(S3FileType.USER, key, null);
                }
            }
            // Null when either the path manager or its user S3 info is not yet available.
            return url;
        } else {
            // Otherwise the server is asked for the face-data URL with a blocking call.
            String url = operate.getFaceBaseDataUrl(faceId);
            AppLog.d(TAG, "getFaceBaseData url:" + url);
            return url;
        }
    }

    @Override
    public void getStrangerInfo(String cameraId, final OnCallback<StrangerInfo> onCallback) throws IOException {
        AppLog.e(TAG,"getStrangerInfo cameraId:"+cameraId);
        // Delivers the whole StrangerInfo record, time and URL included, rather than only the URL.
        operate.getStrangerInfo(cameraId, new Observer<Response<StrangerInfo>>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(Response<StrangerInfo> value) {
                if (value.isSuccessful()){
                    if (onCallback != null){
                        AppLog.d(TAG,"getStrangerInfo success");
                        onCallback.onSuccess(value.body());
                    }
                }else {
                    String errorMsg = "";
                    try {
                        errorMsg = value.errorBody().string();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    AppLog.e(TAG, "getStrangerInfo onNext errorMsg=" + errorMsg);
                    if (onCallback != null) {
                        onCallback.onError(HttpErrorCode.getErrorMsg(context, errorMsg));
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                if(onCallback != null){
                    Throwable throwable = UnifiedErrorUtil.unifiedError(context, e);
                    onCallback.onError(throwable.getMessage());
                }
            }

            @Override
            public void onComplete() {

            }
        });
    }

    @Override
    public StrangerInfo getStrangerInfo(String cameraId) throws IOException {
        StrangerInfo info = null;
        AppLog.e(TAG,"getStrangerInfo cameraId:"+cameraId);
        info = operate.getStrangerInfo(cameraId);
        // info is dereferenced for its time before being returned, so this line expects
        // FaceOperate to return a non-null record.
        AppLog.e(TAG,"getStrangerInfo strangerInfo getTime:"+info.getTime());
        return info;
    }

    @Override
    public void getStrangerUrl(final String cameraId, final long messageTime, final OnCallback<String> onCallback) {
        AppLog.d(TAG,"getStrangerInfo cameraId:"+cameraId+" messageTime:"+messageTime);
        final Runnable runnable = new Runnable() {
            @Override
            public void run() {
                // Both branches wait until the stranger image is at least as recent as
                // messageTime, then report its location.
                if (Api.remoteFileType == Api.RemoteFileType.AWS_S3) {
                    AwsPathManeger pathManeger = AmazonAwsUtil.getInstance().getAwsPathManeger();
                    String awsPath = null;
                    if (pathManeger != null) {
                        awsPath = pathManeger.getDeviceStrangerPath(cameraId);
                    }
                    AppLog.d(TAG,"getStrangerInfo path:"+awsPath);
                    if (awsPath != null) {
                        try {
                            // Reads the current file metadata once before polling, so an already
                            // fresh image skips the loop with no delay.
                            S3FileInfo strangerInfo = AmazonAwsUtil.getInstance().getDeviceS3FileInfo(awsPath, cameraId);
                            if (strangerInfo != null) {
                                AppLog.d(TAG, "strangerInfo time:" + strangerInfo.getModifiedTime());
                            }
                            // The limit check runs after each re-fetch and before num is
                            // incremented, so the loop breaks on its twelfth pass (num 11 > 10),
                            // giving at most 12 re-fetches of 500 ms each, about 6 seconds.
                            int num = 0;
                            // Poll until the stranger image is at least as new as the message, with a bounded retry count
                            while (strangerInfo == null || strangerInfo.getModifiedTime() < messageTime) {
                                try {
                                    Thread.sleep(500);
                                } catch (InterruptedException e) {
                                    // An interrupt only skips the rest of that pause; the loop
                                    // continues, and the thread's interrupt flag stays cleared.
                                    e.printStackTrace();
                                }
                                strangerInfo = AmazonAwsUtil.getInstance().getDeviceS3FileInfo(awsPath, cameraId);
                                AppLog.d(TAG, "strangerInfo:" + strangerInfo);
                                if (strangerInfo != null) {
                                    AppLog.d(TAG, "strangerInfo time:" + strangerInfo.getModifiedTime());
                                }
                                if (num > 10) {
                                    break;
                                }
                                num++;
                            }
                            // Success is reported even when the loop stopped at the retry limit,
                            // so the URI can refer to an image older than messageTime.
                            if (onCallback != null) {
                                // The URI is built from the stranger path and camera id, not from
                                // the fetched file info.
                                String s3Uri = S3UriUtil.getS3Uri(S3FileType.DEVICE, awsPath, cameraId);
                                onCallback.onSuccess(s3Uri);
                            }
                        } catch (IOException e) {
                            AppLog.d(TAG, "strangerInfo IOException e:" + e.getMessage());
                            e.printStackTrace();
                            if (onCallback != null) {
                                // Both S3 failures, an IOException and an unavailable stranger
                                // path, report an empty message.
                                onCallback.onError("");
                            }
                        }
                    } else {
                        if (onCallback != null) {
                            onCallback.onError("");
                        }
                    }
                } else {
                    try {
                        StrangerInfo strangerInfo = operate.getStrangerInfo(cameraId);
                        AppLog.d(TAG, "strangerInfo time:" + strangerInfo.getTime());
                        AppLog.d(TAG, "strangerInfo url:" + strangerInfo.getUrl());
                        // The server time text is parsed into a Date and compared in epoch
                        // milliseconds with messageTime.
                        Date urlDate = DateUtil.normalTime2Date(strangerInfo.getTime());
                        AppLog.d(TAG, "strangerInfo urlDate:" + urlDate.getTime());
                        // This branch has no retry counter, so it polls every 500 ms until the
                        // server time reaches messageTime or a call throws.
                        while (urlDate.getTime() < messageTime) {
                            try {
                                Thread.sleep(500);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            strangerInfo = operate.getStrangerInfo(cameraId);
                            AppLog.d(TAG, "strangerInfo time:" + strangerInfo.getTime());
                            AppLog.d(TAG, "strangerInfo url:" + strangerInfo.getUrl());
                            AppLog.d(TAG, "strangerInfo urlDate:" + urlDate.getTime());
                            urlDate = DateUtil.normalTime2Date(strangerInfo.getTime());
                        }
                        if (onCallback != null) {
                            // The URL comes from the last record fetched, which is the one whose
                            // time passed the check.
                            onCallback.onSuccess(strangerInfo.getUrl());
                        }
                    } catch (IOException e) {
                        AppLog.d(TAG, "strangerInfo IOException:" + e.getMessage());
                        e.printStackTrace();
                        if (onCallback != null) {
                            // Server-branch failures report this fixed text instead of the empty
                            // message used by the S3 branch.
                            onCallback.onError("getStrangerUrl Exception");
                        }
                    }
                }
            }
        };
        // Hands the runnable to the shared pool.
        ThreadPoolUtils.getInstance().executorOtherThread(runnable,1);
    }
}
