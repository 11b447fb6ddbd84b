/*
 * Sends connect and disconnect requests for one device and client pair and reports the replies.
 * connect publishes the given payload and disconnect publishes a fixed text. subscribe listens on
 * the connected-rejected topic held in topic and also on the disconnected-accepted topic.
 * onMessageArrived turns a reply whose message id equals the inherited sendMsgId into a reason
 * string for the observable.
 */
package com.lannotix.smarthome.am.aws.iot;

import com.amazonaws.mobileconnectors.iot.AWSIotMqttManager;
import com.amazonaws.mobileconnectors.iot.AWSIotMqttMessageDeliveryCallback;
import com.lannotix.smarthome.am.aws.AwsConfig;
import com.lannotix.smarthome.am.utils.DebugLogger;

import org.json.JSONException;
import org.json.JSONObject;

public class ConnectionChannel extends AwsIotMqttTopic {
    private static final String TAG = ConnectionChannel.class.getSimpleName();
    private String clientId;
    private String connectedTopic;
    private String connectedRejectedTopic;
    private String disconnectedTopic;
    private String disconnectedAcceptedTopic;

    public ConnectionChannel(String deviceId, String clientId, AWSIotMqttManager awsIotMqttManager) {
        this.clientId = clientId;
        this.deviceId = deviceId;
        this.awsIotMqttManager = awsIotMqttManager;
        observable =  new MqttObservable();

        // For deviceId "d1" and clientId "c1" the prefix is "tinyaiot/events/d1/c1/", giving for
        // example "tinyaiot/events/d1/c1/connected/update/rejected".
        String curTopic = "tinyaiot/events/$1/$2/"
                .replace("$1", deviceId)
                .replace("$2", clientId);
        connectedTopic = curTopic + "connected/update";
        connectedRejectedTopic = curTopic + "connected/update/rejected";
        topic = connectedRejectedTopic;
        disconnectedTopic = curTopic + "disconnected/update";
        disconnectedAcceptedTopic = curTopic + "disconnected/update/accepted";
    }

    boolean connect(String payload, int qos, AWSIotMqttMessageDeliveryCallback publishCallback)
            throws JSONException {
        return publishCmd(connectedTopic, payload, qos, publishCallback);
    }

    boolean disconnect() throws JSONException {
        // Publishes the literal text "disconnect" through the overload that takes no QoS, with no
        // delivery callback.
        return publishCmd(disconnectedTopic,"disconnect", (AWSIotMqttMessageDeliveryCallback) null);
    }

    @Override
    public void subscribe(){
        super.subscribe();
        // This channel is also the message callback here, so replies from both subscribed topics
        // reach onMessageArrived.
        awsIotMqttManager.subscribeToTopic(disconnectedAcceptedTopic, AwsConfig.AWS_IOT_MQTT_QOS,
                this);
        DebugLogger.d(TAG, deviceId + " subscribe: topic = " + disconnectedAcceptedTopic + ", QOS = "
                + AwsConfig.AWS_IOT_MQTT_QOS.name());
    }

    @Override
    public void unSubscribe() {
        super.unSubscribe();
        // Removes the extra subscription after the base one, mirroring subscribe.
        awsIotMqttManager.unsubscribeTopic(disconnectedAcceptedTopic);
    }

    @Override
    public void onMessageArrived(String topic, byte[] data) {
        try {
            String message = new String(data, "UTF-8");
            DebugLogger.d("PerformanceTest", "ConnectionChannel onMessageArrived: "
                            +"message = " + message + ", " + "End time: " + System.currentTimeMillis());
            JSONObject jsonObject = new JSONObject(message);
            // The id is read as a double and cast, from "msgid" first and otherwise "msgId". A
            // reply with neither key keeps 0.
            long msgId = 0;
            if (jsonObject.has("msgid")){
                msgId = (long) jsonObject.getDouble("msgid");
            } else if (jsonObject.has("msgId")){
                msgId = (long) jsonObject.getDouble("msgId");
            }

            // Replies from the two subscribed topics are handled alike, and the topic argument is
            // not consulted.
            if (msgId == sendMsgId) {
                // The reason is taken from "reason", then "metadata", then this fallback text.
                String reason = "unknown error";
                if (jsonObject.has("reason")){
                    reason = jsonObject.getString("reason");
                } else if (jsonObject.has("metadata")){
                    reason = jsonObject.getString("metadata");
                }

                observable.notifyChanged(reason);
            } else {
                DebugLogger.e(TAG, deviceId + " msgId != sendMsgId, snedMsgId = " + sendMsgId
                        + ", receivedMsgId = " + msgId);
            }
        } catch (Exception e) {
            e.printStackTrace();
            DebugLogger.e(TAG, deviceId + " message Exception= " + e.getMessage());
        }
    }
}
