/*
 * A RelativeLayout widget that shows a camera's live preview, or the playback of a recorded file,
 * in a TextureView and lets the user pinch, drag, double-tap or tap a label to zoom it. The
 * TextureView is created on the first startPVPreview or startVideoPlayPreview call, and if its
 * SurfaceTexture is not ready yet, needStart defers the start until onSurfaceTextureAvailable.
 * Streaming then starts on a worker thread, which hands a Surface to the camera's CameraStreaming
 * and reports the result through the two listener interfaces. Losing the surface pauses the
 * decoder and getting it back resumes it, with the freeze flag tracking the paused state. Zoom
 * state (scale, pivot, drag offsets) is shared by onTouchEvent, the double-tap detector and the
 * scale label, and setScale applies it to the TextureView and clamps the offset so the scaled
 * video still covers the view.
 */
package com.pelnotix.odlive.ui.customcomponent;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.SurfaceTexture;
import android.os.Build;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lannotix.smarthome.exception.IchPlayingVideoByOthersException;
import com.lannotix.smarthome.exception.IchPreviewingByOthersException;
import com.lannotix.smarthome.type.ICatchFile;
import com.evsalor.baseutil.log.AppLog;
import com.evsalor.smarthome.engine.camera.ICameraObserver;
import com.evsalor.smarthome.engine.camera.SHCamera;
import com.evsalor.smarthome.engine.listener.FramePtsChangedListener;
import com.evsalor.smarthome.engine.streaming.CameraStreaming;
import com.pelnotix.odlive.R;
import com.pelnotix.odlive.engine.type.PreviewLaunchMode;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Registers itself as the listener of each TextureView it creates, so the surface callbacks below
 * drive starting, pausing and resuming the stream.
 */
public class MPreviewView extends RelativeLayout implements TextureView.SurfaceTextureListener {

    /**
     * Static and rewritten by startPreview, so once a preview starts, one camera-specific tag is
     * shared by every instance of this class.
     */
    private static String TAG = MPreviewView.class.getSimpleName();
    private TextureView mTextureView;
    private ProgressBar mProgressBar;
    /**
     * True between onSurfaceTextureAvailable and onSurfaceTextureDestroyed, and reset by
     * createTextureView; setTextViewArea returns early and startPreview defers while it is false.
     */
    private boolean hasSurface = false;
    /**
     * Set when startPreview runs before the surface exists; onSurfaceTextureAvailable then calls
     * startStreamingAndDecode, which clears it. Both stop methods also clear it, so a surface that
     * arrives later does not start a stopped stream.
     */
    private boolean needStart = false;
    private ImageView mPreviewImage;
    /**
     * 2 routes every stream call to camera.getPreview(); PreviewLaunchMode.VIDEO_PLAY_MODE routes
     * them to camera.getVideoPlayback().
     */
    private int previewLaunchMode = 2;
    private FramePtsChangedListener framePtsChangedListener = null;

    private SHCamera camera;
    /**
     * File being played back; null in live preview, where setTextViewArea uses the camera's
     * preview size instead.
     */
    private ICatchFile iCatchFile;
    /**
     * Video frame size that setTextViewArea uses to keep the aspect ratio.
     */
    private int frameWidth = 0;
    private int frameHeigth = 0;
    /**
     * Parent size handled by the last setTextViewArea pass, so it can skip unchanged sizes; zero
     * means none handled yet.
     */
    private int lastWidth = 0;
    private int lastHeigth = 0;

    /**
     * True while freezeDecoder has the stream's output paused; it blocks a second pause and is
     * cleared by resumeDecoder or by a start that resumes a paused stream.
     */
    private boolean freeze = false;


    private RelativeLayout connect_loading_layout;
    private ProgressBar connect_loading_bar;
    private TextView connect_loading_txt;
    private TextView scaleTxt;


    /**
     * Pending hide of scaleTxt, scheduled when zoom returns to 1x and cancelled or replaced on
     * every scale change.
     */
    private Timer hideScaleTxtTimer;

    private OnStreamingStatusChangedListener onStreamingStatusChangedListener;
    private OnStreamSizeChangeListener onStreamSizeChangeListener;

    private SurfaceTexture surfaceTexture;
    /**
     * Surface that wraps the TextureView's SurfaceTexture and is given to the stream as its
     * output; it is released and recreated on every start.
     */
    private Surface surface;
    private RelativeLayout txvContainer;

    /**
     * Parent of txvContainer; its width sets the container's 16:9 size.
     */
    private View parentView;
    private static final int NONE = 0;
    private static final int DRAG = 1;    // 拖动
    private static final int ZOOM = 2;    // 缩放
    //图片初始化、缩小的最小倍数
    private static final float MIN_SCALE = 1.0F;
    //图片放大的中间倍数
    private static final float MID_SCALE = 2.5F;
    //图片放大的最大倍数
    private static final float MAX_SCALE = 5.0F;
    //两指距离有效变化值
    private static final float MIN_DISTANCE = 100f;


    /**
     * pA and pB hold the first and second finger positions; pA also anchors the drag delta of a
     * one-finger move.
     */
    private PointF pA = new PointF();
    private PointF pB = new PointF();
    /**
     * Pivot of the current zoom in the TextureView's unscaled coordinates, i.e. the content point
     * that stays under the fingers.
     */
    private PointF midPoint = new PointF();

    //手势模式
    private int mode = NONE;
    //前后两指距离
    private float oldDist = 1f;
    //上一次的缩放比例
    private float oldScale = 1.f;
    //放大缩小倍数
    private float scale = 1.f;
    //前一次的偏移量
    private float[] oldDrag = {0.f, 0.f};
    //偏移量
    private float[] drag = {0.f, 0.f};
    //双指的中点
    private float[] touchMidPoint = {0.f, 0.f};
    //缩放的中心点
    private float[] pivotPoint = {0.f, 0.f};
    /**
     * Detects double taps; every touch reaches it through the touch listener set in
     * setDoubleClickListen.
     */
    private GestureDetector gestureDetector = null;
    /**
     * Single owner-supplied receiver of the tap-or-gesture signal; a later setClickListener
     * replaces it.
     */
    private ClickListener clickListener = null;

