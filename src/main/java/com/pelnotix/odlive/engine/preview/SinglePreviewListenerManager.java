/*
 * Bridges camera event callbacks to an Android Handler. addListener creates one listener object
 * per event type and registers each with the camera's event center. Each listener turns its event
 * into a Handler message whose what code equals the event ID it was registered under, so receivers
 * run on the handler's looper thread whatever thread raised the event. removeListener unregisters
 * those same objects under the same IDs, so it must be called on the instance that did the adding.
 * Registration and removal errors are printed and swallowed per listener, so one failing event
 * type does not stop the others.
 */
package com.pelnotix.odlive.engine.preview;

import android.os.Handler;

import com.lannotix.smarthome.exception.IchInvalidSessionException;
import com.lannotix.smarthome.exception.IchListenerExistsException;
import com.lannotix.smarthome.exception.IchListenerNotExistsException;
import com.lannotix.smarthome.type.ICatchEvent;
import com.lannotix.smarthome.util.EventListener;
import com.evsalor.baseutil.log.AppLog;
import com.evsalor.smarthome.engine.camera.SHCamera;

public class SinglePreviewListenerManager {
    private static final String TAG = SinglePreviewListenerManager.class.getSimpleName();

    /**
     * Target of every message sent here; messages carry either two int args or an object,
     * depending on the event type.
     */
    private final Handler handler;
    private final SHCamera camera;
    private VideoBitrateListener videoBitrateListener;
    private AudioBitrateListener audioBitrateListener;
    private VideoCacheInfoListener videoCacheInfoListener;
    private AudioCacheInfoListener audioCacheInfoListener;
    private SessionInfoListener sessionInfoListener;
    private ConnectionClientCountListener connectionClientCountListener;
    private TalkSwitchListener talkSwitchListener;

    public SinglePreviewListenerManager(Handler handler, SHCamera camera) {
        this.handler = handler;
        this.camera = camera;
    }

