package com.lannotix.smarthome.am.entity;

/**
 * The user's extension record of v1/users/extensions: a free JSON string kept by the server.
 */
public class ExtensionsInfo {
    private final String info;

    public ExtensionsInfo(String info) {
        this.info = info;
    }

    public String getInfo() {
        return info;
    }
}
