/*
 * Pairs a service name with the StorageServiceInfo describing its storage; both are set once in
 * the constructor and only read afterwards.
 */
package com.lannotix.smarthome.am.entity;

import com.lannotix.smarthome.am.aws.StorageServiceInfo;

public class ServiceInfo {
    private String  service;
    private StorageServiceInfo info;

    public ServiceInfo(String service, StorageServiceInfo info) {
        this.service = service;
        this.info = info;
    }

    public String getService() {
        return service;
    }

    public StorageServiceInfo getInfo() {
        return info;
    }
}
