/*
 * Grabs the current preview frame at the camera's preview video size, saves it as a timestamped
 * JPG under a per-camera folder in external storage, and reports the result with a toast. It does
 * its work on the calling thread, and every UI action is posted through the presenter's activity
 * with runOnUiThread. On success, the presenter is also asked to update the system album with the
 * saved file's full path. After any outcome, including an exception, the capture button is
 * re-enabled at the end.
 */
package com.pelnotix.odlive.presenter;

import android.graphics.Bitmap;
import android.os.Environment;
import android.widget.Toast;

import com.evsalor.baseutil.bitmap.BitmapTools;
import com.evsalor.baseutil.date.DateConverter;
import com.evsalor.baseutil.log.AppLog;
import com.pelnotix.odlive.R;

class CaptureRunnable implements Runnable {
    final SinglePreviewPresenter presenter;

    CaptureRunnable(SinglePreviewPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void run() {
        try {
            // The target folder is the external storage root plus /DCIM/ODLive/ plus the remote
            // camera id, ending with a slash so the file name can be appended directly.
            String downloadDirectory = Environment.getExternalStorageDirectory().toString() + "/DCIM/ODLive/"+ presenter.shCamera.getRemoteCamId()+"/";
            String imgName = DateConverter.timeFormatFileNameString(System.currentTimeMillis()) + ".JPG";
            Bitmap bitmp = presenter.singlePreviewView.capture(presenter.shCamera.getPvSizeItem().getVideoW(), presenter.shCamera.getPvSizeItem().getVideoH());
            final boolean rs;
            // A null bitmap counts as a failure, so no save is attempted and the failure toast is
            // shown.
            if (bitmp == null) {
                AppLog.i("capture", "bitmp == null ");
                rs = false;
            } else {
                byte[] photoData = BitmapTools.bitmapToByteArray(bitmp);
                rs = BitmapTools.saveImage(photoData, downloadDirectory, imgName);
            }
            if (!rs) {
                presenter.activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(presenter.activity, R.string.text_operation_failed, Toast.LENGTH_LONG).show();
                    }
                });
            } else {
                presenter.activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(presenter.activity, R.string.text_operation_successed, Toast.LENGTH_SHORT).show();
                        // The directory and name are joined into the absolute path of the file
                        // that was just written.
                        presenter.updateSystemAlbum(downloadDirectory + imgName);
                    }
                });
            }
        } catch (Exception e) {
            // Any exception thrown while building the path, capturing or saving ends up here and
            // shows the is-capturing message instead of the failure message.
            e.printStackTrace();
            presenter.activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(presenter.activity, R.string.text_is_capturing, Toast.LENGTH_LONG).show();
                }
            });
        }
        // This sits outside the try/catch, so it runs after success, failure and exceptions alike.
        presenter.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                presenter.singlePreviewView.setCaptureBtnEnability(true);
            }
        });
    }
}
