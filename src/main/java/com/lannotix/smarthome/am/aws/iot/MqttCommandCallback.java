/*
 * Callback reporting either a result object or an integer code with message.
 */
package com.lannotix.smarthome.am.aws.iot;

public interface MqttCommandCallback {

    void onSuccess(Object data);
    void onError(int code, String msg);

}
