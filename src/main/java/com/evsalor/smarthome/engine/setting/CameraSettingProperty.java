/*
 * Keeps a per-camera cache of device settings and pushes changes back to the camera.
 * initSettingProperties must run first: it reads current values in one batched GettingProperty
 * request and, only if that succeeds, loads supported lists and ranges. Those come from a
 * serialized file in the app's external cache when its saved firmware version matches the
 * camera's, otherwise from a GettingPropertySupported request that also rewrites the file. Each
 * setter writes one property through SettingProperty and updates its cached field only after the
 * write succeeds, and most getters return the cached field without contacting the camera. The int
 * getters and setters are synchronized on this object; the list, range and time-zone getters are
 * not.
 */
package com.evsalor.smarthome.engine.setting;

import android.content.Context;

import com.lannotix.smarthome.type.ICatchCameraVersion;
import com.lannotix.smarthome.type.ICatchTimeZone;
import com.evsalor.baseutil.exceptions.CommunicateException;
import com.evsalor.baseutil.exceptions.FWException;
import com.evsalor.baseutil.exceptions.InvalidPropertyIdException;
import com.evsalor.baseutil.exceptions.NullPropertyIdException;
import com.evsalor.baseutil.io.FileUtil;
import com.evsalor.baseutil.log.AppLog;
import com.evsalor.smarthome.engine.camera.SHCamera;

import java.util.Arrays;
import java.util.List;

import org.json.JSONException;

/**
 * One instance belongs to one SHCamera; all reads and writes go through that camera, and the cache
 * file name is built from its camera name.
 */
public class CameraSettingProperty {
    private static final String TAG = CameraSettingProperty.class.getSimpleName();
    private static final String SETTING_PROPERTY_FILE_NAME = "settingPro.dat";

    private SHCamera shCamera;
    /**
     * Set only after current values load; readRangeAndSupportList can reset it to false, so a
     * later initSettingProperties call starts over.
     */
    private boolean hasInitSettingProperty;
    /**
     * A value of -1 means never read or set; getters return it as is, and most of these fields are
     * only ever assigned by their setters.
     */
    private int motionSensivity = -1;
    private int motionStatus = -1;
    private int videoRecLength = -1;
    /**
     * Starts at -2 rather than -1; getSdCapacity returns this until a camera read or a nonzero
     * memory size replaces it.
     */
    private int sdCapacity = -2;
    private int micVolume = -1;
    private int speakerVolume = -1;
    private int brightnessLevel = -1;
    private int curImagesize = 0;
    private int curVideosize = 0;
    private int curWB = -1;
    private List<Integer> wbList = null;
    private RangeItem motionSensivityRange = null;
    private RangeItem brightnessLevelRange = null;
    private RangeItem videoRecRange = null;
    private RangeItem micVolumeRange = null;
    private RangeItem speakerVolumeRange = null;
    private int lightFrequency = -1;
    private ICatchCameraVersion cameraVersion = null;
    private List<Integer> lightFrequencyList = null;
    private int pirTriggerRecord = -1;
    private int cameraSleepTime = -1;
    private RangeItem cameraSleepTimeRange = null;
    private MTimeZoneBean timeZone = null;
    private int pirPushStatus = -1;
    private int lowPowerStatus = -1;
    private int batteryLevel = -1;
    private int tamperAlarmStatus = -1;
    private int supportUpgradeFw = -1;
    private int chargeStatus = -1;
    /**
     * Only the value 1 switches remote playback off in isSupportRemoteVideoPlayback, so the
     * default 0 leaves it on.
     */
    private int videoPBStrategy = 0;

    private int seamlessStatus = 0;
    private int audioRecordingStatus = 0;
    private int exposureValue = 0;
    private int timeStampStatus = 0;
    private int videoRecordingStatus = 0;

    /**
     * Default size labels that updateSupportedValueFromFw or updateSupportedValueFromLocal replace
     * with the camera's own list.
     */
    private String[] imageSizeArray = {"20M(5200*3900)", "14M(4320*3240)", "10M(3648*2736)", "8M(3264*2488)", "5M(2592*1944)", "3M(2048*1536)", "2M(1920*1080)", "1M(1280*960)"};
    private Integer[] exposureValueArray = {0, 1, 2, 3, 4, 5, 6};
    private String[] videoSizeArray = {"4K(60fps)", "4K(30fps)", "2K(30fps)", "FHD(60fps)", "FHD(30fps)", "HD(120fps)", "HD(60fps)"};

    /**
     * Arrays.asList returns a fixed-size view of the array, so add or remove on these default
     * lists throws UnsupportedOperationException.
     */
    private List<String> imageSizeList = Arrays.asList(imageSizeArray);

    private List<Integer> exposureList = Arrays.asList(exposureValueArray);

