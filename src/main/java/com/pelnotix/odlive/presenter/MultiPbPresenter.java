/*
 * Drives a camera playback gallery screen: it reads a camera uid from the launching intent, builds
 * a horizontal strip of dates, and lists the camera's media files for the chosen date into a grid
 * whose thumbnails a background loader fetches. Camera queries run on plain threads or an
 * AsyncTask, and each view update they cause is posted back through one Handler. mediaFileList,
 * itemSelectedMap and currentMode are handed to the grid adapter when it is built, and the edit
 * actions (select all, delete, download, favorite) change them and then tell the adapter to
 * refresh. setView must be called before initDateView or loadDateView, because both reach the
 * view, and initCfg (run by the constructor) must have resolved the camera first.
 */
package com.pelnotix.odlive.presenter;

import static android.widget.AbsListView.OnScrollListener.SCROLL_STATE_IDLE;

import android.app.Activity;
import android.app.FragmentManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.lannotix.smarthome.Playback;
import com.lannotix.smarthome.exception.IchInvalidSessionException;
import com.lannotix.smarthome.type.ICatchFile;
import com.evsalor.basecomponent.prompt.MyProgressDialog;
import com.evsalor.basecomponent.prompt.MyToast;
import com.evsalor.baseutil.date.DateUtils;
import com.evsalor.baseutil.info.SystemInfo;
import com.evsalor.baseutil.io.FileOper;
import com.evsalor.baseutil.io.FileUtil;
import com.evsalor.baseutil.log.AppLog;
import com.evsalor.smarthome.engine.camera.CameraManager;
import com.evsalor.smarthome.engine.camera.ICameraObserver;
import com.evsalor.smarthome.engine.camera.SHCamera;
import com.evsalor.smarthome.engine.playback.CameraPlayback;
import com.evsalor.smarthome.engine.playback.FileFilter;
import com.evsalor.smarthome.engine.property.CameraProperties;
import com.evsalor.smarthome.engine.property.IPropertyObserver;
import com.evsalor.smarthome.engine.property.PropertyIntSubject;
import com.evsalor.smarthome.shdb.api.DateUtil;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.pelnotix.odlive.R;
import com.pelnotix.odlive.activity.DownloadManageActivity;
import com.pelnotix.odlive.activity.MediaPlayActivity;
import com.pelnotix.odlive.adapter.DateGalleryAdapter;
import com.pelnotix.odlive.adapter.MediaGridAdapter;
import com.pelnotix.odlive.adapter.ThumbBackgroundLoader;
import com.pelnotix.odlive.engine.MLayoutManager;
import com.pelnotix.odlive.engine.album.MediaDateGetting;
import com.pelnotix.odlive.engine.album.MediaFileFilter;
import com.pelnotix.odlive.engine.album.download.DownloadManager;
import com.pelnotix.odlive.engine.type.OperationMode;
import com.pelnotix.odlive.entity.DateSort;
import com.pelnotix.odlive.interfaces.IMultiPbView;
import com.pelnotix.odlive.modules.localmedia.activity.MediaRollActivity;
import com.pelnotix.odlive.shapp.TempData;
import com.pelnotix.odlive.ui.fragment.SimpleCalendarDialogFragment;

import java.io.File;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import com.lannotix.smarthome.type.ICatchFileType;

public class MultiPbPresenter extends BasePresenter{
    private final static String TAG = MultiPbPresenter.class.getSimpleName();
    private final Activity activity;
    private IMultiPbView multiPbView;
    private ThumbBackgroundLoader thumbLoader;
    private DateGalleryAdapter dateGalleryAdapter;
    private List<DateSort> dateList;
    private List<ICatchFile> mediaFileList;
    private MLayoutManager linearLayoutManager;
    /**
     * Request code for starting the video player; activityResult reloads the file list when this
     * request comes back with RESULT_OK.
     */
    public static final int REMOVE_VIDEO = 0x02C4;
    private static int MAXNUM = 2;
    private static int GET_FILE_NUMBER_ONCE = 20;

    private SHCamera shCamera;
    /**
     * Guards refreshMediaView so only one LoadMediaFileTask runs at a time; onPostExecute clears
     * it again.
     */
    private boolean isRefreshing = false;
    private CameraPlayback cameraPlayback;
    /**
     * Bound to the looper of the thread that builds the presenter; worker threads post all view
     * and dialog work through it, and posts from one thread run in the order they were made.
     */
    private Handler handler = new Handler();
    private MediaGridAdapter mediaFileAdapter;
    private SimpleCalendarDialogFragment calendarDialog;
    private final FragmentManager fragmentManager;
    /**
     * Lets loadOnceMediaThumbnails queue the visible thumbnails once; it is set back to true each
     * time the list is reloaded or a new adapter is built, and to false after one use.
     */
    private boolean allowOnscrollResponse = true;
    /**
     * Date whose files are shown; reLoadMediaFileList() reloads it, the player intent passes it
     * on, and LoadMediaFileTask compares it with the camera's current day.
     */
    private Date curChooseDateTime;
    private Boolean firstIn = true;
    /**
     * BROWSE opens files on tap; EDIT toggles selections; the back key and the option bar depend
     * on it.
     */
    private OperationMode currentMode = OperationMode.MODE_BROWSE;

