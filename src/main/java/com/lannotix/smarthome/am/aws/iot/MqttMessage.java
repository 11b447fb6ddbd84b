/*
 * Holds a message id, a metadata string and a wakeup mode number, exposed through getters only.
 */
package com.lannotix.smarthome.am.aws.iot;

public class MqttMessage {
    private double msgid;
    private String metadata;
    private int wakeupmode = WAKEUP_MODE_DEFAULT;
    public static final int WAKEUP_MODE_DEFAULT = 1;
    public static final int WAKEUP_MODE_SETTING = 2;
    public static final int WAKEUP_MODE_OTA = 3;
    public static final int WAKEUP_MODE_OTHER = 4;

    /**
     * Uses WAKEUP_MODE_DEFAULT (1); the other constructor stores any int without checking it
     * against the four constants.
     */
    public MqttMessage(double msgid, String metadata) {
        this.msgid = msgid;
        this.metadata = metadata;
    }

    public MqttMessage(double msgid, String metadata, int wakeupMode) {
        this.msgid = msgid;
        this.metadata = metadata;
        this.wakeupmode = wakeupMode;
    }

    public double getMsgid() {
        return msgid;
    }

    public String getMetadata() {
        return metadata;
    }

    public int getWakeupmode() {
        return wakeupmode;
    }
}
