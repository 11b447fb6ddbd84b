/*
 * Listeners are kept in two SparseArrays keyed by event id, and each array is guarded by
 * synchronizing on the array itself. queue_inner_event hands each event to a single-thread
 * executor with an unbounded queue. That thread runs the standard dispatch and then the customer
 * dispatch. Because each per-id list is a CopyOnWriteArrayList, adding or removing a listener
 * during a delivery does not change the iteration already in progress. An exception thrown by a
 * listener ends the delivery of that event, and the executor starts a new thread for the next one.
 */
package com.lannotix.smarthome.util;

import android.util.SparseArray;

import com.lannotix.smarthome.exception.IchListenerExistsException;
import com.lannotix.smarthome.exception.IchListenerNotExistsException;
import com.lannotix.smarthome.type.ICatchEvent;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * The events of one session. Queued events are delivered in order on the loop's own thread to
 * every standard and then every customer listener registered for the event's id. A listener can
 * be registered once per event id. The thread ends when idle and starts again with the next event.
 */
public class EventLoop {

    private final int sessionID;
    private final SparseArray<List<EventListener>> standardListeners = new SparseArray<>();
    private final SparseArray<List<EventListener>> customerListeners = new SparseArray<>();
    private final ThreadPoolExecutor executor;

    public EventLoop(int sessionID) {
        this.sessionID = sessionID;
        // A core and maximum size of 1 makes delivery strictly sequential in queue order. The
        // 10-second keep-alive, together with allowCoreThreadTimeOut, lets even the single thread
        // exit after 10 idle seconds.
        executor = new ThreadPoolExecutor(1, 1, 10, TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>(), new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread thread = new Thread(r, "EventLoop-" + EventLoop.this.sessionID);
                // Daemon, so an idle or busy loop thread does not keep the process from exiting.
                thread.setDaemon(true);
                return thread;
            }
        });
        executor.allowCoreThreadTimeOut(true);
    }

    public void addStandardEventListener(int eventID, EventListener listener)
            throws IchListenerExistsException {
        add(standardListeners, eventID, listener);
    }

    public void removeStandardEventListener(int eventID, EventListener listener)
            throws IchListenerNotExistsException {
        remove(standardListeners, eventID, listener);
    }

    public void addCustomerEventListener(int eventID, EventListener listener)
            throws IchListenerExistsException {
        add(customerListeners, eventID, listener);
    }

    public void removeCustomerEventListener(int eventID, EventListener listener)
            throws IchListenerNotExistsException {
        remove(customerListeners, eventID, listener);
    }

    public void queue_inner_event(final ICatchEvent event) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                dispatch(standardListeners, event);
                dispatch(customerListeners, event);
            }
        });
    }

    private void dispatch(SparseArray<List<EventListener>> listeners, ICatchEvent event) {
        List<EventListener> list;
        // Only the lookup is locked. Iteration runs outside the lock, so a listener can register
        // or unregister from inside its own callback without blocking on this monitor.
        synchronized (listeners) {
            list = listeners.get(event.getEventID());
        }
        if (list == null) {
            return;
        }
        for (EventListener listener : list) {
            CoreLogger.logI("EventLoop", "session " + sessionID + " notify event "
                    + event.getEventID() + " to " + listener);
            listener.eventNotify(event);
        }
    }

    private static void add(SparseArray<List<EventListener>> listeners, int eventID,
                            EventListener listener) throws IchListenerExistsException {
        synchronized (listeners) {
            List<EventListener> list = listeners.get(eventID);
            if (list == null) {
                // The list is created lazily for each id. It stays in the array after its last
                // listener is removed, and dispatch then simply iterates an empty list.
                list = new CopyOnWriteArrayList<>();
                listeners.put(eventID, list);
            }
            // contains uses equals, so two equal listeners count as duplicates. The same listener
            // can still be registered under different ids, or in both the standard and customer
            // sets.
            if (list.contains(listener)) {
                throw new IchListenerExistsException();
            }
            list.add(listener);
        }
    }

    private static void remove(SparseArray<List<EventListener>> listeners, int eventID,
                               EventListener listener) throws IchListenerNotExistsException {
        synchronized (listeners) {
            List<EventListener> list = listeners.get(eventID);
            // Throws both when the id was never registered and when the listener is absent from
            // that id's list.
            if (list == null || !list.remove(listener)) {
                throw new IchListenerNotExistsException();
            }
        }
    }
}
