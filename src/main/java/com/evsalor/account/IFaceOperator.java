/*
 * Declares face-recognition operations: listing registered faces, adding or editing a face from an
 * image file, reading and writing its raw data, deleting faces, and looking up strangers by image
 * URL or by face id and timestamp. Methods ending in Asyn, and the callback overload of
 * getStrangerInfo, deliver their results through an OnCallback. Several of them have a counterpart
 * that returns the value directly. Every method except getFacesCache and getStrangerUrl declares
 * IOException, including the callback forms.
 */
package com.evsalor.account;

import com.lannotix.smarthome.am.entity.FaceInfo;
import com.lannotix.smarthome.am.entity.StrangerInfo;
import com.evsalor.smarthome.engine.OnCallback;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;

public interface IFaceOperator {
    /**
     * 查询人脸列表
     *
     * @throws IOException
     */
    List<FaceInfo> getFaces() throws IOException;

    void getFacesAsyn(final OnCallback<List<FaceInfo>> callback) throws IOException;

    List<FaceInfo> getFacesCache();


    void setFaceAsyn(String name, String token, File faceFile, final OnCallback<Void> callback) throws IOException;

    /**
     * 编辑人脸
     *
     * @param id
     * @param name
     * @param faceFile
     * @throws IOException
     */
    void setFace(String id, String name, File faceFile) throws IOException;

    /**
     * 获取rawData
     *
     * @param faceId
     * @return rawData
     * @throws IOException
     */
    String getFaceBaseData(String faceId) throws IOException;

    void getFaceBaseDataAsyn(String faceId, final OnCallback<String> callback) throws IOException;

    /**
     * 修改rawData
     *
     * @param name
     * @param token
     * @param faceFile
     * @throws IOException
     */
    void setFaceBaseData(String name, String token, File faceFile) throws IOException;

    /**
     * Identifies the face by id, whereas the setFaceBaseData overloads take a name with either a
     * token and file or a map of image data.
     */
    void setFaceBaseDataAsyn(String faceId, File faceFile, final OnCallback<Void> callback) throws IOException;

    void setFaceBaseData(String id, String name, HashMap<String, String> imageDatas) throws IOException;

    /**
     * 删除人脸
     *
     * @param id
     * @throws IOException
     */
    void deleteFaceAsyn(String id, final OnCallback<Void> callback) throws IOException;

    StrangerInfo getStrangerInfo(String imageUrl) throws IOException;

    String getFaceId() throws IOException;

    void getFaceIdAsyn(final OnCallback<String> callback) throws IOException;

    void getStrangerInfo(String imageUrl, final OnCallback<StrangerInfo> callback) throws IOException;

    void getStrangerUrl(String faceId, long timestamp, final OnCallback<String> callback);
}
