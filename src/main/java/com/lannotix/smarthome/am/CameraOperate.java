/*
 * Wraps a cloud REST API for cameras and other devices in blocking Java methods covering binding,
 * lookup and listing, renaming, sharing and subscriptions, visitors and permissions, messages,
 * stored files, covers, service and product information, IoT thing records, settings and upgrade
 * status. A public method usually first rejects empty string arguments with an IOException, then
 * asks the TokenHelper for a bearer token, builds a Retrofit call through the private
 * CameraService interface and runs it synchronously on the calling thread. It then either throws
 * an IOException carrying the server's error text or returns the parsed body. A few methods take a
 * caller-supplied AuthToken value instead and never consult the TokenHelper. The service proxy and
 * the TokenHelper are set once in the constructor and shared by every request, so the object must
 * be constructed before any call is made.
 */
package com.lannotix.smarthome.am;

import com.alibaba.fastjson.JSON;
import com.lannotix.smarthome.am.entity.Camera;
import com.lannotix.smarthome.am.entity.CameraCover;
import com.lannotix.smarthome.am.entity.CameraEntityForBinding;
import com.lannotix.smarthome.am.entity.CameraEntityForModifing;
import com.lannotix.smarthome.am.entity.CameraEntityForSharing;
import com.lannotix.smarthome.am.entity.CameraEntityForSubscribing;
import com.lannotix.smarthome.am.entity.DeviceFileInfo;
import com.lannotix.smarthome.am.entity.DeviceFileListQueryResult;
import com.lannotix.smarthome.am.entity.DeviceIotServiceInfo;
import com.lannotix.smarthome.am.entity.DeviceIotThingsInfo;
import com.lannotix.smarthome.am.entity.DeviceMessageFileInfo;
import com.lannotix.smarthome.am.entity.DeviceMessageQueryResult;
import com.lannotix.smarthome.am.entity.DeviceProperties;
import com.lannotix.smarthome.am.entity.DeviceServicesConfigInfo;
import com.lannotix.smarthome.am.entity.DeviceSettingInfo;
import com.lannotix.smarthome.am.entity.DeviceSettingInfoRequestBody;
import com.lannotix.smarthome.am.entity.DeviceSignalServiceInfo;
import com.lannotix.smarthome.am.entity.DeviceTUTKServiceInfo;
import com.lannotix.smarthome.am.entity.DeviceUUID;
import com.lannotix.smarthome.am.entity.DeviceUpgradesStatusRequestBody;
import com.lannotix.smarthome.am.entity.IotThingsRequestBody;
import com.lannotix.smarthome.am.entity.PermissionEntity;
import com.lannotix.smarthome.am.entity.ProductConfigInfo;
import com.lannotix.smarthome.am.entity.ProductInfo;
import com.lannotix.smarthome.am.entity.ServiceCertificates;
import com.lannotix.smarthome.am.entity.Subscriber;
import com.lannotix.smarthome.am.entity.Version;
import com.lannotix.smarthome.am.entity.Visitor;
import com.lannotix.smarthome.am.utils.RandomString;
import com.lannotix.smarthome.am.utils.UTCTimestamp;

import io.reactivex.annotations.NonNull;
import io.reactivex.annotations.Nullable;

import java.io.IOException;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Query;

/**
 * Every request method ends with the same check: it throws only when the response is unsuccessful
 * and an error body is present, using that body's text as the message. If a failing response has
 * no error body, nothing is thrown, and the method returns response.body(), which Retrofit leaves
 * null for unsuccessful responses. Callers therefore have to handle a null result as well as an
 * IOException. Because all calls use execute(), each public method blocks until the HTTP exchange
 * finishes.
 */
public class CameraOperate {
    /**
     * Retrofit proxy for the endpoints declared in CameraService; created once in the constructor
     * and used by every request method.
     */
    private CameraService service;
    /**
     * Source of the Authorization header value; it is asked again on each request rather than the
     * token being cached in this object.
     */
    private TokenHelper tokenHelper;

    /**
     * Stores the token source and asks the Api singleton for its Retrofit instance to build the
     * CameraService proxy. No request is sent here, and the base URL and converters come from that
     * shared instance.
     */
    public CameraOperate(@NonNull TokenHelper tokenHelper) throws IOException {
        this.tokenHelper = tokenHelper;
        Retrofit retrofit = Api.getInstance().getRetrofit();
        this.service = retrofit.create(CameraService.class);
    }

    /**
     * Binds a device known only by uuid and name. Both must be non-empty, otherwise an IOException
     * is thrown before any token is fetched or request sent. The binding entity is built from just
     * these two values, unlike the other overloads.
     */
    public Camera bind(@NonNull String uuid, @NonNull String name) throws IOException {
        if (uuid.isEmpty()) {
            throw new IOException("UUID is invalid.");
        }
        if (name.isEmpty()) {
            throw new IOException("Name is invalid.");
        }
        CameraEntityForBinding camera = new CameraEntityForBinding(uuid, name);
        return this.bind(camera);
    }

    /**
     * Same as the two-argument bind, but a non-empty password is also required. hwversionid and
     * versionid are not checked, so null or empty values reach the binding entity unchanged.
     */
    public Camera bind(@NonNull String uuid, @NonNull String name, @NonNull String password, String hwversionid, String versionid) throws IOException {
        if (uuid.isEmpty()) {
            throw new IOException("UUID is invalid.");
        }
        if (name.isEmpty()) {
            throw new IOException("Name is invalid.");
        }
        if (password.isEmpty()) {
            throw new IOException("Password is invalid.");
        }
        CameraEntityForBinding camera = new CameraEntityForBinding(uuid, name, password, hwversionid, versionid);
        return this.bind(camera);
    }

    /**
     * Variant that also carries a devicetoken. The devicetoken itself is not checked for
     * emptiness; only uuid, name and password are, in that order, so the first empty one decides
     * which message the IOException carries.
     */
    public Camera bind(@NonNull String devicetoken, @NonNull String uuid, @NonNull String name, @NonNull String password, String hwversionid, String versionid) throws IOException {
        if (uuid.isEmpty()) {
            throw new IOException("UUID is invalid.");
        }
        if (name.isEmpty()) {
            throw new IOException("Name is invalid.");
        }
        if (password.isEmpty()) {
            throw new IOException("Password is invalid.");
        }
        CameraEntityForBinding camera = new CameraEntityForBinding(devicetoken, uuid, name, password, hwversionid, versionid);
        return this.bind(camera);
    }

    /**
     * Binds by device token rather than uuid. devicetoken, name, hwversionid and versionid must
     * all be non-empty, while ssid, signal and apmode are forwarded without checks. For example,
     * an empty versionid with everything else set fails with "versionId is invalid." and never
     * contacts the server.
     */
    public Camera bind(@NonNull String devicetoken, @NonNull String name, @NonNull String hwversionid, @NonNull String versionid, boolean signal, String ssid, int apmode)
            throws IOException {
        if (devicetoken.isEmpty()) {
            throw new IOException("deviceToken is invalid.");
        }
        if (name.isEmpty()) {
            throw new IOException("Name is invalid.");
        }
        if (hwversionid.isEmpty()) {
            throw new IOException("HWVersionId is invalid.");
        }
        if (versionid.isEmpty()) {
            throw new IOException("versionId is invalid.");
        }
        CameraEntityForBinding camera = new CameraEntityForBinding(devicetoken, name, hwversionid, versionid, signal, ssid, apmode);
        return this.bind(camera);
    }

