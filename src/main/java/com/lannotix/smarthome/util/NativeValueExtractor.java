/*
 * Each typed extractor calls extract with the tag it expects. extract splits the result at the
 * first separator, turns an error tag into an exception through toException, rejects any other
 * wrong tag, and returns the value text. The caller then parses that text, so a bad number
 * surfaces as a NumberFormatException from the Integer, Long or Double parser. extractNativeValue
 * takes int status codes directly but shares the same toException mapping.
 */
package com.lannotix.smarthome.util;

import com.lannotix.smarthome.exception.*;

import static com.lannotix.smarthome.util.NativeValueTag.RETURN_BOOL_TAG;
import static com.lannotix.smarthome.util.NativeValueTag.RETURN_DOUBLE_TAG;
import static com.lannotix.smarthome.util.NativeValueTag.RETURN_ERR_TAG;
import static com.lannotix.smarthome.util.NativeValueTag.RETURN_INT_TAG;
import static com.lannotix.smarthome.util.NativeValueTag.RETURN_LONG_TAG;
import static com.lannotix.smarthome.util.NativeValueTag.RETURN_STRING_TAG;
import static com.lannotix.smarthome.util.NativeValueTag.SEPARATOR_TAG;

/**
 * Decodes the native "TAG::value" results. The value is everything after the first "::", so it
 * may be empty or contain "::" itself. "RET_ERR::code" throws the Ich exception for the code
 * (IchUnknownException for a code that has none); a result with another tag than the expected one
 * throws IllegalArgumentException.
 */
public class NativeValueExtractor {

    public static boolean extractNativeBoolValue(String result) throws Exception {
        // Only the exact lowercase text "true" gives true. "TRUE", "1" or an empty value give
        // false, without an error.
        return "true".equals(extract(result, RETURN_BOOL_TAG));
    }

    public static int extractNativeIntValue(String result) throws Exception {
        // A bool-tagged result with an empty value makes parseInt throw NumberFormatException;
        // more generally, any correctly tagged but empty or non-numeric value fails here.
        return Integer.parseInt(extract(result, RETURN_INT_TAG));
    }

    public static long extractNativeLongValue(String result) throws Exception {
        return Long.parseLong(extract(result, RETURN_LONG_TAG));
    }

    public static double extractNativeDoubleValue(String result) throws Exception {
        // parseDouble trims surrounding whitespace and also accepts forms such as "NaN" or "1e3".
        return Double.parseDouble(extract(result, RETURN_DOUBLE_TAG));
    }

    /**
     * A null result (no value from native code) gives null.
     */
    public static String extractNativeStringValue(String result) throws Exception {
        // This is the only extractor that tolerates null; the other extractors pass null on to
        // extract, which throws IllegalArgumentException.
        if (result == null) {
            return null;
        }
        return extract(result, RETURN_STRING_TAG);
    }

    /**
     * For natives that return a plain status code: ICH_SUCCEED is true, a negative code throws its
     * exception, any other value is false.
     */
    public static boolean extractNativeValue(int result) throws Exception {
        // Any negative code throws, including codes that have no case of their own in toException.
        if (result < 0) {
            throw toException(result);
        }
        // A non-negative code other than ICH_SUCCEED returns false rather than throwing.
        return result == ExceptionErr.ICH_SUCCEED;
    }

    private static String extract(String result, String tag) throws Exception {
        if (result == null) {
            throw new IllegalArgumentException("no native value");
        }
        int sep = result.indexOf(SEPARATOR_TAG);
        // Without a separator, the whole string is the tag and the value is empty. For "X::a::b",
        // the tag is "X" and the value is "a::b".
        String resultTag = sep < 0 ? result : result.substring(0, sep);
        String value = sep < 0 ? "" : result.substring(sep + SEPARATOR_TAG.length());
        // The error check comes before the tag comparison, so an error result throws its own
        // exception whatever tag the caller expected.
        if (RETURN_ERR_TAG.equals(resultTag)) {
            // An error value that is not an integer makes parseInt throw NumberFormatException
            // instead of an Ich exception. A positive code such as 5 ends in IchUnknownException.
            throw toException(Integer.parseInt(value));
        }
        if (!tag.equals(resultTag)) {
            throw new IllegalArgumentException("expected " + tag + ", got: " + result);
        }
        return value;
    }

