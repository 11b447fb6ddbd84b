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
import com.lannotix.smarthome.am.entity.DeviceMessageFileInfo;
import com.lannotix.smarthome.am.entity.DeviceMessageQueryResult;
import com.lannotix.smarthome.am.entity.DeviceProperties;
import com.lannotix.smarthome.am.entity.DeviceSettingInfo;
import com.lannotix.smarthome.am.entity.DeviceSettingInfoRequestBody;
import com.lannotix.smarthome.am.entity.DeviceSignalServiceInfo;
import com.lannotix.smarthome.am.entity.DeviceUpgradesStatusRequestBody;
import com.lannotix.smarthome.am.entity.PermissionEntity;
import com.lannotix.smarthome.am.entity.Subscriber;
import com.lannotix.smarthome.am.entity.Version;
import com.lannotix.smarthome.am.entity.Visitor;
import com.lannotix.smarthome.am.utils.RandomString;
import com.lannotix.smarthome.am.utils.UTCTimestamp;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.annotations.Nullable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.IOException;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Query;

/**
 *
 * CameraOperateAsync class provides a set of methods to operate on camera
 * asynchronously. It includes binding and unbinding with user, getting camera
 * list, creating a code snapCode for sharing and adding a user who has a
 * invitation code of a camera to sharing of this camera.
 *
 */
public class CameraOperateAsync {

    /**
     * Supplies the value of the Authorization header for every request except
     * uploadDeviceFileInfo.
     */
    private TokenHelper tokenHelper;
    private CameraService service;

    /**
     * Each instance makes its own CameraService proxy from the shared Retrofit instance, so the
     * base URL and client come from that instance.
     */
    public CameraOperateAsync(@NonNull TokenHelper tokenHelper) throws IOException {
        this.tokenHelper = tokenHelper;
        service = Api.getInstance().getRetrofit().create(CameraService.class);
    }

    /**
     * Binds a camera to a user asynchronously.
     *
     * @param uuid  Unique identifier of a camera to be bound.
     * @param name  Name of a camera to be bound.
     * @param observer  An Observable object to callback.
     * @throws IOException  Some parameters may be invalid.
     */
    public void bind(@NonNull String uuid, @NonNull String name, @NonNull Observer<Response<Camera>> observer) throws IOException {
        // Only uuid and name are checked; an empty value throws before any request is made.
        if (uuid.isEmpty()) {
            throw new IOException("UUID is invalid.");
        }
        if (name.isEmpty()) {
            throw new IOException("Name is invalid.");
        }
        bind(new CameraEntityForBinding(uuid, name), observer);
    }

    /**
     * Binds a camera to a user asynchronously.
     *
     * @param uuid  Unique identifier of a camera to be bound.
     * @param name  Name of a camera to be bound.
     * @param password  Password of a camera to be bound.
     * @param hwversionid  Hardware version identifier of a camera to be bound.
     * @param versionid  Software version identifier of a camera to be bound.
     * @param observer  An Observable object to callback.
     * @throws IOException  Some parameters may be invalid.
     */
    public void bind(@NonNull String uuid, @NonNull String name, @NonNull String password,
                     @NonNull String hwversionid, @NonNull String versionid, @NonNull Observer<Response<Camera>> observer) throws IOException {
        // uuid, name and password must be non-empty. hwversionid and versionid are passed on
        // without checking.
        if (uuid.isEmpty()) {
            throw new IOException("UUID is invalid.");
        }
        if (name.isEmpty()) {
            throw new IOException("Name is invalid.");
        }
        if (password.isEmpty()) {
            throw new IOException("Password is invalid.");
        }
        bind(new CameraEntityForBinding(uuid, name, password, hwversionid, versionid), observer);
    }
    /**
     * Binds a camera to a user asynchronously.
     * @param setupToken  Setup parameters token.
     * @param uuid  Unique identifier of a camera to be bound.
     * @param name  Name of a camera to be bound.
     * @param password  Password of a camera to be bound.
     * @param hwversionid  Hardware version identifier of a camera to be bound.
     * @param versionid  Software version identifier of a camera to be bound.
     * @param observer  An Observable object to callback.
     * @throws IOException  Some parameters may be invalid.
     */
    public void bind(@NonNull String setupToken, @NonNull String uuid, @NonNull String name, @NonNull String password,
                     @NonNull String hwversionid, @NonNull String versionid, @NonNull Observer<Response<Camera>> observer) throws IOException {
        // setupToken, hwversionid and versionid are passed on without checking; only uuid, name
        // and password are tested.
        if (uuid.isEmpty()) {
            throw new IOException("UUID is invalid.");
        }
        if (name.isEmpty()) {
            throw new IOException("Name is invalid.");
        }
        if (password.isEmpty()) {
            throw new IOException("Password is invalid.");
        }
        bind(new CameraEntityForBinding(setupToken, uuid, name, password, hwversionid, versionid), observer);
    }

    /**
     * Binds a camera to a user asynchronously.
     * @param deviceToken  Device token.
     * @param name  Name of a camera to be bound.
     * @param hwVersionId  Hardware version identifier of a camera to be bound.
     * @param versionId  Software version identifier of a camera to be bound.
     * @param recovery  A boolean variable.
     * @param productId  Product Id
     * @param bindMode  Bind mode.
     * @param observer  An Observable object to callback.
     * @throws IOException  Some parameters may be invalid.
     */
    public void bind(@NonNull String deviceToken, @NonNull String name, @NonNull String hwVersionId, @NonNull String versionId,
                     boolean recovery, String productId, int bindMode, @NonNull Observer<Response<Camera>> observer) throws IOException {
        // The four string fields must be non-empty. productId may be null and is passed on
        // unchanged, together with recovery and bindMode.
        if (deviceToken.isEmpty()) {
            throw new IOException("deviceToken is invalid.");
        }
        if (name.isEmpty()) {
            throw new IOException("Name is invalid.");
        }
        if (hwVersionId.isEmpty()) {
            throw new IOException("HWVersionId is invalid.");
        }
        if (versionId.isEmpty()) {
            throw new IOException("versionId is invalid.");
        }
        bind(new CameraEntityForBinding(deviceToken, name, hwVersionId, versionId, recovery, productId, bindMode), observer);
    }

    private void bind(@NonNull CameraEntityForBinding cameraEntityForBinding, @NonNull Observer<Response<Camera>> observer) throws IOException {
        // The Retrofit Call runs synchronously with execute() inside subscribe, so the network
        // work and the token lookup both happen on the io thread. execute() returns a Response for
        // any HTTP status, so the observer receives non-2xx replies through onNext and must check
        // the response. Transport errors are thrown and arrive as onError.
        Observable.create(new ObservableOnSubscribe<Response<Camera>>() {
            @Override
            public void subscribe(ObservableEmitter<Response<Camera>> e) throws Exception {
                // The bearer token is read at request time on the io thread. Methods that call a
                // service method returning an Observable read the token earlier, on the caller's
                // thread, where a failure throws straight to the caller.
                String token = tokenHelper.getBearerToken();
                Response<Camera> response = service.bind(token, cameraEntityForBinding).execute();
                e.onNext(response);
                e.onComplete();
            }
        }).
                subscribeOn(Schedulers.io()).
                observeOn(AndroidSchedulers.mainThread()).
                subscribe(observer);
    }

