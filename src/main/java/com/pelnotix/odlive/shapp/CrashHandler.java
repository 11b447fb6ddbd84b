/*
 * A single shared instance becomes the process-wide default uncaught-exception handler once init
 * is called; crashes before then never reach it. On a crash it builds one report from the thread
 * name and stack trace, sends it to AppLog and, in debug, to logcat, writes it to a file of its
 * own, then passes the crash to the handler that was installed before it.
 */
package com.pelnotix.odlive.shapp;

import android.content.Context;
import android.util.Log;

import com.evsalor.baseutil.log.AppLog;

import java.io.FileWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Catches a crash of any thread, writes its stack trace to
 * <external files>/ODLive_APP_Log/crash_<time>.log (next to the app log) and then hands it on to
 * the system's handler, which ends the process.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

    private static final String TAG = "CrashHandler";
    private static final CrashHandler instance = new CrashHandler();

    private Context context;
    private boolean debug;
    private Thread.UncaughtExceptionHandler defaultHandler;

    public static CrashHandler getInstance() {
        return instance;
    }

    private CrashHandler() {
    }

    /**
     * @param debug also print the crash to logcat
     */
    public void init(Context context, boolean debug) {
        this.context = context.getApplicationContext();
        this.debug = debug;
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        StringWriter trace = new StringWriter();
        ex.printStackTrace(new PrintWriter(trace));
        String report = "Crash in thread " + thread.getName() + "\n" + trace;
        if (debug) {
            Log.e(TAG, report);
        }
        AppLog.e(TAG, report);
        // The log and the file are written before the previous handler runs, since that handler
        // can end the process.
        saveCrashFile(report);
        if (defaultHandler != null) {
            defaultHandler.uncaughtException(thread, ex);
        }
    }

    private void saveCrashFile(String report) {
        try {
            // getExternalFilesDir returns null when shared storage is unavailable; the resulting
            // exception lands in the catch below, and only logcat records that saving failed.
            String dir = context.getExternalFilesDir(null).getAbsolutePath() + "/ODLive_APP_Log/";
            // Names have one-second resolution, so two crashes in the same second share a file;
            // the append mode below keeps both reports.
            String name = "crash_" + new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss").format(new Date()) + ".log";
            AppLog.createFile(dir, name);
            try (FileWriter writer = new FileWriter(dir + name, true)) {
                writer.write(AppLog.getSystemDate() + " " + report);
            }
        } catch (Exception e) {
            Log.e(TAG, "saving the crash log failed", e);
        }
    }
}
