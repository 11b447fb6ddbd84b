/*
 * Keeps the setting items for one camera, found by its uid. initSettingData looks the camera up
 * through CameraManager and, only when it is found and connected, builds the item objects, each
 * given this holder, and then initializes the camera's setting properties with the context. The
 * getters pass these items to menu builders such as SettingDisplayMenu, which read them to
 * assemble display rows. getCameraSettingProperty and hasInitSetting read directly from the
 * camera's property object. Until initSettingData has succeeded, shCamera can be null and the item
 * getters return null, so callers must run it first.
 */
package com.pelnotix.odlive.engine.setting;

import android.content.Context;

import com.evsalor.baseutil.log.AppLog;
import com.evsalor.smarthome.engine.camera.CameraManager;
import com.evsalor.smarthome.engine.camera.SHCamera;
import com.evsalor.smarthome.engine.setting.CameraSettingProperty;
import com.pelnotix.odlive.R;
import com.pelnotix.odlive.engine.setting.settingItem.AudioRecordingSwitcherItem;
import com.pelnotix.odlive.engine.setting.settingItem.BrightnessItem;
import com.pelnotix.odlive.engine.setting.settingItem.CameraSleepTimeItem;
import com.pelnotix.odlive.engine.setting.settingItem.ExposureValueItem;
import com.pelnotix.odlive.engine.setting.settingItem.LowPowerSwitcherItem;
import com.pelnotix.odlive.engine.setting.settingItem.MicVolumeChooseValueItem;
import com.pelnotix.odlive.engine.setting.settingItem.PhotoResolutionItem;
import com.pelnotix.odlive.engine.setting.settingItem.PirPushSwitcherItem;
import com.pelnotix.odlive.engine.setting.settingItem.PirRecordSwitcherItem;
import com.pelnotix.odlive.engine.setting.settingItem.PirSensivityItem;
import com.pelnotix.odlive.engine.setting.settingItem.SDCardStorageItem;
import com.pelnotix.odlive.engine.setting.settingItem.SDCardUsageItem;
import com.pelnotix.odlive.engine.setting.settingItem.SeamlessRecordingSwitcherItem;
import com.pelnotix.odlive.engine.setting.settingItem.SettingSubMenu;
import com.pelnotix.odlive.engine.setting.settingItem.SpeakerVolumeChooseValueItem;
import com.pelnotix.odlive.engine.setting.settingItem.TamperAlarmSwitcherItem;
import com.pelnotix.odlive.engine.setting.settingItem.TimeStampSwitcherItem;
import com.pelnotix.odlive.engine.setting.settingItem.VideoRecordLengthItem;
import com.pelnotix.odlive.engine.setting.settingItem.VideoResolutionItem;

import java.util.LinkedList;

public class SHSetting {
    private static final String TAG = "SHSetting";
    /**
     * Key used to fetch the camera from CameraManager; it is set once in the constructor and never
     * changed.
     */
    private String uid;
    /**
     * Reassigned on every initSettingData call, even when the lookup finds no camera or a
     * disconnected one, so a failed re-init can leave items from an earlier successful run beside
     * a null or disconnected camera.
     */
    private SHCamera shCamera;
    /**
     * Filled only by a successful initSettingData; getCameraSettingProperty does not read this
     * field and fetches the object from the camera again instead.
     */
    private CameraSettingProperty cameraSettingProperty;
    private PirSensivityItem pirSensivityItem;
    private VideoRecordLengthItem videoRecordLengthItem;
    private MicVolumeChooseValueItem micVolumeItem;
    private SpeakerVolumeChooseValueItem speakerVolumeItem;
    private BrightnessItem brightnessItem;
    private CameraSleepTimeItem cameraSleepTimeItem;
    private PirRecordSwitcherItem pirRecordSwitcherItem;
    private PirPushSwitcherItem pirPushSwitcherItem;
    private LowPowerSwitcherItem lowPowerSwitcherItem;
    private SDCardStorageItem sdCardStorageItem;
    private SDCardUsageItem sdCardUsageItem;
    /**
     * Returned by getTamperAlarmSwitcherItem.
     */
    private TamperAlarmSwitcherItem amperAlarmSwitcherItem;
    /**
     * A plain SettingSubMenu row rather than an item wrapper; SettingDisplayMenu adds this same
     * instance to both of its menus.
     */
    private SettingSubMenu checkFwUpdateItem;
    private SeamlessRecordingSwitcherItem seamlessRecordingSwitcherItem;
    private AudioRecordingSwitcherItem audioRecordingSwitcherItem;
    private PhotoResolutionItem photoResolutionItem;
    private ExposureValueItem exposureValueItem;
    private VideoResolutionItem videoResolutionItem;
    private TimeStampSwitcherItem timeStampSwitcherItem;


    public SHSetting(String uid) {
        this.uid = uid;
    }

    /**
     * Synchronized so two threads cannot rebuild the items at once. A missing or disconnected
     * camera makes it return before anything is built, leaving earlier items, or null, in place.
     * The items are created first, and only then is the camera's property object initialized.
     */
    public synchronized void initSettingData(Context context) {
        this.shCamera = CameraManager.getInstance().getCamera(this.uid);
        if (shCamera == null || !shCamera.isConnected()) {
            return;
        }
        initSettingItems();

        // Caches the camera's property object and starts its initialization with the given
        // context; hasInitSetting reports when that has finished.
        this.cameraSettingProperty = shCamera.getSettingPropertys();
        cameraSettingProperty.initSettingProperties(context);
    }

