/*
 * Draws a bitmap in the middle of the view with concentric rings around it that move outward and
 * fade while running. XML attributes supply the settings. onMeasure derives the view size and the
 * largest ring offset from the bitmap, ring count and spacings, and initArray then staggers one
 * offset per ring. Each running onDraw draws the rings at their current offsets, advances each by
 * 4 px with a wrap, and schedules the next frame 70 ms later, so start and stop drive the
 * animation only through mRunning. Nothing is sized or drawn until a bitmap exists.
 */
package com.pelnotix.odlive.ui.customcomponent;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;

import com.pelnotix.odlive.R;

public class WaterRippleView extends View {
    private Paint mPaint;
    private int mWidth;
    private int mHeight;
    private int mRippleCount;//水纹个数
    private int mRippleSpacing;//水纹间的距离

    /**
     * Each entry is one ring's current offset outward from the bitmap edge; a negative entry marks
     * a ring that has not started yet.
     */
    private int[] mStrokeWidthArr;//存放水纹宽度的数组
    /**
     * The largest offset a ring reaches before it wraps back to 0; set in onMeasure.
     */
    private int mMaxStrokeWidth;//水纹的最大宽度
    private Bitmap mBitmap;
    private boolean mRunning = false;
    private int rippleInnerSpacing;//水纹离图片的外边距

    //用xml的形式构造该控件时会调用此构造方法
    public WaterRippleView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WaterRippleView(Context context) {
        this(context, null);
    }

    public WaterRippleView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttrs(context, attrs);
    }

    private void initAttrs(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.WaterRippleView);
        int ripple_color = typedArray.getColor(R.styleable.WaterRippleView_RippleColor, ContextCompat.getColor(context, R.color.colorPrimary));
        Drawable src = typedArray.getDrawable(R.styleable.WaterRippleView_RippleImageSrc);
        mRippleCount = typedArray.getInt(R.styleable.WaterRippleView_RippleCount, 2);
        // The defaults 16 and 10 are pixel values, since getDimensionPixelSize returns its default
        // unchanged.
        mRippleSpacing = typedArray.getDimensionPixelSize(R.styleable.WaterRippleView_RippleSpacingHeight, 16);
        rippleInnerSpacing = typedArray.getDimensionPixelSize(R.styleable.WaterRippleView_rippleInnerSpacingHeight, 10);
        mRunning = typedArray.getBoolean(R.styleable.WaterRippleView_Running, false);
        typedArray.recycle();
        if (src != null) {
            // The cast requires the drawable to be a BitmapDrawable.
            mBitmap = ((BitmapDrawable) src).getBitmap();
        }

        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setColor(ripple_color);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Without a bitmap the default measurement from super stands, and mWidth, mHeight and the
        // array stay unset; onDraw returns early in that case.
        if (mBitmap == null) return;
        // With a bitmap 100 px wide, 2 rings, spacing 16 and inner spacing 10: (50 + 32 + 10) * 2
        // = 184 px before resolveSize.
        int size = (mBitmap.getWidth() / 2 + mRippleCount * mRippleSpacing + rippleInnerSpacing) * 2;
        mWidth = resolveSize(size, widthMeasureSpec);
        mHeight = resolveSize(size, heightMeasureSpec);
        setMeasuredDimension(mWidth, mHeight);
        // For a width of 184: (184 - 100) / 2 - 10 = 32; it uses the resolved width, so a smaller
        // width from the parent shrinks the ring travel.
        mMaxStrokeWidth = (mWidth - mBitmap.getWidth()) / 2 - rippleInnerSpacing;
        initArray();
    }

    private void initArray() {
        mStrokeWidthArr = new int[mRippleCount];
        for (int i = 0; i < mStrokeWidthArr.length; i++) {
            // For a max of 32 and 2 rings the entries are 0 and -16, so the second ring appears
            // after four steps of +4; the division is integer.
            mStrokeWidthArr[i] = -mMaxStrokeWidth / mRippleCount * i;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mBitmap == null) return;
        drawBitmap(canvas);
        if (mRunning) {
            drawRipple02(canvas);
            // The frame loop continues only through this call, so once mRunning is false the next
            // onDraw posts nothing and the animation halts.
            postInvalidateDelayed(70);
        }
    }

    private void drawBitmap(Canvas canvas) {
        // These give the top-left position that places the bitmap in the middle of the view.
        int centerX = (mWidth - mBitmap.getWidth()) / 2;
        int centerY = (mHeight - mBitmap.getHeight()) / 2;
        canvas.drawBitmap(mBitmap, centerX, centerY, null);
    }

    //画同心圆
    private void drawRipple(Canvas canvas) {
        // Here the stroke widens with the offset, and the radius bitmapWidth/2 + offset/2 keeps
        // the ring's inner edge on the bitmap edge.
        for (int strokeWidth : mStrokeWidthArr) {
            if (strokeWidth < 0) continue;
            mPaint.setStrokeWidth(strokeWidth);
            mPaint.setAlpha(255 - 255 * strokeWidth / mMaxStrokeWidth);
            canvas.drawCircle(mWidth / 2, mHeight / 2, mBitmap.getWidth() / 2 + strokeWidth / 2, mPaint);
        }
        for (int i = 0; i < mStrokeWidthArr.length; i++) {
            mStrokeWidthArr[i] += 4;
            if (mStrokeWidthArr[i] > mMaxStrokeWidth)
                mStrokeWidthArr[i] = 0;
        }
    }

    //向外扩散
    private void drawRipple02(Canvas canvas) {
        for (int strokeWidth : mStrokeWidthArr) {
            if (strokeWidth < 0) continue;
            mPaint.setStrokeWidth(4);
            // Alpha falls linearly from 255 at offset 0 to 0 at the max; offset 16 of 32 gives 255
            // - 127 = 128.
            mPaint.setAlpha(255 - 255 * strokeWidth / mMaxStrokeWidth);
            // A 4 px stroke at bitmapWidth/2 + offset + rippleInnerSpacing, for example 50 + 16 +
            // 10 = 76.
            canvas.drawCircle(mWidth / 2, mHeight / 2, mBitmap.getWidth() / 2 + strokeWidth + rippleInnerSpacing, mPaint);
        }
        for (int i = 0; i < mStrokeWidthArr.length; i++) {
            mStrokeWidthArr[i] += 4;
            // The wrap goes to 0, not to a negative value, so after the first pass every ring
            // stays visible at a steady spacing.
            if (mStrokeWidthArr[i] > mMaxStrokeWidth)
                mStrokeWidthArr[i] = 0;
        }
    }

    public void start() {
        mRunning = true;
        postInvalidate();
    }

    public void stop() {
        mRunning = false;
        // Restores the staggered starting offsets so the next start begins from the inside; the
        // redraw shows the bitmap alone.
        initArray();
        postInvalidate();
    }

    public boolean isRunning() {
        return mRunning;
    }

    /**
     * Lays the view out again, so onMeasure sizes it and its rings for the new bitmap, and redraws.
     */
    public void setImageBitmap(Bitmap bitmap) {
        mBitmap = null;
        mBitmap = bitmap;
        requestLayout();
        postInvalidate();
    }
}