    /**
     * Unbinds a camera from a user asynchronously.
     *
     * @param uuid  Unique identifier of a camera to be unbound.
     * @param clean  Value of the clean flag sent with the request.
     * @param observer  An Observable object to callback.
     * @throws IOException  Some parameters may be invalid.
     */
    public void unbind(@NonNull String uuid, boolean clean, @NonNull Observer<Response<Void>> observer) throws IOException {
        final String id = uuid;
        // The boolean is turned into the literal text "true" or "false" that the clean query
        // parameter carries.
        final String clear = (clean ? "true" : "false");
        Observable.create(new ObservableOnSubscribe<Response<Void>>() {
            @Override
            public void subscribe(ObservableEmitter<Response<Void>> e) throws Exception {
                String token = tokenHelper.getBearerToken();
                Response<Void> response = service.unbind(token, id, clear).execute();
                e.onNext(response);
                e.onComplete();
            }
        }).
                subscribeOn(Schedulers.io()).
                observeOn(AndroidSchedulers.mainThread()).
                subscribe(observer);
    }

    public void getCameraById(@NonNull String id, @NonNull Observer<Response<Camera>> observer) throws IOException {
        if (id.isEmpty()) {
            throw new IOException("ID is invalid.");
        }
        String token = tokenHelper.getBearerToken();
        // Only id is sent; the null uid is dropped by Retrofit, so this looks the camera up by id
        // alone.
        service.getCamera(token, id, null).
                subscribeOn(Schedulers.io()).
                observeOn(AndroidSchedulers.mainThread()).
                subscribe(observer);
    }

    public void getCameraByUuid(@NonNull String uuid, @NonNull Observer<Response<Camera>> observer) throws IOException {
        if (uuid.isEmpty()) {
            throw new IOException("ID is invalid.");
        }
        String token = tokenHelper.getBearerToken();
        // Only uid is sent; the null id is dropped by Retrofit, so this looks the camera up by
        // uuid alone.
        service.getCamera(token, null, uuid).
                subscribeOn(Schedulers.io()).
                observeOn(AndroidSchedulers.mainThread()).
                subscribe(observer);
    }

    /**
     * Gets a information of camera from its id asynchronously.
     * See response annotation for data format and information included in returned json object.
     *
     * @param uuid  Unique identifier of a camera.
     * @param observer  An Observable object to callback.
     * @throws IOException  Some parameters may be invalid.
     */
    public void getCameraAuthTokenById(@NonNull String uuid, @NonNull Observer<Response<Camera>> observer) throws IOException {
        if (uuid.isEmpty()) {
            throw new IOException("ID is invalid.");
        }
        String token = tokenHelper.getBearerToken();
        // The literal "true" goes in the secret header on the same information endpoint that
        // getCamera uses. The header is the only thing that separates this request from a plain
        // lookup by id.
        service.getCameraAuthToken(token, uuid, "true").
                subscribeOn(Schedulers.io()).
                observeOn(AndroidSchedulers.mainThread()).
                subscribe(observer);
        }

    /**
     * Gets a information of camera from its deviceToken asynchronously.
     * See response annotation for data format and information included in returned json object.
     *
     * @param deviceToken  deviceToken of a camera got from setup service.
     * @param observer  An Observable object to callback.
     * @throws IOException  Some parameters may be invalid.
     */
    public void getCameraAuthTokenByDeviceToken(@NonNull String deviceToken, @NonNull Observer<Response<Camera>> observer) throws IOException {
        if (deviceToken.isEmpty()) {
            throw new IOException("deviceToken is invalid.");
        }
        String token = tokenHelper.getBearerToken();
        // The device token travels in the devicetoken header, not as a query parameter, alongside
        // the same secret header value.
        service.getCameraAuthTokenByDeviceToken(token, deviceToken, "true").
                subscribeOn(Schedulers.io()).
                observeOn(AndroidSchedulers.mainThread()).
                subscribe(observer);
    }

    /**
     * Gets a list of cameras asynchronously.
     *
     * @param observer An Observable object to callback.
     * @throws IOException
     */
    public void getCameraList(@NonNull Observer<Response<List<Camera>>> observer) throws IOException {
        String token = tokenHelper.getBearerToken();
        // Both filters are null, so neither name nor productid is sent and the request asks for
        // the unfiltered list.
        service.getCameras(token, null, null).
                subscribeOn(Schedulers.io()).
                observeOn(AndroidSchedulers.mainThread()).
                subscribe(observer);
    }

    /**
     * Gets a list of cameras with specified name.
     *
     * @param str  Content contained in camera's name.
     * @param observer  An Observable object to callback.
     * @throws IOException
     */
    public void getCameraListByName(@NonNull String str, @NonNull Observer<Response<List<Camera>>> observer) throws IOException {
        String token = tokenHelper.getBearerToken();
        // Only the name filter is sent; the null productid is dropped.
        service.getCameras(token, str, null).
                subscribeOn(Schedulers.io()).
                observeOn(AndroidSchedulers.mainThread()).
                subscribe(observer);
    }

    /**
     * Gets a list of cameras with specified Product Id.
     *
     * @param pid  Content contained in camera's Product Id.
     * @param observer  An Observable object to callback.
     * @throws IOException
     */
    public void getCameraListByProductId(@NonNull String pid, @NonNull Observer<Response<List<Camera>>> observer) throws IOException {
        String token = tokenHelper.getBearerToken();
        // Only the productid filter is sent; the null name is dropped.
        service.getCameras(token, null, pid).
                subscribeOn(Schedulers.io()).
                observeOn(AndroidSchedulers.mainThread()).
                subscribe(observer);
    }

    /**
     * Gets a list of cameras asynchronously.
     *
     * @param observer  An Observable object to callback.
     * @throws IOException
     */
    public void getCameras(@NonNull Observer<Response<List<Camera>>> observer) throws IOException {
        String token = tokenHelper.getBearerToken();
        // This uses the list2 endpoint, which takes no filters, unlike getCameraList, which uses
        // list.
        service.getCameras2(token).
                subscribeOn(Schedulers.io()).
                observeOn(AndroidSchedulers.mainThread()).
                subscribe(observer);
    }

    /**
     * Modifies name of a camera asynchronously.
     *
     * @param id  Unique identifier of a camera.
     * @param name  New name of the camera.
     * @param observer  An Observable object to callback.
     * @throws IOException
     */
    public void changeCameraName(@NonNull String id, @NonNull String name, @NonNull Observer<Response<Void>> observer) throws IOException {
        // Only the name is set on the entity, and the id goes through the constructor. No other
        // setter is called, so the other fields keep their defaults.
        CameraEntityForModifing cameraEntityForModifing = new CameraEntityForModifing(id);
        cameraEntityForModifing.setName(name);
        updateCamera(cameraEntityForModifing, observer);
    }

