/*
 * Drives the playback screen for a video file stored on a camera. It resolves the camera and the
 * file from the launching intent and shared temp data, asks the view to start streaming, then
 * toggles pause and resume through the camera's playback stream. Frame timestamps from the view
 * and camera events from a listener manager all arrive as messages on one handler, which updates
 * the seek bar, buffering indicator and cache progress while the mode field says playback is
 * running. setView must run first because it fills the camera, stream and file fields the other
 * methods use, wires the listener and starts playback. Fullscreen switching, auto-hiding bars,
 * deletion, download and tearing down when the app leaves the foreground are also handled here.
 */
package com.pelnotix.odlive.presenter;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.lannotix.smarthome.type.ICatchFile;
import com.evsalor.basecomponent.activitymanager.MActivityManager;
import com.evsalor.basecomponent.prompt.AppDialog;
import com.evsalor.basecomponent.prompt.MyProgressDialog;
import com.evsalor.basecomponent.prompt.MyToast;
import com.evsalor.baseutil.AudioFocusUtil;
import com.evsalor.baseutil.ScreenUtils;
import com.evsalor.baseutil.log.AppLog;
import com.evsalor.smarthome.engine.camera.CameraManager;
import com.evsalor.smarthome.engine.camera.ICameraObserver;
import com.evsalor.smarthome.engine.camera.SHCamera;
import com.evsalor.smarthome.engine.listener.FramePtsChangedListener;
import com.evsalor.smarthome.engine.streaming.CameraStreaming;
import com.pelnotix.odlive.R;
import com.pelnotix.odlive.activity.MediaPlayActivity;
import com.pelnotix.odlive.engine.album.download.DownloadManager;
import com.pelnotix.odlive.engine.album.videoplayback.MediaPlayListenerManager;
import com.pelnotix.odlive.engine.type.VideoPbMode;
import com.pelnotix.odlive.interfaces.IMediaPlayView;
import com.pelnotix.odlive.shapp.InnerRecevier;
import com.pelnotix.odlive.shapp.TempData;
import com.pelnotix.odlive.utils.convert.APPConvert.ConvertTools;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

public class MediaPlayPresenter extends BasePresenter {
    /**
     * Scale between seconds and seek bar units, so the integer bar can carry hundredths of a
     * second. For example, a pts of 12.34 s becomes position 1234, and progress 1234 maps back to
     * seek(12.34) or to 12 whole seconds on the lapsed-time label.
     */
    private static final int ENLARGE_RATE = 100;
    private final static String TAG = MediaPlayPresenter.class.getSimpleName();
    private Activity activity;

    private IMediaPlayView mediaPlayView;

    private CameraStreaming videoPb;

    /**
     * IDLE until the stream reports success, then PLAY. play() toggles between PLAY and PAUSE, and
     * stopVideoPb or play completion return it to IDLE. Most handler cases only act while this is
     * PLAY.
     */
    private VideoPbMode videoPbMode = VideoPbMode.MODE_VIDEO_IDLE;

    /**
     * Progress captured when a drag starts, restored if the seek that ends it fails.
     */
    private int lastSeekBarPosition;

    /**
     * Gate that keeps pts reports from moving the bar. It is cleared by updateLastSeekPosition and
     * stopVideoPb, and set again by resumeSeekBarUpdate, resume, stream success or a failed seek.
     */
    private boolean needUpdateSeekBar = true;
    private MediaPlayListenerManager mediaPlayListenerManager;
    /**
     * A no-argument Handler binds to the Looper of the thread that builds this presenter, so every
     * view update posted through it runs on that thread.
     */
    private VideoPbHandler handler = new VideoPbHandler();

    /**
     * True only from stream success until a successful stop; cache messages are dropped while it
     * is false, so late events after a stop leave the view alone.
     */
    private boolean cacheFlag = false;
    /**
     * Whether the view is showing buffering; the load percent is only pushed while this holds.
     */
    private Boolean waitForCaching = false;

