/*
 * Opens the system image picker as soon as it is created, so the screen has no content of its own.
 * When the pick returns, the picture is turned into a portrait JPEG at the location the account
 * operator names. cropToFile decodes, crops, scales and compresses the picture and returns the
 * path or null. onActivityResult turns that into the result code and finishes.
 */
package com.evsalor.account.setting;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import com.evsalor.account.AccountManager;
import com.evsalor.account.IAccountOperator;
import com.evsalor.basecomponent.activitymanager.BaseActivity;
import com.evsalor.baseutil.log.AppLog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Picks a picture from the gallery, crops its centre square and saves it as the portrait file
 * (getPortraitDir/getPortraitName under the external cache). The path goes back to the caller in
 * the extra "cropped image path"; a cancelled pick or an unreadable picture returns
 * RESULT_CANCELED.
 */
public class PortraitSettingActivity extends BaseActivity {
    private static final String TAG = PortraitSettingActivity.class.getSimpleName();
    private static final int PICK_IMAGE = 101;
    private static final int PORTRAIT_SIZE = 480;
    private static final int MAX_PORTRAIT_BYTES = 60 * 1024;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only a first creation starts the picker. After a recreation the pending result still
        // arrives in onActivityResult, and starting the picker again would open a second one.
        if (savedInstanceState == null) {
            Intent intent = new Intent(Intent.ACTION_PICK);
            intent.setType("image/*");
            startActivityForResult(intent, PICK_IMAGE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        String path = null;
        // Another request code, a cancel, or missing data all leave path null and end in
        // RESULT_CANCELED.
        if (requestCode == PICK_IMAGE && resultCode == Activity.RESULT_OK && data != null && data.getData() != null) {
            path = cropToFile(data);
        }
        if (path != null) {
            setResult(Activity.RESULT_OK, new Intent().putExtra("cropped image path", path));
        } else {
            setResult(Activity.RESULT_CANCELED);
        }
        finish();
    }

    private String cropToFile(Intent data) {
        try (InputStream in = getContentResolver().openInputStream(data.getData())) {
            Bitmap picture = BitmapFactory.decodeStream(in);
            if (picture == null) {
                return null;
            }
            // For example, a 1200x800 picture gives side 800 and a crop starting at x=200, y=0,
            // which is then scaled to 480x480. A 300x400 picture stays 300x300, because the size
            // is capped at side and never scaled up.
            int side = Math.min(picture.getWidth(), picture.getHeight());
            Bitmap square = Bitmap.createBitmap(picture, (picture.getWidth() - side) / 2, (picture.getHeight() - side) / 2, side, side);
            Bitmap portrait = Bitmap.createScaledBitmap(square, Math.min(side, PORTRAIT_SIZE), Math.min(side, PORTRAIT_SIZE), true);
            IAccountOperator operator = AccountManager.getInstance(this).getAccountOperate();
            // getPortraitDir is concatenated to the cache path as a plain string, so it must begin
            // with a separator.
            File dir = new File(getExternalCacheDir().getAbsolutePath() + operator.getPortraitDir());
            dir.mkdirs();
            File file = new File(dir, operator.getPortraitName());
            // The quality drops until the file fits the server's limit (AccountOperate.setAvator).
            ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
            int quality = 90;
            // Each pass compresses at the current quality, starting at 90 and stepping down by 10.
            // The loop stops once the JPEG is at most 60 KB or after the quality-10 pass, since
            // the next value, 0, fails the check. The written file can therefore exceed the limit.
            do {
                jpeg.reset();
                portrait.compress(Bitmap.CompressFormat.JPEG, quality, jpeg);
                quality -= 10;
            } while (jpeg.size() > MAX_PORTRAIT_BYTES && quality > 0);
            // The finished buffer is written in one go and replaces any earlier portrait file with
            // the same name.
            try (FileOutputStream out = new FileOutputStream(file)) {
                jpeg.writeTo(out);
            }
            return file.getAbsolutePath();
        } catch (IOException e) {
            AppLog.e(TAG, "cropToFile: " + e);
            return null;
        }
    }
}
