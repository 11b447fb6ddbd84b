/*
 * Builds the ordered lists of SettingSubMenu rows shown for a camera, through one process-wide
 * instance. Both builders get the camera's SHSetting from SettingManager and fill a single shared
 * LinkedList, clearing it first, so each call returns the same list object and overwrites whatever
 * an earlier caller still holds. getSettingMenuList gives the top-level menu, and
 * getDeviceInfoMenuList gives the detailed rows taken from the SHSetting items, adjusted for
 * whether an SD card is present and whether audio recording is on. Both expect
 * SHSetting.initSettingData to have built the items already.
 */
package com.pelnotix.odlive.engine.setting;

import android.content.Context;
import android.os.Environment;

import com.evsalor.baseutil.io.CleanCacheUtil;
import com.evsalor.smarthome.engine.camera.SHCamera;
import com.pelnotix.odlive.R;
import com.pelnotix.odlive.engine.setting.settingItem.AudioRecordingSwitcherItem;
import com.pelnotix.odlive.engine.setting.settingItem.SettingSubMenu;

import java.util.LinkedList;

public class SettingDisplayMenu {
    private static SettingDisplayMenu settingDisplayMenu;
    /**
     * Created on first use and reused by both builders, which clear it on entry.
     */
    private LinkedList<SettingSubMenu> settingSubMenuList;


    public static synchronized SettingDisplayMenu getinstance() {
        if (settingDisplayMenu == null) {
            settingDisplayMenu = new SettingDisplayMenu();
        }
        return settingDisplayMenu;
    }

    /**
     * Returns null for a null camera, where getSettingMenuList returns an empty list. It does not
     * check the connection and expects the SHSetting items to exist. The rows are added in a fixed
     * order that sets their display order.
     */
    public synchronized LinkedList<SettingSubMenu> getDeviceInfoMenuList(Context context, SHCamera shCamera) {
        if (shCamera == null) {
            return null;
        }
        if (this.settingSubMenuList == null) {
            this.settingSubMenuList = new LinkedList<>();
        } else {
            this.settingSubMenuList.clear();
        }

        SHSetting shSetting = SettingManager.getInstance().getSetting(shCamera);

        // A negative capacity means no card, while zero still counts as present. For example, a
        // capacity of -1 makes hasSdcard false, loads the localized no-card text and adds the
        // album row as not settable.
        boolean hasSdcard = true;
        String noSdcardString = "";
        if (shSetting.getCameraSettingProperty().getSdCapacity() < 0) {
            hasSdcard = false;
        }
        if (!hasSdcard) {
            noSdcardString = context.getString(R.string.no_sd_card);
        }
        this.settingSubMenuList.add(new SettingSubMenu(R.string.text_sd_card_album, noSdcardString, R.string.text_setting_group_info, hasSdcard));
        this.settingSubMenuList.add(new SettingSubMenu(R.string.text_camera_name, shCamera.getCamName(), R.string.text_setting_group_info, true));
        this.settingSubMenuList.add(shSetting.getVideoResolutionItem().getSettingSubMenu());
        this.settingSubMenuList.add(shSetting.getPhotoResolutionItem().getSettingSubMenu());
        this.settingSubMenuList.add(shSetting.getExposureValueItem().getSettingSubMenu());
        this.settingSubMenuList.add(shSetting.getSeamlessRecordingSwitcherItem().getSettingSubMenu());
        AudioRecordingSwitcherItem audioRecordingSwitcherItem = shSetting.getAudioRecordingSwitcherItem();
        this.settingSubMenuList.add(audioRecordingSwitcherItem.getSettingSubMenu());
        this.settingSubMenuList.add(shSetting.getTimeStampSwitcherItem().getSettingSubMenu());

        // The mic and speaker volume rows are settable only while audio recording is on; the flag
        // is written onto the objects the items return.
        boolean settable = audioRecordingSwitcherItem.getValue();
        SettingSubMenu micVolume = shSetting.getMicVolumeItem().getSettingSubMenu();
        micVolume.settable = settable;
        SettingSubMenu speakerVolume = shSetting.getSpeakerVolumeItem().getSettingSubMenu();
        speakerVolume.settable = settable;

        this.settingSubMenuList.add(micVolume);
        this.settingSubMenuList.add(speakerVolume);


        // Firmware: update entry for admins on supporting cameras, otherwise the current version
        if (shCamera.isAdmin() && shSetting.getCameraSettingProperty().isSupportUpgradeFw()) {
            this.settingSubMenuList.add(shSetting.getCheckFwUpdateItem());
        } else {
            // Non-admins, and cameras without firmware upgrade support, get a read-only row that
            // shows the current firmware version instead.
            this.settingSubMenuList.add(new SettingSubMenu(R.string.title_fw_version, shCamera.getCameraVersion().getCurrentFWVersion(), R.string.text_setting_group_info, false));
        }

        SettingSubMenu sdCardCapacity = shSetting.getSdCardStorageItem().getSettingSubMenu();
        SettingSubMenu sdCardUsage = shSetting.getSdCardUsageItem().getSettingSubMenu();
        // Without a card, the capacity and usage rows show the no-card text instead of their
        // values, and the format row below gets the same text and is disabled.
        if (!hasSdcard) {
            sdCardCapacity.value = noSdcardString;
            sdCardUsage.value = noSdcardString;
        }
        this.settingSubMenuList.add(sdCardCapacity);
        this.settingSubMenuList.add(sdCardUsage);
        this.settingSubMenuList.add(new SettingSubMenu(R.string.text_format_sd_crad, noSdcardString, R.string.text_setting_group_sd_card, hasSdcard));
        // Stays "0M" if measuring the cache throws; the measured folder is external storage under
        // DCIM/ODLive/<remote camera id>/.
        String cacheSize = "0M";
        LinkedList<String> cachePathLinkedList = new LinkedList<>();
        String cachePath1 = Environment.getExternalStorageDirectory().toString() + "/DCIM/ODLive" + "/" + shCamera.getRemoteCamId() + "/";
        cachePathLinkedList.add(cachePath1);
        try {
            cacheSize = CleanCacheUtil.getTotalCacheSize(context, cachePathLinkedList);
        } catch (Exception e) {
            e.printStackTrace();
        }
        this.settingSubMenuList.add(new SettingSubMenu(R.string.text_clear_download_content, cacheSize, R.string.text_setting_group_alert, true));

        this.settingSubMenuList.add(new SettingSubMenu(R.string.text_reset_all_settings, "", R.string.text_setting_group_alert, true));
        return this.settingSubMenuList;
    }

    /**
     * Clears the shared list before checking the camera, so a null or disconnected camera yields
     * an empty list rather than null or stale rows.
     */
    public synchronized LinkedList<SettingSubMenu> getSettingMenuList(SHCamera shCamera) {
        if (this.settingSubMenuList == null) {
            this.settingSubMenuList = new LinkedList<>();
        } else {
            this.settingSubMenuList.clear();
        }
        if (shCamera == null || !shCamera.isConnected()) {
            return this.settingSubMenuList;
        }
        SHSetting shSetting = SettingManager.getInstance().getSetting(shCamera);

        this.settingSubMenuList.add(new SettingSubMenu(R.string.text_device_info, "", R.string.text_setting_group_info, true));

        // The firmware update entry appears only when the user is an admin and the camera supports
        // firmware upgrades.
        if (shCamera.isAdmin()) {
            if (shSetting.getCameraSettingProperty().isSupportUpgradeFw()) {
                this.settingSubMenuList.add(shSetting.getCheckFwUpdateItem());
            }
        }
        return this.settingSubMenuList;
    }
}
