/*
 * Draws a ring with a quarter arc and centred text, and animates the arc by redrawing itself.
 * startSpinning and stopSpinning only flip a flag and request a redraw. onDraw does the moving:
 * while the flag is set it advances the angle and schedules the next frame, so the loop ends on
 * the first frame after stopSpinning.
 */
package com.pelnotix.odlive.ui.customcomponent;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A spinning arc with an optional text (e.g. "35%") in its middle, shown while a stream loads.
 */
public class MProgressWheel extends View {
    private final Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint rimPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    private String text = "";
    private boolean spinning = false;
    private float angle = 0;

    public MProgressWheel(Context context) {
        this(context, null);
    }

    public MProgressWheel(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Sizes are given in dp and multiplied by the screen density, so a density of 3 gives a 12
        // px stroke and 42 px text.
        float density = getResources().getDisplayMetrics().density;
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStrokeWidth(4 * density);
        arcPaint.setColor(Color.WHITE);
        rimPaint.setStyle(Paint.Style.STROKE);
        rimPaint.setStrokeWidth(4 * density);
        rimPaint.setColor(0x44FFFFFF);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextSize(14 * density);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void startSpinning() {
        spinning = true;
        postInvalidate();
    }

    public void stopSpinning() {
        spinning = false;
        angle = 0;
        postInvalidate();
    }

    public boolean isSpinning() {
        return spinning;
    }

    public void setText(String text) {
        this.text = text == null ? "" : text;
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The stroke is centred on the oval's edge, so insetting by a full stroke width keeps it
        // inside the view and its padding.
        float inset = arcPaint.getStrokeWidth();
        bounds.set(getPaddingLeft() + inset, getPaddingTop() + inset,
                getWidth() - getPaddingRight() - inset, getHeight() - getPaddingBottom() - inset);
        canvas.drawArc(bounds, 0, 360, false, rimPaint);
        canvas.drawArc(bounds, angle - 90, 90, false, arcPaint);
        // ascent is negative, so this moves the baseline down by half the text height: an ascent
        // of -13 and a descent of 3 put it 5 px below the centre.
        float y = bounds.centerY() - (textPaint.descent() + textPaint.ascent()) / 2;
        canvas.drawText(text, bounds.centerX(), y, textPaint);
        if (spinning) {
            // Six degrees every 16 ms is one full turn in 60 frames, about a second.
            angle = (angle + 6) % 360;
            postInvalidateDelayed(16);
        }
    }
}
