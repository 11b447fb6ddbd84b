package com.lannotix.smarthome;

import com.lannotix.smarthome.exception.IchAppRecordingException;
import com.lannotix.smarthome.exception.IchBufferTooSmallException;
import com.lannotix.smarthome.exception.IchCaptureOngoingException;
import com.lannotix.smarthome.exception.IchDeviceLocalPlaybackException;
import com.lannotix.smarthome.exception.IchDeviceReachMaxSessionUnsupportRecordException;
import com.lannotix.smarthome.exception.IchInvalidSessionException;
import com.lannotix.smarthome.exception.IchIsDownloadingException;
import com.lannotix.smarthome.exception.IchListenerExistsException;
import com.lannotix.smarthome.exception.IchListenerNotExistsException;
import com.lannotix.smarthome.exception.IchNoSDCardException;
import com.lannotix.smarthome.exception.IchNotSupportedException;
import com.lannotix.smarthome.exception.IchPirRecordingException;
import com.lannotix.smarthome.exception.IchSDCardErrorException;
import com.lannotix.smarthome.exception.IchSDCardMemoryFullException;
import com.lannotix.smarthome.exception.IchUnknownException;
import com.lannotix.smarthome.type.ICatchFrameBuffer;
import com.lannotix.smarthome.type.ICatchTransProperty;
import com.lannotix.smarthome.util.CoreLogger;
import com.lannotix.smarthome.util.EventDispatcher;
import com.lannotix.smarthome.util.EventListener;
import com.lannotix.smarthome.util.NativeLibraryLoader;
import com.lannotix.smarthome.util.NativeValueExtractor;

import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONStringer;

/**
 * This class is used to control the camera.
 */
public class Control {
    /**
     * Every public method passes this ID to its native call. It is set only in the constructor and
     * is never changed afterwards in this class.
     */
    private int sessionID;
    
    /* load library */
    static {
        // Runs once when the class is initialised, so the native library is loaded before any
        // native method here can be called.
        NativeLibraryLoader.loadLibrary();
    }

    /**
     * Package-private, so only classes in com.lannotix.smarthome can create a Control for a session.
     */
    Control(int sessionID) {

        /* set the session ID */
        this.sessionID = sessionID;
    }

