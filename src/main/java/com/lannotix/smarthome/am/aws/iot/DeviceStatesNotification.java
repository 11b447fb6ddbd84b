/*
 * Data holder for one state notification, used for the desired, reported and delta sections of a
 * shadow state. It mixes connection event fields with several free-form status strings. Three
 * constructors cover a connect event, a client disconnect event and both together, while the
 * status strings are set only through setters. Strings default to null and versionNumber to -1, so
 * unset values can be told apart from real ones.
 */
package com.lannotix.smarthome.am.aws.iot;

public class DeviceStatesNotification {
    private String clientId = null;
    /**
     * Unlike versionNumber, timestamp has no marker and reads 0 when unset.
     * clientInitiatedDisconnect likewise reads false.
     */
    private long timestamp;
    private String eventType = null;
    private boolean clientInitiatedDisconnect;
    private String sessionIdentifier = null;
    private String principalIdentifier = null;
    private String ipAddress = null;
    private String disconnectReason = null;
    /**
     * -1 marks a version that was never given, so 0 remains a possible real value.
     */
    private long versionNumber = -1;
    private String StreamStatus = null;
    private String slaveStatus = null;
    private String IceConnect = null;
    private String cause = null;

    /**
     * Used by JSON parsers that build through a no-argument constructor. Every field starts at the
     * initializer defaults above.
     */
    public DeviceStatesNotification() {
    }

    //connect event
    public DeviceStatesNotification(String clientId, long timestamp,
                                    String eventType, String sessionIdentifier,
                                    String principalIdentifier, String ipAddress,
                                    long versionNumber) {
        this.clientId = clientId;
        this.timestamp = timestamp;
        this.eventType = eventType;
        this.sessionIdentifier = sessionIdentifier;
        this.principalIdentifier = principalIdentifier;
        this.ipAddress = ipAddress;
        this.versionNumber = versionNumber;
    }
    //app disconnect event
    public DeviceStatesNotification(String clientId, long timestamp,
                                    String eventType, boolean clientInitiatedDisconnect,
                                    String sessionIdentifier,
                                    String principalIdentifier, String disconnectReason,
                                    long versionNumber) {
        this.clientId = clientId;
        this.timestamp = timestamp;
        this.eventType = eventType;
        this.clientInitiatedDisconnect = clientInitiatedDisconnect;
        this.sessionIdentifier = sessionIdentifier;
        this.principalIdentifier = principalIdentifier;
        this.disconnectReason = disconnectReason;
        this.versionNumber = versionNumber;
    }

    /**
     * Combined form that sets every connection field. Like the other two, it leaves the stream,
     * slave, ICE and cause strings null.
     */
    public DeviceStatesNotification(String clientId, long timestamp,
                                    String eventType, boolean clientInitiatedDisconnect,
                                    String sessionIdentifier,
                                    String principalIdentifier, String ipAddress,
                                    String disconnectReason, long versionNumber) {
        this.clientId = clientId;
        this.timestamp = timestamp;
        this.eventType = eventType;
        this.clientInitiatedDisconnect = clientInitiatedDisconnect;
        this.sessionIdentifier = sessionIdentifier;
        this.principalIdentifier = principalIdentifier;
        this.ipAddress = ipAddress;
        this.disconnectReason = disconnectReason;
        this.versionNumber = versionNumber;
    }


    /**
     * Getters return the stored values as they are, with no defaults beyond the field
     * initializers.
     */
    public String getClientId() {
        return clientId;
    }


    public long getTimestamp() {
        return timestamp;
    }


    public String getEventType() {
        return eventType;
    }


    /**
     * The boolean accessor uses the is prefix, so bean tools see the property as
     * clientInitiatedDisconnect.
     */
    public boolean isClientInitiatedDisconnect() {
        return clientInitiatedDisconnect;
    }


    public String getSessionIdentifier() {
        return sessionIdentifier;
    }


    public String getPrincipalIdentifier() {
        return principalIdentifier;
    }


    public String getIpAddress() {
        return ipAddress;
    }


    public String getDisconnectReason() {
        return disconnectReason;
    }


    public long getVersionNumber() {
        return versionNumber;
    }

    /**
     * Setters overwrite without checks, so null, empty or negative values are stored unchanged.
     * Setting versionNumber to -1 makes it read as unset again.
     */
    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setEventType(String eventType) {
        this.eventType = eventType;
    }

    public void setClientInitiatedDisconnect(boolean clientInitiatedDisconnect) {
        this.clientInitiatedDisconnect = clientInitiatedDisconnect;
    }

    public void setSessionIdentifier(String sessionIdentifier) {
        this.sessionIdentifier = sessionIdentifier;
    }

    public void setPrincipalIdentifier(String principalIdentifier) {
        this.principalIdentifier = principalIdentifier;
    }

    public void setIpAddress(String ipAddress) {
        this.ipAddress = ipAddress;
    }

    public void setDisconnectReason(String disconnectReason) {
        this.disconnectReason = disconnectReason;
    }

    public void setVersionNumber(long versionNumber) {
        this.versionNumber = versionNumber;
    }

    /**
     * The four status strings below have no constructor parameter. They reach an object only
     * through these setters, for instance when a JSON parser fills the reported section.
     */
    public String getStreamStatus() {
        return StreamStatus;
    }

    public void setStreamStatus(String streamStatus) {
        StreamStatus = streamStatus;
    }

    public String getSlaveStatus() {
        return slaveStatus;
    }

    public void setSlaveStatus(String slaveStatus) {
        this.slaveStatus = slaveStatus;
    }

    public String getIceConnect() {
        return IceConnect;
    }

    public void setIceConnect(String iceConnect) {
        IceConnect = iceConnect;
    }

    public String getCause() {
        return cause;
    }

    public void setCause(String cause) {
        this.cause = cause;
    }

    /**
     * Prints every field, showing nulls as null and the -1 version marker, so unset values can be
     * told apart in logs. The slaveStatus field is labelled SlaveStatus here.
     */
    @Override
    public String toString() {
        return "DeviceStatesNotification{" +
                "clientId='" + clientId + '\'' +
                ", timestamp=" + timestamp +
                ", eventType='" + eventType + '\'' +
                ", clientInitiatedDisconnect=" + clientInitiatedDisconnect +
                ", sessionIdentifier='" + sessionIdentifier + '\'' +
                ", principalIdentifier='" + principalIdentifier + '\'' +
                ", ipAddress='" + ipAddress + '\'' +
                ", disconnectReason='" + disconnectReason + '\'' +
                ", versionNumber=" + versionNumber +
                ", StreamStatus='" + StreamStatus + '\'' +
                ", SlaveStatus='" + slaveStatus + '\'' +
                ", IceConnect='" + IceConnect + '\'' +
                ", cause='" + cause + '\'' +
                '}';
    }
}