    /**
     * Modifies password of a camera asynchronously.
     *
     * @param id  Unique identifier of a camera.
     * @param password  New password of the camera.
     * @param observer  An Observable object to callback.
     * @throws IOException
     */
    public void changeCameraPassword(@NonNull String id, @NonNull String password, @NonNull Observer<Response<Void>> observer) throws IOException {
        // Only the password is set on the entity; no other setter is called.
        CameraEntityForModifing cameraEntityForModifing = new CameraEntityForModifing(id);
        cameraEntityForModifing.setPassword(password);
        updateCamera(cameraEntityForModifing, observer);
    }

    /**
     * Modifies Software Version Id of a camera asynchronously.
     *
     * @param id  Unique identifier of a camera.
     * @param versionId  New Software Version Id of the camera.
     * @param observer  An Observable object to callback.
     * @throws IOException
     */
    public void changeCameraVersionId(@NonNull String id, @NonNull String versionId, @NonNull Observer<Response<Void>> observer) throws IOException {
        // Only the software version id is set, leaving the hardware version id unset. The
        // deprecated overload sets both.
        CameraEntityForModifing cameraEntityForModifing = new CameraEntityForModifing(id);
        cameraEntityForModifing.setVersionid(versionId);
        updateCamera(cameraEntityForModifing, observer);
    }

    /**
     * Modifies Hardware Version Id and Software Version Id of a camera asynchronously.
     *
     * @param id  Unique identifier of a camera.
     * @param hwversionid  New Hardware Version Id of the camera.
     * @param versionid  New Software Version Id of the camera.
     * @param observer  An Observable object to callback.
     * @throws IOException
     */
    @Deprecated
    public void changeCameraVersionId(@NonNull String id, @NonNull String hwversionid, @NonNull String versionid, @NonNull Observer<Response<Void>> observer) throws IOException {
        // Both version ids are set together on one entity, so a single PUT carries both values.
        CameraEntityForModifing cameraEntityForModifing = new CameraEntityForModifing(id);
        cameraEntityForModifing.setHwversionid(hwversionid);
        cameraEntityForModifing.setVersionid(versionid);
        updateCamera(cameraEntityForModifing, observer);
    }

    /**
     * The update is a PUT of the partly filled entity. Like bind, it runs the Call on the io
     * thread and passes on every HTTP response through onNext.
     */
    private void updateCamera(@NonNull CameraEntityForModifing cameraEntityForModifing, @NonNull Observer<Response<Void>> observer) throws IOException {
        Observable.create(new ObservableOnSubscribe<Response<Void>>() {
            @Override
            public void subscribe(ObservableEmitter<Response<Void>> e) throws Exception {
                String token = tokenHelper.getBearerToken();
                Response<Void> response = service.update(token, cameraEntityForModifing).execute();
                e.onNext(response);
                e.onComplete();
            }
        }).
                subscribeOn(Schedulers.io()).
                observeOn(AndroidSchedulers.mainThread()).
                subscribe(observer);
    }

    /**
     * Creates an invitation code for sharing a camera, which is used for users with or without this APP to subscribe to the camera.
     *
     * @param id  Unique identifier of the camera to be shared.
     * @param message Message for users to decide if they should subscribe to the camera.
     * @param observer  An Observable object to callback.
     * @return The generated invitation code.
     * @throws IOException
     */
    public String shareViaInvitationCode(@NonNull String id, @NonNull String message, @NonNull Observer<Response<Void>> observer) throws IOException {
        // The code is generated and returned right away, before the request has run. The caller
        // gets a code even if the server later rejects the share, and only the observer tells
        // whether the share succeeded.
        RandomString randomString = new RandomString();
        String invitationCode = randomString.nextString();
        share(new CameraEntityForSharing(id, invitationCode, message), observer);
        return invitationCode;
    }

    /**
     * Shares a camera with designated invitation code.
     *
     * @param id  Unique identifier of the camera to be shared.
     * @param invitationCode  Designated invitation code.
     * @param message Message for users to decide if they should subscribe to the camera.
     * @param observer  An Observable object to callback.
     * @throws IOException
     */
    public void shareViaInvitationCode(@NonNull String id, @NonNull String invitationCode, @NonNull String message, @NonNull Observer<Response<Void>> observer) throws IOException {
        // Only the designated code is checked for emptiness; id and message are sent as given.
        if (invitationCode.isEmpty()) {
            throw new IOException("Your code is invalid.");
        }
        share(new CameraEntityForSharing(id, invitationCode, message), observer);
    }

    /**
     * Shares a camera with designated invitation code.
     *
     * @param id  Unique identifier of the camera to be shared.
     * @param invitationCode  Designated invitation code.
     * @param message Message for users to decide if they should subscribe to the camera.
     * @param policy Policy decides which resources the subscriber can access.
     * @param observer  An Observable object to callback.
     * @throws IOException
     */
    public void shareViaInvitationCode(@NonNull String id, @NonNull String invitationCode, @NonNull String message, byte policy, @NonNull Observer<Response<Void>> observer) throws IOException {
        if (invitationCode.isEmpty()) {
            throw new IOException("Your code is invalid.");
        }
        share(new CameraEntityForSharing(id, invitationCode, message, policy), observer);
    }

    /**
     * Shares a camera with designated invitation code.
     *
     * @param id  Unique identifier of the camera to be shared.
     * @param invitationCode  Designated invitation code.
     * @param message Message for users to decide if they should subscribe to the camera.
     * @param policy Policy decides which resources the subscriber can access.
     * @param timeout Decides the timeout of sharing
     * @param observer  An Observable object to callback.
     * @throws IOException
     */
    public void shareViaInvitationCode(@NonNull String id, @NonNull String invitationCode, @NonNull String message, byte policy, byte timeout, @NonNull Observer<Response<Void>> observer) throws IOException {
        if (invitationCode.isEmpty()) {
            throw new IOException("Your code is invalid.");
        }
        share(new CameraEntityForSharing(id, invitationCode, message, policy, timeout), observer);
    }

    /**
     *
     * Shares a camera with a certain user asynchronously.
     *
     * @param id  Unique identifier of the camera to be shared.
     * @param userId Unique identifier of the user to be shared with.
     * @param userNickName Nick name of the user
     * @param message Message for users to decide if they should subscribe to the camera.
     * @param observer  An Observable object to callback.
     * @throws IOException
     */
    public void shareViaInviatation(@NonNull String id, @NonNull String userId, @Nullable String userNickName, @NonNull String message,
                                    @NonNull Observer<Response<Void>> observer) throws IOException {
        // Only userId is checked for emptiness; userNickName may be null and is passed on
        // unchanged.
        if (userId.isEmpty()) {
            throw new IOException("Your userId is invalid.");
        }
        share(new CameraEntityForSharing(id, userId, userNickName, message), observer);
    }

    /**
     *
     * Shares a camera with a certain user asynchronously.
     *
     * @param id  Unique identifier of the camera to be shared.
     * @param userId Unique identifier of the user to be shared with.
     * @param userNickName Nick name of the user
     * @param message Message for users to decide if they should subscribe to the camera.
     * @param policy Policy decides which resources the subscriber can access.
     *
     * @param observer  An Observable object to callback.
     * @throws IOException
     */
    public void shareViaInviatation(@NonNull String id, @NonNull String userId, @Nullable String userNickName,
                                    @NonNull String message, byte policy,
                                    @NonNull Observer<Response<Void>> observer) throws IOException {
        if (userId.isEmpty()) {
            throw new IOException("Your userId is invalid.");
        }
        share(new CameraEntityForSharing(id, userId, userNickName, message, policy), observer);
    }

