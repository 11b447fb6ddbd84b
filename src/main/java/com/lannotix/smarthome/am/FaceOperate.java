/*
 * Manages face records on the backend for the signed-in account: allocating a face id, uploading,
 * updating, listing and deleting face images, uploading or fetching face metadata, and reading
 * stranger images for a camera. Most operations come in two forms. The blocking form executes a
 * Retrofit Call and turns an unsuccessful response carrying an error body into an IOException. The
 * observer form subscribes an RxJava Observable on the io scheduler and delivers the raw Response
 * on the Android main thread, so checking the status is left to the observer. Each request takes
 * its Authorization value from TokenHelper at call time, even in the observer form.
 */
package com.lannotix.smarthome.am;

import com.lannotix.smarthome.am.entity.FaceBaseDataInfo;
import com.lannotix.smarthome.am.entity.FaceId;
import com.lannotix.smarthome.am.entity.FaceInfo;
import com.lannotix.smarthome.am.entity.StrangerInfo;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.IOException;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Part;
import retrofit2.http.Query;

public class FaceOperate {
    private TokenHelper tokenHelper;
    private FaceService service;
    /**
     * Set only by the two-argument constructor; it stays null when the one-argument constructor is
     * used.
     */
    private String customerid;

    public FaceOperate(TokenHelper tokenHelper) {
        this.tokenHelper = tokenHelper;
        service = Api.getInstance().getRetrofit().create(FaceService.class);
    }

    public FaceOperate(@NonNull TokenHelper tokenHelper, @NonNull String customerid) {
        this.tokenHelper = tokenHelper;
        this.customerid = customerid;
        service = Api.getInstance().getRetrofit().create(FaceService.class);
    }

    /**
     * Reads the faceid field from the body of GET v1/users/faces/faceid and returns it as an int.
     */
    public int getEffectiveFaceId() throws IOException {
        String authHeader = tokenHelper.getBearerToken();
        Response<FaceId> response = service.getEffectiveFaceId(authHeader).execute();

        if (!response.isSuccessful() && response.errorBody() != null) {
            throw new IOException(response.errorBody().string());
        }

        return response.body().getFaceid();
    }

