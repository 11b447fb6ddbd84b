/*
 * Runs a decode loop on its own thread. It pulls encoded frames from the camera stream into one
 * reusable frame buffer, copies each into a MediaCodec input buffer with its timestamp in
 * microseconds, then dequeues at most one decoded output per input and releases it for rendering.
 * setDecoder must be called before run, because run returns at once when no decoder is set, and
 * run itself stops and releases that decoder when the loop ends. Other threads steer the loop
 * through stop, setDisplayPaused and freezeDecoder. On API 23 and above only the display-paused
 * flag gates input, while older versions follow a small decoder state machine that waits for an
 * I-frame.
 */
package com.evsalor.smarthome.engine.streaming;

import android.media.MediaCodec;
import android.os.Build;
import android.view.Surface;

import com.lannotix.smarthome.exception.IchTryAgainException;
import com.lannotix.smarthome.type.ICatchFrameBuffer;
import com.evsalor.baseutil.log.AppLog;
import com.evsalor.smarthome.engine.camera.ICameraObserver;
import com.evsalor.smarthome.engine.listener.FramePtsChangedListener;

import java.nio.ByteBuffer;

public class VideoDecodeThread implements Runnable {
    private final String TAG = this.getClass().getSimpleName();
    /**
     * Written by stop() from another thread and read at the top of each loop pass; volatile so the
     * loop sees the change. The loop only ends after the current pass, which may be blocked inside
     * getNextVideoFrame.
     */
    private volatile boolean done = false;
    private MediaCodec decoder = null;
    private ICameraStreaming stream;
    private boolean freeze = false;

    /**
     * States used for gating before API 23: set moves notReady to ready or freezed to attached,
     * freeze moves run to freezed, unfreeze moves attached to ready, and canputFrame moves ready
     * to run on an I-frame. Any other pairing leaves the state unchanged.
     */
    private enum DecoderState {notReady, ready, run, freezed, attached}

    private enum DecoderOperation {set, freeze, unfreeze}

    private DecoderState decoderState = DecoderState.notReady;
    private ICameraObserver loadingObserver;
    private PreviewCallback previewCallback;
    private ByteBuffer[] inputBuffers = null;
    /**
     * Capacity of the single frame buffer that run allocates once and reuses for every frame.
     */
    private int BUFFER_SIZE = 8294400;
    /**
     * When true on API 23 and above, canputFrame rejects frames and decoded output is released
     * without rendering; setMediacodeSurface only swaps surfaces while this is true.
     */
    private boolean displayPaused = false;
    private boolean outputRender = true;
    private FramePtsChangedListener framePtsChangedListener;

    public VideoDecodeThread(ICameraStreaming st) {
        stream = st;
        freeze = false;
        decoderState = DecoderState.notReady;
    }

    public void setPreviewCallback(PreviewCallback previewCallback) {
        this.previewCallback = previewCallback;
    }

    /**
     * Starts the codec immediately, so it must already be configured; from then on the thread owns
     * it and releases it when run exits. On a frozen decoder this moves the state to attached,
     * which freezeDecoder(false) needs before it can reach ready.
     */
    public void setDecoder(MediaCodec mediaCodec) {
        AppLog.d(TAG, "start setDecoder decoder=" + mediaCodec);
        displayPaused = false;
        decoder = mediaCodec;
        mediaCodec.start();
        setDecoderState(DecoderOperation.set);
        AppLog.d(TAG, "end setDecoder");
    }

    public void setLoadingObserver(ICameraObserver observer) {
        AppLog.d(TAG, "setLoadingObserver   observer = " + observer);
        loadingObserver = observer;
    }

    public void setframePtsChangedListener(FramePtsChangedListener framePtsChangedListener) {
        AppLog.d(TAG, "start freezeDecoder: " + freeze);
        this.framePtsChangedListener = framePtsChangedListener;
    }


    /**
     * Unfreezing refetches input buffers from the decoder, so a decoder must already be set or
     * this throws NullPointerException. Freezing is only accepted from the run state; otherwise
     * the state stays as it is and an error is logged, but the freeze field is still updated.
     */
    public void freezeDecoder(boolean freeze) {
        AppLog.d(TAG, "start freezeDecoder: " + freeze);
        this.freeze = freeze;
        setDecoderState(freeze ? DecoderOperation.freeze : DecoderOperation.unfreeze);
        if (!freeze) {
            inputBuffers = decoder.getInputBuffers();
        }
        AppLog.d(TAG, "end freezeDecoder");
    }

