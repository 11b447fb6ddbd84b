/*
 * Shows the videos from LocalMediaManager as a horizontal, one-page-at-a-time RecyclerView with an
 * "n/total" counter, and lets the user play, delete or share the current one. onCreate reads the
 * starting position from the "curfilePosition" extra and builds the views before the list, because
 * showCurIdx reads both mTxvIndex and the adapter. mCurIndex is the shared state: the scroll
 * listener writes it, and share and removeItem read it to pick their entry. Tapping an item comes
 * back through the adapter callback as an index string and opens LocalVideoPlayerActivity with
 * every path in the intent.
 */
package com.pelnotix.odlive.modules.localmedia.activity;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PagerSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evsalor.basecomponent.activitymanager.BaseActivity;
import com.evsalor.basecomponent.prompt.MyProgressDialog;
import com.evsalor.baseutil.log.AppLog;
import com.evsalor.smarthome.engine.OnCallback;
import com.pelnotix.odlive.R;
import com.pelnotix.odlive.engine.album.LocalPbItemInfo;
import com.pelnotix.odlive.modules.localmedia.LocalMediaManager;
import com.pelnotix.odlive.modules.localmedia.adapter.LocalVideoPlaybackAdapter;
import com.pelnotix.odlive.presenter.BasePresenter;
import com.pelnotix.odlive.utils.others.MediaRefresh;

import java.io.File;
import java.util.List;

public class LocalVideoPlaybackActivity extends BaseActivity implements View.OnClickListener {

    private final static String TAG = LocalVideoPlaybackActivity.class.getSimpleName();


    private int mCurVideoIndex = 0;

    private RecyclerView mRecyclerView;

    private List<LocalPbItemInfo> mLocalVideoList;

