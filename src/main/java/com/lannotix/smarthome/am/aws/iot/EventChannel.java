/*
 * Receives event messages for one device and client on an MQTT topic, filters them by session and
 * message id, and hands them to observers. The constructor builds the topic from the two ids and
 * sets fields inherited from AwsIotMqttTopic. onMessageArrived decodes each payload and checks its
 * metadata session against the value from setSessionId. It then drops repeated or older message
 * ids and routes by eventtype to a per-event MqttObservable registered through addEventObserver.
 * When no eventtype is present it uses the inherited channel-wide observable instead. resetMsgId
 * and setSessionId change the filter state that later messages are checked against.
 */
package com.lannotix.smarthome.am.aws.iot;

import com.alibaba.fastjson.JSON;
import com.amazonaws.mobileconnectors.iot.AWSIotMqttManager;
import com.lannotix.smarthome.am.utils.DebugLogger;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.Observer;

import org.json.JSONException;
import org.json.JSONObject;

public class EventChannel extends AwsIotMqttTopic {

    private static final String TAG = EventChannel.class.getSimpleName();
    /**
     * Highest message id accepted so far; it starts at 0, so the first message with any positive
     * id passes the ordering check.
     */
    private long receivedMsgId = 0;
    /**
     * Session that incoming metadata must match; with the default 0, only messages whose metadata
     * lacks sessionid or carries 0 are accepted.
     */
    private long sessionId = 0;
    private String clientId;
    /**
     * One observable per event type, created on first registration; a type with no entry is
     * ignored by onMessageArrived.
     */
    private Map<String, MqttObservable> eventObservableMap = new HashMap<>();

    public EventChannel(String dId, String cId, AWSIotMqttManager manager) {
        clientId = cId;
        deviceId = dId;
        awsIotMqttManager = manager;
        observable = new MqttObservable();
        // Example: with device "d1" and client "c1" the placeholders are replaced in order, so the
        // topic ends in "things/d1/c1/events/update".
        String commandTopic = "tinyaiot/things/$1/$2/".replace("$1", deviceId).replace("$2", cId);
        topic = commandTopic + "events/update";
    }

    /**
     * After this, any positive msgid is accepted again, since the ordering check compares against
     * 0.
     */
    public void resetMsgId() {
        receivedMsgId = 0;
    }

    public void setSessionId(long sessionId) {
        this.sessionId = sessionId;
    }

    /**
     * Null ids or observers are ignored; several observers may share one event id and each
     * receives the same parsed object.
     */
    public void addEventObserver(String eventId, Observer observer) {
        if (eventId == null || observer == null) {
            return;
        }
        if (!eventObservableMap.containsKey(eventId)) {
            eventObservableMap.put(eventId, new MqttObservable());
        }
        Objects.requireNonNull(eventObservableMap.get(eventId)).addObserver(observer);
    }

    /**
     * The map entry stays after its last observer is removed, so that event type is still parsed
     * and dispatched, just to no one.
     */
    public void deleteEventObserver(String eventId, Observer observer) {
        if (eventId == null || observer == null) {
            return;
        }
        if (eventObservableMap.containsKey(eventId)) {
            Objects.requireNonNull(eventObservableMap.get(eventId)).deleteObserver(observer);
        }
    }