    /**
     * Acts only on API 23 and above and only while the display is paused, retargeting the running
     * codec's output without restarting it; failures are logged and swallowed, with recoverable
     * and transient flags logged for CodecException.
     */
    public void setMediacodeSurface(Surface surface) {

        AppLog.d(TAG, "start  setMediacodeSurface surface = " + surface);
        if (Build.VERSION.SDK_INT >= 23) {
            if (displayPaused) {
                AppLog.d(TAG, "test002 start setOutputSurface displayPaused=" + displayPaused);
                try {
                    decoder.setOutputSurface(surface);
                    AppLog.d(TAG, "test002 setOutputSurface success");
                } catch (Exception e) {
                    AppLog.d(TAG, "test002 setOutputSurface Exception:" + e.getClass().getSimpleName());
                    if (e instanceof MediaCodec.CodecException) {
                        MediaCodec.CodecException codecException = (MediaCodec.CodecException) e;
                        AppLog.d(TAG, "test002 setOutputSurface Exception:" + e.getClass().getSimpleName()
                                + ", isRecoverable = " + codecException.isRecoverable()
                                + ", isTransient = " + codecException.isTransient());
                    }
                }
            }
        }
        AppLog.d(TAG, "end setMediacodeSurface surface = " + surface);
    }

    /**
     * Only requests the end; the decoder is stopped and released by run itself after the loop
     * exits.
     */
    public void stop() {
        AppLog.d(TAG, "stopPreview video decode thread");
        this.done = true;
        displayPaused = false;
    }

    @Override
    public void run() {

        if (decoder == null) {
            AppLog.e(TAG, "decoder not set");
            return;
        }

        ICatchFrameBuffer buffer = new ICatchFrameBuffer(BUFFER_SIZE);
        long previewTime = 0;
        int outputBufIndex = 0;
        inputBuffers = decoder.getInputBuffers();
        MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();

        // startTime marks the last frame arrival, needShowLoading tracks whether loading is
        // currently shown, and firstFrame stays true until the first decoded output appears.
        long startTime = System.currentTimeMillis();
        boolean needShowLoading = true;
        boolean firstFrame = true;
        AppLog.d(TAG, "start while( !done )");
        AppLog.d(TAG, "test002 run in video decode thread");

        outputRender = true;
        if (loadingObserver != null) {
            loadingObserver.notify(true);
        }
        while (!done) {
            try {
                // show loading again when no frame arrived for 5s
                if (!needShowLoading && (System.currentTimeMillis() - startTime) > 5000) {
                    needShowLoading = true;
                    if (loadingObserver != null) {
                        loadingObserver.notify(true);
                    }
                }
                // A false return ends decoding for good, while an IchTryAgainException thrown here
                // just retries the loop, which lets the 5 s check above fire during a stall.
                if (!stream.getNextVideoFrame(buffer)) {
                    break;
                }
                startTime = System.currentTimeMillis();
                // Hides loading when frames resume after a stall; skipped until the first frame
                // has decoded, since that path sends its own false.
                if (!firstFrame && needShowLoading) {
                    needShowLoading = false;
                    if (loadingObserver != null) {
                        loadingObserver.notify(false);
                    }
                }
                // Frames that cannot be queued are dropped, not held; before API 23 this drops
                // every frame until an I-frame arrives in the ready state.
                if (canputFrame(buffer) == false) {
                    AppLog.e(TAG, "test003 can not put frame");
                    continue;
                }

                int inputBufId = 0;

                try {
                    // The timeout is in microseconds, so this waits up to 20 ms; a negative id
                    // means no input buffer was free and this frame is lost.
                    inputBufId = decoder.dequeueInputBuffer(20 * 1000);
                } catch (Exception e) {
                    e.printStackTrace();
                    AppLog.e(TAG, "test003 dequeueInputBuffer Exception:" + e.getClass().getSimpleName() + ", " + e.getMessage());
                    continue;
                }

                if (inputBufId >= 0) {
                    ByteBuffer inputBuffer = decoder.getInputBuffer(inputBufId);
                    inputBuffer.clear();
                    inputBuffer.rewind();
                    byte[] buf = buffer.getBuffer();
                    inputBuffer.put(buf, 0, buffer.getFrameSize());
                    // Converts the stream's presentation time to the microseconds queueInputBuffer
                    // expects; for example 1.5 becomes 1500000.
                    previewTime = (long) (buffer.getPresentationTime() * 1000.0 * 1000.0);
                    try {
                        decoder.queueInputBuffer(inputBufId, 0, buffer.getFrameSize(), previewTime, 0);
                    } catch (Exception e) {
                        AppLog.e(TAG, "queueInputBuffer Exception: " + e.getClass().getSimpleName() + ", inputBufId = " + inputBufId +
                                ", pts: " + buffer.getPresentationTime() + ", error:" + e.getMessage());
                        continue;
                    }

                    // Only one output is dequeued per input, waiting up to 20 ms; any negative
                    // return, including format or buffer change notices, is only logged.
                    outputBufIndex = decoder.dequeueOutputBuffer(info, 20 * 1000);

                    if (outputBufIndex >= 0) {

                        if (firstFrame) {
                            if (loadingObserver != null) {
                                loadingObserver.notify(false);
                            }

                            AppLog.d(TAG, "test002 dequeueOutputBuffer first frame: " + outputBufIndex
                                    + ", pts: " + buffer.getPresentationTime());

                            firstFrame = false;
                        }

                        int sdkVersion = Build.VERSION.SDK_INT;

                        // On M and above the render flag follows displayPaused, so output is
                        // dropped while paused; older versions always render.
                        if (sdkVersion >= Build.VERSION_CODES.M) {
                            try {
                                decoder.releaseOutputBuffer(outputBufIndex, !displayPaused);
                            } catch (Exception e) {
                                AppLog.e(TAG, "test002 releaseOutputBuffer Exception:" + e.getClass().getSimpleName() + ", " + e.getMessage());
                            }
                        } else {
                            try {
                                decoder.releaseOutputBuffer(outputBufIndex, true);
                            } catch (Exception e) {
                                AppLog.e(TAG, "releaseOutputBuffer meet Exception: " + e.getClass().getSimpleName() + ", " + e.getMessage());
                            }
                        }
                        // Reports the presentation time of the frame just queued as input, not the
                        // time read from info, in the stream's own units.
                        if (framePtsChangedListener != null) {
                            framePtsChangedListener.onFramePtsChanged(buffer.getPresentationTime());
                        }

                    } else {
                        AppLog.e(TAG, "test002 dequeueOutputBuffer failed: " + outputBufIndex
                                + ", pts: " + buffer.getPresentationTime());
                    }
                } else {
                    AppLog.e(TAG, "getInputBuffer failed: inputBufId = " + inputBufId);
                }
            } catch (IchTryAgainException e) {
                continue;
            } catch (Exception e) {
                AppLog.e(TAG, "video frame get err: " + e.getClass().getSimpleName() + ", " + e.getMessage());
                break;
            }
        }

        AppLog.d(TAG, "test002 start decoder exit");


        // Stop failures are caught separately so that release still runs; the decoder cannot be
        // used again after this.
        try {
            try {
                decoder.stop();
            } catch (Exception e) {
                AppLog.d(TAG, "test002 decoder stop Exception:" + e.getClass().getSimpleName());
            }
            decoder.release();
            AppLog.d(TAG, "test002 completed decoder exit");
        } catch (Exception e) {
            e.printStackTrace();
            AppLog.d(TAG, "test002 decoder exit Exception:" + e.getClass().getSimpleName());
        }
    }

