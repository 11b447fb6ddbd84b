/*
 * Estimates download throughput by sampling received-byte counters on a timer while generating
 * traffic with a background HTTPS GET. startSpeedCheck records a baseline of kilobytes and time,
 * then every 2 seconds after a 1-second delay the shared task starts a request and calls
 * showNetSpeed. showNetSpeed divides the kilobytes gained by the seconds elapsed, folds the result
 * into averageSpeed and posts text such as "256.00 KB/s" to the Handler. The counters, timer and
 * testTime are shared between the caller's thread and the timer thread.
 */
package com.pelnotix.odlive.utils.net;

import android.content.Context;
import android.net.TrafficStats;
import android.os.Handler;
import android.os.Message;

import com.evsalor.baseutil.log.AppLog;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.text.DecimalFormat;
import java.util.Timer;
import java.util.TimerTask;

public class NetWorkSpeedUtils {
    private Context context;
    private String TAG = NetWorkSpeedUtils.class.getSimpleName();
    private Timer timer;
    /**
     * Baseline in KB for the next interval, set by startSpeedCheck and advanced after each sample.
     */
    private long lastTotalRxBytes = 0;
    private long lastTimeStamp = 0;
    public static final int MESSAGE_NETWORK_SPEED = 1002;
    /**
     * Countdown of remaining samples; the default of 20 gives 21, and it is not reset by
     * startSpeedCheck.
     */
    private int testTime = 20;
    private double averageSpeed = 0;
    private Handler mHandler;

    /**
     * 网络测速用
     *
     * @param context
     */
    public NetWorkSpeedUtils(Context context,Handler mHandler) {
        this.context = context;
        this.mHandler=mHandler;
    }

    public void setTestTime(int testTime) {
        this.testTime = testTime;
    }

    /**
     * 开始检测
     */
    public void startSpeedCheck() {
        // The baseline must be taken before scheduling, or the first interval would measure from
        // zero.
        lastTotalRxBytes = getTotalRxBytes();
        lastTimeStamp = System.currentTimeMillis();
        timer = new Timer();
        // A fresh TimerTask wrapping the shared task is scheduled each time, so one object can be
        // started again after it was stopped.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                task.run();
            }
        }, 1000, 2000); // 延迟1000ms后执行，2000ms执行一次
    }

    /**
     * 结束检测
     */
    public void stopSpeedCheck() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    public double getAverageSpeed() {
        return averageSpeed;
    }

    /**
     * 获取总接收流量
     */
    private long getTotalRxBytes() {
        // Returns 0 when per-UID accounting is unsupported; otherwise it reports the device-wide
        // total, not this app's, truncated to whole KB.
        return TrafficStats.getUidRxBytes(context.getApplicationInfo().uid) == TrafficStats.UNSUPPORTED ? 0
                : (TrafficStats.getTotalRxBytes() / 1024);// 转为KB
    }

    /**
     * 计算网速
     */
    private void showNetSpeed() {
        long nowTotalRxBytes = getTotalRxBytes();
        long nowTimeStamp = System.currentTimeMillis();
        AppLog.d("showNetSpeed", "nowTotalRxBytes - lastTotalRxBytes="+(nowTotalRxBytes - lastTotalRxBytes));
        // Worked sample: 512 KB received over 2000 ms gives time 2.0 and currentSpeed 256.0 KB/s.
        long speed = nowTotalRxBytes - lastTotalRxBytes;
        double time=((nowTimeStamp - lastTimeStamp)*1.0)/1000;
        AppLog.d("showNetSpeed","time="+time);
        double currentSpeed=speed/time;
        // Zero marks an empty average, so a first sample is taken as is and later ones are
        // averaged pairwise: 100 then 300 gives 200.
        if(averageSpeed==0){
            averageSpeed=currentSpeed;
        }else {
            averageSpeed=(averageSpeed+currentSpeed)/2;
        }
        lastTimeStamp = nowTimeStamp;
        lastTotalRxBytes = nowTotalRxBytes;
        // 发送速度给ui层显示
        Message msg = mHandler.obtainMessage();
        msg.what = MESSAGE_NETWORK_SPEED;
        DecimalFormat df = new DecimalFormat("0.00");
        msg.obj =df.format(currentSpeed) + " KB/s";
        mHandler.sendMessage(msg);
    }



    /**
     * Shared body of every scheduled wrapper; a local copy of timer is cancelled because
     * stopSpeedCheck can clear the field concurrently.
     */
    TimerTask task = new TimerTask() {
        @Override
        public void run() {
            if (testTime < 0) { // 执行testTime次后自动停止
                Timer t = timer;
                if (t != null) {
                    t.cancel();
                }
                timer = null;
                return;
            }
            // The request runs on its own thread, and showNetSpeed does not wait for it, so its
            // bytes may fall into a later interval.
            sendRequest();

            showNetSpeed();
            testTime--;
        }
    };


    /**
     * Starts one thread per tick that opens a GET to a fixed public HTTPS host with a 1-second
     * connect timeout and only logs the response code; the body is never read.
     */
    private void sendRequest() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                URL url = null;
                HttpURLConnection connection;
                try {
                    url = new URL("https://www.baidu.com");
                } catch (MalformedURLException e) {
                    AppLog.d(TAG,"MalformedURLException");
                    e.printStackTrace();
                    return;
                }
                try {
                    connection = (HttpURLConnection) url.openConnection();
                } catch (IOException e) {
                    AppLog.d(TAG,"IOException");
                    e.printStackTrace();
                    connection = null;
                }
                connection.setConnectTimeout(1000);
                try {
                    connection.setRequestMethod("GET");
                } catch (ProtocolException e) {
                    AppLog.d(TAG,"ProtocolException");
                    e.printStackTrace();
                    return;
                }
                int responseCode = -1;
                try{
                    responseCode = connection.getResponseCode();
                    AppLog.d(TAG,"getResponseCode responseCode="+responseCode);
                }catch (IOException e){
                    AppLog.d(TAG,"IOException");
                    e.printStackTrace();
                }finally {
                    // Disconnect runs whether or not reading the response code failed.
                    connection.disconnect();
                }
            }
        }).start();
    }




}
