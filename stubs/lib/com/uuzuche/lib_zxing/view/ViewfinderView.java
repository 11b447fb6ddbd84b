// Stand-in for com.uuzuche.lib_zxing.view.ViewfinderView (the lib_zxing scanner library), a small
// replacement written from this app's callers' layout: a plain view that dims the preview around a
// centred square scan frame and marks the frame's corners.
package com.uuzuche.lib_zxing.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.uuzuche.lib_zxing.activity.ZXingLibrary;

public class ViewfinderView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public ViewfinderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Unlike the library's view, the frame comes from this view's own size rather than the
        // camera, no layout attributes style it, and no scan line is animated.
        int w = getWidth(), h = getHeight();
        int side = Math.min(w, h) * 3 / 5;
        Rect frame = new Rect((w - side) / 2, (h - side) / 2, (w + side) / 2, (h + side) / 2);
        paint.setColor(0x60000000);
        canvas.drawRect(0, 0, w, frame.top, paint);
        canvas.drawRect(0, frame.top, frame.left, frame.bottom, paint);
        canvas.drawRect(frame.right, frame.top, w, frame.bottom, paint);
        canvas.drawRect(0, frame.bottom, w, h, paint);
        paint.setColor(0xFF00FF00);
        int len = (int) (16 * ZXingLibrary.density), t = (int) (4 * ZXingLibrary.density);
        int[][] corners = {{frame.left, frame.top, 1, 1}, {frame.right, frame.top, -1, 1},
                {frame.left, frame.bottom, 1, -1}, {frame.right, frame.bottom, -1, -1}};
        for (int[] c : corners) {
            canvas.drawRect(Math.min(c[0], c[0] + c[2] * len), Math.min(c[1], c[1] + c[3] * t),
                    Math.max(c[0], c[0] + c[2] * len), Math.max(c[1], c[1] + c[3] * t), paint);
            canvas.drawRect(Math.min(c[0], c[0] + c[2] * t), Math.min(c[1], c[1] + c[3] * len),
                    Math.max(c[0], c[0] + c[2] * t), Math.max(c[1], c[1] + c[3] * len), paint);
        }
    }
}
