/*
 * Process-wide holder of two lists that the UI reads: task entries and completed entries. Callers
 * replace each list wholesale through the addAll methods, which drop duplicates by
 * DownloadFileInfo equality (uid plus handle). Callers can also remove, add or replace single
 * entries, where removal and replacement by file match on the same object or the same file name.
 * The class also hands DownloadManager an observer. When the download queue reports completion and
 * the screen is off or the app is in the background, that observer exits every camera and returns
 * to the first page. The context it checks is stored by setDownloadCompleteObserver.
 */
package com.pelnotix.odlive.engine.album.download;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.lannotix.smarthome.type.ICatchFile;
import com.evsalor.basecomponent.activitymanager.MActivityManager;
import com.evsalor.baseutil.info.SystemInfo;
import com.evsalor.baseutil.log.AppLog;
import com.evsalor.smarthome.engine.camera.CameraManager;
import com.evsalor.smarthome.engine.camera.ICameraObserver;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Download Manager
 */
public class DownloadFileManager {
    private String TAG = DownloadFileManager.class.getSimpleName();
    /**
     * Created lazily under the class lock on first getInstance call.
     */
    private static DownloadFileManager instance = null;
    /**
     * Only stored and returned here; other code decides what it means.
     */
    private boolean isPendAll = false;
    private Context context;

    public static synchronized DownloadFileManager getInstance() {
        if (instance == null) {
            instance = new DownloadFileManager();
        }
        return instance;
    }

    /**
     * Posts its check to the handler rather than running it in notify, so the screen and
     * background tests run on the handler's thread.
     */
    ICameraObserver downloadCompleteObserver = new ICameraObserver() {
        @Override
        public void notify(Object msg) {
            AppLog.d(TAG, "downloadCompleteObserver ");
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // A locked screen and a backgrounded app get the same response; with the
                    // screen on and the app in front, nothing happens.
                    if (!SystemInfo.isScreenOn(context)) {
                        AppLog.i(TAG, "screen is locked");
                        CameraManager.getInstance().exitAll();
                        MActivityManager.getInstance().backFirstPage();
                    } else if (SystemInfo.isAppSentToBackground(context)) {
                        AppLog.i(TAG, "isAppSentToBackground = true");
                        CameraManager.getInstance().exitAll();
                        MActivityManager.getInstance().backFirstPage();
                    }
                }
            });
        }
    };

    /**
     * Replaced by addAllTaskFiles, so references handed out earlier keep pointing at the old list.
     */
    private List<DownloadFileInfo> taskFiles = new ArrayList<>();
    private List<DownloadFileInfo> completedFiles = new ArrayList<>();

    /**
     * A no-arg Handler binds to the looper of the thread that first builds the singleton.
     */
    private Handler handler = new Handler();

    private DownloadFileManager() {
    }

    /**
     * Returns the live list, not a copy, so a caller's edits change the manager's state.
     */
    public List<DownloadFileInfo> getTaskFiles() {
        showTaskFiles();
        return taskFiles;
    }

    /**
     * Keeps the first of any equal entries (same uid and handle) in input order.
     */
    public void addAllTaskFiles(List<DownloadFileInfo> selectfiles) {
        taskFiles = new ArrayList<>();
        for (DownloadFileInfo selectFile : selectfiles) {
            if (!taskFiles.contains(selectFile))
                taskFiles.add(selectFile);
        }
    }

    public List<DownloadFileInfo> getCompletedFiles() {
        return completedFiles;
    }

    public void cleanCompletedfiles() {
        if (completedFiles != null) {
            completedFiles.clear();
        }
    }

    /**
     * Also drops entries whose destination file is missing; getDestFilePath may compute a path and
     * create its directory for entries not yet resolved.
     */
    public void addAllCompletedFiles(List<DownloadFileInfo> fileslist) {
        completedFiles = new ArrayList<>();
        for (DownloadFileInfo Files : fileslist) {
            if (!completedFiles.contains(Files))
                if (new File(Files.getDestFilePath()).exists())
                    completedFiles.add(Files);
        }
    }

    public void removeFromTaskList(DownloadFileInfo downloadFile) {
        AppLog.d(TAG, "start removeFromTaskList TaskList size=" + taskFiles.size());
        taskFiles.remove(downloadFile);
        AppLog.d(TAG, "End removeFromTaskList TaskList size=" + taskFiles.size());
    }

    /**
     * Removes only the first entry whose file is the same object or has the same name, even one
     * from another camera; no match leaves the list unchanged.
     */
    public void removeFromTaskList(ICatchFile file) {
        AppLog.d(TAG, "start removeFromTaskList TaskList size=" + taskFiles.size());
        int position = -1;
        int sum = taskFiles.size();
        for (int i = 0; i < sum; i++) {
            ICatchFile selectFiles = taskFiles.get(i).getFile();
            if (selectFiles == file || TextUtils.equals(selectFiles.getFileName(), file.getFileName())) {
                position = i;
                break;
            }
        }
        if (position != -1)
            taskFiles.remove(position);
        AppLog.d(TAG, "End removeFromTaskList TaskList position=" + position + " size=" + taskFiles.size());

    }


    public void addToCompletedList(DownloadFileInfo file) {
        completedFiles.add(file);
    }

    /**
     * Replaces the first entry matched the same way as removeFromTaskList; with no match, the new
     * entry is not added.
     */
    public void modifyTaskFiles(DownloadFileInfo taskFile) {
        int position = -1;
        int sum = taskFiles.size();
        for (int i = 0; i < sum; i++) {
            ICatchFile selectFiles = taskFiles.get(i).getFile();
            if (selectFiles == taskFile.getFile() || TextUtils.equals(selectFiles.getFileName(), taskFile.getFile().getFileName())) {
                position = i;
                break;
            }
        }
        if (position != -1) {
            taskFiles.set(position, taskFile);
            DownloadFileInfo fileinfo = taskFiles.get(position);
        }

    }

    private void showTaskFiles() {
        if (taskFiles != null && taskFiles.size() > 0) {
            AppLog.d(TAG, "taskFiles size=" + taskFiles.size());
            for (DownloadFileInfo fileinfo : taskFiles) {
                AppLog.d(TAG, "modifyTaskFiles fileName=" + fileinfo.getFile().getFileName()
                        + " fileSize=" + fileinfo.getSrcFileSize() + " cursize=" + fileinfo.getCurDownloadSize() + " curStatus: " + fileinfo.getStatus());
            }

        } else {
            AppLog.d(TAG, "taskFiles is null");
        }
    }

    public boolean isPendAll() {
        return isPendAll;
    }

    public void setPendAll(boolean pendAll) {
        isPendAll = pendAll;
    }

    /**
     * Stores the context the posted check needs, then registers the observer with DownloadManager,
     * replacing any observer set there before.
     */
    public void setDownloadCompleteObserver(Context context) {
        AppLog.d(TAG, "setDownloadCompleteObserver ");
        this.context = context;
        DownloadManager.getInstance().setDownloadCompleteObserver(downloadCompleteObserver);
    }
}
