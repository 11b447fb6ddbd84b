/*
 * Wraps one MQTT topic of one device. subscribe registers this object as the message callback, and
 * onMessageArrived passes incoming text to the observers of an MqttObservable, dropping
 * device-state notifications whose version is not newer. The protected publish helpers wrap a
 * command in a MqttMessage envelope and publish it. publishCmd serializes sends on sendLock and
 * can block until the delivery status arrives or a timeout passes. The four-argument constructor
 * lets several topics share one observable.
 */
package com.lannotix.smarthome.am.aws.iot;

import com.alibaba.fastjson.JSON;
import com.amazonaws.mobileconnectors.iot.AWSIotMqttManager;
import com.amazonaws.mobileconnectors.iot.AWSIotMqttMessageDeliveryCallback;
import com.amazonaws.mobileconnectors.iot.AWSIotMqttNewMessageCallback;
import com.lannotix.smarthome.am.aws.AwsConfig;
import com.lannotix.smarthome.am.utils.DebugLogger;

import java.util.Observer;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;

public class AwsIotMqttTopic implements AWSIotMqttNewMessageCallback{
    private static final String TAG = "AwsIotMqttTopic";
    /**
     * Delivery wait used by the shorter publishCmd overloads.
     */
    private static final int SEND_CMD_TIMEOUT_MS = 5 * 1000; // 5秒超时

    private Timer responseTimer;
    protected AWSIotMqttManager awsIotMqttManager;
    protected MqttObservable observable;
    protected String deviceId;
    protected String topic;
    /**
     * Envelope id of the last formatted message: the current time in milliseconds, overwritten on
     * every formatMsg.
     */
    protected long sendMsgId = 0L;
    /**
     * Highest state version passed to observers so far; versions that are not higher are dropped.
     */
    private long versionNumber = 0L;
    /**
     * Serializes publishCmd calls and is the monitor its delivery wait uses.
     */
    private final Object sendLock = new Object();

    /**
     * Leaves every field unset, so they must be assigned before subscribe, onMessageArrived or a
     * publish is used.
     */
    public AwsIotMqttTopic(){
    }

    public AwsIotMqttTopic(String deviceId, String topic, AWSIotMqttManager awsIotMqttManager) {
        this.deviceId = deviceId;
        this.topic = topic;
        this.awsIotMqttManager = awsIotMqttManager;
        this.observable = new MqttObservable();
    }

    /**
     * Uses the given observable, so observers added through one topic also hear messages from any
     * other topic sharing it.
     */
    public AwsIotMqttTopic(String deviceId, String topic, AWSIotMqttManager awsIotMqttManager, MqttObservable observable) {
        this.deviceId = deviceId;
        this.topic = topic;
        this.awsIotMqttManager = awsIotMqttManager;
        this.observable = observable;
    }

    public void subscribe(){
        // Passing this as the callback routes every message on the topic to onMessageArrived.
        awsIotMqttManager.subscribeToTopic(topic, AwsConfig.AWS_IOT_MQTT_QOS, this);
        DebugLogger.d(TAG,this.deviceId + " " + "subscribe: topic = " + topic + ", QOS = " + AwsConfig.AWS_IOT_MQTT_QOS.name());
    }

    public void unSubscribe(){
        awsIotMqttManager.unsubscribeTopic(this.topic);
    }


    /**
     * Messages with a non-empty slave status are filtered by version; others are forwarded as they
     * are. A version of 1 resets the stored version to 0 so it is accepted. With 7 stored, an
     * incoming 1 is forwarded and stored, and a later 7 is forwarded again, while a 5 arriving
     * after 7 is dropped. Text that fails to decode or parse is logged and not forwarded.
     */
    @Override
    public void onMessageArrived(String topic, byte[] data) {
        try {
            String message = new String(data, "UTF-8");
            DebugLogger.d(TAG,deviceId + " " + "onMessageArrived: topic = " + topic + ", message = " +message);
            DeviceStatesNotification notification = JSON.parseObject(message, DeviceStatesNotification.class);
            if (notification != null && notification.getSlaveStatus() != null && !notification.getSlaveStatus().isEmpty()) {
                if (notification.getVersionNumber() == 1)
                    versionNumber = 0;
                if (notification.getVersionNumber() > versionNumber) {
                    versionNumber = notification.getVersionNumber();
                    observable.notifyChanged(message);
                }else {
                    DebugLogger.e(TAG, deviceId + " " + "oldVersionNumber = " + versionNumber + ", current = " + notification.getVersionNumber());
                }
            }else {
                observable.notifyChanged(message);
            }
        }catch (Exception e){
            e.printStackTrace();
            DebugLogger.e(TAG,deviceId + " " + "message Exception= " + e.getMessage());
        }
    }

    public void addObserver(Observer observer){
        observable.addObserver(observer);
    }

    public void deleteObserver(Observer observer){
        observable.deleteObserver(observer);
    }

    protected String formatMsg(String data) throws JSONException {
        return formatMsg(data, 1);
    }

    /**
     * The envelope carries the send time as its id, the raw data and the wake-up mode; the
     * one-argument form uses mode 1.
     */
    protected String formatMsg(String data, int wakeUpMode) throws JSONException {
        sendMsgId = System.currentTimeMillis();
        MqttMessage mqttMessage = new MqttMessage(sendMsgId,data,wakeUpMode);
        return JSON.toJSONString(mqttMessage);
    }

