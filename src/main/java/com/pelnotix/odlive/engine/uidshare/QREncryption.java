/*
 * Wraps a single QRCrypto instance, created in the constructor, and forwards QR and token calls to
 * it with debug logging around each call. A caller first turns a scanned QR string into a token,
 * then passes that token to the UID, permission or admin queries. Sharing works the other way: it
 * builds a QR string from a UID and two deadlines. Every method uses the same instance, which
 * release() passes to QRCrypto.release().
 */
package com.pelnotix.odlive.engine.uidshare;

import com.lannotix.smarthome.QRCrypto;
import com.lannotix.smarthome.exception.IchQRDieException;
import com.lannotix.smarthome.exception.IchQRUseabortException;
import com.lannotix.smarthome.exception.IchQRValidException;
import com.evsalor.baseutil.log.AppLog;

public class QREncryption {
    private String TAG = QREncryption.class.getSimpleName();
    private QRCrypto qrCrypto;

    public QREncryption() {
        super();
        qrCrypto = new QRCrypto();
    }

    public void release() {
        qrCrypto.release();
    }

    /**
     * Unlike the token queries below, this lets QRCrypto's three QR exceptions reach the caller.
     */
    public String getTokenFromQRString(String qrString) throws IchQRUseabortException, IchQRValidException, IchQRDieException {
        // The QR string and the token are credentials and stay out of the log
        AppLog.d(TAG, "begin getTokenFromQRString");
        String retToken = qrCrypto.getTokenFromQRString(qrString);
        AppLog.d(TAG, "end getTokenFromQRString");
        return retToken;
    }

    public String getEncryptUidFromQRString(String token) {
        AppLog.d(TAG, "begin getEncryptUidFromQRString");
        // A null token returns null without reaching QRCrypto, and getUidFromQRString does the
        // same.
        if (null == token) {
            return null;
        }
        // Despite the method name, the argument is a token rather than a QR string, and getIndex
        // supplies the result.
        String retUid = qrCrypto.getIndex(token);
        AppLog.d(TAG, "end getEncryptUidFromQRString ret=" + retUid);
        return retUid;
    }

    public String getUidFromQRString(String token) {
        AppLog.d(TAG, "begin getUidFromQRString");
        if (null == token) {
            return null;
        }
        String retUid = qrCrypto.getUUID(token);
        AppLog.d(TAG, "end getUidFromQRString ret=" + retUid);
        return retUid;
    }

    public String getQrStringToSharing(String uid, String authority_deadline, String qr_deadline) {
        AppLog.d(TAG, "begin getQrStringToSharing authority_deadline=" + authority_deadline + " qr_deadline=" + qr_deadline);
        String retStr = null;
        // The three QR exceptions are caught and printed, so any failure comes back as null rather
        // than as a throw, and callers must check for null.
        try {
            retStr = qrCrypto.getQrStringToSharing(uid, authority_deadline, qr_deadline);
        } catch (IchQRValidException e) {
            e.printStackTrace();
        } catch (IchQRDieException e) {
            e.printStackTrace();
        } catch (IchQRUseabortException e) {
            e.printStackTrace();
        }
        AppLog.d(TAG, "end getQrStringToSharing");
        return retStr;
    }

    public boolean permissionsCamera(String apply_token) {
        boolean ret = qrCrypto.permissionsCamera(apply_token);
        AppLog.d(TAG, "permissionsCamera ret=" + ret);
        return ret;
    }

    public boolean isAdmin(String apply_token) {
        boolean ret = qrCrypto.isAdmin(apply_token);
        AppLog.d(TAG, "isAdmin ret=" + ret);
        return ret;
    }

    public boolean isQrEffective() {
        // Always returns true without consulting QRCrypto.
        boolean ret = true;
        AppLog.d(TAG, "isQrEffective ret=" + ret);
        return ret;
    }

    public String encrypto(String src) {
        return qrCrypto.encrypto(src);
    }

    public String decrypto(String src) {
        return qrCrypto.decrypto(src);
    }
}
