/*
 * Ties a platform name and a service name to the AwsCertificates issued for them. All three are
 * set once by the constructor and read back through getters.
 */
package com.lannotix.smarthome.am.entity;

public class ServiceCertificates {
    private String platform;
    private String service;
    private AwsCertificates certificates;

    public ServiceCertificates(String platform, String service, AwsCertificates certificates) {
        this.platform = platform;
        this.service = service;
        this.certificates = certificates;
    }

    public String getPlatform() {
        return platform;
    }

    public String getService() {
        return service;
    }

    public AwsCertificates getCertificates() {
        return certificates;
    }
}
