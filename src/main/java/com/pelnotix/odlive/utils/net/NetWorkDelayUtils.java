/*
 * Measures network latency by running a four-packet ping on a timer and parsing its summary lines.
 * startDelayCheck schedules a tick every 2 seconds after a 1-second delay, and each tick calls the
 * shared task, which runs showNetSpeed until testTime drops below zero and then cancels the timer.
 * Each ping's integer average round-trip time updates averageDelay and is posted to the Handler as
 * text such as "20ms". timer, testTime and averageDelay are shared between the caller's thread and
 * the timer thread, and none of them is reset when checking starts again.
 */
package com.pelnotix.odlive.utils.net;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.evsalor.baseutil.log.AppLog;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Timer;
import java.util.TimerTask;

public class NetWorkDelayUtils {
    private Context context;
    private String TAG = NetWorkSpeedUtils.class.getSimpleName();
    private Timer timer;
    public static final int MESSAGE_NETWORK_SPEED = 1002;
    public static final int MESSAGE_NETWORK_DELAY = 1003;
    /**
     * Counts down by one per tick; the default of 20 gives 21 pings, and a restart after a
     * finished run stops at once unless setTestTime is called first.
     */
    private int testTime = 20;
    /**
     * Zero means no measurement yet; it persists across stop and start.
     */
    private int averageDelay = 0;
    private Handler mHandler;

    /**
     * 网络延迟检测
     *
     * @param context
     */
    public NetWorkDelayUtils(Context context,Handler mHandler) {
        this.context = context;
        this.mHandler=mHandler;
    }

    public void setTestTime(int testTime) {
        this.testTime = testTime;
    }

    /**
     * 开始检测
     */
    public void startDelayCheck() {
        // A fresh TimerTask wrapping the shared task is scheduled each time, so one object can be
        // started again after it was stopped.
        timer = new Timer();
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
    public void stopDelayCheck() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    public int getAverageDelay() {
        return averageDelay;
    }

    /**
     * 延迟计算
     */
    private void showNetSpeed() {
        // Runs on the timer thread and blocks it until ping exits, so a slow ping delays later
        // ticks.
        String str=new String();
        String delay=new String();
        try {
            Process process = Runtime.getRuntime().exec("ping -c 4 www.baidu.com");
            BufferedReader in = new BufferedReader(new InputStreamReader(process.getInputStream()));
            try {
            String line=new String();
            while ((line = in.readLine())!=null){
                if(line.contains("packet loss")) {
                    // For "4 packets transmitted, 4 received, 0% packet loss", a+10 skips
                    // "received, " and the substring ends after '%', giving "0%"; the value is
                    // only logged.
                    int a = line.indexOf("received");
                    int b = line.indexOf("%");
                    AppLog.d(TAG, "startNetworkDelayCheck 丢包率="+line.substring(a + 10, b + 1));
                    str=line.substring(a + 10, b + 1);
                }
                if(line.contains("avg")){
                    AppLog.d(TAG,"startNetworkDelayCheck str="+line);
                    // For "rtt min/avg/max/mdev = 10.123/20.456/30.789/5.000 ms", the search from
                    // index 20 finds the slash after the minimum at index 29, and the next '.'
                    // cuts "20", the integer part of the average.
                    int a=line.indexOf("/",20);
                    int b=line.indexOf(".",a);
                    AppLog.d(TAG, "startNetworkDelayCheck 延迟="+line.substring(a+1,b));
                    delay=line.substring(a+1,b);
                    AppLog.d(TAG,"startNetworkDelayCheck str="+line);
                    // Running average that halves the weight of older samples: 40 then 20 gives
                    // 30, and a further 10 gives 20, using integer division.
                    if(averageDelay==0){
                        averageDelay=Integer.parseInt(delay);
                    }else {
                        averageDelay=(averageDelay+Integer.parseInt(delay))/2;
                    }
                    AppLog.d(TAG, "startNetworkDelayCheck averageDelay="+averageDelay);
                    AppLog.d(TAG, "startNetworkDelayCheck delay="+delay);
                    // 发送延迟给ui层显示
                    Message msg = mHandler.obtainMessage();
                    msg.what = MESSAGE_NETWORK_DELAY;
                    msg.obj = delay+"ms";
                    mHandler.sendMessage(msg);
                }
            }
            } finally {
                // The reader is closed and the process destroyed even if parsing throws.
                in.close();
                process.destroy();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }



    /**
     * Shared body of every scheduled wrapper; when the countdown is exhausted it cancels through a
     * local copy of timer, because stopDelayCheck can null the field from another thread.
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
            showNetSpeed();

            testTime--;
        }
    };




}
