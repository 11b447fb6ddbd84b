/*
 * Drives the screen that lists downloads still in progress. It fills the view from the download
 * task list, forwards each row's cancel and retry taps to the download engine, and turns status
 * callbacks into list updates and toasts. Call setView before initUi or loadList, since both write
 * to the view. loadList registers downloadObserver with DownloadManager and builds downloadList
 * once. Each callback checks for a current activity, then posts its work to the handler, which
 * updates the task and completed lists in DownloadFileManager and refreshes the adapter. destroy
 * swaps in an observer that only shows toasts and clears downloadList, so the next loadList
 * rebuilds it.
 */
package com.pelnotix.odlive.presenter;

import android.app.Activity;
import android.os.Handler;
import android.view.View;

import com.evsalor.basecomponent.activitymanager.MActivityManager;
import com.evsalor.basecomponent.prompt.AppDialog;
import com.evsalor.basecomponent.prompt.MyProgressDialog;
import com.evsalor.basecomponent.prompt.MyToast;
import com.evsalor.baseutil.log.AppLog;
import com.evsalor.smarthome.engine.camera.ICameraObserver;
import com.pelnotix.odlive.R;
import com.pelnotix.odlive.adapter.DownloadListAdapter;
import com.pelnotix.odlive.engine.album.download.DownloadFileInfo;
import com.pelnotix.odlive.engine.album.download.DownloadFileManager;
import com.pelnotix.odlive.engine.album.download.DownloadManager;
import com.pelnotix.odlive.engine.album.download.DownloadStatus;
import com.pelnotix.odlive.interfaces.IDownloadingListFragmentView;

import java.util.List;

public class DownloadingListFragmentPresenter {

    private static String TAG = "DownloadingListFragmentPresenter";

    /**
     * Created with the no-argument constructor, so it posts to the looper of the thread that
     * builds this presenter. Observer callbacks run their view and list work there rather than on
     * whatever thread calls notify.
     */
    private Handler handler;
    private Activity activity;
    private IDownloadingListFragmentView view;
    private DownloadListAdapter adapter;

    /**
     * Null until loadList fetches the task files, and null again after destroy. It is the list
     * handed to the adapter, and observer callbacks check its size to choose between redrawing
     * rows and showing the empty text.
     */
    private List<DownloadFileInfo> downloadList;

    public DownloadingListFragmentPresenter(Activity activity) {
        this.activity = activity;
        this.handler = new Handler();
    }

    public void setView(IDownloadingListFragmentView view) {
        this.view = view;
    }

    /**
     * When every task is pended the label shows the suspended title, and otherwise the start
     * title.
     */
    public void initUi() {
        if (DownloadFileManager.getInstance().isPendAll()) {
            view.setPendOrResumeAllTxv(R.string.title_all_suspended);
        } else {
            view.setPendOrResumeAllTxv(R.string.title_all_start);
        }
    }

    /**
     * Can be called repeatedly. The observer is registered again on every call, but files are
     * fetched and merged into the task list only while downloadList is null, for example after
     * construction or after destroy.
     */
    public void loadList() {
        AppLog.d(TAG, "loadList downloadList=" + downloadList);
        DownloadManager.getInstance().setDownloadStatusObserver(downloadObserver);
        if (downloadList == null) {
            List<DownloadFileInfo> files = DownloadManager.getInstance().getFiles();
            DownloadFileManager.getInstance().addAllTaskFiles(files);
            downloadList = DownloadFileManager.getInstance().getTaskFiles();
        }
        // A non-empty list gets a new adapter with cancel and retry hooks, while a null or empty
        // one shows the no-content text instead.
        if ( downloadList != null && downloadList.size() > 0) {
            view.setNoContentTxvVisibility(View.GONE);
            view.setListLayoutVisibility(View.VISIBLE);
            adapter = new DownloadListAdapter(activity, downloadList);
            adapter.addCancelDownloadListener(new DownloadListAdapter.DownloadItemListener() {
                @Override
                public void notify(DownloadFileInfo downloadFileInfo) {
                    cancelDownload(downloadFileInfo);
                }
            });

            adapter.addRetryDownLoadListener(new DownloadListAdapter.DownloadItemListener() {
                @Override
                public void notify(DownloadFileInfo downloadFileInfo) {
                    reTry(downloadFileInfo);
                }
            });
            view.setListViewAdapter(adapter);
        } else {
            view.setNoContentTxvVisibility(View.VISIBLE);
            view.setListLayoutVisibility(View.GONE);
        }
    }

    public void pendOrResumeAll() {

    }

