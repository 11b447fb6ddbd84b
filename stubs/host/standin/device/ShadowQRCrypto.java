package standin.device;

import android.util.Base64;

import com.lannotix.smarthome.QRCrypto;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.nio.charset.StandardCharsets;

import static standin.device.SimCameras.err;
import static standin.device.SimCameras.str;

/**
 * Device stand-in for the QR crypto, in a plain format of its own. A QR string is
 * "SIMQR:" + token and a token is "uid=..&admin=0|1&expires=<ms, 0 for never>": a string without
 * the prefix is invalid (-121), an expired one is over (-122). A share QR made from a uid is
 * "SIMQR:uid=<uid>&admin=0&expires=<ms>&qrDeadline=..". encrypto/decrypto are Base64.
 */
@Implements(QRCrypto.class)
public class ShadowQRCrypto {

    private static String field(String token, String key) {
        for (String part : token.split("&")) {
            if (part.startsWith(key + "=")) {
                return part.substring(key.length() + 1);
            }
        }
        return null;
    }

    @Implementation
    protected long nativeCreateObj() {
        return 1;
    }

    @Implementation
    protected void nativeDestroyObj(long obj) {
    }

    @Implementation
    protected String nativeGetTokenFromQRString(long obj, String qr) {
        if (qr == null || !qr.startsWith(SimCameras.QR_PREFIX)) {
            return err(-121);
        }
        String token = qr.substring(SimCameras.QR_PREFIX.length());
        if (field(token, "uid") == null) {
            return err(-121);
        }
        String expires = field(token, "expires");
        if (expires != null && !expires.equals("0") && Long.parseLong(expires) < System.currentTimeMillis()) {
            return err(-122);
        }
        return str(token);
    }

    /** token is the uid to share (as the app passes it); loginName the authority deadline. */
    @Implementation
    protected String nativeGetQrStringToSharing(long obj, String token, String loginName, String expirDay) {
        if (token == null || token.isEmpty()) {
            return err(-121);
        }
        return str(SimCameras.QR_PREFIX + "uid=" + token + "&admin=0&expires=" + loginName + "&qrDeadline=" + expirDay);
    }

    @Implementation
    protected String nativeEncrypto(long obj, String text) {
        return Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

    @Implementation
    protected String nativeDecrypto(long obj, String text) {
        return new String(Base64.decode(text, Base64.NO_WRAP), StandardCharsets.UTF_8);
    }

    @Implementation
    protected boolean nativePermissionsCamera(long obj, String token) {
        return token != null && field(token, "uid") != null;
    }

    @Implementation
    protected boolean nativeIsAdmin(long obj, String token) {
        return token != null && "1".equals(field(token, "admin"));
    }

    @Implementation
    protected String nativeGetUUID(long obj, String token) {
        return field(token, "uid");
    }

    /** The uid in its encrypted (Base64) form. */
    @Implementation
    protected String nativeGetIndex(long obj, String token) {
        String uid = field(token, "uid");
        return uid == null ? null : nativeEncrypto(obj, uid);
    }
}