    /**
     * All share overloads end here and differ only in which CameraEntityForSharing constructor
     * fills the body. The POST to the invitation endpoint is the same for all of them.
     */
    private void share(@NonNull CameraEntityForSharing cameraEntityForSharing, @NonNull Observer<Response<Void>> observer) throws IOException {
        Observable.create(new ObservableOnSubscribe<Response<Void>>() {
            @Override
            public void subscribe(ObservableEmitter<Response<Void>> e) throws Exception {
                String token = tokenHelper.getBearerToken();
                Response<Void> response = service.shareByCode(token, cameraEntityForSharing).execute();
                e.onNext(response);
                e.onComplete();
            }
        }).
                subscribeOn(Schedulers.io()).
                observeOn(AndroidSchedulers.mainThread()).
                subscribe(observer);
    }

    /**
     * Cancel sharing of the camera to others.
     *
     * @param id  Unique identifier of the camera.
     * @param observer  An Observable object to callback.
     * @throws IOException
     */
    public void cancelSharing(@NonNull String id, @NonNull Observer<Response<Void>> observer) throws IOException {
        if (id.isEmpty()) {
            throw new IOException("Your userId is invalid.");
        }
        Observable.create(new ObservableOnSubscribe<Response<Void>>() {
            @Override
            public void subscribe(ObservableEmitter<Response<Void>> e) throws Exception {
                String token = tokenHelper.getBearerToken();
                Response<Void> response = service.cancelSharing(token, id).execute();
                e.onNext(response);
                e.onComplete();
            }
        }).
                subscribeOn(Schedulers.io()).
                observeOn(AndroidSchedulers.mainThread()).
                subscribe(observer);
    }

    /**
     * Gets all subscribers of the designated camera.
     *
     * @param id  Unique identifier of the designated camera.
     * @param observer  An Observable object to callback.
     * @throws IOException
     */
    public void getSubscribers(@NonNull String id, @NonNull Observer<Response<List<Subscriber>>> observer) throws IOException {
        String token = tokenHelper.getBearerToken();
        // The status query is fixed at 1, so callers of this method cannot ask for any other
        // status value.
        service.getSubscribers(token, id, (short) 1).
                subscribeOn(Schedulers.io()).
                observeOn(AndroidSchedulers.mainThread()).
                subscribe(observer);
    }


    /**
     * Removes a user from subscribers asynchronously.
     *
     * @param id  Unique identifier of a camera.
     * @param otherId  Unique identifier of a user to be removed.
     * @param observer  An Observable object to callback.
     * @throws IOException
     */
    public void removeSubscriber(@NonNull String id, @NonNull String otherId, @NonNull Observer<Response<Void>> observer) throws IOException {
        Observable.create(new ObservableOnSubscribe<Response<Void>>() {
            @Override
            public void subscribe(ObservableEmitter<Response<Void>> e) throws Exception {
                String token = tokenHelper.getBearerToken();
                // otherId is sent as the userid query parameter on the same DELETE subscription
                // endpoint that unsubscribe uses.
                Response<Void> response = service.unsubscribe(token, id, otherId).execute();
                e.onNext(response);
                e.onComplete();
            }
        }).
                subscribeOn(Schedulers.io()).
                observeOn(AndroidSchedulers.mainThread()).
                subscribe(observer);
    }

    /**
     * Adds user with this APP to subscribers of a camera with an invitation code asynchronously.
     *
     * @param id  Unique identifier of a camera.
     * @param code  Invitation code.
     * @param message  Message for the camera owner.
     * @param observer  An Observable object to callback.
     * @throws IOException
     */
    public void subscribeFromInvitationCode(@NonNull String id, @NonNull String code, @NonNull String message, @NonNull Observer<Response<Void>> observer) throws IOException {
        if (id.isEmpty()) {
            throw new IOException("Camera ID is invalid");
        }
        if (code.isEmpty()) {
            throw new IOException("Your code is invalid.");
        }
        Observable.create(new ObservableOnSubscribe<Response<Void>>() {
            @Override
            public void subscribe(ObservableEmitter<Response<Void>> e) throws Exception {
                String token = tokenHelper.getBearerToken();
                // The subscribing entity is built inside subscribe, on the io thread, from the id,
                // code and message captured here.
                Response<Void> response = service.subscribe(token, new CameraEntityForSubscribing(id, code, message)).execute();
                e.onNext(response);
                e.onComplete();
            }
        }).
                subscribeOn(Schedulers.io()).
                observeOn(AndroidSchedulers.mainThread()).
                subscribe(observer);
    }

    /**
     * Adds user with this APP to subscribers of a camera via an invitation asynchronously.
     *
     * @param id  Unique identifier of a camera.
     * @param message  Message for the camera owner.
     * @param observer  An Observable object to callback.
     * @throws IOException
     */
    public void subscribeFromInvitation(@NonNull String id, @NonNull String message, @NonNull Observer<Response<Void>> observer) throws IOException {
        if (id.isEmpty()) {
            throw new IOException("Camera ID is invalid");
        }
        Observable.create(new ObservableOnSubscribe<Response<Void>>() {
            @Override
            public void subscribe(ObservableEmitter<Response<Void>> e) throws Exception {
                String token = tokenHelper.getBearerToken();
                // This uses the two-argument entity with no invitation code; it posts to the same
                // subscription endpoint as subscribeFromInvitationCode.
                Response<Void> response = service.subscribe(token, new CameraEntityForSubscribing(id, message)).execute();
                e.onNext(response);
                e.onComplete();
            }
        }).
                subscribeOn(Schedulers.io()).
                observeOn(AndroidSchedulers.mainThread()).
                subscribe(observer);
    }

    /**
     * Unsubscribe of a camera asynchronously.
     *
     * @param id  Unique identifier of a camera.
     * @param observer  An Observable object to callback.
     * @throws IOException
     */
    public void unsubscribe(@NonNull String id, @NonNull Observer<Response<Void>> observer) throws IOException {
        Observable.create(new ObservableOnSubscribe<Response<Void>>() {
            @Override
            public void subscribe(ObservableEmitter<Response<Void>> e) throws Exception {
                String token = tokenHelper.getBearerToken();
                // userid is null, so Retrofit drops that query parameter and the request carries
                // only the camera id. That is the only difference from removeSubscriber, which
                // names the user to remove.
                Response<Void> response = service.unsubscribe(token, id, null).execute();
                e.onNext(response);
                e.onComplete();
            }
        }).
                subscribeOn(Schedulers.io()).
                observeOn(AndroidSchedulers.mainThread()).
                subscribe(observer);
    }

    /**
     * Modifies the permission of a user asynchronously.
     *
     * @param id  Unique identifier of a camera.
     * @param userId Unique identifier of a user. It can be null if it is equal to that stored in token.
     * @param policy New value of user permission.
     * @param observer An Observable object to callback.
     * @throws IOException
     */
    public void modifyPermission(@NonNull String id, @Nullable String userId, byte policy, @NonNull Observer<Response<Void>> observer) throws IOException {
        // The token is read on the caller's thread before the request is built, so a token failure
        // throws here rather than reaching the observer.
        String token = tokenHelper.getBearerToken();
        service.modifySharingPermission(token, new PermissionEntity(id, userId, policy)).
                subscribeOn(Schedulers.io()).
                observeOn(AndroidSchedulers.mainThread()).
                subscribe(observer);
    }