    /**
     * Shared tail of all four bind overloads. It POSTs the entity as JSON with a fresh bearer
     * token and returns the Camera record parsed from the server's reply.
     */
    private Camera bind(@NonNull CameraEntityForBinding camera) throws IOException {
        String authorizationValue = tokenHelper.getBearerToken();
        Call<Camera> call = service.bind(authorizationValue, camera);
        Response<Camera> response = call.execute();
        if (!response.isSuccessful() && response.errorBody() != null) {
            // ResponseBody.string() reads and consumes the error body, so its text can be taken
            // only once.
            throw new IOException(response.errorBody().string());
        }
        return response.body();
    }

    /**
     * Deletes the device record with the given id. The boolean becomes the literal text "true" or
     * "false" in the clean query parameter, because the endpoint declares that parameter as a
     * String. The id is not checked for emptiness here.
     */
    public void unbind(@NonNull String id, boolean clean) throws IOException {
        String authorizationValue = tokenHelper.getBearerToken();
        String cleanString = clean ? "true" : "false";
        Call<Void> call = service.unbind(authorizationValue, id, cleanString);
        Response<Void> response = call.execute();
        if (!response.isSuccessful() && response.errorBody() != null) {
            throw new IOException(response.errorBody().string());
        }
    }

    /**
     * Looks up one device by id through the shared getCamera endpoint. The uuid slot is passed as
     * null, and Retrofit omits null parameters, so only the id query parameter is sent.
     */
    public Camera getCameraById(@NonNull String id) throws IOException {
        if (id.isEmpty()) {
            throw new IOException("ID is invalid.");
        }
        String authorizationValue = tokenHelper.getBearerToken();
        Call<Camera> call = service.getCamera(authorizationValue, id, null);
        Response<Camera> response = call.execute();
        if (!response.isSuccessful() && response.errorBody() != null) {
            throw new IOException(response.errorBody().string());
        }
        return response.body();
    }

    /**
     * Looks up by uuid instead. The id query is null and left out, and the uuid travels in the uid
     * header rather than as a query parameter.
     */
    public Camera getCameraByUuid(@NonNull String uuid) throws IOException {
        if (uuid.isEmpty()) {
            throw new IOException("UUID is invalid.");
        }
        String authorizationValue = tokenHelper.getBearerToken();
        Call<Camera> call = service.getCamera(authorizationValue, null, uuid);
        Response<Camera> response = call.execute();
        if (!response.isSuccessful() && response.errorBody() != null) {
            throw new IOException(response.errorBody().string());
        }
        return response.body();
    }

    /**
     * Reads the same information endpoint with the secret header set to the text "true". The reply
     * is parsed into the same Camera type an ordinary lookup uses.
     */
    public Camera getCameraAuthTokenById(@NonNull String id) throws IOException {
        if (id.isEmpty()) {
            throw new IOException("ID is invalid.");
        }
        String authorizationValue = tokenHelper.getBearerToken();
        String secret = "true";
        Call<Camera> call = service.getCameraAuthToken(authorizationValue, id, secret);
        Response<Camera> response = call.execute();
        if (!response.isSuccessful() && response.errorBody() != null) {
            throw new IOException(response.errorBody().string());
        }
        return response.body();
    }

    /**
     * Like getCameraAuthTokenById, but the device is identified by a devicetoken header instead of
     * an id query. An empty token is rejected before any request.
     */
    public Camera getCameraAuthTokenByDeviceToken(@NonNull String deviceToken) throws IOException {
        if (deviceToken.isEmpty()) {
            throw new IOException("ID is invalid.");
        }
        String authorizationValue = tokenHelper.getBearerToken();
        String secret = "true";
        Call<Camera> call = service.getCameraAuthTokenByDeviceToken(authorizationValue, deviceToken, secret);
        Response<Camera> response = call.execute();
        if (!response.isSuccessful() && response.errorBody() != null) {
            throw new IOException(response.errorBody().string());
        }
        return response.body();
    }

    /**
     * Lists devices with both filters null, so neither name nor productid is added to the query.
     */
    public List<Camera> getCameraList() throws IOException {
        String authorizationValue = tokenHelper.getBearerToken();
        Call<List<Camera>> call = service.getCameras(authorizationValue, null, null);
        Response<List<Camera>> response = call.execute();
        if (!response.isSuccessful() && response.errorBody() != null) {
            throw new IOException(response.errorBody().string());
        }
        return response.body();
    }

    /**
     * Filters the list by name. A null name drops the filter and behaves like getCameraList. An
     * empty string is not null, so it is still sent as an empty name parameter.
     */
    public List<Camera> getCameraListByName(String name) throws IOException {
        String authorizationValue = tokenHelper.getBearerToken();
        Call<List<Camera>> call = service.getCameras(authorizationValue, name, null);
        Response<List<Camera>> response = call.execute();
        if (!response.isSuccessful() && response.errorBody() != null) {
            throw new IOException(response.errorBody().string());
        }
        return response.body();
    }

    /**
     * Filters the list by product id in the productid query parameter. A null value behaves like
     * getCameraList.
     */
    public List<Camera> getCameraListByProductId(String productId) throws IOException {
        String authorizationValue = tokenHelper.getBearerToken();
        Call<List<Camera>> call = service.getCameras(authorizationValue, null, productId);
        Response<List<Camera>> response = call.execute();
        if (!response.isSuccessful() && response.errorBody() != null) {
            throw new IOException(response.errorBody().string());
        }
        return response.body();
    }

    @Deprecated
    public List<Camera> getCameras() throws IOException {
        String authorizationValue = tokenHelper.getBearerToken();
        Call<List<Camera>> call = service.getCameras2(authorizationValue);
        Response<List<Camera>> response = call.execute();
        if (!response.isSuccessful() && response.errorBody() != null) {
            throw new IOException(response.errorBody().string());
        }
        return response.body();
    }

    /**
     * Each change method builds a modification entity from the id plus the fields it sets, then
     * hands it to updateCamera for a PUT. Fields it does not set are left untouched on the entity.
     * Neither id nor name is checked for emptiness here.
     */
    public void changeCameraName(@NonNull String id, @NonNull String name) throws IOException {
        CameraEntityForModifing camera = new CameraEntityForModifing(id);
        camera.setName(name);
        this.updateCamera(camera);
    }

    /**
     * Sets name and info on one entity, so both go out in a single PUT rather than two separate
     * requests.
     */
    public void changeCameraNameAndInfo(@NonNull String id, @NonNull String name, @NonNull String info) throws IOException {
        CameraEntityForModifing camera = new CameraEntityForModifing(id);
        camera.setName(name);
        camera.setInfo(info);
        this.updateCamera(camera);
    }

    /**
     * Puts only a new password on the entity before the PUT.
     */
    public void changeCameraPassword(@NonNull String id, @NonNull String password) throws IOException {
        CameraEntityForModifing camera = new CameraEntityForModifing(id);
        camera.setPassword(password);
        this.updateCamera(camera);
    }

    /**
     * Sets only the firmware version id; the hardware version setter is not called here.
     */
    public void changeCameraVersionId(@NonNull String id, @NonNull String versionId) throws IOException {
        CameraEntityForModifing camera = new CameraEntityForModifing(id);
        camera.setVersionid(versionId);
        this.updateCamera(camera);
    }