    /**
     * True means the next selectOrCancelAll selects every file; false means it clears the
     * selection.
     */
    private boolean allSelectIcon = true;
    /**
     * Selected files; processItemClick removes unselected entries, so after a toggle its size is
     * the selected count shown to the user.
     */
    private HashMap<ICatchFile,Boolean> itemSelectedMap;
    private PopupWindow popupWindow;
    /**
     * Blocks a second showCalendar while one request is still fetching the camera date; the
     * dialog's select and dismiss listeners clear it too.
     */
    private boolean isCalendarHasClicked = false;
    /**
     * Files by their handle; addFileHashMap keeps the first object stored for each handle.
     */
    private HashMap<Integer,ICatchFile> fileHashMap = new HashMap<Integer, ICatchFile>();
    /**
     * Camera property that reports new files; addObserver attaches newFileCountObserver to it and
     * removeObserver detaches it.
     */
    private PropertyIntSubject newFileCountSubject;
    private IPropertyObserver newFileCountObserver;
    private CameraProperties properties;

    /**
     * initCfg runs here, so the camera, playback, calendar dialog and thumbnail loader exist as
     * soon as the presenter is built.
     */
    public MultiPbPresenter(Activity activity) {
        super(activity);
        this.activity = activity;
        this.fragmentManager = activity.getFragmentManager();
        initCfg();
    }

    /**
     * Returns to browse mode with no selection, resolves the camera from the intent's "uid" extra,
     * and builds the calendar dialog and the thumbnail loader. The activity is cast to
     * IMultiPbView for the loader, so it must implement that interface.
     */
    public void initCfg()
    {
        currentMode = OperationMode.MODE_BROWSE;
        if(itemSelectedMap != null)
        {
            itemSelectedMap.clear();
        }
        else
        {
            itemSelectedMap = new HashMap<ICatchFile, Boolean>();
        }
        allSelectIcon = true;

        Intent intent = activity.getIntent();
        String cameraUid = intent.getStringExtra("uid");
        AppLog.d(TAG,"intent uid is :" + cameraUid);
        shCamera = CameraManager.getInstance().getCamera(cameraUid);
        if(shCamera != null)
        {
            cameraPlayback = shCamera.getPlayback();
            if(cameraPlayback != null)
            {
                // Stamps the playback with the phone's current time when the screen opens;
                // reBackProcess later stores the camera's own day on the camera.
                cameraPlayback.setMpbTime(Calendar.getInstance().getTime());
            }
        }

        super.initActivityCfg();
        calendarDialog = new SimpleCalendarDialogFragment();
        calendarDialog.setCancelable(true);
        calendarDialog.setOnDateSelectedListener(new SimpleCalendarDialogFragment.OnDateSelectedListener() {
            @Override
            public void onDateSelectedListener(CalendarDay date) {
                AppLog.d(TAG,"onDateSelectedListener...........update");
                // The Date constructor takes the year minus 1900, so a year Y becomes Y - 1900;
                // the month is passed unchanged, so Date reads it as zero-based.
                Date dateTime = new Date(date.getYear() - 1900,date.getMonth(),date.getDay());
                MediaDateGetting.getInstance().initDate(activity, dateTime, shCamera);
                loadDateView(dateTime);
                // Cleared here so the calendar can be opened again once a date is chosen.
                isCalendarHasClicked = false;
            }
        });

        calendarDialog.setonDismissListener(new SimpleCalendarDialogFragment.OnDismissListener() {
            @Override
            public void onDismissed() {
                AppLog.i(TAG,"onDismissed..............");
                isCalendarHasClicked = false;
            }
        });

        // Built with whatever cameraPlayback holds at this point; when no camera matches the uid,
        // that is null.
        thumbLoader = new ThumbBackgroundLoader(cameraPlayback,(IMultiPbView)activity);
    }

    /**
     * Decodes the whole byte array; BitmapFactory returns null when the bytes are not an image it
     * can decode.
     */
    protected Bitmap decodeThumbnail(byte[] imgByte) {
        return BitmapFactory.decodeByteArray(imgByte, 0, imgByte.length);
    }

    public void setView(IMultiPbView multiPbView)
    {
        this.multiPbView = multiPbView;
    }

    /**
     * Sets up the date strip as a horizontal list; multiPbView must already be set.
     */
    public void initDateView()
    {
        linearLayoutManager = new MLayoutManager(activity);
        linearLayoutManager.setOrientation(MLayoutManager.HORIZONTAL);
        multiPbView.setRecyclerViewLayout(linearLayoutManager);
    }

    /**
     * First load uses the camera's own "today", not the phone's clock; it does nothing when no
     * playback was found.
     */
    public void loadDateViewForFirst()
    {
        if(cameraPlayback == null)
        {
            return;
        }
        curChooseDateTime = cameraPlayback.getToday();
        loadDateView(curChooseDateTime);
    }

