/*
 * Shows a two-page swipeable tips dialog with a row of dot indicators under the pager that tracks
 * the current page. getView inflates the layout and wires the close icon. It then builds the
 * pages, adapter and first dots through creatPapersAdapter, and only after that registers the
 * dialog as the pager's page-change listener. The frame animation on the first page is the one
 * piece of shared state: it is started while page 0 is selected and stopped when another page is
 * selected or the dialog is dismissed. The second page's button and the close icon both close the
 * dialog through dismiss.
 */
package com.pelnotix.odlive.ui.dialog.SetupTipsDialog;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.AnimationDrawable;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.evsalor.basecomponent.dialog.BaseDialog;
import com.pelnotix.odlive.R;

import java.util.ArrayList;
import java.util.List;

/**
 * GuidanceDialog Page
 */

public class SetupTipsDialog extends BaseDialog implements ViewPager.OnPageChangeListener{

    private LinearLayout pointLayout;
    private ViewPager viewPager;
    /**
     * Page views in display order; an index here is both the ViewPager position and the dot index,
     * and the adapter is given this same list instance.
     */
    List<View> list;
    private ImageView cancelImv;
    private Button nextBtn;
    /**
     * Taken from the first page's image view in creatPapersAdapter, so dismiss and onPageSelected
     * rely on getView having already run.
     */
    private AnimationDrawable animationDrawable;
    private ImageView animationIV;
    private SetupTipsFragmentAdapter setupTipsFragmentAdapter;

    public SetupTipsDialog(Context context) {
        super(context);
    }

    @Override
    protected View getView() {
        View dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_setup_tips, null);
        cancelImv = (ImageView) dialogView.findViewById(R.id.tips_cancel_imv);
        cancelImv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        viewPager = dialogView.findViewById(R.id.tipsViewPager);

        // Must exist before creatPapersAdapter, which appends both pages to it.
        list = new ArrayList<View>();
        pointLayout = dialogView.findViewById(R.id.point_layout);

        // viewPager and pointLayout have to be assigned before this call, because it sets the
        // adapter and adds dots to the layout.
        creatPapersAdapter();

        // Registered after the first dots are drawn; the pager's initial page 0 does not pass
        // through onPageSelected, which is why creatPapersAdapter selects dot 0 and starts the
        // animation itself.
        viewPager.addOnPageChangeListener(this);

        return dialogView;
    }

    @Override
    public void dismiss() {
        // Stopping here covers every way out of the dialog, since both the close icon and the next
        // button route through dismiss.
        animationDrawable.stop();
        super.dismiss();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Rebuilds all dots instead of toggling the existing ones; for position 1 of 2, dot 0 is
        // drawn unselected with the animation stopped and dot 1 is drawn selected.
        pointLayout.removeAllViews();
        for (int i = 0; i < list.size(); i++){
            Point point = new Point(context);

            if (i == position){
                point.setSelected(true);

                // The animation belongs to page 0 only, so it runs only while that page is
                // showing.
                if (i == 0) {
                    animationDrawable.start();
                }
            }else{
                point.setSelected(false);

                if (i == 0) {
                    animationDrawable.stop();
                }
            }
            // Each dot gets a 50 by 50 pixel cell with zero margins, so the spacing between the
            // radius-9 circles comes only from the cell size.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(50, 50);

            params.leftMargin = 0;
            params.topMargin = 0;

            pointLayout.addView(point, params);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    private void creatPapersAdapter() {
        View view = LayoutInflater.from(context).inflate(R.layout.fragment_enter_setup_tips, null);
        animationIV = view.findViewById(R.id.device_animation_iv);
        // The cast assumes the image's drawable is an AnimationDrawable; any other drawable type
        // throws ClassCastException here.
        animationDrawable = (AnimationDrawable) animationIV.getDrawable();
        list.add(view);

        View view2 = LayoutInflater.from(context).inflate(R.layout.fragment_scan_qrcode_tips, null);
        nextBtn = view2.findViewById(R.id.next_btn);
        nextBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        list.add(view2);

        // The adapter shares this list, so its page count is list.size(), which is 2 here.
        setupTipsFragmentAdapter = new SetupTipsFragmentAdapter(list);
        viewPager.setAdapter(setupTipsFragmentAdapter);

        int size = list.size();

        // The pager starts on page 0, so dot 0 is selected and the animation is started; the
        // remaining dots are drawn unselected.
        for (int i = 0; i < size; i++) {
            Point point = new Point(context);

            if (i == 0) {
                point.setSelected(true);

                animationDrawable.start();
            } else {
                point.setSelected(false);
            }

            LinearLayout.LayoutParams params = null;
            params = new LinearLayout.LayoutParams(50,50);

            params.leftMargin = 0;
            params.topMargin = 0;
            pointLayout.addView(point, params);
        }
    }

    @Override
    protected int getDialogStyleId() {
        return R.style.common_dialog_style;
    }

    /**
     * Dot indicator view that draws a filled anti-aliased circle of radius r at its centre, in
     * primary when selected and listitem_gray otherwise.
     */
    public class Point extends View{
        private int r = 9; //点r的大小
        private Paint mPaint;
        private boolean isSelected = false;

        public Point(Context context) {
            super(context);
            initPaint();
        }

        public Point(Context context,@Nullable AttributeSet attrs) {
            super(context,attrs);
            initPaint();
        }

        public Point(Context context, @Nullable AttributeSet attrs, int defStyleAttr){
            super(context, attrs, defStyleAttr);
            initPaint();
        }

        /**
         * 初始化 画笔
         */
        private void initPaint(){
            mPaint = new Paint();
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setStrokeWidth(0);
            mPaint.setAntiAlias(true);//去除锯齿
            mPaint.setColor(getResources().getColor(R.color.greyish_white));
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            if(isSelected){
                mPaint.setColor(getResources().getColor(R.color.primary));
            }else{
                mPaint.setColor(getResources().getColor(R.color.listitem_gray));
            }

            // Integer division centres the circle; a 50 pixel cell gives a centre at 25,25.
            canvas.drawCircle(getWidth()/2, getHeight()/2, r, mPaint);
        }

        @Override
        public void setSelected(boolean selected) {
            // Keeps the flag in its own field rather than passing it to View's selected state, and
            // invalidate schedules the onDraw that picks the new colour.
            isSelected = selected;
            invalidate();
        }
    }
}
