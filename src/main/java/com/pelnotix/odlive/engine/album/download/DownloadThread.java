/*
 * Worker loop for the album download queue. It keeps asking the DownloadManager singleton for the
 * next file, downloads it if Ready and moves it to the completed set once Completed. It stops when
 * the manager reports completion or cancelAll clears the flag, then posts message code 1 through
 * the manager.
 */
package com.pelnotix.odlive.engine.album.download;

import android.os.Message;

import com.evsalor.baseutil.log.AppLog;

public class DownloadThread implements Runnable {
    private final String TAG = DownloadThread.class.getSimpleName();
    private DownloadManager manager;
    /**
     * Volatile so a cancelAll from another thread is seen by the loop on its next check.
     */
    private volatile boolean runFlag = true;

    public DownloadThread(DownloadManager manager){
        this.manager = manager;
    }

    public int cancelAll(){
        runFlag = false;
        return 0;
    }

    @Override
    public void run() {
       // Reset here, so a cancelAll made before run starts has no effect.
       runFlag = true;
       AppLog.d(TAG, "in download thread job runFlag = " + runFlag);
       while (runFlag){
           if(DownloadManager.getInstance().isComplete()){
               break;
           }
           DownloadFileInfo info = DownloadManager.getInstance().getNextDownloadFileInfo();
           if(info != null){
               if(info.getStatus() == DownloadStatus.Ready){
                   info.download();
                   if(info.getStatus() == DownloadStatus.Completed){
                       AppLog.d(TAG, info.getFile().getFileName() + " download completed");
                       DownloadManager.getInstance().moveToComplete(info);
                   }
               }
           }
       }
        runFlag = false;
        //发出下载任务结束的消息
        Message message = DownloadManager.getInstance().obtainMessage(1, "download task complete");
        DownloadManager.getInstance().sendMessage(message);
    }
}
