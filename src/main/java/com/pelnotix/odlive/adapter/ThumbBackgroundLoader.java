/*
 * Loads thumbnails of playback files on one background thread and hands each decoded Bitmap to an
 * IMultiPbView, keyed by the file handle. The first addFile starts the worker, and each file with
 * a positive thumbnail size is queued for it. clear drops pending files. cancel stops the worker
 * and forgets it, so the next addFile starts a new thread. The worker takes files in queue order,
 * fetches their bytes from CameraPlayback and decodes them.
 */
package com.pelnotix.odlive.adapter;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.lannotix.smarthome.type.ICatchFile;
import com.evsalor.baseutil.log.AppLog;
import com.evsalor.smarthome.engine.playback.CameraPlayback;
import com.pelnotix.odlive.interfaces.IMultiPbView;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;

public class ThumbBackgroundLoader {
    private final String TAG = ThumbBackgroundLoader.class.getSimpleName();
    private CameraPlayback playback;
    private IMultiPbView view;
    private ThumbThread mThread = null;

    public ThumbBackgroundLoader(CameraPlayback playback, IMultiPbView view) {
        this.playback = playback;
        this.view = view;
    }

    /**
     * Returns -1 when the thumbnail size is zero or negative, or when queuing fails, and 0 when
     * the file is queued.
     */
    public int addFile(ICatchFile file) {
        AppLog.d(TAG, "add file: " + file.getFileHandle() + ", thumbSize: " + file.getThumbSize());
        if(file.getThumbSize() <= 0)
            return -1;
        if(mThread == null) {
            mThread = new ThumbThread(playback, view);
            mThread.start();
        }
        return mThread.addFile(file);
    }

    public void clear() {
        AppLog.d(TAG, "clear");
        if(mThread == null)
            return;
        mThread.clearFiles();
    }

    public void cancel() {
        AppLog.d(TAG, "cancel");
        if(mThread != null) {
            AppLog.d(TAG, "cancel, mThread is not null");
            mThread.cancel();
            mThread = null;
        }
    }

    class ThumbThread extends Thread {
        private CameraPlayback playback;
        private IMultiPbView view;
        private BlockingQueue<ICatchFile> mFiles;
        private boolean bCancel = false;

        public ThumbThread(CameraPlayback playback, IMultiPbView view) {
            this.playback = playback;
            this.view = view;
            // The queue holds up to 50 files. A further put blocks the caller of addFile until the
            // worker takes one.
            mFiles = new ArrayBlockingQueue<ICatchFile>(50);
        }

        public int addFile(ICatchFile file) {
            try {
                mFiles.put(file);
            } catch(Exception ex) {
                return -1;
            }
            return 0;
        }

        public void clearFiles() {
            mFiles.clear();
        }

        public void cancel() {
            // The flag is set before the interrupt. The interrupt wakes a blocked take, and the
            // flag ends the loop even if a per-file catch swallows the interrupt.
            bCancel = true;
            interrupt();
        }

        public void run() {
            AppLog.d(TAG, "thumb thread start");
            try {
                while(bCancel == false && mFiles != null) {
                    // Blocks until a file arrives. The interrupt ends the loop and the thread;
                    // a failure for one file skips only that file.
                    ICatchFile file = mFiles.take();
                    try {
                        byte[] thumbData = playback.getThumbnail(file);
                        // A null byte array throws here and is caught for this file only. Bytes
                        // that do not decode yield a null Bitmap, which is passed on unchanged.
                        Bitmap bitmap = BitmapFactory.decodeByteArray(thumbData, 0, thumbData.length);
                        view.setMediaViewImageBitmap(file.getFileHandle(), bitmap);
                    } catch(Exception ex) {
                        AppLog.e(TAG, "thumbnail exception: " + ex.getMessage());
                    }
                }
            } catch(Exception ex) {
                AppLog.e(TAG, "exception: " + ex.getMessage());
            }
            AppLog.d(TAG, "thumb thread end");
        }
    }
}