    private List<String> videoSizeList = Arrays.asList(videoSizeArray);

    public CameraSettingProperty(SHCamera shCamera) {
        this.shCamera = shCamera;
        hasInitSettingProperty = false;
    }

    /**
     * Only the first call that fully succeeds has an effect. A failed current-value read leaves
     * the flag false and skips the list step entirely, so the next call retries.
     */
    public synchronized void initSettingProperties(Context context) {
        if (hasInitSettingProperty) {
            return;
        }
        if (initSettingPropertiesCurValue()) {
            hasInitSettingProperty = true;
            // Runs only after the flag is set to true, because readRangeAndSupportList may
            // overwrite it with the result of its firmware fetch.
            readRangeAndSupportList(context);
        }
    }

    public synchronized boolean hasInitSettingProperty() {
        return hasInitSettingProperty;
    }

    /**
     * Fills every current-value field from one request and copies battery, version and recording
     * status into the SHCamera properties. Returns false on a communication or null-id error, or
     * when the result reports failure.
     */
    private synchronized boolean initSettingPropertiesCurValue() {
        AppLog.d(TAG, "start fetch All setting Properties");
        GettingProperty gettingProperty = new GettingProperty(this.shCamera);

        // All fifteen ids travel in one request; each id is parsed below into its own field, so a
        // new id must be added both here and in the parse block.
        gettingProperty.addProperty(65520);
        gettingProperty.addProperty(65317);
        gettingProperty.addProperty(65351);
        gettingProperty.addProperty(65321);

        gettingProperty.addProperty(65356);
        gettingProperty.addProperty(65516);
        gettingProperty.addProperty(52992);
        gettingProperty.addProperty(52993);
        gettingProperty.addProperty(52994);
        gettingProperty.addProperty(52995);
        gettingProperty.addProperty(52996);
        gettingProperty.addProperty(52997);
        gettingProperty.addProperty(52998);
        gettingProperty.addProperty(52999);
        gettingProperty.addProperty(53000);

        AppLog.d(TAG, "updateCameraProperty size=" + gettingProperty.getPropertiesSize());
        try {
            // If submit throws, no field below is touched and the earlier values remain.
            PropertyQueryResult gettingPropertyResult = gettingProperty.submit();
            sdCapacity = gettingPropertyResult.praseInt(65520);
            String cv = gettingPropertyResult.praseString(65317);
            // A null or empty version string leaves cameraVersion null, which skips the SHCamera
            // version copy below and makes readRangeAndSupportList query the version again.
            if (cv != null && !cv.isEmpty()) {
                cameraVersion = ICatchCameraVersion.parseString(cv);
            } else {
                cameraVersion = null;
            }
            batteryLevel = gettingPropertyResult.praseInt(65351);
            supportUpgradeFw = gettingPropertyResult.praseInt(65321);
            chargeStatus = gettingPropertyResult.praseInt(65356);
            videoPBStrategy = gettingPropertyResult.praseInt(65516);

            curImagesize = gettingPropertyResult.praseInt(52992);
            exposureValue = gettingPropertyResult.praseInt(52993);
            seamlessStatus = gettingPropertyResult.praseInt(52994);
            audioRecordingStatus = gettingPropertyResult.praseInt(52995);
            this.micVolume = gettingPropertyResult.praseInt(52996);
            // Mic and speaker ranges start as a fixed RangeItem(0, 100, 1). The supported-value
            // step later replaces them with the values read for 65348 and 65349 or with the saved
            // copy.
            micVolumeRange = new RangeItem(0, 100, 1);
            this.speakerVolume = gettingPropertyResult.praseInt(52997);
            speakerVolumeRange = new RangeItem(0, 100, 1);
            curVideosize = gettingPropertyResult.praseInt(53000);
            timeStampStatus = gettingPropertyResult.praseInt(52999);
            videoRecordingStatus = gettingPropertyResult.praseInt(52998);


            AppLog.d(TAG, "sdCapacity: " + sdCapacity);
            AppLog.d(TAG, "batteryLevel: " + batteryLevel);
            AppLog.d(TAG, "cameraVersion: " + cv);
            AppLog.d(TAG, "supportUpgradeFw: " + supportUpgradeFw);
            AppLog.d(TAG, "chargeStatus: " + chargeStatus);
            AppLog.d(TAG, "videoPBStrategy: " + videoPBStrategy);

            AppLog.d(TAG, "curImagesize: " + curImagesize);
            AppLog.d(TAG, "exposureValue: " + exposureValue);
            AppLog.d(TAG, "seamlessStatus: " + seamlessStatus);
            AppLog.d(TAG, "audioRecordingStatus: " + audioRecordingStatus);
            AppLog.d(TAG, "micVolume: " + micVolume);
            AppLog.d(TAG, "speakerVolume: " + speakerVolume);
            AppLog.d(TAG, "curVideosize: " + curVideosize);
            AppLog.d(TAG, "timeStampSwitch: " + timeStampStatus);
            AppLog.d(TAG, "videoRecordingStatus: " + videoRecordingStatus);

            AppLog.d(TAG, "end fetch All setting Properties");

            // Battery data is copied only when both values are non-negative; for example, level 80
            // with status -1 leaves the SHCamera battery properties unchanged.
            if (batteryLevel >= 0 && chargeStatus >= 0) {
                this.shCamera.getProperties().getBatteryLevel().setValue(batteryLevel);
                this.shCamera.getProperties().getBatteryStatus().setValue(chargeStatus);
            }
            if (cameraVersion != null) {
                this.shCamera.getCameraVersion().setCurrentFWVersion(cameraVersion.getFirmwareVer());
                this.shCamera.setHwVersion(cameraVersion.getHardwareVer());
                this.shCamera.getCameraVersion().setCurrentSerialNumber(cameraVersion.getSerialNumber());
            }
            // Copied without a check, so whatever value was parsed for 52998 reaches the SHCamera
            // recording status.
            this.shCamera.getProperties().getVideoRecordingStatus().setValue(videoRecordingStatus);
            // Checked only after every field and SHCamera property has been assigned, so a partial
            // failure keeps the parsed values but still reports false.
            if (!gettingPropertyResult.isSuccess()) {
                return false;
            }
        } catch (CommunicateException e) {
            e.printStackTrace();
            return false;
        } catch (NullPropertyIdException e) {
            e.printStackTrace();
            return false;
        } catch (InvalidPropertyIdException e) {
            e.printStackTrace();
        } catch (FWException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * Fetches supported lists and ranges from the camera, replaces the cached ones and saves a
     * snapshot for reuse. The file is written only if every parse before it completes.
     * CommunicateException, NullPropertyIdException and FWException return false;
     * InvalidPropertyIdException is logged and still returns true.
     */
    private boolean updateSupportedValueFromFw(Context context) {
        AppLog.d(TAG, "start fetch All setting Properties list");
        GettingPropertySupported gettingPro = new GettingPropertySupported(shCamera);
        // These ids overlap the ones the setters write, so a list or range fetched here describes
        // the values accepted by the matching setter, e.g. 65347 for white balance.
        gettingPro.addProperty(65345);
        gettingPro.addProperty(65344);
        gettingPro.addProperty(65347);
        gettingPro.addProperty(65315);
        gettingPro.addProperty(65281);
        gettingPro.addProperty(65346);
        gettingPro.addProperty(65285);
        gettingPro.addProperty(65348);
        gettingPro.addProperty(65349);
        gettingPro.addProperty(65314);

        AppLog.d(TAG, "updateCameraProperty size=" + gettingPro.getPropertiesSize());
        try {
            PropertyQueryResult gettingPropertyResult = gettingPro.submit();
            // Replaces the default imageSizeList with the camera's own list.
            this.imageSizeList = gettingPropertyResult.praseListString(65345);
            this.videoSizeList = gettingPropertyResult.praseListString(65344);
            this.wbList = gettingPropertyResult.praseListInt(65347);
            this.lightFrequencyList = gettingPropertyResult.praseListInt(65315);
            this.motionSensivityRange = gettingPropertyResult.praseRangeItem(65281);
            this.brightnessLevelRange = gettingPropertyResult.praseRangeItem(65346);
            this.videoRecRange = gettingPropertyResult.praseRangeItem(65285);
            this.micVolumeRange = gettingPropertyResult.praseRangeItem(65348);
            this.speakerVolumeRange = gettingPropertyResult.praseRangeItem(65349);
            this.cameraSleepTimeRange = gettingPropertyResult.praseRangeItem(65314);

            // The file path is built the same way in readRangeAndSupportList, so both places must
            // change together. For a camera named Cam1 the path is the external cache directory
            // followed by /Cam1_settingPro.dat.
            String path = context.getExternalCacheDir().getPath() + "/";
            String fileName = this.shCamera.getCamName() + "_" + SETTING_PROPERTY_FILE_NAME;
            SettingProLocalSave settingPropertyLocalSave = new SettingProLocalSave();
            // Without cameraVersion the version is saved as null, so the file is not reused. Its
            // firmware version is the key that readRangeAndSupportList later compares to decide
            // whether the file can be reused.
            settingPropertyLocalSave.setFirmVersion(this.cameraVersion == null ? null : this.cameraVersion.getFirmwareVer());
            settingPropertyLocalSave.setImageSizeList(this.imageSizeList);
            settingPropertyLocalSave.setVideoSizeList(this.videoSizeList);
            settingPropertyLocalSave.setWbList(this.wbList);
            settingPropertyLocalSave.setFrequencyList(this.lightFrequencyList);
            settingPropertyLocalSave.setMotionSensivityRange(this.motionSensivityRange);
            settingPropertyLocalSave.setBrightnessLevelRange(this.brightnessLevelRange);
            settingPropertyLocalSave.setVideoRecRange(this.videoRecRange);
            settingPropertyLocalSave.setMicVolumeRange(this.micVolumeRange);
            settingPropertyLocalSave.setSpeakerVolumeRange(this.speakerVolumeRange);
            settingPropertyLocalSave.setCameraSleepTimeRange(this.cameraSleepTimeRange);
            // Overwrites any earlier snapshot for this camera name.
            FileUtil.saveSerializable(path + fileName, settingPropertyLocalSave);

        } catch (CommunicateException e) {
            e.printStackTrace();
            return false;
        } catch (NullPropertyIdException e) {
            e.printStackTrace();
            return false;
        } catch (InvalidPropertyIdException e) {
            e.printStackTrace();
        } catch (FWException e) {
            return false;
        }

        AppLog.d(TAG, "end fetch All setting Properties list");
        return true;
    }


    /**
     * Copies every list and range from the saved snapshot without contacting the camera; current
     * values are left unchanged.
     */
    private void updateSupportedValueFromLocal(SettingProLocalSave settingPropertyLocalSave) {
        this.imageSizeList = settingPropertyLocalSave.getImageSizeList();
        this.videoSizeList = settingPropertyLocalSave.getVideoSizeList();
        this.wbList = settingPropertyLocalSave.getWbList();
        this.lightFrequencyList = settingPropertyLocalSave.getFrequencyList();
        this.motionSensivityRange = settingPropertyLocalSave.getMotionSensivityRange();
        this.brightnessLevelRange = settingPropertyLocalSave.getBrightnessLevelRange();
        this.videoRecRange = settingPropertyLocalSave.getVideoRecRange();
        this.micVolumeRange = settingPropertyLocalSave.getMicVolumeRange();
        this.speakerVolumeRange = settingPropertyLocalSave.getSpeakerVolumeRange();
        this.cameraSleepTimeRange = settingPropertyLocalSave.getCameraSleepTimeRange();
    }

    /**
     * Decides where supported lists and ranges come from. A missing file, or a file without a
     * firmware version, forces a fetch from the camera. Otherwise the camera's firmware version is
     * compared with the saved one, and the cache is used only on a match.
     */
    private void readRangeAndSupportList(Context context) {
        String path = context.getExternalCacheDir().getPath() + "/";
        String fileName = shCamera.getCamName() + "_" + SETTING_PROPERTY_FILE_NAME;
        SettingProLocalSave settingPropertyLocalSave = (SettingProLocalSave) FileUtil.readSerializable(path + fileName);
        // FileUtil.readSerializable returning null is treated the same as a file with no firmware
        // version.
        if (settingPropertyLocalSave == null
                || settingPropertyLocalSave.getFirmVersion() == null) {//no local support list, fetch it from the firmware
            hasInitSettingProperty = updateSupportedValueFromFw(context);
            return;
        }
        // The request is built every time but submitted only when the version is still unknown
        // from the current-value read.
        GettingProperty gettingProperty = new GettingProperty(this.shCamera);
        gettingProperty.addProperty(65317);
        if (cameraVersion == null) {
            try {
                PropertyQueryResult gettingPropertyResult = gettingProperty.submit();
                // If this throws, cameraVersion stays null and the else branch below fetches from
                // the camera.
                cameraVersion = ICatchCameraVersion.parseString(gettingPropertyResult.praseString(65317));
            } catch (CommunicateException e) {
                e.printStackTrace();
            } catch (NullPropertyIdException e) {
                e.printStackTrace();
            } catch (FWException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (InvalidPropertyIdException e) {
                e.printStackTrace();
            }
        }
        // For example, saved version 1.2.3 and camera 1.2.3 reuse the file; camera 1.2.4 refetches
        // and overwrites it.
        if (cameraVersion != null && cameraVersion.getFirmwareVer().equals(settingPropertyLocalSave.getFirmVersion())) {
            updateSupportedValueFromLocal(settingPropertyLocalSave);
        } else {
            // On the local-file path the flag stays true; here it takes the fetch result, so a
            // failure makes the next initSettingProperties retry.
            hasInitSettingProperty = updateSupportedValueFromFw(context);
        }

    }

    /**
     * Returns the cached value only; motionSensivity is assigned nowhere but the setter, so it
     * stays -1 until a write succeeds.
     */
    public synchronized int getMotionSensivity() {
        if (motionSensivity != -1) {
            return motionSensivity;
        }
        GettingProperty getPro = new GettingProperty(shCamera);
        return motionSensivity;
    }

    /**
     * Shared setter pattern: an unchanged value returns true without contacting the camera, and
     * the cache changes only after the camera accepts the write. For example, with cache 3,
     * setting 3 returns true at once; setting 5 with a failed write keeps 3 and returns false.
     */
    public synchronized boolean setMotionSensivity(int motionSensivity) {
        AppLog.d(TAG, "start setMotionSensivity value=" + motionSensivity);
        if (this.motionSensivity == motionSensivity) {
            return true;
        }

        SettingProperty setPro = new SettingProperty(shCamera);
        if (setPro.setPropertyInt(65281, motionSensivity)) {
            this.motionSensivity = motionSensivity;
            return true;
        }
        return false;
    }

    /**
     * Only setPirPushStatus changes motionStatus, so this returns -1 until that setter succeeds.
     */
    public synchronized int getMotionStatus() {
        if (motionStatus != -1) {
            return motionStatus;
        }
        return motionStatus;
    }

    public synchronized int getVideoRecLength() {
        AppLog.d(TAG, "start getVideoRecLength value=" + videoRecLength);
        if (videoRecLength != -1) {
            return videoRecLength;
        }
        return videoRecLength;
    }

    /**
     * Writes 65285, the same id whose supported range fills videoRecRange.
     */
    public synchronized boolean setVideoRecLength(int videoRecLength) {
        AppLog.d(TAG, "start setVideoRecLength value=" + videoRecLength);
        if (this.videoRecLength == videoRecLength) {
            return true;
        }

        SettingProperty setPro = new SettingProperty(shCamera);
        if (setPro.setPropertyInt(65285, videoRecLength)) {

            this.videoRecLength = videoRecLength;
            return true;
        }
        return false;
    }

    /**
     * Prefers the SHCamera state over the value read at init. For example, SD status -1 returns
     * -1; a valid status with memory 0 returns the cached capacity, which is the 65520 value or
     * -2; memory 32000 is cached and returned.
     */
    public synchronized int getSdCapacity() {
        // read local value at first
        int cameraSdCapacity = this.shCamera.getProperties().getSdcardMemorySize();
        int sdStatus = this.shCamera.getProperties().getSdcardStatus().getValue();
        if (sdStatus < 0) {
            return sdStatus;
        }
        if (cameraSdCapacity != 0) {
            this.sdCapacity = cameraSdCapacity;
        }
        AppLog.d(TAG, "getSdCapacity  sdCapacity =" + sdCapacity);
        return sdCapacity;
    }

    /**
     * Queries the camera on every call and neither reads nor updates the cached sdCapacity.
     */
    public synchronized int getRemoteSdCapacity() {
        GettingProperty getPro = new GettingProperty(shCamera);
        return getPro.gettingPropertyInt(65520);
    }


    public synchronized int getMicVolume() {
        if (micVolume != -1) {
            return micVolume;
        }
        return micVolume;
    }

    public synchronized boolean setMicVolume(int micVolume) {
        AppLog.d(TAG, "start setMicVolume value=" + micVolume);
        if (this.micVolume == micVolume) {
            return true;
        }

        SettingProperty setPro = new SettingProperty(shCamera);
        // The volume is written to 52996, the id read at init, while its allowed range comes from
        // 65348.
        if (setPro.setPropertyInt(52996, micVolume)) {

            this.micVolume = micVolume;
            return true;
        }
        return false;
    }

    public synchronized int getSpeakerVolume() {
        if (speakerVolume != -1) {
            return speakerVolume;
        }
        return speakerVolume;
    }

    public synchronized boolean setSpeakerVolume(int speakerVolume) {
        AppLog.d(TAG, "start setSpeakerVolume value=" + speakerVolume);
        if (this.speakerVolume == speakerVolume) {
            return true;
        }

        SettingProperty setPro = new SettingProperty(shCamera);
        // Written to 52997, the id read at init; the range comes from 65349.
        if (setPro.setPropertyInt(52997, speakerVolume)) {

            this.speakerVolume = speakerVolume;
            return true;
        }
        return false;
    }

    public synchronized int getBrightnessLevel() {
        if (brightnessLevel != -1) {
            return brightnessLevel;
        }
        return brightnessLevel;
    }

    /**
     * Writes 65346, the same id whose supported range fills brightnessLevelRange.
     */
    public synchronized boolean setBrightnessLevel(int brightnessLevel) {
        AppLog.d(TAG, "start setBrightnessLevel brightnessLevel=" + brightnessLevel);
        if (this.brightnessLevel == brightnessLevel) {
            return true;
        }

        SettingProperty setPro = new SettingProperty(shCamera);
        if (setPro.setPropertyInt(65346, brightnessLevel)) {

            this.brightnessLevel = brightnessLevel;
            return true;
        }
        return false;
    }


    /**
     * Not synchronized; returns the default list until the supported-value step replaces it.
     */
    public List<String> getImageSizeList() {
        return imageSizeList;
    }

    public List<String> getVideoSizeList() {

        return videoSizeList;
    }


    /**
     * Filled at init from 52992 and otherwise changed only by setCurImagesize.
     */
    public synchronized int getCurImagesize() {
        return curImagesize;
    }

    public synchronized boolean setCurImagesize(int curImagesize) {
        if (this.curImagesize == curImagesize) {
            return true;
        }

        SettingProperty setPro = new SettingProperty(shCamera);
        if (setPro.setPropertyInt(52992, curImagesize)) {

            this.curImagesize = curImagesize;
            return true;
        }
        return false;
    }

    /**
     * Filled at init from 53000 and written back to the same id by setCurVideosize.
     */
    public synchronized int getCurVideosize() {
        return curVideosize;
    }

    public synchronized boolean setCurVideosize(int curVideosize) {
        if (this.curVideosize == curVideosize) {
            return true;
        }

        SettingProperty setPro = new SettingProperty(shCamera);
        if (setPro.setPropertyInt(53000, curVideosize)) {

            this.curVideosize = curVideosize;
            return true;
        }
        return false;
    }

    public synchronized int getCurWB() {
        if (curWB != -1) {
            return curWB;
        }
        return curWB;
    }

    /**
     * Writes 65347, the same id whose supported list fills wbList.
     */
    public synchronized boolean setCurWB(int curWB) {
        AppLog.d(TAG, "start setCurWB value=" + curWB);
        if (this.curWB == curWB) {
            return true;
        }

        SettingProperty setPro = new SettingProperty(shCamera);
        if (setPro.setPropertyInt(65347, curWB)) {

            this.curWB = curWB;
            return true;
        }
        return false;
    }

    public List<Integer> getWbList() {

        return wbList;
    }

    public List<Integer> getLightFrequencyList() {

        return lightFrequencyList;
    }

    /**
     * Assigned only by setLightFrequency, so this stays -1 until that write succeeds.
     */
    public synchronized int getLightFrequency() {
        if (lightFrequency != -1) {
            return lightFrequency;
        }
        return lightFrequency;
    }

    public synchronized boolean setLightFrequency(int lightFrequency) {
        AppLog.d(TAG, "start lightFrequency value=" + lightFrequency);
        if (this.lightFrequency == lightFrequency) {
            return true;
        }

        SettingProperty setPro = new SettingProperty(shCamera);
        // Writes 65315, the same id whose supported list fills lightFrequencyList.
        if (setPro.setPropertyInt(65315, lightFrequency)) {

            this.lightFrequency = lightFrequency;
            return true;
        }
        return false;
    }


    /**
     * Returns the version parsed at init or in readRangeAndSupportList, or null if neither parse
     * produced one.
     */
    public synchronized ICatchCameraVersion getCameraVersion() {
        AppLog.d(TAG, "cameraVersion is " + cameraVersion);
        if (cameraVersion != null) {
            return cameraVersion;
        }
        return cameraVersion;
    }

    /**
     * Builds a three-line block of hardware version, firmware version and serial number, each line
     * indented by two spaces. Returns an empty string when no version has been parsed.
     */
    public synchronized String getCameraVersionString() {
        AppLog.d(TAG, "cameraVersion is " + cameraVersion);
        if (cameraVersion != null) {
            return "  Hardware version: " + cameraVersion.getHardwareVer() + "\n"
                    + "  FirmwareVersion: " + cameraVersion.getFirmwareVer() + "\n"
                    + "  SerialNumber: " + cameraVersion.getSerialNumber();
        }
        return "";
    }

    /**
     * Besides its own setter, setPirPushStatus overwrites this value.
     */
    public synchronized int getPirTriggerRecord() {
        if (pirTriggerRecord != -1) {
            return pirTriggerRecord;
        }
        AppLog.d(TAG, "getPirTriggerRecord value is :" + pirTriggerRecord);
        return pirTriggerRecord;
    }

    public synchronized boolean setPirTriggerRecord(int pirTriggerRecord) {
        AppLog.d(TAG, "start pirTriggerRecord value=" + pirTriggerRecord + " cur value is: " + this.pirTriggerRecord);
        if (this.pirTriggerRecord == pirTriggerRecord) {
            return true;
        }

        SettingProperty setPro = new SettingProperty(shCamera);
        // Writes 65284, an id the init request does not read, so the cache starts at -1.
        if (setPro.setPropertyInt(65284, pirTriggerRecord)) {

            this.pirTriggerRecord = pirTriggerRecord;
            return true;
        }
        return false;
    }


    public synchronized int getCameraSleepTime() {
        if (cameraSleepTime != -1) {
            return cameraSleepTime;
        }
        return cameraSleepTime;
    }

    /**
     * Writes 65314, the same id whose supported range fills cameraSleepTimeRange.
     */
    public synchronized boolean setcameraSleepTime(int cameraSleepTime) {
        AppLog.d(TAG, "start cameraSleepTime value=" + cameraSleepTime);
        if (this.cameraSleepTime == cameraSleepTime) {
            return true;
        }

        SettingProperty setPro = new SettingProperty(shCamera);
        if (setPro.setPropertyInt(65314, cameraSleepTime)) {

            this.cameraSleepTime = cameraSleepTime;
            return true;
        }
        return false;
    }

    /**
     * Not synchronized; null until setTimezone succeeds once.
     */
    public MTimeZoneBean getTimeZone() {
        return timeZone;
    }

    /**
     * Null input returns false. With no cached zone the new one is always written. Otherwise zones
     * are compared by city alone: cached Paris and new Paris returns true without a write, even if
     * the offset differs.
     */
    public synchronized boolean setTimezone(MTimeZoneBean mTimeZoneBean) {
        if (mTimeZoneBean == null) {
            return false;
        }
        SettingProperty setPro = new SettingProperty(shCamera);
        if (timeZone == null) {
            if (setPro.setPropertyString(65313, convertToICatchTimeZone(mTimeZoneBean).toString())) {
                timeZone = mTimeZoneBean;
                return true;
            }
            return false;
        }
        if (timeZone.getCity().equals(mTimeZoneBean.getCity())) {
            return true;
        }

        // Only a successful write replaces the cached zone; on failure the old one stays.
        if (new SettingProperty(shCamera).setPropertyString(65313, convertToICatchTimeZone(mTimeZoneBean).toString())) {

            timeZone = mTimeZoneBean;
            return true;
        }
        return false;
    }

    public synchronized int getPirPushStatus() {
        if (pirPushStatus != -1) {
            return pirPushStatus;
        }
        return pirPushStatus;
    }

    public synchronized boolean setPirPushStatus(int pirPushStatus) {
        AppLog.d(TAG, "start pirPushStatus value=" + pirPushStatus);
        if (this.pirPushStatus == pirPushStatus) {
            return true;
        }

        SettingProperty setPro = new SettingProperty(shCamera);
        if (setPro.setPropertyInt(65287, pirPushStatus)) {

            this.pirPushStatus = pirPushStatus;
            // A successful push-status write also overwrites motionStatus and pirTriggerRecord, so
            // their getters report the same value.
            motionStatus = pirPushStatus;
            pirTriggerRecord = pirPushStatus;
            return true;
        }
        return false;
    }

    public synchronized int getLowPowerStatus() {
        AppLog.d(TAG, "start getLowPowerStatus value=" + lowPowerStatus);
        if (lowPowerStatus != -1) {
            return lowPowerStatus;
        }
        return lowPowerStatus;
    }

    public synchronized boolean setLowPowerStatus(int lowPowerStatus) {
        AppLog.d(TAG, "start setLowPowerStatus value=" + lowPowerStatus);
        if (this.lowPowerStatus == lowPowerStatus) {
            return true;
        }

        SettingProperty setPro = new SettingProperty(shCamera);
        // Writes 65319, which the init request does not read.
        if (setPro.setPropertyInt(65319, lowPowerStatus)) {

            this.lowPowerStatus = lowPowerStatus;
            return true;
        }
        return false;
    }

    /**
     * Returns 100 instead of the -1 sentinel when the battery level was never read; any other
     * value, including other negatives, is returned as is.
     */
    public synchronized int getBatteryLevel() {
        if (batteryLevel != -1) {
            return batteryLevel;
        }
        return 100;
    }

    public RangeItem getMotionSensivityRange() {
        return motionSensivityRange;
    }

    public RangeItem getBrightnessLevelRange() {
        return brightnessLevelRange;
    }

    public RangeItem getVideoRecRange() {
        return videoRecRange;
    }


    public RangeItem getMicVolumeRange() {
        return micVolumeRange;
    }

    public RangeItem getSpeakerVolumeRange() {
        return speakerVolumeRange;
    }

    public RangeItem getCameraSleepTimeRange() {
        return cameraSleepTimeRange;
    }

    /**
     * Not synchronized itself; after a successful reset only current values are reread. Lists,
     * ranges and hasInitSettingProperty keep their earlier state, and the result of the reread is
     * returned.
     */
    public boolean factoryReset() {
        boolean ret = this.shCamera.getControl().factoryReset();
        if (ret) {
            return initSettingPropertiesCurValue();
        }
        return ret;
    }

    public boolean formatStorage() {
        return this.shCamera.getControl().formatStorage();
    }

    /**
     * Maps the bean field by field, turning the float offset and the DST flag into strings. For
     * example, offset 5.5 with DST on gives "5.5" and "1".
     */
    private ICatchTimeZone convertToICatchTimeZone(MTimeZoneBean mTimeZoneBean) {
        ICatchTimeZone timeZone = new ICatchTimeZone();
        timeZone.setLocate(mTimeZoneBean.getLocate());
        timeZone.setTimeZone(Float.toString(mTimeZoneBean.getOffset()));
        timeZone.setDaylight(Integer.toString(mTimeZoneBean.isdst() ? 1 : 0));
        timeZone.setCity(mTimeZoneBean.getCity());
        return timeZone;
    }




    /**
     * No cache and no same-value check, so every call sends the password to the camera and returns
     * whether the write succeeded.
     */
    public synchronized boolean setCameraPassword(String password) {
        AppLog.d(TAG, "start setCameraPassword");

        SettingProperty setPro = new SettingProperty(shCamera);
        if (setPro.setPropertyString(65320, password)) {

            return true;
        }
        return false;
    }

    public synchronized int getTamperAlarmStatus() {
        if (tamperAlarmStatus != -1) {
            return tamperAlarmStatus;
        }
        return tamperAlarmStatus;
    }

    public synchronized boolean setTamperAlarmStatus(int tamperAlarmStatus) {
        AppLog.d(TAG, "start setTamperAlarmStatus value=" + tamperAlarmStatus);
        if (this.tamperAlarmStatus == tamperAlarmStatus) {
            return true;
        }

        SettingProperty setPro = new SettingProperty(shCamera);
        // Writes 65525, which the init request does not read, so the cache starts at -1.
        if (setPro.setPropertyInt(65525, tamperAlarmStatus)) {

            this.tamperAlarmStatus = tamperAlarmStatus;
            return true;
        }
        return false;
    }

    /**
     * True only for positive values read at init; the default -1 and 0 both give false.
     */
    public synchronized boolean isSupportUpgradeFw() {
        return supportUpgradeFw > 0;
    }

    /**
     * Only a value of exactly 1 disables playback, so an unread default of 0 reports support.
     */
    public synchronized boolean isSupportRemoteVideoPlayback() {
        return !(videoPBStrategy == 1);
    }

    /**
     * Filled at init from 52994 and written back to the same id by the setter.
     */
    public synchronized int getSeamlessStatus() {
        return seamlessStatus;
    }

    public synchronized boolean setSeamlessStatus(int seamlessStatus) {
        if (this.seamlessStatus == seamlessStatus) {
            return true;
        }

        SettingProperty setPro = new SettingProperty(shCamera);
        if (setPro.setPropertyInt(52994, seamlessStatus)) {

            this.seamlessStatus = seamlessStatus;
            return true;
        }
        return false;
    }

    /**
     * Filled at init from 52995 and written back to the same id by the setter.
     */
    public synchronized int getAudioRecordingStatus() {
        return audioRecordingStatus;
    }

    public synchronized boolean setAudioRecordingStatus(int audioRecordingStatus) {
        if (this.audioRecordingStatus == audioRecordingStatus) {
            return true;
        }

        SettingProperty setPro = new SettingProperty(shCamera);
        if (setPro.setPropertyInt(52995, audioRecordingStatus)) {

            this.audioRecordingStatus = audioRecordingStatus;
            return true;
        }
        return false;
    }

    /**
     * Filled at init from 52993 and written back to the same id by the setter.
     */
    public synchronized int getExposureValue() {
        return exposureValue;
    }

    public synchronized boolean setExposureValue(int exposureValue) {
        if (this.exposureValue == exposureValue) {
            return true;
        }

        SettingProperty setPro = new SettingProperty(shCamera);
        if (setPro.setPropertyInt(52993, exposureValue)) {

            this.exposureValue = exposureValue;
            return true;
        }
        return false;
    }

    /**
     * Never replaced from the camera in this class, so it is always the fixed 0 to 6 list.
     */
    public List<Integer> getExposureList() {
        return exposureList;
    }

    /**
     * Filled at init from 52999 and written back to the same id by the setter.
     */
    public synchronized int getTimeStampStatus() {
        return timeStampStatus;
    }

    public synchronized boolean setTimeStampStatus(int timeStampStatus) {
        if (this.timeStampStatus == timeStampStatus) {
            return true;
        }

        SettingProperty setPro = new SettingProperty(shCamera);
        if (setPro.setPropertyInt(52999, timeStampStatus)) {

            this.timeStampStatus = timeStampStatus;
            return true;
        }
        return false;
    }
}