    @Override
    public void onMessageArrived(String topic, byte[] data) {
        try {
            // Bytes are decoded as UTF-8; malformed JSON throws and is logged by the catch at the
            // end.
            String response = new String(data, "UTF-8");
            DebugLogger.d("PerformanceTest", "EventChannel onMessageArrived: message = " + response + ", End time: " + System.currentTimeMillis());
            JSONObject value = new JSONObject(response);
            // Either key spelling is read; the double is truncated to long, and a message with
            // neither key keeps id 0.
            long msgId = 0;
            if (value.has("msgid")) {
                msgId = (long) value.getDouble("msgid");
            } else if (value.has("msgId")) {
                msgId = (long) value.getDouble("msgId");
            }
            // Without metadata the message is dropped silently; metadata is itself a JSON string,
            // parsed a second time below.
            if (value.has("metadata")) {
                String metadata = value.getString("metadata");
                if (metadata != null && !metadata.isEmpty()) {
                    JSONObject metadataObj = new JSONObject(metadata);
                    // A missing sessionid counts as 0, which matches only while no session has
                    // been set.
                    long sessionId = 0;
                    if (metadataObj.has("sessionid")) {
                        sessionId = metadataObj.getLong("sessionid");
                    }
                    // A session mismatch is logged and dropped in the else branch. Example for the
                    // id check: with receivedMsgId 5, id 6 is accepted and stored, ids 5 or 3 are
                    // logged and dropped, and id 0 passes without changing the stored value.
                    if (sessionId == this.sessionId) {
                        // Drop messages that are not newer than the last one received
                        if (msgId > receivedMsgId) {
                            receivedMsgId = msgId;
                        } else if (msgId != 0) {
                            DebugLogger.e(TAG, "onMessageArrived: old receivedMsgId = " + receivedMsgId + ", current msgId = " + msgId);
                            return;
                        }
                        // The id is already recorded here, so even a message whose event type has
                        // no observer advances receivedMsgId.
                        if (metadataObj.has("eventtype")) {
                            String eventType = metadataObj.getString("eventtype");
                            MqttObservable mqttObservable;
                            // Event types with no registered observable fall through without any
                            // notification.
                            if (eventObservableMap.containsKey(eventType)) {
                                if (eventType.equals(IotEventId.IOT_EVENT_ID_STREAM_STATUS)) {
                                    // Status-type events are built by fastjson from the whole
                                    // metadata text, not from a nested field.
                                    final DeviceStreamStatus streamStatus = JSON.parseObject(metadata, DeviceStreamStatus.class);
                                    DebugLogger.e(TAG, "eventType: " + eventType + ", streamStatus: " + streamStatus);
                                    mqttObservable = eventObservableMap.get(eventType);
                                    if (mqttObservable != null) {
                                        mqttObservable.notifyChanged(streamStatus);
                                    } else {
                                        DebugLogger.e(TAG, "eventType: " + eventType + ", mqttObservable == null");
                                    }
                                } else if (eventType.equals(IotEventId.IOT_EVENT_ID_UPGRADE_STATUS)) {
                                    final DeviceUpgradeStatus upgradeStatus = JSON.parseObject(metadata, DeviceUpgradeStatus.class);
                                    DebugLogger.e(TAG, "eventType: " + eventType + ", upgradeStatus: " + upgradeStatus);
                                    mqttObservable = eventObservableMap.get(eventType);
                                    if (mqttObservable != null) {
                                        mqttObservable.notifyChanged(upgradeStatus);
                                    } else {
                                        DebugLogger.e(TAG, "eventType: " + eventType + ", mqttObservable == null");
                                    }

                                } else if (eventType.equals(IotEventId.IOT_EVENT_ID_CLIENT_STATUS)) {
                                    final DeviceConnectedClientStatus clientStatus = JSON.parseObject(metadata, DeviceConnectedClientStatus.class);
                                    DebugLogger.e(TAG, "eventType: " + eventType + ", clientStatus: " + clientStatus);
                                    mqttObservable = eventObservableMap.get(eventType);
                                    if (mqttObservable != null) {
                                        mqttObservable.notifyChanged(clientStatus);
                                    } else {
                                        DebugLogger.e(TAG, "eventType: " + eventType + ", mqttObservable == null");
                                    }
                                } else if (eventType.equals(IotEventId.IOT_EVENT_ID_RADAR)) {
                                    // Radar events pass only the nested data object, as a JSON
                                    // string; if data is missing nothing is sent.
                                    JSONObject eventData = null;
                                    if (metadataObj.has("data")) {
                                        eventData = metadataObj.getJSONObject("data");
                                    }
                                    DebugLogger.e(TAG, "eventType: " + eventType + ", data: " + eventData);
                                    if (eventData != null) {
                                        mqttObservable = eventObservableMap.get(eventType);
                                        if (mqttObservable != null) {
                                            mqttObservable.notifyChanged(eventData.toString());
                                        } else {
                                            DebugLogger.e(TAG, "eventType: " + eventType + ", mqttObservable == null");
                                        }
                                    } else {
                                        DebugLogger.e(TAG, "eventType: " + eventType + ", data == null");
                                    }
                                } else {
                                    // Any other registered event type receives the raw metadata
                                    // string.
                                    mqttObservable = eventObservableMap.get(eventType);
                                    if (mqttObservable != null) {
                                        mqttObservable.notifyChanged(metadata);
                                    } else {
                                        DebugLogger.e(TAG, "eventType: " + eventType + ", mqttObservable == null");
                                    }
                                }
                            }
                        } else {
                            // Messages without eventtype go to the channel-wide observable with
                            // the raw metadata string.
                            observable.notifyChanged(metadata);
                        }
                    } else {
                        DebugLogger.e(TAG, "onMessageArrived: sessionId error： sessionId = " + this.sessionId
                                + ", receivedSessionId = " + sessionId);
                    }
                }
            }
        } catch (Exception e) {
            // Any decode or parse failure ends handling of this message, so no observer is
            // notified.
            e.printStackTrace();
            DebugLogger.e(TAG, deviceId + " message Exception= " + e.getMessage());
        }
    }

    /**
     * Reads sessionid from a JSON string, returning -1 when the key is absent or the text is not
     * valid JSON.
     */
    private long getSessionId(String response) {
        long id = -1;
        try {
            JSONObject jsonObject = new JSONObject(response);
            if (jsonObject.has("sessionid")) {
                id = jsonObject.getLong("sessionid");
            }
        } catch (JSONException e) {
            e.printStackTrace();
            DebugLogger.e(TAG, deviceId + " parse response Exception= " + e.getMessage());
        }
        return id;
    }
}
