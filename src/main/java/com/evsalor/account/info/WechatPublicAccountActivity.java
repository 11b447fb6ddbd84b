/*
 * Guides the user through following a public account. While isBind is false, onResume shows the
 * operation layout and rebuilds a two-page ViewPager: a QR code page and a looping video page,
 * with a row of dot indicators below. Once isBind is true it shows the info layout instead. The
 * first page's button saves the bundled QR bitmap as a JPEG, asks the media scanner to index it,
 * and moves to the second page 2 s later. The second page's button launches the external app and
 * sets isBind. The views list is shared with the adapter and must be refilled before setAdapter.
 */
package com.evsalor.account.info;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;
import android.widget.VideoView;

import com.evsalor.account.R;
import com.evsalor.basecomponent.activitymanager.BaseActivity;
import com.evsalor.basecomponent.prompt.MyToast;
import com.evsalor.baseutil.date.DateConverter;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class WechatPublicAccountActivity extends BaseActivity implements ViewPager.OnPageChangeListener {

    private static String TAG = "WechatPublicAccountActivity";
    private ViewPager viewPager;
    private Button saveQRCodeBtn;
    private LinearLayout pointLayout;

    private ImageButton backBtn;

    private LinearLayout bindWechatOperationLayout;
    private RelativeLayout bindWechatInfoLayout;
    private Button jumpWechatBtn;

    private VideoView videoView;

    /**
     * Held only in memory and false after each onCreate. Only gotoWechat sets it, and the next
     * onResume reads it.
     */
    private boolean isBind = false;

    /**
     * The adapter keeps this same list, so clearing or refilling it also changes the adapter's
     * page count.
     */
    List<View> views;
    private Bitmap bmpQrCode;
    final String filePath="android.resource://com.pelnotix.odlive/" + R.raw.wechat_operation;
    WechatSetPagerAdapter wechatSetPagerAdapter;
    /**
     * Created in onCreate on the main thread, so the delayed page switch posted through it runs on
     * the UI thread.
     */
    private Handler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wechat_public_account);

        viewPager = (ViewPager) findViewById(R.id.viewpager);
        pointLayout = (LinearLayout) this.findViewById(R.id.point_layout);
        viewPager.addOnPageChangeListener(this);
        backBtn = (ImageButton) findViewById(R.id.back_btn);
        bindWechatInfoLayout = (RelativeLayout) findViewById(R.id.bind_wechat_info_layout);
        bindWechatOperationLayout = (LinearLayout) findViewById(R.id.bind_wechat_operation_layout);
        views = new ArrayList<>();
        handler = new Handler();
    }

    @Override
    protected void onResume() {
        super.onResume();



        if (isBind){
            bindWechatOperationLayout.setVisibility(View.GONE);
            bindWechatInfoLayout.setVisibility(View.VISIBLE);
        }else {
            bindWechatOperationLayout.setVisibility(View.VISIBLE);
            bindWechatInfoLayout.setVisibility(View.GONE);
            // Runs on every resume while unbound, so the pages, the bitmap and the video are
            // rebuilt each time the user returns.
            loadViewpager();
        }

    }



    private void loadBindInfo(){

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Rebuilds every dot rather than toggling two. With 2 pages and position 1, dot 0 is drawn
        // unselected and dot 1 selected.
        int sleted = position;
        pointLayout.removeAllViews();
        int count = views.size();

        for (int i = 0; i < count; i++) {
            Point point = new Point(this);

            if (i == sleted) {
                point.setSelected(true);
            } else {
                point.setSelected(false);
            }

            // The LayoutParams sizes are pixels, so each dot gets a 50×50 px cell with its 9
            // px-radius circle centred in it.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(50, 50);

            params.leftMargin = 0;
            params.topMargin = 0;

            pointLayout.addView(point, params);
        }

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Clears the dots and the shared list, inflates the QR page and then the video page in that
     * order, so the QR page is index 0 and the video is index 1. It then sets a new adapter and
     * draws one dot per page.
     */
    private void loadViewpager() {
        pointLayout.removeAllViews();
        if (views != null) {
            views.clear();
        } else {
            views = new ArrayList<>();
        }


        View view = LayoutInflater.from(this).inflate(R.layout.fragment_wechat_qr_code, null);
        saveQRCodeBtn = (Button) view.findViewById(R.id.save_qr_code_btn);
        // Decoded on each load and kept in a field so saveQrCode can write it later; saveQrCode
        // does nothing while it is null.
        bmpQrCode = BitmapFactory.decodeResource(getResources(), R.drawable.wechat_qr_code);
        saveQRCodeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                saveQrCode();
                // 2000 ms after the save attempt the pager switches to index 1, the video page,
                // whether or not the file was written.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        viewPager.setCurrentItem(1);
                    }
                },2000);
            }
        });
        views.add(view);
        view = LayoutInflater.from(this).inflate(R.layout.fragment_wechat_operation_gif, null);
        jumpWechatBtn = (Button) view.findViewById(R.id.goto_wechat_btn);
        jumpWechatBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gotoWechat();
            }
        });
        videoView = (VideoView) view.findViewById(R.id.videoview);
        // VideoView keeps the start request until the video is prepared. The prepared listener
        // also turns on looping, which needs the MediaPlayer it is given.
        videoView.setVideoPath(filePath);
        videoView.start();
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                mediaPlayer.start();
                //循环播放
                mediaPlayer.setLooping(true);
            }
        });

        views.add(view);

        wechatSetPagerAdapter = new WechatSetPagerAdapter(views);
        viewPager.setAdapter(wechatSetPagerAdapter);

        //默认显示第一菜单
        int count = views.size();
        // Builds the dots the same way onPageSelected does, with index 0 selected to match the
        // page shown after setAdapter.
        for (int i = 0; i < count; i++) {
            Point point = new Point(this);
            if (i == 0) {
                point.setSelected(true);
            } else {
                point.setSelected(false);
            }
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(50, 50);
            params.leftMargin = 0;
            params.topMargin = 0;
            pointLayout.addView(point, params);
        }
    }

    /**
     * 页面指示圆点
     */
    public class Point extends View {
        /**
         * Fixed radius in pixels; onDraw places the circle at the view's centre.
         */
        private int radius;
        private Paint mPaint;
        private boolean isSelected;

        public Point(Context context) {
            super(context);
            radius = 9;
            isSelected = false;
            initPaint();
        }

        public Point(Context context, @Nullable AttributeSet attrs) {
            super(context, attrs);
            radius = 9;
            isSelected = false;
            initPaint();
        }

        public Point(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
            super(context, attrs, defStyleAttr);
            radius = 9;
            isSelected = false;
            initPaint();
        }

        private void initPaint() {
            mPaint = new Paint();
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setStrokeWidth(0);
            mPaint.setAntiAlias(true);
            mPaint.setColor(getResources().getColor(R.color.greyish_white));
        }

        /**
         * The colour is picked on every draw from isSelected, so setSelected plus invalidate is
         * all that is needed to repaint.
         */
        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);

            if (isSelected) {
                mPaint.setColor(getResources().getColor(R.color.primary));
            } else {
                mPaint.setColor(getResources().getColor(R.color.greyish_white));
            }
            canvas.drawCircle(getWidth() / 2, getHeight() / 2, radius, mPaint);
        }

        /**
         * Does not call super, so only the isSelected flag drives the colour; View's own selected
         * state stays unchanged.
         */
        @Override
        public void setSelected(boolean selected) {
            isSelected = selected;
            invalidate();
        }
    }

    /**
     * Writes the QR bitmap as a JPEG at quality 100 into a DCIM subfolder of external storage,
     * under a name built from the current time. On success it logs the path, triggers a media scan
     * and shows a toast. An IOException is only printed, so the user sees no toast in that case.
     */
    private void saveQrCode() {
        if (bmpQrCode == null) {
            return;
        }

        String ALBUM_PATH = Environment.getExternalStorageDirectory().toString() + "/DCIM/ODLive/";


        String fileName = DateConverter.timeFormatFileNameString(System.currentTimeMillis()) + ".JPG";
        String imgPathName = ALBUM_PATH + "/" + fileName;
        File file = new File(imgPathName);

        // Creates the album folder and any missing parent folders the first time an image is
        // saved.
        if (!file.getParentFile().exists()) {
            file.getParentFile().mkdirs();
        }

        FileOutputStream outputStream = null;
        try {
            outputStream = new FileOutputStream(file);

            bmpQrCode.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
            outputStream.flush();
            outputStream.close();
            Log.d(TAG, "onLongClick: imgPathName = " + imgPathName);

            updateSystemAlbum(imgPathName);

            Toast.makeText(this, R.string.save_qr_code_success, Toast.LENGTH_SHORT).show();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

    }

    /**
     * Starts the named component's launcher activity in a new task. If the app is not installed,
     * ActivityNotFoundException is caught and a toast is shown. isBind is set either way, so the
     * next onResume shows the info layout.
     */
    private void gotoWechat(){
        try {
            Intent intent = new Intent(Intent.ACTION_MAIN);
            ComponentName cmp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setComponent(cmp);
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            MyToast.show(this,R.string.wechat_is_not_installed);
        }
        isBind = true;
    }

    private void updateSystemAlbum(String filePath) {
        Log.d(TAG, "updateSystemAlbum: filePath: " + filePath);
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                Uri.parse("file://" + filePath));
        this.sendBroadcast(intent);
    }

}
