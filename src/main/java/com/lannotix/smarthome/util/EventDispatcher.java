/*
 * Routes events from native code to per-session event loops. The constructor starts one background
 * thread that repeatedly takes a raw event string from native code, unwraps it with
 * NativeValueExtractor, parses it into an ICatchEvent and queues it on the EventLoop registered
 * for that event's session ID. A session must first be registered with addWatchedSession. Until
 * then, listener calls for it throw IchInvalidSessionException and its events are dropped. The
 * public methods and the dispatch thread share loopMap_ and lock on this instance to access it,
 * and clearing run_ in finalize ends the loop.
 */
package com.lannotix.smarthome.util;

import android.util.SparseArray;

import com.lannotix.smarthome.exception.IchInvalidSessionException;
import com.lannotix.smarthome.exception.IchListenerExistsException;
import com.lannotix.smarthome.exception.IchListenerNotExistsException;
import com.lannotix.smarthome.type.ICatchEvent;
import com.lannotix.smarthome.type.NativeFile;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class EventDispatcher {

    /**
     * Created eagerly when the class loads, so the dispatch thread starts the first time the class
     * is used.
     */
    private static EventDispatcher instance_ = new EventDispatcher();

    /**
     * Maps each session ID to its EventLoop; the dispatch thread reads it under the same lock that
     * the synchronized methods hold.
     */
    private SparseArray<EventLoop> loopMap_ = new SparseArray<EventLoop>();

    /**
     * Checked once per loop pass, so clearing it takes effect only after the current native
     * receive returns.
     */
    private boolean run_ = true;

    private EventDispatcher() {
        // A single-thread executor runs the dispatch loop; shutdown only stops new tasks from
        // being accepted, and the running loop keeps going.
        ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.execute(new EventDispatchThread());
        executor.shutdown();
    }

    public static EventDispatcher getInstance() {
        return instance_;
    }

    @Override
    public void finalize() {
        run_ = false;
        try {
            super.finalize();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * SparseArray.put overwrites, so registering an ID twice replaces its loop and drops the
     * listeners held by the old one; always returns true.
     */
    public synchronized boolean addWatchedSession(int sessionID) {
        EventLoop loop = new EventLoop(sessionID);
        loopMap_.put(sessionID, loop);
        CoreLogger.logI("EventDispatcher", "addWatchedSession: " + sessionID);
        return true;
    }

    /**
     * Returns false when the session was never added or was already removed.
     */
    public synchronized boolean removeWatchedSession(int sessionID) {
        if (loopMap_.get(sessionID) == null) {
            CoreLogger.logI("EventDispatcher", "Not watched for session: " + sessionID);
            return false;
        } else {
            loopMap_.remove(sessionID);
            CoreLogger.logI("EventDispatcher", "removeWatchedSession: " + sessionID);
            return true;
        }
    }

    public synchronized boolean addStandardEventListener(int eventID, int sessionID, EventListener listener)
            throws IchInvalidSessionException, IchListenerExistsException {
        // IchListenerExistsException is not thrown here; it can only come from the EventLoop call
        // below.
        if (loopMap_.get(sessionID) == null) {

            throw new IchInvalidSessionException();
        }
        loopMap_.get(sessionID).addStandardEventListener(eventID, listener);

        CoreLogger.logI(
                "EventDispatcher",
                "add standard listener, eventID: " + eventID + " , session: " + sessionID
                        + ", EventLoop: " + loopMap_.get(sessionID) + " , listener" + listener);
        return true;
    }

    public synchronized boolean removeStandardEventListener(int eventID, int sessionID, EventListener listener)
            throws IchInvalidSessionException, IchListenerNotExistsException {
        if (loopMap_.get(sessionID) == null) {
            throw new IchInvalidSessionException();
        }
        loopMap_.get(sessionID).removeStandardEventListener(eventID, listener);

        CoreLogger.logI(
                "EventDispatcher",
                "remove standard listener, eventID: " + eventID + " , session: " + sessionID
                        + " , listener" + listener);
        return true;
    }

    /**
     * Unlike the standard variant, this logs before delegating, so the log line appears even if
     * the EventLoop call throws.
     */
    public synchronized boolean addCustomerEventListener(int eventID, int sessionID, EventListener listener)
            throws IchInvalidSessionException, IchListenerExistsException {
        if (loopMap_.get(sessionID) == null) {
            CoreLogger.logI("EventDispatcher", "add customer listener, no session found, ["
                    + eventID + ":" + sessionID + " :" + listener + "]");
            throw new IchInvalidSessionException();
        }

        CoreLogger.logI("EventDispatcher", "add customer listener, eventID: " + eventID
                + " , session: " + sessionID + " , listener" + listener);
        loopMap_.get(sessionID).addCustomerEventListener(eventID, listener);
        return true;
    }

    public synchronized boolean removeCustomerEventListener(int eventID, int sessionID, EventListener listener)
            throws IchInvalidSessionException, IchListenerNotExistsException {
        if (loopMap_.get(sessionID) == null) {
            CoreLogger.logI("EventDispatcher", "remove customer listener, no session found, ["
                    + eventID + ":" + sessionID + " :" + listener + "]");
            throw new IchInvalidSessionException();
        }
        loopMap_.get(sessionID).removeCustomerEventListener(eventID, listener);
        CoreLogger.logI("EventDispatcher", "remove customer listener, eventID: " + eventID
                + " , session: " + sessionID + " , listener" + listener);
        return true;
    }

    /**
     * Body of the dispatch thread, which runs until run_ becomes false.
     */
    private class EventDispatchThread implements Runnable {

        @Override
        public void run() {
            String eventStr = null;
            while (run_) {
                String nativeEvent = nativeReceiveOneNativeEvent();

                // A failed extraction is treated the same as a null result, and the event is
                // skipped.
                try {
                    eventStr = NativeValueExtractor.extractNativeStringValue(nativeEvent);
                } catch (Exception e) {
                    e.printStackTrace();
                    eventStr = null;
                }

                if (eventStr == null) {
                    continue;
                }

                ICatchEvent icatchEvent = genEvent(eventStr);
                CoreLogger.logI("EventDispatcher", "parsed event: "
                        + (icatchEvent == null ? "null" : icatchEvent.getEventID()));

                if (icatchEvent == null) {
                    CoreLogger.logI("EventDispatcher", "icatchEvent == null ");
                    continue;
                }

                EventLoop eventLoop;
                // Only the lookup is locked; queueing happens outside the lock, so registration
                // calls wait only for the map read.
                synchronized (EventDispatcher.this) {
                    eventLoop = loopMap_.get(icatchEvent.getSessionID());
                }
                // Events whose session ID has no registered loop are dropped without logging.
                if (eventLoop != null) {
                    eventLoop.queue_inner_event(icatchEvent);
                }
            }

            CoreLogger.logE("EventDispatcher", "quitFlag: " + run_);
        }

        // Parses a native event string of ";"-separated "key=value" pairs into an ICatchEvent
        private ICatchEvent genEvent(String eventStr) {
            CoreLogger.logI("EventDispatcher", "eventStr: " + eventStr);
            // Needs at least three segments: "eventID=5;sessionID=2;intVal1=1" passes, but
            // "eventID=5;sessionID=2" returns null.
            String parts[] = eventStr.split(";");

            if (parts.length < 3) {
                return null;
            }

            ICatchEvent icatchEvent = new ICatchEvent();
            for (String part : parts) {

                // After this, the part still reaches the "=" split, but its key starts with
                // "fileVal1:", so it matches no case.
                if (part.startsWith("fileVal1:")) {
                    icatchEvent.setFileValue1(NativeFile.toICatchFile(part.substring("fileVal1:"
                            .length())));
                }

                // Only parts with exactly one "=" are used: "stringValue1=a=b" gives three
                // segments, and "intVal1=" gives one because split drops the trailing empty
                // string, so both are skipped.
                String kvSeg[] = part.split("=");
                if (kvSeg.length != 2) {
                    continue;
                }

                switch (kvSeg[0]) {
                    case "eventID":
                        icatchEvent.setEventID(Integer.parseInt(kvSeg[1]));
                        break;
                    case "sessionID":
                        icatchEvent.setSessionID(Integer.parseInt(kvSeg[1]));
                        break;
                    case "intVal1":
                        icatchEvent.setIntValue1(Integer.parseInt(kvSeg[1]));
                        break;
                    case "intVal2":
                        icatchEvent.setIntValue2(Integer.parseInt(kvSeg[1]));
                        break;
                    case "intVal3":
                        icatchEvent.setIntValue3(Integer.parseInt(kvSeg[1]));
                        break;

                    case "doubleVal1":
                        icatchEvent.setDoubleValue1(Double.parseDouble(kvSeg[1]));
                        break;
                    case "doubleVal2":
                        icatchEvent.setDoubleValue2(Double.parseDouble(kvSeg[1]));
                        break;
                    case "doubleVal3":
                        icatchEvent.setDoubleValue3(Double.parseDouble(kvSeg[1]));
                        break;

                    // The literal text "null" leaves the field unset instead of storing the word.
                    case "stringValue1":
                        if ("null".equals(kvSeg[1])) {
                            break;
                        } else {
                            icatchEvent.setStringValue1(kvSeg[1]);
                        }
                        break;
                    case "stringValue2":
                        if ("null".equals(kvSeg[1])) {
                            break;
                        } else {
                            icatchEvent.setStringValue2(kvSeg[1]);
                        }
                        break;
                    case "stringValue3":
                        if ("null".equals(kvSeg[1])) {
                            break;
                        } else {
                            icatchEvent.setStringValue3(kvSeg[1]);
                        }
                        break;

                    // Unrecognised keys are ignored, so extra fields from native code do not stop
                    // parsing.
                    default:
                        break;
                }
            }

            // Keys missing from the string leave those fields at whatever ICatchEvent's
            // constructor set.
            return icatchEvent;
        }

    }

    /**
     * Implemented in native code; each call yields one raw event string that the dispatch loop
     * passes to NativeValueExtractor.
     */
    private native String nativeReceiveOneNativeEvent();

}
