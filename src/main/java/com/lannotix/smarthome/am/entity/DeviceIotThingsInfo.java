/*
 * Bundle of connection values for one IoT thing: thing name, certificate PEM, CA certificate,
 * private key, host and port, role alias, endpoint, certificate id and region. Every field is
 * final and is set once by the ten-argument constructor. Only getters expose the fields.
 */
package com.lannotix.smarthome.am.entity;


public class DeviceIotThingsInfo {

    private final String thingname;
    private final String certificatepem;
    private final String cacertificate;
    private final String privatekey;
    private final String host;
    private final int port;
    private final String iotrolealias;
    private final String endpoint;
    private final String certificateid;
    private final String region;

    /**
     * Nine of the ten parameters are Strings taken by position. Callers must keep the exact order,
     * with port as the only int, sixth. A swap of two string arguments still compiles and stores
     * the values under the wrong names.
     */
    public DeviceIotThingsInfo(String thingname, String certificatepem, String cacertificate, String privatekey, String host, int port, String iotrolealias, String endpoint, String certificateid, String region) {
        this.thingname = thingname;
        this.certificatepem = certificatepem;
        this.cacertificate = cacertificate;
        this.privatekey = privatekey;
        this.host = host;
        this.port = port;
        this.iotrolealias = iotrolealias;
        this.endpoint = endpoint;
        this.certificateid = certificateid;
        this.region = region;
    }

    public String getThingname() {
        return thingname;
    }

    public String getCertificatepem() {
        return certificatepem;
    }

    public String getCacertificate() {
        return cacertificate;
    }

    public String getPrivatekey() {
        return privatekey;
    }

    public String getHost() {
        return host;
    }

    public int getPort() {
        return port;
    }

    public String getIotrolealias() {
        return iotrolealias;
    }

    public String getEndpoint() {
        return endpoint;
    }

    public String getRegion() {
        return region;
    }

    public String getCertificateid() {
        return certificateid;
    }
}
