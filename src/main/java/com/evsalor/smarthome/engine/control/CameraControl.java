/*
 * Wraps a device Control session for a camera. It handles recording with a local one-second timer
 * that reports elapsed seconds and wall-clock time to an observer, plus photo and thumbnail
 * capture, storage, path, Wi-Fi and firmware settings, and face enrollment. Most methods make one
 * Control call, log it, and turn checked exceptions into false or null, while recording, remote
 * capture, firmware and parts of face enrollment let exceptions through. Face enrollment
 * compresses bitmaps to JPEG buffers and listens for event 57101. It then either polls for that
 * event or reports through an OnCallback when the event for the last face id arrives.
 */
package com.evsalor.smarthome.engine.control;

import android.graphics.Bitmap;
import android.util.Log;

import com.lannotix.smarthome.Control;
import com.lannotix.smarthome.exception.IchAppRecordingException;
import com.lannotix.smarthome.exception.IchCaptureOngoingException;
import com.lannotix.smarthome.exception.IchDeviceLocalPlaybackException;
import com.lannotix.smarthome.exception.IchDeviceReachMaxSessionUnsupportRecordException;
import com.lannotix.smarthome.exception.IchInvalidSessionException;
import com.lannotix.smarthome.exception.IchIsDownloadingException;
import com.lannotix.smarthome.exception.IchListenerExistsException;
import com.lannotix.smarthome.exception.IchListenerNotExistsException;
import com.lannotix.smarthome.exception.IchNoSDCardException;
import com.lannotix.smarthome.exception.IchNotSupportedException;
import com.lannotix.smarthome.exception.IchPirRecordingException;
import com.lannotix.smarthome.exception.IchSDCardErrorException;
import com.lannotix.smarthome.exception.IchSDCardMemoryFullException;
import com.lannotix.smarthome.exception.IchUnknownException;
import com.lannotix.smarthome.type.ICatchEvent;
import com.lannotix.smarthome.type.ICatchFrameBuffer;
import com.lannotix.smarthome.type.ICatchTransProperty;
import com.lannotix.smarthome.util.EventListener;
import com.evsalor.baseutil.io.FileOper;
import com.evsalor.baseutil.log.AppLog;
import com.evsalor.smarthome.engine.OnCallback;
import com.evsalor.smarthome.engine.preview.RecordObserver;
import com.evsalor.smarthome.engine.property.CameraProperties;

import java.io.ByteArrayOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicBoolean;

public class CameraControl {

    private final String TAG = CameraControl.class.getSimpleName();
    /* current video rec status */
    private boolean isRecording = false;
    /**
     * Read by the timer thread on every tick; while it is null, ticks do nothing and recordSecs
     * does not advance.
     */
    private RecordObserver recordObserver = null;
    private Timer recordTimer;
    /**
     * Reset to 0 by each successful startVideoRecord and advanced only by timer ticks that find an
     * observer.
     */
    private int recordSecs;
    private Control control;
    private CameraProperties properties;
    /**
     * Written by the private addFace with its upload result and read by the list-based addFace
     * right after each call; that caller sets it to true first.
     */
    private boolean addFaceUploadOk;

    public CameraControl(Control control, CameraProperties properties) {
        this.control = control;
        this.properties = properties;
    }

