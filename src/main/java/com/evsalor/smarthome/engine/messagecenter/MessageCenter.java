/*
 * Per-camera message store with three kinds of state. It persists event messages through a
 * MessageDB for the uid. It keeps an in-memory list of DeviceMessage entries filled page by page,
 * together with the last query key. It also holds a new-message flag that is pushed to registered
 * observers. addMsg hands each Message to the single optional listener and then stores it. File
 * lookups for a message use the camera database when the message already has a file handle;
 * otherwise they use the camera's playback listing, connecting on demand and saving the first
 * handle found back into the message row.
 */
package com.evsalor.smarthome.engine.messagecenter;

import android.content.Context;
import android.util.Log;

import com.evsalor.baseutil.log.AppLog;
import com.evsalor.smarthome.engine.camera.CameraManager;
import com.evsalor.smarthome.engine.camera.CameraObservable;
import com.evsalor.smarthome.engine.camera.SHCamera;
import com.evsalor.smarthome.shdb.api.CameraDB;
import com.evsalor.smarthome.shdb.api.CameraDBHelper;
import com.evsalor.smarthome.shdb.api.MessageDB;
import com.evsalor.smarthome.shdb.model.FileInfo;
import com.evsalor.smarthome.shdb.model.Message;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Observer;

public class MessageCenter {
    private static final String TAG = "MessageCenter";
    private String dbName;
    private Context context;
    private CameraDB camDB;
    private SHCamera camera;
    private MessageDB messageDB;
    private boolean hasNewDeviceMsg;
    private CameraObservable newMsgObservable;
    private List<DeviceMessage> deviceMessageList;
    private MessageListener mMessageListener = null;
    /**
     * Key of the last paged query for the device message list; it is reset to null whenever the
     * list is cleared.
     */
    private String lastquerykey = null;

    public MessageCenter(Context context, String uid) {
        dbName = "msgcenter_" + uid + ".db";
        this.context = context;
        this.camDB = CameraDBHelper.getCamera(uid);
        this.messageDB = new MessageDB(uid);
        camera = CameraManager.getInstance().getCamera(uid);
        deviceMessageList = new LinkedList<>();
        hasNewDeviceMsg = false;
        lastquerykey = null;
        newMsgObservable = new CameraObservable();
    }

    /**
     * Only one listener is held, so adding another replaces the previous one.
     */
    public void addMessageListener(MessageListener l) {
        mMessageListener = l;
        Log.d(TAG, "addMessageListener: ");
    }

    public void removeMessageListener() {
        mMessageListener = null;
        Log.d(TAG, "removeMessageListener: ");
    }


    /**
     * Null file data is logged and dropped without touching the database.
     */
    public synchronized void addMsgFile(Date date, byte[] fileData) {
        if (fileData == null) {
            AppLog.e(TAG, "addMsgFile fileData = null");
            return;
        } else {
            AppLog.i(TAG, "addMsgFile timeInSecs = " + date.getTime());
            messageDB.addMsgFile(date, fileData);
        }
    }

    public byte[] getMsgFile(Date date) {
        return messageDB.getMsgFile(date);
    }

    public boolean isHasNewDeviceMsg() {
        return hasNewDeviceMsg;
    }

    /**
     * Each call passes the value to the observable's notifyChanged, whether or not it differs from
     * the current flag.
     */
    public synchronized void setHasNewDeviceMsg(boolean hasNewDeviceMsg) {
        this.hasNewDeviceMsg = hasNewDeviceMsg;
        if (newMsgObservable != null) {
            newMsgObservable.notifyChanged(hasNewDeviceMsg);
        }
    }

    public void addNewMsgObserver(Observer observer) {
        if (newMsgObservable != null && observer != null) {
            newMsgObservable.addObserver(observer);
        }
    }

    public void deleteNewMsgObserver(Observer observer) {
        if (newMsgObservable != null && observer != null) {
            newMsgObservable.deleteObserver(observer);
        }

    }



    /**
     * Returns the live list itself, so callers see later additions and removals.
     */
    public List<DeviceMessage> getDeviceMessageList() {
        return deviceMessageList;
    }

