/*
 * Publishes command payloads for one device and client pair and relays the replies. sendCmd
 * publishes on the commands topic, and replies arrive on the responses topic held in topic.
 * onMessageArrived forwards a reply's metadata string to the observable only when its transid is
 * newer than the last one forwarded. resetMsgId restarts that count.
 */
package com.lannotix.smarthome.am.aws.iot;

import com.amazonaws.mobileconnectors.iot.AWSIotMqttManager;
import com.amazonaws.mobileconnectors.iot.AWSIotMqttMessageDeliveryCallback;
import com.lannotix.smarthome.am.utils.DebugLogger;

import org.json.JSONException;
import org.json.JSONObject;

public class CommandChannel extends AwsIotMqttTopic {
    private static final String TAG = CommandChannel.class.getSimpleName();
    private String clientId;
    private String cmdTopic;
    private String responseTopic;
    /**
     * Highest transid forwarded so far. It starts at 0 and only grows until resetMsgId, so it is
     * never negative.
     */
    private long receivedMsgId = 0;

    public CommandChannel(String deviceId, String clientId,
                          AWSIotMqttManager awsIotMqttManager) {
        this.clientId = clientId;
        this.deviceId = deviceId;
        this.awsIotMqttManager = awsIotMqttManager;
        observable =  new MqttObservable();

        // With deviceId "d1" and clientId "c1" the prefix is "tinyaiot/things/d1/c1/". Commands
        // then go to ".../commands/update" and replies come from ".../responses/update".
        String curTopic = "tinyaiot/things/$1/$2/"
                .replace("$1", deviceId)
                .replace("$2", clientId);
        cmdTopic = curTopic + "commands/update";
        responseTopic = curTopic + "responses/update";
        topic = responseTopic;
    }

    public boolean sendCmd(String payload, int qos, AWSIotMqttMessageDeliveryCallback publishCallback)
            throws JSONException {
        return publishCmd(cmdTopic, payload, qos, publishCallback);
    }

    public void resetMsgId(){
        receivedMsgId = 0;
    }

    @Override
    public void onMessageArrived(String topic, byte[] data) {
        try {
            String message = new String(data, "UTF-8");
            DebugLogger.d("PerformanceTest", "CommandChannel onMessageArrived: "
                    +"message = " + message + ", " + "End time: " + System.currentTimeMillis());
            JSONObject jsonObject = new JSONObject(message);
            long msgId = 0;
            if (jsonObject.has("msgid")){
                msgId = (long) jsonObject.getDouble("msgid");
            } else if (jsonObject.has("msgId")){
                msgId = (long) jsonObject.getDouble("msgId");
            }

            // Replies without a metadata key are dropped without a log line.
            if (jsonObject.has("metadata")){
                String metadata = jsonObject.getString("metadata");
                long transId = getTransId(metadata);
                // The check is strict: with receivedMsgId 5, transid 5 is dropped as a repeat,
                // while 6 is forwarded and stored. A missing or unparsable transid gives -1, which
                // is always dropped.
                if (transId > receivedMsgId){
                    receivedMsgId = transId;
                    observable.notifyChanged(metadata);
                } else {
                    DebugLogger.e(TAG, "onMessageArrived: old receivedMsgId = "+receivedMsgId+", " +
                            "current msgId = "+transId);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            DebugLogger.e(TAG, deviceId + " message Exception= " + e.getMessage());
        }
    }

    /**
     * Returns -1 when the metadata text is not a JSON object or has no transid key.
     */
    private long getTransId(String metadata){
        long transId = -1;
        try {
            JSONObject jsonObject = new JSONObject(metadata);
            if (jsonObject.has("transid")){
                transId = jsonObject.getLong("transid");
            }
        } catch (JSONException e) {
            e.printStackTrace();
            DebugLogger.e(TAG, deviceId + " parse response Exception= " + e.getMessage());
        }

        return transId;
    }
}