    /**
     * start video rec
     */
    public synchronized int startVideoRecord(boolean fromDevice) throws IchInvalidSessionException, IchUnknownException,
            IchNoSDCardException, IchSDCardErrorException,
            IchPirRecordingException, IchSDCardMemoryFullException,
            IchAppRecordingException, IchDeviceReachMaxSessionUnsupportRecordException {
        // A repeated start returns 0 without contacting the device or creating a second timer.
        if (isRecording) {
            Log.e(TAG, "already in recording");
            return 0;
        }

        // With fromDevice false the device is not asked to record, and only the local timer and
        // flag change; a false from the device returns -1 and leaves isRecording false, while
        // Control exceptions propagate to the caller.
        if (fromDevice && !control.startVideoRecord()) {
            Log.e(TAG, "start video record fail");
            return -1;
        }

        // A new daemon timer per recording, so it does not keep the process alive; stopVideoRecord
        // cancels it.
        recordTimer = new Timer(true);
        recordSecs = 0;
        TimerTask recordTask = new TimerTask() {
            @Override
            public void run() {
                // A fresh formatter per tick, so SimpleDateFormat is never shared across threads.
                SimpleDateFormat format = new SimpleDateFormat(
                        "yyyy/MM/dd HH:mm:ss");
                if (recordObserver != null) {
                    String resultTimeString = format.format(Calendar.getInstance().getTime());
                    // Post-increment reports 0 on the first tick, then 1, 2, 3, one per second,
                    // with the current time in the pattern above.
                    recordObserver.notify(recordSecs++, resultTimeString);
                }
            }
        };
        // Delay 0 runs the first tick at once; Timer.schedule with a period is fixed-delay, so
        // ticks can drift later than exact one-second marks.
        recordTimer.schedule(recordTask, 0, 1000);
        // Set only after the device call and timer scheduling both succeeded, so a failed start
        // leaves the class in the stopped state.
        isRecording = true;
        Log.d(TAG, "start video record OK");
        return 0;
    }

    /**
     * stop video rec
     */
    public synchronized int stopVideoRecord(boolean fromDevice) throws IchInvalidSessionException, IchUnknownException {
        Log.e(TAG, "start stopVideoRecord ");
        // A stop without a running recording returns 0 and leaves the device alone.
        if (!isRecording) {
            Log.e(TAG, "video rec already stopped");
            return 0;
        }

        // Mirrors startVideoRecord: with fromDevice false only the local timer and flag are
        // stopped; a device failure returns -1 and keeps isRecording true and the timer running.
        if (fromDevice) {
            boolean rev = control.stopVideoRecord();
            Log.e(TAG, "end stopVideoRecord ret =" + rev);
            if (!rev) {
                Log.e(TAG, "pausePreview video record fail");
                return -1;
            }
        }

        if (recordTimer != null) {
            // Cancel stops future ticks; a tick already running may still finish and notify the
            // observer.
            recordTimer.cancel();
        }
        isRecording = false;
        Log.d(TAG, "end stopVideoRecord");
        return 0;
    }

    /**
     * set video rec observer
     */
    public void setVideoRecordObserver(RecordObserver stateObserver) {
        this.recordObserver = stateObserver;
    }

    /**
     * clear video rec observer
     */
    public void clearVideoRecordObserver() {
        this.recordObserver = null;
    }

    public boolean isRecording() {
        Log.d(TAG, "isRecording: " + isRecording);
        return isRecording;
    }

    /**
     * Local capture in preview mode
     */
    public boolean capturePhoto(String path) throws IchCaptureOngoingException {
        Log.i(TAG, "begin capturePhoto");
        boolean isOk = false;
        try {
            // IchCaptureOngoingException reaches the caller, while unknown and invalid-session
            // errors are logged and give false.
            isOk = control.capture(path);
        } catch (IchUnknownException e) {
            Log.e(TAG, "IchUnknownException");
            e.printStackTrace();
        } catch (IchInvalidSessionException e) {
            Log.e(TAG, "IchInvalidSessionException");
            e.printStackTrace();
        }
        Log.i(TAG, "end capturePhoto ret=" + isOk);
        return isOk;
    }

    /**
     * Local thumbnail capture in preview mode.
     */
    public boolean getPVThumbnail(String path) throws IchCaptureOngoingException {
        Log.i(TAG, "begin getPVThumbnail");
        boolean isOk = false;
        try {
            // Same error handling as capturePhoto: only IchCaptureOngoingException propagates.
            isOk = control.getPVThumbnail(path);
        } catch (IchUnknownException e) {
            Log.e(TAG, "IchUnknownException");
            e.printStackTrace();
        } catch (IchInvalidSessionException e) {
            Log.e(TAG, "IchInvalidSessionException");
            e.printStackTrace();
        }
        Log.i(TAG, "end getPVThumbnail ret=" + isOk);
        return isOk;

    }

