/*
 * Tracks and drives the download of one camera file to local storage. download() registers an
 * event listener, asks the playback client to start the transfer, then polls the size of the
 * destination file once a second. The loop stops when that size reaches the source size, when the
 * volatile isCancel flag is raised, or when an error is reported. The inner listener, cancel() and
 * pend() can change the status and the flag while the loop runs, and every status change can be
 * forwarded to one observer. resume() puts a Pending or Error entry back to Ready so download()
 * can run again. Identity is the pair of camera uid and file handle.
 */
package com.pelnotix.odlive.engine.album.download;

import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.util.Log;

import com.lannotix.smarthome.Playback;
import com.lannotix.smarthome.type.ICatchEvent;
import com.lannotix.smarthome.type.ICatchFile;
import com.lannotix.smarthome.util.EventListener;
import com.evsalor.baseutil.io.FileOper;
import com.evsalor.baseutil.log.AppLog;
import com.evsalor.smarthome.engine.camera.CameraManager;
import com.evsalor.smarthome.engine.camera.ICameraObserver;
import com.evsalor.smarthome.engine.property.EventCenter;
import com.pelnotix.odlive.shapp.SmartHomeApp;

import java.io.File;

/**
 * Encapsulate No local downloaded file info
 */
public class DownloadFileInfo implements Comparable<DownloadFileInfo> {
    // operate info
    private final String TAG = DownloadFileInfo.class.getSimpleName();
    /**
     * Client that starts, measures and stops the transfer; resume() replaces it with the camera's
     * current one.
     */
    private Playback playback;
    /**
     * Source of download events; resume() also replaces this.
     */
    private EventCenter eventCenter;
    private ICatchFile file;
    /**
     * Camera uid; together with the file handle it forms the identity used by equals, hashCode and
     * compareTo.
     */
    private String uid;
    /**
     * Name of the subfolder under DCIM/ODLive that receives the file.
     */
    private String dirName;
    /**
     * Written by the polling loop, the listener, cancel, pend and resume, and read by the managers
     * to pick and report entries.
     */
    private DownloadStatus status;
    private FileDownloadStatusListener listener;
    /**
     * Volatile, so the polling loop sees a value set by the listener callback or by cancel/pend
     * from another thread; any true value ends the loop.
     */
    private volatile boolean isCancel = false;
    /**
     * Destination path, cached on first use so every call in one download sees the same path.
     */
    private String fileDownloadPath = null;

    /**
     * Last polled local size, reset to 0 when download() starts; it can hold a negative value
     * after an error read.
     */
    private long curDownloadSize;

    /**
     * Receives this whole object on every status or progress change; null means nobody is told.
     */
    private ICameraObserver downloadStatusObserver;

    /**
     * The entry starts Ready with the cancel flag clear; the destination path is not chosen until
     * getDestFilePath is first called.
     */
    public DownloadFileInfo(Playback playback, ICatchFile currFile, String strUID, String dirName, EventCenter eventCenter) {
        this.playback = playback;
        this.eventCenter = eventCenter;
        this.file = currFile;
        this.uid = strUID;
        this.status = DownloadStatus.Ready;
        this.dirName = dirName;
        isCancel = false;
    }

    /**
     * Orders entries by file handle, then by uid string when the handles match. For example,
     * handles 5 and 9 give -1. This matches equals, which also uses both fields.
     */
    public int compareTo(DownloadFileInfo other) {
        if (this.file.getFileHandle() > other.getFile().getFileHandle()) {
            return 1;
        } else if (this.file.getFileHandle() == other.getFile().getFileHandle()) {
            return this.uid.compareTo(other.getUid());
        } else {
            return -1;
        }
    }

    /**
     * Two entries are equal when they share a uid and a file handle. That is why a second add of
     * the same camera file to a HashSet is rejected.
     */
    public boolean equals(Object o) {
        DownloadFileInfo other = (DownloadFileInfo) o;
        return (this.uid.equals(other.getUid())
                && this.file.getFileHandle() == other.getFile().getFileHandle());
    }

    /**
     * Hashes the uid joined with the handle (uid "abc", handle 12 gives "abc12"), so equal entries
     * always hash alike.
     */
    public int hashCode() {
        return (this.uid + this.file.getFileHandle()).hashCode();
    }

    /**
     * Stores the status and pushes this object to the observer; the polling loop in some places
     * assigns status directly and notifies by hand.
     */
    public void setDownloadStatus(DownloadStatus status) {
        AppLog.d(TAG, "set download status: " + status);
        this.status = status;
        if (downloadStatusObserver != null) {
            downloadStatusObserver.notify(this);
        }
    }

    public void setDownloadStatusObserver(ICameraObserver observer) {
        downloadStatusObserver = observer;
    }

    /**
     * Returns -1 instead of throwing, so progress logging never fails on a size lookup.
     */
    public long getSrcFileSize() {
        try {
            return this.file.getFileSize();
        } catch (Exception ex) {
            AppLog.e(TAG, "get src file size err: " + ex.getMessage());
            return -1;
        }
    }