    public MPreviewView(Context context) {
        this(context, null);
    }

    public MPreviewView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MPreviewView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
        initClickListen();
    }

    /**
     * Inflates the layout into this view and keeps the video container at 16:9 of its parent's
     * width. The size is read inside post() because the parent has no width until the first layout
     * pass has run.
     */
    private void initView(Context context) {
        View layout = inflate(context, R.layout.preview_view_layout, this);
        txvContainer = layout.findViewById(R.id.txv_container);
        mProgressBar = layout.findViewById(R.id.camera_preview_loading);
        mPreviewImage = layout.findViewById(R.id.camera_pv_image);
        parentView = (View) txvContainer.getParent();
        connect_loading_layout = (RelativeLayout) layout.findViewById(R.id.connect_loading_layout);
        connect_loading_bar = (ProgressBar) layout.findViewById(R.id.connect_loading_bar);
        connect_loading_txt = (TextView) layout.findViewById(R.id.connect_loading_txt);

        scaleTxt = (TextView) layout.findViewById(R.id.scale_txt);

        txvContainer.post(new Runnable() {
            @Override
            public void run() {
                ViewGroup.LayoutParams params = txvContainer.getLayoutParams();
                params.width = parentView.getWidth();
                // Integer division rounds down: a parent 1080 pixels wide gives a container of
                // 1080 x 607.
                params.height = parentView.getWidth() * 9 / 16;

                AppLog.d(TAG, " params.width =" + params.width);
                AppLog.d(TAG, " params.height =" + params.height);
                txvContainer.setLayoutParams(params);
            }
        });

        //当父布局的大小变化的时候
        parentView.addOnLayoutChangeListener(new OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // Reacts only to real size changes; a move that keeps the same width and height is
                // ignored.
                if ((right - left) != (oldRight - oldLeft) || (bottom - top) != (oldBottom - oldTop)) {
                    txvContainer.post(new Runnable() {
                        @Override
                        public void run() {
                            ViewGroup.LayoutParams params = txvContainer.getLayoutParams();
                            View parent = (View) txvContainer.getParent();
                            params.width = parent.getWidth();
                            params.height = parent.getWidth() * 9 / 16;

                            AppLog.d(TAG, " params.width =" + params.width);
                            AppLog.d(TAG, " params.height =" + params.height);
                            txvContainer.setLayoutParams(params);
                        }
                    });
                    // Queued behind the container resize, so the TextureView is refitted after it
                    // in message order.
                    txvContainer.post(new Runnable() {
                        @Override
                        public void run() {
                            setTextViewArea();
                        }
                    });
                }
            }
        });
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);

    }

    /**
     * Builds a TextureView centered in the container and registers this view for its surface
     * callbacks. Resetting hasSurface and the last parent size makes the next setTextViewArea
     * recompute instead of treating the size as unchanged.
     */
    private TextureView createTextureView() {
        AppLog.d(TAG, "createTextureView");
        hasSurface = false;
        lastWidth = 0;
        lastHeigth = 0;
        TextureView textureView = new TextureView(getContext());
        textureView.setSurfaceTextureListener(this);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        textureView.setLayoutParams(params);
        return textureView;
    }

    /**
     * This method takes a resource ID as it's parameter and uses
     * the resource to set <code>ImageView</code> as the background
     * image.
     *
     * @param resDrawable the ID of the drawable resource that should be used as the
     *                    background image
     */
    public void setBackgroundImage(int resDrawable) {
        mPreviewImage.setImageResource(resDrawable);
    }

    /**
     * Decodes encoded image bytes into the placeholder; null data leaves the current image. If the
     * bytes cannot be decoded, BitmapFactory returns null and the image is cleared.
     */
    public void setBackgroundImage(byte[] data) {
        if (data != null) {
            Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
            mPreviewImage.setImageBitmap(bitmap);
        }
    }

    /**
     * Shows the connection overlay with the given string resource; closeConnectLoading hides it,
     * as does the first rendered live-preview frame.
     */
    public void showConnectLoading(int resId) {
        connect_loading_txt.setText(resId);
        connect_loading_layout.setVisibility(VISIBLE);
    }

    public void closeConnectLoading() {
        connect_loading_layout.setVisibility(GONE);
    }

    /**
     * Runs when the TextureView gets its SurfaceTexture. It wraps the texture in a Surface, fits
     * the view to the video, performs a start deferred by startPreview, and re-attaches a stream
     * that was paused when the surface was lost.
     */
    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        AppLog.d(TAG, " onSurfaceTextureAvailable hasSurface=" + hasSurface + " needStart=" + needStart);
        if (!hasSurface) {
            hasSurface = true;
            this.surface = new Surface(surface);
        }
        // Sizing happens here because setTextViewArea needs hasSurface, which is set just above.
        setTextViewArea();
        if (needStart) {
            startStreamingAndDecode(iCatchFile);
        }
        // Covers the surface-lost case: a stream still running from before gets the new Surface
        // and is unpaused; if nothing is streaming, this does nothing.
        resumeDecoder();
        CameraStreaming streaming = null;
        if (previewLaunchMode == 2) {
            streaming = camera.getPreview();
        } else if (previewLaunchMode == PreviewLaunchMode.VIDEO_PLAY_MODE) {
            streaming = camera.getVideoPlayback();
        }
        // Shows the placeholder while nothing is streaming, for example while a deferred start is
        // still running on its worker thread.
        if (!streaming.isStreaming()) {
            setCameraImageVisibility(VISIBLE);
        }
    }

    /**
     * A new texture size makes the stored pivot and offsets meaningless, so zoom goes back to 1x.
     */
    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
        AppLog.d(TAG, " onSurfaceTextureSizeChanged");
        resetScale();
    }

    /**
     * Marks the surface gone and pauses decoding before releasing the Surface the stream draws
     * into. Returning true lets the TextureView release the SurfaceTexture itself; the next
     * onSurfaceTextureAvailable builds a fresh Surface.
     */
    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        AppLog.d(TAG, " onSurfaceTextureDestroyed");
        hasSurface = false;
        freezeDecoder();
        if (this.surface != null) {
            this.surface.release();
        }
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {

    }

    /**
     * Shared start path: ensures a TextureView exists in the container, stores the camera, and
     * either starts streaming now or sets needStart so onSurfaceTextureAvailable starts it. Only
     * the first call on the class appends the camera's uid to TAG.
     */
    private void startPreview(SHCamera camera, ICatchFile iCatchFile) {
        if (TAG.equals(MPreviewView.class.getSimpleName())) {
            TAG = TAG + camera.getUid();
        }
        AppLog.d(TAG, "SHCamera startStreaming previewLaunchMode =" + previewLaunchMode);
        if (mTextureView == null) {
            mTextureView = createTextureView();
            // Index 0 draws the video before the container's other children, so any that overlap
            // it stay on top.
            txvContainer.addView(mTextureView, 0);
        }
        this.camera = camera;
        AppLog.i(TAG, "startStream ------- hasSurface= " + hasSurface);
        AppLog.i(TAG, "startStream ------- needStart= " + needStart);
        if (!hasSurface) {
            needStart = true;
            AppLog.i(TAG, "startStream ------- needStart= true ");
            return;
        }

        startStreamingAndDecode(iCatchFile);
    }

    /**
     * Plays back iCatchFile; the file's own width and height then drive the aspect ratio in
     * setTextViewArea.
     */
    public void startVideoPlayPreview(SHCamera camera,
                                      ICatchFile iCatchFile) {
        previewLaunchMode = PreviewLaunchMode.VIDEO_PLAY_MODE;
        this.iCatchFile = iCatchFile;
        startPreview(camera, iCatchFile);
    }

    /**
     * Starts the camera's live preview; clearing iCatchFile makes setTextViewArea use the camera's
     * preview size.
     */
    public void startPVPreview(SHCamera camera) {
        previewLaunchMode = 2;
        this.iCatchFile = null;
        startPreview(camera, null);
    }

    public void setLoadingBarVisibility(int visibility) {
        if (mProgressBar != null) {
            mProgressBar.setVisibility(visibility);
        }
    }

    public void setCameraImageVisibility(int visibility) {
        if (mPreviewImage != null) {
            mPreviewImage.setVisibility(visibility);
        }
    }

    /**
     * Only playback uses it: startStreamingAndDecode hands it to the video playback stream, so it
     * takes effect only if set before the start.
     */
    public void addFramePtsChangedListener(FramePtsChangedListener framePtsChangedListener) {
        this.framePtsChangedListener = framePtsChangedListener;
    }

    /**
     * Fits the TextureView inside the view that holds this widget, keeping the frame's aspect
     * ratio: full width if the scaled height fits, otherwise full height. Example: a 1080 x 1920
     * parent with a 1920 x 1080 frame gives 1080 x 607, while a 2340 x 1080 parent gives
     * 1080*1920/1080 = 1920 wide by 1080 high. It returns early with no surface, an unknown frame
     * size, an unmeasured parent, or the same parent size as last time.
     */
    public void setTextViewArea() {
        if (!hasSurface || mTextureView == null) {
            AppLog.e(TAG, "mTextureView == null!");
            return;
        }
        if (iCatchFile != null) {
            frameHeigth = iCatchFile.getFileHeight();
            frameWidth = iCatchFile.getFileWidth();
        } else {
            // In live preview the frame size comes from the camera's current preview size; if that
            // is unavailable, the previous frame size is kept.
            if (camera != null && camera.getPvSizeItem() != null) {
                frameHeigth = camera.getPvSizeItem().getVideoH();
                frameWidth = camera.getPvSizeItem().getVideoW();
            }
        }
        if (frameHeigth == 0 || frameWidth == 0) {
            AppLog.e(TAG, "frameHeigth == 0 || frameWidth == 0");
            return;
        }

        View view = (View) getParent();

        int mWidth = view.getWidth();
        int mHeigth = view.getHeight();
        if (mWidth == 0 || mHeigth == 0) {
            AppLog.e(TAG, "mWidth == 0 || mHeigth == 0");
            return;
        }

        // Skips the work when the parent size matches the last pass; createTextureView clears
        // these to force a recalculation.
        if (lastWidth != 0 && lastWidth == mWidth && lastHeigth != 0
                && lastHeigth == mHeigth) {
            AppLog.e(TAG, "width not changed!");
            return;
        }
        lastWidth = mWidth;
        lastHeigth = mHeigth;

        // Reached only with negative dimensions, since zero returned above; falls back to a
        // full-width 16:9 box.
        if (frameHeigth <= 0 || frameWidth <= 0) {
            AppLog.e(TAG, "setTextViewArea frameWidth or frameHeigth <= 0!!!");
            setTextureViewLayoutParams(mWidth, mWidth * 9 / 16);
            return;
        }


        if (mWidth * frameHeigth / frameWidth <= mHeigth) {
            setTextureViewLayoutParams(mWidth, mWidth * frameHeigth / frameWidth);
        } else {
            setTextureViewLayoutParams(mHeigth * frameWidth / frameHeigth, mHeigth);
        }
        AppLog.i(TAG, "end setTextViewArea ");
    }

    /**
     * Replaces the TextureView's params with a fixed size centered in the container; its current
     * scale and translation are left as they are.
     */
    private void setTextureViewLayoutParams(int mWidth, int mHeigth) {
        AppLog.d(TAG, "setTextureViewLayoutParams width=" + mWidth + " heigth=" + mHeigth);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        params.height = mHeigth;
        params.width = mWidth;
        mTextureView.setLayoutParams(params);
    }

    /**
     * Paints the given TextureView black. If lockCanvas returns null or throws, the exception is
     * swallowed and nothing is drawn; the canvas is posted back only when one was obtained.
     */
    public void clearDraw(TextureView textureView) {
        Canvas canvas = null;
        try {
            canvas = textureView.lockCanvas(null);
            canvas.drawColor(Color.BLACK);
        } catch (Exception e) {
        } finally {
            //调用锁定画布方法后，一定要调用unlockCanvasAndPost
            if (canvas != null) {
                textureView.unlockCanvasAndPost(canvas);
            }
        }

    }

    /*
     * This method stops the connection previously established between the
     * CameraController and PV media source.
     */
    public void stopPreview() {
        // Stops only the live preview stream and drops a deferred start. The spinner is hidden
        // through the view's Handler, which is null when the view is detached, in which case the
        // spinner is left as it is.
        AppLog.d(TAG, "stopPreview");
        if (camera != null) {
            camera.getPreview().stop();
        }
        needStart = false;
        Handler handler = getHandler();
        if (handler != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    setLoadingBarVisibility(GONE);
                }
            });
        }

    }

    /*
     * This method stops the connection previously established between the
     * CameraController and PB video source.
     */
    public void stopPbPreview() {
        // Playback counterpart of stopPreview; it changes the spinner directly rather than posting
        // the change.
        if (camera != null) {
            camera.getVideoPlayback().stop();
        }
        needStart = false;
        setLoadingBarVisibility(GONE);
    }

    /**
     * Pauses the active stream's video output while the camera is connected and streaming, so
     * frames are not drawn into a surface that is being destroyed. On Android M and later it
     * pauses the display and always counts as frozen; earlier versions freeze the decoder and
     * count as frozen only when that call returns 0. While frozen, repeat calls do nothing.
     */
    public void freezeDecoder() {
        if (freeze) {
            return;
        }
        CameraStreaming streaming = null;
        if (previewLaunchMode == 2) {
            streaming = camera.getPreview();
        } else if (previewLaunchMode == PreviewLaunchMode.VIDEO_PLAY_MODE) {
            streaming = camera.getVideoPlayback();
        }

        if (camera != null && camera.isConnected()) {
            if (streaming != null && streaming.isStreaming()) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    streaming.setDisplayPaused(true);
                    freeze = true;
                } else {
                    if (streaming.freezeDecoder(true) == 0) {
                        freeze = true;
                    }
                }
            }
        }
    }

    /**
     * Reverses freezeDecoder. On M and later the current Surface is set as the codec output first,
     * because onSurfaceTextureDestroyed released the one used before the pause, and only then is
     * display resumed. There is no freeze check, so it also acts on a stream that was never
     * paused.
     */
    public void resumeDecoder() {
        CameraStreaming streaming = null;
        if (previewLaunchMode == 2) {
            streaming = camera.getPreview();
        } else if (previewLaunchMode == PreviewLaunchMode.VIDEO_PLAY_MODE) {
            streaming = camera.getVideoPlayback();
        }

        if (camera != null && camera.isConnected()) {
            if (streaming != null && streaming.isStreaming()) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    streaming.setMediaCodecOutputSurface(surface);
                    streaming.setDisplayPaused(false);
                    freeze = false;
                } else {
                    if (streaming.freezeDecoder(false) == 0) {
                        freeze = false;
                    }
                }
            }
        }
    }

    /*
     * This method sets the ICameraObserver listener to the PV instance or the
     * PB instance. It receives the notifications when receiving and rendering
     * frames of the video stream.
     */
    public void setFrameLoadingListener() {
        // The camera must be set, so before startPreview has run nothing is registered. For live
        // preview, true shows the spinner and false hides the connection overlay, placeholder and
        // spinner; for playback only false matters and hides the placeholder.
        if (camera == null) {
            return;
        }
        if (previewLaunchMode == 2) {
            ICameraObserver loadingObserver = new ICameraObserver() {
                @Override
                public void notify(Object value) {
                    // Observers fire from the streaming side. UI changes are posted to this view,
                    // which holds them until it is attached.
                    MPreviewView.this.post(new Runnable() {

                        @Override
                        public void run() {
                            boolean isLoading = (boolean) value;
                            if (isLoading) {
                                setLoadingBarVisibility(VISIBLE);
                            } else {
                                closeConnectLoading();
                                setCameraImageVisibility(GONE);
                                setLoadingBarVisibility(GONE);
                            }
                        }
                    });

                }
            };
            AppLog.d(TAG, "setFrameLoadingListener:loadingObserver = " + loadingObserver);
            camera.getPreview().setFrameLoadingObserver(loadingObserver);

        } else if (previewLaunchMode == PreviewLaunchMode.VIDEO_PLAY_MODE) {

            ICameraObserver loadingObserver = new ICameraObserver() {
                @Override
                public void notify(Object value) {
                    MPreviewView.this.post(new Runnable() {

                        @Override
                        public void run() {
                            boolean isLoading = (boolean) value;

                            if (!isLoading) {
                                setCameraImageVisibility(GONE);
                            }
                        }
                    });

                }
            };
            camera.getVideoPlayback().setFrameLoadingObserver(loadingObserver);
        }

    }

    /*
     * This method returns a Bitmap object representing the screen shot of the
     * widget, but only when there's a frame on screen, otherwise it returns
     * null.
     */
    public Bitmap capture(final int width, final int height) {
        // A frame counts as on screen only when the placeholder is hidden and the spinner is
        // absent or hidden; the bitmap is then read back from the TextureView at the requested
        // size.
        if (mPreviewImage.getVisibility() != View.VISIBLE
                && (mProgressBar == null || mProgressBar.getVisibility() != View.VISIBLE)) {
            return mTextureView.getBitmap(width, height);
        } else {
            return null;
        }
    }


    /**
     * Starts the stream on a new thread. It registers the loading observer, releases any earlier
     * Surface, wraps the TextureView's current SurfaceTexture in a new one, gives it to the
     * stream, then starts or resumes. The two SDK branches differ only in how a paused live
     * preview is detected and resumed. Both listeners are called on this worker thread, not the UI
     * thread.
     */
    private void startStreamingAndDecode(final ICatchFile iCatchFile) {
        AppLog.d(TAG, "startStreamingAndDecode");
        // Cleared before the thread runs, so another onSurfaceTextureAvailable does not launch a
        // second start.
        needStart = false;
        new Thread(new Runnable() {

            @Override
            public void run() {
                try {

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        if (mTextureView == null) {
                            return;
                        }
                        AppLog.d(TAG, "do  setFrameLoadingListener:");
                        setFrameLoadingListener();
                        surfaceTexture = mTextureView.getSurfaceTexture();
                        // Without a SurfaceTexture nothing is started and no listener is told.
                        if (surfaceTexture != null) {
                            if (surface != null) {
                                surface.release();
                            }
                            surface = new Surface(surfaceTexture);
                            if (previewLaunchMode == 2) {
                                CameraStreaming preview = camera.getPreview();
                                preview.setSurface(surface);
                                // A paused display means the stream survived a surface loss:
                                // instead of starting again, the new Surface becomes the codec
                                // output and display resumes.
                                if (!preview.isDisplayPaused()) {
                                    // start takes the camera's current preview parameters and its
                                    // audio session id; a result of 0 or more is success, and both
                                    // listeners are told either way.
                                    if (preview.start(camera.getPvSizeItem().getCurPvParam(), false, camera.getAudioRecord().getAudioSessionId()) >= 0) {
                                        if (onStreamingStatusChangedListener != null) {
                                            onStreamingStatusChangedListener.onStreamingSuccess();
                                        }
                                        if (onStreamSizeChangeListener != null) {
                                            onStreamSizeChangeListener.onComplete();
                                        }
                                    } else {
                                        if (onStreamingStatusChangedListener != null) {
                                            onStreamingStatusChangedListener.onStreamingError(R.string.text_stream_launch_failed);
                                        }
                                        if (onStreamSizeChangeListener != null) {
                                            onStreamSizeChangeListener.onError();
                                        }
                                    }
                                } else {
                                    preview.setMediaCodecOutputSurface(surface);
                                    preview.setDisplayPaused(false);
                                    freeze = false;
                                    if (onStreamSizeChangeListener != null) {
                                        onStreamSizeChangeListener.onComplete();
                                    }
                                }
                            } else if (previewLaunchMode == PreviewLaunchMode.VIDEO_PLAY_MODE) {
                                CameraStreaming videoPlayback = camera.getVideoPlayback();
                                videoPlayback.setSurface(surface);
                                videoPlayback.setFramePtsChangedListener(framePtsChangedListener);
                                // Playback passes -1 as the last argument, and only the status
                                // listener hears the result, unlike live preview.
                                if (videoPlayback.start(iCatchFile, false, -1) >= 0) {
                                    if (onStreamingStatusChangedListener != null) {
                                        onStreamingStatusChangedListener.onStreamingSuccess();
                                    }
                                } else {
                                    if (onStreamingStatusChangedListener != null) {
                                        onStreamingStatusChangedListener.onStreamingError(R.string.text_operation_failed);
                                    }
                                }
                            }
                            AppLog.d(TAG, "call preview.startStreaming, getStream");
                        }

                    } else {
                        if (mTextureView == null) {
                            return;
                        }
                        AppLog.d(TAG, "do  setFrameLoadingListener:");
                        setFrameLoadingListener();
                        surfaceTexture = mTextureView.getSurfaceTexture();

                        if (surfaceTexture != null) {
                            if (surface != null) {
                                surface.release();
                            }
                            surface = new Surface(surfaceTexture);
                            if (previewLaunchMode == 2) {
                                CameraStreaming preview = camera.getPreview();
                                preview.setSurface(surface);
                                // Before M a frozen decoder marks a stream that is still running,
                                // so it is unfrozen and reused; here the new Surface reaches the
                                // stream only through setSurface above.
                                if (!camera.getPreview().isFreezing()) {
                                    if (preview.start(camera.getPvSizeItem().getCurPvParam(), false, camera.getAudioRecord().getAudioSessionId()) >= 0) {
                                        if (onStreamingStatusChangedListener != null) {
                                            onStreamingStatusChangedListener.onStreamingSuccess();
                                        }
                                        if (onStreamSizeChangeListener != null) {
                                            onStreamSizeChangeListener.onComplete();
                                        }
                                    } else {
                                        if (onStreamingStatusChangedListener != null) {
                                            onStreamingStatusChangedListener.onStreamingError(R.string.text_stream_launch_failed);
                                        }
                                        if (onStreamSizeChangeListener != null) {
                                            onStreamSizeChangeListener.onError();
                                        }
                                    }
                                } else {
                                    if (preview.freezeDecoder(false) == 0) {
                                        freeze = false;
                                    }
                                }
                            } else if (previewLaunchMode == PreviewLaunchMode.VIDEO_PLAY_MODE) {
                                CameraStreaming videoPlayback = camera.getVideoPlayback();
                                videoPlayback.setSurface(surface);
                                videoPlayback.setFramePtsChangedListener(framePtsChangedListener);
                                if (videoPlayback.start(iCatchFile, false, -1) >= 0) {
                                    if (onStreamingStatusChangedListener != null) {
                                        onStreamingStatusChangedListener.onStreamingSuccess();
                                    }
                                } else {
                                    if (onStreamingStatusChangedListener != null) {
                                        onStreamingStatusChangedListener.onStreamingError(R.string.text_operation_failed);
                                    }
                                }
                            }
                            AppLog.d(TAG, "call preview.startStreaming, getStream");
                        }

                    }

                } catch (IchPreviewingByOthersException e) {
                    e.printStackTrace();
                    if (onStreamingStatusChangedListener != null) {
                        onStreamingStatusChangedListener.onStreamingError(R.string.text_previewing_by_other);
                    }
                } catch (IchPlayingVideoByOthersException e) {
                    e.printStackTrace();
                    if (onStreamingStatusChangedListener != null) {
                        onStreamingStatusChangedListener.onStreamingError(R.string.text_playing_video_by_others);
                    }
                }
            }
        }).start();
    }

    /**
     * Only one status listener is kept; a later call replaces the earlier one.
     */
    public void addOnStreamingStatusChangedListener(OnStreamingStatusChangedListener listener) {
        onStreamingStatusChangedListener = listener;
    }

    public void setOnStreamSizeChangeListener(
            OnStreamSizeChangeListener onStreamSizeChangeListener) {
        this.onStreamSizeChangeListener = onStreamSizeChangeListener;
    }

    /**
     * Told from the worker thread in startStreamingAndDecode whether a start succeeded;
     * onStreamingError carries a string resource id.
     */
    public interface OnStreamingStatusChangedListener {
        void onStreamingSuccess();

        void onStreamingError(int stringId);
    }

    /**
     * Used only by live preview starts: onComplete after a start or a resume of a paused display,
     * onError when start fails.
     */
    public interface OnStreamSizeChangeListener {
        void onComplete();

        void onError();

    }

    /**
     * Receives true on each touch down and false once the touch becomes a pinch zoom or a drag of
     * a zoomed view.
     */
    public interface ClickListener {
        void notifyClickStatus(boolean isClicked);
    }

    public void setClickListener(ClickListener listener) {
        clickListener = listener;
    }


    /**
     * Does nothing when no ClickListener is set.
     */
    private void notifyClickStatus(boolean isClicked) {
        if (clickListener != null) {
            clickListener.notifyClickStatus(isClicked);
        }
    }

    //处理事件
    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // Handles pinch zoom and drag over the whole widget; nothing happens before a TextureView
        // exists. It always returns true, so the view keeps receiving the rest of each gesture.
        if (mTextureView == null) {
            return true;
        }

        // mode moves NONE to DRAG on the first finger, to ZOOM when a second finger lands more
        // than 100 pixels away, and back to NONE when any finger lifts or a third finger lands.
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                pA.set(event.getX(), event.getY());
                Log.d(TAG, "onTouchEvent ACTION_DOWN: pointAX = " + pA.x + ", pointAY = " + pA.y);
                mode = DRAG;
                notifyClickStatus(true);
                break;
            case MotionEvent.ACTION_POINTER_DOWN://多点触摸
                Log.d(TAG, "onTouchEvent: ACTION_POINTER_DOWN");
                mode = NONE;
                // getActionIndex above 1 means a third or later finger; mode stays NONE, ending
                // any zoom or drag.
                if (event.getActionIndex() > 1) {
                    Log.d(TAG, "onTouchEvent: 3rd finger pressed");
                    break;
                }

                if (event.getPointerCount() != 2) {
                    Log.d(TAG, "onTouchEvent: event.getPointerCount() != 2");
                    break;
                }
                pA.set(event.getX(0), event.getY(0));
                pB.set(event.getX(1), event.getY(1));
                oldScale = scale;
                // Converts the finger midpoint into unscaled content coordinates so the new zoom
                // pivots about the content under the fingers. Example: at 2x with the last pivot
                // at (100,100), no drag and fingers centered on (300,200), the pivot becomes
                // (100+200/2, 100+100/2) = (200,150).
                midPoint.set(pivotPoint[0], pivotPoint[1]);
                touchMidPoint[0] = (pA.x + pB.x) / 2;
                touchMidPoint[1] = (pA.y + pB.y) / 2;
                float pivotX = touchMidPoint[0];
                float pivotY = touchMidPoint[1];
                if (oldScale > 1.f) {
                    pivotX = midPoint.x + (touchMidPoint[0] - midPoint.x) / oldScale - drag[0] / oldScale;
                    pivotY = midPoint.y + (touchMidPoint[1] - midPoint.y) / oldScale - drag[1] / oldScale;
                }
                midPoint.set(pivotX, pivotY);
                //计算两点间距离

                oldDist = spacing(pA, pB);
                Log.d(TAG, "onTouchEvent ACTION_POINTER_DOWN: pointAX = " + pA.x + ", pointAY = " + pA.y);
                Log.d(TAG, "onTouchEvent ACTION_POINTER_DOWN: pointBX = " + pB.x + ", pointBY = " + pB.y);
                //两点间距离大于100时才进入缩放模式
                if (oldDist > 100f) {

                    mode = ZOOM;
                    notifyClickStatus(false);
                    Log.d(TAG, "onTouchEvent ACTION_POINTER_DOWN: midPointX = " + midPoint.x + ", midPointY = " + midPoint.y + ", oldScal = " + oldScale);
                } else {
                    mode = NONE;
                }

                break;
            case MotionEvent.ACTION_MOVE:
                if (mode == ZOOM && event.getPointerCount() == 2) {
                    Log.d(TAG, "onTouchEvent: zooming ...");
                    float newDist = spacing(event.getX(0), event.getY(0), event.getX(1), event.getY(1));
                    //两点间距离大于100时才计算缩放
                    if (newDist > 100f) {
                        Log.d(TAG, "onTouchEvent: pointAX = " + event.getX(0) + ", pointAY = " + event.getY(0));
                        // Scale follows the finger spacing relative to when the pinch began: 200
                        // pixels apart at 1x spread to 500 gives 2.5x. The result is kept between
                        // 1x and 5x, so 1200 gives 5x and anything below 1x becomes 1x.
                        scale = (newDist / oldDist) * oldScale;
                        Log.d(TAG, "onTouchEvent: pointBX = " + event.getX(1) + ", pointAY = " + event.getY(1));
                        Log.d(TAG, "onTouchEvent: zooming ...scale = " + scale + ", new Dist = " + newDist + ", oldDist = " + oldDist + ", oldScal = " + oldScale);
                        if (!(scale >= MIN_SCALE && scale <= MAX_SCALE)) {
                            if (scale > MAX_SCALE) {
                                scale = MAX_SCALE;
                            } else {
                                scale = 1f;
                            }
                        }
                        setScale(midPoint.x, midPoint.y, scale);
                    }
                } else if (mode == DRAG) {
                    //移动事件
                    if (scale > 1.f) {
                        notifyClickStatus(false);
                    }
                    // The offset is the finger's movement since touch down plus the offset kept
                    // from earlier gestures; adjustTranslation then clamps it, so at 1x every
                    // bound is zero and the view cannot move.
                    drag[0] = (event.getX() - pA.x) + oldDrag[0];
                    drag[1] = (event.getY() - pA.y) + oldDrag[1];

                    Log.d(TAG, "onTouchEvent: dragging ..., X = " + drag[0] + ", Y = " + drag[1]);
                    setTranslation(drag[0], drag[1]);

                    adjustTranslation();

                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
                Log.d(TAG, "onTouchEvent: ACTION_POINTER_UP");
                // Lifting one of two fingers ends the pinch and keeps its scale; the remaining
                // finger does not drag until a new touch down.
                oldScale = scale;
                mode = NONE;
                break;
            case MotionEvent.ACTION_UP:
                // Commits scale and offset so the next gesture continues from them.
                oldScale = scale;
                oldDrag[0] = drag[0];
                oldDrag[1] = drag[1];
                mode = NONE;
                Log.d(TAG, "onTouchEvent: ACTION_UP, oldScal = " + oldScale + ", oldDrag X = " + oldDrag[0] + ", Y = " + oldDrag[1]);
                break;
        }

        return true;
    }

    /**
     * Euclidean distance in pixels between two touch points.
     */
    private float spacing(PointF pointA, PointF pointB) {
        return spacing(pointA.x, pointA.y, pointB.x, pointB.y);
    }

    private float spacing(float ax, float ay, float bx, float by) {
        // 求两点间距离
        float x = ax - bx;
        float y = ay - by;
        return (float) Math.sqrt(x * x + y * y);
    }

    /**
     * Returns to 1x about the origin, which through setScale also zeroes the translation and the
     * saved drag.
     */
    private void resetScale() {
        scale = MIN_SCALE;
        midPoint.set(0f, 0f);
        setScale(0f, 0f, scale);
    }

    /**
     * Applies mScale about (centerX, centerY), given in unscaled TextureView coordinates. At 1x
     * any offset is dropped. When already zoomed, the view is translated by touchMidPoint minus
     * the center, which puts that content point back under the fingers or tap; from 1x no
     * translation is needed because the pivot is the touch point itself. The pivot is then saved,
     * the offset clamped and the label updated.
     */
    private void setScale(float centerX, float centerY, float mScale) {
        if (mScale == MIN_SCALE) {
            drag[0] = 0.f;
            drag[1] = 0.f;
            setTranslation(drag[0], drag[1]);
            oldDrag[0] = drag[0];
            oldDrag[1] = drag[1];
        } else if (oldScale > MIN_SCALE) {//之前是放大后的
            drag[0] = touchMidPoint[0] - centerX;
            drag[1] = touchMidPoint[1] - centerY;
            setTranslation(drag[0], drag[1]);
            oldDrag[0] = drag[0];
            oldDrag[1] = drag[1];
        }
        mTextureView.setPivotX(centerX);
        mTextureView.setPivotY(centerY);
        mTextureView.setScaleX(mScale);
        mTextureView.setScaleY(mScale);
        pivotPoint[0] = centerX;
        pivotPoint[1] = centerY;
        adjustScale(centerX, centerY, mScale);
        scaleChanged(mScale);
    }

    /**
     * Clamps the translation so the scaled video still covers the view. Scaling by s about cX
     * pushes content cX*(s-1) past the left edge and (width-cX)*(s-1) past the right, so X must
     * stay in [-right, left], and Y likewise. Example: width 1000, pivot 250 and 2x give [-750,
     * 250]. The clamped value is written into drag.
     */
    private void adjustScale(float cX, float cY, float mScale) {
        float translationX = mTextureView.getTranslationX();
        float left = cX * (mScale - MIN_SCALE);
        float right = (mTextureView.getWidth() - cX) * (mScale - MIN_SCALE);
        float translationY = mTextureView.getTranslationY();
        float top = cY * (mScale - MIN_SCALE);
        float bottom = (mTextureView.getHeight() - cY) * (mScale - MIN_SCALE);
        if (translationX > left) {
            drag[0] = left;
            mTextureView.setTranslationX(drag[0]);
        } else if (-translationX > right) {
            drag[0] = -right;
            mTextureView.setTranslationX(drag[0]);
        }
        if (translationY > top) {
            drag[1] = top;
            mTextureView.setTranslationY(drag[1]);
        } else if (-translationY > bottom) {
            drag[1] = -bottom;
            mTextureView.setTranslationY(drag[1]);
        }
    }

    private void setTranslation(float translationX, float translationY) {
        mTextureView.setTranslationX(translationX);
        mTextureView.setTranslationY(translationY);

    }

    /**
     * Same clamp as adjustScale, applied after a drag, using the stored pivot midPoint and the
     * current scale field.
     */
    private void adjustTranslation() {
        float translationX = mTextureView.getTranslationX();
        float left = midPoint.x * (scale - MIN_SCALE);
        float right = (mTextureView.getWidth() - midPoint.x) * (scale - MIN_SCALE);
        float translationY = mTextureView.getTranslationY();
        float top = midPoint.y * (scale - MIN_SCALE);
        float bottom = (mTextureView.getHeight() - midPoint.y) * (scale - MIN_SCALE);
        if (translationX > left) {
            drag[0] = left;
            mTextureView.setTranslationX(drag[0]);
        } else if (-translationX > right) {
            drag[0] = -right;
            mTextureView.setTranslationX(drag[0]);
        }
        if (translationY > top) {
            drag[1] = top;
            mTextureView.setTranslationY(drag[1]);
        } else if (translationY < -bottom) {
            drag[1] = -bottom;
            mTextureView.setTranslationY(drag[1]);
        }
    }

    /**
     * Steps the zoom 1x to 2.5x to 5x and back to 1x; a scale between steps, such as 3x from a
     * pinch, goes up to the next step, 5x.
     */
    private void doubleClickScale(float cX, float cY) {
        if (scale < MID_SCALE) {
            scale = MID_SCALE;
        } else if (scale < MAX_SCALE) {
            scale = MAX_SCALE;
        } else {
            scale = MIN_SCALE;
        }
        setScale(cX, cY, scale);
        Log.d(TAG, "doubleClickScale: , pivotPointX = " + cX + ", pivotPointY = " + cY + ", scale = " + scale);
    }


    /**
     * Tapping the scale label zooms like a double tap. At 1x the pivot is moved to the
     * TextureView's center; when zoomed, the current pivot is kept.
     */
    private void initClickListen() {
        scaleTxt.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mTextureView == null) {
                    return;
                }
                if (scale == 1.f) {
                    midPoint.set(mTextureView.getWidth() / 2, mTextureView.getHeight() / 2);
                }
                doubleClickScale(midPoint.x, midPoint.y);

            }
        });


        setDoubleClickListen();
    }

    /**
     * Every touch goes to the GestureDetector through an OnTouchListener, which runs before
     * onTouchEvent; when it reports an event handled, the platform does not pass that event on to
     * onTouchEvent.
     */
    private void setDoubleClickListen() {
        gestureDetector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {
            // Called for the down, moves and up of the second tap. On the down, the tap point is
            // mapped to unscaled content coordinates as in a pinch, stored as touchMidPoint and
            // midPoint, and the zoom steps up around it. Example: at 1x a double tap at (400,300)
            // zooms to 2.5x about (400,300) with no translation.
            @Override
            public boolean onDoubleTapEvent(MotionEvent e) {
                if (mTextureView == null) {
                    return true;
                }
                // The later events of the second tap only record the scale. The zoom is applied on
                // the down event of that tap.
                if (e.getAction() != MotionEvent.ACTION_DOWN) {
                    // Returning true marks these events handled, so onTouchEvent does not see the
                    // second tap's moves and up as a drag.
                    oldScale = scale;
                    return true;
                }

                Log.d(TAG, "onDoubleTapEvent: , e.getX = " + e.getX() + ", e.getY = " + e.getY() + ", oldScale = " + scale);
                float pX = e.getX();
                float pY = e.getY();
                touchMidPoint[0] = e.getX();
                touchMidPoint[1] = e.getY();
                oldScale = scale;
                if (oldScale > 1.f) {
                    // Same mapping as the pinch in onTouchEvent, but using the committed offset
                    // oldDrag.
                    pX = midPoint.x + (e.getX() - midPoint.x) / oldScale - oldDrag[0] / oldScale;
                    pY = midPoint.y + (e.getY() - midPoint.y) / oldScale - oldDrag[1] / oldScale;
                }
                midPoint.set(pX, pY);
                doubleClickScale(pX, pY);

                return super.onDoubleTapEvent(e);
            }
        });
        setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return gestureDetector.onTouchEvent(event);
            }
        });
    }

    /**
     * Shows the scale with one decimal, such as 2.5X. Above 1x the label stays visible; at 1x it
     * hides three seconds later unless zoom changes first.
     */
    private void scaleChanged(float curScale) {
        scaleTxt.setText(String.format("%.1fX", curScale));
        if (curScale > MIN_SCALE) {
            cancelHideScaleTxtTimer();
            scaleTxt.setVisibility(VISIBLE);
        } else {
            startHideScaleTxtTimer();
        }
    }


    /**
     * The Timer fires on its own thread, so the hide is posted through a Handler created here on
     * the calling thread's Looper. Cancelling first leaves at most one pending hide.
     */
    private void startHideScaleTxtTimer() {
        cancelHideScaleTxtTimer();
        hideScaleTxtTimer = new Timer();
        final Handler handler = new Handler();
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        scaleTxt.setVisibility(GONE);
                    }
                });
            }

        };
        hideScaleTxtTimer.schedule(task, 3000);
    }

    /**
     * Cancelling the Timer drops its scheduled hide and ends its thread.
     */
    private void cancelHideScaleTxtTimer() {
        if (hideScaleTxtTimer != null) {
            hideScaleTxtTimer.cancel();
            hideScaleTxtTimer = null;
        }
    }


}
