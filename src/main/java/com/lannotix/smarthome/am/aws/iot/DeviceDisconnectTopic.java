/*
 * Passes the disconnectReason text of each message on the topic configured through the base
 * constructor to the observable. It logs through Android's Log rather than DebugLogger.
 */
package com.lannotix.smarthome.am.aws.iot;

import android.util.Log;

import com.amazonaws.mobileconnectors.iot.AWSIotMqttManager;

import org.json.JSONObject;

public class DeviceDisconnectTopic extends AwsIotMqttTopic {
    private static final String TAG = DeviceDisconnectTopic.class.getSimpleName();

    public DeviceDisconnectTopic(String deviceId, String iotClientId,
                                 AWSIotMqttManager awsIotMqttManager) {
        super(deviceId, iotClientId, awsIotMqttManager);
    }

    @Override
    public void onMessageArrived(String topic, byte[] data) {
        try {
            String message = new String(data, "UTF-8");
            Log.d(TAG, deviceId + " onMessageArrived: topic = " + topic + ", message = " + message);

            // A payload that is not a JSON object throws here and is only logged, with no
            // notification.
            JSONObject jsonObject = new JSONObject(message);
            // Stays null when the key is absent, so observers are still notified, with a null
            // value.
            String disconnectReason = null;
            if (jsonObject.has("disconnectReason")){
                disconnectReason = jsonObject.getString("disconnectReason");
            }

            observable.notifyChanged(disconnectReason);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, deviceId + " message Exception= " + e.getMessage());
        }
    }
}
