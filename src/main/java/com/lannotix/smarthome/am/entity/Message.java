/*
 * Holds one message's id, type, time, status, sender id and receiver id, all final, plus an
 * optional MessageBody. The six-argument constructor leaves the body null, and only the
 * seven-argument one sets it. No setter exists, so a body cannot be added after construction.
 */
package com.lannotix.smarthome.am.entity;

public class Message {

    private final String msgid;
    /**
     * type and status are boxed Integer and Byte, so a caller may pass null, and getType or
     * getStatus then return null. Unboxing such a value into int or byte throws
     * NullPointerException.
     */
    private final Integer type;
    private final String time;
    private final Byte status;
    private final String fromid;
    private final String toid;
    private MessageBody msg;

    public Message(String msgid, Integer type, String time, Byte status, String fromid, String toid) {
        this.msgid = msgid;
        this.type = type;
        this.time = time;
        this.status = status;
        this.fromid = fromid;
        this.toid = toid;
    }

    public Message(String msgid, Integer type, String time, Byte status, String fromid, String toid, MessageBody msg) {
        this.msgid = msgid;
        this.type = type;
        this.time = time;
        this.status = status;
        this.fromid = fromid;
        this.toid = toid;
        this.msg = msg;
    }

    public String getMsgid() {
        return msgid;
    }

    public Integer getType() {
        return type;
    }

    public String getTime() {
        return time;
    }

    public Byte getStatus() {
        return status;
    }

    public String getFromid() {
        return fromid;
    }

    public String getToid() {
        return toid;
    }

    public MessageBody getMsg() {
        return msg;
    }
}