    /**
     * Sets cover of a camera.
     *
     * @param id  Unique identifier of a camera.
     * @param file Jpeg file of the cover
     * @param observer Callback interface.
     * @throws IOException
     */
    public void setCover(@NonNull String id, @NonNull File file, @NonNull Observer<Response<CameraCover>> observer) throws IOException {
        if (file == null) throw new IOException("File object is null");
        // The file size limit is 60 * 1024 = 61440 bytes; a file of 61441 bytes throws. The null
        // check comes first because file.length() needs a non-null file.
        if (file.length() > 60 * 1024) throw new IOException("File size is limited to 60KBytes.");
        if (id.isEmpty()) throw new IOException("Camera id is invalid.");

        // The body is backed by the file itself, so OkHttp reads its bytes when the request is
        // written on the io thread. The file must stay in place and unchanged until the observer
        // is called, because its length was already taken for the Content-Length header.
        RequestBody requestBody = RequestBody.create(MediaType.parse("image/jpeg"), file);
        String token = tokenHelper.getBearerToken();
        // The same file.length() value is sent as the Content-Length header. It must match the
        // number of bytes the body writes.
        service.uploadDeviceCover(token, id, file.length(), requestBody).
                subscribeOn(Schedulers.io()).
                observeOn(AndroidSchedulers.mainThread()).
                subscribe(observer);
    }

    /**
     * Gets cover of a camera.
     *
     * @param id  Unique identifier of a camera.
     * @param observer Callback interface.
     * @throws IOException
     */
    public void getCover(@NonNull String id, @NonNull Observer<Response<CameraCover>> observer) throws IOException {
        if (id.isEmpty()) throw new IOException("Camera id is invalid.");

        String token = tokenHelper.getBearerToken();
        // Both isoTime and signatureurl are null, so neither the iso_time header nor the
        // signatureurl query is sent.
        service.getDeviceCover(token, id, null, null).
                subscribeOn(Schedulers.io()).
                observeOn(AndroidSchedulers.mainThread()).
                subscribe(observer);
    }

    /**
     * Gets cover of a camera.
     *
     * @param id  Unique identifier of a camera.
     * @param isoTime Time stamp in ISO8601 standard
     * @param observer Callback interface.
     * @throws IOException
     */
    public void getCover(@NonNull String id, @NonNull String isoTime, @NonNull Observer<Response<CameraCover>> observer) throws IOException {
        if (id.isEmpty()) throw new IOException("Camera id is invalid.");
        if (isoTime.isEmpty()) throw new IOException("isoTime is invalid.");

        String token = tokenHelper.getBearerToken();
        // isoTime is sent as the iso_time header, not as a query parameter.
        service.getDeviceCover(token, id, isoTime, null).
                subscribeOn(Schedulers.io()).
                observeOn(AndroidSchedulers.mainThread()).
                subscribe(observer);
    }

    /**
     * Gets cover of a camera.
     *
     * @param id  Unique identifier of a camera.
     * @param observer Callback interface.
     * @throws IOException
     */
    public void getCoverSignatureUrl(@NonNull String id, @NonNull Observer<Response<CameraCover>> observer) throws IOException {
        if (id.isEmpty()) throw new IOException("Camera id is invalid.");

        String token = tokenHelper.getBearerToken();
        // The literal "true" is sent as the signatureurl query; iso_time is not sent.
        service.getDeviceCover(token, id, null, "true").
                subscribeOn(Schedulers.io()).
                observeOn(AndroidSchedulers.mainThread()).
                subscribe(observer);
    }

    /**
     * Gets camera visitor information by user id.
     *
     * @param id  Unique identifier of a camera.
     * @param userId Id of a user
     * @param observer Callback interface.
     * @throws IOException
     */
    public void getVisitorInfoByUserId(@NonNull String id, @NonNull String userId, @NonNull Observer<Response<Visitor>> observer) throws IOException {
        if (userId.isEmpty()) throw new IOException("Invalid parameter");

        String token = tokenHelper.getBearerToken();
        service.getVisitor(token, id, userId).
                subscribeOn(Schedulers.io()).
                observeOn(AndroidSchedulers.mainThread()).
                subscribe(observer);
    }

    /**
     * Gets camera all visitors.
     *
     * @param id  Unique identifier of a camera.
     * @param observer Callback interface.
     * @throws IOException
     */
    public void getAllVisitors(@NonNull String id, @NonNull Observer<Response<List<Visitor>>> observer) throws IOException {
        String token = tokenHelper.getBearerToken();
        service.getAllVisitors(token, id).
                subscribeOn(Schedulers.io()).
                observeOn(AndroidSchedulers.mainThread()).
                subscribe(observer);
    }

    /**
     * Gets camera version information.
     *
     * @param id  Unique identifier of a camera.
     * @param observer Callback interface.
     * @throws IOException
     */
    public void getVersion(@NonNull String id, @NonNull Observer<Response<Version>> observer) throws IOException {
        String token = tokenHelper.getBearerToken();
        service.getVersion(token, id).
                subscribeOn(Schedulers.io()).
                observeOn(AndroidSchedulers.mainThread()).
                subscribe(observer);
    }

    /**
     * Gets camera message information
     *
     * @param id  Unique identifier of a camera.
     * @param count Message count
     * @param endDate Time string in ISO 8601 format and UTC time
     * @param sinceId Message id
     * @param observer Callback interface.
     * @throws IOException
     */
    public void getMessageList(@NonNull String id, int count, @Nullable String endDate, String sinceId,
                               @NonNull Observer<Response<DeviceMessageQueryResult>> observer) throws IOException {
        if (id.isEmpty()) throw new IOException("Camera id is invalid.");
        // count must lie in 1 to 50 inclusive, so 0 and 51 both throw. endDate and sinceId may be
        // null; Retrofit leaves out null query parameters, so a null value sends no enddate or
        // sinceid.
        if (count <=0 || count > 50) throw new IOException("count value must be 1-50");

        String token = tokenHelper.getBearerToken();
        service.getMessageList(token, id, count, endDate, sinceId).
                subscribeOn(Schedulers.io()).
                observeOn(AndroidSchedulers.mainThread()).
                subscribe(observer);
    }

