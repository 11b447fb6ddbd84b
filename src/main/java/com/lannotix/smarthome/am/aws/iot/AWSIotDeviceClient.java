/*
 * Gives one device access to AWS IoT. init blocks while a worker thread refreshes credentials and
 * fetches the device's endpoint and region. It then builds a data client for shadow reads and
 * writes, plus one MQTT manager that is shared by a connection object, a session and three
 * presence topics. connectMqtt must follow a successful init: it connects, then subscribes the
 * topics and initializes the session on first use or after a lost connection. Command methods each
 * run on a network thread, reconnect, prepare the session and delegate. Presence events and
 * shadow-reported states both flow through one observable into DeviceStatesObserver, which tracks
 * deviceOnline and forwards each state to the registered callback.
 */
package com.lannotix.smarthome.am.aws.iot;

import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.amazonaws.AmazonClientException;
import com.amazonaws.auth.AWSCredentialsProvider;
import com.amazonaws.mobileconnectors.iot.AWSIotMqttClientStatusCallback;
import com.amazonaws.mobileconnectors.iot.AWSIotMqttManager;
import com.amazonaws.mobileconnectors.iot.AWSIotMqttNewMessageCallback;
import com.amazonaws.regions.Region;
import com.amazonaws.services.iotdata.AWSIotDataClient;
import com.lannotix.smarthome.am.AwsAuthOperate;
import com.lannotix.smarthome.am.aws.AwsConfig;
import com.lannotix.smarthome.am.entity.DeviceIotServiceInfo;
import com.lannotix.smarthome.am.entity.Version;
import com.lannotix.smarthome.am.utils.DebugLogger;
import com.lannotix.smarthome.am.utils.ThreadPoolUtil;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Observable;
import java.util.Observer;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

//存储所有的topic 并且维护所有topic对应回调的mqtt设备连接
public class AWSIotDeviceClient {
    private static final String TAG = AWSIotDeviceClient.class.getSimpleName();

    /**
     * Passed to mqttClientConnection.connect on every connectMqtt call, so a connect attempt can
     * block its thread for up to 10,000 ms.
     */
    private static final int MQTT_CONNECTION_TIMEOUT_MS = 10000; //mqtt 连接超时时间
    /**
     * Applied to the MQTT manager in init, before any connection is made.
     */
    private static final int MQTT_KEEP_ALIVE_INTERVAL_SECONDS = 30;
    /**
     * Default timeout used only by the one-argument wakeup.
     */
    private static final int CMD_TIMEOUT_MS = 10000;

    /**
     * Created in init only when the service info was fetched, so shadow reads and writes need a
     * successful init first.
     */
    private AWSIotDataClient iotDataClient;
    /**
     * One manager per instance; every subscribe, unsubscribe and publish in this class, and the
     * connection, session and topic objects, all use it.
     */
    private AWSIotMqttManager iotMqttManager;

    private AWSCredentialsProvider awsCredentialsProvider;
    private AwsIotMqttTopic deviceDisconnectedTopic;
    private AwsIotMqttTopic deviceConnectedTopic;
    private AwsIotMqttTopic slaveDisconnectedTopic;
    private AwsIotShadowUpdateTopic shadowUpdateTopic;

    //mqtt 设备连接
    private MqttClientConnection mqttClientConnection;

    //存储各种回调的会话
    private AwsIotSession awsIotSession;

    private DeviceIotServiceInfo deviceIotServiceInfo;


    private AwsAuthOperate awsAuthOperate;
    /**
     * Generated in the constructor and used as both the MQTT client id and the second segment of
     * topicPrefix, so each instance gets its own response and command topics.
     */
    private String mqttClientId;
    private String deviceId;
    /**
     * Built in init. For example, deviceId "cam1" and client id "abc" give
     * "tinyaiot/things/cam1/abc/".
     */
    private String topicPrefix;

    private boolean isConnected = false;


    // 重置mqtt客户端后，需要重新订阅主题
    private boolean needSubscribe = true;

