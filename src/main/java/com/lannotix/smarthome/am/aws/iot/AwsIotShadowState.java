/*
 * Groups the desired, reported and delta sections of a shadow state, each as a
 * DeviceStatesNotification. AwsIotShadowUpdateTopic reads only the reported one and forwards it.
 */
package com.lannotix.smarthome.am.aws.iot;

public class AwsIotShadowState {
    private DeviceStatesNotification desired;
    private DeviceStatesNotification reported;
    private DeviceStatesNotification delta;

    public AwsIotShadowState(DeviceStatesNotification desired,
                             DeviceStatesNotification reported,
                             DeviceStatesNotification delta) {
        this.desired = desired;
        this.reported = reported;
        this.delta = delta;
    }
    /**
     * Used when fastjson builds the object. A section missing from the JSON stays null, and its
     * getter returns that null as is.
     */
    public AwsIotShadowState() {
    }

    public DeviceStatesNotification getDesired() {
        return desired;
    }

    public void setDesired(DeviceStatesNotification desired) {
        this.desired = desired;
    }

    public DeviceStatesNotification getReported() {
        return reported;
    }

    public void setReported(DeviceStatesNotification reported) {
        this.reported = reported;
    }

    public DeviceStatesNotification getDelta() {
        return delta;
    }

    public void setDelta(DeviceStatesNotification delta) {
        this.delta = delta;
    }

    /**
     * Absent sections print as null.
     */
    @Override
    public String toString() {
        return "AwsIotShadowState{" +
                "desired=" + desired +
                ", reported=" + reported +
                ", delta=" + delta +
                '}';
    }
}