    protected boolean publishCmd(String topic, String cmdMsg, AWSIotMqttMessageDeliveryCallback callback) throws JSONException {
        return publishCmd(topic,cmdMsg,SEND_CMD_TIMEOUT_MS,1,callback);
    }

    protected boolean publishCmd(String topic, String cmdMsg,int wakeUpMode, AWSIotMqttMessageDeliveryCallback callback) throws JSONException {
        return publishCmd(topic,cmdMsg,SEND_CMD_TIMEOUT_MS,wakeUpMode,callback);
    }
    /**
     * With timeoutMs above 0, returns true as soon as any status arrives, Fail included, since the
     * status itself goes to callback. On timeout it reports Fail to callback itself and returns
     * false, and a real status that comes later is not forwarded. With timeoutMs of 0 or less it
     * returns true without waiting.
     */
    protected boolean publishCmd(String topic, String cmdMsg,long timeoutMs,int wakeUpMode, AWSIotMqttMessageDeliveryCallback callback) throws JSONException {
        synchronized (sendLock){
            // Per-send state: [0] delivery reported, [1] timed out. The delivery callback needs
            // sendLock, so it cannot mark delivery until wait() releases the lock.
            final boolean[] sendState = new boolean[2];
            String jsonMessage = formatMsg(cmdMsg,wakeUpMode);
            DebugLogger.d("PerformanceTest","publishString: topic =  " + topic + ", cmd: " + jsonMessage +", Start time: " + System.currentTimeMillis());
            awsIotMqttManager.publishString(jsonMessage, topic, AwsConfig.AWS_IOT_MQTT_QOS, new AWSIotMqttMessageDeliveryCallback() {
                @Override
                public void statusChanged(MessageDeliveryStatus status, Object userData) {
                    boolean timedOut;
                    synchronized (sendLock){
                        timedOut = sendState[1];
                        sendState[0] = true;
                        sendLock.notifyAll();
                    }
                    DebugLogger.d("PerformanceTest", "publishString: " + (String) userData + ", " + status + ", End time: " + System.currentTimeMillis());
                    if (callback!=null && !timedOut)
                        callback.statusChanged(status, userData);
                }
            },jsonMessage);

            if (timeoutMs > 0) {
                try {
                    sendLock.wait(timeoutMs);
                    if (sendState[0])
                        return true;
                    // Marking the timeout under sendLock makes a delivery status that arrives
                    // later skip the caller's callback, so the caller hears only this Fail.
                    sendState[1] = true;
                    AWSIotMqttMessageDeliveryCallback.MessageDeliveryStatus status = AWSIotMqttMessageDeliveryCallback.MessageDeliveryStatus.Fail;
                    DebugLogger.e("PerformanceTest", "publishString: " + jsonMessage + ", " + "timeout = " + SEND_CMD_TIMEOUT_MS + ", set messageDeliveryStatus = " + status + ", End time: " + System.currentTimeMillis());
                    if (callback != null)
                        callback.statusChanged(status, jsonMessage);
                    return false;
                } catch (InterruptedException e) {
                    // On interrupt it returns false without reporting to callback, and the timeout
                    // flag stays unset, so a later delivery status is still forwarded.
                    e.printStackTrace();
                    return false;
                }
            }else
                return true;
        }
    }

    //发送控制命令测试
    protected void publishCmdTest(String topic, String cmdMsg, AWSIotMqttMessageDeliveryCallback callback) throws JSONException {
        // Publishes with wake-up mode 1 and no wait or timeout; every delivery status goes to
        // callback as it arrives.
        String jsonMessage = formatMsg(cmdMsg);
        DebugLogger.d("PerformanceTest","publishString: topic =  " + topic + ", cmd: " + jsonMessage +", Start time: " + System.currentTimeMillis());
        awsIotMqttManager.publishString(jsonMessage, topic, AwsConfig.AWS_IOT_MQTT_QOS, new AWSIotMqttMessageDeliveryCallback() {
            @Override
            public void statusChanged(MessageDeliveryStatus status, Object userData) {
                DebugLogger.d("PerformanceTest", "publishString: " + (String) userData + ", " + status + ", End time: " + System.currentTimeMillis());
                if (callback!=null)
                    callback.statusChanged(status, userData);
            }
        },jsonMessage);
    }

    private void startTimer(int delay, AWSIotMqttMessageDeliveryCallback callback, Object userData) {
        if (responseTimer == null){
            responseTimer = new Timer();
        }else{
            responseTimer.cancel();
        }

        responseTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (awsIotMqttManager!= null){
                    awsIotMqttManager.disconnect();
                }

                AWSIotMqttMessageDeliveryCallback.MessageDeliveryStatus status = AWSIotMqttMessageDeliveryCallback.MessageDeliveryStatus.Fail;
                DebugLogger.e("PerformanceTest", "publishString: " + (String) userData + ", " + "timeout, set messageDeliveryStatus = " + status + ", End time: " + System.currentTimeMillis());
                if (callback!=null)
                    callback.statusChanged(status, userData);
            }
        }, delay);
    }

    /**
     * Cancels any scheduled timer task and drops the Timer, so the next startTimer creates a new
     * one.
     */
    protected void stopTimer() {
        if (responseTimer != null) {
            responseTimer.cancel();
            responseTimer = null;
        }
    }

}
