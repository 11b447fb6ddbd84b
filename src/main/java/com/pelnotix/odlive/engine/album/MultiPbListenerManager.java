/*
 * Forwards the camera's file-added events, event code 57092, to a Handler as messages. addListener
 * creates and registers the listener. removeListener unregisters it, and only does so if
 * addListener created one. Registration errors, such as a listener already present or an invalid
 * session, are only printed.
 */
package com.pelnotix.odlive.engine.album;

import android.os.Handler;

import com.lannotix.smarthome.exception.IchInvalidSessionException;
import com.lannotix.smarthome.exception.IchListenerExistsException;
import com.lannotix.smarthome.exception.IchListenerNotExistsException;
import com.lannotix.smarthome.type.ICatchEvent;
import com.lannotix.smarthome.util.EventListener;
import com.evsalor.baseutil.log.AppLog;
import com.evsalor.smarthome.engine.camera.SHCamera;

public class MultiPbListenerManager {

	private static final String TAG = "MultiPbListenerManager";

	private final Handler handler;
	private OnFileAddedListener onFileAddedListener;
	private final SHCamera camera;

	public MultiPbListenerManager(Handler handler, SHCamera camera) {
		this.handler = handler;
		this.camera = camera;
	}

	public void addListener() {
		onFileAddedListener = new OnFileAddedListener();
		try {
			camera.getEventCenter().addEventListener(57092, onFileAddedListener);
		} catch (IchListenerExistsException e) {
			e.printStackTrace();
		} catch (IchInvalidSessionException e) {
			e.printStackTrace();
		}
	}

	public void removeListener() {
		if (onFileAddedListener != null) {
			try {
				camera.getEventCenter().removeListener(57092, onFileAddedListener);
			} catch (IchInvalidSessionException e) {
				e.printStackTrace();
			} catch (IchListenerNotExistsException e) {
				e.printStackTrace();
			}
		}
	}

	private class OnFileAddedListener implements EventListener {

		@Override
		public void eventNotify(ICatchEvent event) {
			AppLog.i(TAG, "--------------receive event:OnFileAddedListener");
			// The message uses what 57092, arg1 as the event's session ID, arg2 fixed at 1, and
			// obj as the event's first file value. The handler's thread then processes it instead
			// of the thread that called eventNotify.
			handler.obtainMessage(57092, event.getSessionID(), 1, event.getFileValue1()).sendToTarget();
		}
	}
}