    /**
     * Runs a whole transfer on the calling thread. It returns 0 on completion, or when something
     * else changed the status during start-up. It returns -1 if the transfer failed to start or an
     * exception occurred. Because a return inside finally replaces any earlier one, -2 from a
     * failed listener removal overrides both 0 and -1.
     */
    public int download() {
        AppLog.d(TAG, "start file download: " + this.file.getFileName()
                + ", handle: " + this.file.getFileHandle());

        // Resets progress so a retry does not report the previous attempt's size.
        curDownloadSize = 0;
        try {
            listener = new FileDownloadStatusListener();
            // 117: file download event
            eventCenter.addEventListener(117, listener);
            FileProvider.getUriForFile(SmartHomeApp.getContext(),"com.pelnotix.odlive.fileprovider",new File(getDestFilePath()));
            boolean ret = playback.downloadFile(file, getDestFilePath());
            // A false result means the transfer never started; raising the flag and marking Error
            // lets resume() retry it later.
            if (!ret) {
                isCancel = true;
                this.setDownloadStatus(DownloadStatus.Error);
                return -1;
            }

            // A status other than Ready here means the listener, cancel or pend already changed it
            // while downloadFile ran, so the method returns without polling.
            if (this.status != DownloadStatus.Ready) {
                AppLog.d(TAG, "download completed, status: " + this.status);
                return 0;
            }
            this.setDownloadStatus(DownloadStatus.Downloading);
            AppLog.d(TAG, "file size: " + this.getSrcFileSize());
            // Example: with a 3,000,000-byte source, polls of 1,000,000 and 2,500,000 each notify
            // the observer and sleep. A poll of 3,000,000 marks Completed, and the loop condition
            // then ends the loop.
            while (!isCancel && curDownloadSize < this.file.getFileSize()) {
                curDownloadSize = playback.getDownloadedFileSize(getDestFilePath());
                // A negative size from the client is treated as failure; setting the status and
                // notifying by hand has the same effect as setDownloadStatus without the log line.
                if (curDownloadSize < 0) {
                    status = DownloadStatus.Error;
                    isCancel = true;
                    AppLog.d(TAG, "download error, status: " + this.status);
                    if (downloadStatusObserver != null) {
                        downloadStatusObserver.notify(this);
                    }
                    break;
                }
                // While the transfer is incomplete, the observer is notified so it can read
                // getCurDownloadSize for progress, then the loop waits one second.
                if (curDownloadSize < this.file.getFileSize()) {
                    if (downloadStatusObserver != null) {
                        downloadStatusObserver.notify(this);
                    }
                    Thread.sleep(1000);
                    continue;
                }
                this.setDownloadStatus(DownloadStatus.Completed);
            }
        } catch (Exception ex) {
            if (this.status == DownloadStatus.Downloading
                    || this.status == DownloadStatus.Ready) {
                isCancel = true;
                this.setDownloadStatus(DownloadStatus.Error);
            }
            ex.printStackTrace();
            AppLog.e(TAG, "download file err: " + ex.getMessage() + ", status: " + this.status);
            return -1;
        } finally {
            // Skipped when cancel() has already removed the listener and cleared the field.
            if (listener != null) {
                try {
                    this.eventCenter.removeListener(117, listener);
                } catch (Exception e) {
                    return -2;
                }
            }
        }
        return 0;
    }

    /**
     * Always marks the entry Cancelled and returns 0 unless something throws. Only a transfer that
     * was Downloading also has its listener detached, its flag raised and the SDK asked to stop
     * it. A Ready entry is just relabelled, so the manager's Ready lookup skips it.
     */
    public int cancel() {
        AppLog.d(TAG, "cancel file download: " + this.file.getFileName());
        try {
            // The status is read before it is overwritten, because the earlier value decides
            // whether an SDK transfer needs stopping.
            DownloadStatus prevStatus = this.status;
            this.setDownloadStatus(DownloadStatus.Cancelled);
            if (prevStatus == DownloadStatus.Downloading) {
                eventCenter.removeListener(117, listener);
                listener = null;
                isCancel = true;
                AppLog.d(TAG, "file is downing, cancel from SDK");
                this.playback.cancelDownloadFile(this.file, getDestFilePath());
            }
            AppLog.d(TAG, "status: " + this.status);
            return 0;
        } catch (Exception ex) {
            AppLog.e(TAG, "cancel download file err: " + ex.getMessage());
            // A failure leaves the entry in Error, which resume() accepts.
            this.setDownloadStatus(DownloadStatus.Error);
            return -1;
        }
    }

    /**
     * Works like cancel() but marks the entry Pending, which resume() accepts, and leaves the
     * listener registered; download()'s finally block removes it when the loop ends. It returns -1
     * if stopping throws, and the status stays Pending.
     */
    public int pend() {
        AppLog.d(TAG, "pend file download: " + this.file.getFileName());
        try {
            DownloadStatus prevStatus = this.status;
            this.setDownloadStatus(DownloadStatus.Pending);
            if (prevStatus == DownloadStatus.Downloading) {
                isCancel = true;
                this.playback.cancelDownloadFile(this.file, getDestFilePath());
            }
        } catch (Exception ex) {
            AppLog.e(TAG, "pend download file err: " + ex.getMessage());
            return -1;
        }
        return 0;
    }