    private static Exception toException(int code) {
        // The message is looked up before the switch, so every exception, including the unknown
        // fallback, carries the text for its code.
        String msg = ExceptionUtil.getErrorMessage(code);
        switch (code) {
            case -1: return new IchDeviceBusyException(msg);
            case -2: return new IchDeviceException(msg);
            case -3: return new IchNotSupportedException(msg);
            case -4: return new IchNotImplementedException(msg);
            case -5: return new IchTryAgainException(msg);
            case -6: return new IchBufferTooSmallException(msg);
            case -7: return new IchOutOfMemoryException(msg);
            case -8: return new IchNoSuchFileException(msg);
            case -9: return new IchNoSuchPathException(msg);
            case -11: return new IchInvalidSessionException(msg);
            case -12: return new IchInvalidArgumentException(msg);
            case -14: return new IchTimeOutException(msg);
            case -15: return new IchSocketException(msg);
            case -16: return new IchPermissionDeniedException(msg);
            case -18: return new IchStreamNotRunningException(msg);
            case -20: return new IchStreamNotSupportException(msg);
            case -21: return new IchSDCardErrorException(msg);
            case -22: return new IchNoSDCardException(msg);
            case -23: return new IchSDCardMemoryFullException(msg);
            case -30: return new IchPirRecordingException(msg);
            case -31: return new IchAppRecordingException(msg);
            // These five codes share one exception type, so a caller can tell them apart only by
            // the message.
            case -41: case -42: case -43: case -44: case -45:
                return new IchCameraModeException(msg);
            case -64: return new IchCaptureImageException(msg);
            case -65: return new IchCaptureOngoingException(msg);
            case -66: return new IchStorageFormatException(msg);
            case -72: return new IchListenerExistsException(msg);
            case -73: return new IchListenerNotExistsException(msg);
            // These four codes likewise map to one type and differ only in the message.
            case -74: case -75: case -76: case -77:
                return new IchDevicePropException(msg);
            case -78: return new IchSeekFailedException(msg);
            case -79: return new IchPauseFailedException(msg);
            case -80: return new IchResumeFailedException(msg);
            case -84: return new IchPbStreamPausedException(msg);
            case -85: return new IchVideoStreamClosedException(msg);
            case -86: return new IchAudioStreamClosedException(msg);
            case -87: return new IchPreviewingByOthersException(msg);
            case -88: return new IchPlayingVideoByOthersException(msg);
            case -90: return new IchInvalidPasswdException(msg);
            case -91: return new IchPtpInitFailedException(msg);
            case -93: return new IchTutkTimeOutException(msg);
            case -96: return new IchTutkDeviceOffLineException(msg);
            case -97: return new IchTutkDeviceIsSleepException(msg);
            case -98: return new IchTutkSetupRelayFailedException(msg);
            case -99: return new IchTutkNetworkUnreachableException(msg);
            case -100: return new IchTutkDeviceAlreadyConnectedException(msg);
            case -101: return new IchTutkCannotFindDeviceException(msg);
            case -106: return new IchTutkDeviceExceedMaxSessionException(msg);
            case -121: return new IchQRValidException(msg);
            case -122: return new IchQRDieException(msg);
            case -123: return new IchQRUseabortException(msg);
            case -130: return new IchDeviceLocalPlaybackException(msg);
            case -131: return new IchIsDownloadingException(msg);
            case -132: return new IchDeviceRecordingExceedMaxSessionException(msg);
            case -133: return new IchDeviceReachMaxSessionUnsupportRecordException(msg);
            // Codes with no case above, for example -10, -13, -17 or -19, land here.
            default: return new IchUnknownException(msg);
        }
    }
}