    /**
     * Last reported pts in seconds, -1 before the first frame.
     */
    private double currentTime = -1.0;
    /**
     * Seek bar maximum in hundredths of a second, set when the stream starts.
     */
    private int videoDuration = 0;
    private SHCamera shCamera;
    private String fileName;
    private ICatchFile iCatchFile;
    private InnerRecevier mEntityKeysReceiver;
    private MediaPlayActivity.StreaminObserver streaminObserver;
    private Timer hideBarTimer;
    /**
     * Posted 500 ms after a successful seek and removed again when a new drag begins, so an older
     * seek's delay cannot reopen the gate in the middle of a later drag.
     */
    private final Runnable resumeSeekBarUpdate = new Runnable() {
        @Override
        public void run() {
            needUpdateSeekBar = true;
        }
    };

    public MediaPlayPresenter(Activity activity) {
        super(activity);
        this.activity = activity;

    }

    public void setView(IMediaPlayView view) {
        this.mediaPlayView = view;
        // The handler re-checks mode and gate when it handles the message, because both can change
        // between the post here and its handling.
        mediaPlayView.addFramePtsChangedListener(new FramePtsChangedListener() {
            @Override
            public void onFramePtsChanged(double pts) {
                if (videoPbMode == VideoPbMode.MODE_VIDEO_PLAY) {
                    if (needUpdateSeekBar) {
                        currentTime = pts;
                        // The fraction is truncated, e.g. pts 3.456 gives 345.6 and then position
                        // 345.
                        int position = new Double(currentTime * ENLARGE_RATE).intValue();
                        // time changed notification
                        handler.obtainMessage(5636,
                                position, 0).sendToTarget();
                    }
                }
            }
        });
        // Order matters: initView fills shCamera, videoPb and iCatchFile, which addEventListener
        // and play depend on; play then starts the stream from IDLE.
        initActivityCfg();
        initView();
        addEventListener();
        play();
    }