    /**
     * Invalid transitions only log an error, so callers get no signal that the state did not
     * change.
     */
    private void setDecoderState(DecoderOperation operation) {
        AppLog.d(TAG, "setDecoderState operation = " + operation);
        if (operation == DecoderOperation.set) {
            if (decoderState == DecoderState.notReady) {
                decoderState = DecoderState.ready;
            } else if (decoderState == DecoderState.freezed) {
                decoderState = DecoderState.attached;
            }
        } else if (operation == DecoderOperation.unfreeze) {
            if (decoderState == DecoderState.attached) {
                decoderState = DecoderState.ready;
            } else {
                AppLog.e(TAG, "decoder status set error, may not set decoder first");
            }
        } else if (operation == DecoderOperation.freeze) {
            if (decoderState == DecoderState.run) {
                decoderState = DecoderState.freezed;
            } else {
                AppLog.e(TAG, "decoder freeze error, may can not freeze decoder here");
            }
        }
    }

    /**
     * On API 23 and above only displayPaused matters and the state machine is bypassed. Example
     * before 23 with state ready: a P-frame returns false, while an I-frame switches the state to
     * run and returns true, after which every frame passes until a freeze.
     */
    private boolean canputFrame(ICatchFrameBuffer buffer) {
        if (Build.VERSION.SDK_INT >= 23) {
            return !displayPaused;
        } else {
            if (decoderState == DecoderState.run) {
                return true;
            } else if (decoderState == DecoderState.ready && buffer.getIsIFrame()) {
                decoderState = DecoderState.run;
                return true;
            } else {
                return false;
            }
        }
    }

    /**
     * Takes effect on the next loop pass, where it gates input through canputFrame and sets the
     * render flag in releaseOutputBuffer.
     */
    public void setDisplayPaused(boolean displayPaused) {
        AppLog.d(TAG, "setDisplayPaused is " + displayPaused + " outputRender=" + outputRender);
        this.displayPaused = displayPaused;
        int sdkVersion = Build.VERSION.SDK_INT;
    }

    public interface PreviewCallback {
        void onPreviewFrame(byte[] yuvFrame);
    }
}