    /**
     * Acts only on Pending or Error entries; any other status is left alone and 0 is returned. It
     * re-fetches the playback client and event center from CameraManager by uid, so a retry uses
     * the camera's current session. It returns -1 if that lookup throws, leaving the status
     * unchanged.
     */
    public int resume() {
        if (this.status == DownloadStatus.Pending || this.status == DownloadStatus.Error) {
            AppLog.d(TAG, "resume file download: " + this.file.getFileName());

            try {
                this.playback = CameraManager.getInstance().getCamera(uid).getSession().getPlaybackClient();
                this.eventCenter = CameraManager.getInstance().getCamera(uid).getEventCenter();
            } catch (Exception e) {
                e.printStackTrace();
                AppLog.d(TAG, "resume file download：" + this.file.getFileName() + ", Exception: " + e.getClass().getSimpleName() + ", " + e.getMessage());

                return -1;
            }
            // Ready is the status the manager's next-file lookup selects and the status download()
            // expects after starting.
            status = DownloadStatus.Ready;
            isCancel = false;
            if (downloadStatusObserver != null) {
                downloadStatusObserver.notify(this);
            }
        }
        return 0;
    }

    public DownloadStatus getStatus() {
        return this.status;
    }

    public ICatchFile getFile() {
        return this.file;
    }

    public String getUid() {
        return this.uid;
    }

    public long getCurDownloadSize() {
        return this.curDownloadSize;
    }

    /**
     * The path must stay fixed once chosen. generateDownloadPath avoids existing files, so a fresh
     * call during a download would see the partly written file and pick a different name.
     */
    public String getDestFilePath() {
        if (fileDownloadPath == null) {
            fileDownloadPath = generateDownloadPath(dirName, file);
            AppLog.d(TAG, "file type:" + file.getFileType() + " getDestFilePath: " + fileDownloadPath);
        }
        return fileDownloadPath;
    }

    /**
     * Ignores events whose second int value is not this file's handle. For a matching event, a
     * first value below 0 means Error and exactly 0 means Completed, and positive values change
     * nothing. Both handled outcomes raise isCancel so the polling loop stops.
     */
    class FileDownloadStatusListener implements EventListener {
        public void eventNotify(ICatchEvent event) {
            AppLog.d(TAG, event.getStringValue1() + " end download return is : " + event.getIntValue1());
            if (event.getIntValue2() == file.getFileHandle()) {
                if (event.getIntValue1() < 0) {
                    isCancel = true;
                    AppLog.e(TAG, "download error: " + event.getIntValue1()
                            + ", cur file: " + file.getFileHandle() + ", name: " + file.getFileName());
                    setDownloadStatus(DownloadStatus.Error);

                } else if (event.getIntValue1() == 0) {
                    isCancel = true;
                    AppLog.i(TAG, "download succeed: " + event.getIntValue2()
                            + ", cur file: " + file.getFileHandle() + ", name: " + file.getFileName());
                    setDownloadStatus(DownloadStatus.Completed);
                }
            }
        }
    }

    /**
     * Builds the path as external storage plus /DCIM/ODLive/<dirName>/ and creates that directory.
     * It keeps only the last segment of the camera's file name. When that name has neither '-' nor
     * '_', it is prefixed with the file date, minus its slashes, and an underscore.
     */
    private String generateDownloadPath(String dirName, ICatchFile file) {
        int fileType = file.getFileType();
        String fileName = null;
        String fileDate = null;
        fileName = file.getFileName();
        fileDate = file.getFileDate();

        String downloadPath = Environment.getExternalStorageDirectory().toString() + "/DCIM/ODLive/" + dirName + "/";
        FileOper.createDirectory(downloadPath);
        if (fileName != null) {
            fileName = new File(fileName).getName();
        }
        if (!fileName.contains("-") && !fileName.contains("_")) {
            fileName = fileDate.replace("/", "") + "_" + fileName;
        }
        String destFullPath = downloadPath + fileName;
        File f = new File(destFullPath);
        if (!f.exists()) return destFullPath;
        else if (fileName != null && fileName.contains(".")) {
            String[] filenameArray = fileName.split("\\.");
            if (filenameArray == null) {
                return null;
            }
            Log.d("12345", "fileName =" + fileName);
            // append a counter to the base name until the path is free
            int i = 1;
            int dot = fileName.lastIndexOf('.');
            String baseName = fileName.substring(0, dot);
            String extension = fileName.substring(dot + 1);

            destFullPath = downloadPath + baseName + "_" + i + "." + extension;

            f = new File(destFullPath);

            while (f.exists()) {
                i++;
                destFullPath = downloadPath + baseName + "_" + i + "." + extension;
                f = new File(destFullPath);
            }
            return destFullPath;
        }
        return destFullPath;

    }
}