    @Deprecated
    public void changeCameraVersionId(@NonNull String id, @NonNull String hwVersionId, @NonNull String versionId) throws IOException {
        CameraEntityForModifing camera = new CameraEntityForModifing(id);
        camera.setHwversionid(hwVersionId);
        camera.setVersionid(versionId);
        this.updateCamera(camera);
    }

    /**
     * Common PUT for all change methods. No body is expected back, so success is silent and
     * failure is reported only through the thrown IOException.
     */
    private void updateCamera(@NonNull CameraEntityForModifing camera) throws IOException {
        String authorizationValue = tokenHelper.getBearerToken();
        Call<Void> call = service.update(authorizationValue, camera);
        Response<Void> response = call.execute();
        if (!response.isSuccessful() && response.errorBody() != null) {
            throw new IOException(response.errorBody().string());
        }
    }

    /**
     * Generates an invitation code locally with RandomString, registers it on the server for the
     * given device and subscriber, and returns it so the caller can pass it on. The code is
     * returned only after share completes; if share throws, the code is lost with the exception.
     */
    public String shareViaInvitationCode(@NonNull String id, @NonNull String subscriber_id) throws IOException {
        RandomString randomString = new RandomString();
        String invitationCode = randomString.nextString();
        CameraEntityForSharing camera = new CameraEntityForSharing(id, invitationCode, subscriber_id);
        this.share(camera);
        return invitationCode;
    }

    /**
     * Registers a caller-chosen invitation code together with a duration. An empty code is
     * rejected before any request. The duration is passed as text and is not checked.
     */
    public void shareViaInvitationCode(@NonNull String id, @NonNull String invitationCode, @NonNull String duration) throws IOException {
        if (invitationCode.isEmpty()) {
            throw new IOException("Your code is invalid.");
        }
        CameraEntityForSharing camera = new CameraEntityForSharing(
                id,
                invitationCode,
                duration);
        this.share(camera);
    }

    /**
     * Same as the duration overload, plus a permission byte that is forwarded unchanged without
     * any range check.
     */
    public void shareViaInvitationCode(@NonNull String id, @NonNull String invitationCode, @NonNull String duration, byte permission) throws IOException {
        if (invitationCode.isEmpty()) {
            throw new IOException("Your code is invalid.");
        }
        CameraEntityForSharing camera = new CameraEntityForSharing(
                id,
                invitationCode,
                duration,
                permission);
        this.share(camera);
    }

    /**
     * Adds a further share byte after the permission byte. Neither byte is checked here; both are
     * placed on the sharing entity exactly as given.
     */
    public void shareViaInvitationCode(@NonNull String id, @NonNull String invitationCode,
                                       @NonNull String duration, byte permission, byte share) throws IOException {
        if (invitationCode.isEmpty()) {
            throw new IOException("Your code is invalid.");
        }
        CameraEntityForSharing camera = new CameraEntityForSharing(
                id,
                invitationCode,
                duration,
                permission,
                share);
        this.share(camera);
    }

    /**
     * Invites a user by id instead of by code. An empty subscriber_id is rejected, while id and
     * duration go to the entity unchecked.
     */
    public void shareViaInviatation(@NonNull String id, @NonNull String subscriber_id, @NonNull String duration) throws IOException {
        if (subscriber_id.isEmpty()) {
            throw new IOException("UserId is invalid.");
        }
        CameraEntityForSharing camera = new CameraEntityForSharing(id, subscriber_id, duration);
        this.share(camera);
    }

    /**
     * Same user invitation with a permission byte added to the entity.
     */
    public void shareViaInviatation(@NonNull String id, @NonNull String subscriber_id, @NonNull String duration, byte permission) throws IOException {
        if (subscriber_id.isEmpty()) {
            throw new IOException("UserId is invalid.");
        }
        CameraEntityForSharing camera = new CameraEntityForSharing(id, subscriber_id, duration, permission);
        this.share(camera);
    }

    /**
     * Single sender for every sharing overload; it POSTs the entity as JSON to the invitation
     * endpoint.
     */
    private void share(@NonNull CameraEntityForSharing camera) throws IOException {
        String authorizationValue = tokenHelper.getBearerToken();
        // Writes the entity's toString text to standard output on every share, before the request
        // is made.
        System.out.println(camera.toString());
        Call<Void> call = service.share(authorizationValue, camera);
        Response<Void> response = call.execute();
        if (!response.isSuccessful() && response.errorBody() != null) {
            throw new IOException(response.errorBody().string());
        }
    }

    /**
     * Cancels sharing for the device by sending a DELETE to the invitation endpoint with only the
     * id query. The id is not checked.
     */
    public void cancelSharing(@NonNull String id) throws IOException {
        String authorizationValue = tokenHelper.getBearerToken();
        Call<Void> call = service.cancelSharing(authorizationValue, id);
        Response<Void> response = call.execute();
        if (!response.isSuccessful() && response.errorBody() != null) {
            throw new IOException(response.errorBody().string());
        }
    }

    /**
     * Lists a device's subscribers, always sending status 1 in the query. No other status value
     * can be requested through this method.
     */
    public List<Subscriber> getSubscribers(@NonNull String id) throws IOException {
        String authorizationValue = tokenHelper.getBearerToken();
        short status = 1;
        Call<List<Subscriber>> call = service.getSubscribers(authorizationValue, id, status);
        Response<List<Subscriber>> response = call.execute();
        if (!response.isSuccessful() && response.errorBody() != null) {
            throw new IOException(response.errorBody().string());
        }
        return response.body();
    }

    /**
     * Removes one subscriber by sending both id and userid to the subscription DELETE. unsubscribe
     * uses the same endpoint with userid null.
     */
    public void removeSubscriber(@NonNull String id, @NonNull String subscriberId) throws IOException {
        String authorizationValue = tokenHelper.getBearerToken();
        Call<Void> call = service.unsubscribe(authorizationValue, id, subscriberId);
        Response<Void> response = call.execute();
        if (!response.isSuccessful() && response.errorBody() != null) {
            throw new IOException(response.errorBody().string());
        }
    }

    /**
     * Accepts an invitation code for a device. id and code must be non-empty, hashrate is passed
     * through unchecked, and the subscription entity is POSTed as JSON.
     */
    public void subscribeFromInvitationCode(@NonNull String id, @NonNull String invitation, @NonNull String hashrate) throws IOException {
        if (id.isEmpty()) {
            throw new IOException("Camera ID is invalid");
        }
        if (invitation.isEmpty()) {
            throw new IOException("Your code is invalid.");
        }
        String authorizationValue = tokenHelper.getBearerToken();
        CameraEntityForSubscribing camera = new CameraEntityForSubscribing(id, invitation, hashrate);
        Call<Void> call = service.subscribe(authorizationValue, camera);
        Response<Void> response = call.execute();
        if (!response.isSuccessful() && response.errorBody() != null) {
            throw new IOException(response.errorBody().string());
        }
    }

    /**
     * Subscribes with an activation value instead of a code. Only the id is checked, so an empty
     * activation is sent as it is.
     */
    public void subscribeFromInvitation(@NonNull String id, @NonNull String activation) throws IOException {
        if (id.isEmpty()) {
            throw new IOException("Camera ID is invalid");
        }

        String authorizationValue = tokenHelper.getBearerToken();
        CameraEntityForSubscribing camera = new CameraEntityForSubscribing(id, activation);
        Call<Void> call = service.subscribe(authorizationValue, camera);
        Response<Void> response = call.execute();
        if (!response.isSuccessful() && response.errorBody() != null) {
            throw new IOException(response.errorBody().string());
        }
    }

