/*
 * Presents the list of completed downloads and switches between an empty-state text and the list.
 * loadList registers the completion observer. On its first call it fills the list from
 * DownloadManager through DownloadFileManager; later calls drop entries whose local file no longer
 * exists. setView must be called before loadList or any observer notification, since both touch
 * the view. Notifications are posted to the main thread and re-render whatever downloadList holds.
 */
package com.pelnotix.odlive.presenter;

import android.app.Activity;
import android.os.Handler;
import android.view.View;

import com.evsalor.baseutil.log.AppLog;
import com.evsalor.smarthome.engine.camera.ICameraObserver;
import com.pelnotix.odlive.adapter.DownloadComletedListAdapter;
import com.pelnotix.odlive.engine.album.download.DownloadFileInfo;
import com.pelnotix.odlive.engine.album.download.DownloadFileManager;
import com.pelnotix.odlive.engine.album.download.DownloadManager;
import com.pelnotix.odlive.interfaces.IDownloadingCompletedListView;

import java.io.File;
import java.util.LinkedList;
import java.util.List;

public class DownloadCompletedPresenter {
    private IDownloadingCompletedListView view;
    private Handler handler;
    private Activity activity;
    private List<DownloadFileInfo> downloadList;
    private DownloadComletedListAdapter adapter = null;
    private String TAG =  DownloadCompletedPresenter.class.getSimpleName();

    /**
     * Fires on download completion, possibly from another thread; the handler moves all view work
     * onto the thread that built this presenter.
     */
    ICameraObserver fileCompletedObserver = new ICameraObserver() {
            @Override
            public void notify(Object data) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Anything other than a DownloadFileInfo is ignored. The fileInfo itself
                        // is not added here; the list is redrawn as it currently stands.
                        if( data instanceof DownloadFileInfo){
                            DownloadFileInfo fileInfo  = (DownloadFileInfo)data;
                            // A notification arriving before the first loadList finds downloadList
                            // null and shows the empty-state text.
                            if (null!=downloadList &&downloadList.size()>0) {
                                view.setNoContentTxvVisibility(View.GONE);
                                view.setListLayoutVisibility(View.VISIBLE);
                                // The adapter is created once and reused; later refreshes only
                                // notify it of data changes.
                                if( adapter == null) {
                                    adapter = new DownloadComletedListAdapter(activity, downloadList);
                                    view.setListViewAdapter(  adapter);
                                }else {
                                    adapter.notifyDataSetChanged();;
                                }
                            } else {
                                view.setNoContentTxvVisibility(View.VISIBLE);
                                view.setListLayoutVisibility(View.GONE);
                            }
                        }
                    }
                });
            }
        };

    public  DownloadCompletedPresenter(Activity activity){
        this.activity = activity;
        handler = new Handler();

    }

    public void setView(  IDownloadingCompletedListView v){
           this.view = v;

    }


    public  void loadList(){

        AppLog.d(TAG,"loadList completedList="+downloadList);
        // Set again on every call, so the observer held by DownloadManager always points at this
        // presenter.
        DownloadManager.getInstance().setFileCompleteObserver(fileCompletedObserver);

        if (null== downloadList) {
            // First call only: completed files are handed to DownloadFileManager, and its
            // completed list becomes this presenter's downloadList.
            List<DownloadFileInfo> completedfiles =  DownloadManager.getInstance().getCompletedfiles();
            DownloadFileManager.getInstance().addAllCompletedFiles(completedfiles);
            downloadList =DownloadFileManager.getInstance().getCompletedFiles();
        }else{
            // Missing files are collected first and removed afterward, because removing from
            // downloadList inside its own for-each loop would throw
            // ConcurrentModificationException.
            LinkedList<DownloadFileInfo> deleteTemp = new LinkedList<DownloadFileInfo>();
            for(DownloadFileInfo info: downloadList){
                File localFile = new File(info.getDestFilePath());
                if (!localFile.exists()){
                    deleteTemp.add(info);
                }
            }
            for(DownloadFileInfo info: deleteTemp){
                downloadList.remove(info);
            }
        }
        if (null!=downloadList &&downloadList.size()>0) {
            view.setNoContentTxvVisibility(View.GONE);
            view.setListLayoutVisibility(View.VISIBLE);
            if( adapter == null) {
                adapter = new DownloadComletedListAdapter(activity, downloadList);
                view.setListViewAdapter(  adapter);
            }else {
                adapter.notifyDataSetChanged();;
            }
        } else {
            view.setNoContentTxvVisibility(View.VISIBLE);
            view.setListLayoutVisibility(View.GONE);
        }
    }

    /**
     * Position indexes downloadList directly, so loadList must have run and position must be
     * within the list's range.
     */
    public DownloadFileInfo getDestDownloadFileInfo(int position){
        return downloadList.get(position);
    }
}