    public boolean transProperty(LinkedList<ICatchTransProperty> properties) {
        Log.i(TAG, "start transProperty");
        boolean isOk = false;
        // This loop only logs the string of any entry with ID 0xFF4B before the list goes to the
        // device.
        for (ICatchTransProperty itp : properties) {
            if (itp.getPropertyID() == 0xFF4B) {
                Log.d("112233", "get getPropertyString =" + itp.getPropertyString());
            }
        }
        // Start and end times only feed the duration in the closing log line.
        long st = System.currentTimeMillis();
        try {
            isOk = control.getTransProperty(properties);
        } catch (IchUnknownException e) {
            Log.e(TAG, "transProperty IchUnknownException");
            e.printStackTrace();
        } catch (IchInvalidSessionException e) {
            e.printStackTrace();
            Log.e(TAG, "transProperty IchInvalidSessionException");
        }
        long ed = System.currentTimeMillis();
        Log.i(TAG, "end transProperty ret=" + isOk + " time=" + (ed - st));
        return isOk;
    }

    public boolean setImagePath(String imagePath) {
        Log.i(TAG, "begin setImagePath");
        boolean isOk = false;
        // The local directory is created before the path goes to the device library; any exception
        // from the library gives false.
        FileOper.createDirectory(imagePath);
        try {
            isOk = control.setImagePath(imagePath);
        } catch (Exception e) {
            Log.e(TAG, "ICatchWificamCameraControl.stopVideoRecord() "
                    + e.getClass().getSimpleName());
            e.printStackTrace();
        }
        Log.i(TAG, "end setImagePath ret =" + isOk);
        return isOk;
    }

    public boolean setVideoPath(String videoPath) {
        Log.i(TAG, "begin setVideoPath");
        boolean isOk = false;
        // Same steps as setImagePath, for the video directory.
        FileOper.createDirectory(videoPath);
        try {
            isOk = control.setVideoPath(videoPath);
        } catch (Exception e) {
            Log.e(TAG, "ICatchWificamCameraControl.stopVideoRecord() "
                    + e.getClass().getSimpleName());
            e.printStackTrace();
        }
        Log.i(TAG, "end setVideoPath ret =" + isOk);
        return isOk;
    }

    public boolean formatStorage() {
        Log.i(TAG, "start formatStorage");
        boolean ret = false;
        try {
            // Unknown and invalid-session errors give false, so false covers both a device refusal
            // and a failed call.
            ret = control.formatSDCard();
        } catch (IchUnknownException e) {
            e.printStackTrace();
        } catch (IchInvalidSessionException e) {
            e.printStackTrace();
        }
        Log.i(TAG, "end formatStorage ret = " + ret);
        return ret;
    }

    public boolean factoryReset() {
        Log.i(TAG, "start factoryReset");
        boolean ret = false;
        try {
            ret = control.factoryReset();
        } catch (IchUnknownException e) {
            e.printStackTrace();
        } catch (IchInvalidSessionException e) {
            e.printStackTrace();
        }
        Log.i(TAG, "end factoryReset ret = " + ret);
        return ret;
    }

    public boolean setWiFiInfo(String ssid, String password) {
        Log.i(TAG, "start setWiFiInfo");
        boolean ret = false;
        try {
            // Any exception gives false.
            ret = control.setWiFiInfo(ssid, password);
        } catch (Exception e) {
            Log.i(TAG, "end setWiFiInfo Exception= " + e.getClass().getSimpleName());
            e.printStackTrace();
        }
        Log.i(TAG, "end setWiFiInfo ret = " + ret);
        return ret;
    }

    public void upgradeFW(String pathString, int fileIndex, List<String> fwPath, OnCallback callback) throws IchNoSDCardException, IchSDCardMemoryFullException, IchIsDownloadingException, IchNotSupportedException, IchInvalidSessionException, IchDeviceLocalPlaybackException, IchSDCardErrorException, IchUnknownException {
        boolean ret = false;
        // Exceptions from the device propagate unchanged; callback must be non-null, and success
        // is reported as onSuccess(null).
        ret = control.upgradeFW(pathString, fileIndex, fwPath);
        if (ret)
            callback.onSuccess(null);
        else
            callback.onError("unknown error");
    }