    /**
     * Sends the subscription DELETE with userid null. Retrofit leaves out that parameter, so only
     * the device id is in the query. removeSubscriber fills userid to target one given subscriber.
     */
    public void unsubscribe(@NonNull String cameraID) throws IOException {
        String authorizationValue = tokenHelper.getBearerToken();
        Call<Void> call = service.unsubscribe(authorizationValue, cameraID, null);
        Response<Void> response = call.execute();
        if (!response.isSuccessful() && response.errorBody() != null) {
            throw new IOException(response.errorBody().string());
        }
    }

    /**
     * Changes a sharing permission with a PUT of a PermissionEntity. userId may be null; the
     * entity is sent with whatever value it was given, and nothing is checked here.
     */
    public void modifyPermission(@NonNull String cameraID, @Nullable String userId, byte permission) throws IOException {
        String authorizationValue = tokenHelper.getBearerToken();
        PermissionEntity visitor = new PermissionEntity(cameraID, userId, permission);
        Call<Void> call = service.modifySharingPermission(authorizationValue, visitor);
        Response<Void> response = call.execute();
        if (!response.isSuccessful() && response.errorBody() != null) {
            throw new IOException(response.errorBody().string());
        }
    }

    /**
     * Reads one visitor record. userId must be non-empty because, without userid, the same
     * visitinfo endpoint is declared to return a list, which getAllVisitors handles.
     */
    public Visitor getVisitorInfoByUserId(@NonNull String cameraID, @NonNull String userId) throws IOException {
        if (userId.isEmpty()) {
            throw new IOException("Invalid parameter");
        }
        String authorizationValue = tokenHelper.getBearerToken();
        Call<Visitor> call = service.getVisitor(authorizationValue, cameraID, userId);
        Response<Visitor> response = call.execute();
        if (!response.isSuccessful() && response.errorBody() != null) {
            throw new IOException(response.errorBody().string());
        }
        return response.body();
    }

    /**
     * Reads all visitors of a device as a list from visitinfo, with only the id query.
     */
    public List<Visitor> getAllVisitors(@NonNull String cameraID) throws IOException {
        String authorizationValue = tokenHelper.getBearerToken();
        Call<List<Visitor>> call = service.getAllVisitors(authorizationValue, cameraID);
        Response<List<Visitor>> response = call.execute();
        if (!response.isSuccessful() && response.errorBody() != null) {
            throw new IOException(response.errorBody().string());
        }
        return response.body();
    }

    /**
     * Fetches upgrade version information for a device. The id is printed to standard output
     * before the request and is not checked.
     */
    public Version getVersion(@NonNull String cameraID) throws IOException {
        String authorizationValue = tokenHelper.getBearerToken();
        System.out.println("cameraId " + cameraID);
        Call<Version> call = service.getVersion(authorizationValue, cameraID);
        Response<Version> response = call.execute();
        if (!response.isSuccessful() && response.errorBody() != null) {
            throw new IOException(response.errorBody().string());
        }
        return response.body();
    }

    /**
     * Pages through a device's messages, at most itemmax per call. itemmax must be from 1 to 50,
     * so 0 or 51 throws before any token is fetched; for example, 50 passes and 51 fails.
     */
    public DeviceMessageQueryResult getMessageList(@NonNull String deviceid,
                                                   int itemmax,
                                                   @Nullable String startdate,
                                                   String startid) throws IOException {
        if (deviceid.isEmpty()) {
            throw new IOException("Camera id is invalid.");
        }
        if (itemmax <= 0 || itemmax > 50) {
            throw new IOException("count value must be 1-50");
        }
        String authorizationValue = tokenHelper.getBearerToken();
        // The caller's startdate is sent as the enddate query parameter and startid as sinceid. A
        // null in either leaves that parameter out, so with both null only id and count are sent.
        Call<DeviceMessageQueryResult> call = service.getMessageList(authorizationValue, deviceid, itemmax, startdate, startid);
        Response<DeviceMessageQueryResult> response = call.execute();
        if (!response.isSuccessful() && response.errorBody() != null) {
            throw new IOException(response.errorBody().string());
        }
        return response.body();
    }

    /**
     * Deletes a device's messages over a window. Which of the three DELETE overloads is used
     * depends on which bounds are non-null. With no bounds, only the device id is sent.
     */
    public void deleteMessages(@NonNull String deviceid, @Nullable String startdate, @Nullable String enddate) throws IOException {
        if (deviceid.isEmpty()) {
            throw new IOException("Camera id is invalid.");
        }
        String authorizationValue = tokenHelper.getBearerToken();
        Call<Void> call;
        if (startdate == null && enddate == null) {
            call = service.deleteMessages(authorizationValue, deviceid);
            Response<Void> response = call.execute();
            if (!response.isSuccessful() && response.errorBody() != null) {
                throw new IOException(response.errorBody().string());
            }
        } else if (enddate == null) {
            call = service.deleteMessages(authorizationValue, deviceid, startdate);
            Response<Void> response = call.execute();
            if (!response.isSuccessful() && response.errorBody() != null) {
                throw new IOException(response.errorBody().string());
            }
        } else if (startdate == null) {
            String currentTimestamp = UTCTimestamp.currentISO8601Timestamp();
            call = service.deleteMessages(authorizationValue, deviceid, currentTimestamp, enddate);
            Response<Void> response = call.execute();
            if (!response.isSuccessful() && response.errorBody() != null) {
                throw new IOException(response.errorBody().string());
            }
        } else {
            call = service.deleteMessages(authorizationValue, deviceid, startdate, enddate);
            Response<Void> response = call.execute();
            if (!response.isSuccessful() && response.errorBody() != null) {
                throw new IOException(response.errorBody().string());
            }
        }

    }

    /**
     * Looks up one message file by name. Both the device id and the filename must be non-empty.
     */
    public DeviceMessageFileInfo getMessageFileInfoByName(@NonNull String deviceid, @NonNull String filename) throws IOException {
        if (deviceid.isEmpty()) {
            throw new IOException("Camera id is invalid.");
        }
        if (filename.isEmpty()) {
            throw new IOException("fileName id is invalid.");
        }
        String authorizationValue = tokenHelper.getBearerToken();
        Call<DeviceMessageFileInfo> call = service.getMessageFileInfoByName(authorizationValue, deviceid, filename);
        Response<DeviceMessageFileInfo> response = call.execute();
        if (!response.isSuccessful() && response.errorBody() != null) {
            throw new IOException(response.errorBody().string());
        }
        return response.body();
    }

    /**
     * Looks up a message file by time instead of name. filetime is sent as the filetime query and
     * etime as elasticsecond, widened from int to the long the endpoint declares. Only the strings
     * are checked, so etime may be zero or negative.
     */
    public DeviceMessageFileInfo getMessageFileInfoByTime(@NonNull String deviceid, @NonNull String filetime, int etime) throws IOException {
        if (deviceid.isEmpty()) {
            throw new IOException("Camera id is invalid.");
        }
        if (filetime.isEmpty()) {
            throw new IOException("fileName id is invalid.");
        }
        String authorizationValue = tokenHelper.getBearerToken();
        Call<DeviceMessageFileInfo> call = service.getMessageFileInfoByTime(authorizationValue, deviceid, filetime, etime);
        Response<DeviceMessageFileInfo> response = call.execute();
        if (!response.isSuccessful() && response.errorBody() != null) {
            throw new IOException(response.errorBody().string());
        }
        return response.body();
    }


