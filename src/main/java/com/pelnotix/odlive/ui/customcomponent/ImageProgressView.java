/*
 * Draws a full gray ring as the track and, over it, a primary-colored arc with rounded ends for
 * the progress. Setting either value redraws the view at once.
 */
package com.pelnotix.odlive.ui.customcomponent;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;

import com.pelnotix.odlive.R;

/**
 * A ring that fills clockwise from the top with the share current/max.
 */
public class ImageProgressView extends View {
    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private int maxProgress = 100;
    private int currentProgress;

    public ImageProgressView(Context context) {
        this(context, null);
    }

    public ImageProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A stroke of 8 dp converted to pixels; both paints share it, so the arc lies exactly on
        // the track.
        float stroke = 8 * getResources().getDisplayMetrics().density;
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setStrokeWidth(stroke);
        trackPaint.setColor(ContextCompat.getColor(context, R.color.listitem_gray));
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(stroke);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
        progressPaint.setColor(ContextCompat.getColor(context, R.color.primary));
    }

    public void setMaxProgress(int maxProgress) {
        this.maxProgress = maxProgress;
        invalidate();
    }

    public void setCurrentProgress(int currentProgress) {
        this.currentProgress = currentProgress;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float half = trackPaint.getStrokeWidth() / 2;
        float size = Math.min(getWidth(), getHeight());
        // The ring fits the largest centered square, inset by half the stroke so the stroke is not
        // clipped at the view's edges.
        oval.set((getWidth() - size) / 2 + half, (getHeight() - size) / 2 + half,
                (getWidth() + size) / 2 - half, (getHeight() + size) / 2 - half);
        canvas.drawArc(oval, 0, 360, false, trackPaint);
        // A max of zero or less draws only the track, which avoids a division by zero.
        if (maxProgress > 0) {
            // Starts at -90 degrees, which is 12 o'clock, and caps the sweep at a full circle: a
            // current of 30 out of a max of 120 sweeps 90 degrees, to 3 o'clock.
            canvas.drawArc(oval, -90, 360f * Math.min(currentProgress, maxProgress) / maxProgress, false, progressPaint);
        }
    }
}