    /**
     * Blocks the calling thread until the device reports the enrollment result through event 57101
     * or the wait runs out.
     */
    public boolean addFace02(int faceID, List<Bitmap> faceimageList, boolean bLiveview) throws TimeoutException, IchInvalidSessionException, IchListenerExistsException {
        Log.i(TAG, "start addFace faceId:" + faceID + " isStopStream:" + bLiveview);
        // Counts 500 ms polls, so 120 polls give at most about 60 seconds of waiting.
        int TIME_OUT = 120;
        // A null or empty list returns false before any listener is registered.
        if (faceimageList == null || faceimageList.size() <= 0) {
            return false;
        }
        List<ICatchFrameBuffer> frameBuffer = new ArrayList<ICatchFrameBuffer>();
        int totalSize = 0;
        // Null bitmaps are skipped; each other one becomes a quality-100 JPEG buffer, and
        // totalSize sums their sizes, e.g. buffers of 40000 and 35000 bytes give 75000.
        for (Bitmap bitmap : faceimageList) {
            if (bitmap != null) {
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                ICatchFrameBuffer buffer = new ICatchFrameBuffer(baos.toByteArray());
                int buffersize = baos.size();
                buffer.setFrameSize(buffersize);
                AppLog.d(TAG, "bufferSize:" + buffersize);
                totalSize += buffersize;
                frameBuffer.add(buffer);
            }
        }
        // The anonymous listener writes results that this thread then reads; the atomic flag
        // publishes the result to this thread.
        final AtomicBoolean isDone = new AtomicBoolean(false);
        // One-element array so the anonymous listener can store the outcome; it is read only after
        // isDone turns true.
        final boolean[] result = {false};

        AppLog.d(TAG, "addEventListener ICATCH_EVENT_ADD_FACE_RESULT");
        EventListener listener = new EventListener() {
            @Override
            public void eventNotify(ICatchEvent event) {
                if (event.getEventID() == 57101) {
                    int faceid = event.getIntValue1();
                    int errorcode = event.getIntValue2();
                    AppLog.d(TAG, "faceid:" + faceid + " result:" + errorcode);
                    // Error code 0 means success, and any other code means failure.
                    result[0] = (errorcode == 0) ? true : false;
                    isDone.set(true);
                }
            }
        };
        // The listener is registered before the upload so that an event sent during
        // control.addFace is not missed; IchListenerExistsException propagates and ret is only
        // logged.
        boolean ret = control.addEventListener(57101, listener);
        AppLog.d(TAG, "addEventListener ret:" + ret);
        boolean isOk = false;
        try {
            AppLog.d(TAG, "start addFace");
            isOk = control.addFace(faceID, totalSize, frameBuffer, bLiveview);
            AppLog.d(TAG, "end control.addFace  ret:" + isOk);
        } catch (Exception e) {
            Log.i(TAG, "end addFace Exception e=" + e.getClass().getSimpleName());
            e.printStackTrace();
        }
        // A false return or any exception from the upload removes the listener and returns false
        // without waiting.
        if (!isOk) {
            removeAddFaceListener(listener);
            return false;
        }

        int count = 0;
        // Polls every 500 ms until the listener sets isDone or the count reaches TIME_OUT.
        while (!isDone.get() && count < TIME_OUT) {
            try {
                Thread.sleep(500L);
            } catch (InterruptedException e) {
                e.printStackTrace();
                // Restores the interrupt flag and stops waiting; if no result arrived yet, the
                // method then throws TimeoutException.
                Thread.currentThread().interrupt();
                break;
            }
            count++;
        }

        try {
            // The listener is removed before the result is checked, so a late event cannot write
            // result or isDone.
            control.delEventListener(57101, listener);
        } catch (IchListenerNotExistsException e) {
            e.printStackTrace();
        }

        // A missing result raises TimeoutException rather than returning false.
        if (!isDone.get())
            throw new TimeoutException("addFace timeout");

        AppLog.i(TAG, "end addFace ret = " + result[0]);
        return result[0];
    }

