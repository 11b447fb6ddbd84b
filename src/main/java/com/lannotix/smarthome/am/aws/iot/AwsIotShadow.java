/*
 * Holds a device shadow document: a state part plus metadata, timestamp, version and client token.
 * AwsIotShadowUpdateTopic fills it with fastjson through the no-argument constructor and setters.
 */
package com.lannotix.smarthome.am.aws.iot;

import org.json.JSONObject;

public class AwsIotShadow {
    private AwsIotShadowState state;
    /**
     * Kept as a raw org.json object rather than a typed bean.
     */
    private JSONObject metadate;
    private long timestamp;
    private long version;
    private String clientToken;

    public AwsIotShadow(AwsIotShadowState state, JSONObject metadate, long timestamp, long version,
                        String clientToken) {
        this.state = state;
        this.metadate = metadate;
        this.timestamp = timestamp;
        this.version = version;
        this.clientToken = clientToken;
    }

    /**
     * Leaves the objects null and timestamp and version at 0, so keys absent from the JSON read
     * back as those values.
     */
    public AwsIotShadow() {
    }

    public AwsIotShadowState getState() {
        return state;
    }

    public void setState(AwsIotShadowState state) {
        this.state = state;
    }

    public JSONObject getMetadate() {
        return metadate;
    }

    public void setMetadate(JSONObject metadate) {
        this.metadate = metadate;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public long getVersion() {
        return version;
    }

    public void setVersion(long version) {
        this.version = version;
    }

    public String getClientToken() {
        return clientToken;
    }

    public void setClientToken(String clientToken) {
        this.clientToken = clientToken;
    }

    /**
     * Nested objects print through their own toString, so the state expands into its desired,
     * reported and delta parts.
     */
    @Override
    public String toString() {
        return "AwsIotShadow{" +
                "state=" + state +
                ", metadate=" + metadate +
                ", timestamp=" + timestamp +
                ", version=" + version +
                ", clientToken='" + clientToken + '\'' +
                '}';
    }

}
