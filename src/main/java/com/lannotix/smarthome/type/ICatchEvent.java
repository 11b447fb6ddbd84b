/*
 * A mutable bean that is built empty and filled field by field through setters, so any slot that
 * is not set keeps its Java default of 0, 0.0 or null. Nothing in the class ties the slot values
 * to the event id; a reader must know which slots a given id fills.
 */
package com.lannotix.smarthome.type;

/**
 * One event from the device: its id, the session it belongs to, and up to three int, double and
 * string values plus one file, whose meaning depends on the event id.
 */
public class ICatchEvent {
    /**
     * EventLoop's dispatch looks up listeners by this value alone.
     */
    private int eventID;
    /**
     * Not checked by EventLoop's dispatch, which keys only on the event id.
     */
    private int sessionID;
    private int intValue1;
    private int intValue2;
    private int intValue3;
    private double doubleValue1;
    private double doubleValue2;
    private double doubleValue3;
    private String stringValue1;
    private String stringValue2;
    private String stringValue3;
    /**
     * The only object-valued slot; it stays null unless a setter fills it.
     */
    private ICatchFile fileValue1;

    /**
     * The producer must set the event id before queueing. An unset id stays 0, so dispatch would
     * deliver the event to listeners registered for id 0.
     */
    public ICatchEvent() {
    }

    public int getEventID() {
        return eventID;
    }

    public void setEventID(int eventID) {
        this.eventID = eventID;
    }

    public int getSessionID() {
        return sessionID;
    }

    public void setSessionID(int sessionID) {
        this.sessionID = sessionID;
    }

    public int getIntValue1() {
        return intValue1;
    }

    public void setIntValue1(int intValue1) {
        this.intValue1 = intValue1;
    }

    public int getIntValue2() {
        return intValue2;
    }

    public void setIntValue2(int intValue2) {
        this.intValue2 = intValue2;
    }

    public int getIntValue3() {
        return intValue3;
    }

    public void setIntValue3(int intValue3) {
        this.intValue3 = intValue3;
    }

    public double getDoubleValue1() {
        return doubleValue1;
    }

    public void setDoubleValue1(double doubleValue1) {
        this.doubleValue1 = doubleValue1;
    }

    public double getDoubleValue2() {
        return doubleValue2;
    }

    public void setDoubleValue2(double doubleValue2) {
        this.doubleValue2 = doubleValue2;
    }

    public double getDoubleValue3() {
        return doubleValue3;
    }

    public void setDoubleValue3(double doubleValue3) {
        this.doubleValue3 = doubleValue3;
    }

    public String getStringValue1() {
        return stringValue1;
    }

    public void setStringValue1(String stringValue1) {
        this.stringValue1 = stringValue1;
    }

    public String getStringValue2() {
        return stringValue2;
    }

    public void setStringValue2(String stringValue2) {
        this.stringValue2 = stringValue2;
    }

    public String getStringValue3() {
        return stringValue3;
    }

    public void setStringValue3(String stringValue3) {
        this.stringValue3 = stringValue3;
    }

    public ICatchFile getFileValue1() {
        return fileValue1;
    }

    public void setFileValue1(ICatchFile fileValue1) {
        this.fileValue1 = fileValue1;
    }
}