    /**
     * Each block assigns the listener field before trying to register it, so the field is set even
     * if registration throws. removeListener will then still try to remove it, and any not-exists
     * error is caught there.
     */
    public void addListener() {
        videoBitrateListener = new VideoBitrateListener();
        try {
            camera.getEventCenter().addEventListener(112, videoBitrateListener);
        } catch (IchListenerExistsException e) {
            e.printStackTrace();
        } catch (IchInvalidSessionException e) {
            e.printStackTrace();
        }
        audioBitrateListener = new AudioBitrateListener();
        try {
            camera.getEventCenter().addEventListener(113, audioBitrateListener);
        } catch (IchListenerExistsException e) {
            e.printStackTrace();
        } catch (IchInvalidSessionException e) {
            e.printStackTrace();
        }
        videoCacheInfoListener = new VideoCacheInfoListener();
        try {
            camera.getEventCenter().addEventListener(114, videoCacheInfoListener);
        } catch (IchListenerExistsException e) {
            e.printStackTrace();
        } catch (IchInvalidSessionException e) {
            e.printStackTrace();
        }
        audioCacheInfoListener = new AudioCacheInfoListener();
        try {
            camera.getEventCenter().addEventListener(115, audioCacheInfoListener);
        } catch (IchListenerExistsException e) {
            e.printStackTrace();
        } catch (IchInvalidSessionException e) {
            e.printStackTrace();
        }
        sessionInfoListener = new SessionInfoListener();
        try {
            camera.getEventCenter().addEventListener(120, sessionInfoListener);
        } catch (IchListenerExistsException e) {
            e.printStackTrace();
        } catch (IchInvalidSessionException e) {
            e.printStackTrace();
        }
        connectionClientCountListener = new ConnectionClientCountListener();
        try {
            camera.getEventCenter().addEventListener(121, connectionClientCountListener);
        } catch (IchListenerExistsException e) {
            e.printStackTrace();
        } catch (IchInvalidSessionException e) {
            e.printStackTrace();
        }
        talkSwitchListener = new TalkSwitchListener();
        try {
            camera.getEventCenter().addEventListener(57100, talkSwitchListener);
        } catch (IchListenerExistsException e) {
            e.printStackTrace();
        } catch (IchInvalidSessionException e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes each listener that addListener created, using the ID it was added under; a null
     * field means addListener never ran for it, so that removal is skipped. The fields are left
     * set after removal.
     */
    public void removeListener() {
        if (videoBitrateListener != null) {
            try {
                camera.getEventCenter().removeListener(112, videoBitrateListener);
            } catch (IchInvalidSessionException e) {
                e.printStackTrace();
            } catch (IchListenerNotExistsException e) {
                e.printStackTrace();
            }
        }
        if (audioBitrateListener != null) {
            try {
                camera.getEventCenter().removeListener(113, audioBitrateListener);
            } catch (IchInvalidSessionException e) {
                e.printStackTrace();
            } catch (IchListenerNotExistsException e) {
                e.printStackTrace();
            }
        }
        if (videoCacheInfoListener != null) {
            try {
                camera.getEventCenter().removeListener(114, videoCacheInfoListener);
            } catch (IchInvalidSessionException e) {
                e.printStackTrace();
            } catch (IchListenerNotExistsException e) {
                e.printStackTrace();
            }
        }
        if (audioCacheInfoListener != null) {
            try {
                camera.getEventCenter().removeListener(115, audioCacheInfoListener);
            } catch (IchInvalidSessionException e) {
                e.printStackTrace();
            } catch (IchListenerNotExistsException e) {
                e.printStackTrace();
            }
        }
        if (sessionInfoListener != null) {
            try {
                camera.getEventCenter().removeListener(120, sessionInfoListener);
            } catch (IchInvalidSessionException e) {
                e.printStackTrace();
            } catch (IchListenerNotExistsException e) {
                e.printStackTrace();
            }
        }
        if (connectionClientCountListener != null) {
            try {
                camera.getEventCenter().removeListener(121, connectionClientCountListener);
            } catch (IchInvalidSessionException e) {
                e.printStackTrace();
            } catch (IchListenerNotExistsException e) {
                e.printStackTrace();
            }
        }
        if (talkSwitchListener != null) {
            try {
                camera.getEventCenter().removeListener(57100, talkSwitchListener);
            } catch (IchInvalidSessionException e) {
                e.printStackTrace();
            } catch (IchListenerNotExistsException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Narrows the event's first two doubles to ints and sends them as arg1 and arg2, so 512.9
     * becomes 512; values beyond int range clamp to Integer.MAX_VALUE or MIN_VALUE and NaN becomes
     * 0.
     */
    public class VideoBitrateListener implements EventListener {
        @Override
        public void eventNotify(ICatchEvent evt) {
            int value1 = (int) evt.getDoubleValue1();
            int value2 = (int) evt.getDoubleValue2();
            handler.obtainMessage(112, value1, value2).sendToTarget();
        }

    }

    /**
     * Same narrowing as the video bitrate listener, sent under what code 113.
     */
    public class AudioBitrateListener implements EventListener {
        @Override
        public void eventNotify(ICatchEvent evt) {
            int value1 = (int) evt.getDoubleValue1();
            int value2 = (int) evt.getDoubleValue2();
            handler.obtainMessage(113, value1, value2).sendToTarget();
        }

    }

    /**
     * Packs the event into a VideoCacheInfo. An intValue2 of 0 clears the caching flag and any
     * other value, such as 1 or -1, sets it. intValue1 becomes the frame count, and doubleValue1
     * to 3 become cache time, cache PTS and play PTS in that order. The object travels in msg.obj,
     * so the receiver casts it.
     */
    private class VideoCacheInfoListener implements EventListener {

        @Override
        public void eventNotify(ICatchEvent event) {
            event.getIntValue1();
            boolean isCaching = false;

            VideoCacheInfo videoCacheInfo;
            if (event.getIntValue2() == 0) {
                isCaching = false;
            } else {
                isCaching = true;
            }
            videoCacheInfo = new VideoCacheInfo(isCaching, event.getIntValue1(), event.getDoubleValue1(), event.getDoubleValue2(), event.getDoubleValue3());
            handler.obtainMessage(114, videoCacheInfo).sendToTarget();
        }

    }

    /**
     * Same mapping as the video cache listener, producing an AudioCacheInfo under what code 115.
     */
    private class AudioCacheInfoListener implements EventListener {

        @Override
        public void eventNotify(ICatchEvent event) {
            boolean isCaching = false;

            AudioCacheInfo audioCacheInfo;
            if (event.getIntValue2() == 0) {
                isCaching = false;
            } else {
                isCaching = true;
            }
            audioCacheInfo = new AudioCacheInfo(isCaching, event.getIntValue1(), event.getDoubleValue1(), event.getDoubleValue2(), event.getDoubleValue3());
            handler.obtainMessage(115, audioCacheInfo).sendToTarget();
        }

    }

    /**
     * Forwards the event's first string value unchanged as msg.obj under what code 120; a null
     * string arrives as a null obj.
     */
    private class SessionInfoListener implements EventListener {

        @Override
        public void eventNotify(ICatchEvent event) {
            handler.obtainMessage(120, event.getStringValue1()).sendToTarget();
        }
    }

    /**
     * Sends the count from intValue1 as arg1, with arg2 fixed at 0, after logging the same value.
     */
    private class ConnectionClientCountListener implements EventListener {

        @Override
        public void eventNotify(ICatchEvent event) {
            int count = event.getIntValue1();
            AppLog.i(TAG, "event--------------receive ConnectionClientCountListener value1 = " + count);
            handler.obtainMessage(121, event.getIntValue1(), 0).sendToTarget();
        }
    }

    /**
     * Sends the talk switch status from intValue1 as arg1 under what code 57100, with arg2 fixed
     * at 0, after logging it.
     */
    private class TalkSwitchListener implements EventListener {

        @Override
        public void eventNotify(ICatchEvent event) {
            int switchStatus = event.getIntValue1();
            AppLog.i(TAG, "event--------------receive TalkSwitchListener value1 = " + switchStatus);
            handler.obtainMessage(57100, event.getIntValue1(), 0).sendToTarget();
        }
    }
}
