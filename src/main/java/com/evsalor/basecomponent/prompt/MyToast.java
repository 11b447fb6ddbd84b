/*
 * Keeps the last Toast in a static field, so each new message cancels it before showing the next.
 * Every public overload ends in the private show. That method reposts itself to the main thread
 * when called from any other thread, so the field is only touched on the main thread.
 */
package com.evsalor.basecomponent.prompt;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * Shows one toast at a time: a new message replaces the one on screen. Calls from worker threads
 * are posted to the main thread.
 */
public class MyToast {

    private static Toast toast;
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static void show(Context context, int resId) {
        show(context, context.getString(resId), Toast.LENGTH_SHORT);
    }

    public static void show(Context context, String message) {
        show(context, message, Toast.LENGTH_SHORT);
    }

    public static void show(Context context, int resId, int duration) {
        show(context, context.getString(resId), duration);
    }

    private static void show(final Context context, final String message, final int duration) {
        // A call from a worker thread re-enters this method through the main handler, where this
        // check then passes.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    show(context, message, duration);
                }
            });
            return;
        }
        if (toast != null) {
            toast.cancel();
        }
        // The application context keeps the toast from holding on to an activity that may close
        // while the toast is visible.
        toast = Toast.makeText(context.getApplicationContext(), message, duration);
        toast.show();
    }
}
