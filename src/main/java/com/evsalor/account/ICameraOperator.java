/*
 * Declares the server-side camera operations: resolving a sharing code to a UUID, adding and
 * removing cameras, subscribing and unsubscribing, sharing with other accounts, covers, firmware
 * updates, names and device messages. Most methods are asynchronous and report through an
 * OnCallback, some typed and some raw. getMessageFileInfoByName and getSubscribers also have
 * overloads that return the value directly, and getUUID can fail with IOException or
 * ServerCameraOperator.NetWorkException.
 */
package com.evsalor.account;

import com.lannotix.smarthome.am.entity.Camera;
import com.lannotix.smarthome.am.entity.DeviceMessageFileInfo;
import com.lannotix.smarthome.am.entity.Subscriber;
import com.evsalor.smarthome.engine.OnCallback;
import com.evsalor.smarthome.engine.camera.SHCamera;
import com.evsalor.smarthome.engine.messagecenter.DeviceMessage;

import java.io.IOException;
import java.util.Date;
import java.util.List;

public interface ICameraOperator {

    // ***********************camera相关**********************
    String getUUID(String sharingCode) throws IOException, ServerCameraOperator.NetWorkException;

    /**
     * Returns an int and also takes a callback, like removeCamera.
     */
    int addCamera(SHCamera camera, OnCallback callback);

    /**
     * 删除设备
     *
     * @param camera
     */
    int removeCamera(SHCamera camera, OnCallback callback);

    // ********************订阅/解绑摄像机********************

    /**
     * 解绑摄像机
     */
    void unsubscribe(SHCamera camera, OnCallback callback);

    /**
     * @param uuid
     * @param invitationCodeNumber
     * @param invitationCodePassword
     */
    void subscribeFromInvitationCode(String uuid, String invitationCodeNumber, String invitationCodePassword, OnCallback<Camera> callback);

    void subscribeFromInvitation(String invitationId, String uuid, OnCallback<Void> callback);

    /**
     * 同步云服务器上摄像机
     */
    void syncRemoteCameras(OnCallback<List<SHCamera>> callback);

    /**
     * 查询设置封面
     *
     * @param camera
     */
    void getCover(SHCamera camera, OnCallback<String> OnCallback);


    void setCover(String uuid, String coverUrl, OnCallback callback);

    /**
     * Same lookup as the overload below, but the result arrives through the callback instead of
     * being returned with a possible IOException.
     */
    void getMessageFileInfoByName(SHCamera camera, long timestamp, final OnCallback callback);

    DeviceMessageFileInfo getMessageFileInfoByName(SHCamera camera, long timestamp) throws IOException;

    void deleteMessage(SHCamera camera, DeviceMessage deviceMessage, OnCallback callback);

    boolean isSubscribe(String uuid);

    boolean isRegister(String uuid);

    void checkUpdates(final SHCamera camera, final OnCallback callback);

    void getNewVersionInfo(SHCamera camera, final OnCallback callback);

    /**
     * One overload takes a download URL with its MD5 value, the other takes only a version string;
     * both identify the camera by UUID.
     */
    void updateCameraVersion(final String uuid, final String url, final String md5, OnCallback callback);

    void updateCameraVersion(final String uuid, final String version, final OnCallback callback);

    /**
     * Both sharing methods take a target account and a long time value; shareViaInvitation
     * additionally takes a byte type.
     */
    void shareViaInvitationCode(SHCamera camera, String targetAccount, long time, OnCallback callback);

    void shareViaInvitation(SHCamera camera, String targetAccount, byte type, long time, OnCallback callback);

    void cancelSharing(SHCamera camera, String targetAccount, OnCallback callback);

    void getSubscribers(SHCamera camera, OnCallback<List<Subscriber>> callback);

    /**
     * Takes no camera argument, unlike both getSubscribers overloads.
     */
    List<Subscriber> getSubscribersCache();

    List<Subscriber> getSubscribers(SHCamera camera);

    void changeCameraName(String uuid, String cameraName, OnCallback callback);

    /**
     * Paging input is a skip count plus an end time, and the read filter isRead is passed as a
     * String.
     */
    void getDeviceMessageList(SHCamera shCamera, int skip, Date endTime, String isRead, OnCallback callback);
}
