/*
 * Wraps an AWS IoT MQTT manager so a caller can block until the connection is up and observers can
 * follow status changes. connect starts a connection only from the ConnectionLost state and waits
 * on a shared lock. The manager invokes onStatusChanged, which records the status, wakes waiters
 * on success or on a failed connection, and republishes the status to observers. status and
 * isConnected are the shared state that the callback writes and the getters read.
 */
package com.lannotix.smarthome.am.aws.iot;

import com.amazonaws.auth.AWSCredentialsProvider;
import com.amazonaws.mobileconnectors.iot.AWSIotMqttClientStatusCallback;
import com.amazonaws.mobileconnectors.iot.AWSIotMqttManager;
import com.lannotix.smarthome.am.utils.DebugLogger;

import java.util.Observer;

public class MqttClientConnection implements AWSIotMqttClientStatusCallback {

    private static final String TAG = MqttClientConnection.class.getSimpleName();
    private String deviceId;
    private AWSIotMqttManager iotMqttManager;
    private AWSCredentialsProvider awsCredentialsProvider;
    /**
     * Starts as ConnectionLost so the first connect call opens the connection.
     */
    private AWSIotMqttClientStatus status = AWSIotMqttClientStatus.ConnectionLost;
    private MqttObservable observable;
    private final Object lock = new Object();
    private boolean isConnected;

    public MqttClientConnection(String deviceId, AWSCredentialsProvider awsCredentialsProvider, AWSIotMqttManager iotMqttManager) {
        this.deviceId = deviceId;
        this.awsCredentialsProvider = awsCredentialsProvider;
        this.iotMqttManager = iotMqttManager;
        this.observable = new MqttObservable();
    }

    /**
     * Returns false if the connection is not up after timeout milliseconds; a timeout of 0 waits
     * until notified, per Object.wait. While the status is Connecting or Reconnecting it starts no
     * new attempt and only waits.
     */
    public boolean connect(long timeout) {
        synchronized (lock) {
            if (status == AWSIotMqttClientStatus.Connected) {
                return true;
            }
            if (status == AWSIotMqttClientStatus.ConnectionLost) {
                iotMqttManager.connect(awsCredentialsProvider, this);
            }
            try {
                // wait releases the lock, which lets onStatusChanged take it and call notifyAll;
                // an interrupt only ends the wait early.
                lock.wait(timeout);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            if (status == AWSIotMqttClientStatus.Connected) {
                return true;
            } else {
                return false;
            }
        }
    }


    @Override
    public void onStatusChanged(AWSIotMqttClientStatus status, Throwable throwable) {
        DebugLogger.d(TAG, deviceId + " onStatusChanged: " + status.name());
        if (throwable != null) {
            DebugLogger.e(TAG, deviceId + " throwable: " + throwable.getMessage()
                    + ", cause: " + throwable.getCause()
                    + (throwable.getCause() != null ? ", message: " + throwable.getCause().getCause() : ""));
        }
        synchronized (lock) {
            this.status = status;
            // A ConnectionLost without a throwable leaves waiters sleeping until their timeout.
            if (this.status == AWSIotMqttClientStatus.Connected
                    || (this.status == AWSIotMqttClientStatus.ConnectionLost && throwable != null)) {
                lock.notifyAll();
            }
            // Observers run inside the lock, so a woken connect call resumes only after they
            // return.
            observable.notifyChanged(status);
            switch (status) {
                case Connecting:
                case Reconnecting:
                    isConnected = false;
                    break;
                case Connected:
                    isConnected = true;
                    break;
                case ConnectionLost:
                    isConnected = false;
                    break;
                default:
                    isConnected = false;
                    break;
            }
        }
    }


    public void addConnectionStatusObserver(Observer observer) {
        observable.addObserver(observer);
    }

    public void deleteConnectionStatusObserver(Observer observer) {
        observable.deleteObserver(observer);
    }

    public AWSIotMqttClientStatus getStatus() {
        return status;
    }

    public boolean isConnected() {
        return isConnected;
    }

    /**
     * The status field changes only when the manager reports back through onStatusChanged.
     */
    public void disconnect() {
        isConnected = false;
        if (iotMqttManager != null && status != AWSIotMqttClientStatus.ConnectionLost) {
            iotMqttManager.disconnect();
        }
    }
}