    /**
     * Set by connect and cleared by disconnect. The status observer calls it with code 0 on
     * Connected and -1 on ConnectionLost.
     */
    private OnCallback onConnectionStatusChangedCallback = null;

    /**
     * Only stores values and creates the client id; no network work happens until init.
     */
    public AWSIotDeviceClient(AwsAuthOperate awsAuthOperate, String deviceId, String reserved,
            AWSCredentialsProvider awsCredentialsProvider) {
        this.awsAuthOperate = awsAuthOperate;
        this.deviceId = deviceId;
        mqttClientId = UUID.randomUUID().toString();
        this.awsCredentialsProvider = awsCredentialsProvider;
    }

    /**
     * Returns false when the service info could not be fetched, leaving the connection, session
     * and data client null. connectMqtt and the command methods dereference these, so they need a
     * true result here first.
     */
    public boolean init() {
        DebugLogger.d("PerformanceTest", "AWSIotDeviceClientInit: " + deviceId + ", Start time: " + System.currentTimeMillis());
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // An IOException from the fetch is only logged, which leaves
                    // deviceIotServiceInfo null and makes init return false.
                    awsCredentialsProvider.refresh();
                    deviceIotServiceInfo = awsAuthOperate.getDeviceIotServiceInfo(deviceId);
                } catch (IOException e) {
                    DebugLogger.e(TAG, "AWSIotDeviceClientInit getDeviceIotServiceInfo IOException： " + e.getMessage());
                    e.printStackTrace();
                }
            }
        });
        thread.start();
        try {

            // Waiting here makes the null check below see the worker's result. An interrupt is
            // only printed, and the check then runs on whatever the field holds.
            thread.join();
        } catch (Exception e) {
            e.printStackTrace();
        }

        //获取基础信息  endpoint region
        if (deviceIotServiceInfo != null) {
            iotDataClient = new AWSIotDataClient(awsCredentialsProvider);
            // Region and endpoint both come from the fetched info, so shadow calls go to the
            // device's own endpoint.
            iotDataClient.setRegion(Region.getRegion(deviceIotServiceInfo.getInfo().getRegion()));
            iotDataClient.setEndpoint(deviceIotServiceInfo.getInfo().getEndpoint());

            // mqttClientId 为空时生成一个新id
            if (mqttClientId == null || mqttClientId.isEmpty()) {
                mqttClientId = UUID.randomUUID().toString();
                DebugLogger.e(TAG, "mqttClientId == null, use random uuid = " + mqttClientId);
            }
            //生成mqtt client
            DebugLogger.d(TAG, "create AWSIotMqttManager: clientId = " + mqttClientId);
            iotMqttManager = new AWSIotMqttManager(mqttClientId, deviceIotServiceInfo.getInfo().getEndpoint());
            iotMqttManager.setKeepAlive(MQTT_KEEP_ALIVE_INTERVAL_SECONDS);
            // The placeholders are replaced literally: "$1" becomes deviceId and "$2" becomes the
            // client id.
            topicPrefix = "tinyaiot/things/$1/$2/".replace("$1", deviceId).replace("$2", mqttClientId);

            //创建mqtt连接
            mqttClientConnection = new MqttClientConnection(deviceId, awsCredentialsProvider, iotMqttManager);
            //创建会话
            awsIotSession = new AwsIotSession(deviceId, mqttClientId, iotMqttManager, mqttClientConnection);

            // 添加topic并使用IotSession监听
            String deviceShadowUpdateTopicStr = topicPrefix + "responses/update";

            // AWS IoT presence lifecycle topics for the device id. The third topic follows the
            // same idea under the tinyaiot prefix.
            String subDeviceDisconnectedTopicStr = "$aws/events/presence/disconnected/$1".replace("$1", deviceId);
            String subDeviceConnectedTopicStr = "$aws/events/presence/connected/$1".replace("$1", deviceId);
            String slaveDisconnectedTopicStr = "tinyaiot/events/$1/slave/disconnected".replace("$1", deviceId);

            //设备状态观察者
            deviceStatesObservable = new MqttObservable();
            // The same observer is registered with the local observable and with the session, so
            // state updates from either source reach one handler.
            deviceStatesObserver = new DeviceStatesObserver();
            deviceStatesObservable.addObserver(deviceStatesObserver);
            awsIotSession.addDeviceStatusObserver(deviceStatesObserver);
            //创建设备状态主题
            deviceDisconnectedTopic = new AwsIotMqttTopic(deviceId, subDeviceDisconnectedTopicStr, iotMqttManager, deviceStatesObservable);
            deviceConnectedTopic = new AwsIotMqttTopic(deviceId, subDeviceConnectedTopicStr, iotMqttManager, deviceStatesObservable);
            slaveDisconnectedTopic = new AwsIotMqttTopic(deviceId, slaveDisconnectedTopicStr, iotMqttManager, deviceStatesObservable);

            //MQTT连接状态观察者
            mqttConnectionStatusObserver = new Observer() {
                @Override
                public void update(Observable o, Object data) {
                    // The cast assumes the connection object notifies observers with its status
                    // enum.
                    AWSIotMqttClientStatusCallback.AWSIotMqttClientStatus status = (AWSIotMqttClientStatusCallback.AWSIotMqttClientStatus) data;
                    // Only Connected (code 0) and ConnectionLost (code -1) reach the callback. Any
                    // other status just clears the flag without a notification.
                    if (status == AWSIotMqttClientStatusCallback.AWSIotMqttClientStatus.Connected) {
                        isConnected = true;
                        if (onConnectionStatusChangedCallback != null) {
                            onConnectionStatusChangedCallback.result(deviceId, "MQTT " + status.name(), 0);
                        }
                    } else if (status == AWSIotMqttClientStatusCallback.AWSIotMqttClientStatus.ConnectionLost) {
                        isConnected = false;
                        if (onConnectionStatusChangedCallback != null) {
                            onConnectionStatusChangedCallback.result(deviceId, "MQTT " + status.name(), -1);
                        }
                    } else {
                        isConnected = false;
                    }
                }
            };
            // Registered last, after the topics and session exist, so a status change cannot reach
            // this observer before those objects are built.
            mqttClientConnection.addConnectionStatusObserver(mqttConnectionStatusObserver);
            DebugLogger.d("PerformanceTest", "AWSIotDeviceClientInit: " + deviceId + ", End time: " + System.currentTimeMillis());
            return true;
        } else {
            return false;
        }
    }


    //连接MQTT并订阅相关主题
    public boolean connectMqtt() {
        DebugLogger.d("PerformanceTest", "connectMqtt: " + deviceId + "/" + mqttClientId + ", Start time: " + System.currentTimeMillis());
        boolean ret = false;

        // After ConnectionLost, the topics and session are set up again on the next successful
        // connect, as the comment on needSubscribe describes.
        if (mqttClientConnection.getStatus() == AWSIotMqttClientStatusCallback.AWSIotMqttClientStatus.ConnectionLost) {
            needSubscribe = true;
        }
        ret = mqttClientConnection.connect(MQTT_CONNECTION_TIMEOUT_MS);
        // needSubscribe is cleared only when all four steps succeed. A failure partway means the
        // next call repeats every step, including topics already subscribed.
        if (needSubscribe && ret) {
            try {
                deviceDisconnectedTopic.subscribe();
                deviceConnectedTopic.subscribe();
                slaveDisconnectedTopic.subscribe();
                awsIotSession.init();
                needSubscribe = false;
            } catch (AmazonClientException e) {
                // A subscribe failure makes the method return false even though the connect itself
                // succeeded.
                ret = false;
                DebugLogger.e(TAG, "connectInner subscribe: AmazonClientException, " + e.getMessage()
                        + ", cause: " + (e.getCause() != null ? e.getCause().getMessage() : null));
            } catch (IllegalArgumentException e) {
                ret = false;
                DebugLogger.e(TAG, "connectInner subscribe: IllegalArgumentException, " + e.getMessage()
                        + ", cause: " + (e.getCause() != null ? e.getCause().getMessage() : null));
            }
        }
        DebugLogger.d("PerformanceTest", "connectMqtt: " + deviceId + "/" + mqttClientId + ", End time: " + System.currentTimeMillis()
                + " ret = " + ret);
        return ret;
    }


    //事件观察者交由awsIotSession管理
    public void addDeviceEventObserver(final String topic, Observer observer) {
        awsIotSession.addDeviceEventObserver(topic, observer);
    }

    public void deleteDeviceEventObserver(final String topic, Observer observer) {
        awsIotSession.deleteDeviceEventObserver(topic, observer);
    }

    /**
     * Every command method below already calls this before sending.
     */
    public void prepareSession() {
        awsIotSession.prepareSession();
    }

    public void destroySession() {
        awsIotSession.destroySession();
    }

    public long getSessionId() {
        return awsIotSession.getSessionId();
    }

    public void stopWaitResponse() {
        awsIotSession.stopWaitResponse();
    }

    // 订阅指令交互的主题
    private void subscribeCommandTopic() {
        // For example, "tinyaiot/things/cam1/abc/commands/update". Arriving messages are only
        // logged.
        String command_topic = topicPrefix + "commands/update";
        iotMqttManager.subscribeToTopic(command_topic, AwsConfig.AWS_IOT_MQTT_QOS, new AWSIotMqttNewMessageCallback() {
            @Override
            public void onMessageArrived(String topic, byte[] data) {
                try {
                    // UTF-8 is a charset every Java platform must support, so the catch below is
                    // not expected to run.
                    String message = new String(data, "UTF-8");
                    DebugLogger.d("PerformanceTest", "onMessageArrived: " + message + ", End time: " + System.currentTimeMillis());
                    Log.d(TAG, "onMessageArrived: topic = " + topic + ", message = " + message + ", time: " + System.currentTimeMillis());
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        });
        Log.d(TAG, deviceId + " subscribe: topic = " + command_topic +
                ", QOS = " + AwsConfig.AWS_IOT_MQTT_QOS.name());
    }


    public String getDeviceId() {
        return deviceId;
    }

    public String getTopicPrefix() {
        return topicPrefix;
    }

    //是否已连接
    public boolean isConnected() {
        // Reads the connection object's state, not the isConnected field.
        return mqttClientConnection.isConnected();
    }

    public String getMqttClientId() {
        return mqttClientId;
    }

    //获取设备影子
    private void getShadow(final GetThingShadow.OnGetThingShadow getCallback) {
        // The fetch runs on the network pool, and getCallback is handed to GetThingShadow.
        ThreadPoolUtil.getInstance().executorNetThread(new Runnable() {
            @Override
            public void run() {
                GetThingShadow getThingShadow = new GetThingShadow(iotDataClient, getCallback);
                getThingShadow.execute(deviceId);
            }
        });
    }

    //更新设备影子
    public void updateShadow(final String cmdStr, final UpdateThingShadow.OnUpdateThingShadow updateCallback) {
        ThreadPoolUtil.getInstance().executorNetThread(new Runnable() {
            @Override
            public void run() {
                UpdateThingShadow thingShadow = new UpdateThingShadow(iotDataClient, null, updateCallback);
                thingShadow.execute(deviceId, cmdStr);
            }
        });
    }


    //通过影子发送唤醒信息
    public void shadowWakeup() {
        Log.d(TAG, "wakeup: cameraid = " + deviceId);
        // "%s" is replaced with the current time in milliseconds. For example, 12345 gives
        // {"state":{"reported":{"wakeup":12345, "event":3344}}}, so each call writes a different
        // reported value.
        String cmd = "{\"state\":{\"reported\":{\"wakeup\":%s, \"event\":3344}}}";
        cmd = cmd.replace("%s", String.valueOf(System.currentTimeMillis()));
        updateShadow(cmd, new UpdateThingShadow.OnUpdateThingShadow() {
            @Override
            public void onUpdateResult(String resp) {
                Log.d(TAG, "wakeup, onUpdateResult: " + resp);
            }
        });
    }


    //唤醒指令
    public void wakeup(MqttCommandCallback callback) {
        // Uses the 10,000 ms default.
        wakeup(CMD_TIMEOUT_MS, callback);
    }

    //唤醒的实际执行
    public void wakeup(final long timeout_ms, final MqttCommandCallback mqttCommandCallback) {
        // connectMqtt's return value is not used here; the session command runs after it either
        // way.
        ThreadPoolUtil.getInstance().executorNetThread(new Runnable() {
            @Override
            public void run() {
                connectMqtt();
                awsIotSession.prepareSession();
                awsIotSession.wakeup(timeout_ms, mqttCommandCallback);
            }
        });
    }


    //开启直播指令
    public void startPV(final long timeout_ms, final MqttCommandCallback mqttCommandCallback) {
        // Same sequence as wakeup: connect, prepare the session, then delegate with the given
        // timeout.
        ThreadPoolUtil.getInstance().executorNetThread(new Runnable() {
            @Override
            public void run() {
                connectMqtt();
                awsIotSession.prepareSession();
                awsIotSession.startPV(timeout_ms, mqttCommandCallback);
            }
        });
    }


    //开启升级
    //timeoutms 单位ms
    public void upgrade(final Version fwVersion, final long timeoutms, final MqttCommandCallback commandCallback) {
        ThreadPoolUtil.getInstance().executorNetThread(new Runnable() {
            @Override
            public void run() {
                // Same connect-then-prepare sequence; fwVersion is passed to the session as given.
                connectMqtt();
                awsIotSession.prepareSession();
                awsIotSession.upgrade(fwVersion, timeoutms, commandCallback);
            }
        });
    }

    //发出双向语音的命令
    public void startTalk(final long timeout, final MqttCommandCallback mqttCommandCallback) {
        // The timeout is passed to the session unchanged.
        ThreadPoolUtil.getInstance().executorNetThread(new Runnable() {
            @Override
            public void run() {
                connectMqtt();
                awsIotSession.prepareSession();
                awsIotSession.startTalk(timeout, mqttCommandCallback);
            }
        });
    }

    //发出双向语音结束的命令
    public void stopTalk(final long timeout_ms, final MqttCommandCallback mqttCommandCallback) {
        ThreadPoolUtil.getInstance().executorNetThread(new Runnable() {
            @Override
            public void run() {
                connectMqtt();
                awsIotSession.prepareSession();
                awsIotSession.stopTalk(timeout_ms, mqttCommandCallback);
            }
        });
    }

    /**
     * settings_param is passed to the session as given, with the same connect-then-prepare
     * sequence.
     */
    public void updateProperty(final long timeout_ms, final String settings_param, final MqttCommandCallback mqttCommandCallback) {
        ThreadPoolUtil.getInstance().executorNetThread(new Runnable() {
            @Override
            public void run() {
                connectMqtt();
                awsIotSession.prepareSession();
                awsIotSession.updateProperty(timeout_ms, settings_param, mqttCommandCallback);
            }
        });
    }


    //从影子获取设备上报的状态
    public void getDeviceStates() {
        // The reported state is turned back into JSON and pushed through the same observable as
        // presence events, so DeviceStatesObserver handles both the same way. A null result or
        // null shadow is ignored.
        getShadow(new GetThingShadow.OnGetThingShadow() {
            @Override
            public void onGetResult(ThingShadow device) {
                if (device != null && device.getShadow() != null) {
                    DeviceStatesNotification notification = device.getShadow().getState().getReported();
                    deviceStatesObservable.notifyChanged(JSON.toJSONString(notification));
                }
            }
        });
    }



    //获取camera的状态
    public boolean isDeviceOnline() {
        // Changed only by DeviceStatesObserver; it is false until the first connected or
        // disconnected event arrives.
        return deviceOnline;
    }

    private boolean deviceOnline = false;

    private class DeviceStatesObserver implements Observer {
        @Override
        public void update(Observable observable, Object o) {
            String json = (String) o;
            DebugLogger.d(TAG, "Camera: " + deviceId + " DeviceStatesObserver update:" + json);
            // The same class is used for presence events and for shadow-reported states.
            DeviceStatesNotification notification = JSON.parseObject(json, DeviceStatesNotification.class);
            if (notification != null) {
                // Notifications with no eventType, such as shadow-reported states, leave
                // deviceOnline unchanged but are still forwarded.
                if (notification.getEventType() != null && !notification.getEventType().isEmpty()) {
                    //更新设备连接状态
                    if (notification.getEventType().equals("disconnected")) {
                        // In AWS IoT presence events, DUPLICATE_CLIENTID means another connection
                        // took over the same client id. The device is therefore still treated as
                        // online.
                        if (notification.getDisconnectReason().equals("DUPLICATE_CLIENTID")) {
                            deviceOnline = true;
                        } else {
                            deviceOnline = false;
                        }
                    } else if (notification.getEventType().equals("connected")) {
                        deviceOnline = true;
                    }
                }
                // Every parsed notification is forwarded, whether or not it changed deviceOnline.
                if (deviceStatesCallback != null) {
                    deviceStatesCallback.updateStates(notification);
                } else {
                    DebugLogger.d(TAG, "Camera: " + deviceId + " deviceStatesCallback == null");
                }
            } else {
                DebugLogger.d(TAG, "Camera: " + deviceId + " deviceStatesNotification == null");
            }
        }
    }

    /**
     * Already on a network thread, this calls the private getShadow, which posts the fetch to the
     * pool again. A null result returns without calling onCallback.
     */
    public void getShadow(final OnCallback onCallback) {
        ThreadPoolUtil.getInstance().executorNetThread(new Runnable() {
            @Override
            public void run() {
                Log.d(TAG, "getShadow: cameraid = " + deviceId);
                getShadow(new GetThingShadow.OnGetThingShadow() {
                    @Override
                    public void onGetResult(ThingShadow device) {
                        if (device == null) {
                            Log.e(TAG, "getShadow, onGetResult: device == null");
                            return;
                        }
                        // A null state is only skipped in the log; the text below uses the
                        // shadow's toString regardless.
                        AwsIotShadowState state = device.getShadow().getState();
                        String text = "";
                        if (state != null) {
                            Log.d(TAG, "getShadow, onGetResult: state = " + state.toString());
                        }

                        // For example: "Camera: cam1\nShadowName: <name>\nState: <shadow>", always
                        // sent with code 0.
                        text = String.format("Camera: %s\n" +
                                        "ShadowName: %s\n" +
                                        "State: %s",
                                deviceId, device.getName(), device.getShadow().toString());
                        onCallback.result(deviceId, text, 0);
                    }
                });
            }
        });
    }

    public void subscribeShadowTopic() {
        ThreadPoolUtil.getInstance().executorNetThread(new Runnable() {
            @Override
            public void run() {
                // For example, "$aws/things/cam1/shadow/update/accepted". Messages on this topic
                // are only logged.
                final String shadow_accepted_update_topic = "$aws/things/$1/shadow/update/accepted".replace("$1", deviceId);
                iotMqttManager.subscribeToTopic(shadow_accepted_update_topic, AwsConfig.AWS_IOT_MQTT_QOS, new AWSIotMqttNewMessageCallback() {
                    @Override
                    public void onMessageArrived(String topic, byte[] data) {
                        Log.d(TAG, "onMessageArrived: topic =  " + topic);
                        try {
                            String message = new String(data, "UTF-8");
                            Log.d(TAG, "onMessageArrived: message = " + message);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        });
    }


    /**
     * Pairs with publishString: a JSON payload that has "metadata" delivers just that string, and
     * any other JSON delivers the raw text. A payload that is not JSON throws, and the exception
     * is printed without calling onCallback.
     */
    public void subscribeTopic(final String topic, final OnCallback onCallback) {
        ThreadPoolUtil.getInstance().executorNetThread(new Runnable() {
            @Override
            public void run() {
                Log.d(TAG, "Camera: " + deviceId + " subscribeTopic: topic =  " + topic);
                iotMqttManager.subscribeToTopic(topic, AwsConfig.AWS_IOT_MQTT_QOS, new AWSIotMqttNewMessageCallback() {
                    @Override
                    public void onMessageArrived(String topic, byte[] data) {
                        Log.d(TAG, "onMessageArrived: topic =  " + topic);
                        try {
                            String message = new String(data, "UTF-8");
                            Log.d(TAG, "onMessageArrived: message = " + message);
                            JSONObject contentObj = new JSONObject(message);
                            if (contentObj.has("msgid")) {
                                // The value is read and discarded. A "msgid" that is not a number
                                // throws here, and the message is dropped.
                                contentObj.getLong("msgid");
                            }
                            if (contentObj.has("metadata")) {
                                String metadata = contentObj.getString("metadata");
                                //展示接收指令
                                onCallback.result(deviceId, metadata, 0);
                            } else {
                                onCallback.result(deviceId, message, 0);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        });
    }

    public void unsubscribeTopic(final String topic) {
        ThreadPoolUtil.getInstance().executorNetThread(new Runnable() {
            @Override
            public void run() {
                Log.d(TAG, "Camera: " + deviceId + " unsubscribeTopic: topic =  " + topic);
                // Runs on the network pool, so it may happen after the calling method has already
                // returned.
                iotMqttManager.unsubscribeTopic(topic);
            }
        });
    }


    /**
     * Wraps msg with a millisecond timestamp. For example, "hi" at 12345 becomes
     * {"msgid":12345,"metadata":"hi"}. Two publishes in the same millisecond share a msgid.
     */
    public void publishString(final String topic, final String msg) {
        ThreadPoolUtil.getInstance().executorNetThread(new Runnable() {
            @Override
            public void run() {
                Log.d(TAG, "Camera: " + deviceId + " publishString: topic =  " + topic + ", msg: " + msg);
                //用时间戳[ms]作为msgid
                long msgid = System.currentTimeMillis();
                JSONObject metadata = new JSONObject();
                try {
                    metadata.put("msgid", msgid);
                    metadata.put("metadata", msg);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                iotMqttManager.publishString(metadata.toString(), topic, AwsConfig.AWS_IOT_MQTT_QOS);
            }
        });
    }

    /**
     * Synchronization only serializes calls to connect itself. connectMqtt runs on the caller's
     * thread and may block for up to the connect timeout.
     */
    public synchronized void connect(OnCallback onConnectionStatusChangedCallback) {
        this.onConnectionStatusChangedCallback = onConnectionStatusChangedCallback;
        connectMqtt();
    }

    /**
     * The callback is cleared before disconnecting, so no status reported from here on reaches the
     * old callback.
     */
    public void disconnect() {
        isConnected = false;
        onConnectionStatusChangedCallback = null;
        if (mqttClientConnection != null) {
            mqttClientConnection.disconnect();
        }
        DebugLogger.d(TAG, "MQTT disconnect");
    }

    public DeviceIotServiceInfo getDeviceIotServiceInfo() {
        return deviceIotServiceInfo;
    }

    /**
     * In this class, resultCode is 0 for Connected and for every getShadow and subscribeTopic
     * result, and -1 for ConnectionLost.
     */
    public interface OnCallback {
        void result(String deviceId, String result, int resultCode);
    }


    public interface DeviceStatesCallback {
        void updateStates(DeviceStatesNotification deviceStatesNotification);
    }

    /**
     * While null, DeviceStatesObserver logs each update and drops it.
     */
    private DeviceStatesCallback deviceStatesCallback;

    /**
     * Holds one callback; registering again replaces the previous one.
     */
    public void registerDeviceStatesCallback(DeviceStatesCallback deviceStatesCallback) {
        this.deviceStatesCallback = deviceStatesCallback;
    }

    /**
     * Created in init; it carries presence-topic events and reported shadow states to
     * deviceStatesObserver.
     */
    private MqttObservable deviceStatesObservable;

    private DeviceStatesObserver deviceStatesObserver;

    private Observer mqttConnectionStatusObserver;

}
