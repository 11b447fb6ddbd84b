/*
 * Drives one app client's command session with one device over a shared AWS IoT MQTT manager. It
 * owns a command helper for outgoing requests and an EventChannel for incoming status and events,
 * and init and unInit start and stop both. prepareSession stamps one session id on both helpers.
 * Only while that session is in effect does sendCmd accept work, which it queues on the network
 * thread pool and runs under cmdLock.
 */
package com.lannotix.smarthome.am.aws.iot;

import com.alibaba.fastjson.JSON;
import com.amazonaws.mobileconnectors.iot.AWSIotMqttManager;
import com.lannotix.smarthome.am.entity.Version;
import com.lannotix.smarthome.am.utils.DebugLogger;
import com.lannotix.smarthome.am.utils.ThreadPoolUtil;

import java.util.Observer;

import org.json.JSONObject;

public class AwsIotSession {
    private static final String TAG = AwsIotSession.class.getSimpleName();

    private AWSIotMqttManager awsIotMqttManager;
    private String clientId;
    private String deviceId;
    private AwsIotMqttCommand mqttCommand;
    private EventChannel eventChannel;
    private MqttClientConnection mqttClientConnection;
    /**
     * True from prepareSession until destroySession. Both toggles are synchronized on this, and
     * sendCmd reads it before queuing anything.
     */
    private boolean prepareSession = false;
    /**
     * Per instance; set by this session's prepareSession.
     */
    private long sessionId;
    /**
     * The synchronized sendCmd only covers queuing, because the Runnable runs later on a pool
     * thread. This lock keeps each connection check and its send together, one pair at a time.
     */
    final Object cmdLock = new Object();

    public AwsIotSession(String deviceId, String clientId, AWSIotMqttManager awsIotMqttManager,
                         MqttClientConnection mqttClientConnection) {
        this.deviceId = deviceId;
        this.clientId = clientId;
        this.awsIotMqttManager = awsIotMqttManager;
        this.mqttClientConnection = mqttClientConnection;
        mqttCommand = new AwsIotMqttCommand(deviceId, clientId, awsIotMqttManager);
        eventChannel = new EventChannel(deviceId, clientId, awsIotMqttManager);
    }

    public void init() {
        mqttCommand.init();
        eventChannel.subscribe();
    }

    public void unInit() {
        mqttCommand.unInit();
        eventChannel.unSubscribe();
    }

    public synchronized void prepareSession() {
        // Only the false-to-true change does any work, so a repeated prepareSession keeps the
        // current id.
        if (!prepareSession) {
            eventChannel.resetMsgId();
            // Whole seconds: 12345678 ms gives 12345. Two sessions prepared within the same second
            // get the same id.
            sessionId = System.currentTimeMillis() / 1000;
            mqttCommand.setSessionId(sessionId);
            eventChannel.setSessionId(sessionId);
            prepareSession = true;
            DebugLogger.d(TAG, "prepareSession: " + sessionId);
        }
    }

    public synchronized void destroySession() {
        if (prepareSession) {
            // Both channels are set to 0 before the disconnect command is sent. The
            // sessionId field itself keeps its last value.
            mqttCommand.setSessionId(0);
            eventChannel.setSessionId(0);
            // When the connection is down the disconnect command is skipped, but the flag is still
            // cleared below.
            if (mqttClientConnection.isConnected()) {
                mqttCommand.sendDisconnectCmd();
            }
            prepareSession = false;
            DebugLogger.d(TAG, "destroySession: " + sessionId);
        }
    }

    public synchronized long getSessionId() {
        return sessionId;
    }


    /**
     * The named commands differ only in code, payload and wakeupMode. The value is 1 here and for
     * startPV, startTalk and stopTalk, 3 for upgrade and 2 for updateProperty, and every one
     * passes useCmdChannel false.
     */
    public void wakeup(long timeout_ms, MqttCommandCallback mqttCommandCallback) {
        sendCmd(65280, JSONObject.NULL, timeout_ms, 1, mqttCommandCallback, false);
    }

    public void startPV(long timeout_ms, MqttCommandCallback callback) {
        sendCmd(65281, JSONObject.NULL, timeout_ms, 1, callback, false);
    }

    public void upgrade(Version version, long timeout_ms, MqttCommandCallback callback) {
        // The Version bean is serialized by fastjson into the JSON text sent as the payload.
        String upgradeParam = JSON.toJSONString(version);
        sendCmd(65282, upgradeParam, timeout_ms, 3, callback, false);
    }

    public void startTalk(long timeout_ms, MqttCommandCallback callback) {
        sendCmd(65283, JSONObject.NULL, timeout_ms, 1, callback, false);
    }

    public void stopTalk(long timeout_ms, MqttCommandCallback callback) {
        sendCmd(65284, JSONObject.NULL, timeout_ms, 1, callback, false);
    }

    public void updateProperty(long timeout_ms, String property, MqttCommandCallback callback) {
        sendCmd(65285, property, timeout_ms, 2, callback, false);
    }


    public synchronized void sendCmd(final int cmd,
                                     final Object value,
                                     final long timeout_ms,
                                     final int wakeupMode,
                                     final MqttCommandCallback mqttCommandCallback,
                                     final boolean useCmdChannel) {
        // Checked only here, on the caller's thread. The queued task rechecks only the connection,
        // and either failure reports code -1 through the callback.
        if (!prepareSession){
            mqttCommandCallback.onError(-1,
                    "prepareSession = false");
            return;
        }
        ThreadPoolUtil.getInstance().executorNetThread(new Runnable() {
            @Override
            public void run() {
                synchronized (cmdLock) {
                if (mqttClientConnection.isConnected()) {
                    mqttCommand.sendCmd(cmd, value, timeout_ms, wakeupMode,
                            mqttCommandCallback, useCmdChannel);
                } else {
                    mqttCommandCallback.onError(-1,
                            "mqtt connect error");
                }
                }
            }
        });
    }


    public void stopWaitResponse() {
        mqttCommand.stopWaitResponse();
    }

    public void addDeviceStatusObserver(Observer observer) {
        eventChannel.addObserver(observer);
    }

    public void deleteDeviceStatusObserver(Observer observer) {
        eventChannel.deleteObserver(observer);
    }

    public void addDeviceEventObserver(String subject, Observer observer) {
        eventChannel.addEventObserver(subject, observer);
    }

    public void deleteDeviceEventObserver(String subject, Observer observer) {
        eventChannel.deleteEventObserver(subject, observer);
    }
}
