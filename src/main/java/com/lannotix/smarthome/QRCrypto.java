/*
 * Holds a handle to a native object, created in the constructor and freed by release(), and routes
 * token, sharing-string, encryption and permission queries through it. The two QR token calls
 * decode native replies with NativeValueExtractor: the three QR exceptions pass through, and any
 * other error becomes null. The remaining calls return the native result unchanged. setCryptoKey
 * is static and needs no instance.
 */
package com.lannotix.smarthome;

import com.lannotix.smarthome.exception.IchQRDieException;
import com.lannotix.smarthome.exception.IchQRUseabortException;
import com.lannotix.smarthome.exception.IchQRValidException;
import com.lannotix.smarthome.util.NativeLibraryLoader;
import com.lannotix.smarthome.util.NativeValueExtractor;

public class QRCrypto {

	/**
	 * Native handle used by every instance call. release() frees it but leaves the value in place,
	 * so no method may be called after release.
	 */
	private long nativeObj = 0;

    public QRCrypto() {
		nativeObj = this.nativeCreateObj();
    }

	static {
		NativeLibraryLoader.loadLibrary();
	}

	public void release() {
		nativeDestroyObj(this.nativeObj);
	}

	/**
	 * Static, so it works without a native object; it relies only on the library loaded by the
	 * static block.
	 */
	public static boolean setCryptoKey(String key) {
		return nativeSetCryptoKey(key);
	}

	/**
	 * Only the three QR exceptions reach the caller; any other decoded error is printed and yields
	 * null.
	 */
	public String getTokenFromQRString(String jsonString) throws IchQRValidException, IchQRDieException, IchQRUseabortException {
		String result = nativeGetTokenFromQRString(this.nativeObj, jsonString);
		try {
			return NativeValueExtractor.extractNativeStringValue(result);
		} catch (IchQRValidException e) {
			throw e;
		} catch (IchQRDieException e) {
			throw e;
		} catch (IchQRUseabortException e) {
			throw e;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	public String getQrStringToSharing(String token, String loginName, String expir_day) throws IchQRValidException, IchQRDieException, IchQRUseabortException {
		String result = nativeGetQrStringToSharing(this.nativeObj, token, loginName, expir_day);
		try {
			return NativeValueExtractor.extractNativeStringValue(result);
		} catch (IchQRValidException e) {
			throw e;
		} catch (IchQRDieException e) {
			throw e;
		} catch (IchQRUseabortException e) {
			throw e;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * This wrapper and the ones after it skip NativeValueExtractor, so the native result reaches
	 * the caller without decoding.
	 */
	public String encrypto(String jsonString) {
		String result = nativeEncrypto(this.nativeObj, jsonString);
		return result;
	}


	public String decrypto(String jsonString) {
		String result = nativeDecrypto(this.nativeObj, jsonString);
		return result;
	}


	public boolean permissionsCamera(String jsonString) {
		boolean result = nativePermissionsCamera(this.nativeObj, jsonString);
		return result;
	}

	public String getUUID(String jsonString) {
		String result = nativeGetUUID(this.nativeObj, jsonString);
		return result;
	}

	public boolean isAdmin(String jsonString) {
		boolean result = nativeIsAdmin(this.nativeObj, jsonString);
		return result;
	}

	public String getIndex(String jsonString) {
		String result = nativeGetIndex(this.nativeObj, jsonString);
		return result;
	}


	private native long nativeCreateObj();
	private native void nativeDestroyObj(long nativeObj);
	private native String nativeGetTokenFromQRString(long nativeObj, String jsonString);
	private native String nativeGetQrStringToSharing(long nativeObj, String token, String loginName, String expir_day);
	private native String nativeEncrypto(long nativeObj, String jsonString);
	private native String nativeDecrypto(long nativeObj, String jsonString);
	private native boolean nativePermissionsCamera(long nativeObj, String jsonString);
	private native String nativeGetUUID(long nativeObj, String jsonString);
	private native boolean nativeIsAdmin(long nativeObj, String jsonString);
	private native String nativeGetIndex(long nativeObj, String jsonString);

	private static native boolean nativeSetCryptoKey(String CryptoKey);
}