    /**
     * Delete messages
     *
     * @param id  Unique identifier of a camera.
     * @param startDate Time string in ISO 8601 format and UTC time
     * @param endDate Time string in ISO 8601 format and UTC time
     * @param observer Callback interface.
     * @throws IOException
     */
    public void deleteMessages(@NonNull String id, @Nullable String startDate, @Nullable String endDate,
                               @NonNull Observer<Response<Void>> observer) throws IOException {
        // id must be non-empty. Either date may be null, and which dates are null decides which
        // request is sent.
        if (id.isEmpty()) throw new IOException("Camera id is invalid.");

        // The four branches pick a deleteMessages overload by which dates are null, so that only
        // the non-null dates become query parameters. Both null sends only the camera id. Only
        // startDate sends startdate. Only endDate sends enddate together with a generated
        // startdate. Both set sends both.
        if (startDate == null && endDate == null) {
            Observable.create(new ObservableOnSubscribe<Response<Void>>() {
                @Override
                public void subscribe(ObservableEmitter<Response<Void>> e) throws Exception {
                    String token = tokenHelper.getBearerToken();
                    Response<Void> response = service.deleteMessages(token, id).execute();
                    e.onNext(response);
                    e.onComplete();
                }
            }).
                    subscribeOn(Schedulers.io()).
                    observeOn(AndroidSchedulers.mainThread()).
                    subscribe(observer);
        } else if (endDate == null) {
            Observable.create(new ObservableOnSubscribe<Response<Void>>() {
                @Override
                public void subscribe(ObservableEmitter<Response<Void>> e) throws Exception {
                    String token = tokenHelper.getBearerToken();
                    Response<Void> response = service.deleteMessages(token, id, startDate).execute();
                    e.onNext(response);
                    e.onComplete();
                }
            }).
                    subscribeOn(Schedulers.io()).
                    observeOn(AndroidSchedulers.mainThread()).
                    subscribe(observer);
        } else if (startDate == null) {
            Observable.create(new ObservableOnSubscribe<Response<Void>>() {
                @Override
                public void subscribe(ObservableEmitter<Response<Void>> e) throws Exception {
                    String token = tokenHelper.getBearerToken();
                    // When only endDate is given, startdate is filled with the current UTC time in
                    // ISO 8601 form. That time is computed inside subscribe, on the io thread,
                    // when the request is made, not when deleteMessages is called.
                    Response<Void> response = service.deleteMessages(token, id, UTCTimestamp.currentISO8601Timestamp(), endDate).execute();
                    e.onNext(response);
                    e.onComplete();
                }
            }).
                    subscribeOn(Schedulers.io()).
                    observeOn(AndroidSchedulers.mainThread()).
                    subscribe(observer);
        } else {
            Observable.create(new ObservableOnSubscribe<Response<Void>>() {
                @Override
                public void subscribe(ObservableEmitter<Response<Void>> e) throws Exception {
                    String token = tokenHelper.getBearerToken();
                    Response<Void> response = service.deleteMessages(token, id, startDate, endDate).execute();
                    e.onNext(response);
                    e.onComplete();
                }
            }).
                    subscribeOn(Schedulers.io()).
                    observeOn(AndroidSchedulers.mainThread()).
                    subscribe(observer);
        }
    }

    /**
     * Get message file url
     *
     * @param id  Unique identifier of a camera.
     * @param fileName Message file name
     * @param observer Callback interface.
     * @throws IOException
     */
    public void getMessageFileInfoByName(@NonNull String id, @NonNull String fileName,
                                         @NonNull Observer<Response<DeviceMessageFileInfo>> observer) throws IOException {
        if (id.isEmpty()) throw new IOException("Camera id is invalid.");
        if (fileName.isEmpty()) throw new IOException("fileName id is invalid.");

        String token = tokenHelper.getBearerToken();
        service.getMessageFileInfoByName(token, id, fileName).
                subscribeOn(Schedulers.io()).
                observeOn(AndroidSchedulers.mainThread()).
                subscribe(observer);
    }

    /**
     * Get message file url
     *
     * @param id  Unique identifier of a camera.
     * @param fileTime Message file time
     * @param elasticSeconds Elastic seconds
     * @param observer Callback interface.
     * @throws IOException
     */
    public void getMessageFileInfoByTime(@NonNull String id, @NonNull String fileTime, int elasticSeconds,
                                         @NonNull Observer<Response<DeviceMessageFileInfo>> observer) throws IOException {
        if (id.isEmpty()) throw new IOException("Camera id is invalid.");
        if (fileTime.isEmpty()) throw new IOException("fileName id is invalid.");

        String token = tokenHelper.getBearerToken();
        // elasticSeconds is an int here and is widened to the long query parameter elasticsecond
        // with no loss.
        service.getMessageFileInfoByTime(token, id, fileTime, elasticSeconds).
                subscribeOn(Schedulers.io()).
                observeOn(AndroidSchedulers.mainThread()).
                subscribe(observer);
    }

    /**
     * Get IOT service secret key
     *
     * @param id  Unique identifier of a camera.
     * @param serviceType IOT service type
     * @param observer Callback interface.
     * @throws IOException
     */
    public void getDeviceIotServiceInfo(@NonNull String id, @NonNull String serviceType,
                                        @NonNull Observer<Response<DeviceIotServiceInfo>> observer) throws IOException {
        if (id.isEmpty()) throw new IOException("Camera id is invalid.");
        if (serviceType.isEmpty()) throw new IOException("serviceType id is invalid.");

        String token = tokenHelper.getBearerToken();
        service.getDeviceIotServiceInfo(token, id, serviceType).
                subscribeOn(Schedulers.io()).
                observeOn(AndroidSchedulers.mainThread()).
                subscribe(observer);
    }

    /**
     * Get platform signal information
     *
     * @param id  Unique identifier of a camera.
     * @param observer Callback interface.
     * @throws IOException
     */
    public void getDeviceSignalServiceInfo(@NonNull String id,
                                        @NonNull Observer<Response<DeviceSignalServiceInfo>> observer) throws IOException {
        if (id.isEmpty()) throw new IOException("Camera id is invalid.");

        String token = tokenHelper.getBearerToken();
        // The service name is a fixed literal, so callers cannot choose which service is queried.
        service.getDeviceSignalServiceInfo(
                token, id, "KVS_ICATCH_CN").
                subscribeOn(Schedulers.io()).
                observeOn(AndroidSchedulers.mainThread()).
                subscribe(observer);
    }

    /**
     * Get device information
     *
     * @param id  Unique identifier of a camera.
     * @param uploadTime upload time
     * @param observer Callback interface.
     * @throws IOException
     */
    public void getDeviceFileInfo(@NonNull String id, @NonNull String uploadTime,
                                  @NonNull Observer<Response<DeviceFileInfo>> observer) throws IOException {
        if (id.isEmpty()) throw new IOException("Camera id is invalid.");
        if (uploadTime.isEmpty()) throw new IOException("uploadTime id is invalid.");

        String token = tokenHelper.getBearerToken();
        service.getDeviceFileInfo(token, id, uploadTime).
                subscribeOn(Schedulers.io()).
                observeOn(AndroidSchedulers.mainThread()).
                subscribe(observer);
    }

    /**
     * Delete device information
     *
     * @param id  Unique identifier of a camera.
     * @param uploadTime upload time
     * @param observer Callback interface.
     * @throws IOException
     */
    public void deleteDeviceFileInfo(@NonNull String id, @NonNull String uploadTime,
                                     @NonNull Observer<Response<Void>> observer) throws IOException {
        if (id.isEmpty()) throw new IOException("Camera id is invalid.");
        if (uploadTime.isEmpty()) throw new IOException("uploadTime id is invalid.");

        Observable.create(new ObservableOnSubscribe<Response<Void>>() {
            @Override
            public void subscribe(ObservableEmitter<Response<Void>> e) throws Exception {
                String token = tokenHelper.getBearerToken();
                Response<Void> response = service.deleteDeviceFileInfo(token, id, uploadTime).execute();
                e.onNext(response);
                e.onComplete();
            }
        }).
                subscribeOn(Schedulers.io()).
                observeOn(AndroidSchedulers.mainThread()).
                subscribe(observer);
    }