    /**
     * Same JPEG encoding as addFace02 but without a listener; it records only whether the upload
     * call succeeded in addFaceUploadOk and leaves that field unchanged on a null or empty list.
     */
    private void addFace(int faceID, List<Bitmap> faceimageList, boolean bLiveview) {
        Log.i(TAG, "start addFace faceId:" + faceID + " isStopStream:" + bLiveview);
        if (faceimageList == null || faceimageList.size() <= 0) {
            return;
        }
        List<ICatchFrameBuffer> frameBuffer = new ArrayList<ICatchFrameBuffer>();
        int totalSize = 0;
        for (Bitmap bitmap : faceimageList) {
            if (bitmap != null) {
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                ICatchFrameBuffer buffer = new ICatchFrameBuffer(baos.toByteArray());
                int buffersize = baos.size();
                buffer.setFrameSize(buffersize);
                AppLog.d(TAG, "bufferSize:" + buffersize);
                totalSize += buffersize;
                frameBuffer.add(buffer);
            }
        }
        boolean ret = false;
        try {
            AppLog.d(TAG, "start addFace");
            ret = control.addFace(faceID, totalSize, frameBuffer, bLiveview);
            AppLog.d(TAG, "end addFace ret:" + ret);
        } catch (Exception e) {
            Log.i(TAG, "end addFace Exception e=" + e.getClass().getSimpleName());
            e.printStackTrace();
        }
        // Any exception above leaves ret false, which the list-based addFace reads as a failed
        // upload.
        addFaceUploadOk = ret;
        AppLog.i(TAG, "end addFace ret = " + ret);
    }

