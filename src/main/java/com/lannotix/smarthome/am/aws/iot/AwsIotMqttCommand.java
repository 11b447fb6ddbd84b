/*
 * Sends one numbered command at a time to a device over AWS IoT MQTT and turns what comes back
 * into one success or error callback. sendCmdInner runs each command on a network thread and holds
 * cmdLock for the whole exchange. It registers a reply observer on the command channel and a
 * rejection observer on the connection channel, publishes, then waits on responseLock. The
 * observers and the delivery callback clear responseTimeout and notify that lock, and after the
 * wait whichever flag is still set decides the final error. isConnected chooses the sending
 * channel, and the sessionId from setSessionId is stamped on each command and checked on each
 * reply.
 */
package com.lannotix.smarthome.am.aws.iot;

import android.util.Log;

import com.amazonaws.AmazonClientException;
import com.amazonaws.mobileconnectors.iot.AWSIotMqttManager;
import com.amazonaws.mobileconnectors.iot.AWSIotMqttMessageDeliveryCallback;
import com.lannotix.smarthome.am.utils.DebugLogger;
import com.lannotix.smarthome.am.utils.ThreadPoolUtil;

import java.util.Observable;
import java.util.Observer;

import org.json.JSONException;
import org.json.JSONObject;

public class AwsIotMqttCommand {
    private static final String TAG = "AwsIotMqttCommand";
    private static final int MQTT_CONNECTION_TIMEOUT_MS = 30 * 1000; // 30秒超时

    private AWSIotMqttManager awsIotMqttManager;
    private ConnectionChannel connectionChannel;
    private CommandChannel commandChannel;
    private String deviceId;
    private String clientId;

    /**
     * Becomes true when any non-empty reply arrives or the connection is rejected as a duplicate,
     * and false after sendDisconnectCmd; sendCmdInner only uses the command channel while it is
     * true.
     */
    private boolean isConnected = false;
    private boolean isInnit = false;

    /**
     * Monitor the sending thread waits on. The observers, the delivery callback and
     * stopWaitResponse all notify it, and they update responseTimeout and stopWaitResponse while
     * holding it.
     */
    final Object responseLock = new Object();
    /**
     * Held for a whole send-and-wait, so commands queued on the thread pool run one after another
     * and never share the two flags.
     */
    final Object cmdLock = new Object();
    /**
     * Set true at the start of each command and cleared by every path that reports a result, so if
     * it is still true after the wait, nothing answered and a timeout error is reported.
     */
    private boolean responseTimeout = false;
    /**
     * Set only by stopWaitResponse() and reset at the start of each command, so a stop request
     * made before a command starts does not affect it.
     */
    private boolean stopWaitResponse = false;

    /**
     * Replies must carry this sessionid to be matched; lastTransId keeps transids rising even when
     * two commands start in the same second.
     */
    private long sessionId = 0L;
    private long lastTransId = 0L;

    public AwsIotMqttCommand(String deviceId, String clientId, AWSIotMqttManager awsIotMqttManager) {
        this.deviceId = deviceId;
        this.clientId = clientId;
        this.awsIotMqttManager = awsIotMqttManager;
        connectionChannel = new ConnectionChannel(deviceId, clientId, awsIotMqttManager);
        commandChannel = new CommandChannel(deviceId, clientId, awsIotMqttManager);
    }

    /**
     * Subscribes the connection and command channels that the per-command observers listen on;
     * unInit undoes both.
     */
    public void init(){
        connectionChannel.subscribe();
        commandChannel.subscribe();
        isInnit = true;
    }

    public void unInit(){
        connectionChannel.unSubscribe();
        commandChannel.unSubscribe();
        isInnit = false;
    }


    /**
     * Every later command carries this value, and replies with a different sessionid are ignored
     * or rejected, so set it before sending.
     */
    public void setSessionId(long sessionId) {
        this.sessionId = sessionId;
    }

    /**
     * Sends JSONObject.NULL as the value, so the command's value field is JSON null, and starts on
     * the connection channel.
     */
    public void sendCmd(int cmd,long timeoutMs,int mode,MqttCommandCallback mqttCommandCallback){
        sendCmd(cmd, JSONObject.NULL,timeoutMs,mode,mqttCommandCallback,false);
    }