    /**
     * Adds the specify type of event listener.
     *
     * @param eventID
     *            is the ID of the event which will be registered.
     * @param listener
     *            is the callback of the event.
     *
     * @return true if success.
     * @return false if fail.
     *
     * @throws IchListenerExistsException
     *             if the specified event has been registered.
     * @throws IchInvalidSessionException
     *             if the session id is invalid session.
     * @see com.lannotix.smarthome.util.EventID
     * @see com.lannotix.smarthome.util.EventListener
     * @see com.lannotix.smarthome.util.Event
     */
    public boolean addEventListener(int eventID, EventListener listener)
            throws IchListenerExistsException, IchInvalidSessionException {
        // The native call sits outside the try, so anything it throws reaches the caller
        // unchanged. Only the decoding of its result string is guarded below.
        String result = nativeAddEventListener(this.sessionID, eventID);
        try {
            // The extractor turns the native result string into a value, or throws one of the
            // checked exceptions caught below.
            boolean returnValue = NativeValueExtractor.extractNativeBoolValue(result);

            // The Java listener is registered only after the native side accepts the event. A
            // refused or failed registration leaves no dispatcher entry behind.
            if (returnValue) {
                EventDispatcher.getInstance().addStandardEventListener(eventID, sessionID,
                        listener);
            }
            return returnValue;

        } catch (IchInvalidSessionException ex) {
            // Specific exceptions are rethrown ahead of the generic catch, which would otherwise
            // turn them into a plain false. Java also requires them to come before catch
            // (Exception).
            throw ex;
        } catch (IchListenerExistsException ex) {
            throw ex;
        } catch (Exception e) {
            // Any other decoding failure is only printed, and the caller sees false.
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Deletes the specify type of event listener.
     *
     * @param eventID
     *            is the ID of the event which will be deleted.
     * @param listener
     *            is the callback of the event.
     *
     * @return true if success.
     * @return false if fail.
     *
     * @throws IchListenerNotExistsException
     *             if the specified event not exists.
     *  @throws IchInvalidSessionException
     *             if the session id is invalid session.
     * @see com.lannotix.smarthome.util.EventID
     * @see com.lannotix.smarthome.util.EventListener
     * @see com.lannotix.smarthome.util.Event
     */
    public boolean delEventListener(int eventID, EventListener listener)
            throws IchListenerNotExistsException, IchInvalidSessionException {
        String result = nativeDelEventListener(this.sessionID, eventID);
        try {
            // Unlike registration, the dispatcher entry is removed whenever decoding returns, even
            // if the native side reports false. If decoding throws, the entry stays.
            boolean returnValue = NativeValueExtractor.extractNativeBoolValue(result);

            /* delete the listener */
            EventDispatcher.getInstance().removeStandardEventListener(eventID,sessionID,  listener);
            return returnValue;

        } catch (IchInvalidSessionException ex) {
            throw ex;
        } catch (IchListenerNotExistsException ex) {
            throw ex;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Adds custom event listener.
     *
     * @param eventId
     *            is the ID of the custom event which will be registered.
     * @param listener
     *            is the callback of the custom event.
     *
     * @return true if success.
     * @return false if fail.
     *
     * @throws IchListenerExistsException
     *             if the specified event has been registered.
     *  @throws IchInvalidSessionException
     *             if the session id is invalid session.
     */
    public boolean addCustomEventListener(int eventId, EventListener listener)
            throws IchListenerExistsException, IchInvalidSessionException {
        String result = nativeAddCustomEventListener(this.sessionID, eventId);
        try {
            boolean returnValue = NativeValueExtractor.extractNativeBoolValue(result);

            // Custom events use the dispatcher's custom-listener methods rather than the standard
            // ones. Again, this happens only after the native side accepts.
            if (returnValue) {
                EventDispatcher.getInstance().addCustomerEventListener(eventId,sessionID, listener);
            }
            return returnValue;

        } catch (IchInvalidSessionException ex) {
            throw ex;
        } catch (IchListenerExistsException ex) {
            throw ex;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Deletes custom event listener.
     *
     * @param eventId
     *            is the ID of the custom event which will be deleted.
     * @param listener
     *            is the callback of the custom event.
     *
     * @return true if success.
     * @return false if fail.
     *
     * @throws IchListenerNotExistsException
     *             if the specified event not exists.
     * @throws IchInvalidSessionException
     *             if the session id is invalid session.
     */
    public boolean delCustomEventListener(int eventId, EventListener listener)
            throws IchListenerNotExistsException, IchInvalidSessionException {
        String result = nativeDelCustomEventListener(this.sessionID, eventId);
        try {
            // As in delEventListener, the entry is removed whenever decoding returns, whatever the
            // boolean; a thrown exception leaves it in place.
            boolean returnValue = NativeValueExtractor.extractNativeBoolValue(result);

            /* delete the listener */
            EventDispatcher.getInstance().removeCustomerEventListener(eventId, sessionID,listener);
            return returnValue;

        } catch (IchInvalidSessionException ex) {
            throw ex;
        } catch (IchListenerNotExistsException ex) {
            throw ex;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Sets the directory for saving the captured photos.
     *
     * @param imagePath
     *            is the directory for saving the captured photos.
     *
     * @return true if success.
     * @return false if fail.
     * @throws IchUnknownException
     *             if an unknown error happens
     * @throws IchInvalidSessionException
     *             if the session id is invalid session.
     * @see capture()
     */
    public boolean setImagePath(String imagePath)
            throws IchUnknownException, IchInvalidSessionException {
        String result = nativeSetImagePath(this.sessionID, imagePath);
        try {
            return NativeValueExtractor.extractNativeBoolValue(result);
        } catch (IchInvalidSessionException ex) {
            throw ex;
        } catch (IchUnknownException ex) {
            throw ex;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Set the video path.
     *
     * @param videoPath
     *            is the path of video will set to.
     *
     * @return true if success.
     * @return false if fail.
     * @throws IchUnknownException
     *             if an unknown error happens
     *  @throws IchInvalidSessionException
     *             if the session id is invalid session.
     */
    public boolean setVideoPath(String videoPath)
            throws IchUnknownException, IchInvalidSessionException {
        String result = nativeSetVideoPath(this.sessionID, videoPath);
        try {
            return NativeValueExtractor.extractNativeBoolValue(result);
        } catch (IchInvalidSessionException ex) {
            throw ex;
        } catch (IchUnknownException ex) {
            throw ex;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Asks the camera to capture a photo.
     * 
     * @param imagePath
     *            is the directory for saving the photos.
     * @return true if capture is started successfully.
     * @return false if capture is started failed.
     * @throws IchCaptureOngoingException
     *             if the same type of capture is ongoing
     * @throws IchUnknownException
     *             if an unknown error happens.
     * @throws IchInvalidSessionException
     *             if the session id is invalid session.
     */
    public boolean capture(String imagePath) throws IchCaptureOngoingException,
            IchUnknownException, IchInvalidSessionException {
        // IchCaptureOngoingException propagates here in addition to the session and unknown
        // errors.
        String result = nativeCapture(this.sessionID, imagePath);
        try {
            return NativeValueExtractor.extractNativeBoolValue(result);
        } catch (IchInvalidSessionException ex) {
            throw ex;
        } catch (IchUnknownException ex) {
            throw ex;
        } catch (IchCaptureOngoingException ex) {
            throw ex;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * get the present view thumbnail image.
     * @param imagePath, the save path of the image.
     * @return true if success.
     * @return false if fail.
     * @throws IchCaptureOngoingException
     *             if the same type of capture is ongoing
     * @throws IchUnknownException
     *             if an unknown error happens.
     * @throws IchInvalidSessionException
     *             if the session id is invalid session.
     */
    public boolean getPVThumbnail(String imagePath) throws IchCaptureOngoingException,
            IchUnknownException, IchInvalidSessionException{
        // Takes the same path argument and exception set as capture, but calls a different native
        // entry.
        String result = nativeGetPVThumbnail(this.sessionID, imagePath);
        try {
            return NativeValueExtractor.extractNativeBoolValue(result);
        } catch (IchInvalidSessionException ex) {
            throw ex;
        } catch (IchUnknownException ex) {
            throw ex;
        } catch (IchCaptureOngoingException ex) {
            throw ex;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
    /**
     * Start record video.
     *
     * @return true if success.
     * @return false if fail.
     *
     * @throws IchNoSDCardException
     *             if no SD card inserted
     * @throws IchSDCardErrorException
     *             if the SD card has errors.
     * @throws IchSDCardMemoryFullException
     *             if the SD card memory is full.
     * @throws IchPirRecordingException
     *             if the device is recordings
     * @throws IchAppRecordingException
     *             if the APP is recordings
     * @throws IchUnknownException
     *             if an unknown error happens.
     * @throws IchDeviceReachMaxSessionUnsupportRecordException
     *             if the device reach max session not supports auto recordings
     * @throws IchInvalidSessionException
     *             if the session id is invalid session.
     */
    public boolean startVideoRecord() throws IchInvalidSessionException, IchNoSDCardException,
            IchSDCardErrorException, IchSDCardMemoryFullException, IchPirRecordingException,
            IchAppRecordingException, IchUnknownException, IchDeviceReachMaxSessionUnsupportRecordException {
        // Eight exception types propagate; any other decoding failure becomes false. Keep each
        // specific catch ahead of catch (Exception).
        String result = nativeStartVideoRecord(this.sessionID);
        try {
            return NativeValueExtractor.extractNativeBoolValue(result);
        } catch (IchInvalidSessionException ex) {
            throw ex;
        } catch (IchNoSDCardException ex) {
            throw ex;
        } catch (IchSDCardErrorException ex) {
            throw ex;
        } catch (IchSDCardMemoryFullException ex) {
            throw ex;
        } catch (IchPirRecordingException ex) {
            throw ex;
        } catch (IchAppRecordingException ex) {
            throw ex;
        } catch (IchUnknownException ex) {
            throw ex;
        } catch (IchDeviceReachMaxSessionUnsupportRecordException ex) {
            throw ex;
        }  catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Stop record video.
     *
     * @return true if success.
     * @return false if fail.
     *
     * @throws IchUnknownException
     *             if an unknown error happens.
     *  @throws IchInvalidSessionException
     *             if the session id is invalid session.
     */
    public boolean stopVideoRecord() throws IchUnknownException, IchInvalidSessionException {
        String result = nativeStopVideoRecord(this.sessionID);
        try {
            return NativeValueExtractor.extractNativeBoolValue(result);
        } catch (IchInvalidSessionException ex) {
            throw ex;
        } catch (IchUnknownException ex) {
            throw ex;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Check whether the device has not end the alarm.
     * @return true if the alarm has not end.
     * @return false if the alarm has end.
     * @throws IchUnknownException
     *             if an unknown error happens.
     * @throws IchInvalidSessionException
     *             if the session id is invalid session.
     */
    public boolean alarm() throws IchUnknownException, IchInvalidSessionException {
        String result = nativeAlarm(this.sessionID);
        try {
            return NativeValueExtractor.extractNativeBoolValue(result);
        } catch (IchInvalidSessionException ex) {
            throw ex;
        } catch (IchUnknownException ex) {
            throw ex;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Get transport property.
     * @param propertys, the propertys want to get.
     * @return true if success.
     * @return false if fail.
     * @throws IchUnknownException
     *             if an unknown error happens.
     * @throws IchInvalidSessionException
     *             if the session id is invalid session.
     */
    public boolean getTransProperty(LinkedList<ICatchTransProperty> propertys)
            throws IchUnknownException, IchInvalidSessionException {
        // The list is both request and result. Its entries are sent, and after a parsable reply it
        // is cleared and refilled with the properties read back.
        JSONObject jsonOBJ = null;
        JSONStringer request = null;
        try {
            request = new JSONStringer().object();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // An empty list is sent as an empty propertyList array.
        JSONArray requestArr = new JSONArray();
        for(ICatchTransProperty transProperty : propertys){
            requestArr.put(transProperty.toJSONObject());
        }

        try {
            // The request body has the form {"propertyList":[{...},{...}]}, with one object per
            // property in list order.
            request.key("propertyList").value(requestArr);
            request.endObject();
        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }
        JSONArray responseArr;
        String result = this.nativeGetTransPropertys(this.sessionID, request.toString());
        try {
            // The reply string is expected to hold a JSON object with its own propertyList array.
            result = NativeValueExtractor.extractNativeStringValue(result);
        } catch (IchInvalidSessionException ex) {
            throw ex;
        } catch (IchUnknownException ex) {
            throw ex;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        // If the reply is not such an object, false is returned and the caller's list is left as
        // it was.
        try {
            jsonOBJ = new JSONObject(result);
            responseArr = jsonOBJ.getJSONArray("propertyList");
        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }
        // Cleared only here, after the reply array is in hand, so every earlier failure keeps the
        // caller's entries.
        propertys.clear();
        for (int j = 0; j < responseArr.length(); j++) {
            jsonOBJ = null;
            ICatchTransProperty property;
            try {
                jsonOBJ = responseArr.getJSONObject(j);
            } catch (JSONException e) {
                e.printStackTrace();
                // An entry that is not a JSON object is skipped rather than failing the whole
                // call.
                continue;
            }
            // Entries that parseString rejects with null are dropped too, so the list can come
            // back shorter than it was sent.
            property = ICatchTransProperty.parseString(jsonOBJ.toString());
            if (property != null) {
                propertys.add(property);
            }
        }
        // True even when the refilled list is empty.
        return true;
    }

    /**
     * Get thumbnail process.
     * @param quality
     * @param bufferSize, the thumbnail bufferSize
     * @return ICatchThumbnail if success, NULL if fail.
     * @throws IchUnknownException
     *             if an unknown error happens.
     * @throws IchInvalidSessionException
     *             if the session id is invalid session.
     * @throws IchBufferTooSmallException
     *             if the buffer is too small
     */
    public ICatchFrameBuffer getTransThumbnail(int quality, int bufferSize)
            throws IchInvalidSessionException, IchUnknownException, IchBufferTooSmallException {
        // The buffer is allocated at exactly bufferSize bytes, and its array is handed to the
        // native call to fill.
        ICatchFrameBuffer thumbnail = new ICatchFrameBuffer(
                bufferSize);

        // quality is passed as the native parameter named width.
        String result = this.nativeGetTransThumbnail(this.sessionID, quality,
                thumbnail.getBuffer(), bufferSize);
        // Starts at -1 so that a decoding failure swallowed by the generic catch falls into the
        // failure branch below.
        int dataSize = -1;
        try {
            dataSize = NativeValueExtractor.extractNativeIntValue(result);
        } catch (IchInvalidSessionException ex) {
            throw ex;
        } catch (IchUnknownException ex) {
            throw ex;
        } catch (IchBufferTooSmallException ex) {
            throw ex;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Any reply from 0 up to bufferSize bytes counts as success. With bufferSize 4096, a
        // reported size of 3000 is accepted, while -1 or a size above the buffer returns null.
        if (dataSize < 0 || dataSize > bufferSize) {
            CoreLogger.logI("java trans thumbnail", "get thumbnail failed, dataSize: " + dataSize +
                    "thumbnailSize" + bufferSize);
            return null;
        } else {
            thumbnail.setFrameSize(dataSize);
        }
        return thumbnail;
    }

    /**
     * Get thumbnail process.
     * @param property,  the ICatchTransProperty thumbnail want to get.
     * @return ICatchThumbnail if success, NULL if fail.
     * @throws IchUnknownException
     *             if an unknown error happens.
     * @throws IchInvalidSessionException
     *             if the session id is invalid session.
     * @throws IchBufferTooSmallException
     *             if the buffer is too small
     */
    public ICatchFrameBuffer getTransThumbnail(ICatchTransProperty property)
            throws IchInvalidSessionException, IchUnknownException, IchBufferTooSmallException, JSONException {
        // The buffer size comes from the property's own data size.
        ICatchFrameBuffer thumbnail = new ICatchFrameBuffer(
                property.getDataSize());
        JSONStringer request = null;
        try {
            request = new JSONStringer().object();
            // The request has the form {"property":{...}}, holding the single property.
            request.key("property").value(property.toJSONObject());
            request.endObject();
        } catch (JSONException e) {
            e.printStackTrace();
            // A JSONException here is printed and rethrown, which is why the method declares it.
            throw e;
        }
        String result = this.nativeGetTransThumbnail(this.sessionID, request.toString(),
                thumbnail.getBuffer());

        // Again -1, so a swallowed decoding failure reaches the null branch.
        int dataSize = -1;
        try {
            dataSize = NativeValueExtractor.extractNativeIntValue(result);
        } catch (IchInvalidSessionException ex) {
            throw ex;
        } catch (IchUnknownException ex) {
            throw ex;
        } catch (IchBufferTooSmallException ex) {
            throw ex;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Unlike the quality overload, no upper bound is checked here; any non-negative size is
        // accepted, including 0 and sizes smaller than the buffer.
        if (dataSize < 0) {
            CoreLogger.logI("java trans thumbnail", "get thumbnail failed, dataSize: " + dataSize);
            return null;
        } else {
            thumbnail.setFrameSize(dataSize);
        }
        return thumbnail;
    }

    /**
     * Set the SSID and password.
     * @param ssid, the ssid will be set to.
     * @param password, the password of ssid
     * @return true if success.
     * @return false if failed.
     * @throws IchUnknownException
     *             if an unknown error happens.
     * @throws IchInvalidSessionException
     *             if the session id is invalid session.
     */
    public boolean setWiFiInfo(String ssid, String password)
            throws IchUnknownException, IchInvalidSessionException {
        String result = nativeSetWiFiInfo(this.sessionID, ssid, password);
        try {
            return NativeValueExtractor.extractNativeBoolValue(result);
        } catch (IchInvalidSessionException ex) {
            throw ex;
        } catch (IchUnknownException ex) {
            throw ex;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Format SD card.
     * @return true if success.
     * @return false if failed.
     * @throws IchUnknownException
     *             if an unknown error happens.
     * @throws IchInvalidSessionException
     *             if the session id is invalid session.
     */
    public boolean formatSDCard() throws IchUnknownException, IchInvalidSessionException {
        String result = nativeFormatSDCard(this.sessionID);
        try {
            return NativeValueExtractor.extractNativeBoolValue(result);
        } catch (IchInvalidSessionException ex) {
            throw ex;
        } catch (IchUnknownException ex) {
            throw ex;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Camera factory reset.
     * @return true if success.
     * @return false if failed.
     * @throws IchUnknownException
     *             if an unknown error happens.
     * @throws IchInvalidSessionException
     *             if the session id is invalid session.
     */
    public boolean factoryReset() throws IchUnknownException, IchInvalidSessionException {
        String result = nativeFactoryReset(this.sessionID);
        try {
            return NativeValueExtractor.extractNativeBoolValue(result);
        } catch (IchInvalidSessionException ex) {
            throw ex;
        } catch (IchUnknownException ex) {
            throw ex;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Upgrade firmware.
     * @param hardwareVersion, the version of the firmware
     * @param firmwareLen, the length of file.
     * @param url, the urls of the firmware
     * @return true if success.
     * @return false if failed.
     * @throws IchInvalidSessionException
     *             if the session id is invalid session.
     * @throws IchDeviceLocalPlaybackException
     *            if the device is in local playback mode
     * @throws IchNotSupportedException
     *             if an not supported error happens.
     * @throws IchNoSDCardException
     *             if no SD card inserted
     * @throws IchSDCardErrorException
     *             if the SD card has errors.
     * @throws IchSDCardMemoryFullException
     *             if the SD card memory is full.
     * @throws IchIsDownloadingException
     *             if the device is downloading files not support upgrade fw.
     * @throws IchUnknownException
     *             if an unknown error happens.
     */
    public boolean upgradeFW(String hardwareVersion, int firmwareLen,
                             List<String> url) throws IchInvalidSessionException,
            IchNoSDCardException, IchSDCardErrorException, IchSDCardMemoryFullException,
            IchUnknownException, IchDeviceLocalPlaybackException, IchIsDownloadingException,
            IchNotSupportedException {
        JSONStringer request = null;
        try {
            request = new JSONStringer().object();

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // URLs keep their list order; an empty list sends an empty array.
        JSONArray Urlobj = new JSONArray();
        for(String urlStr : url ){
            Urlobj.put(urlStr);
        }
        try {
            // The request has the form {"version":hardwareVersion,"size":firmwareLen,"url":[...]}.
            // For example, a length of 1048576 with two URLs gives "size":1048576 and a two-string
            // url array.
            request.key("version").value(hardwareVersion);
            request.key("size").value(firmwareLen);
            request.key("url").value(Urlobj);

            request.endObject();
        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }
        String result = nativeUpgradeFW(this.sessionID,request.toString());
        try {
            return NativeValueExtractor.extractNativeBoolValue(result);
        } catch (IchInvalidSessionException ex) {
            throw ex;
        } catch (IchNoSDCardException ex) {
            throw ex;
        } catch (IchSDCardErrorException ex) {
            throw ex;
        } catch (IchSDCardMemoryFullException ex) {
            throw ex;
        } catch (IchIsDownloadingException ex) {
            throw ex;
        } catch (IchDeviceLocalPlaybackException ex) {
            throw ex;
        } catch (IchNotSupportedException ex) {
            throw ex;
        } catch (IchUnknownException ex) {
            throw ex;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Device add face register info.
     * @param registerId, the register Id.
     * @param packageSize, the packageSize of the image collection.
     * @param imageBuffer, the image collection.
     * @return true if success.
     * @return false if failed.
     * @throws IchInvalidSessionException
     *             if the session id is invalid session.
     * @throws IchUnknownException
     *             if an unknown error happens.
     * @throws IchNotSupportedException
     *             if an not supported error happens.
     */
    public boolean addFace(int registerId, int packageSize ,
                           List<ICatchFrameBuffer> imageBuffer) throws IchInvalidSessionException,
            IchUnknownException, IchNotSupportedException {
        // Delegates with checkFace set to false.
        return  addFace( registerId,  packageSize ,imageBuffer , false);
    }

    /**
     * Device add face register info.
     * @param registerId, the register Id.
     * @param packageSize, the packageSize of the image collection.
     * @param imageBuffer, the image collection.
     * @return true if success.
     * @return false if failed.
     * @throws IchInvalidSessionException
     *             if the session id is invalid session.
     * @throws IchUnknownException
     *             if an unknown error happens.
     * @throws IchNotSupportedException
     *             if an not supported error happens.
     */
    public boolean addFace(int registerId, int packageSize ,
                           List<ICatchFrameBuffer> imageBuffer, boolean checkFace)
            throws IchInvalidSessionException, IchUnknownException,
            IchNotSupportedException {

        // Holds each frame's byte length in list order, sent as a JSON array string alongside the
        // packed bytes.
        JSONArray responseArr = new JSONArray();
        int totalSize = 0;
        int offset = 0;
        byte[] imageBufferAll = null;
        // packageSize must be at least the sum of the frame sizes. Otherwise System.arraycopy
        // throws IndexOutOfBoundsException, which is not caught here.
        imageBufferAll = new byte[packageSize];

        for(ICatchFrameBuffer image : imageBuffer ){
            int size = image.getFrameSize();
            responseArr.put(size);
            // Only the first getFrameSize() bytes of each buffer are copied, packed back to back.
            // Frames of 1000 and 2500 bytes give sizes [1000,2500], the second frame at offset
            // 1000, and totalSize 3500.
            System.arraycopy(image.getBuffer(), 0, imageBufferAll,
                    offset, size);
            totalSize += size;
            offset += size;
        }

        // totalSize, not packageSize, is passed as the size argument. If packageSize is larger,
        // the whole array is still sent with its tail unused. An empty list sends totalSize 0 and
        // sizes [].
        String result = this.nativeAddFace(this.sessionID,registerId, totalSize,responseArr.toString(),imageBufferAll,checkFace);

        try {
            return NativeValueExtractor.extractNativeBoolValue(result);
        } catch (IchInvalidSessionException ex) {
            throw ex;
        } catch (IchNotSupportedException ex) {
            throw ex;
        } catch (IchUnknownException ex) {
            throw ex;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }


    }

    /**
     * Device delete face register info.
     * @param registerIds, the delete register Ids.
     * @return true if success.
     * @return false if failed.
     * @throws IchInvalidSessionException
     *             if the session id is invalid session.
     * @throws IchUnknownException
     *             if an unknown error happens.
     * @throws IchNotSupportedException
     *             if an not supported error happens.
     */
    public boolean deleteFaces(List<Integer> registerIds) throws IchInvalidSessionException,
            IchUnknownException, IchNotSupportedException {
        JSONArray responseArr = new JSONArray();
        // IDs go out as a JSON array string, for example [3,7]. A null element throws
        // NullPointerException at intValue().
        for (Integer id : registerIds) {
            responseArr.put(id.intValue());
        }

        String result = this.nativeDeleteFaces(sessionID,responseArr.toString());
        try {
            return NativeValueExtractor.extractNativeBoolValue(result);
        } catch (IchInvalidSessionException ex) {
            throw ex;
        } catch (IchNotSupportedException ex) {
            throw ex;
        } catch (IchUnknownException ex) {
            throw ex;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

    }

    /**
     * Device get all register ids.
     * @return the register ids of the device.
     * @throws IchInvalidSessionException
     *             if the session id is invalid session.
     * @throws IchUnknownException
     *             if an unknown error happens.
     * @throws IchNotSupportedException
     *             if an not supported error happens.
     */
    public List<Integer> getFaceList() throws IchInvalidSessionException,
            IchUnknownException, IchNotSupportedException {
        String result = nativeGetFaceList(sessionID);
        try {
            result = NativeValueExtractor.extractNativeStringValue(result);
        } catch (IchInvalidSessionException ex) {
            throw ex;
        } catch (IchNotSupportedException ex) {
            throw ex;
        } catch (IchUnknownException ex) {
            throw ex;
        } catch (Exception e) {
            e.printStackTrace();
            // A swallowed decoding failure is treated like an empty reply.
            result = null;
        }
        // Never returns null: an empty reply, a null reply or unparsable JSON all give an empty
        // list.
        LinkedList<Integer>  listIds= new LinkedList<>();
        if (result == null || result.isEmpty()) {
            return listIds;
        }

        JSONArray smartAlbums = null;
        try {
            smartAlbums = new JSONArray(result);
        } catch (JSONException e) {
            e.printStackTrace();
            return listIds;
        }
        // Entries that are not integers are printed and skipped, so a reply of [1,"x",4] yields
        // [1,4].
        for (int j = 0; j < smartAlbums.length(); j++) {
            try {
                listIds.add(smartAlbums.getInt(j));
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
        return listIds;
    }

    /**
     * Check whether the face data needs to be synced from the device.
     * @param registers, the register ids.
     * @return true if need sync face data from the device.
     * @return false if not need sync face data from the device.
     * @throws IchInvalidSessionException
     *             if the session id is invalid session.
     * @throws IchUnknownException
     *             if an unknown error happens.
     * @throws IchNotSupportedException
     *             if an not supported error happens.
     */
    public boolean isNeedSyncFaceData(List<Integer> registers) throws IchInvalidSessionException,
            IchUnknownException, IchNotSupportedException  {
        JSONArray responseArr = new JSONArray();
        // Serialised the same way as in deleteFaces; a null element throws at intValue().
        for (Integer id : registers) {
            responseArr.put(id.intValue());
        }

        String result = nativeIsNeedSyncFaceData(sessionID, responseArr.toString());
        try {
            return NativeValueExtractor.extractNativeBoolValue(result);
        } catch (IchInvalidSessionException ex) {
            throw ex;
        } catch (IchNotSupportedException ex) {
            throw ex;
        } catch (IchUnknownException ex) {
            throw ex;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * remote capture.
     * @return true if success.
     * @return false if fail.
     * @throws IchUnknownException
     *             if an unknown error happens.
     * @throws IchInvalidSessionException
     *             if the session id is invalid session.
     * @throws IchNoSDCardException
     *             if no SD card inserted
     * @throws IchSDCardErrorException
     *             if the SD card has errors.
     * @throws IchSDCardMemoryFullException
     *             if the SD card memory is full.
     * @throws IchPirRecordingException
     *             if the device is recordings
     * @throws IchAppRecordingException
     *             if the APP is recordings
     * @throws IchUnknownException
     *             if an unknown error happens.
     */
    public boolean remoteCapture() throws IchInvalidSessionException, IchNoSDCardException,
            IchSDCardErrorException, IchSDCardMemoryFullException,
            IchPirRecordingException, IchAppRecordingException, IchUnknownException {
        // Takes no path, unlike capture. Its exception set is startVideoRecord's without the
        // max-session one.
        String result = nativeRemoteCapture(this.sessionID);
        try {
            return NativeValueExtractor.extractNativeBoolValue(result);
        } catch (IchInvalidSessionException ex) {
            throw ex;
        } catch (IchNoSDCardException ex) {
            throw ex;
        } catch (IchSDCardErrorException ex) {
            throw ex;
        } catch (IchSDCardMemoryFullException ex) {
            throw ex;
        } catch (IchPirRecordingException ex) {
            throw ex;
        } catch (IchAppRecordingException ex) {
            throw ex;
        } catch (IchUnknownException ex) {
            throw ex;
        }  catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    private native String nativeAddEventListener(int sessionID, int eventID);

    private native String nativeAddEventListener(int sessionID, int eventID, EventListener listener);

    private native String nativeDelEventListener(int sessionID, int eventID);

    private native String nativeDelEventListener(int sessionID, int eventID, EventListener listener);

    private native String nativeAddCustomEventListener(int sessionID, int eventID);

    private native String nativeDelCustomEventListener(int sessionID, int eventID);

    private native String nativeSetImagePath(int sessionID, String path);

    private native String nativeSetVideoPath(int sessionID, String path);
    
    private native String nativeCapture(int sessionID, String path);

    private native String nativeGetPVThumbnail(int sessionID, String path);

    private native String nativeStartVideoRecord(int sessionID);

    private native String nativeStopVideoRecord(int sessionID);

    private native String nativeAlarm(int sessionID);

    private native String nativeGetTransPropertys(int sessionID, String propertysOBJ);

    /**
     * Used by getTransThumbnail(ICatchTransProperty), with a JSON request and a buffer to fill.
     */
    private native String nativeGetTransThumbnail(int sessionID, String propertyOBJ,
                                                  byte[] thumbnailBuffer);

    /**
     * Used by getTransThumbnail(int, int); the second argument receives the quality value.
     */
    private native String nativeGetTransThumbnail(int sessionID, int width, byte[] thumbnailBuffer,
                                                  int bufferSize);

    private native String nativeSetWiFiInfo(int sessionID, String ssid, String password);

    private native String nativeFormatSDCard(int sessionID);

    private native String nativeFactoryReset(int sessionID);

    private native String nativeUpgradeFW(int sessionID, String info);

    private native String nativeAddFace(int sessionID, int registerId, int packageSize ,String sizeArr,byte[] imageBufferAll ,boolean checkFace);

    private native String nativeDeleteFaces(int sessionID, String registerIds);

    private native String nativeGetFaceList(int sessionID);

    private native String nativeIsNeedSyncFaceData(int sessionID, String registerIds);

    private native String nativeRemoteCapture(int sessionID);
}
