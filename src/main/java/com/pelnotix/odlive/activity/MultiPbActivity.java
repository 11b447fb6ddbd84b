/*
 * Runs a media gallery screen with a horizontal date strip, a date header, a pull-to-refresh list
 * of media rows with thumbnails, and an operation bar for multi-select edit mode. The activity is
 * a passive view for MultiPbPresenter. onCreate binds widgets, hands user actions, menu choices,
 * key presses and lifecycle events to the presenter, and exposes IMultiPbView setters that the
 * presenter calls back into. Registration is paired across the lifecycle: the observer is added in
 * onResume and removed in onPause, and the receiver is registered in onCreate and unregistered in
 * onDestroy. Thumbnails are matched to rows by an Integer tag and may arrive from a background
 * thread.
 */
package com.pelnotix.odlive.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.githang.statusbar.StatusBarCompat;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.evsalor.basecomponent.activitymanager.BaseActivity;
import com.evsalor.basecomponent.prompt.AppDialog;
import com.evsalor.baseutil.PermissionTools;
import com.evsalor.baseutil.log.AppLog;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.pelnotix.odlive.R;
import com.pelnotix.odlive.adapter.DateGalleryAdapter;
import com.pelnotix.odlive.adapter.MediaGridAdapter;
import com.pelnotix.odlive.engine.MLayoutManager;
import com.pelnotix.odlive.interfaces.IMultiPbView;
import com.pelnotix.odlive.presenter.MultiPbPresenter;
import com.pelnotix.odlive.ui.customcomponent.BorderImageView;

