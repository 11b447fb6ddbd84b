/*
 * Shows the locally stored videos in a swipeable pager with a "current/total" counter, and
 * supports playing, sharing and deleting the video on screen. setView must come first, because it
 * supplies the view that loadImage and every later call use. loadImage builds the adapter from
 * LocalMediaManager's list, and the page-change listener keeps the counter and the 0-based
 * curVideoIdx in step with the pager. Deletion is confirmed in a dialog and runs on a
 * single-thread executor. Its list and UI updates are then posted back through the handler, so
 * localVideoList and viewList shrink together on the main thread.
 */
package com.pelnotix.odlive.modules.localmedia.presenter;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;

import com.evsalor.basecomponent.prompt.MyProgressDialog;
import com.evsalor.baseutil.log.AppLog;
import com.pelnotix.odlive.R;
import com.pelnotix.odlive.engine.album.LocalPbItemInfo;
import com.pelnotix.odlive.modules.localmedia.LocalMediaManager;
import com.pelnotix.odlive.modules.localmedia.activity.LocalVideoPbActivity;
import com.pelnotix.odlive.modules.localmedia.activity.LocalVideoPlayerActivity;
import com.pelnotix.odlive.modules.localmedia.adapter.LocalPhotoPbViewPagerAdapter;
import com.pelnotix.odlive.modules.localmedia.interfaces.LocalPhotoPbView;
import com.pelnotix.odlive.presenter.BasePresenter;
import com.pelnotix.odlive.utils.others.MediaRefresh;

