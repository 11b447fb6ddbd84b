/*
 * Shows a QR code for sharing a camera and offers buttons to regenerate it, email it or share it
 * with friends, each delegated to a presenter. The presenter is created with this activity as its
 * view, generates a code at startup and pushes bitmaps back through setShareQrCode, which keeps
 * the latest one. A long press on the QR image writes that bitmap as a JPEG into a per-camera
 * folder under external storage and asks the media scanner to index it. The camera is looked up
 * from the "uid" intent extra.
 */
package com.evsalor.account.share;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.ActionBar;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.evsalor.account.R;
import com.evsalor.account.share.presenter.ShareByQrCodePresenter;
import com.evsalor.basecomponent.activitymanager.BaseActivity;
import com.evsalor.baseutil.PermissionTools;
import com.evsalor.baseutil.date.DateConverter;
import com.evsalor.smarthome.engine.camera.CameraManager;
import com.evsalor.smarthome.engine.camera.SHCamera;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class ShareByQrCodeActivity extends BaseActivity implements IShareCameraView,View.OnLongClickListener {
    private static final String TAG = "ShareByQrCodeActivity";
    private ActionBar actionBar;
    private Button shareFriendsBtn, getNewQRCodeBtn, sendEmailBtn;
    private ImageButton shareBtn, backBtn;
    private TextView shareDeadLineTipTxv;
    private ImageView sharedUrlQrcodeImv;
    private ShareByQrCodePresenter presenter;
    private Bitmap bmpQrCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_camera_by_qrcode);
        // The screen has its own back button, so the action bar is hidden when one exists.
        actionBar = this.getSupportActionBar();
        if (actionBar != null)
            actionBar.hide();
        presenter = new ShareByQrCodePresenter(this);
        // The view is attached before the first generateQrCode call further down, so results can
        // be delivered to setShareQrCode.
        presenter.setView(this);
        shareDeadLineTipTxv = (TextView) findViewById(R.id.share_deadline_tips_txv);
        // Fills $1 and $2 in the deadline tip with the literal values 1 and 7.
        shareDeadLineTipTxv.setText(getString(R.string.text_share_deadline_tips)
                .replace("$1", String.valueOf(1))
                .replace("$2", String.valueOf(7)));
        sharedUrlQrcodeImv = findViewById(R.id.shared_url_qrcode);
        getNewQRCodeBtn = findViewById(R.id.get_new_qr_code_btn);

        backBtn = findViewById(R.id.back_btn);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        getNewQRCodeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.generateQrCode();
            }
        });

        sendEmailBtn = findViewById(R.id.send_email_btn);
        sendEmailBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.sendEmail();
            }
        });
        shareFriendsBtn = findViewById(R.id.share_friends_btn);

        shareFriendsBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.shareFriends();
            }
        });
        shareBtn = findViewById(R.id.share_btn);
        // The share button triggers the same presenter action as the share-friends button.
        shareBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.shareFriends();
            }
        });
        presenter.generateQrCode();
        sharedUrlQrcodeImv.setOnLongClickListener(this);

        if (!PermissionTools.checkSelfPermission(this, 103))//是否拥有权限
            PermissionTools.requestPermissions(this, 103);//动态申请
    }

    @Override
    protected void onResume() {

        super.onResume();
    }

    @Override
    public void setShareQrCode(Bitmap qrCode) {
        // A null bitmap is ignored, leaving the previous image and saved bitmap in place, so a
        // long press still saves the last code received.
        if (qrCode != null) {
            sharedUrlQrcodeImv.setImageBitmap(qrCode);
            bmpQrCode = qrCode;
        }
    }

    @Override
    public boolean onLongClick(View v) {
        // Nothing is saved until a bitmap has arrived; the method returns true in every case,
        // consuming the long press.
        if ((v.getId() == R.id.shared_url_qrcode) && (bmpQrCode != null)) {
            String uid = getIntent().getStringExtra("uid");
            SHCamera camera = CameraManager.getInstance().getCamera(uid);
            String cameraRawUid = camera.getRemoteCamId();

            // The resulting path is the external storage root, then DCIM/ODLive, then the camera's
            // remote id, then a timestamped file name ending in .JPG.
            String prefixPath = Environment.getExternalStorageDirectory().toString() + "/DCIM/ODLive/" + cameraRawUid;
            String timestamp = DateConverter.timeFormatFileNameString(System.currentTimeMillis());
            String postfix = ".JPG";
            String imgPathName = timestamp + postfix;

            String imgFile = prefixPath + "/" + imgPathName;

            File imgParentFile = new File(imgFile);
            // The per-camera directory may not exist yet; mkdirs creates it together with any
            // missing parents.
            if (!imgParentFile.getParentFile().exists()) {
                imgParentFile.getParentFile().mkdirs();
            }
            try {
                FileOutputStream fio = new FileOutputStream(imgParentFile);
                // Quality 100 is the highest JPEG setting.
                bmpQrCode.compress(Bitmap.CompressFormat.JPEG, 100, fio);
                fio.flush();
                fio.close();
                Log.d(TAG, "onLongClick: imgPathName = " + imgFile);
                updateSystemAlbum(imgFile);
                Toast.makeText(this, "二维码保存成功", Toast.LENGTH_SHORT).show();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return true;
    }

    private void updateSystemAlbum(String filePath) {
        Log.d(TAG, "updateSystemAlbum: filePath: " + filePath);
        // The broadcast asks the media scanner to add the new file so it appears in gallery apps.
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + filePath));
        sendBroadcast(intent);
    }
}
