/*
 * Int constants from 1 to 5 that label the connection configuration modes. As compile-time
 * constants they can serve as switch case labels.
 */
package com.pelnotix.odlive.engine.type;

public class ConnectConfigMode {
    public final static int QRCODE_CONFIG_MODE = 2;
    public final static int SMARTLINK_CONFIG_MODE = 1 ;
    public final  static  int  AP_CONFIG_MODE = 3 ;
    public final static int UNDEFINE_MODE = 5 ;
    public final  static int  AP_QR_SACN_SMARTLINK = 4 ;
    public final  static  int  SHARE_QR_SACN_MODE = 5 ;
}
