/*
 * Installs a touch listener that posts a delayed Runnable when the finger goes down. The Runnable
 * is removed on up, on cancel, or on a move of more than 50 pixels along either axis. If it lasts
 * delayMillis, it calls the long-click listener. The same Runnable instance is posted and removed,
 * which is what lets removeCallbacks find it. The new touch listener replaces any listener the
 * view had.
 */
package com.evsalor.basecomponent.utils;

import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;

/**
 * A long click with a chosen hold time: the listener runs when the finger stays down on the view
 * for delayMillis without moving off it. Taps still reach the view's click listener.
 */
public class LongClickUtils {

    public static void setLongClick(final Handler handler, final View view, final long delayMillis,
                                    final View.OnLongClickListener longClickListener) {
        final Runnable r = new Runnable() {
            @Override
            public void run() {
                longClickListener.onLongClick(view);
            }
        };
        view.setOnTouchListener(new View.OnTouchListener() {
            private static final int TOUCH_MAX = 50;
            private int lastX;
            private int lastY;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int x = (int) event.getX();
                int y = (int) event.getY();
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // Any run still pending from an earlier touch is dropped before the new
                        // one is posted.
                        handler.removeCallbacks(r);
                        lastX = x;
                        lastY = y;
                        handler.postDelayed(r, delayMillis);
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // Distance is measured from the down position, not from the previous move,
                        // so small steps add up. For example, a finger down at x=10 that reaches
                        // x=61 cancels the long click.
                        if (Math.abs(lastX - x) > TOUCH_MAX || Math.abs(lastY - y) > TOUCH_MAX) {
                            handler.removeCallbacks(r);
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        handler.removeCallbacks(r);
                        break;
                }
                return false;
            }
        });
    }
}