    /**
     * The camera is looked up by the "uid" intent extra and the file comes from TempData, so both
     * must be set before this activity starts.
     */
    private void initView() {
        String uid = activity.getIntent().getStringExtra("uid");
        shCamera = CameraManager.getInstance().getCamera(uid);
        videoPb = shCamera.getVideoPlayback();
        iCatchFile = TempData.getInstance().getPlayICatchFile();
        fileName = iCatchFile.getFileName();
        AppLog.d(TAG, "initView file Name=" + fileName);

        if (null != fileName) {
            mediaPlayView.setVideoNameTxv(fileName);
        }
        // The background is cleared and shown at once; the thumbnail replaces it only when the
        // worker thread below delivers the bytes.
        mediaPlayView.setBackgroundImage(null);
        mediaPlayView.setBackgroundImageVisibility(View.VISIBLE);
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Fetched off the handler's thread, and the result is posted back so the view is
                // only touched on that thread.
                final byte[] thumbnail = shCamera.getPlayback().getThumbnail(iCatchFile);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        mediaPlayView.setBackgroundImage(thumbnail);
                    }
                });
            }
        }).start();

    }

    @Override
    public void initActivityCfg() {
        // Keeps the display on for as long as this window is showing, including during pauses.
        activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        //screen always on
        //屏幕常亮
    }

    public void addEventListener() {
        // The manager receives this handler, so camera events arrive as the cache, progress,
        // completion and timeout messages handled in VideoPbHandler.
        mediaPlayListenerManager = new MediaPlayListenerManager(handler, shCamera);
        mediaPlayListenerManager.addListener();
    }

    /**
     * The null check lets back() run safely even if addEventListener never ran.
     */
    public void removeEventListener() {
        if (mediaPlayListenerManager != null) mediaPlayListenerManager.removeListener();
    }

    /**
     * Three-way toggle on the current mode: IDLE starts streaming, PAUSE resumes and PLAY pauses.
     * Audio focus is requested on every call, pauses included. A non-zero result from resume or
     * pause is treated as failure and leaves the mode unchanged.
     */
    public void play() {
        AudioFocusUtil.getInstance().requestAudioFocus(activity);
        if (this.videoPbMode == VideoPbMode.MODE_VIDEO_IDLE) {
            AppLog.i(TAG, "startRealPreview play video  fileName =" + this.fileName);
            mediaPlayView.setBackgroundImageVisibility(View.VISIBLE);
            MyProgressDialog.showProgressDialogForFullsreen(activity, R.string.loading);

            new Thread(new Runnable() {
                @Override
                public void run() {
                    // Built once and reused, so every later start from IDLE after a stop passes
                    // the same callbacks to the view.
                    if (streaminObserver == null) {
                        streaminObserver = new MediaPlayActivity.StreaminObserver() {
                            @Override
                            public void onStreamSuccess() {
                                AppLog.d(TAG, "onStreamSuccess ");
                                // These are set before posting, so cache messages that are handled
                                // from now on are accepted even before the mode turns to PLAY.
                                cacheFlag = true;
                                waitForCaching = true;
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        MyProgressDialog.closeProgressDialog();
                                        needUpdateSeekBar = true;
                                        // Example: a duration of 12.5 s gives a bar maximum of
                                        // 1250 - 10 = 1240, while the label shows 12 whole
                                        // seconds.
                                        videoDuration = (int) (videoPb.getDuration() * ENLARGE_RATE - 10.0);
                                        mediaPlayView.setTimeDurationValue(ConvertTools.secondsToHours((int) videoPb.getDuration()));
                                        mediaPlayView.setSeekBarMaxValue(videoDuration);
                                        mediaPlayView.setPlayBtnBackground(R.drawable.video_btn_stop);
                                        mediaPlayView.setPlayCircleImageViewVisibility(View.GONE);
                                        mediaPlayView.showLoadingCircle(true);
                                        // Set last, so pts reports that arrive before this block
                                        // has run are dropped by the PLAY check.
                                        videoPbMode = VideoPbMode.MODE_VIDEO_PLAY;
                                    }
                                });
                            }

                            @Override
                            public void onStreamError(final int errorResId) {
                                AppLog.i(TAG, "failed to playVideoFile");
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        MyProgressDialog.closeProgressDialog();
                                        Toast.makeText(activity, errorResId, Toast.LENGTH_LONG).show();
                                    }
                                });
                            }
                        };
                    }
                    // The worker thread only builds the observer; playVideo itself runs on the
                    // handler's thread.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            mediaPlayView.playVideo(shCamera, iCatchFile, streaminObserver);
                        }
                    });
                }
            }).start();

        } else if (this.videoPbMode == VideoPbMode.MODE_VIDEO_PAUSE) {
            AppLog.i(TAG, "mode == MODE_VIDEO_PAUSE");
            if (videoPb.resume() != 0) {
                MyToast.show(activity, R.string.dialog_failed);
                AppLog.i(TAG, "failed to resumePlayback");
                return;
            } else {
                needUpdateSeekBar = true;
                mediaPlayView.setPlayBtnBackground(R.drawable.video_btn_stop);
                mediaPlayView.setPlayCircleImageViewVisibility(View.GONE);
                this.videoPbMode = VideoPbMode.MODE_VIDEO_PLAY;
            }
        } else if (this.videoPbMode == VideoPbMode.MODE_VIDEO_PLAY) {
            AppLog.i(TAG, "begin pause the playing");

            if (videoPb.pause() != 0) {
                MyToast.show(activity, R.string.dialog_failed);
                AppLog.i(TAG, "failed to pausePlayback");
                return;
            } else {
                mediaPlayView.setPlayBtnBackground(R.drawable.video_btn_play);
                mediaPlayView.setPlayCircleImageViewVisibility(View.VISIBLE);
                this.videoPbMode = VideoPbMode.MODE_VIDEO_PAUSE;
            }
        }

    }

    /**
     * Seeks to the bar's progress converted to seconds, e.g. progress 1250 gives seek(12.5) and a
     * label of 12 s. If the seek fails, the bar snaps back to the position saved at drag start and
     * the gate reopens at once.
     */
    public void seekToCurrentPosition() {
        int progress = mediaPlayView.getSeekBarProgress();

        mediaPlayView.setTimeLapsedValue(ConvertTools.secondsToHours(progress / ENLARGE_RATE));
        if (videoPb.seek(progress / 1.0 / ENLARGE_RATE) == 0) {
            // needUpdateSeekBar stays false from updateLastSeekPosition for 500 ms more, so pts
            // reports that arrive during this wait are dropped and cannot move the bar.
            handler.postDelayed(resumeSeekBarUpdate, 500);
        } else {
            mediaPlayView.setSeekBarProgress(lastSeekBarPosition);
            MyToast.show(activity, R.string.dialog_failed);
            needUpdateSeekBar = true;
        }
    }

    /**
     * Drops any pending unlock from an earlier seek and closes the gate before saving the
     * position, so pts reports cannot overwrite the drag. This must run before
     * seekToCurrentPosition for its revert value to be meaningful.
     */
    public void updateLastSeekPosition() {
        handler.removeCallbacks(resumeSeekBarUpdate);
        needUpdateSeekBar = false;
        lastSeekBarPosition = mediaPlayView.getSeekBarProgress();
    }

    public void updateLapseTime(int progress) {
        // Integer division drops the fraction, e.g. progress 1299 shows 12 seconds.
        mediaPlayView.setTimeLapsedValue(ConvertTools.secondsToHours(progress / ENLARGE_RATE));
    }

    /**
     * The hide timer is cancelled first, so it cannot hide bars after this. In landscape the
     * method only leaves fullscreen; in portrait it stops playback, detaches camera listeners and
     * closes the screen.
     */
    public void back() {
        cancelHideBarTimer();
        if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            setOrCancelFullScreen();
        } else {
            stopVideoPb();
            removeEventListener();
            activity.finish();
        }
    }

    /**
     * In IDLE the bars are only zeroed and no stop call is made. Here only a negative result
     * counts as failure, whereas pause and resume treat any non-zero result as failure. On failure
     * the mode and view stay as they were. On success the view is reset and cacheFlag is cleared,
     * so later cache messages are ignored.
     */
    public void stopVideoPb() {
        if (videoPbMode == VideoPbMode.MODE_VIDEO_IDLE) {
            mediaPlayView.setSeekBarProgress(0);
            mediaPlayView.setSeekBarSecondProgress(0);
            AppLog.d(TAG, "setProgress = 0");
            return;
        }
        if (videoPb.stop() < 0) {
            AppLog.e(TAG, "failed to stopPlaybackStream");
            MyToast.show(activity, R.string.dialog_failed);
            return;
        } else {
            needUpdateSeekBar = false;
            cacheFlag = false;
            mediaPlayView.showLoadingCircle(false);
            mediaPlayView.setTimeLapsedValue(ConvertTools.secondsToHours(0));
            mediaPlayView.setPlayBtnBackground(R.drawable.video_btn_play);
            mediaPlayView.setSeekBarProgress(0);
            mediaPlayView.setSeekBarSecondProgress(0);
            mediaPlayView.setTopBarVisibility(View.VISIBLE);
            mediaPlayView.setBottomBarVisibility(View.VISIBLE);
            mediaPlayView.setPlayCircleImageViewVisibility(View.VISIBLE);
            mediaPlayView.stopPreview();
            this.videoPbMode = VideoPbMode.MODE_VIDEO_IDLE;
        }
    }

    /**
     * Chooses the direction from the current orientation rather than from a stored flag. Portrait
     * switches to landscape with hidden bars, a horizontal layout, dark backgrounds and white
     * text; any other orientation restores the portrait look.
     */
    public void setOrCancelFullScreen() {
        if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            mediaPlayView.setTopBarVisibility(View.GONE);
            mediaPlayView.setBottomBarVisibility(View.GONE);
            mediaPlayView.setFullScreenImgbtnVisibility(View.GONE);

            mediaPlayView.setPvLayout(LinearLayout.HORIZONTAL);
            mediaPlayView.setTopBarBackground(R.drawable.full_scree_top);
            mediaPlayView.setBottomBarBackground(R.drawable.full_scree_top);
            mediaPlayView.setPvLayoutBackground(R.color.black);

            mediaPlayView.setSpaceTxvColor(R.color.white_text);
            mediaPlayView.setTimeLapsedTxvColor(R.color.white_text);
            mediaPlayView.setTimeDurationTxvColor(R.color.white_text);

            mediaPlayView.setFullScreen();
            ScreenUtils.setLandscape(activity);
        } else {
            mediaPlayView.setTopBarVisibility(View.VISIBLE);
            mediaPlayView.setBottomBarVisibility(View.VISIBLE);
            mediaPlayView.setFullScreenImgbtnVisibility(View.VISIBLE);

            mediaPlayView.setPvLayout(LinearLayout.VERTICAL);

            mediaPlayView.setTopBarBackground(R.color.primary);
            mediaPlayView.setBottomBarBackground(R.color.background);
            mediaPlayView.setPvLayoutBackground(R.color.background);

            mediaPlayView.setSpaceTxvColor(R.color.secondary_text);
            mediaPlayView.setTimeLapsedTxvColor(R.color.secondary_text);
            mediaPlayView.setTimeDurationTxvColor(R.color.secondary_text);

            mediaPlayView.cancelFullScreen();
            ScreenUtils.setPortrait(activity);
        }
    }

    /**
     * Does nothing outside landscape. With true it toggles the bars, and showing them starts the
     * five-second auto-hide. With false it always hides them and cancels the timer.
     */
    public void showOrHideTopBar(boolean isDelayed) {
        if (activity.getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE)
            return;
        if (isDelayed) {
            if (mediaPlayView.getTopBarVisibility() == View.VISIBLE) {
                mediaPlayView.setTopBarVisibility(View.GONE);
                mediaPlayView.setBottomBarVisibility(View.GONE);
                cancelHideBarTimer();
            } else {
                mediaPlayView.setTopBarVisibility(View.VISIBLE);
                mediaPlayView.setBottomBarVisibility(View.VISIBLE);
                startHideBarTimer();
            }
        } else {
            mediaPlayView.setTopBarVisibility(View.GONE);
            mediaPlayView.setBottomBarVisibility(View.GONE);
            cancelHideBarTimer();
        }
    }

    /**
     * With true it hides the bars and play circle unless the mode is IDLE, so a stopped screen
     * keeps its controls. With false it shows the bars, plus the circle whenever playback is not
     * running.
     */
    public void showDetailBar(boolean directSet) {
        if (directSet) {
            if (this.videoPbMode != VideoPbMode.MODE_VIDEO_IDLE) {
                mediaPlayView.setBottomBarVisibility(View.GONE);
                mediaPlayView.setTopBarVisibility(View.GONE);
                mediaPlayView.setPlayCircleImageViewVisibility(View.GONE);
            }
        } else {
            mediaPlayView.setBottomBarVisibility(View.VISIBLE);
            mediaPlayView.setTopBarVisibility(View.VISIBLE);
            if (videoPbMode != VideoPbMode.MODE_VIDEO_PLAY) {
                mediaPlayView.setPlayCircleImageViewVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * All three key callbacks lead to the same teardown. The filter also listens for the app's own
     * "ACTION_APP_IN_BACKGROUND" action, and each registration must be paired with
     * unregisterEntityKeysReceiver.
     */
    @Override
    public void registerEntityKeysReceiver() {
        //注册广播
        mEntityKeysReceiver = new InnerRecevier(new InnerRecevier.OnEntityKeysClickListener() {
            @Override
            public void onHomeKeyClick() {
                appIntoBackgroundProcess();
            }

            @Override
            public void onScreenLockKeyClick() {
                appIntoBackgroundProcess();
            }

            @Override
            public void onRecentAppsKeyClick() {
                appIntoBackgroundProcess();
            }
        });
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction("ACTION_APP_IN_BACKGROUND");
        activity.registerReceiver(mEntityKeysReceiver, filter);
    }

    @Override
    public void unregisterEntityKeysReceiver() {
        //注销广播
        if (null != mEntityKeysReceiver) activity.unregisterReceiver(mEntityKeysReceiver);
    }

    /**
     * Acts only when the activity manager reports this activity as current, so an instance covered
     * by another screen does not tear anything down.
     */
    private void appIntoBackgroundProcess() {
        Activity curActivity = MActivityManager.getInstance().getCurActivity();
        if (curActivity != activity) {
            AppLog.i(TAG, "not is CurActivity");
            return;
        }
        // All cameras are exited on a separate thread, while the return to the first page happens
        // right away on the calling thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                CameraManager.getInstance().exitAll();
            }
        }).start();
        MActivityManager.getInstance().backFirstPage();
    }

    /**
     * Returns true at once; nothing is removed unless the user confirms. If the file is in the
     * download queue, the warning names it by replacing "$1" and the confirm path also cancels
     * that download.
     */
    public boolean delete() {
        String warning;
        final boolean isDownloadingSure;

        if (DownloadManager.getInstance().isDownloading(this.iCatchFile)) {
            warning = activity.getResources().getString(
                    R.string.delete_warning_downloading).replace("$1",
                    this.iCatchFile.getFileName());
            isDownloadingSure = true;
        } else {
            warning = activity.getResources().getString(R.string.delete_warning);
            isDownloadingSure = false;
        }

        AppDialog.showDialogWarning(activity, warning,
                new AppDialog.OnDialogButtonClickListener() {
                    @Override
                    public void onSure() {
                        MyProgressDialog.showProgressDialog(activity,
                                R.string.gallery_delete);
                        // Playback is stopped before the file is removed from the camera. The
                        // progress dialog opens and closes within this same callback, then the
                        // caller receives RESULT_OK.
                        stopVideoPb();
                        if (isDownloadingSure)
                            DownloadManager.getInstance().cancel(iCatchFile);
                        shCamera.getPlayback().removeFile(iCatchFile);
                        MyProgressDialog.closeProgressDialog();
                        activity.setResult(Activity.RESULT_OK);
                        activity.finish();
                    }

                    @Override
                    public void onCancel() {
                    }
                });
        return true;
    }

    /**
     * Queues the file and registers a completion observer that asks the media scanner to index the
     * newest file in the download folder.
     */
    public void downloadVideo() {
        DownloadManager.getInstance().addFile(shCamera, iCatchFile);
        DownloadManager.getInstance().setDownloadCompleteObserver(new ICameraObserver() {
            @Override
            public void notify(Object param) {
                updateSystemAlbum();
            }
        });
        MyToast.show(activity, R.string.title_added_to_the_download_queue);
    }

    /**
     * Dispatches on the codes named in the comments below. Mode and gate are checked again here,
     * since they may have changed after the message was posted.
     */
    private class VideoPbHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // time changed notification
                case 5636:
                    if (videoPbMode == VideoPbMode.MODE_VIDEO_PLAY) {
                        if (needUpdateSeekBar) {
                            mediaPlayView.setSeekBarProgress(msg.arg1);
                        }
                    }
                    break;
                // video play completed
                case 5635:
                    AppLog.i(TAG, "receive EVENT_VIDEO_PLAY_COMPLETED");
                    // Only a PLAY-mode completion is handled, so a stop already done by the user
                    // is not repeated. Fullscreen is left and the audio focus taken by play() is
                    // released.
                    if (videoPbMode == VideoPbMode.MODE_VIDEO_PLAY) {
                        stopVideoPb();
                        cancelHideBarTimer();
                        if (activity.getResources().getConfiguration().orientation != Configuration.ORIENTATION_PORTRAIT) {
                            setOrCancelFullScreen();
                        }
                        // Forces IDLE even when stopVideoPb failed and kept the old mode.
                        videoPbMode = VideoPbMode.MODE_VIDEO_IDLE;
                        AudioFocusUtil.getInstance().releaseAudioFocus();
                    }
                    break;
                // caching state: 1 = caching started, 2 = caching finished
                case 5633:
                    if (!cacheFlag) {
                        return;
                    }
                    if (msg.arg1 == 1) {
                        mediaPlayView.showLoadingCircle(true);
                        waitForCaching = true;
                    } else if (msg.arg1 == 2) {
                        mediaPlayView.showLoadingCircle(false);
                        waitForCaching = false;
                    }
                    break;
                // cache progress
                case 5634:
                    // msg.obj carries the cached position in seconds; msg.arg1 is the load
                    // percent.
                    Double cachePts = (Double) msg.obj;
                    AppLog.i(TAG, "receive EVENT_CACHE_PROGRESS_NOTIFY msg.arg1=" + msg.arg1 + ", cachePts=" + cachePts);
                    if (!cacheFlag) {
                        return;
                    }
                    // Cache progress is ignored while IDLE.
                    if (videoPbMode == VideoPbMode.MODE_VIDEO_IDLE) {

                    } else {
                        if (waitForCaching) {
                            mediaPlayView.setLoadPercent(msg.arg1);
                        }
                        // Example: a cached position of 20.5 s sets the secondary progress to
                        // 2050.
                        mediaPlayView.setSeekBarSecondProgress((int) (cachePts * ENLARGE_RATE));
                    }
                    break;
                // video timeout
                case 5639:
                    AppLog.i(TAG, "receive EVENT_VIDEO_TIMEOUT");
                    if (videoPbMode == VideoPbMode.MODE_VIDEO_PLAY) {
                        Toast.makeText(activity, R.string.video_timeout, Toast.LENGTH_LONG).show();
                    }
                    break;
                // audio timeout
                case 5638:
                    AppLog.i(TAG, "receive EVENT_AUDIO_TIMEOUT");
                    if (videoPbMode == VideoPbMode.MODE_VIDEO_PLAY) {
                        Toast.makeText(activity, R.string.audio_timeout, Toast.LENGTH_LONG).show();
                    }
                    break;
                default:
                    break;
            }
        }
    }

    public VideoPbMode getVideoPbMode() {
        return videoPbMode;
    }

    private void updateSystemAlbum() {
        String downloadDirectory = Environment.getExternalStorageDirectory().toString() + "/DCIM/ODLive/" + shCamera.getRemoteCamId();

        AppLog.d("mswang", "run: downloadDirectory=" + downloadDirectory);

        File saveDirectory = new File(downloadDirectory);
        File[] fileList = saveDirectory.listFiles();
        if (fileList == null || fileList.length == 0) {
            return;
        }
        File newestFile = fileList[0];
        for (File file : fileList) {
            if (file.lastModified() > newestFile.lastModified()) {
                newestFile = file;
            }
        }
        String photoPathLast = newestFile.getAbsolutePath();
        String photoPathUri = "file://" + photoPathLast;
        Log.d("mswang", "run: photoPathLast = " + photoPathLast);
        activity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse(photoPathUri)));
    }

    /**
     * Each call replaces the previous timer with a new one. After five seconds it posts to the
     * handler and hides the bars only if the screen is still not portrait and playback is still
     * running.
     */
    private void startHideBarTimer() {
        cancelHideBarTimer();
        hideBarTimer = new Timer();
        hideBarTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (activity.getResources().getConfiguration().orientation != Configuration.ORIENTATION_PORTRAIT
                                && videoPbMode == VideoPbMode.MODE_VIDEO_PLAY) {
                            mediaPlayView.setTopBarVisibility(View.GONE);
                            mediaPlayView.setBottomBarVisibility(View.GONE);
                        }
                    }
                });
            }
        }, 5000L);
    }

    /**
     * Cancelling stops the timer's thread; setting the field to null makes repeated calls
     * harmless.
     */
    private void cancelHideBarTimer() {
        if (hideBarTimer != null) {
            hideBarTimer.cancel();
            hideBarTimer = null;
        }
    }
}
