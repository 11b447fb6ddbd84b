/*
 * Process-wide registry that creates one MessageCenter per camera uid on first request and routes
 * incoming messages to it. It also holds a ring-message flag and pushes every change of that flag
 * to registered observers. The context passed to the first getInstance call is the one every
 * message center receives.
 */
package com.evsalor.smarthome.engine.messagecenter;

import android.content.Context;
import android.util.Log;

import com.evsalor.baseutil.log.AppLog;
import com.evsalor.smarthome.engine.camera.CameraObservable;
import com.evsalor.smarthome.shdb.model.Message;

import java.util.HashMap;
import java.util.Map;
import java.util.Observer;

public class MessageCenterManager {
    private static final String TAG = "MessageCenterManager";
    private static MessageCenterManager instance;
    private Context context;
    private Map<String, MessageCenter> msgCenters;
    private boolean hasRingMsg;
    private CameraObservable ringMsgObservable;

    /**
     * Lazy singleton: the context argument is used only on the first call, and later calls return
     * the existing instance unchanged.
     */
    public static MessageCenterManager getInstance(Context context) {
        if (instance == null) {
            instance = new MessageCenterManager(context);
        }
        return instance;
    }

    public MessageCenterManager(Context context) {
        msgCenters = new HashMap<>();
        this.context = context;
        ringMsgObservable = new CameraObservable();
    }

    public Context getContext() {
        return context;
    }

    /**
     * If building the MessageCenter throws, the error is logged, null is returned and nothing is
     * cached, so the next call for that uid tries again.
     */
    public MessageCenter getMessageCenter(String uid) {
        MessageCenter msgCenter = msgCenters.get(uid);
        if (msgCenter == null) {
            try {
                msgCenter = new MessageCenter(context, uid);
                msgCenters.put(uid, msgCenter);
            } catch (Exception e) {
                e.printStackTrace();
                AppLog.e(TAG, "getMessageCenter uid = " + uid + ", " + e.getClass().getSimpleName() + ", error = " + e.getMessage());
                return null;
            }
        }
        return msgCenter;
    }

    /**
     * Removing the entry means the next getMessageCenter for this uid builds a new center with an
     * empty in-memory list.
     */
    public void deleteMessageCenter(String uid) {
        msgCenters.remove(uid);
    }

    public void clear(){
        if (msgCenters != null){
            msgCenters.clear();
        }
    }

    /**
     * A message for a uid whose center cannot be built is only logged.
     */
    public void addMessage(String uid, Message msg) {
        MessageCenter messageCenter = getMessageCenter(uid);
        if(messageCenter != null) {
            messageCenter.addMsg(msg);
        } else {
            Log.e(TAG, "add message fail, can not get message center");
        }
    }

    public boolean isHasRingMsg() {
        return hasRingMsg;
    }

    public void setHasRingMsg(boolean hasRingMsg) {
        this.hasRingMsg = hasRingMsg;
        AppLog.d(TAG, "setHasRingMsg: " + hasRingMsg);
        if (ringMsgObservable != null) {
            ringMsgObservable.notifyChanged(hasRingMsg);
        }
    }

    public void addRingMsgObserver(Observer observer) {
        if (ringMsgObservable != null && observer != null) {
            ringMsgObservable.addObserver(observer);
        }
    }

    public void deleteRingMsgObserver(Observer observer) {
        if (ringMsgObservable != null && observer != null) {
            ringMsgObservable.deleteObserver(observer);
        }

    }
}