    /**
     * Upload device information
     *
     * @param userTempToken  User temp authentication token
     * @param deviceFileInfo Device information
     * @param observer Callback interface.
     * @throws IOException
     */
    public void uploadDeviceFileInfo(@NonNull String userTempToken, @NonNull DeviceFileInfo deviceFileInfo,
                                     @NonNull Observer<Response<Void>> observer) throws IOException {
        // This request authenticates with the caller-supplied userTempToken in the AuthToken
        // header. It does not use tokenHelper, so no bearer token is read or sent.
        Observable.create(new ObservableOnSubscribe<Response<Void>>() {
            @Override
            public void subscribe(ObservableEmitter<Response<Void>> e) throws Exception {
                // The upload Call runs on the io thread with the caller's DeviceFileInfo object.
                // The caller must not change that object until the observer is called.
                Response<Void> response = service.uploadDeviceFileInfo(userTempToken, deviceFileInfo).execute();
                e.onNext(response);
                e.onComplete();
            }
        }).
                subscribeOn(Schedulers.io()).
                observeOn(AndroidSchedulers.mainThread()).
                subscribe(observer);
    }

    /**
     * Get device information list
     *
     * @param deviceId  Unique identifier of a camera.
     * @param itemMax Number of items to query, 1~1000
     * @param startId Start id
     * @param startDate Start date
     * @param endDate End date
     * @param fileType File type
     * @param observer Callback interface.
     * @throws IOException
     */
    public void getDeviceFileList(@NonNull String deviceId, int itemMax, String startId,
                                  @Nullable String startDate, @Nullable String endDate, int fileType,
                                  @NonNull Observer<Response<DeviceFileListQueryResult>> observer) throws IOException {
        if (deviceId.isEmpty()) {
            throw new IOException("Camera id is invalid.");
        }
        // itemMax must lie in 1 to 1000 inclusive, so 0 and 1001 both throw before any request is
        // made.
        if (itemMax <=0 || itemMax > 1000) {
            throw new IOException("count value must be 1 ~ 1000");
        }
        String token = tokenHelper.getBearerToken();
        // A null or empty startId selects the overload that sends no startid header at all, rather
        // than sending an empty header. Any other value is sent as the startid header. itemmax and
        // deviceid always go as headers, while the dates and type go as query parameters.
        if (startId != null && !startId.isEmpty()) {
            service.getDeviceFileList(token, deviceId, itemMax, startId, startDate, endDate, fileType).
                    subscribeOn(Schedulers.io()).
                    observeOn(AndroidSchedulers.mainThread()).
                    subscribe(observer);
        } else {
            service.getDeviceFileList(token, deviceId, itemMax, startDate, endDate, fileType).
                    subscribeOn(Schedulers.io()).
                    observeOn(AndroidSchedulers.mainThread()).
                    subscribe(observer);
        }
    }

    /**
     * Get device information setting
     *
     * @param deviceId  Unique identifier of a camera.
     * @param observer Callback interface.
     * @throws IOException
     */
    public void getDeviceSettingInfo(@NonNull String deviceId,
                                     @NonNull Observer<Response<DeviceSettingInfo>> observer) throws IOException {
        // Only the device id is checked; the token is read on the caller's thread before the
        // request.
        if (deviceId.isEmpty()) throw new IOException("Device id is invalid.");
        String token = tokenHelper.getBearerToken();
        service.getDeviceSettingInfo(token, deviceId).
                subscribeOn(Schedulers.io()).
                observeOn(AndroidSchedulers.mainThread()).
                subscribe(observer);
    }