    /**
     * Wraps the caller's callback so that error -3 resends the same command once. The resend gets
     * the caller's own callback, so a second -3 is passed straight to the caller instead of
     * looping.
     */
    public void sendCmd(int cmd, Object obj,long timeoutMs,int mode,MqttCommandCallback mqttCommandCallback,boolean useCmdChannel){
        sendCmdInner(cmd, 0,obj, timeoutMs,mode, new MqttCommandCallback() {
            @Override
            public void onSuccess(Object obj) {
                mqttCommandCallback.onSuccess(obj);
            }

            @Override
            public void onError(int errCode,String errMag) {
                // -3: duplicate connect, retry on the command channel
                if (errCode == -3){
                    // ConnectRejectedObserver set isConnected before reporting -3, so this resend
                    // takes the command-channel branch. It is queued on the thread pool and starts
                    // its exchange only after the current command releases cmdLock.
                    sendCmdInner(cmd,0,obj,timeoutMs,mode,mqttCommandCallback,true);
                }else
                    mqttCommandCallback.onError(errCode,errMag);
            }
        },useCmdChannel);
    }

    /**
     * Wakes a waiting command early. Clearing responseTimeout suppresses the timeout error, and
     * the set flag makes the sender report "stop wait response" instead.
     */
    public void stopWaitResponse(){
        synchronized (responseLock){
            responseTimeout = false;
            stopWaitResponse = true;
            responseLock.notifyAll();
        }
    }