    /**
     * Empties the grid and the pending thumbnail queue on the calling thread, then builds the date
     * list on a worker thread and posts the adapter setup back. The progress dialog opened here is
     * closed in the null-list branch, in the else branch below, or by reLoadMediaFileList.
     */
    public void loadDateView(final Date dateTime)
    {
        MyProgressDialog.showProgressDialog(activity, R.string.loading);
        clearMediaView();
        thumbLoader.clear();
        new Thread(new Runnable() {
            @Override
            public void run() {
                MediaDateGetting.getInstance().initDate(activity, dateTime, shCamera);
                // Written on the worker thread and read later in the posted runnable and the
                // date-click listener.
                dateList = MediaDateGetting.getInstance().getDateSortList();
                if(dateList == null)
                {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            MyProgressDialog.closeProgressDialog();
                        }
                    });
                    return;
                }
                // The views belong to the activity, so nothing is posted once it is finishing or
                // destroyed.
                if(activity == null || activity.isFinishing() || activity.isDestroyed())
                {
                    return;
                }
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        String dateHeadMonth = MediaDateGetting.getInstance().getDateMonthHeader();
                        multiPbView.setDateHeader(dateHeadMonth);
                        dateGalleryAdapter = new DateGalleryAdapter(activity, dateList);
                        multiPbView.setRecyclerViewAdapter(dateGalleryAdapter);
                        dateGalleryAdapter.setOnDateSelectedListener(new DateGalleryAdapter.OnDateSelectedListener() {
                            @Override
                            public void onDateSelected(Date date,int position) {
                                AppLog.i(TAG,"OnDateSelected");
                                thumbLoader.clear();
                                // The entry is read before resetDateList changes the checked
                                // flags, then its date is used to reload the grid.
                                DateSort dateSort = dateList.get(position);
                                resetDateList(position);
                                AppLog.i(TAG,"mediaFileAdapter.notifyDataSetChanged()");
                                dateGalleryAdapter.notifyDataSetChanged();
                                reLoadMediaFileList(dateSort.getDate().getTime());
                            }
                        });
                        AppLog.d(TAG,"firstIn="+firstIn);
                        // While firstIn is true, the grid loads the most recent date that has
                        // media, and reLoadMediaFileList closes the progress dialog; the other
                        // branch only closes it.
                        if(firstIn == true)
                        {
                            reLoadMediaFileList(MediaDateGetting.getInstance().getRecentHaveMediaDate());
                        }
                        else
                        {
                            firstIn = false;
                            MyProgressDialog.closeProgressDialog();
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * Reloads the date already on screen; before any date is chosen it does nothing.
     */
    public void reLoadMediaFileList()
    {
        if(curChooseDateTime != null){
            reLoadMediaFileList(curChooseDateTime);
        }
    }
    /**
     * Lists files on a worker thread, then posts two runnables in order: the first refills
     * mediaFileList and the selection map, and the second closes the dialog and refreshes or
     * creates the adapter. Because both go through the same handler, the list is filled before the
     * adapter is told.
     */
    private void reLoadMediaFileList(final Date date) {

        AppLog.i(TAG,"startRealPreview reLoadMediaFileList");
        // The date is recorded before the checks below, so reLoadMediaFileList() later retries
        // this date even when this call stops early.
        curChooseDateTime = date;
        startIndex =0;
        if(shCamera == null || cameraPlayback == null)
        {
            return;
        }

        // A null date means no day in the list has media; the dialog opened by loadDateView is
        // closed here.
        if (date == null) {
            AppLog.i(TAG, "ICatchDateTime that has media is null in current date list");
            MyProgressDialog.closeProgressDialog();
            return;
        }
        MyProgressDialog.showProgressDialog(activity, R.string.loading);


        new Thread(new Runnable() {
            @Override
            public void run() {
                AppLog.d(TAG, "reload files begin in run");
                final List<ICatchFile> l = cameraPlayback.listFiles(date);
                handler.post(new Runnable() {
                    @Override
                    public void run() {

                // A null result from the camera keeps whatever the list held before.
                if (l != null) {
                    // The list is cleared and refilled in place rather than replaced, so the
                    // object handed to the adapter at creation holds the new files.
                    if (mediaFileList != null) {
                        mediaFileList.clear();
                    }
                    else
                    {
                        mediaFileList = new LinkedList<>();
                    }

                    mediaFileList.addAll(l);
                }
                if (mediaFileList == null) {
                    mediaFileList = new LinkedList<>();
                }

                AppLog.d(TAG,"add files to mediaFileList");
                // A handle already in the map keeps its earlier object; only new handles are
                // added.
                addFileHashMap(mediaFileList);

                // startIndex was reset to 0 above, so after this it equals the number of files
                // listed.
                startIndex += mediaFileList.size();

                AppLog.i(TAG, "date=" + date.getDate() +" mediaFileList.size() =" + mediaFileList.size());
                for (int i = 0; i < mediaFileList.size(); i++) {
                    AppLog.d(TAG,"media file[" + i + "] fileHandle="
                            + mediaFileList.get(i).getFileHandle()
                            + " thumbSize=" + mediaFileList.get(i).getThumbSize() 
                            + " fileName="+ mediaFileList.get(i).getFileName()
                    );
                }

                // Selections refer to the old file objects, so they are dropped whenever the list
                // is replaced.
                if (itemSelectedMap != null) {
                    itemSelectedMap.clear();
                }
                    }
                });
                if(activity == null || activity.isDestroyed() || activity.isFinishing())
                {
                    return;
                }

                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        MyProgressDialog.closeProgressDialog();
                        // The adapter is created once here and reused afterward; LoadMediaFileTask
                        // is the code that swaps in a new one.
                        if (mediaFileAdapter != null) {
                            AppLog.d(TAG,"reLoadMediaFileList, mediaFileAdpater is not null, notify dataset changed");
                            mediaFileAdapter.notifyDataSetInvalidated();
                        }
                        else
                        {
                            AppLog.d(TAG,"reLoadMediaFileList, mediaFileAdpater is null, create");
                            mediaFileAdapter = new MediaGridAdapter(activity, mediaFileList, itemSelectedMap,currentMode,shCamera.getCamName());
                            mediaFileAdapter.addOnItemClickListener(new MediaGridAdapter.OnItemClickListener() {
                                @Override
                                public void onItemClick(View view, int rid, int postion) {
                                    AppLog.i(TAG,"receive click......position="+postion);
                                    if(rid == R.id.more_opertaion)
                                    {
                                        View menuView = LayoutInflater.from(activity).inflate(R.layout.more_operation_pupup_menu, null);
                                        // Shows the "more" menu as a popup 100 px wide, placed 10
                                        // px right of and below the tapped view.
                                        popupWindow = new PopupWindow(menuView,100, ViewGroup.LayoutParams.WRAP_CONTENT);
                                        popupWindow.showAsDropDown(view,10,10);
                                        popupWindow.setFocusable(true);
                                        popupWindow.setOutsideTouchable(true);
                                        popupWindow.update();
                                        popupWindow.setBackgroundDrawable(new BitmapDrawable());
                                    }

                                }

                                @Override
                                public void onCheckBoxClick(boolean isSelected) {
                                    // Selected and total counts are passed to the view as strings,
                                    // such as "3" of "12".
                                    multiPbView.updateSelectedCount(itemSelectedMap.size() + "", mediaFileList.size()+"");
                                }
                            });
                            multiPbView.setMediaViewAdapter(mediaFileAdapter);
                        }



                        // Lets the next scroll callback queue the thumbnails now visible in the
                        // refreshed grid.
                        allowOnscrollResponse = true;
                    }
                });
            }
        }).start();


    }

    /**
     * Every checked entry is unchecked and the entry at indexes is checked; an entry at indexes
     * that was already checked stays checked.
     */
    private void resetDateList(int indexes)
    {
        // Nothing is loaded yet, so there is nothing to check.
        if(dateList == null)
        {
            return;
        }
        for(int i= 0; i < dateList.size(); i++)
        {
            DateSort dateSort = dateList.get(i);
            if(dateSort.isChecked && indexes != i)
            {
                dateSort.isChecked = false;
                dateList.set(i,dateSort);
            }
            else if(indexes == i)
            {
                dateSort.isChecked = true;
                dateList.set(i,dateSort);
            }
        }
    }

    /**
     * end is a count of visible items, not an index: with start 8 and end 6 it queues items 8 to
     * 13, and with only 10 files it queues just 8 and 9. When scrolling stops, the visible
     * thumbnails are queued; while scrolling, the queue is dropped and the adapter is told the
     * grid is moving.
     */
    public void loadMediaThumbnails(int scrollState, int start, int end)
    {
        AppLog.d(TAG, "loadMediaThumbnails firstVisibleItem=" + start + "visibleCount=" + end);
        // 滚动停止时，加载当前可视项
        if (scrollState == SCROLL_STATE_IDLE) {

            for (int i = start; i < start + end; i++) {
                if (mediaFileList != null && mediaFileList.size()>0) {
                    if(i < mediaFileList.size())
                    {
                        thumbLoader.addFile(mediaFileList.get(i));
                    }
                }
            }
           if(mediaFileAdapter != null)
           {
               mediaFileAdapter.setScrollState(false);
           }
        } else {
            // 滚动中，清除待加载的缩略图
            thumbLoader.clear();
            if (mediaFileAdapter != null) {
                mediaFileAdapter.setScrollState(true);
            }
        }
    }

    /**
     * Same range rule as loadMediaThumbnails, but it runs once per allowOnscrollResponse; a call
     * with end 0 leaves the flag set, so a later call can still load.
     */
    public void loadOnceMediaThumbnails(int start, int end)
    {
        AppLog.d(TAG, "loadOnceMediaThumbnails allowOnscrollResponse=" + allowOnscrollResponse);
        AppLog.d(TAG, "loadOnceMediaThumbnails firstVisibleItem=" + start + "visibleItemCount=" + end);
        if (allowOnscrollResponse && end > 0) {
            for (int i = start; i < start + end; i++) {
                if (mediaFileList != null && mediaFileList.size() > 0) {
                    if(i<mediaFileList.size())
                    {
                        thumbLoader.addFile(mediaFileList.get(i));
                    }
                }

            }
            allowOnscrollResponse = false;
        }
    }

    /**
     * Asks the camera for its current day on a worker thread before showing the calendar; if the
     * camera returns no date, a toast appears and nothing opens.
     */
    public void showCalendar()
    {
        if(isCalendarHasClicked)
        {
            return;
        }
        isCalendarHasClicked = true;
        MyProgressDialog.showProgressDialog(activity, R.string.wait);
        new Thread(new Runnable() {
            @Override
            public void run() {
                Date remoteDateTime = null;
                remoteDateTime = cameraPlayback!=null?cameraPlayback.getToday():null;
                if (remoteDateTime == null) {
                    AppLog.e(TAG, "getRemoteDateTime is null");
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(activity, "remote date time is null", Toast.LENGTH_LONG).show();
                            MyProgressDialog.closeProgressDialog();
                        }
                    });
                    isCalendarHasClicked = false;
                    return;
                }
                AppLog.i(TAG, "start showCalendar()");
                // Cleared before the dialog is shown, so a second tap after this point can start
                // another request.
                isCalendarHasClicked = false;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        MyProgressDialog.closeProgressDialog();
                        // The dialog gets the camera, the most recent date with media, and the
                        // camera's "today" (read again here on the handler's thread).
                        calendarDialog.setParameter(shCamera, MediaDateGetting.getInstance().getRecentHaveMediaDate(), cameraPlayback.getToday());
                        calendarDialog.show(fragmentManager, "Calendar");
                    }
                });
            }
        }).start();
    }

    /**
     * Runs only from browse mode; the adapter and file list must already exist, and the selected
     * count starts at "0".
     */
    public void toEditMode()
    {
        if((currentMode == OperationMode.MODE_EDIT))
        {
            return;
        }
        currentMode = OperationMode.MODE_EDIT;
        mediaFileAdapter.toEditMode();
        multiPbView.setOptionBarVisibility(View.VISIBLE);

        multiPbView.updateSelectedCount("0", mediaFileList.size()+"");
    }

    /**
     * Returns false when already browsing, which lets the caller tell whether the back key was
     * used to leave edit mode.
     */
    public boolean quitEditMode()
    {
        if((currentMode == OperationMode.MODE_BROWSE))
        {
            return false;
        }
        currentMode = OperationMode.MODE_BROWSE;

        if(itemSelectedMap != null){
            itemSelectedMap.clear();
        }

        // Selections are cleared before the adapter leaves edit mode, so no file still shows as
        // checked.
        mediaFileAdapter.quitEditMode();
        multiPbView.setActionSelectIcon(R.drawable.ic_select_all_white_24dp);
        multiPbView.setOptionBarVisibility(View.GONE);
        return true;
    }

    /**
     * In edit mode a tap toggles the file's selection; in browse mode a video opens the player
     * when the camera supports remote playback, and otherwise a tip is shown.
     */
    public void processItemClick(int position)
    {
        AppLog.d(TAG,"processItemClick position=" + position + " currentMode=" +currentMode);
        if(currentMode == OperationMode.MODE_EDIT)
        {
            ICatchFile icatchFile = mediaFileList.get(position);
            // A true entry is removed and a false or missing one becomes true, so after a toggle
            // the map holds only true values.
            if(itemSelectedMap.containsKey(icatchFile))
            {
                if(itemSelectedMap.get(icatchFile))
                {
                    itemSelectedMap.remove(icatchFile);
                }
                else
                {
                    itemSelectedMap.put(icatchFile, true);
                }
            }
            else
            {
                itemSelectedMap.put(icatchFile, true);
            }
            multiPbView.updateSelectedCount(itemSelectedMap.size()+"",mediaFileList.size()+"");
            mediaFileAdapter.notifyDataSetChanged();
        }
        else if(currentMode == OperationMode.MODE_BROWSE)
        {
            AppLog.i(TAG,"intent:startRealPreview getFileTypeFlag=" + mediaFileList.get(position).getFileType());
            // 1: video file
            if(mediaFileList.get(position).getFileType() == ICatchFileType.ICH_TYPE_VIDEO)
            {
                if(!shCamera.getSettingPropertys().isSupportRemoteVideoPlayback()){
                    MyToast.show(activity,R.string.device_not_support_remote_video_playback_tips);
                }else{
                    // Pending thumbnail fetches are stopped before the player screen takes over.
                    thumbLoader.cancel();

                    AppLog.i(TAG,"intent:play mediaFile name=" + mediaFileList.get(position).getFileName() );
                    Intent intent = new Intent();
                    // The file itself goes through the TempData singleton; the intent carries only
                    // the camera uid and the chosen day as a string.
                    TempData.getInstance().setPlayICatchFile(mediaFileList.get(position));
                    intent.putExtra("uid",shCamera.getUid());
                    intent.putExtra("curDate", DateUtil.toDayStr(curChooseDateTime));
                    intent.setClass(activity, MediaPlayActivity.class);
                    // Started for a result, so activityResult can reload the list when the player
                    // returns RESULT_OK.
                    activity.startActivityForResult(intent, REMOVE_VIDEO);
                }
            }
            // 4: photo file
            else if(mediaFileList.get(position).getFileType() == ICatchFileType.ICH_TYPE_IMAGE)
            {
                if(!shCamera.getSettingPropertys().isSupportRemoteVideoPlayback()){
                    MyToast.show(activity,R.string.device_not_support_remote_photo_playback_tips);
                }

            }
        }
    }

    /**
     * Toggles between selecting every file and none: with 12 files, the first call stores 12
     * entries and shows "12" of "12", and the next call empties the map and shows "0" of "12".
     */
    public void selectOrCancelAll()
    {
        if(allSelectIcon == true)
        {
            allSelectIcon = false;
            itemSelectedMap.clear();
            Iterator<ICatchFile> it = mediaFileList.iterator();
            while (it.hasNext())
            {
                ICatchFile icatchFile = it.next();
                itemSelectedMap.put(icatchFile, true);
            }
            multiPbView.setActionSelectIcon(R.drawable.ic_unselected_white_24dp);
            multiPbView.updateSelectedCount(itemSelectedMap.size()+"", mediaFileList.size()+"");
        }
        else if(allSelectIcon == false)
        {
            allSelectIcon = true;
            itemSelectedMap.clear();
            multiPbView.setActionSelectIcon(R.drawable.ic_select_all_white_24dp);
            multiPbView.updateSelectedCount("0", mediaFileList.size()+"");
        }
        mediaFileAdapter.notifyDataSetChanged();
    }

    /**
     * True when any selected file is in DownloadManager's active downloads; an empty map gives
     * false.
     */
    private boolean isContainsDownloadingFile(HashMap<ICatchFile,Boolean> itemSelectedMap)
    {
        Set<Entry<ICatchFile, Boolean>> iem = itemSelectedMap.entrySet();
        for(Map.Entry<ICatchFile, Boolean> entry : iem){
            if(DownloadManager.getInstance().isDownloading(entry.getKey())){
                return true;
            }
        }
        return false;
    }

    /**
     * Deletion is refused while any selected file is downloading.
     */
    public boolean canDelete()
    {
        return !isContainsDownloadingFile(itemSelectedMap);
    }

    /**
     * Removes each selected file from the camera and from mediaFileList on a worker thread, then
     * posts quitEditMode, which also clears the selection, and refreshes the grid. Nothing runs
     * without a selection or a playback.
     */
    public void deleteFile()
    {
        if(itemSelectedMap == null || itemSelectedMap.isEmpty())
        {
            return;
        }
        if(cameraPlayback == null)
        {
            return;
        }
        AppLog.i(TAG, "deleteFile size = " + itemSelectedMap.size());
        MyProgressDialog.showProgressDialog(activity, R.string.gallery_delete);
        new Thread(new Runnable() {
            @Override
            public void run() {
                Set<Entry<ICatchFile, Boolean>> iem = itemSelectedMap.entrySet();
                for(Map.Entry<ICatchFile, Boolean> entry : iem){
                    cameraPlayback.removeFile(entry.getKey());
                    AppLog.d(TAG,"remove file:"  + " file name= " + entry.getKey().getFileName() + ", Value = " + entry.getValue());
                    mediaFileList.remove(entry.getKey());
                }
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        quitEditMode();
                        mediaFileAdapter.notifyDataSetChanged();
                        MyProgressDialog.closeProgressDialog();
                    }
                });

            }
        }).start();
    }

    /**
     * Only runs once an adapter exists; before that the grid has nothing to empty.
     */
    private void clearMediaView()
    {
        AppLog.d(TAG,"clearMediaView mediaFileAdapter == " + mediaFileAdapter);
        if(mediaFileAdapter != null)
        {
            mediaFileList.clear();
            mediaFileAdapter.notifyDataSetInvalidated();
        }
    }

    /**
     * Pull-to-refresh loader: it waits 500 ms, then lists the camera's files only when the chosen
     * date is the same day as the camera's current day; any other day yields null and the "no more
     * content" toast.
     */
    private class LoadMediaFileTask extends AsyncTask<Void, Void, List<ICatchFile>> {
        Date dateTime = null;
        LoadMediaFileTask(Date dateTime) {
            this.dateTime = dateTime;
        }

        @Override
        protected List<ICatchFile> doInBackground(Void... arg0) {
            try {
                Thread.sleep(500);
            } catch (InterruptedException e) {
            }
            List<ICatchFile> mFileList = null;
            Date remoteTime = cameraPlayback.getToday();
            // The chosen date is read from the presenter field at run time.
            if(curChooseDateTime != null && remoteTime != null ){
                if (DateUtils.inSameDay(curChooseDateTime ,remoteTime)) {
                    mFileList = cameraPlayback.listFiles(remoteTime);
                }
            }
            return mFileList;
        }
        @Override
        protected void onPostExecute(List<ICatchFile> result) {
            int size = 0;
            if (mediaFileList != null) {
                size = mediaFileList.size();
            }
            else
            {
                mediaFileList = new LinkedList<ICatchFile>();
            }
            AppLog.d(TAG,"mediaFileList size="+size);
            // The list is replaced only when the camera returns a non-empty list whose size
            // differs from the shown one: with 5 files shown, 7 returned replaces them, while 5
            // returned shows the toast.
            if(result != null && result.size()>0 && result.size() != size) {
                mediaFileList.clear();
                itemSelectedMap.clear();

                mediaFileList.addAll(result);
                addFileHashMap(result);

                allowOnscrollResponse = true;
                // A new adapter is built here, unlike in reLoadMediaFileList, so
                // allowOnscrollResponse is set above to let its first visible thumbnails load.
                mediaFileAdapter  = new MediaGridAdapter(activity, mediaFileList, itemSelectedMap,currentMode,shCamera.getCamName());
                mediaFileAdapter.addOnItemClickListener(new MediaGridAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int rid, int postion) {
                        AppLog.i(TAG,"receive click......position="+postion);
                        if(rid == R.id.more_opertaion)
                        {
                            View menuView = LayoutInflater.from(activity).inflate(R.layout.more_operation_pupup_menu, null);
                            popupWindow = new PopupWindow(menuView,100, ViewGroup.LayoutParams.WRAP_CONTENT);
                            popupWindow.showAsDropDown(view,10,10);
                            popupWindow.setFocusable(true);
                            popupWindow.setOutsideTouchable(true);
                            popupWindow.update();
                            popupWindow.setBackgroundDrawable(new BitmapDrawable());
                        }

                    }

                    @Override
                    public void onCheckBoxClick(boolean isSelected) {
                        multiPbView.updateSelectedCount(itemSelectedMap.size() + "", mediaFileList.size()+"");
                    }
                });
                multiPbView.setMediaViewAdapter(mediaFileAdapter);
            } else {
                MyToast.show(activity,R.string.text_no_more_content);
            }
            // The refresh indicator always ends here and isRefreshing is cleared, whatever the
            // result.
            multiPbView.onRefreshComplete();
            isRefreshing = false;
            super.onPostExecute(result);
        }
    }

    /**
     * Pulling from the header or the footer starts the same task.
     */
    public void refreshMediaView()
    {
        if (isRefreshing == false) {
            isRefreshing = true;
            if (multiPbView.isHeaderShown()) {
                AppLog.d(TAG,"isHeaderShown refresh");
                new LoadMediaFileTask(curChooseDateTime).execute();
            } else if (multiPbView.isFooterShown()) {
                AppLog.d(TAG,"isFooterShown LoadNext");
                new LoadMediaFileTask(curChooseDateTime).execute();
            }
        } else {
            // While one refresh runs, further pulls only dismiss their indicator.
            multiPbView.onRefreshComplete();
        }
    }

    /**
     * In browse mode it stops thumbnail loading, saves the camera's current day on the camera,
     * cleans up the playback and closes the screen; in edit mode the back key only leaves edit
     * mode.
     */
    public void reBackProcess()
    {
        if((currentMode == OperationMode.MODE_BROWSE))
        {
            thumbLoader.cancel();

            if(cameraPlayback != null){
                Date tDateTime = cameraPlayback.getToday();
                if(tDateTime != null){
                    AppLog.d(TAG, "get fw datetime is:" + tDateTime.toString());
                    shCamera.setMpbTime(tDateTime);
                }
                cameraPlayback.clean();
            }
            activity.finish();
            return;
        }
        else
        {
            quitEditMode();
        }
    }

    /**
     * Loads the saved filter from file_filter.dat in the ODLiveResoure folder of the app's
     * external files directory, or uses a new FileFilter when none can be read, and shows it in
     * the filter dialog.
     */
    public void processFilterChoose()
    {
        String directoryPath =activity.getExternalFilesDir(null)
                +"/ODLiveResoure/";
        FileFilter temp = (FileFilter) FileUtil.readSerializable(directoryPath + "file_filter.dat");
        AppLog.d(TAG, "readSerializable fileFilter="+temp);
        if(temp != null)
        {
            AppLog.d(TAG, "readSerializable temp FileType= " + temp.getFileTypeFlag());
            AppLog.d(TAG, "readSerializable temp FileMotion= " + temp.getFileMotionFlag());
            AppLog.d(TAG, "readSerializable temp FileFavorite= " + temp.getFileFavoriteFlag());
        }
        else {
            temp = new FileFilter();
        }

        FileFilter ffTmp = temp;
        MediaFileFilter.showMediaFilterDialog(activity, new MediaFileFilter.MediaFilterCompleteListener() {
            @Override
            public void onSaveFilter(FileFilter ff) {
                // On save, the filter is written to disk, then sent to the camera, and the list
                // reloads only when the camera accepts it.
                FileOper.createFile(directoryPath, "file_filter.dat");
                FileUtil.saveSerializable(directoryPath + "file_filter.dat", ff);
                boolean result = cameraPlayback.setFilter(ff);
                if(result)
                {
                    reLoadMediaFileList();
                }
                else
                {
                    MyToast.show(activity,R.string.text_operation_failed);
                }


            }

            @Override
            public void onCancelFilter() {

            }
        }, ffTmp);
    }

    /**
     * Queues the selected files for download after two checks: at least one entry is true, and the
     * free size from SystemInfo.getSDFreeSize() is at least the sum of their sizes. Files of 10,
     * 20 and 30 units need 60 free.
     */
    public void addDownloadFileList()
    {
        if(itemSelectedMap == null || itemSelectedMap.isEmpty())
        {
            return;
        }

        LinkedList<ICatchFile> asytaskList = new LinkedList<ICatchFile>();
        Set<Entry<ICatchFile, Boolean>> iem = itemSelectedMap.entrySet();
        long asyTotalSize = 0;
        for(Map.Entry<ICatchFile, Boolean> entry : iem){
            if(entry.getValue()){
                AppLog.d(TAG,"file name=" +entry.getKey().getFileName() + "  entry.getValue() =" + entry.getValue());
                asytaskList.add(entry.getKey());
                asyTotalSize += entry.getKey().getFileSize();
            }
        }
        // The list is never null here; it is empty when every entry in the map is false.
        if(asytaskList != null && asytaskList.isEmpty())
        {
            AppLog.d(TAG,"asytaskList size=" +asytaskList.size());
            MyToast.show(activity,R.string.gallery_no_file_selected);
            return;
        }
        if(SystemInfo.getSDFreeSize() < asyTotalSize){
            MyToast.show(activity,R.string.text_sd_card_memory_shortage);
            return;
        }

        // The playback client is fetched only to check for a live session; an invalid session or a
        // null client stops before any file is queued.
        Playback playback = null;
        try {
            playback = shCamera.getSession().getPlaybackClient();
        } catch (IchInvalidSessionException e) {
            e.printStackTrace();
        }

        if(playback == null){
            return;
        }
        Iterator<ICatchFile> iter = asytaskList.iterator();
        while (iter.hasNext())
        {
            ICatchFile obj = iter.next();
            DownloadManager.getInstance().addFile(shCamera,obj);
            // The completion observer refreshes the system album through updateSystemAlbum.
            DownloadManager.getInstance().setDownloadCompleteObserver(new ICameraObserver() {
                @Override
                public void notify(Object o) {
                    updateSystemAlbum();
                }
            });
        }
        MyToast.show(activity,R.string.title_added_to_the_download_queue);
    }
    private void updateSystemAlbum(){


            // Downloads land in DCIM/ODLive/<remote camera id> under external storage.
            String downloadDirectory = Environment.getExternalStorageDirectory().toString() + "/DCIM/ODLive/" + shCamera.getRemoteCamId();
            AppLog.d("AlbumUpdate", "run: downloadDirectory=" + downloadDirectory);
            //定义图片文件目录
            File file = new File(downloadDirectory);
            File[] files = file.listFiles();
            // Only one file, the most recently modified entry, is passed to the media scanner on
            // each download completion; a missing or empty folder scans nothing.
            if (files != null && files.length != 0) {
                // The search starts from the first entry and switches only on a strictly newer
                // time, so on a tie the file listed earlier wins.
                File fileLast = files[0];
                for (File f : files) {
                    if (f.lastModified() > fileLast.lastModified()) {
                        fileLast = f;
                    }
                }
                String photoPathLast = fileLast.getAbsolutePath();
                Log.d("AlbumUpdate", "run: photoPathLast = " + photoPathLast);
                // 发送广播通知系统媒体库扫描该文件
                Uri uri = Uri.parse("file://" + photoPathLast);
                activity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
            }

    }

    /**
     * Asks the camera to set or clear the favorite flag on each selected file, and changes the
     * local object only when the camera reports success; the selection is kept.
     */
    public void setFavorite(boolean enable)
    {
        if(itemSelectedMap == null || itemSelectedMap.isEmpty())
        {
            return;
        }
        Set<Entry<ICatchFile, Boolean>> iem = itemSelectedMap.entrySet();
        for(Map.Entry<ICatchFile, Boolean> entry : iem){
            if(entry.getValue())
            {
                AppLog.d(TAG,"filehandler=" +entry.getKey() + "  entry.getValue() =" + entry.getValue());

                ICatchFile icatchFile = entry.getKey();
                boolean result = cameraPlayback.setFileFavorite(icatchFile, enable);
                if(result)
                {
                    AppLog.d(TAG, "set setFavorite enable="+enable);
                    icatchFile.setFileFavorite(enable);
                }
            }
        }
        mediaFileAdapter.notifyDataSetChanged();
    }

    /**
     * Opens the download manager screen for this camera's uid.
     */
    public void enterDownloadAcitvity()
    {
        Intent intent = new Intent(activity,DownloadManageActivity.class);
        intent.putExtra("uid",shCamera.getUid());
        activity.startActivity(intent);
    }
    /**
     * Opens the local album screen for this camera's uid.
     */
    public void enterLocalAlbum()
    {
        Intent intent = new Intent(activity, MediaRollActivity.class);
        intent.putExtra("uid",shCamera.getUid());
        activity.startActivity(intent);
    }

    private ICatchFile findFileByFileHandle(int fileHandle)
    {
        if(fileHashMap == null || fileHashMap.size() < 0)
        {
            AppLog.d(TAG,"findFileByFileHandle return is null");
            return null;
        }
        ICatchFile icatchFile  = fileHashMap.get(fileHandle);
        AppLog.d(TAG,"findFileByFileHandle return icatchFile="+icatchFile);
        return icatchFile;
    }

    /**
     * A handle already in the map keeps its earlier object; a null list adds nothing.
     */
    private void addFileHashMap(List<ICatchFile> list)
    {
        if(list == null )
        {
            return;
        }

        Iterator<ICatchFile> iter = list.iterator();
        while (iter.hasNext())
        {
            ICatchFile icatchFile = iter.next();
            if(fileHashMap.get(icatchFile.getFileHandle()) == null)
            {
                fileHashMap.put(icatchFile.getFileHandle(), icatchFile);
            }
        }
    }

    private int startIndex = 0;
    /**
     * Needs a resolved camera. Each positive new-file count posts a toast through the handler, so
     * it shows on the presenter's thread. Pair with removeObserver.
     */
    public void addObserver()
    {
        properties = shCamera.getProperties();
        newFileCountSubject = properties.getNewFileCount();
        newFileCountObserver = new IPropertyObserver() {
            @Override
            public void update() {
                int fileCount = newFileCountSubject.getValue();
                AppLog.d(TAG,"updae fileCount =" + fileCount);
                if(fileCount > 0)
                {
                    Date remoteDateTime = cameraPlayback.getToday();
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            MyToast.show(activity,R.string.text_add_file);
                        }
                    });
                }
            }
        };
        newFileCountSubject.attach(newFileCountObserver);
    }

    public void removeObserver()
    {
        // Does nothing if addObserver never ran.
        if(newFileCountObserver!=null&&newFileCountSubject!=null) {
            newFileCountSubject.detach(newFileCountObserver);
        }
    }

    /**
     * Only stops thumbnail loading; the new-file observer is detached separately by
     * removeObserver.
     */
    public void destory()
    {
        thumbLoader.cancel();
    }

    /**
     * Only the player request returning RESULT_OK reloads the list; other results are ignored.
     */
    public void activityResult(int requestCode,int resultCode)
    {
        if (requestCode == REMOVE_VIDEO && resultCode == Activity.RESULT_OK) {

            reLoadMediaFileList();
        }
    }
}