    public void cancalAll() {
        // On confirm a progress dialog is shown and the cancel runs on a new thread.
        // downloadObserver closes that dialog when it receives a Cancelled status.
        if (downloadList != null && downloadList.size() >= 0) {
            AppDialog.showDialogWarning(activity, R.string.title_sure_to_cancel_the_download, new AppDialog.OnDialogButtonClickListener() {
                @Override
                public void onSure() {
                    MyProgressDialog.showProgressDialog(activity, R.string.action_processing);
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            DownloadManager.getInstance().cancelAll();
                        }
                    }).start();
                }

                @Override
                public void onCancel() {
                }
            });
        }
    }

    /**
     * Only tasks in the Error or Pending state are resumed. A tap on a row in any other state does
     * nothing.
     */
    public void reTry(DownloadFileInfo downloadFileInfo) {
        AppLog.d(TAG, "pendOrResume fileName=" + downloadFileInfo.getFile().getFileName() + " getStatus=" + downloadFileInfo.getStatus());
        if (downloadFileInfo.getStatus() == DownloadStatus.Error || downloadFileInfo.getStatus() == DownloadStatus.Pending) {
            DownloadManager.getInstance().resume(downloadFileInfo.getFile());
        }
    }

    /**
     * Asks for confirmation, then cancels this one file on a background thread so the dialog
     * callback returns at once. The row is removed only when downloadObserver later receives a
     * Cancelled status for it.
     */
    public void cancelDownload(final DownloadFileInfo downloadFileInfo) {
        AppDialog.showDialogWarning(activity, R.string.title_sure_to_cancel_the_download, new AppDialog.OnDialogButtonClickListener() {
            @Override
            public void onSure() {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        AppLog.d(TAG, "cancelDownload fileName=" + downloadFileInfo.getFile().getFileName() + " getStatus=" + downloadFileInfo.getStatus());
                        DownloadManager.getInstance().cancel(downloadFileInfo.getFile());
                    }
                }).start();
            }

            @Override
            public void onCancel() {
            }
        });

    }

    /**
     * Replaces the list observer instead of clearing it. Completed, cancelled or failed downloads
     * still raise a toast in whichever activity is current, but this observer does not update the
     * task lists.
     */
    public void destroy() {
        AppLog.d(TAG, "destroy");
        DownloadManager.getInstance().setDownloadStatusObserver(new ICameraObserver() {
            @Override
            public void notify(final Object o) {
                // With no current activity there is nowhere to show a toast, so the event is
                // dropped.
                final Activity currentActivity = MActivityManager.getInstance().getCurActivity();
                if (currentActivity == null) {
                    AppLog.d(TAG, "currentActivity is null");
                    return;
                }
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (o instanceof DownloadFileInfo) {
                            DownloadFileInfo downloadFileInfo = (DownloadFileInfo) o;
                            if (downloadFileInfo.getStatus() == DownloadStatus.Completed) {
                                MyToast.show(currentActivity, currentActivity.getString(R.string.completed_download_file) + downloadFileInfo.getFile().getFileName());
                            } else if (downloadFileInfo.getStatus() == DownloadStatus.Cancelled) {
                                MyToast.show(currentActivity, currentActivity.getString(R.string.cancal_download_file) + downloadFileInfo.getFile().getFileName());

                            } else if (downloadFileInfo.getStatus() == DownloadStatus.Error) {
                                MyToast.show(currentActivity, currentActivity.getString(R.string.error_download_file) + downloadFileInfo.getFile().getFileName());
                            }
                        }
                    }
                });
            }
        });
        // Forces the next loadList to fetch and merge the files again.
        downloadList = null;
    }

    /**
     * Runs for every status change while the list screen is active. A Completed file moves from
     * the task list to the completed list and gets a toast. A Cancelled one is removed and closes
     * the cancel-all progress dialog. An Error one gets a toast and is updated in place, and any
     * other status is only updated.
     */
    ICameraObserver downloadObserver = new ICameraObserver() {
        @Override
        public void notify(final Object o) {
            // When no activity is current the event is discarded before posting, so the task lists
            // miss that change too.
            final Activity currentActivity = MActivityManager.getInstance().getCurActivity();
            if (currentActivity == null) {
                AppLog.d(TAG, "currentActivity is null");
                return;
            }
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (o instanceof DownloadFileInfo) {
                        DownloadFileInfo downloadFileInfo = (DownloadFileInfo) o;
                        if (downloadFileInfo.getStatus() == DownloadStatus.Completed) {
                            DownloadFileManager.getInstance().removeFromTaskList(downloadFileInfo);
                            DownloadFileManager.getInstance().addToCompletedList(downloadFileInfo);
                            MyToast.show(currentActivity, currentActivity.getString(R.string.completed_download_file) + downloadFileInfo.getFile().getFileName());
                        } else if (downloadFileInfo.getStatus() == DownloadStatus.Cancelled) {
                            MyToast.show(currentActivity, currentActivity.getString(R.string.cancal_download_file) + downloadFileInfo.getFile().getFileName());
                            DownloadFileManager.getInstance().removeFromTaskList(downloadFileInfo);
                            MyProgressDialog.closeProgressDialog();
                        } else if (downloadFileInfo.getStatus() == DownloadStatus.Error) {
                            MyToast.show(currentActivity, currentActivity.getString(R.string.error_download_file) + downloadFileInfo.getFile().getFileName());
                            DownloadFileManager.getInstance().modifyTaskFiles(downloadFileInfo);
                        } else {
                            DownloadFileManager.getInstance().modifyTaskFiles(downloadFileInfo);
                        }
                        // While the list has entries its rows are redrawn. Once the last task
                        // leaves, the view switches to the no-content text.
                        if (downloadList != null && downloadList.size() > 0) {
                            adapter.notifyDataSetChanged();
                        } else {
                            view.setNoContentTxvVisibility(View.VISIBLE);
                            view.setListLayoutVisibility(View.GONE);
                        }
                    }
                }
            });
        }
    };
}