    /**
     * Asks the camera's property object whether its initialization is done; it needs shCamera to
     * have been assigned by initSettingData.
     */
    public synchronized boolean hasInitSetting() {
        return shCamera.getSettingPropertys().hasInitSettingProperty();
    }

    /**
     * Every call replaces every item object. Only the mic volume, speaker volume, photo
     * resolution, exposure and video resolution items get initItem here; the rest are only
     * constructed.
     */
    private void initSettingItems() {
        AppLog.i(TAG, "Start initSettingItems");
        this.pirSensivityItem = new PirSensivityItem(this);
        this.videoRecordLengthItem = new VideoRecordLengthItem(this);


        this.micVolumeItem = new MicVolumeChooseValueItem(this);
        this.micVolumeItem.initItem();
        this.speakerVolumeItem = new SpeakerVolumeChooseValueItem(this);
        this.speakerVolumeItem.initItem();
        this.brightnessItem = new BrightnessItem(this);
        this.cameraSleepTimeItem = new CameraSleepTimeItem(this);

        this.pirRecordSwitcherItem = new PirRecordSwitcherItem(this);
        this.pirPushSwitcherItem = new PirPushSwitcherItem(this);
        this.lowPowerSwitcherItem = new LowPowerSwitcherItem(this);
        this.sdCardStorageItem = new SDCardStorageItem(this);
        // The only item that receives the camera directly as well as this holder.
        this.sdCardUsageItem = new SDCardUsageItem(this, shCamera);
        this.amperAlarmSwitcherItem = new TamperAlarmSwitcherItem(this);
        // Built from fixed string resources with an empty value in the info group and marked
        // settable; no camera data goes into it.
        this.checkFwUpdateItem = new SettingSubMenu(R.string.text_upgrade_check_fw_update, "", R.string.text_setting_group_info, true);
        this.seamlessRecordingSwitcherItem = new SeamlessRecordingSwitcherItem(this);
        this.audioRecordingSwitcherItem = new AudioRecordingSwitcherItem(this);
        this.photoResolutionItem = new PhotoResolutionItem(this);
        this.photoResolutionItem.initItem();
        this.exposureValueItem = new ExposureValueItem(this);
        this.exposureValueItem.initItem();
        this.videoResolutionItem = new VideoResolutionItem(this);
        this.videoResolutionItem.initItem();
        this.timeStampSwitcherItem = new TimeStampSwitcherItem(this);
        AppLog.i(TAG, "End initSettingItems");
    }


    /**
     * Reads from the camera on every call, so it follows whatever property object the camera
     * currently holds; it requires shCamera to be non-null.
     */
    public CameraSettingProperty getCameraSettingProperty() {
        return shCamera.getSettingPropertys();
    }

    /**
     * Delegates to the SettingDisplayMenu singleton, which returns its one shared list, so the
     * next menu build clears and refills the list returned here.
     */
    public LinkedList<SettingSubMenu> getSettingMenuList() {
        return SettingDisplayMenu.getinstance().getSettingMenuList(shCamera);
    }

    public PirSensivityItem getPirSensivityItem() {
        return pirSensivityItem;
    }

    public VideoRecordLengthItem getVideoRecordLengthItem() {
        return videoRecordLengthItem;
    }

    public MicVolumeChooseValueItem getMicVolumeItem() {
        return micVolumeItem;
    }

    public SpeakerVolumeChooseValueItem getSpeakerVolumeItem() {
        return speakerVolumeItem;
    }

    public BrightnessItem getBrightnessItem() {
        return brightnessItem;
    }

    public CameraSleepTimeItem getCameraSleepTimeItem() {
        return cameraSleepTimeItem;
    }

    public PirRecordSwitcherItem getPirRecordSwitcherItem() {
        return pirRecordSwitcherItem;
    }

    public PirPushSwitcherItem getPirPushSwitcherItem() {
        return pirPushSwitcherItem;
    }

    public LowPowerSwitcherItem getLowPowerSwitcherItem() {
        return lowPowerSwitcherItem;
    }

    public SDCardStorageItem getSdCardStorageItem() {
        return sdCardStorageItem;
    }

    public SDCardUsageItem getSdCardUsageItem() {
        return sdCardUsageItem;
    }

    public TamperAlarmSwitcherItem getTamperAlarmSwitcherItem() {
        return amperAlarmSwitcherItem;
    }

    public SettingSubMenu getCheckFwUpdateItem() {
        return checkFwUpdateItem;
    }

    public SeamlessRecordingSwitcherItem getSeamlessRecordingSwitcherItem() {
        return seamlessRecordingSwitcherItem;
    }

    public AudioRecordingSwitcherItem getAudioRecordingSwitcherItem() {
        return audioRecordingSwitcherItem;
    }

    public PhotoResolutionItem getPhotoResolutionItem() {
        return photoResolutionItem;
    }

    public ExposureValueItem getExposureValueItem() {
        return exposureValueItem;
    }

    public TimeStampSwitcherItem getTimeStampSwitcherItem() {
        return timeStampSwitcherItem;
    }

    public VideoResolutionItem getVideoResolutionItem() {
        return videoResolutionItem;
    }
}
