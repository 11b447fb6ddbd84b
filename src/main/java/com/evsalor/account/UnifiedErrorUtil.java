/*
 * Converts an exception from a network call into a new Throwable whose message is a localized
 * string chosen by the exception's type, which ServerFacesOperator's observers pass on as callback
 * text. The new Throwable keeps only the original's cause, not the original itself.
 */
package com.evsalor.account;

import android.content.Context;

import com.google.gson.JsonSyntaxException;
import com.evsalor.baseutil.log.AppLog;
import com.evsalor.baseutil.network.NetWorkUtils;

import java.io.IOException;
import java.net.ConnectException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

public class UnifiedErrorUtil {

    private static String TAG = "UnifiedErrorUtil";

    public static Throwable unifiedError(Context context, Throwable e){
        AppLog.d(TAG, "unifiedError e: " + e.getClass().getSimpleName());
        Throwable throwable;
        // Order matters: UnknownHostException and the socket exceptions are also IOExceptions, so
        // they must be tested before the generic IOException branch.
        if(e instanceof UnknownHostException){
            // A missing connection and a host that cannot be resolved while connected get
            // different messages.
            if(!NetWorkUtils.isNetworkConnected(context)){
                throwable = new Throwable(context.getString(R.string.text_network_abnormal), e.getCause());
            }else {
                throwable = new Throwable(context.getString(R.string.text_network_is_not_available), e.getCause());
            }
        }else if(e instanceof ConnectException || e instanceof SocketTimeoutException || e instanceof SocketException){
            throwable = new Throwable(context.getString(R.string.text_network_connection_timeout), e.getCause());
            // Starts a ping of the account server; its result does not change the message returned
            // here.
            NetWorkUtils.pingAccountServer();
        }else if(e instanceof NumberFormatException || e instanceof IllegalArgumentException || e instanceof JsonSyntaxException){
            throwable = new Throwable(context.getString(R.string.text_request_data_exception_try_again), e.getCause());
        }else if(e instanceof IOException){
            // Other IO failures have their message mapped by HttpErrorCode, the same way HTTP
            // error bodies are.
            String errorMsg = HttpErrorCode.getErrorMsg(context, e.getMessage());
            throwable = new Throwable(errorMsg, e.getCause());
        }else {
            throwable = new Throwable(context.getString(R.string.text_unknown_exception_try_again), e.getCause());
        }
        return throwable;
    }
}
