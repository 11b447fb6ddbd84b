/*
 * Formats durations, byte counts, resolution query strings and percentages into display strings.
 * Every method is static and independent. The duration helpers split a count into hours, minutes
 * and seconds using integer division and remainder, and they differ only in padding and in which
 * units they show. secondsToLapseTime chooses a localized string resource for the largest nonzero
 * unit and puts the number in its $1$ placeholder.
 */
package com.pelnotix.odlive.utils.convert.APPConvert;

import android.content.Context;

import com.evsalor.baseutil.log.AppLog;
import com.pelnotix.odlive.R;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ConvertTools {
    private static String TAG = "ConvertTools";
    /**
     * These constants are doubles so that KSize / MB in ByteConversionGBMBKB is floating-point
     * division and keeps the fraction.
     */
    static double MB = (1024 * 1024);// 定义MB的计算常量
    static double KB = (1024);// 定义KB的计算常量
    static double GB = (1024 * 1024*1024);// 定义GB的计算常量


    /**
     * Pads every field to two digits and leaves out the hour field under one hour. For example,
     * 3725 gives hour 1, minutes 2 and seconds 5, so "01:02:05", while 125 gives "02:05". Hours of
     * 100 or more print in full.
     */
    public static String secondsToMinuteOrHours(int seconds){
        String ret = "";
        Integer minutes;
        Integer hour = seconds/3600;
        minutes = (seconds%3600)/60;
        Integer second = seconds%60;
        if(hour > 0){
            if(hour< 10){
                ret+="0"+hour.toString();
            }else {
                ret+=hour.toString();
            }
            ret+=":";

        }
        if(minutes <10){
            ret+="0"+minutes.toString()+":";
        }else{
            ret+=minutes.toString()+":";
        }
        if(second<10){
            ret+="0"+second.toString();
        }else{
            ret+=second.toString();
        }
        return ret;
    }
    /**
     * Splits the same way as secondsToMinuteOrHours but always includes a padded hour field, so
     * 125 gives "00:02:05".
     */
    public static String secondsToHours(int seconds){
        String ret = "";
        Integer minutes ;
        Integer hour = seconds/3600;
        minutes = (seconds%3600)/60;
        Integer second = seconds%60;
        if(hour< 10){
            ret+="0"+hour.toString();
        }else {
            ret+=hour.toString();
        }
        ret+=":";
        if(minutes <10){
            ret+="0"+minutes.toString()+":";
        }else{
            ret+=minutes.toString()+":";
        }
        if(second<10){
            ret+="0"+second.toString();
        }else{
            ret+=second.toString();
        }
        return ret;
    }

    /**
     * Picks the largest unit the value reaches and prints two decimals. For example, 1536 becomes
     * 1536/1024 = 1.5, shown as "1.50KB". Values under 1024 print as a plain integer followed by
     * "B".
     */
    public static String ByteConversionGBMBKB(long KSize) {
        DecimalFormat df = new DecimalFormat("######0.00");// 格式化小数
        double resultSize = -1;
        if (KSize / GB >= 1) {//如果当前Byte的值大于等于1GB
            resultSize = KSize / GB;
            return df.format(resultSize).toString() + "GB";
        } else if (KSize / MB >= 1) {//如果当前Byte的值大于等于1MB
            resultSize = KSize / MB;
            return df.format(resultSize).toString() + "MB";
        } else if (KSize / KB >= 1) {//如果当前Byte的值大于等于1KB
            resultSize = KSize / KB;
            return df.format(resultSize).toString() + "KB";
        } else {
            return KSize + "B";
        }

    }


    /**
     * Rebuilds the resolution string with an FPS parameter for 720/1080 heights;
     * otherwise the input is returned unchanged.
     *
     * @param szRes
     * @return
     */

    public static String resolutionConvert(String szRes){
        AppLog.d(TAG,"start resolution = "+szRes);
        String ret = "";
        // Splits on '?' and '&', so "x?W=1280&H=720&BR=500" yields the base and the W, H and BR
        // fields at indexes 0 to 3. Input with fewer than four parts throws
        // ArrayIndexOutOfBoundsException.
        String [] para = szRes.split("\\?|&");
        para[1]=para[1].replace("W=","");
        para[2]=para[2].replace("H=","");
        para[3]=para[3].replace("BR=","");
        ret = para[0]+"?W="+para[1]+"&H="+para[2]+"&BR="+para[3];
        // Only input that already contains FPS is replaced, and only when the height is exactly
        // 720 or 1080. The rebuilt string keeps just the first four parts, so
        // "x?W=1280&H=720&BR=500&FPS=30" becomes "x?W=1280&H=720&BR=500&FPS=15&". Any other input
        // is returned as given.
        if(szRes.contains("FPS")){
            if(para[2].equals("720")){
                szRes = ret + "&FPS=15&";
            }else if(para[2].equals("1080")){
                szRes = ret + "&FPS=10&";
            }
        }
        AppLog.d(TAG,"end ret = "+szRes);
        return szRes;
    }
    /**
     * Shows hours and minutes only when they are nonzero, but for non-negative input the seconds
     * always appear. For example, 3605 gives "1 h 5 sec" and 0 gives "0 sec".
     */
    public static String secondsToHoursHHMMSS(int seconds){
        AppLog.d(TAG,"begin secondsToHoursHHMMSS seconds ="+seconds);
        String ret = "";
        Integer minutes ;
        Integer hour = seconds/3600;
        minutes = (seconds%3600)/60;
        Integer second = seconds%60;
        if(hour > 0){
            ret+=hour.toString();
            ret += " h ";
        }
        if(minutes >0){
            ret+=minutes.toString();
            ret += " min ";
        }

        if(second >= 0){
            ret+=second.toString();
            ret += " sec";
        }
        return ret;
    }

    /**
     * Drops the seconds, truncating to whole minutes. For example, 3725 gives "01:02" and 59 gives
     * "00:00".
     */
    public static String secondsToHHMM(int seconds){
        String ret = "";
        if(seconds == 0){
            return "00:00";
        }

        Integer minutes;
        Integer hour = seconds/3600;
        minutes = (seconds%3600)/60;
        if(hour > 0){
            if(hour< 10){
                ret+="0"+hour.toString();
            }else {
                ret+=hour.toString();
            }
            ret+=":";
        } else {
            ret = "00:";
        }
        if(minutes <10){
            ret+="0"+minutes.toString();
        }else{
            ret+=minutes.toString();
        }
        return ret;
    }

    /**
     * Takes minutes rather than seconds, so the hour is remainTime/60. For example, 125 gives
     * "02:05".
     */
    public static String minuteToHHMM(int remainTime) {
        AppLog.d(TAG, "minuteToHHMM remainTime=" + remainTime);
        String ret = "";
        if (remainTime == 0) {
            return "00:00";
        }

        Integer minutes;
        Integer hour = remainTime / 60;
        minutes = (remainTime % 60);
        if (hour > 0) {
            if (hour < 10) {
                ret += "0" + hour.toString();
            } else {
                ret += hour.toString();
            }
            ret += ":";
        } else {
            ret = "00:";
        }
        if (minutes < 10) {
            ret += "0" + minutes.toString();
        } else {
            ret += minutes.toString();
        }
        return ret;
    }

    public static String secondsToLapseTime(Context context, long seconds) {
        String ret = null;
        long day = seconds / (24 * 3600);
        long hours = (seconds % (24 * 3600)) / 3600;
        long minutes = (seconds % 3600) / 60;
        long second = seconds % 60;
        // Only the largest nonzero unit is shown. For example, 90061 seconds is 1 day (plus 1
        // hour, 1 minute and 1 second), so only the day count fills lapse_days.
        if (day > 0) {
            ret = context.getResources().getString(R.string.lapse_days);
            ret = ret.replace("$1$", String.valueOf(day));
        } else if (hours > 0) {
            ret = context.getResources().getString(R.string.lapse_hours);
            ret = ret.replace("$1$", String.valueOf(hours));
        } else if (minutes > 0) {
            ret = context.getResources().getString(R.string.lapse_minutes);
            ret = ret.replace("$1$", String.valueOf(minutes));
        } else if (second >= 0) {
            ret = context.getResources().getString(R.string.lapse_seconds);
            ret = ret.replace("$1$", String.valueOf(second));
        }
        return ret;
    }


    public static String MillisToHHMMSS(long millis) {
        // SimpleDateFormat applies the device's default time zone to the Date, so the HH:mm:ss
        // result includes that zone's offset.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm:ss");
        Date date = new Date(millis);
        return simpleDateFormat.format(date);
    }


    public static int percentConvert(long total, long show) {
        // A zero total returns 0 instead of dividing by zero. Multiplying before dividing keeps
        // integer precision: show 3 and total 8 give 300/8 = 37.
        return total==0?0:(int)(show*100/total);
    }
}
