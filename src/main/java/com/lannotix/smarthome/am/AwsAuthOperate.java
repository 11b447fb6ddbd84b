/*
 * Fetches AWS credentials, storage paths, certificates and service settings for the signed-in user
 * or a given device from the backend's v1 endpoints. Each public method takes a bearer header from
 * the shared TokenHelper, which may refresh the token first. It then runs the matching
 * AwsAuthService call synchronously with execute() and returns the deserialized body. An
 * unsuccessful response that carries an error body becomes an IOException whose message is that
 * body's text. The two storage-info methods also unwrap ServiceInfo into StorageServiceInfo and
 * return null when the body is missing or unwrapping throws. Because execute() blocks on network
 * I/O, callers run these methods off the Android main thread.
 */
package com.lannotix.smarthome.am;

import android.util.Log;

import com.lannotix.smarthome.am.aws.DeviceS3Info;
import com.lannotix.smarthome.am.aws.StorageServiceInfo;
import com.lannotix.smarthome.am.aws.UserS3Info;
import com.lannotix.smarthome.am.entity.AwsToken;
import com.lannotix.smarthome.am.entity.DeviceIotServiceInfo;
import com.lannotix.smarthome.am.entity.ServiceCertificates;
import com.lannotix.smarthome.am.entity.ServiceInfo;

import io.reactivex.annotations.NonNull;

import java.io.IOException;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.Query;

public class AwsAuthOperate {
    private static String TAG = "AwsAuthOperate";
    private TokenHelper tokenHelper;
    private AwsAuthService service;

    /**
     * The Retrofit proxy is built once here from the shared Api instance, so base URL, converters
     * and client come from there. tokenHelper is kept by reference, so every call sees its
     * current, possibly refreshed, token.
     */
    public AwsAuthOperate(TokenHelper tokenHelper) {
        this.tokenHelper = tokenHelper;
        Retrofit retrofit = Api.getInstance().getRetrofit();
        service = retrofit.create(AwsAuthService.class);
    }

    public AwsToken getAwsUserAuth() throws IOException {
        String authHeader = tokenHelper.getBearerToken();
        Response<AwsToken> response = service.getUserAuth(authHeader).execute();
        // Only a failed response that has an error body throws. A failed response without one
        // falls through and returns response.body(), which Retrofit leaves null for non-2xx
        // responses, so callers also handle null.
        if (!response.isSuccessful() && response.errorBody() != null) {
            throw new IOException(response.errorBody().string());
        }
        return response.body();
    }

    /**
     * deviceId travels as the id query parameter; for example, getAwsDeviceAuth("cam1") requests
     * v1/devices/awsauth?id=cam1.
     */
    public AwsToken getAwsDeviceAuth(String deviceId) throws IOException {
        String authHeader = tokenHelper.getBearerToken();
        Response<AwsToken> response = service.getDeviceAuth(authHeader, deviceId).execute();
        if (!response.isSuccessful() && response.errorBody() != null) {
            throw new IOException(response.errorBody().string());
        }
        return response.body();
    }

    public UserS3Info getAwsUserS3FilePath() throws IOException {
        String authHeader = tokenHelper.getBearerToken();
        Response<UserS3Info> response = service.getUserS3FilePath(authHeader).execute();
        if (!response.isSuccessful() && response.errorBody() != null) {
            throw new IOException(response.errorBody().string());
        }
        return response.body();
    }

    public DeviceS3Info getAwsDeviceS3FilePath(String deviceId) throws IOException {
        String authHeader = tokenHelper.getBearerToken();
        Response<DeviceS3Info> response = service.getDeviceS3FilePath(authHeader, deviceId).execute();
        if (!response.isSuccessful() && response.errorBody() != null) {
            throw new IOException(response.errorBody().string());
        }
        return response.body();

    }

    /**
     * The identity pool id comes back in the same AwsToken shape the auth calls use, and no device
     * id is sent.
     */
    public AwsToken getAwsDeviceIdentityPoolId() throws IOException {
        String authHeader = tokenHelper.getBearerToken();
        Response<AwsToken> response = service.getDeviceIdentityPoolId(authHeader).execute();
        if (!response.isSuccessful() && response.errorBody() != null) {
            throw new IOException(response.errorBody().string());
        }
        return response.body();
    }

    /**
     * Reads from v1/users/cloud/sts; unlike most calls here, this request declares no Content-Type
     * header.
     */
    public ServiceCertificates getUserAwsS3Cert()throws IOException {
        String authHeader = tokenHelper.getBearerToken();
        Response<ServiceCertificates> response = service.getUserCloudServiceCertificates(authHeader).execute();
        if (!response.isSuccessful() && response.errorBody() != null) {
            throw new IOException(response.errorBody().string());
        }
        return response.body();
    }

