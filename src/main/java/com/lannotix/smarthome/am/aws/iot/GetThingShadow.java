/*
 * Fetches a thing's shadow document off the main thread and delivers it as a ThingShadow to a
 * callback. The task is executed with the thing name as its first argument. doInBackground returns
 * the name paired with the raw JSON, and onPostExecute parses that JSON and calls the callback,
 * passing null when the request failed.
 */
package com.lannotix.smarthome.am.aws.iot;

import android.os.AsyncTask;

import com.alibaba.fastjson.JSON;
import com.amazonaws.AmazonClientException;
import com.amazonaws.services.iotdata.AWSIotDataClient;
import com.amazonaws.services.iotdata.model.GetThingShadowRequest;
import com.amazonaws.services.iotdata.model.GetThingShadowResult;
import com.amazonaws.services.iotdata.model.ResourceNotFoundException;
import com.lannotix.smarthome.am.utils.DebugLogger;

public class GetThingShadow extends AsyncTask<String, Void, String[]> {

    private static final String TAG = GetThingShadow.class.getSimpleName();
    private AWSIotDataClient client;
    private OnGetThingShadow onGetThingShadow;

    public interface OnGetThingShadow {
        void onGetResult(ThingShadow shadow);
    }

    public GetThingShadow(AWSIotDataClient client,OnGetThingShadow onGetThingShadow) {
        this.client = client;
        this.onGetThingShadow = onGetThingShadow;
    }

    @Override
    protected String[] doInBackground(String... strings) {
        // Only the first argument is read; executing with no arguments throws
        // ArrayIndexOutOfBoundsException here.
        final String deviceName = strings[0];
        final GetThingShadowRequest getThingShadowRequest = new GetThingShadowRequest().withThingName(deviceName);
        GetThingShadowResult result = null;
        try {
            result = client.getThingShadow(getThingShadowRequest);
        } catch (ResourceNotFoundException e) {
            return null;
        } catch (AmazonClientException e) {
            DebugLogger.d(TAG, "doInBackground: get shadow failed: " + e.getMessage());
            return null;
        }
        // The payload buffer is copied from its position to its limit and decoded with the
        // platform default charset.
        byte[] bytes = new byte[result.getPayload().remaining()];
        result.getPayload().get(bytes);
        String resultString = new String(bytes);
        return new String[]{deviceName, resultString};
    }

    @Override
    protected void onPostExecute(String[] result) {
        // Callers cannot tell a missing shadow from a failed request, since both arrive as null.
        if (result == null) {
            onGetThingShadow.onGetResult(null);
            return;
        }
        String deviceName = result[0];
        String strResult = result[1];
        DebugLogger.d(TAG, "onPostExecute: thing name = " + deviceName);
        DebugLogger.d(TAG, "onPostExecute: thing result = " + strResult);
        AwsIotShadow awsIotShadow = JSON.parseObject(strResult, AwsIotShadow.class);
        ThingShadow thingShadow = new ThingShadow(deviceName, awsIotShadow);
        onGetThingShadow.onGetResult(thingShadow);
    }
}
