/*
 * Builds a small popup of two tappable text rows stacked vertically, and each row forwards its tap
 * to the listener given to initView. The constructor only sets size and touch behaviour. The
 * content exists only after initView, so initView must run before the popup is shown.
 */
package com.pelnotix.odlive.ui.customcomponent;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.pelnotix.odlive.R;

/**
 * The live view's video-size choice: "Smooth" above "HD", shown next to the size text.
 */
public class PvSizePopupWindow extends PopupWindow {
    private final Context context;

    public interface OnClickListener {
        void onSmoothClick();

        void onHDClick();
    }

    public PvSizePopupWindow(Context context) {
        super(context);
        this.context = context;
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Being focusable and outside-touchable, with a background set, lets a tap outside close
        // the popup.
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(0xCC000000));
    }

    /**
     * The listener is called without a null check, and a tap on a row does not dismiss the popup;
     * closing it is left to the caller.
     */
    public void initView(final OnClickListener listener) {
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(item(R.string.text_resolution_smooth, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onSmoothClick();
            }
        }));
        layout.addView(item(R.string.text_resolution_hd, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onHDClick();
            }
        }));
        setContentView(layout);
    }

    private TextView item(int textId, View.OnClickListener onClick) {
        // 12 dp in pixels; each row gets that above and below, and twice that at the sides.
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, context.getResources().getDisplayMetrics());
        TextView textView = new TextView(context);
        textView.setText(textId);
        textView.setTextColor(0xFFFFFFFF);
        textView.setGravity(Gravity.CENTER);
        textView.setPadding(pad * 2, pad, pad * 2, pad);
        textView.setOnClickListener(onClick);
        return textView;
    }
}