    /**
     * serviceName is passed unchanged as the service query parameter next to id, so the caller
     * picks which certificate set is requested.
     */
    public ServiceCertificates getDeviceAwsServiceCert(String deviceId, String serviceName)throws IOException {
        String authHeader = tokenHelper.getBearerToken();
        Response<ServiceCertificates> response = service.getDeviceServiceCertificates(authHeader, deviceId, serviceName).execute();
        if (!response.isSuccessful() && response.errorBody() != null) {
            throw new IOException(response.errorBody().string());
        }
        return response.body();
    }

    /**
     * Asks for the fixed service name AWS_S3. A null result means either an empty body or an
     * exception inside getInfo, and that exception is only printed.
     */
    public StorageServiceInfo getUserStorageServiceInfo() throws IOException{
        String authHeader = tokenHelper.getBearerToken();
        Response<ServiceInfo> response = service.getUserCloudServiceInfo(authHeader, "AWS_S3").execute();
        if (!response.isSuccessful() && response.errorBody() != null) {
            throw new IOException(response.errorBody().string());
        }
        StorageServiceInfo bucketInfo = null;
        ServiceInfo serviceInfo = response.body();
        if(serviceInfo != null){
            try {
                bucketInfo = serviceInfo.getInfo();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }else{
            Log.e(TAG, "getUserStorageServiceInfo: serviceInfo = null");
        }
        return bucketInfo;
    }

    /**
     * Same flow as the user variant, but against v1/devices/services/information with cameraId as
     * the id parameter.
     */
    public StorageServiceInfo getDeviceStorageServiceInfo(String cameraId) throws IOException{
        String authHeader = tokenHelper.getBearerToken();
        Response<ServiceInfo> response = service.getDeviceServiceInfo(authHeader, cameraId, "AWS_S3").execute();
        if (!response.isSuccessful() && response.errorBody() != null) {
            throw new IOException(response.errorBody().string());
        }
        StorageServiceInfo bucketInfo = null;
        ServiceInfo serviceInfo = response.body();
        if(serviceInfo != null){
            try {
                bucketInfo = serviceInfo.getInfo();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }else{
            Log.e(TAG, "getDeviceStorageServiceInfo: serviceInfo = null");
        }
        return bucketInfo;
    }

    public DeviceIotServiceInfo getDeviceIotServiceInfo(@NonNull String deviceId) throws IOException {
        // Empty ids are rejected before the token is read, so no refresh or network request
        // happens for them.
        if(deviceId.isEmpty()){
            throw new IOException("Camera id is invalid.");
        }
        String authHeader = tokenHelper.getBearerToken();
        // Same endpoint as getDeviceStorageServiceInfo, but with AWS_IOT_CORE, and the body maps
        // straight to DeviceIotServiceInfo without unwrapping.
        Response<DeviceIotServiceInfo> response = service.getServiceInfo(authHeader, deviceId, "AWS_IOT_CORE").execute();
        if (!response.isSuccessful() && response.errorBody() != null) {
            throw new IOException(response.errorBody().string());
        }
        return response.body();
    }

    /**
     * Each method is a GET that takes the Authorization value as an argument, which the methods
     * above fill from TokenHelper.
     */
    public interface AwsAuthService {
        @GET("v1/devices/awsauth")
        @Headers("Content-Type: application/json")
        Call<AwsToken> getDeviceAuth(@Header("Authorization") String header, @Query("id") String deviceId);
        @GET("v1/devices/identitypoolid")
        @Headers("Content-Type: application/json")
        Call<AwsToken> getDeviceIdentityPoolId(@Header("Authorization") String header);

        @GET("v1/devices/s3path")
        @Headers("Content-Type: application/json")
        Call<DeviceS3Info> getDeviceS3FilePath(@Header("Authorization") String header, @Query("id") String deviceId);

        @GET("v1/devices/services/cert")
        Call<ServiceCertificates> getDeviceServiceCertificates(@Header("Authorization") String header, @Query("id") String deviceId, @Query("service") String serviceName);
        /**
         * These two methods share path and query shape and differ only in declared return type, so
         * Retrofit decodes the body into whichever type the caller chose.
         */
        @GET("v1/devices/services/information")
        Call<DeviceIotServiceInfo> getServiceInfo(@Header("Authorization") String header, @Query("id") String deviceId, @Query("service") String serviceName);
        @GET("v1/devices/services/information")
        Call<ServiceInfo> getDeviceServiceInfo(@Header("Authorization") String header, @Query("id") String deviceId, @Query("service") String serviceName);

        @GET("v1/users/awsauth")
        @Headers("Content-Type: application/json")
        Call<AwsToken> getUserAuth(@Header("Authorization") String header);

        @GET("v1/users/s3path")
        @Headers("Content-Type: application/json")
        Call<UserS3Info> getUserS3FilePath(@Header("Authorization") String header);
        @GET("v1/users/cloud/sts")
        Call<ServiceCertificates> getUserCloudServiceCertificates(@Header("Authorization") String header);

        @GET("v1/users/cloud/services")
        Call<ServiceInfo> getUserCloudServiceInfo(@Header("Authorization") String header, @Query("service") String serviceName);

    }
}
