/*
 * Four public entries map to two private helpers that differ only in the sign of the direction: -1
 * is the top edge and 1 the bottom. Each helper returns early when the view is already in the
 * target state, so repeated calls don't restart a slide.
 */
package com.pelnotix.odlive.utils;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

/**
 * Slides bars of the full-screen layouts in and out: from or to the top and the bottom edge of
 * the view itself. The view's visibility changes at once, the slide follows.
 */
public class AnimationUtil {
    private static final AnimationUtil INSTANCE = new AnimationUtil();

    public static AnimationUtil with() {
        return INSTANCE;
    }

    public void topMoveToViewLocation(View view, long duration) {
        show(view, duration, -1f);
    }

    public void moveToViewTop(View view, long duration) {
        hide(view, duration, -1f);
    }

    public void bottomMoveToViewLocation(View view, long duration) {
        show(view, duration, 1f);
    }

    public void moveToViewBottom(View view, long duration) {
        hide(view, duration, 1f);
    }

    /**
     * fromY is a fraction of the view's own height: for a 100 px bar, -1 starts the slide 100 px
     * above its place, and it ends at 0.
     */
    private void show(View view, long duration, float fromY) {
        if (view.getVisibility() == View.VISIBLE) {
            return;
        }
        view.setVisibility(View.VISIBLE);
        view.startAnimation(slide(0f, fromY, 0f, duration));
    }

    private void hide(View view, long duration, float toY) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        view.startAnimation(slide(0f, 0f, toY, duration));
        view.setVisibility(View.GONE);
    }

    /**
     * x is 0 at both ends, so only the vertical position moves.
     */
    private static Animation slide(float x, float fromY, float toY, long duration) {
        TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, x, Animation.RELATIVE_TO_SELF, x,
                Animation.RELATIVE_TO_SELF, fromY, Animation.RELATIVE_TO_SELF, toY);
        animation.setDuration(duration);
        return animation;
    }
}
