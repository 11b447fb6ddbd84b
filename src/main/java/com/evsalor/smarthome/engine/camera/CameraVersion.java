/*
 * Holds one camera's firmware, hardware and serial versions, the version reported by the server,
 * and metadata of an available upgrade package. The new-version flag and the upgrade status each
 * have an observable; their setters notify registered java.util.Observer objects with the new
 * value. Only those two values have synchronized accessors, and the other fields are plain get/set
 * pairs.
 */
package com.evsalor.smarthome.engine.camera;

import com.evsalor.baseutil.date.DateConverter;

import java.util.LinkedList;
import java.util.List;
import java.util.Observer;

public class CameraVersion {

    private String currentFWVersion = "";
    private String currentHWVersion = "";
    private String currentSerialNumber = "";

    private String currentVersionOnServer = "";
    /**
     * Set to true by CameraManager for admin cameras when loading from the database.
     */
    private boolean checkUpgrade = false;

    private boolean hasNewVersion = false;
    private List<String> urlList = null;
    private String upgradePackageVersion = "";
    /**
     * -1 means no package size has been set.
     */
    private int upgradePackageSize = -1;
    private List<String> upgradePackageDescription = null;
    private String upgradePackageTime = "";


    /**
     * Starts at CHECK (1), so the first accepted move must be to DOWNLOADING or UPGRADING.
     */
    private int upgradeStatus = CameraUpgradeStatus.CHECK;
    private CameraObservable upgradeStatusObservable = new CameraObservable();
    private CameraObservable newVersionObservable = new CameraObservable();

    public CameraVersion() {
    }

    public String getCurrentFWVersion() {
        return currentFWVersion;
    }

    public void setCurrentFWVersion(String currentFWVersion) {
        this.currentFWVersion = currentFWVersion;
    }

    public String getCurrentHWVersion() {
        return currentHWVersion;
    }

    public void setCurrentHWVersion(String currentHWVersion) {
        this.currentHWVersion = currentHWVersion;
    }

    public String getCurrentSerialNumber() {
        return currentSerialNumber;
    }

    public void setCurrentSerialNumber(String currentSerialNumber) {
        this.currentSerialNumber = currentSerialNumber;
    }

    public String getCurrentVersionOnServer() {
        return currentVersionOnServer;
    }

    public void setCurrentVersionOnServer(String currentVersionOnServer) {
        this.currentVersionOnServer = currentVersionOnServer;
    }

    public boolean isCheckUpgrade() {
        return checkUpgrade;
    }

    public void setCheckUpgrade(boolean checkUpgrade) {
        this.checkUpgrade = checkUpgrade;
    }

    public synchronized boolean hasNewVersion() {
        return hasNewVersion;
    }

    /**
     * Notifies on every call, even when the value is unchanged; observers receive a Boolean.
     */
    public synchronized void setHasNewVersion(boolean hasNewVersion) {
        this.hasNewVersion = hasNewVersion;
        if (this.newVersionObservable != null) {
            newVersionObservable.notifyChanged(hasNewVersion);
        }
    }

    /**
     * When no list was set, a new empty list is returned each time, so items added to it are not
     * kept; otherwise the stored list itself is returned.
     */
    public List<String> getUrlList() {
        if (urlList == null) {
            return new LinkedList<>();
        } else {
            return urlList;
        }
    }

    public void setUrlList(List<String> urlList) {
        this.urlList = urlList;
    }

    public String getUpgradePackageVersion() {
        return upgradePackageVersion;
    }

    public void setUpgradePackageVersion(String upgradePackageVersion) {
        this.upgradePackageVersion = upgradePackageVersion;
    }

    public int getUpgradePackageSize() {
        return upgradePackageSize;
    }

    public void setUpgradePackageSize(int upgradePackageSize) {
        this.upgradePackageSize = upgradePackageSize;
    }

    /**
     * Unlike getUrlList, this may return null when nothing was set.
     */
    public List<String> getUpgradePackageDescription() {
        return upgradePackageDescription;
    }

    public void setUpgradePackageDescription(List<String> upgradePackageDescription) {
        this.upgradePackageDescription = upgradePackageDescription;
    }

    public String getUpgradePackageTime() {
        return upgradePackageTime;
    }

    public void setUpgradePackageTime(String upgradePackageTime) {
        // Stores the value already passed through DateConverter.timeConvert, so the getter returns
        // the converted string, not the raw input.
        this.upgradePackageTime = DateConverter.timeConvert(upgradePackageTime);
    }

    public synchronized int getUpgradeStatus() {
        return upgradeStatus;
    }

    /**
     * The status only moves forward, except for a reset to CHECK
     */
    public synchronized void setUpgradeStatus(int autoUpgradeStatus) {
        // Traced: from CHECK(1), DOWNLOADING(2) and UPGRADING(3) are accepted, but
        // UPGRADE_SUCCESS(4) and UPGRADE_FAIL(5) are rejected by the inner check; from
        // UPGRADING(3), 4 or 5 are accepted; from 4, a move to 2 is ignored. Repeating the current
        // value is ignored, except that CHECK is accepted, and notifies, each time.
        if (autoUpgradeStatus > upgradeStatus || autoUpgradeStatus == CameraUpgradeStatus.CHECK) {
            if (autoUpgradeStatus > CameraUpgradeStatus.UPGRADING && upgradeStatus == CameraUpgradeStatus.CHECK) {
                return;
            }

            this.upgradeStatus = autoUpgradeStatus;
            if (upgradeStatusObservable != null) {
                // Observers get the new status as an Integer, and only for accepted changes.
                upgradeStatusObservable.notifyChanged(autoUpgradeStatus);
            }
        }
    }

    public void addUpgradeStatusObserver(Observer observer) {
        // A null observer is ignored rather than passed on.
        if (upgradeStatusObservable != null && observer != null) {
            upgradeStatusObservable.addObserver(observer);
        }
    }

    public void deleteUpgradeStatusObserver(Observer observer) {
        if (upgradeStatusObservable != null && observer != null) {
            upgradeStatusObservable.deleteObserver(observer);
        }
    }

    public void addNewVersionObserver(Observer observer) {
        if (newVersionObservable != null && observer != null) {
            newVersionObservable.addObserver(observer);
        }
    }

    public void deleteNewVersionObserver(Observer observer) {
        if (newVersionObservable != null && observer != null) {
            newVersionObservable.deleteObserver(observer);
        }
    }
}
