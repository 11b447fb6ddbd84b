/*
 * Integer codes for setup QR content; 1, 2 and 4 occupy separate bits, and 257 equals 256 plus 1.
 */
package com.pelnotix.odlive.entity;

public class SetupQRCodeFlag
{
    public static final int AUTHORIZATION_CODE = 1;
    public static final int DEVICE_TOKEN = 2;
    public static final int SEVER_ADDRESS = 4;
    public static final int CONFIG_WIFI = 0;
    
    public static final int UUID_SETUP = 256;
    public static final int UUID_CONFIG_WIFI = 257;

}