    /**
     * Gets the device's cover image record. The iso_time header and the signatureurl query are
     * both null and omitted, so only the id is sent.
     */
    public CameraCover getCover(@NonNull String deviceid) throws IOException {
        if (deviceid.isEmpty()) {
            throw new IOException("Camera id is invalid.");
        }
        String authorizationValue = tokenHelper.getBearerToken();
        Call<CameraCover> call = service.getDeviceCover(authorizationValue, deviceid, null, null);
        Response<CameraCover> response = call.execute();
        if (!response.isSuccessful() && response.errorBody() != null) {
            throw new IOException(response.errorBody().string());
        }
        return response.body();
    }

    /**
     * Same cover request with signatureurl set to the text "true". The reply is parsed into the
     * same CameraCover type.
     */
    public CameraCover getCoverSignatureUrl(@NonNull String deviceid) throws IOException {
        if (deviceid.isEmpty()) {
            throw new IOException("Camera id is invalid.");
        }
        String authorizationValue = tokenHelper.getBearerToken();
        String signatureurl = "true";
        Call<CameraCover> call = service.getDeviceCover(authorizationValue, deviceid, null, signatureurl);
        Response<CameraCover> response = call.execute();
        if (!response.isSuccessful() && response.errorBody() != null) {
            throw new IOException(response.errorBody().string());
        }
        return response.body();
    }


    /**
     * Reads information for a named service using the user's bearer token. Both arguments must be
     * non-empty.
     */
    public DeviceIotServiceInfo getDeviceIotServiceInfo(@NonNull String deviceid, @NonNull String servicename) throws IOException {
        if (deviceid.isEmpty()) {
            throw new IOException("Camera id is invalid.");
        }
        if (servicename.isEmpty()) {
            throw new IOException("serviceType is invalid.");
        }
        String authorizationValue = tokenHelper.getBearerToken();
        Call<DeviceIotServiceInfo> call = service.getServiceInfo(authorizationValue, deviceid, servicename);
        Response<DeviceIotServiceInfo> response = call.execute();
        if (!response.isSuccessful() && response.errorBody() != null) {
            throw new IOException(response.errorBody().string());
        }
        return response.body();
    }

    /**
     * Same kind of lookup, authenticated with a device AuthToken header instead of the user token.
     * It goes to the v1/device path with device in the singular, and the TokenHelper is not used.
     * All three strings must be non-empty and are checked in argument order.
     */
    public DeviceIotServiceInfo getDeviceIotServiceInfoByAuthToken(@NonNull String authtoken, @NonNull String deviceid, @NonNull String servicename) throws IOException {
        if (authtoken.isEmpty()) {
            throw new IOException("authToken is invalid.");
        }

        if (deviceid.isEmpty()) {
            throw new IOException("Camera id is invalid.");
        }
        if (servicename.isEmpty()) {
            throw new IOException("serviceType is invalid.");
        }

        Call<DeviceIotServiceInfo> call = service.getServiceInfoByAuthToken(authtoken, deviceid, servicename);
        Response<DeviceIotServiceInfo> response = call.execute();
        if (!response.isSuccessful() && response.errorBody() != null) {
            throw new IOException(response.errorBody().string());
        }
        return response.body();
    }

    /**
     * Fetches the service record for the fixed service name TUTK and returns only its info part,
     * typed as DeviceUUID.
     */
    public DeviceUUID getDeviceUUID(@NonNull String deviceid) throws IOException {
        if (deviceid.isEmpty()) {
            throw new IOException("Camera id is invalid.");
        }

        String authorizationValue = tokenHelper.getBearerToken();
        Call<DeviceTUTKServiceInfo> call = service.getTUTKServiceInfo(authorizationValue, deviceid, "TUTK");
        Response<DeviceTUTKServiceInfo> response = call.execute();
        if (!response.isSuccessful() && response.errorBody() != null) {
            throw new IOException(response.errorBody().string());
        }

        // A null body, as when a failing response had no error body, yields null instead of a
        // NullPointerException from getInfo.
        if (response.body() != null)
            return response.body().getInfo();
        else
            return null;
    }

    /**
     * Fetches the service record for the fixed service name KVS_ICATCH_CN and returns it whole.
     */
    public DeviceSignalServiceInfo getDeviceSignalServiceInfo(@NonNull String deviceid) throws IOException {
        if (deviceid.isEmpty()) {
            throw new IOException("Camera id is invalid.");
        }
        String authorizationValue = tokenHelper.getBearerToken();
        Call<DeviceSignalServiceInfo> call = service.getSignalServiceInfo(authorizationValue, deviceid, "KVS_ICATCH_CN");
        Response<DeviceSignalServiceInfo> response = call.execute();
        if (!response.isSuccessful() && response.errorBody() != null) {
            throw new IOException(response.errorBody().string());
        }
        return response.body();
    }

    /**
     * Reads the record of one stored file. The device id goes in the deviceid header and the
     * upload time in the time query, and both must be non-empty.
     */
    public DeviceFileInfo getDeviceFileInfo(@NonNull String deviceid, @NonNull String uploadTime) throws IOException {
        if (deviceid.isEmpty()) {
            throw new IOException("Camera id is invalid.");
        }

        if (uploadTime.isEmpty()) {
            throw new IOException("uploadTime id is invalid.");
        }
        String authorizationValue = tokenHelper.getBearerToken();
        Call<DeviceFileInfo> call = service.getDeviceFileInfo(authorizationValue, deviceid, uploadTime);
        Response<DeviceFileInfo> response = call.execute();
        if (!response.isSuccessful() && response.errorBody() != null) {
            throw new IOException(response.errorBody().string());
        }
        return response.body();
    }

    /**
     * Deletes the stored file record, addressed the same way as getDeviceFileInfo. No body comes
     * back.
     */
    public void deleteDeviceFileInfo(@NonNull String deviceid, @NonNull String uploadTime) throws IOException {
        if (deviceid.isEmpty()) {
            throw new IOException("Camera id is invalid.");
        }

        if (uploadTime.isEmpty()) {
            throw new IOException("uploadTime id is invalid.");
        }
        String authorizationValue = tokenHelper.getBearerToken();
        Call<Void> call = service.deleteDeviceFileInfo(authorizationValue, deviceid, uploadTime);
        Response<Void> response = call.execute();
        if (!response.isSuccessful() && response.errorBody() != null) {
            throw new IOException(response.errorBody().string());
        }
    }

    /**
     * Uploads a file record using a device AuthToken header rather than the user token. Only the
     * token's emptiness is checked, and the DeviceFileInfo is POSTed as JSON without any check of
     * its fields.
     */
    public void uploadDeviceFileInfo(@NonNull String authToken, @NonNull DeviceFileInfo deviceFileInfo) throws IOException {
        if (authToken.isEmpty()) {
            throw new IOException("Camera id is invalid.");
        }

        Call<Void> call = service.uploadDeviceFileInfo(authToken, deviceFileInfo);
        Response<Void> response = call.execute();
        if (!response.isSuccessful() && response.errorBody() != null) {
            throw new IOException(response.errorBody().string());
        }
    }

