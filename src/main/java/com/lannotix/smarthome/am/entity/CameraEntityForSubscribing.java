package com.lannotix.smarthome.am.entity;

/**
 * Body of POST v1/devices/subscription: the camera, the invitation code when there is one, and a
 * message for the camera's owner.
 */
public class CameraEntityForSubscribing {
    private final String id;
    private String code;
    private final String message;

    public CameraEntityForSubscribing(String id, String code, String message) {
        this.id = id;
        this.code = code;
        this.message = message;
    }

    public CameraEntityForSubscribing(String id, String message) {
        this.id = id;
        this.message = message;
    }
}