    /**
     * Releases any waiting command before disconnecting, so it ends with the stop error rather
     * than waiting out its timeout; if disconnect throws, isConnected is left unchanged.
     */
    public void sendDisconnectCmd(){
        try {
            stopWaitResponse();
            connectionChannel.disconnect();
            isConnected = false;
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns at once and runs the exchange on a network thread. The callback may be invoked from
     * that thread or from the MQTT threads that call the observers and the delivery callback.
     */
    private void sendCmdInner(int cmd, int operation,Object value,long timeoutMs,int mode,MqttCommandCallback mqttCommandCallback,boolean useCmdChannel){
        ThreadPoolUtil.getInstance().executorNetThread(new Runnable() {
            @Override
            public void run() {
                synchronized (cmdLock){
                    // Seconds, not milliseconds: 12345678 ms gives transid 12345. A second command
                    // in the same second takes the next transid, so no two commands share one.
                    long transid = Math.max(System.currentTimeMillis()/1000, lastTransId + 1);
                    lastTransId = transid;
                    // Reset before the observers are registered, so a reply that arrives during
                    // the send can clear it.
                    responseTimeout = true;
                    stopWaitResponse = false;
                    // Holding responseLock from registration through the send means an observer
                    // that fires before wait() is reached blocks until wait() releases the lock,
                    // so its notify cannot be lost.
                    synchronized (responseLock){
                        //开始订阅应答消息
                        CmdResponseObserver cmdResponseObserver = new CmdResponseObserver(transid,cmd,mqttCommandCallback);
                        ConnectRejectedObserver connectRejectedObserverObserver = new ConnectRejectedObserver(mqttCommandCallback);
                        commandChannel.addObserver(cmdResponseObserver);
                        connectionChannel.addObserver(connectRejectedObserverObserver);
                        // Set once the wait is over; a delivery failure reported after that point
                        // is ignored, so the caller does not get a second error.
                        final boolean[] finished = {false};
                        try {
                            String cmdStr = formatCmd(transid,cmd,operation,value);
                            Log.d(TAG,"sendCmdInner, cmdStr: " + cmdStr);
                            AWSIotMqttMessageDeliveryCallback awsIotMqttMessageDeliveryCallback = new AWSIotMqttMessageDeliveryCallback() {
                                @Override
                                public void statusChanged(MessageDeliveryStatus status, Object userData) {
                                    // A delivery failure ends the wait with error -1 unless a
                                    // result was already reported (responseTimeout cleared) or the
                                    // command has finished.
                                    if (status.equals(MessageDeliveryStatus.Fail)){
                                        synchronized (responseLock){
                                            if (finished[0] || !responseTimeout)
                                                return;
                                            responseTimeout = false;
                                            responseLock.notifyAll();
                                            mqttCommandCallback.onError(-1,"MessageDeliveryStatus Fail");
                                        }
                                    }
                                }
                            };

                            // Only a connected device with useCmdChannel uses the command channel;
                            // every other case sends through connect on the connection channel.
                            // The wait happens only if the send returns true. If it returns false,
                            // responseTimeout is still set and a timeout error is reported at
                            // once. A timeoutMs of 0 makes wait() block until notified.
                            if(isConnected){ //处于链接状态
                                if (useCmdChannel) {
                                    if (commandChannel.sendCmd(cmdStr, mode, awsIotMqttMessageDeliveryCallback))
                                        responseLock.wait(timeoutMs);
                                }else{
                                    if (connectionChannel.connect(cmdStr,mode,awsIotMqttMessageDeliveryCallback))
                                        responseLock.wait(timeoutMs);
                                }
                            }else { //未处于连接状态
                                if (connectionChannel.connect(cmdStr,mode,awsIotMqttMessageDeliveryCallback))
                                    responseLock.wait(timeoutMs);
                            }
                        } catch (JSONException e) {
                            // Each catch reports -1 and clears responseTimeout, so the timeout
                            // check below does not add a second error.
                            e.printStackTrace();
                            DebugLogger.e(TAG, "device: " + deviceId + " publishString error: " + e.getMessage() + ", caused: " + (e.getCause() != null ? e.getCause().getMessage() : null));
                            mqttCommandCallback.onError(-1, "publish cmd topic error: " + e.getMessage());
                            responseTimeout = false;
                        } catch (IllegalArgumentException | AmazonClientException e) {
                            e.printStackTrace();
                            DebugLogger.e(TAG, "device: " + deviceId + " publishString error: " + e.getMessage() + ", caused: " + (e.getCause() != null ? e.getCause().getMessage() : null));
                            mqttCommandCallback.onError(-1, "publish cmd topic error: " + e.getMessage());
                            responseTimeout = false;
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                            DebugLogger.e(TAG, "device: " + deviceId + " cmdLock.wait InterruptedException， " + e.getMessage());
                            mqttCommandCallback.onError(-1, "received cmd response error: " + e.getMessage());
                            responseTimeout = false;
                        } catch (Exception e) {
                            e.printStackTrace();
                            DebugLogger.e(TAG, "device: " + deviceId + " Exception， " + e.getMessage() + ", caused: " + (e.getCause() != null ? e.getCause().getMessage() : null));
                            mqttCommandCallback.onError(-1, "received cmd response error: " + e.getMessage());
                            responseTimeout = false;
                        }

                        //删除应答消息的订阅观察者
                        commandChannel.deleteObserver(cmdResponseObserver);
                        // Both observers are removed before the flags are checked, so a late reply
                        // cannot call the callback after this command has reported.
                        connectionChannel.deleteObserver(connectRejectedObserverObserver);
                        finished[0] = true;
                        // stopWaitResponse() clears responseTimeout, so a stopped command gets
                        // only this error and not the timeout error as well.
                        if(stopWaitResponse){
                            DebugLogger.e(TAG, "device: " + deviceId + " stop wait response");
                            mqttCommandCallback.onError(-1, "stop wait response");
                        }
                        // Still true means no reply, rejection or delivery failure arrived within
                        // timeoutMs, or the send returned false.
                        if(responseTimeout){
                            DebugLogger.e(TAG, "device: " + deviceId + " received cmd response timeout, timeout = " + timeoutMs +"ms");
                            mqttCommandCallback.onError(-1, "received cmd response timeout");
                        }
                    }
                }
            }
        });
    }

    /**
     * Builds {sessionid, transid, cmd, operation, value}. A String that parses as a JSON object is
     * embedded as an object, so "{\"on\":1}" becomes value {"on":1}. By contrast "abc" fails to
     * parse and is stored as the string "abc". Other values go in as given.
     */
    private String formatCmd(long transid, int cmd, int operation, Object value) throws JSONException {
        JSONObject msgObj = new JSONObject();
        msgObj.put("sessionid", sessionId);
        msgObj.put("transid", transid);
        msgObj.put("cmd", cmd);
        msgObj.put("operation", operation);

        if (value instanceof JSONObject){
            msgObj.put("value",(JSONObject)value);
        }else if (value instanceof String){
            try {
                JSONObject jsonObj = new JSONObject((String) value);
                msgObj.put("value",jsonObj);
            } catch (JSONException jsonException) {
                jsonException.printStackTrace();
                msgObj.put("value", value);
            }
        }else
            msgObj.put("value", value);

        return msgObj.toString();
    }

    /**
     * Matches replies on the command channel against one command's transid and cmd; it lives only
     * while that command waits.
     */
    private class CmdResponseObserver implements Observer{
        private final long transId;//唯一标识
        private final int cmd;
        private final MqttCommandCallback mqttCommandCallback;

        public CmdResponseObserver(long transId, int cmd,MqttCommandCallback mqttCommandCallback) {
            this.transId = transId;
            this.cmd = cmd;
            this.mqttCommandCallback = mqttCommandCallback;
        }

        @Override
        public void update(Observable o, Object arg) {
            synchronized (responseLock) {
                // Null or empty messages are skipped and the wait continues.
                if (arg != null && !((String)arg).isEmpty()) {
                    try {
                        // Set before parsing, so even a malformed reply marks the device
                        // connected.
                        isConnected = true; //有任何应答消息，都认为设备处于链接状态
                        String jsonString = (String) arg;
                        JSONObject jsonObject = new JSONObject(jsonString);
                        // Defaults for missing fields: a missing err counts as -1, an error. A
                        // missing sessionid (-1) is below a session of 0 or more, so such replies
                        // are ignored.
                        long sessionId = -1;
                        long transId = -1;
                        int cmd = 0;
                        int err;
                        Object ret= null;

                        if (jsonObject.has("sessionid"))
                            sessionId = jsonObject.getLong("sessionid");
                        if (jsonObject.has("transid"))
                            transId = jsonObject.getLong("transid");
                        if (jsonObject.has("cmd"))
                            cmd = jsonObject.getInt("cmd");
                        if (jsonObject.has("err"))
                            err = jsonObject.getInt("err");
                        else
                            err = -1;

                        if (jsonObject.has("ret"))
                            ret = jsonObject.get("ret");

                        // Worked case, waiting for transid 100, cmd 5 in the current session.
                        // Reply 100/5 reports onSuccess(ret) if err is 0, otherwise onError(err).
                        // Reply 100/7 is a cmd mismatch error, 101 is an error, and 99 is ignored.
                        // A lower sessionid is ignored; a higher one ends the wait with an error.
                        if (sessionId == AwsIotMqttCommand.this.sessionId) {
                            if (transId == this.transId && cmd == this.cmd) {
                                responseTimeout = false;
                                responseLock.notifyAll();
                                if (err == 0)
                                    mqttCommandCallback.onSuccess(ret);
                                else
                                    mqttCommandCallback.onError(err, "null");
                            } else if (transId > this.transId) {
                                DebugLogger.e(TAG, "device: " + deviceId + " cmd response error, responseTransId > transId");
                                responseTimeout = false;
                                responseLock.notifyAll();
                                mqttCommandCallback.onError(-1, "cmd response error, responseTransId > transId");
                            } else if (transId == this.transId) {
                                DebugLogger.e(TAG, "device: " + deviceId + " cmd response error, responseCmd != cmd");
                                responseTimeout = false;
                                responseLock.notifyAll();
                                mqttCommandCallback.onError(-1, "cmd response error, responseCmd != cmd");
                            } else {
                                // An older transid is a stale reply to an earlier
                                // command, so the wait continues.
                                DebugLogger.e(TAG, "device: " + deviceId + " cmd response error, responseTransId < transId");
                            }
                        } else if (sessionId < AwsIotMqttCommand.this.sessionId) {
                            DebugLogger.e(TAG, "device: " + deviceId + " cmd response error, responseSessionId < sessionId");
                        } else {
                            DebugLogger.e(TAG, "device: " + deviceId + " cmd response error, responseSessionId != sessionId");
                            responseTimeout = false;
                            responseLock.notifyAll();
                            mqttCommandCallback.onError(-1, "cmd response error, responseSessionId > sessionId");
                        }
                    } catch (JSONException e) {
                        // A reply that is not valid JSON ends the wait with error -1 rather than
                        // letting it time out.
                        DebugLogger.e(TAG, "device: " + deviceId + "JSONException: " + e.getMessage());
                        e.printStackTrace();
                        responseTimeout = false;
                        responseLock.notifyAll();
                        mqttCommandCallback.onError(-1, e.getClass().getSimpleName()+": " + e.getMessage());
                    }
                }
            }
        }
    }

    /**
     * Turns any non-empty message on the connection channel into an error for the waiting command.
     * "DUPLICATE_CONNECT" becomes -3 and marks the device connected, which makes sendCmd retry on
     * the command channel; anything else becomes -1.
     */
    private class ConnectRejectedObserver implements Observer{
        private final MqttCommandCallback mqttCommandCallback;

        private ConnectRejectedObserver(MqttCommandCallback mqttCommandCallback) {
            this.mqttCommandCallback = mqttCommandCallback;
        }

        @Override
        public void update(Observable o, Object arg) {
            synchronized (responseLock) {
                if (arg != null && !((String)arg).isEmpty()) {
                    int err = -1;
                    if ("DUPLICATE_CONNECT".equals(arg)){
                        isConnected = true; //首次连接失败，可能设备已经连接
                        err = -3;
                    }
                    DebugLogger.e(TAG, "device: " + deviceId + "connect rejected error： " + arg);
                    responseTimeout = false;
                    responseLock.notifyAll();
                    mqttCommandCallback.onError(err, (String) arg);
                }
            }
        }
    }

}