public class MultiPbActivity extends BaseActivity
        implements IMultiPbView, PullToRefreshBase.OnRefreshListener {

    private static final String TAG = "MultiPbActivity";
    public static final String SER_KEY = "playFile";
    public static final String SER_TYPE = "playVideo";

    private ActionBar actionBar;
    private RecyclerView dateView;
    private TextView dateHeaderText;
    private ImageButton calendar_button;

    /**
     * Pull-to-refresh list of media rows; its positions count a header row, and thumbnail views
     * inside it are found by their file handle tag.
     */
    private PullToRefreshListView mediaView;

    /**
     * Edit-mode operation bar holding the action buttons and the selection count; the presenter
     * shows and hides it through setOptionBarVisibility.
     */
    private LinearLayout actionBarView;
    private ImageButton actionFavorite;
    private ImageButton actionUnfavortie;
    private ImageButton actionDownload;
    private ImageButton actionDelete;
    private ImageButton actionSelect;

    private TextView infoSelected;

    private MultiPbPresenter presenter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.primary), false);
        this.setContentView(R.layout.multi_pb_media_files);

        actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        // The up arrow set here arrives as android.R.id.home in onOptionsItemSelected.
        actionBar.setHomeAsUpIndicator(R.drawable.nav_btn_back);

        mediaView = (PullToRefreshListView) findViewById(R.id.media_listview);

        dateView = (RecyclerView) findViewById(R.id.date_recyclerview_horizontal);
        dateHeaderText = (TextView) findViewById(R.id.date_header);
        calendar_button = (ImageButton) findViewById(R.id.calendar_button);

        actionBarView = (LinearLayout) findViewById(R.id.mpb_operation_bar);
        actionFavorite = (ImageButton) actionBarView.findViewById(R.id.action_favorite);
        actionUnfavortie = (ImageButton) actionBarView.findViewById(R.id.action_unfavorite);
        actionDownload = (ImageButton) actionBarView.findViewById(R.id.action_download);
        actionDelete = (ImageButton) actionBarView.findViewById(R.id.action_delete);

        actionSelect = (ImageButton) actionBarView.findViewById(R.id.action_select);
        infoSelected = (TextView) actionBarView.findViewById(R.id.info_selected_count);

        presenter = new MultiPbPresenter(this);
        // The view is attached before any other presenter call, so the presenter has this activity
        // from its first callback onward.
        presenter.setView(this);
        presenter.initDateView();

        // A transparent selector removes the list's default press highlight on rows.
        mediaView.getRefreshableView().setSelector(android.R.color.transparent);
        mediaView.setOnRefreshListener(this);
        // Only pulling down from the top of the list triggers onRefresh; pulling up at the end
        // does nothing.
        mediaView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);

        // Universal Image Loader pauses loading while the list scrolls and while it flings (the
        // two true flags), which keeps scrolling smooth when many thumbnails are visible.
        mediaView.setOnScrollListener(new PauseOnScrollListener(ImageLoader
                .getInstance(), true, true));

        calendar_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                presenter.showCalendar();
            }
        });

        mediaView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, final int i, long l) {
                AppLog.d(TAG, "mediaView.setOnItemClickListener position=" + i);
                // For example, tapping list position 3 passes index 2 to the presenter.
                presenter.processItemClick(i - 1);//header
            }
        });

        mediaView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Any long press enters edit mode, whichever row was pressed; the false result
                // reports the long press as not consumed.
                presenter.toEditMode();
                return false;
            }
        });

        actionFavorite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The bar is hidden first, then setFavorite runs while edit mode is still active,
                // and only after that does quitEditMode run; the favorite and download buttons
                // below follow the same order.
                MultiPbActivity.this.setOptionBarVisibility(View.GONE);
                presenter.setFavorite(true);
                presenter.quitEditMode();
            }
        });

        actionUnfavortie.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MultiPbActivity.this.setOptionBarVisibility(View.GONE);
                presenter.setFavorite(false);
                presenter.quitEditMode();
            }
        });

        actionDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MultiPbActivity.this.setOptionBarVisibility(View.GONE);
                presenter.addDownloadFileList();
                presenter.quitEditMode();
            }
        });

        actionDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The canDelete check comes before anything changes, so a refused delete shows the
                // toast and leaves the bar visible. Unlike the other actions, this one does not
                // call quitEditMode here.
                if (!presenter.canDelete()) {
                    Toast.makeText(MultiPbActivity.this, "不能删除正在下载的文件.", Toast.LENGTH_SHORT).show();
                    return;
                }
                MultiPbActivity.this.setOptionBarVisibility(View.GONE);
                presenter.deleteFile();
            }
        });

        actionSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The bar stays visible for select-all; the presenter can update the button
                // through setActionSelectIcon.
                presenter.selectOrCancelAll();
            }
        });

        // An empty listener makes the bar clickable, so taps on its blank area are consumed and do
        // not reach the list behind it.
        actionBarView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //ignore
            }
        });

        // The date strip is initialized above before this first load, and the receiver registered
        // here is released in onDestroy.
        presenter.loadDateViewForFirst();
        presenter.registerEntityKeysReceiver();

        // Request code 103 must match the case handled in onRequestPermissionsResult.
        if (!PermissionTools.checkSelfPermission(this, 103)) {
            PermissionTools.requestPermissions(this, 103);
        }
    }

    /**
     * Shows a warning when any of the requested storage permissions was denied.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 103:
                Log.i(TAG, "permissions.STORAGE_REQUEST_CODE");
                boolean getPermission = true;
                // PERMISSION_GRANTED is 0, so any other value counts as a denial. For example,
                // results {0, -1} stop at i = 1 and the warning appears. An empty array, as when
                // the request is cancelled, leaves getPermission true and shows no dialog.
                for (int i = 0; i < permissions.length; i++) {
                    if (grantResults[i] != 0) {
                        getPermission = false;
                        break;
                    }
                }
                if (!getPermission) {
                    AppDialog.showDialogWarn(this, R.string.permission_is_denied_info);
                }
                break;
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        AppLog.i(TAG, "Start onResume");
        super.onResume();
        // Paired with removeObserver in onPause, so the presenter only reports to this view while
        // it is in the foreground.
        presenter.addObserver();
        AppLog.i(TAG, "End onResume");
    }

    @Override
    protected void onPause() {
        super.onPause();
        presenter.removeObserver();
    }

    /**
     * Returns the root of the layout passed to setContentView, which is the first child of the
     * android.R.id.content frame, or null if that frame has no children.
     */
    public static View getContentView(Activity activity) {
        ViewGroup content = (FrameLayout) activity.getWindow().getDecorView().findViewById(android.R.id.content);
        return content.getChildAt(0);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back and Home return true, so the framework's default back handling (finishing the
        // activity) does not run and the presenter's reBackProcess decides what happens. Every
        // other key goes to the superclass.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK: {
                presenter.reBackProcess();
                Log.d("AppStart", "back");
                break;
            }
            case KeyEvent.KEYCODE_HOME: {
                Log.d("AppStart", "home");
                break;
            }
            default:
                return super.onKeyDown(keyCode, event);
        }
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The presenter is torn down before its receiver is unregistered; both run after the
        // superclass has finished its own destroy work.
        presenter.destory();
        presenter.unregisterEntityKeysReceiver();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_multi_pb, menu);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every branch still falls through to the superclass call at the end, whose result is
        // returned.
        int id = item.getItemId();

        if (id == R.id.action_filter) {
            AppLog.i(TAG, "do  processFilterChoose");
            presenter.processFilterChoose();
        } else if (id == R.id.action_download) {
            AppLog.i(TAG, "do  download manager");
            presenter.enterDownloadAcitvity();
        } else if (id == R.id.action_local_album) {
            AppLog.i(TAG, "enterLocakAlbum");
            presenter.enterLocalAlbum();
        } else if (id == android.R.id.home) {
            // Edit mode is left before the back processing, so pressing the up arrow during a
            // selection first exits edit mode.
            presenter.quitEditMode();
            presenter.reBackProcess();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the request and result codes are forwarded; the returned Intent is not passed to
        // the presenter.
        presenter.activityResult(requestCode, resultCode);
    }

    @Override
    public void setRecyclerViewLayout(MLayoutManager layoutManager) {
        dateView.setLayoutManager(layoutManager);
    }

    @Override
    public void setRecyclerViewAdapter(DateGalleryAdapter adapter) {
        dateView.setAdapter(adapter);
    }

    @Override
    public void setMediaViewAdapter(MediaGridAdapter adapter) {
        mediaView.setAdapter(adapter);
    }

    @Override
    public void setMediaViewImageBitmap(final Integer fileHandler, final Bitmap bitmap) {
        // Callers may be off the UI thread, so the view lookup and bitmap update are posted to it.
        // The destroyed and finishing check drops bitmaps that arrive after the screen is torn
        // down.
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                Activity activity = MultiPbActivity.this;
                if (activity == null || activity.isDestroyed()
                        || activity.isFinishing()) {
                    return;
                }

                // Rows are matched by tag using Integer equality. If a recycled row now carries
                // another handle, or the row has scrolled away, the result is null and the bitmap
                // is dropped.
                BorderImageView imageview = (BorderImageView) mediaView.findViewWithTag(fileHandler);
                AppLog.i(TAG, "setMediaViewImageBitmap imageview=" + imageview);
                if (imageview != null) {
                    AppLog.d("ThumbBackgroundLoader", "file: " + fileHandler + " set thumbnail");
                    imageview.setImageBitmap(bitmap);
                }
            }
        });
    }

    @Override
    public void setMediaViewImageDefaultBitmap(Integer fileHandler) {
        // This path updates the view directly without posting to the UI thread, so callers must
        // already be on the UI thread.
        BorderImageView imageview = (BorderImageView) mediaView.findViewWithTag(fileHandler);
        AppLog.i(TAG, "setMediaViewImageDefaultBitmap imageview=" + imageview);
        if (imageview != null) {
            imageview.setImageResource(R.drawable.ic_image_default);
        }
    }

    @Override
    public void setDateHeader(String dateHeader) {
        dateHeaderText.setText(dateHeader);
    }

    @Override
    public void updateSelectedCount(String count, String total) {
        String info = getResources().getString(R.string.gallery_selection_count);
        // The two placeholders in the resource string are replaced literally. For example, a
        // template "$1$/$2$" with count "3" and total "10" becomes "3/10"; a null argument becomes
        // the text "null".
        info = info.replace("$1$", String.valueOf(count)).replace("$2$", String.valueOf(total));
        infoSelected.setText(info);
    }

    @Override
    public void setOptionBarVisibility(int visibility) {
        actionBarView.setVisibility(visibility);
    }

    @Override
    public void setActionSelectIcon(int resId) {
        actionSelect.setImageResource(resId);
    }

    @Override
    public void onRefreshComplete() {
        // The null checks make these calls no-ops returning false if they come in before onCreate
        // has bound the list.
        if (mediaView != null) {
            mediaView.onRefreshComplete();
        }
    }

    @Override
    public boolean isHeaderShown() {
        if (null != mediaView) {
            return mediaView.isHeaderShown();
        }
        return false;
    }

    @Override
    public boolean isFooterShown() {
        if (null != mediaView) {
            return mediaView.isFooterShown();
        }
        return false;
    }

    @Override
    public int getFirstVisiblePosition() {
        // Returns the raw list position, which includes the header row; the minus-one adjustment
        // from the item click listener is not applied here.
        int firstVisible = mediaView.getFirstVisiblePosition();
        AppLog.i(TAG, "getFirstVisiblePosition firstVisible=" + firstVisible);
        return firstVisible;
    }

    @Override
    public int getLastVisiblePosition() {
        int lastVisible = mediaView.getLastVisiblePosition();
        AppLog.i(TAG, "getLastVisiblePosition lastVisible=" + lastVisible);
        return lastVisible;
    }

    @Override
    public void onRefresh(PullToRefreshBase refreshView) {
        // The pull-to-refresh spinner keeps showing until onRefreshComplete above calls
        // mediaView.onRefreshComplete.
        presenter.refreshMediaView();
    }
}