    /**
     * Lists stored files for a device, up to itemmax per request, filtered by optional dates and a
     * type. itemmax must be from 1 to 1000. Device id, itemmax and startid travel as headers,
     * while the dates and the type are query parameters.
     */
    public DeviceFileListQueryResult getDeviceFileList(@NonNull String deviceid, int itemmax, String startid, @Nullable String startdate, @Nullable String enddate, int type) throws IOException {
        if (deviceid.isEmpty()) {
            throw new IOException("Camera id is invalid.");
        }

        if (itemmax <= 0 || itemmax > 1000) {
            throw new IOException("count value must be 1 ~ 1000");
        }
        String authorizationValue = tokenHelper.getBearerToken();
        Call<DeviceFileListQueryResult> call;
        // A null or empty startid selects the overload without the startid header; otherwise that
        // header is added. For example, startid "" with itemmax 20 sends the deviceid and itemmax
        // headers, any non-null dates, and the type.
        if (startid == null || startid.isEmpty()) {
            call = service.getDeviceFileList(authorizationValue, deviceid, itemmax, startdate, enddate, type);
            Response<DeviceFileListQueryResult> response = call.execute();
            if (!response.isSuccessful() && response.errorBody() != null) {
                throw new IOException(response.errorBody().string());
            }

            return response.body();

        } else {
            call = service.getDeviceFileList(authorizationValue, deviceid, itemmax, startid, startdate, enddate, type);
            Response<DeviceFileListQueryResult> response = call.execute();
            if (!response.isSuccessful() && response.errorBody() != null) {
                throw new IOException(response.errorBody().string());
            }
            return response.body();
        }

    }

    /**
     * Reads the services configuration of one device; the id must be non-empty.
     */
    public DeviceServicesConfigInfo getDeviceServicesConfigInfo(@NonNull String deviceid) throws IOException {
        if (deviceid.isEmpty()) {
            throw new IOException("Camera id is invalid.");
        }

        String authorizationValue = tokenHelper.getBearerToken();
        Call<DeviceServicesConfigInfo> call = service.getDeviceServicesConfigInfo(authorizationValue, deviceid);
        Response<DeviceServicesConfigInfo> response = call.execute();
        if (!response.isSuccessful() && response.errorBody() != null) {
            throw new IOException(response.errorBody().string());
        }
        return response.body();
    }

    /**
     * Reads one product's information by its id. An empty id throws before the request.
     */
    public ProductInfo getProductInfo(@NonNull String productId) throws IOException {
        if (productId.isEmpty()) {
            throw new IOException("Camera id is invalid.");
        }

        String authorizationValue = tokenHelper.getBearerToken();
        Call<ProductInfo> call = service.getProductInfo(authorizationValue, productId);
        Response<ProductInfo> response = call.execute();
        if (!response.isSuccessful() && response.errorBody() != null) {
            throw new IOException(response.errorBody().string());
        }
        return response.body();
    }

    /**
     * Lists products. No filter is sent, only the Authorization header.
     */
    public List<ProductInfo> getProductInfoList() throws IOException {
        String authorizationValue = tokenHelper.getBearerToken();
        Call<List<ProductInfo>> call = service.getProductInfoList(authorizationValue);
        Response<List<ProductInfo>> response = call.execute();
        if (!response.isSuccessful() && response.errorBody() != null) {
            throw new IOException(response.errorBody().string());
        }
        return response.body();
    }

    /**
     * Reads one product's configuration, keyed by the product id in the id query.
     */
    public ProductConfigInfo getProductConfigInfo(@NonNull String productId) throws IOException {
        if (productId.isEmpty()) {
            throw new IOException("Camera id is invalid.");
        }

        String authorizationValue = tokenHelper.getBearerToken();
        Call<ProductConfigInfo> call = service.getProductConfigInfo(authorizationValue, productId);
        Response<ProductConfigInfo> response = call.execute();
        if (!response.isSuccessful() && response.errorBody() != null) {
            throw new IOException(response.errorBody().string());
        }
        return response.body();
    }

    /**
     * Creates an IoT thing record for a device. The caller supplies the AuthToken header value
     * directly. Both it and the device id must be non-empty, and the id is wrapped in an
     * IotThingsRequestBody.
     */
    public DeviceIotThingsInfo createIotDevice(@NonNull String authorization, @NonNull String deviceId) throws IOException {
        if (authorization.isEmpty()) {
            throw new IOException("authToken id is invalid.");
        }
        if (deviceId.isEmpty()) {
            throw new IOException("deviceId id is invalid.");
        }
        IotThingsRequestBody iotThingsRequestBody = new IotThingsRequestBody(deviceId);
        Call<DeviceIotThingsInfo> call = service.createIotDevice(authorization, iotThingsRequestBody);
        Response<DeviceIotThingsInfo> response = call.execute();
        if (!response.isSuccessful() && response.errorBody() != null) {
            throw new IOException(response.errorBody().string());
        }
        return response.body();
    }

    /**
     * Updates the IoT thing record with a PUT of the same body shape createIotDevice uses, and
     * returns the record the server sends back.
     */
    public DeviceIotThingsInfo updateIotDeviceThingsInfo(@NonNull String authorization, @NonNull String deviceId) throws IOException {
        if (authorization.isEmpty()) {
            throw new IOException("authToken id is invalid.");
        }
        if (deviceId.isEmpty()) {
            throw new IOException("deviceId id is invalid.");
        }
        IotThingsRequestBody iotThingsRequestBody =new IotThingsRequestBody(deviceId) ;
        Call<DeviceIotThingsInfo> call = service.updateIotDeviceThingsInfo(authorization, iotThingsRequestBody );
        Response<DeviceIotThingsInfo> response = call.execute();
        if (!response.isSuccessful() && response.errorBody() != null) {
            throw new IOException(response.errorBody().string());
        }
        return response.body();
    }

    /**
     * Creates the extensions thing record at the iot/extensions/things path. Its checks and body
     * match createIotDevice.
     */
    public DeviceIotThingsInfo createExtensionsIotDevice(@NonNull String authorization, @NonNull String deviceId) throws IOException {
        if (authorization.isEmpty()) {
            throw new IOException("authToken id is invalid.");
        }

        if (deviceId.isEmpty()) {
            throw new IOException("deviceId id is invalid.");
        }
        IotThingsRequestBody iotThingsRequestBody = new IotThingsRequestBody(deviceId);
        Call<DeviceIotThingsInfo> call = service.createExtensionsIotDevice(authorization, iotThingsRequestBody);
        Response<DeviceIotThingsInfo> response = call.execute();
        if (!response.isSuccessful() && response.errorBody() != null) {
            throw new IOException(response.errorBody().string());
        }
        return response.body();
    }

    /**
     * Updates the extensions thing record by PUT, mirroring updateIotDeviceThingsInfo on the
     * extensions path.
     */
    public DeviceIotThingsInfo updateIotDeviceExtensionsThingsInfo(@NonNull String authorization, @NonNull String deviceId) throws IOException {
        if (authorization.isEmpty()) {
            throw new IOException("authToken id is invalid.");
        }
        if (deviceId.isEmpty()) {
            throw new IOException("deviceId id is invalid.");
        }
        IotThingsRequestBody iotThingsRequestBody =  new IotThingsRequestBody(deviceId);
        Call<DeviceIotThingsInfo> call = service.updateIotDeviceExtensionsThingsInfo(authorization, iotThingsRequestBody);
        Response<DeviceIotThingsInfo> response = call.execute();
        if (!response.isSuccessful() && response.errorBody() != null) {
            throw new IOException(response.errorBody().string());
        }
        return response.body();
    }