    /**
     * Swallows every exception, so removing a listener that is already gone is harmless.
     */
    private void removeAddFaceListener(EventListener listener) {
        try {
            control.delEventListener(57101, listener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * @param list         reg id list  eg:[2,3,4]
     * @param hashMap      face pic id and bitmaps
     * @param isLiveStream is live stream
     * @param onCallback   callback
     * @throws IchListenerExistsException The listener exists exception
     */
    public void addFace(final List<String> list, final HashMap<String, List<Bitmap>> hashMap, final boolean isLiveStream, final OnCallback onCallback) throws IchListenerExistsException, IchInvalidSessionException {
        Log.i(TAG, "start addFace");
        // onCallback must be non-null here, because it is called without a check.
        if (list == null || list.size() <= 0 || hashMap == null) {
            onCallback.onError("set face error  faceidlist is null");
            return;
        }
        // The last list entry is the id whose event ends enrollment: for ["2","3","4"] finalId is
        // 4, and events for 2 and 3 are only logged; Integer.valueOf throws NumberFormatException
        // on non-numeric ids.
        final int finalId = Integer.valueOf(list.get(list.size() - 1));
        final EventListener listener = new EventListener() {
            @Override
            public void eventNotify(ICatchEvent event) {
                if (event.getEventID() == 57101) {
                    int faceid = event.getIntValue1();
                    int errorcode = event.getIntValue2();
                    AppLog.d(TAG, "faceid:" + faceid + " result:" + errorcode);
                    boolean result = (errorcode == 0) ? true : false;
                    // The listener removes itself only on the final id's event, so it stays
                    // registered through the earlier uploads.
                    if (finalId == faceid) {
                        removeAddFaceListener(this);
                    }
                    if (finalId == faceid && onCallback != null) {
                        if (result)
                            onCallback.onSuccess(null);
                        else
                            onCallback.onError("set face error faceId:" + faceid);
                    }
                }
            }
        };
        // The returned flag is only logged; IchListenerExistsException propagates before any
        // upload starts.
        boolean isOk = control.addEventListener(57101, listener);

        // Uploads run one after another on the calling thread; ids with no entry in the map are
        // skipped.
        for (String faceid : list) {
            List<Bitmap> faceimageList = hashMap.get(faceid);
            if (faceimageList != null) {
                // Reset before each upload so that a false left by an earlier id is not read as
                // this id's result.
                addFaceUploadOk = true;
                addFace(Integer.valueOf(faceid), faceimageList, isLiveStream);
                // Only a failed upload of the final id removes the listener and reports an error;
                // earlier failures are only logged. Integer compared to int unboxes, so values are
                // compared.
                if (!addFaceUploadOk && Integer.valueOf(faceid) == finalId) {
                    removeAddFaceListener(listener);
                    onCallback.onError("set face error faceId:" + faceid);
                }
            }
        }

        AppLog.i(TAG, "end addFace ret = " + isOk);

    }

    /**
     * Reports the result for any event 57101 without checking the face id, and first cancels the
     * given future if it is still pending.
     */
    private class AddFaceEventListener implements EventListener {

        OnCallback onCallback;
        ScheduledFuture future;

        public AddFaceEventListener(OnCallback onCallback, ScheduledFuture future) {
            this.onCallback = onCallback;
            this.future = future;
        }

        @Override
        public void eventNotify(ICatchEvent event) {
            if (event.getEventID() == 57101) {
                int faceid = event.getIntValue1();
                int errorcode = event.getIntValue2();
                AppLog.d(TAG, "faceid:" + faceid + " result:" + errorcode);
                boolean result = (errorcode == 0) ? true : false;
                // cancel(true) may interrupt the task if it is running.
                if (future != null && !future.isDone())
                    future.cancel(true);
                if (onCallback != null) {
                    if (result)
                        onCallback.onSuccess(null);
                    else
                        onCallback.onError("set face error faceId:" + faceid);
                }
            }
        }
    }

    public boolean deleteFaces(List<Integer> list) {
        Log.i(TAG, "start deleteFaces");
        boolean ret = false;
        try {
            // Any exception gives false.
            ret = control.deleteFaces(list);
        } catch (Exception e) {
            Log.i(TAG, "end deleteFaces Exception e=" + e.getClass().getSimpleName());
            e.printStackTrace();
        }
        Log.i(TAG, "end deleteFaces ret = " + ret);
        return ret;
    }

    public boolean deleteFace(int list) {
        Log.i(TAG, "start deleteFaces");
        // Wraps the single id in a one-element list for the same device call as deleteFaces.
        List<Integer> faceids = new LinkedList<>();
        faceids.add(list);
        boolean ret = false;
        try {
            ret = control.deleteFaces(faceids);
        } catch (Exception e) {
            Log.i(TAG, "end deleteFaces Exception e=" + e.getClass().getSimpleName());
            e.printStackTrace();
        }
        Log.i(TAG, "end deleteFaces ret = " + ret);
        return ret;
    }

    public List<Integer> getFaceList() {
        Log.i(TAG, "start getFaceList");
        List<Integer> ret = null;
        try {
            // Returns null when the call throws, so callers must handle null as well as an empty
            // list.
            ret = control.getFaceList();
        } catch (Exception e) {
            Log.i(TAG, "end getFaceList Exception e=" + e.getClass().getSimpleName());
            e.printStackTrace();
        }
        Log.i(TAG, "end getFaceList ret = " + ret);
        return ret;
    }

    public boolean isNeedSyncFaceData(List<Integer> list) {
        Log.i(TAG, "start isNeedSyncFaceData");
        boolean ret = false;
        try {
            // Any exception gives false.
            ret = control.isNeedSyncFaceData(list);
        } catch (Exception e) {
            Log.i(TAG, "end isNeedSyncFaceData Exception e=" + e.getClass().getSimpleName());
            e.printStackTrace();
        }
        Log.i(TAG, "end isNeedSyncFaceData ret = " + ret);
        return ret;
    }

    public synchronized int remoteCapture() throws IchInvalidSessionException, IchUnknownException, IchNoSDCardException,
            IchSDCardErrorException, IchPirRecordingException, IchSDCardMemoryFullException,
            IchAppRecordingException {
        // Exceptions from the device propagate; a false result gives -1. Being synchronized, it
        // cannot overlap a recording start or stop on this instance.
        if (!control.remoteCapture()) {
            AppLog.e(TAG, "remote capture fail");
            return -1;
        }
        Log.d(TAG, "remote capture OK");
        return 0;
    }


}
