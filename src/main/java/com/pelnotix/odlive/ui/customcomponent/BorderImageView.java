/*
 * Draws the normal image first, then, while the border flag is set, a stroked rectangle in the
 * primary color over it.
 */
package com.pelnotix.odlive.ui.customcomponent;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.pelnotix.odlive.R;

/**
 * An ImageView that can draw a frame round its picture, marking a selected file in the album grid.
 */
public class BorderImageView extends ImageView {
    /**
     * Stroke width in pixels, not scaled by screen density.
     */
    private static final float BORDER_WIDTH = 6f;
    private final Paint paint = new Paint();
    private boolean showBorder = false;

    public BorderImageView(Context context) {
        this(context, null);
    }

    public BorderImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(BORDER_WIDTH);
        paint.setColor(ContextCompat.getColor(context, R.color.primary));
    }

    public void showBorder(boolean show) {
        // Redraws only when the flag actually changes, so calling it on every list bind costs
        // nothing extra.
        if (showBorder != show) {
            showBorder = show;
            invalidate();
        }
    }

    public boolean isBorderShown() {
        return showBorder;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (showBorder) {
            // A stroke is centred on its path, so insetting by half the width keeps all of it
            // inside the view: with 6, the rectangle runs from 3 to the width minus 3.
            float half = BORDER_WIDTH / 2;
            canvas.drawRect(half, half, getWidth() - half, getHeight() - half, paint);
        }
    }
}