    /**
     * Reads the settings record of a device; the id must be non-empty.
     */
    public DeviceSettingInfo getDeviceSettingInfo(@NonNull String deviceid) throws IOException {
        if (deviceid.isEmpty()) {
            throw new IOException("Device id is invalid.");
        }
        String authorizationValue = tokenHelper.getBearerToken();
        Call<DeviceSettingInfo> call = service.getDeviceSettingInfo(authorizationValue, deviceid);
        Response<DeviceSettingInfo> response = call.execute();
        if (!response.isSuccessful() && response.errorBody() != null) {
            throw new IOException(response.errorBody().string());
        }
        return response.body();
    }

    /**
     * Updates device settings. The properties object is serialized with fastjson into JSON text,
     * and that text, not the object, is put into the request body next to the device id.
     * Serialization runs before the request, so an exception thrown there means nothing is sent.
     */
    public void updateDeviceSettingInfo(@NonNull String deviceid, @NonNull DeviceProperties deviceProperties) throws IOException {
        if (deviceid.isEmpty()) {
            throw new IOException("Device id is invalid.");
        }
        String authorizationValue = tokenHelper.getBearerToken();
        String json = JSON.toJSONString(deviceProperties);
        DeviceSettingInfoRequestBody deviceSettingInfoRequestBody = new DeviceSettingInfoRequestBody(deviceid, json);
        Call<Void> call = service.updateDeviceSettingInfo(authorizationValue, deviceSettingInfoRequestBody);
        Response<Void> response = call.execute();
        if (!response.isSuccessful() && response.errorBody() != null) {
            throw new IOException(response.errorBody().string());
        }
    }

    /**
     * Reports an upgrade status string for a device with a POST. Only the id is checked; the
     * status is sent as given.
     */
    public void reportDeviceUpgradesStatus(@NonNull String deviceid, @NonNull String status) throws IOException {
        if (deviceid.isEmpty()) {
            throw new IOException("Device id is invalid.");
        }

        String authorizationValue = tokenHelper.getBearerToken();
        DeviceUpgradesStatusRequestBody body = new DeviceUpgradesStatusRequestBody(deviceid, status);
        Call<Void> call = service.reportDeviceUpgradesStatus(authorizationValue, body);
        Response<Void> response = call.execute();
        if (!response.isSuccessful() && response.errorBody() != null) {
            throw new IOException(response.errorBody().string());
        }

    }

    private interface CameraService {
        @Headers("Content-Type: application/json")
        @POST("v1/devices/information")
        Call<Camera> bind(@Header("Authorization") String authorization, @Body CameraEntityForBinding body);

        /**
         * clean is a String, so the caller's boolean arrives as the words true or false.
         */
        @DELETE("v1/devices/information")
        Call<Void> unbind(@Header("Authorization") String authorization, @Query("id") String id, @Query("clean") String clean);

        @GET("v1/devices/list2")
        Call<List<Camera>> getCameras2(@Header("Authorization") String authorization);

        /**
         * The one list endpoint serves all three list methods; whichever of name and productid is
         * null is dropped from the query.
         */
        @GET("v1/devices/list")
        Call<List<Camera>> getCameras(@Header("Authorization") String authorization,
                                      @Query("name") String name,
                                      @Query("productid") String productid);

        /**
         * The uuid argument is sent in the uid header, not as a query parameter.
         */
        @GET("v1/devices/information")
        Call<Camera> getCamera(@Header("Authorization") String authorization,
                               @Query("id") String id,
                               @Header("uid") String uuid);

        /**
         * secret is a header here, so it never appears in the URL.
         */
        @GET("v1/devices/information")
        Call<Camera> getCameraAuthToken(@Header("Authorization") String authorization,
                                        @Query("id") String id,
                                        @Header("secret") String secret);

        @GET("v1/devices/information")
        Call<Camera> getCameraAuthTokenByDeviceToken(@Header("Authorization") String authorization,
                                                     @Header("devicetoken") String devicetoken,
                                                     @Header("secret") String secret);

        @Headers("Content-Type: application/json")
        @PUT("v1/devices/information")
        Call<Void> update(@Header("Authorization") String authorization, @Body CameraEntityForModifing body);

        /**
         * The visitinfo path is declared twice, once returning a list and once, with userid, a
         * single Visitor.
         */
        @GET("v1/devices/visitinfo")
        Call<List<Visitor>> getAllVisitors(@Header("Authorization") String authorization,
                                           @Query("id") String id);

        @GET("v1/devices/visitinfo")
        Call<Visitor> getVisitor(@Header("Authorization") String authorization,
                                 @Query("id") String id,
                                 @Query("userid") String userId);

        @Headers("Content-Type: application/json")
        @POST("v1/devices/invitation")
        Call<Void> share(@Header("Authorization") String authorization,
                         @Body CameraEntityForSharing body);

        @Headers("Content-Type: application/json")
        @DELETE("v1/devices/invitation")
        Call<Void> cancelSharing(@Header("Authorization") String authorization,
                                 @Query("id") String id);

        /**
         * status is a short query value; getSubscribers always passes 1.
         */
        @Headers("Content-Type: application/json")
        @GET("v1/devices/subscription")
        Call<List<Subscriber>> getSubscribers(@Header("Authorization") String authorization,
                                              @Query("id") String id,
                                              @Query("status") short status);

        @Headers("Content-Type: application/json")
        @POST("v1/devices/subscription")
        Call<Void> subscribe(@Header("Authorization") String authorization,
                             @Body CameraEntityForSubscribing body);

        @Headers("Content-Type: application/json")
        @DELETE("v1/devices/subscription")
        Call<Void> unsubscribe(@Header("Authorization") String authorization,
                               @Query("id") String id,
                               @Query("userid") String userId);

        @Headers("Content-Type: application/json")
        @PUT("v1/devices/subscription")
        Call<Void> modifySharingPermission(@Header("Authorization") String authorization,
                                           @Body PermissionEntity body);

        @GET("v1/devices/upgrades/info")
        Call<Version> getVersion(@Header("Authorization") String authorization,
                                 @Query("id") String id);

        /**
         * The query names differ from the public method's parameters: the caller's startdate fills
         * enddate and startid fills sinceid.
         */
        @GET("v1/devices/messages")
        Call<DeviceMessageQueryResult> getMessageList(@Header("Authorization") String authorization,
                                                      @Query("id") String deviceid,
                                                      @Query("count") int count,
                                                      @Query("enddate") String enddate,
                                                      @Query("sinceid") String sinceid);

        /**
         * Overload on the messages path that sends only id and count.
         */
        @GET("v1/devices/messages")
        Call<DeviceMessageQueryResult> getMessageList(@Header("Authorization") String authorization,
                                                      @Query("id") String deviceid,
                                                      @Query("count") int count);

        /**
         * The three DELETE overloads on messages are chosen by deleteMessages according to which
         * date bounds are present.
         */
        @DELETE("v1/devices/messages")
        Call<Void> deleteMessages(@Header("Authorization") String authorization,
                                  @Query("id") String deviceid);

