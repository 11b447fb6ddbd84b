/*
 * Serializable plain record of one push event: message and device ids, time, event type and
 * parameters, plus lists of located regions, face ids and face positions, and fields for a device
 * name, person name, result and error code.
 */
package com.evsalor.baseutil.push;

import java.io.Serializable;
import java.util.List;

public class PushMessage implements Serializable {
    // 消息索引id
    public int msgID;
    // devid
    public String devID;
    // 发生时间
    public String time;
    // 事件类型
    public int msgType;
    // 消息参数
    public String msgParam;
    // 位置信息
    public List<LocationInfo> locationInfos;

    // 每个人脸的id
    public List<String> faceId;
    // 每个人脸的位置信息
    public List<LocationInfo> faces;
    // 设备名
    public String devName;
    public int result;
    // 人物名
    public String name;
    public String attachment;

    public String deviceId;

    public int errCode;

    /**
     * Starts at 0 and stays there until something assigns it.
     */
    public long timeInSecs = 0;

    @Override
    public String toString() {
        return "PushMessage{" +
                "msgID=" + msgID +
                ", devID='" + devID + '\'' +
                ", time='" + time + '\'' +
                ", msgType=" + msgType +
                ", msgParam='" + msgParam + '\'' +
                ", devName='" + devName + '\'' +
                ", result=" + result +
                ", name='" + name + '\'' +
                ", attachment='" + attachment + '\'' +
                ", deviceId='" + deviceId + '\'' +
                ", errCode=" + errCode +
                ", timeInSecs=" + timeInSecs +
                '}';
    }
}
