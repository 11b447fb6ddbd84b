/*
 * Bundles a numeric message type, a user id and a MessageBody into final fields set once by the
 * constructor and not exposed by any getter.
 */
package com.lannotix.smarthome.am.entity;

public class MessageEntity {
    private final String userid;
    private final int msgtype;
    private final MessageBody msg;

    public MessageEntity(int msgtype, String userid, MessageBody msg) {
        this.msgtype = msgtype;
        this.userid = userid;
        this.msg = msg;
    }
}