        @DELETE("v1/devices/messages")
        Call<Void> deleteMessages(@Header("Authorization") String authorization,
                                  @Query("id") String deviceid,
                                  @Query("startdate") String startdate);

        @DELETE("v1/devices/messages")
        Call<Void> deleteMessages(@Header("Authorization") String authorization,
                                  @Query("id") String deviceid,
                                  @Query("startdate") String startdate,
                                  @Query("enddate") String enddate);

        @GET("v1/devices/messagefile")
        Call<DeviceMessageFileInfo> getMessageFileInfoByName(@Header("Authorization") String authorization,
                                                             @Query("id") String deviceid,
                                                             @Query("filename") String filename);

        /**
         * elasticsecond is declared long; the int passed by getMessageFileInfoByTime widens to it.
         */
        @GET("v1/devices/messagefile")
        Call<DeviceMessageFileInfo> getMessageFileInfoByTime(@Header("Authorization") String authorization,
                                                             @Query("id") String deviceid,
                                                             @Query("filetime") String filetime,
                                                             @Query("elasticsecond") long etime);

        /**
         * iso_time is a header and signatureurl a query parameter; getCover passes both null and
         * getCoverSignatureUrl only the first.
         */
        @GET("v1/devices/covers")
        Call<CameraCover> getDeviceCover(@Header("Authorization") String authorization,
                                         @Query("id") String deviceid,
                                         @Header("iso_time") String iso_time,
                                         @Query("signatureurl") String signatureurl);


        @GET("v1/devices/services/information")
        Call<DeviceIotServiceInfo> getServiceInfo(@Header("Authorization") String authorization,
                                                  @Query("id") String deviceid,
                                                  @Query("service") String servicename);

        @GET("v1/devices/services/information")
        Call<DeviceTUTKServiceInfo> getTUTKServiceInfo(@Header("Authorization") String authorization,
                                                       @Query("id") String deviceid,
                                                       @Query("service") String servicename);

        @GET("v1/devices/services/information")
        Call<DeviceSignalServiceInfo> getSignalServiceInfo(@Header("Authorization") String authorization,
                                                           @Query("id") String deviceid,
                                                           @Query("service") String servicename);

        /**
         * The path uses device in the singular and authenticates with the AuthToken header instead
         * of Authorization.
         */
        @GET("v1/device/services/information")
        Call<DeviceIotServiceInfo> getServiceInfoByAuthToken(@Header("AuthToken") String authToken,
                                                             @Query("id") String deviceid,
                                                             @Query("service") String servicename);

        @GET("v1/devices/services")
        Call<DeviceServicesConfigInfo> getDeviceServicesConfigInfo(@Header("Authorization") String authorization,
                                                                   @Query("id") String deviceid);

        /**
         * Certificate lookup for a named service of a device, typed as ServiceCertificates.
         */
        @GET("v1/devices/services/cert")
        Call<ServiceCertificates> getServiceCertificates(@Header("Authorization") String authorization,
                                                         @Query("id") String deviceid,
                                                         @Query("service") String servicename);

        /**
         * Service information under the iot/services path, keyed by device id and service name.
         */
        @GET("v1/devices/iot/services")
        Call<DeviceIotServiceInfo> getDeviceIotServiceInfo(@Header("Authorization") String authorization,
                                                           @Query("id") String deviceid,
                                                           @Query("service") String servicename);

        /**
         * The device id goes in a header and the file time in the time query.
         */
        @GET("v1/files/information")
        Call<DeviceFileInfo> getDeviceFileInfo(@Header("Authorization") String authorization,
                                               @Header("deviceid") String deviceid,
                                               @Query("time") String filetime);

        @DELETE("v1/files/information")
        Call<Void> deleteDeviceFileInfo(@Header("Authorization") String authorization,
                                        @Header("deviceid") String deviceid,
                                        @Query("time") String filetime);

        @Headers("Content-Type: application/json")
        @POST("v1/files/information")
        Call<Void> uploadDeviceFileInfo(@Header("AuthToken") String authToken,
                                        @Body DeviceFileInfo deviceFileInfo);

        /**
         * Both file list overloads send itemmax as an int header, which Retrofit turns into its
         * decimal text. This one adds the startid header.
         */
        @GET("v1/files/list")
        Call<DeviceFileListQueryResult> getDeviceFileList(@Header("Authorization") String authorization,
                                                          @Header("deviceid") String deviceid,
                                                          @Header("itemmax") int itemmax,
                                                          @Header("startid") String startid,
                                                          @Query("startdate") String startdate,
                                                          @Query("enddate") String enddate,
                                                          @Query("type") int type);

        @GET("v1/files/list")
        Call<DeviceFileListQueryResult> getDeviceFileList(@Header("Authorization") String authorization,
                                                          @Header("deviceid") String deviceid,
                                                          @Header("itemmax") int itemmax,
                                                          @Query("startdate") String startdate,
                                                          @Query("enddate") String enddate,
                                                          @Query("type") int type);

        @GET("v1/product")
        Call<ProductInfo> getProductInfo(@Header("Authorization") String authorization,
                                         @Query("id") String productId);

        @GET("v1/product/list")
        Call<List<ProductInfo>> getProductInfoList(@Header("Authorization") String authorization);

        @GET("v1/product/config")
        Call<ProductConfigInfo> getProductConfigInfo(@Header("Authorization") String authorization,
                                                     @Query("id") String productId);

        /**
         * The four thing endpoints authenticate with AuthToken and share IotThingsRequestBody.
         * Create uses POST and update uses PUT on the same path.
         */
        @Headers("Content-Type: application/json")
        @POST("v1/devices/iot/things")
        Call<DeviceIotThingsInfo> createIotDevice(@Header("AuthToken") String authToken, @Body IotThingsRequestBody body);

        @Headers("Content-Type: application/json")
        @PUT("v1/devices/iot/things")
        Call<DeviceIotThingsInfo> updateIotDeviceThingsInfo(@Header("AuthToken") String authToken, @Body IotThingsRequestBody body);

        @Headers("Content-Type: application/json")
        @POST("v1/devices/iot/extensions/things")
        Call<DeviceIotThingsInfo> createExtensionsIotDevice(@Header("AuthToken") String authToken, @Body IotThingsRequestBody body);

        @Headers("Content-Type: application/json")
        @PUT("v1/devices/iot/extensions/things")
        Call<DeviceIotThingsInfo> updateIotDeviceExtensionsThingsInfo(@Header("AuthToken") String authToken, @Body IotThingsRequestBody body);

        @GET("v1/devices/information/setting")
        Call<DeviceSettingInfo> getDeviceSettingInfo(@Header("Authorization") String authorization,
                                                     @Query("id") String deviceid);

        /**
         * The body carries the device id and the properties already serialized to JSON text by
         * updateDeviceSettingInfo.
         */
        @Headers("Content-Type: application/json")
        @PUT("v1/devices/information/setting")
        Call<Void> updateDeviceSettingInfo(@Header("Authorization") String authorization,
                                           @Body DeviceSettingInfoRequestBody body);

        /**
         * POSTs the upgrade status body built from the device id and status string.
         */
        @Headers("Content-Type: application/json")
        @POST("v1/devices/upgrades/app/status")
        Call<Void> reportDeviceUpgradesStatus(@Header("Authorization") String authorization,
                                              @Body DeviceUpgradesStatusRequestBody body);
    }
}
