/*
 * Keeps a map from event ID to the listeners registered for it and mirrors every registration and
 * removal onto Control, so all listeners can later be unregistered in one call. The listeners for
 * one ID sit in a Vector in registration order.
 */
package com.evsalor.smarthome.engine.property;

import com.lannotix.smarthome.Control;
import com.lannotix.smarthome.exception.IchInvalidSessionException;
import com.lannotix.smarthome.exception.IchListenerExistsException;
import com.lannotix.smarthome.exception.IchListenerNotExistsException;
import com.lannotix.smarthome.util.EventListener;
import com.evsalor.baseutil.log.AppLog;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Vector;

public class EventCenter {
	private static final String TAG = "EventCenter";
	private Control control;
	private Map<Integer, List<EventListener>> listeners;

	public EventCenter(Control  control) {
		this.control = control;
		this.listeners = new HashMap<Integer, List<EventListener>>();
	}

	/**
	 * Scans the map for an existing entry; in both branches the listener is also registered with
	 * Control. Always returns 0, and Control's boolean result is only logged. Adding the same
	 * listener twice puts it in the list twice.
	 */
	public int addEventListener(Integer eventID,
			EventListener eventListener) throws IchListenerExistsException,
			IchInvalidSessionException {
		boolean exists = false;
		for (Entry<Integer, List<EventListener>> entry : this.listeners
				.entrySet()) {
			if (entry.getKey().equals(eventID)) {
				AppLog.d(TAG,"already have eventID: " + eventID + ", direct add");
				entry.getValue().add(eventListener);
				this.control.addEventListener(eventID, eventListener);
				exists = true;
				break;
			}
		
		}
		// The new list is put into the map only after Control has accepted the listener, so if
		// Control throws, no entry is left behind.
		if (!exists) {
			List<EventListener> list = new Vector<EventListener>();
			list.add(eventListener);
			AppLog.d(TAG,"addEventListener eventID=" + eventID);
			boolean ret =this.control.addEventListener(eventID, eventListener);
			AppLog.d(TAG,"addEventListener ret=" + ret);
			this.listeners.put(eventID, list);
		}
		return 0;
	}

	/**
	 * Returns 0 when the ID has an entry, even if the listener was not in its list, and -1
	 * otherwise. A list that becomes empty stays in the map.
	 */
	public int removeListener(Integer eventID,
			EventListener eventListener) throws IchListenerNotExistsException,
			IchInvalidSessionException {
		for (Entry<Integer, List<EventListener>> entry : this.listeners
				.entrySet()) {
			if (entry.getKey().equals(eventID)) {
				AppLog.d(TAG,"removeListener: " + eventID);
				entry.getValue().remove(eventListener);
				this.control.delEventListener(eventID, eventListener);
				return 0;
			}
		}
		return -1;
	}

	public int clearAllListeners()
			throws IchListenerNotExistsException, IchInvalidSessionException {
			// Entries are removed through the iterator so the map can shrink while it is being
			// walked. If Control throws, the current entry and all later ones stay in the map.
			for (Iterator<Entry<Integer, List<EventListener>>> iterator = this.listeners
					.entrySet().iterator(); iterator.hasNext();) {
				Entry<Integer, List<EventListener>> entry = iterator.next();
				List<EventListener> list = entry.getValue();
				for (int i = 0; i < list.size(); i++) {
					this.control.delEventListener(entry.getKey()
							.intValue(), list.get(i));
				}
				list.clear();
				iterator.remove();
			}
		return 0;
	}
}
