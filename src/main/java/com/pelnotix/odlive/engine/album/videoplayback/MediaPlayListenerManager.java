/*
 * Bridges playback events from the camera's event center to a Handler. addListener creates one
 * listener per event type and registers each under its event id. Every listener turns its event
 * into a message with a fixed code and sends it to the handler given at construction, so the SDK
 * callback is handled on the handler's thread. The listener instances stay in fields so
 * removeListener can unregister the same objects; call addListener first, and removeListener when
 * playback ends.
 */
package com.pelnotix.odlive.engine.album.videoplayback;

import android.os.Handler;

import com.lannotix.smarthome.exception.IchInvalidSessionException;
import com.lannotix.smarthome.exception.IchListenerExistsException;
import com.lannotix.smarthome.exception.IchListenerNotExistsException;
import com.lannotix.smarthome.type.ICatchEvent;
import com.lannotix.smarthome.util.EventListener;
import com.evsalor.baseutil.log.AppLog;
import com.evsalor.smarthome.engine.camera.SHCamera;
import com.pelnotix.odlive.engine.album.MultiPbListenerManager;

public class MediaPlayListenerManager {
    private static final String TAG = MultiPbListenerManager.class.getSimpleName();
    /**
     * Receives every message the listeners post; the consumer switches on the message codes used
     * below.
     */
    private final Handler handler;

    private CacheStateChangedListener cacheStateChangedListener;
    private CacheProgressListener cacheProgressListener;


    private final SHCamera camera;

    private VideoIsEndListener videoIsEndListener;

    private AudioTimeoutListener audioTimeoutListener;

    private VideoTimeoutListener videoTimeoutListener;


    public MediaPlayListenerManager(Handler handler, SHCamera camera){
        this.handler = handler;
        this.camera = camera;
    }

    public void addListener() {
        // Fresh instances are created on each call; removeListener only unregisters the ones from
        // the latest call.
        cacheStateChangedListener = new CacheStateChangedListener();
        cacheProgressListener = new CacheProgressListener();
        videoIsEndListener = new VideoIsEndListener();
        audioTimeoutListener = new AudioTimeoutListener();
        videoTimeoutListener = new VideoTimeoutListener();

        // event ids: 70 cache state changed, 69 cache progress, 67 video play completed,
        // 118 audio playback timeout, 119 video playback timeout
        try {
            // Registration stops at the first exception, so listeners after a failing one stay
            // unregistered while their fields are still set.
            camera.getEventCenter().addEventListener(70, cacheStateChangedListener);
            camera.getEventCenter().addEventListener(69, cacheProgressListener);
            camera.getEventCenter().addEventListener(67, videoIsEndListener);
            camera.getEventCenter().addEventListener(118, audioTimeoutListener);
            camera.getEventCenter().addEventListener(119, videoTimeoutListener);
        } catch (IchListenerExistsException e) {
            e.printStackTrace();
        } catch (IchInvalidSessionException e) {
            e.printStackTrace();
        }
    }

    public void removeListener() {
        try {
            // Null checks make removeListener harmless before addListener; as with adding, the
            // first exception skips the remaining removals.
            if(cacheStateChangedListener != null){
                camera.getEventCenter().removeListener(70, cacheStateChangedListener);
            }
            if(cacheProgressListener != null){
                camera.getEventCenter().removeListener(69, cacheProgressListener);
            }
            if(videoIsEndListener != null){
                camera.getEventCenter().removeListener(67, videoIsEndListener);
            }
            if(audioTimeoutListener != null){
                camera.getEventCenter().removeListener(118, audioTimeoutListener);
            }
            if(videoTimeoutListener != null){
                camera.getEventCenter().removeListener(119, videoTimeoutListener);
            }
        } catch (IchListenerNotExistsException e) {
            e.printStackTrace();
        } catch (IchInvalidSessionException e) {
            e.printStackTrace();
        }
    }

    public class CacheStateChangedListener implements EventListener {
        @Override
        public void eventNotify(ICatchEvent arg0) {
            AppLog.i(TAG, "receive CacheProgressListener..............arg0.getIntValue1() =" + arg0.getIntValue1());
            // Passes the event's first int value as arg1 of the message.
            handler.obtainMessage(5633, arg0.getIntValue1(), 0).sendToTarget();
        }
    }

    public class CacheProgressListener implements EventListener {
        @Override
        public void eventNotify(ICatchEvent arg0) {
            // The double value is boxed so it can travel as the message object, alongside the int
            // value as arg1.
            Double proo = new Double(arg0.getDoubleValue1());
            handler.obtainMessage(5634, arg0.getIntValue1(), 0, proo).sendToTarget();
        }
    }

    public class VideoIsEndListener implements EventListener {
        @Override
        public void eventNotify(ICatchEvent arg0) {
           
            AppLog.i(TAG, "receive EVENT_VIDEO_PLAY_COMPLETED  from sdk..............");
            // End of play carries no data; only the message code matters.
            handler.obtainMessage(5635, 0, 0).sendToTarget();
        }
    }

    public class AudioTimeoutListener implements EventListener {
        @Override
        public void eventNotify(ICatchEvent arg0) {

            AppLog.i(TAG, "receive EVENT_VIDEO_PLAY_COMPLETED  from sdk..............");
            // Timeout events likewise send only their own message code.
            handler.obtainMessage(5638, 0, 0).sendToTarget();
        }
    }

    public class VideoTimeoutListener implements EventListener {
        @Override
        public void eventNotify(ICatchEvent arg0) {

            AppLog.i(TAG, "receive EVENT_VIDEO_PLAY_COMPLETED  from sdk..............");
            // Video timeout uses a code separate from audio timeout so the handler can tell them
            // apart.
            handler.obtainMessage(5639, 0, 0).sendToTarget();
        }
    }
}