import java.io.File;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class LocalVideoPbPresenter extends BasePresenter {
    private static final String TAG = LocalVideoPbActivity.class.getSimpleName();
    /**
     * Holds the last scroll offset in pixels from onPageScrolled, or a page index copied from
     * tempLastItem when a drag settles on a new page; it is -1 until first set.
     */
    private int lastItem = -1;
    /**
     * Page index captured when a drag starts, compared on settling to tell whether the drag
     * actually moved to another page.
     */
    private int tempLastItem = -1;
    private boolean isScrolling = false;
    private final int WRITE_EXTERNAL_STORAGE = 401;
    private static final int DIRECTION_RIGHT = 1;
    private static final int DIRECTION_LEFT = 2;
    private static final int DIRECTION_UNKNOWN = 4;

    private List<View> viewList;
    private Activity activity;
    /**
     * 1-based page number written by showCurPageNum, unlike the 0-based curVideoIdx below;
     * startVideoPlay subtracts one before indexing the list.
     */
    private int mCurVideoIdx;
    public List<LocalPbItemInfo> localVideoList;
    private LocalPhotoPbView videoPbView;
    private LocalPhotoPbViewPagerAdapter viewPagerAdapter;
    /**
     * Rewritten by onPageScrolled only while a drag is in progress (isScrolling true).
     */
    int slideDirection = DIRECTION_RIGHT;
    private int curVideoIdx;
    private ExecutorService executor;
    /**
     * Bound to the thread that builds the presenter, normally the UI thread; DeleteThread posts
     * its dialog and list updates through it so they run there.
     */
    private Handler handler;

    public LocalVideoPbPresenter(Activity activity) {
        super(activity);
        this.activity = activity;
        viewList = new LinkedList<View>();
        handler = new Handler();
    }

    public void setView(LocalPhotoPbView videoPbView) {
        this.videoPbView = videoPbView;
        initActivityCfg();
    }

    /**
     * Requires setView first. The start position comes from the "curfilePosition" extra; if it is
     * past the end (for example, 3 videos and position 3 gives 3 < 4), it returns without creating
     * an adapter or listener.
     */
    public void loadImage() {
        localVideoList = LocalMediaManager.getInstance().getLocalVideoList();
        if (localVideoList == null) {
            AppLog.d(TAG, "loadImage: null video list");
            return;
        }
        Bundle bundle = activity.getIntent().getExtras();
        curVideoIdx = bundle.getInt("curfilePosition");
        if (localVideoList.size() < curVideoIdx + 1) {
            return;
        }
        // One null slot per video, so viewList has the same size and indexing as localVideoList;
        // DeleteThread removes the same index from both to keep them aligned.
        for (int i = 0; i < localVideoList.size(); i++) {
            viewList.add(i, null);
        }
        viewPagerAdapter = new LocalPhotoPbViewPagerAdapter(activity, localVideoList, viewList);
        videoPbView.setViewPagerAdapter(viewPagerAdapter);
        videoPbView.setViewPagerCurrentItem(curVideoIdx);
        showCurPageNum();
        videoPbView.setOnPageChangeListener(new MyViewPagerOnPagerChangeListener());
    }


    /**
     * Toggles the top and bottom bars together: when hidden, the background goes black, and when
     * shown, it goes white.
     */
    public void showBar() {
        boolean isShowBar =videoPbView.getTopBarVisibility() == View.VISIBLE ? true : false;
        AppLog.d(TAG, "showBar: isShowBar = " + isShowBar);
        if (isShowBar) {
            videoPbView.setTopBarVisibility(View.GONE);
            videoPbView.setBottomBarVisibility(View.GONE);
            videoPbView.setPbLayoutBackground(R.color.black);
        } else {
            videoPbView.setTopBarVisibility(View.VISIBLE);
            videoPbView.setBottomBarVisibility(View.VISIBLE);
            videoPbView.setPbLayoutBackground(R.color.white);
        }
    }

    /**
     * Reattaches the adapter created by loadImage and returns to the last settled index, so
     * loadImage must have succeeded first.
     */
    public void reloadBitmap() {
        videoPbView.setViewPagerAdapter(viewPagerAdapter);
        videoPbView.setViewPagerCurrentItem(curVideoIdx);
        showCurPageNum();
    }


    private class MyViewPagerOnPagerChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            if (isScrolling) {
                if (lastItem > positionOffset) {
                    slideDirection = DIRECTION_RIGHT;
                } else if (lastItem < positionOffset) {
                    slideDirection = DIRECTION_LEFT;
                } else if (lastItem == positionOffsetPixels) {
                    slideDirection = DIRECTION_RIGHT;
                }
            }
            lastItem = positionOffsetPixels;
        }

        @Override
        public void onPageSelected(int postion) {
            showCurPageNum();

        }

        @Override
        public void onPageScrollStateChanged(int state) {
            // DRAGGING records the starting page. SETTLING commits the pager's current item to
            // curVideoIdx and clears isScrolling; the idle state is ignored.
            switch (state) {
                case ViewPager.SCROLL_STATE_DRAGGING:
                    isScrolling = true;
                    tempLastItem = videoPbView.getViewPagerCurrentItem();
                    break;
                case ViewPager.SCROLL_STATE_SETTLING:
                    if (isScrolling && tempLastItem != -1 &&
                            tempLastItem != videoPbView.getViewPagerCurrentItem()) {
                        lastItem = tempLastItem;
                    }
                    // Apart from loadImage and DeleteThread, this is the only place curVideoIdx
                    // changes, so reloadBitmap restores the page the user last settled on.
                    curVideoIdx = videoPbView.getViewPagerCurrentItem();
                    isScrolling = false;
                    showCurPageNum();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * mCurVideoIdx is 1-based, so a counter of "2/5" plays list index 1. The player receives the
     * URI string from getPathOfLocalFile under "file_path", not a plain path.
     */
    public void startVideoPlay() {
        LocalPbItemInfo mLocalBbItem = localVideoList.get(mCurVideoIdx - 1);
        File mFile = mLocalBbItem.file;
        String filePath = getPathOfLocalFile(mFile);
        AppLog.d(TAG, "startVideoPlay: mCurVideoIdx: " + mCurVideoIdx);
        AppLog.d(TAG, "startVideoPlay: filePath: " + filePath);
        Intent intent = new Intent();
        intent.putExtra("file_path", filePath);
        intent.setClass(activity, LocalVideoPlayerActivity.class);
        activity.startActivity(intent);
    }

    public void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    private boolean checkPermission() {
        if (ContextCompat.checkSelfPermission(activity,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED) {
            return true;
        } else {
            return false;
        }
    }

    private void getPermission() {
        ActivityCompat.requestPermissions(activity, new String[]{
                        Manifest.permission.WRITE_EXTERNAL_STORAGE},
                WRITE_EXTERNAL_STORAGE);
    }

    private String getPathOfLocalFile(File mFile) {
        Uri fileUri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            fileUri = FileProvider.getUriForFile(activity, "com.pelnotix.odlive.fileprovider", mFile);
        } else {
            fileUri = Uri.fromFile(mFile);
        }
        return fileUri.toString();
    }


    /**
     * For example, pager item 0 of 4 videos shows "1/4" and sets mCurVideoIdx to 1; localVideoList
     * must already be loaded.
     */
    private void showCurPageNum() {
        int curPageNum = videoPbView.getViewPagerCurrentItem() + 1;
        String curPageNumTxt = curPageNum + "/" + localVideoList.size();
        mCurVideoIdx = curPageNum;
        Log.d(TAG, "showCurPageNum: mCurVideoIdx: " + mCurVideoIdx);
        videoPbView.setIndexInfoTxv(curPageNumTxt);
    }

    public void delete() {
        showDeleteEnsureDialog();
    }

    public void info() {

    }

    public void share() {
        // Uses the pager's 0-based item directly, unlike startVideoPlay, which goes through
        // mCurVideoIdx.
        int curPosition = videoPbView.getViewPagerCurrentItem();
        String videoPath = localVideoList.get(curPosition).file.getPath();
        AppLog.d(TAG, "share: curPosition = " + curPosition + "videoPath" + videoPath);
        Uri imageUri = Uri.parse(getPathOfLocalFile(new File(videoPath)));
        //由文件得到uri
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
        shareIntent.setType("video/*");
        // Lets the app chosen by the user read the content URI produced on Android N and later.
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivity(Intent.createChooser(shareIntent, activity.getString(R.string.gallery_share_to)));

    }

    /**
     * The dialog cannot be dismissed by back or an outside tap, so the user must choose. The
     * negative button carries the delete label and starts deletion, while the positive button
     * carries cancel.
     */
    private void showDeleteEnsureDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setCancelable(false);
        builder.setTitle(R.string.confirm_delete_this_video);
        builder.setNegativeButton(R.string.gallery_delete, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                MyProgressDialog.showProgressDialog(activity, R.string.dialog_deleting);
                // A new single-thread executor is made for each confirmation; shutdown right after
                // submit lets the queued DeleteThread finish and then ends the thread.
                executor = Executors.newSingleThreadExecutor();
                executor.submit(new DeleteThread(), null);
                executor.shutdown();
            }

        });
        builder.setPositiveButton(R.string.gallery_cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        });
        AlertDialog alert = builder.create();
        alert.show();
    }


    private class DeleteThread implements Runnable {

        @Override
        public void run() {
            // Reads the pager position on the executor thread and stores it in the shared
            // curVideoIdx, which the posted runnable below uses as the index to remove.
            curVideoIdx = videoPbView.getViewPagerCurrentItem();
            LocalPbItemInfo mLocalPbItemInfo = localVideoList.get(curVideoIdx);
            File mFile = mLocalPbItemInfo.file;
            // A file that is already missing skips deletion and the media scan, but its entry is
            // still removed from the lists below.
            if (mFile.exists()) {
                // On a failed delete, only the progress dialog is closed; both lists stay
                // unchanged.
                if (!mFile.delete()) {
                    AppLog.d(TAG, "run: delete failed");
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            MyProgressDialog.closeProgressDialog();
                        }
                    });
                    return;
                }
                MediaRefresh.notifySystemToScan(mLocalPbItemInfo.file);
            }
            handler.post(new Runnable() {
                @Override
                public void run() {
                    MyProgressDialog.closeProgressDialog();
                    // Removes the same index from viewList and localVideoList so they stay
                    // aligned, then reattaches the adapter so the pager rebuilds its pages.
                    viewList.remove(curVideoIdx);
                    localVideoList.remove(curVideoIdx);
                    viewPagerAdapter.notifyDataSetChanged();
                    videoPbView.setViewPagerAdapter(viewPagerAdapter);
                    int curNums = localVideoList.size();
                    // Deleting the last remaining video closes the screen.
                    if (curNums == 0) {
                        activity.finish();
                        return;
                    }
                    // When the deleted item was the last one, the index moves back: 3 videos,
                    // delete index 2, leaves size 2, so curVideoIdx becomes 1.
                    if (curVideoIdx == curNums) {
                        curVideoIdx--;
                    }
                    AppLog.d(TAG, "run: videoNums = " + curNums + "curVideoIdx = " + curVideoIdx);
                    videoPbView.setViewPagerCurrentItem(curVideoIdx);
                    showCurPageNum();

                }
            });
            AppLog.d(TAG, "run: end DeleteThread");
        }
    }

}
