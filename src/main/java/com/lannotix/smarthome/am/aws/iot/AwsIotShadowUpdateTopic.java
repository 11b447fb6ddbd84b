/*
 * Turns shadow update messages into observer notifications. Each payload is decoded as UTF-8 and
 * parsed into an AwsIotShadow, and only its reported section is re-serialized and handed to the
 * observable given to the constructor.
 */
package com.lannotix.smarthome.am.aws.iot;

import com.alibaba.fastjson.JSON;
import com.amazonaws.mobileconnectors.iot.AWSIotMqttManager;
import com.lannotix.smarthome.am.utils.DebugLogger;

public class AwsIotShadowUpdateTopic extends AwsIotMqttTopic {
    private static final String TAG = AwsIotShadowUpdateTopic.class.getSimpleName();

    public AwsIotShadowUpdateTopic(String deviceId, String iotClientId,
                                   AWSIotMqttManager awsIotMqttManager, MqttObservable observable) {
        super(deviceId, iotClientId, awsIotMqttManager, observable);
    }

    @Override
    public void onMessageArrived(String topic, byte[] data) {
        try {
            String message = new String(data, "UTF-8");
            DebugLogger.d(TAG, deviceId + " onMessageArrived: topic = " + topic + ", message = "
                    + message);

            // An empty payload sends no notification. A payload without a state, or one that fails
            // to parse, throws inside the try and is only logged.
            if (!message.isEmpty()) {
                AwsIotShadow shadow = JSON.parseObject(message, AwsIotShadow.class);
                observable.notifyChanged(JSON.toJSONString(shadow.getState().getReported()));
            }
        } catch (Exception e) {
            e.printStackTrace();
            DebugLogger.e(TAG, deviceId + " message Exception= " + e.getMessage());
        }
    }
}
