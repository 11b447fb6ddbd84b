/*
 * Times intervals for debug logging. setLastTime stores a start timestamp, and each showTestTime
 * call logs the milliseconds since lastTime and then resets it. Calling showTestTime again
 * measures the next step.
 */
package com.pelnotix.odlive.utils;

import com.evsalor.baseutil.log.AppLog;

/**
 * 测试用
 */
public class Test {
    private static String TAG="api time test";
    public static boolean isDebug = true;
    public static long lastTime = 0 ;
    public Test(){

    }

    public static void setLastTime(long value){
        lastTime = value;
    }

    /**
     * 为了测试调用某个api耗时，可以在调用这个api前设置时间setLastTime，调用api后 showTestTime("api名")就能显示出耗时了
     * 注意：这个会单线程处理，即第二次setLastTime要在第一次showTestTime之后。
     * @param tips 辅助显示，索引哪个api耗时
     */
    public static void showTestTime(String tips){
        if(isDebug ){
            AppLog.d( TAG,tips+ " time:"+ (System.currentTimeMillis() - lastTime )+ "ms");
            // Because the timestamp is reset here, back-to-back showTestTime calls report
            // consecutive intervals without calling setLastTime in between.
            lastTime = System.currentTimeMillis();
        }
    }
}