    /**
     * Upload device information setting
     *
     * @param deviceId       Unique identifier of a camera.
     * @param deviceProperties Device properties
     * @param observer      Callback interface.
     */
    public void uploadDeviceSettingInfo(@NonNull String deviceId, @NonNull DeviceProperties deviceProperties,
                                        @NonNull Observer<Response<Void>> observer) throws IOException {
        Observable.create(new ObservableOnSubscribe<Response<Void>>() {
            @Override
            public void subscribe(ObservableEmitter<Response<Void>> e) throws Exception {
                String token = tokenHelper.getBearerToken();
                // The properties object is serialized with fastjson into a string, and that string
                // is sent as one field of the JSON request body, so the server receives JSON
                // nested as text. Serialization runs on the io thread after this method returns,
                // so the caller must not change deviceProperties until the observer is called.
                String deviceProperty = JSON.toJSONString(deviceProperties);
                Response<Void> response = service.updateDeviceSettingInfo(token, new DeviceSettingInfoRequestBody(deviceId, deviceProperty)).execute();
                e.onNext(response);
                e.onComplete();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(observer);
    }

    public void reportDeviceUpgradesStatus(@NonNull String deviceId, @NonNull String appVersionId,
                                    @NonNull Observer<Response<Void>> observer) throws IOException {
        // No argument is checked here; deviceId and appVersionId go into the request body as
        // given, on the io thread.
        Observable.create(new ObservableOnSubscribe<Response<Void>>() {
            @Override
            public void subscribe(ObservableEmitter<Response<Void>> e) throws Exception {
                String token = tokenHelper.getBearerToken();
                Response<Void> response = service.reportDeviceUpgradesStatus(token, new DeviceUpgradesStatusRequestBody(deviceId, appVersionId)).execute();
                e.onNext(response);
                e.onComplete();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(observer);
    }

    private interface CameraService {

        @Headers("Content-Type: application/json")
        @POST("v1/devices/information")
        Call<Camera> bind(@Header("Authorization") String authorizaion, @Body CameraEntityForBinding camera);

        @DELETE("v1/devices/information")
        Call<Void> unbind(@Header("Authorization") String authorizaion, @Query("id") String id, @Query("clean") String clean);

        @GET("v1/devices/information")
        Observable<Response<Camera>> getCamera(@Header("Authorization") String authorization, @Query("id") String id, @Query("uid") String uid);

        /**
         * The secret header value is the only thing that separates this request from getCamera on
         * the same path.
         */
        @GET("v1/devices/information")
        Observable<Response<Camera>> getCameraAuthToken(@Header("Authorization") String authorization, @Query("id") String id, @Header("secret") String displayAuthToken);

        @GET("v1/devices/information")
        Observable<Response<Camera>> getCameraAuthTokenByDeviceToken(@Header("Authorization") String authorization, @Header("devicetoken") String deviceToken, @Header("secret") String displayAuthToken);

        @GET("v1/devices/list")
        Observable<Response<List<Camera>>> getCameras(@Header("Authorization") String authorization, @Query("name") String cameraName, @Query("productid") String pid);

        @GET("v1/devices/list2")
        Observable<Response<List<Camera>>> getCameras2(@Header("Authorization") String authorization);

        @Headers("Content-Type: application/json")
        @PUT("v1/devices/information")
        Call<Void> update(@Header("Authorization") String authorization, @Body CameraEntityForModifing camera);

        @Headers("Content-Type: application/json")
        @POST("v1/devices/invitation")
        Call<Void> shareByCode(@Header("Authorization") String authorization, @Body CameraEntityForSharing invitation);

        @DELETE("v1/devices/invitation")
        @Headers("Content-Type: application/json")
        Call<Void> cancelSharing(@Header("Authorization") String authorization, @Query("id") String camerId);

        /**
         * status is sent as a short query value, fixed at 1 by the one caller here.
         */
        @GET("v1/devices/subscription")
        Observable<Response<List<Subscriber>>> getSubscribers(@Header("Authorization") String authorization, @Query("id") String cameraId, @Query("status") short active);

        /**
         * A null user leaves out the userid query; unsubscribe relies on this.
         */
        @DELETE("v1/devices/subscription")
        @Headers("Content-Type: application/json")
        Call<Void> unsubscribe(@Header("Authorization") String authorization, @Query("id") String camerId, @Query("userid") String user);

        @Headers("Content-Type: application/json")
        @POST("v1/devices/subscription")
        Call<Void> subscribe(@Header("Authorization") String authorization, @Body CameraEntityForSubscribing subscribing);

        @Headers("Content-Type: application/json")
        @PUT("v1/devices/subscription")
        Observable<Response<Void>> modifySharingPermission(@Header("Authorization") String authorization, @Body PermissionEntity permissionEntity);

        /**
         * The content type is fixed to image/jpeg, and the length comes from the caller as the
         * Content-Length header.
         */
        @Headers("Content-type: image/jpeg")
        @PUT("v1/devices/covers")
        Observable<Response<CameraCover>> uploadDeviceCover(@Header("Authorization") String authorization, @Header("id") String deviceId, @Header("Content-Length") long size, @Body RequestBody requestBody);

        @GET("v1/devices/covers")
        Observable<Response<CameraCover>> getDeviceCover(@Header("Authorization") String authorization, @Query("id") String deviceId, @Header("iso_time") String isoTime, @Query("signatureurl")String signatureUrl);

        @GET("v1/devices/visitinfo")
        Observable<Response<Visitor>> getVisitor(@Header("Authorization") String authorization, @Query("id") String deviceId, @Query("userid")String userId);

        @GET("v1/devices/visitinfo")
        Observable<Response<List<Visitor>>> getAllVisitors(@Header("Authorization") String authorization, @Query("id") String deviceId);

        @GET("v1/devices/upgrades/info")
        Observable<Response<Version>> getVersion(@Header("Authorization") String authorization, @Query("id") String deviceId);

        @GET("v1/devices/messages")
        Observable<Response<DeviceMessageQueryResult>> getMessageList(@Header("Authorization") String authorization, @Query("id") String deviceId,
                                                                      @Query("count") int count);

        /**
         * Null endDate or sinceId are left out of the query, so this overload also covers a
         * request with only count.
         */
        @GET("v1/devices/messages")
        Observable<Response<DeviceMessageQueryResult>> getMessageList(@Header("Authorization") String authorization, @Query("id") String deviceId,
                                                                      @Query("count") int count, @Query("enddate") String endDate, @Query("sinceid") String sinceId);

        @DELETE("v1/devices/messages")
        Call<Void> deleteMessages(@Header("Authorization") String authorization, @Query("id") String deviceId);

        @DELETE("v1/devices/messages")
        Call<Void> deleteMessages(@Header("Authorization") String authorization, @Query("id") String deviceId,
                                  @Query("startdate") String startDate);

        @DELETE("v1/devices/messages")
        Call<Void> deleteMessages(@Header("Authorization") String authorization, @Query("id") String deviceId,
                                  @Query("startdate") String startDate, @Query("enddate") String endDate);

        @GET("v1/devices/messagefile")
        Observable<Response<DeviceMessageFileInfo>> getMessageFileInfoByName(@Header("Authorization") String authorization,
                                                                             @Query("id") String deviceId, @Query("filename") String fileName);

        @GET("v1/devices/messagefile")
        Observable<Response<DeviceMessageFileInfo>> getMessageFileInfoByTime(@Header("Authorization") String authorization,
                                                                             @Query("id") String deviceId, @Query("filetime") String fileTime,
                                                                             @Query("elasticsecond") long elasticSecond);

        @GET("v1/devices/iot/services")
        Observable<Response<DeviceIotServiceInfo>> getDeviceIotServiceInfo(@Header("Authorization") String authorization,
                                                                           @Query("id") String deviceId, @Query("service") String serviceType);

        @GET("v1/devices/services/information")
        Observable<Response<DeviceSignalServiceInfo>> getDeviceSignalServiceInfo(@Header("Authorization") String authorization,
                                                                           @Query("id") String deviceId, @Query("service") String serviceName);

        /**
         * The files endpoints send the device id in the deviceid header, unlike the devices
         * endpoints, which send it as the id query.
         */
        @GET("v1/files/information")
        Observable<Response<DeviceFileInfo>> getDeviceFileInfo(@Header("Authorization") String authorization,
                                                               @Header("deviceid") String deviceId, @Query("time") String uploadTime);

        @DELETE("v1/files/information")
        Call<Void> deleteDeviceFileInfo(@Header("Authorization") String authorization,
                                        @Header("deviceid") String deviceId, @Query("time") String uploadTime);

        /**
         * This endpoint expects the AuthToken header instead of Authorization.
         */
        @Headers("Content-Type: application/json")
        @POST("v1/files/information")
        Call<Void> uploadDeviceFileInfo(@Header("AuthToken") String userTempToken, @Body DeviceFileInfo deviceFileInfo);

        /**
         * This overload has no startid header; it is chosen when no start id is given.
         */
        @GET("v1/files/list")
        Observable<Response<DeviceFileListQueryResult>> getDeviceFileList(@Header("Authorization") String authorization,
                                                                          @Header("deviceid") String deviceId, @Header("itemmax") int itemMax,
                                                                          @Query("startdate") String startDate, @Query("enddate") String endDate,
                                                                          @Query("type") int fileType);

        @GET("v1/files/list")
        Observable<Response<DeviceFileListQueryResult>> getDeviceFileList(@Header("Authorization") String authorization,
                                                                          @Header("deviceid") String deviceId, @Header("itemmax") int itemMax,
                                                                          @Header("startid") String startId, @Query("startdate") String startDate,
                                                                          @Query("enddate") String endDate, @Query("type") int fileType);

        @GET("v1/devices/information/setting")
        Observable<Response<DeviceSettingInfo>> getDeviceSettingInfo(@Header("Authorization") String authorization, @Query("id") String deviceId);

        @Headers("Content-Type: application/json")
        @POST("v1/devices/upgrades/app/status")
        Call<Void> reportDeviceUpgradesStatus(@Header("Authorization") String authorization, @Body DeviceUpgradesStatusRequestBody deviceUpgradesStatusRequestBody);

        @Headers("Content-Type: application/json")
        @PUT("v1/devices/information/setting")
        Call<Void> updateDeviceSettingInfo(@Header("Authorization") String authorization, @Body DeviceSettingInfoRequestBody body);

    }
}
