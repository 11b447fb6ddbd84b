/*
 * Shows one device message's thumbnail image full-screen in a zoomable PhotoView. onCreate reads
 * the camera uid and a list position from the launching Intent, looks the message up in that
 * camera's message center list, and hands its thumbnail URL to the shared ImageLoader. The loading
 * listener then hides the progress wheel and, when the message carries location infos, draws them
 * over the loaded bitmap before it is shown.
 */
package com.pelnotix.odlive.devicemassagecenter;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageButton;

import com.evsalor.baseutil.imageloader.ImageLoaderUtil;
import com.evsalor.baseutil.log.AppLog;
import com.evsalor.smarthome.engine.messagecenter.DeviceMessage;
import com.evsalor.smarthome.engine.messagecenter.MessageCenterManager;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.pelnotix.odlive.R;
import com.pelnotix.odlive.ui.customcomponent.MProgressWheel;

import uk.co.senab.photoview.PhotoView;

public class DeviceMessageFileActivity extends AppCompatActivity {
    private final static String TAG = DeviceMessageFileActivity.class.getSimpleName();
    private String uid;
    private long timeInSecs;
    private int position;
    private PhotoView photoView;
    private DeviceMessage message;
    private String url;
    private ImageButton backBtn;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_message_file);
        uid = getIntent().getStringExtra("uid");
        timeInSecs = getIntent().getLongExtra("timeInSecs", 0);
        // position is the 1-based list row sent by the list screen, so the lookup below subtracts
        // one; the default of 1 selects the first message (index 0). timeInSecs is only logged
        // here.
        position = getIntent().getIntExtra("position", 1);

        // 从MessageCenter中获得DeviceMessage
        message = MessageCenterManager.getInstance(this).getMessageCenter(uid).getDeviceMessageList().get(position - 1);
        // 设置图片URL
        url = message.getThumbUrl();
        AppLog.d(TAG, "onCreate, uid = " + uid + ", position = " + position +
                ", timeInSecs = " + timeInSecs + ", url = " + url);

        // 返回按钮操作
        backBtn = (ImageButton) findViewById(R.id.arrow_back);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DeviceMessageFileActivity.this.finish();
            }
        });

        photoView = (PhotoView) findViewById(R.id.photo);
        final MProgressWheel progressBar = (MProgressWheel) findViewById(R.id.progress_wheel);

        // With a null or empty URL no load is started, so nothing replaces the layout's content
        // and the progress wheel is never hidden.
        if (null != url && !url.isEmpty()) {
            // ImageLoader来展示图片
            ImageLoader.getInstance().displayImage(url, photoView, new ImageLoadingListener() {
                // Nothing is done when loading starts; the wheel is left as it is.
                @Override
                public void onLoadingStarted(String imageUri, View view) {
                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    // A failed load hides the wheel and sets no bitmap.
                    progressBar.setVisibility(View.GONE);
                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    progressBar.setVisibility(View.GONE);
                    // With at least one location info, the bitmap and those infos go to
                    // ImageLoaderUtil.drawRectangles instead of being set directly; a null or
                    // empty list shows the plain bitmap.
                    if (null != message.getPushMessage().locationInfos && message.getPushMessage().locationInfos.size() > 0) {
                        ImageLoaderUtil.drawRectangles(photoView, loadedImage, message.getPushMessage().locationInfos);
                    } else {
                        photoView.setImageBitmap(loadedImage);
                    }
                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {
                    // Cancelled loads hide the wheel too, so each of the three end states of the
                    // load clears it.
                    progressBar.setVisibility(View.GONE);
                }
            });
        }
    }
}
