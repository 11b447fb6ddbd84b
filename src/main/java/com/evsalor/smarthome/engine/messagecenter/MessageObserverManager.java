/*
 * Registry of MessageObservable instances keyed by integer message type, through which senders
 * broadcast an object to every observer of that type. The observable for a type is created on the
 * first addMsgObserver for that type. It is kept afterwards, even once its observers are removed.
 */
package com.evsalor.smarthome.engine.messagecenter;

import com.evsalor.baseutil.log.AppLog;

import java.util.HashMap;
import java.util.Map;
import java.util.Observer;

public class MessageObserverManager {
    private static final String TAG = "MessageObserverManager";
    private static MessageObserverManager instance;
    private Map<Integer, MessageObservable> observableMap;

    public static MessageObserverManager getInstance() {
        if (instance == null) {
            instance = new MessageObserverManager();
        }
        return instance;
    }

    private MessageObserverManager() {
        observableMap = new HashMap<>();
    }

    /**
     * A null observer is ignored before any observable is created for the type.
     */
    public void addMsgObserver(int msgType, Observer observer) {
        AppLog.d(TAG, "addMsgObserver: " + msgType + ", Observer = " + observer);
        if (observer == null) {
            return;
        }
        if (!observableMap.containsKey(msgType)) {
            MessageObservable messageObservable = new MessageObservable();
            AppLog.d(TAG, "addMsgObserver: " + msgType + ", observable = " + messageObservable);
            observableMap.put(msgType, messageObservable);
        }
        observableMap.get(msgType).addObserver(observer);
    }

    public void deleteMsgObserver(int msgType, Observer observer) {
        AppLog.d(TAG, "deleteMsgObserver: " + msgType + ", Observer = " + observer);
        // Types never registered are ignored, so no empty observable is created here.
        if (!observableMap.containsKey(msgType) || observer == null) {
            return;
        }
        MessageObservable messageObservable = observableMap.get(msgType);
        AppLog.d(TAG, "deleteMsgObserver: " + msgType + ", observable = " + messageObservable);
        if (messageObservable != null) {
            messageObservable.deleteObserver(observer);
        }

    }
    /**
     * Delivery runs synchronously on the calling thread through java.util.Observable; a type with
     * no observable is a no-op.
     */
    public void notifyMessage(int msgType, Object obj) {
        AppLog.d(TAG, "notifyMessage: " + msgType + ", Object = " + obj);
        if (!observableMap.containsKey(msgType)) {
            return;
        }
        MessageObservable messageObservable = observableMap.get(msgType);
        AppLog.d(TAG, "notifyMessage: " + msgType + ", observable = " + messageObservable);
        if (messageObservable != null) {
            messageObservable.notifyChanged(obj);
        }
    }

}