    /**
     * Sends a multipart POST with three parts, faceid, name and image, all typed
     * multipart/form-data.
     */
    public void postFace(@NonNull String faceId, @NonNull String name, @NonNull File image)throws IOException{
        RequestBody requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), image);
        // The image part's filename is the file's own name; for example, a file /sdcard/a.jpg is
        // uploaded as "a.jpg" under the form field "image".
        MultipartBody.Part body = MultipartBody.Part.createFormData("image", image.getName(), requestFile);
        RequestBody idBody = RequestBody.create(MediaType.parse("multipart/form-data"), faceId);
        RequestBody nameBody = RequestBody.create(MediaType.parse("multipart/form-data"), name);

        String authHeader = tokenHelper.getBearerToken();
        Response<Void> responseBody = service.postFace(authHeader, idBody, nameBody, body).execute();

        if (!responseBody.isSuccessful() && responseBody.errorBody() != null) {
            throw new IOException(responseBody.errorBody().string());
        }
    }

    /**
     * Unlike postFace, this sends a PUT with a JSON body. The image rides inside FaceParameter
     * rather than as a file part, so how the File field is encoded depends on the converter Api
     * configures.
     */
    public void updateFace(@NonNull String faceId, @NonNull String name, @NonNull File image) throws IOException{
        FaceParameter parameter = new FaceParameter(faceId, name, image);

        String authHeader = tokenHelper.getBearerToken();
        Response<Void> responseBody = service.putFace(authHeader, parameter).execute();

        if (!responseBody.isSuccessful() && responseBody.errorBody() != null) {
            throw new IOException(responseBody.errorBody().string());
        }
    }

    /**
     * Returns the whole FaceInfo list from GET v1/users/faces/info as deserialized.
     */
    public List<FaceInfo> getFaceUrls() throws IOException {
        String authHeader = tokenHelper.getBearerToken();
        Response<List<FaceInfo>> response = service.getFaces(authHeader).execute();
        if (!response.isSuccessful() && response.errorBody() != null) {
            throw new IOException(response.errorBody().string());
        }
        return response.body();
    }

    /**
     * The id goes as the faceid query parameter of a DELETE on the same info path that the upload
     * and list calls use.
     */
    public void deleteFace(@NonNull String faceId) throws IOException {
        String authHeader = tokenHelper.getBearerToken();
        Response<Void> response = service.deleteFace(authHeader, faceId).execute();
        if (!response.isSuccessful() && response.errorBody() != null) {
            throw new IOException(response.errorBody().string());
        }
    }

    /**
     * Multipart POST to v1/users/faces/metadata with parts faceid, facesnum and a file part named
     * "metadata" that carries the file's own name.
     */
    public void postFaceBaseData(@NonNull String faceId, @NonNull String facenum, @NonNull File data)throws IOException{
        RequestBody requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), data);
        MultipartBody.Part body = MultipartBody.Part.createFormData("metadata", data.getName(), requestFile);
        RequestBody idBody = RequestBody.create(MediaType.parse("multipart/form-data"), faceId);
        RequestBody facenumBody = RequestBody.create(MediaType.parse("multipart/form-data"), facenum);

        String authHeader = tokenHelper.getBearerToken();
        Response<Void> responseBody = service.postFaceBaseData(authHeader, idBody, facenumBody, body).execute();

        if (!responseBody.isSuccessful() && responseBody.errorBody() != null) {
            throw new IOException(responseBody.errorBody().string());
        }
    }

    /**
     * Builds the same request as the File overload, but from bytes already in memory, with the
     * caller supplying the part's filename.
     */
    public void postFaceBaseData(@NonNull String faceId, @NonNull String facesNum, @NonNull String fileName, @NonNull byte[] data)throws IOException{
        MultipartBody.Part body = MultipartBody.Part.createFormData("metadata", fileName, RequestBody.create(MediaType.parse("multipart/form-data"), data));
        RequestBody idBody = RequestBody.create(MediaType.parse("multipart/form-data"), faceId);
        RequestBody facenumBody = RequestBody.create(MediaType.parse("multipart/form-data"), facesNum);

        String authHeader = tokenHelper.getBearerToken();
        Response<Void> responseBody = service.postFaceBaseData(authHeader, idBody, facenumBody, body).execute();

        if (!responseBody.isSuccessful() && responseBody.errorBody() != null) {
            throw new IOException(responseBody.errorBody().string());
        }
    }

    /**
     * The deviceid argument is sent as the faceid query parameter, and only the url field of the
     * returned FaceBaseDataInfo is passed back.
     */
    public String getFaceBaseDataUrl(@NonNull String deviceid) throws IOException {
        String authHeader = tokenHelper.getBearerToken();
        Response<FaceBaseDataInfo> response = service.getFaceBaseData(authHeader, deviceid).execute();
        if (!response.isSuccessful() && response.errorBody() != null) {
            throw new IOException(response.errorBody().string());
        }
        return response.body().getUrl();
    }

    /**
     * cameraId is sent as the id query parameter of GET v1/devices/faceimage, and the StrangerInfo
     * body is returned as is.
     */
    public StrangerInfo getStrangerInfo(@NonNull String cameraId) throws IOException {
        String authHeader = tokenHelper.getBearerToken();
        Response<StrangerInfo> response = service.getStrangerInfo(authHeader, cameraId).execute();
        if (!response.isSuccessful() && response.errorBody() != null) {
            throw new IOException(response.errorBody().string());
        }
        return response.body();
    }

    /**
     * getBearerToken runs on the calling thread before subscribing, so a token refresh, if needed,
     * blocks here; only the face request itself moves to the io scheduler.
     */
    public void getEffectiveFaceId(@NonNull Observer<Response<FaceId>> observer) throws IOException {
        String authHeader = tokenHelper.getBearerToken();

        // The request is made on an io thread, and onNext, onError and onComplete reach the
        // observer on the Android main thread.
        service.getEffectiveFaceIdAsync(authHeader)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * Posts the same multipart request as the blocking postFace.
     */
    public void postFace(@NonNull String faceId, @NonNull String facename, @NonNull File image, @NonNull Observer<Response<Void>> observer)throws IOException{
        RequestBody requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), image);
        MultipartBody.Part body = MultipartBody.Part.createFormData("image", image.getName(), requestFile);
        RequestBody idBody = RequestBody.create(MediaType.parse("multipart/form-data"), faceId);
        RequestBody nameBody = RequestBody.create(MediaType.parse("multipart/form-data"), facename);
        String authHeader = tokenHelper.getBearerToken();

        // The observer receives the Response for any HTTP status. A non-2xx reply arrives through
        // onNext, not as an error, so the observer checks isSuccessful itself.
        service.postFaceMultipartAsync(authHeader, idBody, nameBody, body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * Observer form of updateFace: it sends the same JSON PUT with FaceParameter as body.
     */
    public void updateFace(@NonNull String faceId, @NonNull String name, @NonNull File image, @NonNull Observer<Response<Void>> observer) throws IOException{

        FaceParameter parameter = new FaceParameter(faceId, name, image);

        String authHeader = tokenHelper.getBearerToken();
        service.putFaceAsync(authHeader, parameter)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    public void getFaceUrls(@NonNull Observer<Response<List<FaceInfo>>> observer) throws IOException {
        String authHeader = tokenHelper.getBearerToken();
        service.getFacesAsync(authHeader)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    public void deleteFace(@NonNull String faceid, @NonNull Observer<Response<Void>> observer) throws IOException {
        String authHeader = tokenHelper.getBearerToken();
        service.deleteFaceAsync(authHeader, faceid)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * This observer form differs from the blocking uploads. It posts a JSON FaceBaseDataParameter
     * instead of multipart parts, sends faceId both in the body and as a faceid header, and sends
     * no facesnum.
     */
    public void postFaceBaseData(@NonNull String faceId, @NonNull File data, @NonNull Observer<Response<Void>> observer)throws IOException{
        FaceBaseDataParameter parameter = new FaceBaseDataParameter(faceId, data);

        String authHeader = tokenHelper.getBearerToken();
        service.postFaceBaseDataAsync(authHeader, faceId, parameter)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * As in the blocking form, deviceid is sent as the faceid query parameter, but the observer
     * gets the whole FaceBaseDataInfo response.
     */
    public void getFaceBaseDataUrl(@NonNull String deviceid, @NonNull Observer<Response<FaceBaseDataInfo>> observer) throws IOException {
        String authHeader = tokenHelper.getBearerToken();
        service.getFaceBaseDataAsync(authHeader, deviceid)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * Observer form of getStrangerInfo: cameraId again goes as the id query parameter.
     */
    public void getStrangerInfo(@NonNull String cameraId, @NonNull Observer<Response<StrangerInfo>> observer) throws IOException {
        String authHeader = tokenHelper.getBearerToken();
        service.getStrangerInfoAsync(authHeader, cameraId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * Each endpoint is declared twice, once returning Call for execute() and once returning
     * Observable<Response<T>>. Returning Observable relies on an RxJava call adapter on the
     * Retrofit instance from Api. Wrapping the result in Response makes every HTTP status arrive
     * as a value.
     */
    private interface FaceService {
        @GET("v1/users/faces/faceid")
        @Headers("Content-Type: application/json")
        Call<FaceId> getEffectiveFaceId(@Header("Authorization") String header);

        @GET("v1/users/faces/faceid")
        @Headers("Content-Type: application/json")
        Observable<Response<FaceId>> getEffectiveFaceIdAsync(@Header("Authorization") String header);

        @Multipart
        @POST("v1/users/faces/info")
        Call<Void> postFace(@Header("Authorization") String header, @Part("faceid") RequestBody id, @Part("name") RequestBody name, @Part MultipartBody.Part image);

        @Headers("Content-Type: application/json")
        @POST("v1/users/faces/info")
        Observable<Response<Void>> postFaceAsync(@Header("Authorization") String header, @Body FaceParameter parameter);

        @Headers("Content-Type: application/json")
        @PUT("v1/users/faces/info")
        Call<Void> putFace(@Header("Authorization") String header, @Body FaceParameter infoBody);

        @Headers("Content-Type: application/json")
        @PUT("v1/users/faces/info")
        Observable<Response<Void>> putFaceAsync(@Header("Authorization") String header, @Body FaceParameter parameter);

        /**
         * Same path and parts as postFace; only the return type differs, which lets the multipart
         * upload be observed.
         */
        @Multipart
        @POST("v1/users/faces/info")
        Observable<Response<Void>> postFaceMultipartAsync(@Header("Authorization") String header, @Part("faceid") RequestBody id, @Part("name") RequestBody name, @Part MultipartBody.Part image);

        @GET("v1/users/faces/info")
        Call<List<FaceInfo>> getFaces(@Header("Authorization") String header);

        @GET("v1/users/faces/info")
        Observable<Response<List<FaceInfo>>> getFacesAsync(@Header("Authorization") String header);

        @DELETE("v1/users/faces/info")
        Call<Void> deleteFace(@Header("Authorization") String header, @Query("faceid") String faceid);

        @DELETE("v1/users/faces/info")
        Observable<Response<Void>> deleteFaceAsync(@Header("Authorization") String header, @Query("faceid") String faceid);

        @Multipart
        @POST("v1/users/faces/metadata")
        Call<Void> postFaceBaseData(@Header("Authorization") String header, @Part("faceid") RequestBody id, @Part("facesnum") RequestBody facenum, @Part MultipartBody.Part data);

        @Headers("Content-Type: application/json")
        @POST("v1/users/faces/metadata")
        Observable<Response<Void>> postFaceBaseDataAsync(@Header("Authorization") String header, @Header("faceid") String faceId, @Body FaceBaseDataParameter parameter);

        @GET("v1/users/faces/metadata")
        @Headers("Content-Type: application/json")
        Call<FaceBaseDataInfo> getFaceBaseData(@Header("Authorization") String header, @Query("faceid") String deviceid);

        @GET("v1/users/faces/metadata")
        @Headers("Content-Type: application/json")
        Observable<Response<FaceBaseDataInfo>> getFaceBaseDataAsync(@Header("Authorization") String header, @Query("faceid") String deviceid);

        @GET("v1/devices/faceimage")
        Call<StrangerInfo> getStrangerInfo(@Header("Authorization") String header, @Query("id") String cameraId);

        @GET("v1/devices/faceimage")
        Observable<Response<StrangerInfo>> getStrangerInfoAsync(@Header("Authorization") String header, @Query("id") String cameraId);
    }

    /**
     * Request body for the JSON PUT of face info. faceid and name are fixed at construction, while
     * image can be given in the constructor or replaced through setImage.
     */
    public class FaceParameter{
        private final String faceid;
        private final String name;
        private File image;

        /**
         * Leaves image null until setImage is called; updateFace never uses this constructor.
         */
        public FaceParameter(String faceid, String facename){
            this.name = facename;
            this.faceid = faceid;
        }
        public FaceParameter(String faceid, String facename, File face){
            this.name = facename;
            this.image = face;
            this.faceid = faceid;
        }

        public void setImage(File image){
            this.image = image;
        }
    }

    /**
     * JSON body for the observer metadata upload. faceid is fixed, and data can be replaced
     * through setData before the request is made.
     */
    public class FaceBaseDataParameter {
        private final String faceid;
        private File data;

        public FaceBaseDataParameter(String faceid, File data ){
            this.data = data;
            this.faceid = faceid;
        }

        public void setData(File data){
            this.data = data;
        }
    }
}
