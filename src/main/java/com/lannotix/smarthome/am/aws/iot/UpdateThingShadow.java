/*
 * Sends a new state document for a thing off the main thread and passes the service's response
 * text to a callback. The task is executed with the thing name and the JSON document.
 * doInBackground performs the request, and onPostExecute reports the result, which is null on
 * failure.
 */
package com.lannotix.smarthome.am.aws.iot;

import android.os.AsyncTask;
import android.util.Log;

import com.amazonaws.AmazonClientException;
import com.amazonaws.auth.AWSSessionCredentials;
import com.amazonaws.services.iotdata.AWSIotDataClient;
import com.amazonaws.services.iotdata.model.UpdateThingShadowRequest;
import com.amazonaws.services.iotdata.model.UpdateThingShadowResult;

import java.nio.ByteBuffer;

public class UpdateThingShadow extends AsyncTask<String, Void, String> {

    private static final String TAG = UpdateThingShadow.class.getSimpleName();
    private AWSIotDataClient dataClient;
    private AWSSessionCredentials credentials;
    private OnUpdateThingShadow updateCallback;

    public interface OnUpdateThingShadow {
        void onUpdateResult(String result);
    }

    public UpdateThingShadow(AWSIotDataClient dataClient, AWSSessionCredentials credentials, OnUpdateThingShadow updateCallback) {
        this.dataClient = dataClient;
        this.credentials = credentials;
        this.updateCallback = updateCallback;
    }

    @Override
    protected String doInBackground(String... strings) {
        String thingName = strings[0];
        // The document is encoded with the platform default charset and sent as given; its JSON is
        // not checked here.
        String userJson = strings[1];
        ByteBuffer payload = ByteBuffer.wrap(userJson.getBytes());
        UpdateThingShadowRequest updateThingShadowRequest
                = new UpdateThingShadowRequest();
        updateThingShadowRequest.setThingName(thingName);
        updateThingShadowRequest.setPayload(payload);
        // Exceptions from the request are caught here, and the callback receives null when the
        // update fails.
        UpdateThingShadowResult result;
        try {
            result = dataClient.updateThingShadow(updateThingShadowRequest);
        } catch (AmazonClientException e) {
            Log.e(TAG, "Shadow update failed", e);
            return null;
        }
        // Response bytes from the buffer's position to its limit are decoded with the default
        // charset.
        byte[] bytes = new byte[result.getPayload().remaining()];
        result.getPayload().get(bytes);
        String resultString = new String(bytes);
        return resultString;
    }

    @Override
    protected void onPostExecute(String result) {
        // With no callback the result is discarded.
        if (updateCallback != null) {
            updateCallback.onUpdateResult(result);
        }

    }
}