    private TextView mTxvIndex;
    private RelativeLayout mFunctionBar;
    /**
     * Zero-based index of the page on screen: set from the intent, updated on each scroll-state
     * change, and moved back by one when the last entry is deleted.
     */
    private int mCurIndex;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_local_video_playback);

        // getExtras() must not be null here, and a missing key yields 0, the first video.
        mCurIndex = getIntent().getExtras().getInt("curfilePosition");
        initLayout();
        setRecyclerView();
        showCurIdx(mCurIndex);

        // Paired with the unregister call in onDestroy.
        presenter.registerEntityKeysReceiver();
    }

    @Override
    protected void onDestroy() {
        presenter.unregisterEntityKeysReceiver();
        super.onDestroy();
    }

    /**
     * Each override only forwards to BasePresenter, so behaviour is the base class's.
     */
    private BasePresenter presenter = new BasePresenter(this) {
        @Override
        public void initActivityCfg() {
            super.initActivityCfg();
        }

        @Override
        public void redirectToAnotherActivity(Context context, Class<?> cls) {
            super.redirectToAnotherActivity(context, cls);
        }

        @Override
        public void finishActivity() {
            super.finishActivity();
        }

        @Override
        public void registerEntityKeysReceiver() {
            super.registerEntityKeysReceiver();
        }

        @Override
        public void unregisterEntityKeysReceiver() {
            super.unregisterEntityKeysReceiver();
        }
    };


    private void setRecyclerView() {
        mRecyclerView = findViewById(R.id.rev_local_video);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false);
        // Set before the adapter exists; LinearLayoutManager keeps this as a pending position and
        // applies it at the first layout, so the list opens on the passed video.
        layoutManager.scrollToPosition(mCurIndex);
        mRecyclerView.setLayoutManager(layoutManager);
        // Makes every fling settle on exactly one item, so one video fills the view at a time.
        PagerSnapHelper snapHelper = new PagerSnapHelper();
        snapHelper.attachToRecyclerView(mRecyclerView);
        // removeItem removes from this same list reference, so the adapter and this activity
        // always agree on size and order.
        mLocalVideoList = LocalMediaManager.getInstance().getLocalVideoList();
        LocalVideoPlaybackAdapter adapter = new LocalVideoPlaybackAdapter(this, mLocalVideoList, new OnCallback<String>() {
            @Override
            public void onSuccess(String s) {
                // The adapter reports the tapped position as a decimal string; a non-numeric
                // string would throw NumberFormatException here.
                int index = Integer.parseInt(s);
                startPlayVideo(index);
            }

            @Override
            public void onError(String s) {
            }
        });
        mRecyclerView.setAdapter(adapter);
        updateCurIdx();

    }


    private void updateCurIdx() {
        // setOnScrollListener replaces any earlier listener, so calling this again from removeItem
        // does not stack listeners.
        mRecyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                if (layoutManager instanceof LinearLayoutManager) {
                    // With snapping, only one item is visible once scrolling settles, so the last
                    // visible position is the current page; mid-drag it reports the higher of two
                    // partly shown items.
                    int position = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
                    mCurIndex = position;
                    showCurIdx(mCurIndex);
                }
            }
        });

    }


    private void showCurIdx(int position) {
        // Converts to one-based display, e.g. position 2 with 5 items shows "3/5".
        mTxvIndex.setText(String.valueOf(position + 1) + "/" + String.valueOf(mRecyclerView.getAdapter().getItemCount()));
    }

    private void startPlayVideo(int index) {
        Intent intent = new Intent();
        intent.putExtra("curVideoIdx", index);
        // The player reads the count and then one path per key "0", "1", … "videoCount-1"; with 3
        // videos the keys are "0", "1" and "2".
        intent.putExtra("videoCount", mLocalVideoList.size());
        for (int i = 0; i < mLocalVideoList.size(); i++) {
            String videoAbsPath = mLocalVideoList.get(i).getFileAbsolutePath();
            intent.putExtra(String.valueOf(i), videoAbsPath);
        }

        intent.setClass(this, LocalVideoPlayerActivity.class);
        this.startActivity(intent);
    }


    private void initLayout() {
        ImageButton mImbBackBtn = (ImageButton) findViewById(R.id.imb_local_video_pb_back);
        mTxvIndex = (TextView) findViewById(R.id.txv_local_video_index_info);
        ImageButton mImbDelBtn = (ImageButton) findViewById(R.id.imb_local_video_pb_delete);
        ImageButton mImbShareBtn = (ImageButton) findViewById(R.id.imb_local_video_pb_share);


        mImbBackBtn.setOnClickListener(this);
        mImbDelBtn.setOnClickListener(this);
        mImbShareBtn.setOnClickListener(this);

        mFunctionBar = findViewById(R.id.layout_local_video_function_bar);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.imb_local_video_pb_back:
                this.finish();
                break;

            case R.id.imb_local_video_pb_delete:
                showDeleteEnsureDialog();
                break;
            case R.id.imb_local_video_pb_share:
                share();
                break;

            default:
                break;
        }

    }

    /**
     * Opens a confirm popup almost as wide as the display, dims the window to 0.7 alpha and hides
     * the function bar while it is up; cancel restores alpha 1.0 and the bar.
     */
    private void showWindow(View parent) {

        // 利用layoutInflater获得View
        LayoutInflater layoutInflater = LayoutInflater.from(this);
        View view = layoutInflater.inflate(R.layout.pop_group_item, null);
        //创建PopupWindow对象
        final PopupWindow popupWindow = new PopupWindow(view, this.getWindowManager().getDefaultDisplay().getWidth() - 80,
                ViewGroup.LayoutParams.WRAP_CONTENT, false);

        TextView delAllItem = (TextView) view.findViewById(R.id.pop_confirm_delete);
        TextView calcel = (TextView) view.findViewById(R.id.pop_cancel);
        delAllItem.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                removeItem();
                popupWindow.dismiss();
                // Closes the screen after any confirmed delete, even when other videos remain.
                LocalVideoPlaybackActivity.this.finish();
            }
        });
        calcel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.alpha = 1.0f;
                getWindow().setAttributes(lp);
                mFunctionBar.setVisibility(View.VISIBLE);
            }
        });
        popupWindow.setOutsideTouchable(false);
        popupWindow.showAsDropDown(parent, 40, -330);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = 0.7f;
        getWindow().setAttributes(lp);
        mFunctionBar.setVisibility(View.GONE);

    }

    private void share() {
        // Shares whichever entry mCurIndex points to, so it depends on the scroll listener having
        // updated the index.
        String videoAbsPath = mLocalVideoList.get(mCurIndex).file.getPath();
        AppLog.d(TAG, "share: curPosition = " + mCurIndex + "  ---> videoPath = " + videoAbsPath);
        Uri shareUri;
        if (Build.VERSION.SDK_INT >= 24) {
            Uri fileProvUri = FileProvider.getUriForFile(this, "com.pelnotix.odlive.fileprovider", new File(videoAbsPath));//获取Uri
            Log.d(TAG, "share: Uri from fileProvider: " + fileProvUri);
            shareUri = fileProvUri;
            Log.d(TAG, "share: Uri match to wechat etc.: " + shareUri);
        } else {
            shareUri = Uri.fromFile(new File(videoAbsPath));
        }

        // 分享文件
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_STREAM, shareUri);
        intent.setType("video/*");
        // Lets the receiving app read the FileProvider URI without holding storage permission
        // itself.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(Intent.createChooser(intent, getString(R.string.gallery_share_to)));
    }

    private Uri getVideoContentUri(Context context, File videoFile) {
        String filePath = videoFile.getAbsolutePath();
        Cursor cursor = context.getContentResolver().query(
                MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Video.Media._ID},
                MediaStore.Video.Media.DATA + "=? ",
                new String[]{filePath}
                , null);

        Uri uri = null;
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
                Uri baseUri = Uri.parse("content://media/external/video/media");
                uri = Uri.withAppendedPath(baseUri, "" + id);
            }
            // Closed whether or not a row matched.
            cursor.close();
        }
        if (uri == null) {
            ContentValues values = new ContentValues();
            values.put(MediaStore.Video.Media.DATA, filePath);
            uri = context.getContentResolver().insert(
                    MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values
            );
        }
        return uri;
    }

    /**
     * Deletes the current video file, then the list entry, then fixes the index and counter. The
     * adapter is notified with the old mCurIndex before any adjustment, because that is the
     * position that was removed.
     */
    private void removeItem() {

        LocalPbItemInfo localPbItemInfo = mLocalVideoList.get(mCurIndex);
        // If the file is already gone, the entry is still removed from the list.
        if (localPbItemInfo.file.exists()) {
            localPbItemInfo.file.delete();
            // Asks the system media scanner to drop the deleted file from its index.
            MediaRefresh.notifySystemToScan(localPbItemInfo.file);
        }
        MyProgressDialog.closeProgressDialog();
        // 移除缩略图RecyclerItem
        mLocalVideoList.remove(mCurIndex);
        mRecyclerView.getAdapter().notifyItemRemoved(mCurIndex);

        int videoCount = mLocalVideoList.size();
        // Nothing left to show, so the screen closes instead of showing "1/0".
        if (videoCount == 0) {
            this.finish();
            return;
        }

        // Deleting the last entry moves back one: with 3 videos, deleting index 2 leaves size 2,
        // so mCurIndex becomes 1 and the counter reads "2/2". Deleting index 0 of 3 keeps index 0,
        // the next video slides in, and the counter reads "1/2".
        if (mCurIndex == videoCount) {
            mCurIndex--;
        }

        updateCurIdx();

        showCurIdx(mCurIndex);

    }


    private void showDeleteEnsureDialog() {
        AlertDialog.Builder dialog = new AlertDialog.Builder(activity);
        // Back press and outside taps do not close it; the user must pick a button.
        dialog.setCancelable(false);
        dialog.setTitle(R.string.confirm_delete_this_video);
        // The delete action is bound to the negative button and cancel to the positive one, so
        // button placement follows that mapping.
        dialog.setNegativeButton(R.string.gallery_delete, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                removeItem();
            }
        });
        dialog.setPositiveButton(R.string.gallery_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        dialog.create().show();
    }

}