    /**
     * Inserts the batch at the front in its own order, so adding [a, b] to a list holding [c]
     * gives [a, b, c].
     */
    public synchronized void addDeviceMessageListToBegin(List<DeviceMessage> deviceMessageList) {
        if (this.deviceMessageList.isEmpty()) {
            this.deviceMessageList.addAll(deviceMessageList);
        } else {
            this.deviceMessageList.addAll(0, deviceMessageList);
        }
    }

    public synchronized void addDeviceMessageListToEnd(List<DeviceMessage> deviceMessageList) {
        this.deviceMessageList.addAll(deviceMessageList);
    }

    public synchronized String getLastquerykey() {
        return lastquerykey;
    }

    public synchronized void setLastquerykey(String lastquerykey) {
        this.lastquerykey = lastquerykey;
    }

    public synchronized void cleanMsgList() {
        deviceMessageList.clear();
        lastquerykey = null;
    }

    /**
     * Removal matches by equals, which DeviceMessage does not override, so only the same instance
     * is removed.
     */
    public synchronized void deleteMsg(DeviceMessage deviceMessage) {
        deviceMessageList.remove(deviceMessage);
    }

    /**
     * The listener sees the message before it is written to the database, and the return value is
     * always 0.
     */
    public int addMsg(Message msg) {
        if (mMessageListener != null) {
            mMessageListener.notify(msg);
        }
        messageDB.addMessage(msg.getMsgID(), msg.getMsgType(), msg.getDevID(),
                msg.getMsgTime());
        Log.d(TAG, "addMsg, msgType: " + msg.getMsgType() + "mMessageListener: " + mMessageListener);
        return 0;
    }

    public List<Message> getMsgList(int msgDate) {
        List<Message> messages = messageDB.getMessages(msgDate);
        return messages;
    }

    public int getMsgCount() {
        return messageDB.getMessageCount();
    }

    public void deleteMsg(Message msg) {
        messageDB.removeMessage(msg.getId());
    }

    public Message getMsgInfo(int position) {
        return messageDB.getMessageInfo(position);
    }

    /**
     * Unlike cleanMsgList, this also removes every stored message from the database.
     */
    public synchronized void deleteAllMsg() {
        lastquerykey = null;
        deviceMessageList.clear();
        messageDB.removeAllMessage();
    }

    public FileInfo getFileInfo(Message msg) {
        return messageDB.getFileInfo(msg);
    }

    /**
     * A nonzero file handle means a file was already resolved for this message, so a single camera
     * database lookup is used. Otherwise the camera is connected if needed and its playback is
     * asked for files around the message time.
     */
    public List<FileInfo> getFileInfoList(Message msg) {
        if (msg.getFileHandle() != 0) {
            List<FileInfo> list = new ArrayList<>();
            list.add(camDB.getFile(msg.getFileHandle()));
            return list;
        } else {
            if(!camera.isConnected()) {
                try {
                    camera.connect();
                    // Right after a fresh connection, playback time is set to now, before any
                    // listing is requested.
                    camera.getPlayback().setMpbTime(Calendar.getInstance().getTime());
                } catch (Exception e) {
                    Log.e(TAG, "camera connect err");
                    // A failed connection yields null rather than an empty list.
                    return null;
                }
            }
            List<FileInfo> list = camera.getPlayback().listFilesInRange(msg.getMsgTime());
            if (list.size() > 0) {
                // Only the database row gets the first file's handle, so a copy of this message
                // read back later takes the handle branch.
                messageDB.updateMessage(msg.getId(), list.get(0).getFileHandle());
            }
            return list;
        }

    }

    /**
     * Connects on demand in the same way as getFileInfoList, and returns null if that fails.
     */
    public byte[] getThumbnail(FileInfo fileInfo) {
        if(!camera.isConnected()) {
            try {
                camera.connect();
                camera.getPlayback().setMpbTime(Calendar.getInstance().getTime());
            } catch (Exception e) {
                Log.e(TAG, "camera connect err");
                return null;
            }
        }
        return camera.getPlayback().getThumbnail(fileInfo);
    }

}
