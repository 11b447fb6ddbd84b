/*
 * State is kept per instance: the setters store the Wi-Fi credentials and an optional uid, and
 * init clears the cancel flag. Link calls SimCameras.pause(300) before checking that flag. A
 * successful link clears SimCameras.setupUid, so each waiting camera is set up once.
 */
package standin.device;

import com.evsalor.simplelink.SimpleLink;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Device stand-in for SmartLink provisioning: the camera given to SimCameras.waitForSetup (or the
 * one whose uid the app sends) takes the Wi-Fi name and password, comes online and answers with
 * the QR string on it. Nothing waiting: "" (failure). Cancelled: "".
 */
@Implements(SimpleLink.class)
public class ShadowSimpleLink {
    private String ssid;
    private String password;
    private String uid;
    private volatile boolean cancelled;

    @Implementation
    protected static void native_configLog(String path, boolean enableConsole, boolean enableFile, int level) {
    }

    @Implementation
    protected long nativeCreateObj() {
        return 1;
    }

    @Implementation
    protected void nativeDestroyObj(long obj) {
    }

    @Implementation
    protected int nativeInit(long obj, int method, int flag, int appVersion, byte[] ip, int port, int timeout) {
        cancelled = false;
        return 0;
    }

    @Implementation
    protected int nativeSetContent(long obj, String ssid, String password, String userName, String domainName,
                                   String clientID, String devToken) {
        this.ssid = ssid;
        this.password = password;
        return 0;
    }

    @Implementation
    protected int nativeSetContent(long obj, String ssid, String password, String userName, String domainName,
                                   String clientID, String devToken, String uid) {
        this.uid = uid;
        return nativeSetContent(obj, ssid, password, userName, domainName, clientID, devToken);
    }

    @Implementation
    protected String nativeLink(long obj) {
        SimCameras.pause(300);
        synchronized (SimCameras.class) {
            String target = uid != null ? uid : SimCameras.setupUid;
            SimCameras.Cam cam = target == null ? null : SimCameras.cams.get(target);
            if (cancelled || cam == null) {
                return "";
            }
            cam.wifiSsid = ssid;
            cam.wifiPassword = password;
            cam.online = true;
            cam.asleep = false;
            SimCameras.setupUid = null;
            return SimCameras.qrString(cam.uid);
        }
    }

    @Implementation
    protected void nativeCancel(long obj) {
        cancelled = true;
    }
}
