/*
 * Draws a fixed icon at the centre of the view with two white stroked rings that grow outward and
 * fade, and a background thread redraws it about every 30 ms. Each onDraw rereads the view size
 * and derives a base radius from the bitmap width. It then advances the second ring's radius by a
 * small step, places the first ring a fixed distance beyond it, and sets each ring's alpha from
 * how far out the ring is. The two ring radii are the only state kept between frames, and measure
 * sizes the view from the parent's spec, with 400 px as the default.
 */
package com.pelnotix.odlive.ui.customcomponent;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.pelnotix.odlive.R;

public class RippleProgressView extends View {

    private static final int RED = 255;
    private static final int GREEN = 255;
    private static final int BLUE = 255;
    //最小透明度
    private static final int MIN_ALPHA = 30;
    //最大透明度
    private static final int MAX_ALPHA = 160;
    //默认宽度
    private static final int DEFAULT_MIN_WIDTH = 400;
    //波的宽度
    private static final float WAVE_WIDTH = 5;

    /**
     * Fractions of raduis that set the inner edge of the ring band: a ring never starts inside
     * raduis * 0.6 + raduis * 0.12 / 2.
     */
    private static final float doughnutWidthPercent = 0.12f;
    private static final float doughnutRaduisPercent = 0.6f;
    //水波半径所占百分比
    private static final float MIDDLE_WAVE_RADUIS_PERCENT = 0.90f;

    private float height, width, raduis;
    private int bitmapWitgh;
    /**
     * Kept between frames; firstWaveRaduis is rebuilt from secondWaveRaduis on every draw, so only
     * the second radius carries the animation forward.
     */
    private float firstWaveRaduis, secondWaveRaduis;

    private Bitmap bitmap;
    private Paint paint = new Paint();
    private float currentAngle = 0f;

    public RippleProgressView(Context context) {
        super(context);
        init();
    }

    public RippleProgressView(Context context, AttributeSet attrs) {

        super(context, attrs);
        init();
    }

    public RippleProgressView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        // The bitmap width later sets raduis, so the rings scale with the icon.
        bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_mic_white_24dp);
        bitmapWitgh = bitmap.getWidth();
        // Field initializers run before the constructor body, so thread is already built here;
        // every constructor starts it once for each view instance.
        thread.start();
    }

    //重置参数
    private void resetParams() {
        width = getWidth();
        height = getHeight();
        // Integer division: a bitmap 48 px wide gives 96 / 3 = 32.
        raduis = bitmapWitgh * 2 / 3;
    }

    private void initPaint() {
        // reset clears the style, stroke width and colour left from the previous draw, so each
        // ring starts from a default paint.
        paint.reset();
        paint.setAntiAlias(true);
    }

    private Thread thread = new Thread() {
        @Override
        public void run() {
            // The loop has no exit, and an interruption is only printed before the loop goes on;
            // postInvalidate is used because this runs off the UI thread.
            while (true) {
                try {
                    Thread.sleep(30);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                postInvalidate();
            }
        }
    };

    @Override
    protected void onDraw(Canvas canvas) {
        resetParams();
        // Moves the origin to the centre, so the circles are drawn at (0, 0) and the bitmap is
        // offset by half its size.
        canvas.translate(width / 2f, height / 2f);

        initPaint();
        canvas.drawBitmap(bitmap, -bitmap.getWidth() / 2, -bitmap.getHeight() / 2, null);

        initPaint();

        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(WAVE_WIDTH);

        // calculateWaveRaduis returns the clamped radius plus 0.6, which makes the ring grow by
        // 0.6 px on each frame.
        secondWaveRaduis = calculateWaveRaduis(secondWaveRaduis);
        // For raduis 32 the first ring sits 32 * 0.3 - 32 * 0.06 = 7.68 px beyond the second, then
        // the same bounds wrap it.
        firstWaveRaduis = calculateWaveRaduis(secondWaveRaduis + raduis * (MIDDLE_WAVE_RADUIS_PERCENT - doughnutRaduisPercent) - raduis * doughnutWidthPercent / 2);

        paint.setColor(Color.argb(calculateWaveAlpha(secondWaveRaduis), RED, GREEN, BLUE));
        canvas.drawCircle(0, 0, secondWaveRaduis, paint);

        initPaint();

        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(WAVE_WIDTH);
        paint.setColor(Color.argb(calculateWaveAlpha(firstWaveRaduis), RED, GREEN, BLUE));
        canvas.drawCircle(0, 0, firstWaveRaduis, paint);

    }

    //将水波半径限制在圆环之外，超过最大值时从内侧重新开始
    private float calculateWaveRaduis(float middleRaduisPercent) {
        // For raduis 32 the lower bound is 19.2 + 1.92 = 21.12 and the upper bound is 28.8 + 9.6 -
        // 1.92 = 36.48; a value of 37 wraps to 37 - 36.48 + 21.12 = 21.64, and 22.24 is returned.
        if (middleRaduisPercent < raduis * doughnutRaduisPercent + raduis * doughnutWidthPercent / 2) {
            middleRaduisPercent = raduis * doughnutRaduisPercent + raduis * doughnutWidthPercent / 2;
        }
        if (middleRaduisPercent > raduis * MIDDLE_WAVE_RADUIS_PERCENT + raduis * (MIDDLE_WAVE_RADUIS_PERCENT - doughnutRaduisPercent) - raduis * doughnutWidthPercent / 2) {

            middleRaduisPercent = middleRaduisPercent - (raduis * MIDDLE_WAVE_RADUIS_PERCENT + raduis * (MIDDLE_WAVE_RADUIS_PERCENT - doughnutRaduisPercent) - raduis * doughnutWidthPercent / 2)
                    + raduis * doughnutWidthPercent / 2 + raduis * doughnutRaduisPercent;
        }
        return middleRaduisPercent + doughnutRaduisPercent;
    }

    private int calculateWaveAlpha(float middleRaduisPercent) {
        // Runs linearly from 0 at the inner bound to 1 at raduis; for raduis 32 the divisor is
        // 10.88, so a radius of 26.56 gives 0.5 and an alpha of 80.
        float tempAlphaSize = (middleRaduisPercent - raduis * doughnutRaduisPercent - raduis * doughnutWidthPercent / 2) / (raduis - raduis * doughnutRaduisPercent - raduis * doughnutWidthPercent / 2);
        if (tempAlphaSize < 1) {
            return (int) (MAX_ALPHA * (1 - tempAlphaSize));
        } else {
            // Rings beyond raduis (from 32 up to 36.48 in the example) are fully transparent, so
            // they vanish before they wrap inward.
            return 0;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(measure(widthMeasureSpec), measure(heightMeasureSpec));
    }

    private int measure(int measureSpec) {
        int result = DEFAULT_MIN_WIDTH;

        int specModel = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);

        // EXACTLY takes the spec size; AT_MOST 300 gives 300 and AT_MOST 600 gives 400;
        // UNSPECIFIED gives 400.
        if (specModel == MeasureSpec.EXACTLY)// match_parent , accurate
            result = specSize;
        else {
            if (specModel == MeasureSpec.AT_MOST)// wrap_content
                result = Math.min(DEFAULT_MIN_WIDTH, specSize);
            else
                result = DEFAULT_MIN_WIDTH;

        }
        return result;
    }

}
