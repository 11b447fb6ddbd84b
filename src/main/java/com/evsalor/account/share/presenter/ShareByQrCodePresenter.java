/*
 * Builds a QR code that shares one camera, registers a matching invitation code with the account's
 * camera operator, caches the image as a JPEG, and hands that file to share or email intents.
 * setView must come first: it reads the camera uid from the activity's intent, and generateQrCode
 * does nothing while no camera is found. Generation runs on a worker thread, and the progress
 * dialog, error toast and view update from that path are posted back through the handler.
 * saveImage, shareFriends and the email dialog use one cache path, so sharing sends whatever image
 * the last generation wrote.
 */
package com.evsalor.account.share.presenter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lannotix.smarthome.am.entity.Account;
import com.evsalor.account.AccountManager;
import com.evsalor.account.ICameraOperator;
import com.evsalor.account.R;
import com.evsalor.account.share.IShareCameraView;
import com.evsalor.account.share.ShareQrCode;
import com.evsalor.basecomponent.prompt.MyProgressDialog;
import com.evsalor.basecomponent.prompt.MyToast;
import com.evsalor.baseutil.log.AppLog;
import com.evsalor.baseutil.qrcode.QRCode;
import com.evsalor.baseutil.regex.RegexUtils;
import com.evsalor.smarthome.engine.OnCallback;
import com.evsalor.smarthome.engine.camera.CameraManager;
import com.evsalor.smarthome.engine.camera.SHCamera;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class ShareByQrCodePresenter {
    private String TAG = ShareByQrCodePresenter.class.getSimpleName();
    public static final int SHARE_CAM_DEADLINE_DAYS = 7;
    public static final int SHARE_QR_DEADLINE_DAYS = 1;
    private Activity activity;
    private SHCamera shCamera;
    /**
     * Created with no explicit looper, so it binds to the constructing thread; the presenter must
     * be built on a thread with a Looper, normally the UI thread, for posted UI work to run there.
     */
    private Handler handler;
    private IShareCameraView iShareCameraView;
    private ICameraOperator shCameraOperate;
    /**
     * One file name shared by saveImage and both share paths; each generation overwrites the same
     * file.
     */
    private String fileName = "shareCamera.jpg";
    private static final int INVITATION_CODE_LENGTH = 8;
    /**
     * Single SecureRandom instance that supplies every digit of each invitation code.
     */
    private static final SecureRandom RANDOM = new SecureRandom();

    public ShareByQrCodePresenter(Activity activity) {
        this.activity = activity;
        handler = new Handler();
    }

    public void setView(IShareCameraView iShareCameraView) {
        this.iShareCameraView = iShareCameraView;
        initCfg();
    }

    public void initCfg() {
        String uid = activity.getIntent().getStringExtra("uid");
        AppLog.d(TAG, "intent uid is :" + uid);
        // generateQrCode returns early whenever this leaves shCamera null.
        shCamera = CameraManager.getInstance().getCamera(uid);
    }

    public void generateQrCode() {
        if (shCamera == null)
            return;

        new Thread(new Runnable() {
            @Override
            public void run() {
                // Despite its name, currentTime holds the random invitation code; the same value
                // goes into the QR payload and to shartByCode, so the scanned code matches the
                // registered one.
                String currentTime = generateInvitationCode();
                // 3600 * 24 * 1000 = 86,400,000 ms, one day, which still fits in int arithmetic
                // before widening to long.
                long dayMilliseconds = 3600 * 24 * 1000;
                long deadTime = System.currentTimeMillis() + dayMilliseconds;

                //get own account
                String name = "unknown";
                // Name stays "unknown" when getAccount returns null.
                Account owner = AccountManager.getInstance(activity).getAccountOperate().getAccount();
                if (owner != null)
                    name = owner.getName();

                // The payload carries the deadline in seconds as a double, e.g. 5,000 ms becomes
                // 5.0, while shartByCode receives it in milliseconds.
                ShareQrCode shareQrCode = new ShareQrCode(shCamera.getRemoteCamId(), currentTime, name, deadTime / 1000.0);
                Gson gson = new Gson();
                String shareUrl = gson.toJson(shareQrCode);
                AppLog.d(TAG, "shareUrl =" + shareUrl);
                // Runs on this worker thread and posts its own progress dialog, so the QR image is
                // still built whatever the registration outcome.
                shartByCode(currentTime, deadTime);

                if (shareUrl == null)
                    return;

                final Bitmap bitmap = QRCode.createImage(shareUrl, QRCode.WIDTH, QRCode.WIDTH, BitmapFactory.decodeResource(activity.getResources(), R.drawable.default_logo));
                // Saved on the worker thread before the post below, so the cached file exists by
                // the time the image appears.
                saveImage(bitmap);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // A null bitmap leaves the view unchanged; saveImage also skips null.
                        if (bitmap != null)
                            iShareCameraView.setShareQrCode(bitmap);
                    }
                });
            }
        }).start();
    }

    /**
     * Returns exactly eight decimal digits with leading zeros kept, e.g. "04718253", giving 10^8
     * possible codes.
     */
    private static String generateInvitationCode() {
        StringBuilder code = new StringBuilder(INVITATION_CODE_LENGTH);
        for (int i = 0; i < INVITATION_CODE_LENGTH; i++) {
            code.append((char) ('0' + RANDOM.nextInt(10)));
        }
        return code.toString();
    }

    void shartByCode(String code, long deadTime) {
        // Looked up on every call and stored in the field.
        shCameraOperate = AccountManager.getInstance(activity).getCameraOperator();

        handler.post(new Runnable() {
            @Override
            public void run() {
                // Shown on the UI thread; both the success and error callbacks close it, posting
                // through the same handler.
                MyProgressDialog.showProgressDialog(activity, R.string.wait);
            }
        });

        shCameraOperate.shareViaInvitationCode(shCamera, code, deadTime, new OnCallback() {
            @Override
            public void onSuccess(Object result) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        MyProgressDialog.closeProgressDialog();
                    }
                });
            }

            @Override
            public void onError(final String errorMsg) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        MyProgressDialog.closeProgressDialog();
                        // The operator's error text is shown as-is after the dialog closes.
                        MyToast.show(activity, errorMsg);
                    }
                });
            }
        });
    }

    /**
     * Treats deadTime as seconds from now and adds it in the largest whole unit, truncating the
     * rest: 90,000 adds 1 day (the extra 3,600 s are dropped), 7,200 adds 2 hours, 59 adds 59
     * seconds. The result is local time as yyyyMMddHHmmss.
     */
    String getDeadLine(long deadTime) {
        AppLog.d(TAG, "begin getDeadLine deadTime=" + deadTime);
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
        Calendar calendar = Calendar.getInstance();
        if (deadTime >= 24 * 3600)
            calendar.add(Calendar.DATE, (int) (deadTime / (24 * 3600)));
        else if (deadTime >= 3600)
            calendar.add(Calendar.HOUR_OF_DAY, (int) (deadTime / 3600));
        else if (deadTime >= 60)
            calendar.add(Calendar.MINUTE, (int) (deadTime / 60));
        else
            calendar.add(Calendar.SECOND, (int) (deadTime / 1));

        String time = simpleDateFormat.format(calendar.getTime());
        AppLog.d(TAG, "end getDeadLine time=" + time);
        return time;
    }

    public void sendEmail() {
        showEmailEditDialog(activity);
    }

    /**
     * Shows an email-entry dialog; the send button keeps it open on empty or malformed input and
     * otherwise opens an email chooser with the cached QR image attached.
     */
    public void showEmailEditDialog(Context context) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        View view = View.inflate(context, R.layout.email_edit, null);
        final EditText resetTxv = (EditText) view.findViewById(R.id.email_edit_txv);
        builder.setTitle(R.string.text_input_friend_email);
        builder.setView(view);
        builder.setCancelable(true);
        builder.setPositiveButton(context.getResources().getString(R.string.text_send_email), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String email = resetTxv.getText().toString();
                if (email == null || email.isEmpty()) {
                    Toast.makeText(context, R.string.text_email_can_not_empty, Toast.LENGTH_LONG).show();
                    try {
                        // The field is looked up on the dialog class's direct superclass; if it is
                        // absent or inaccessible, the exception is printed and the dialog closes
                        // as usual.
                        Field field = dialog.getClass()
                                .getSuperclass().getDeclaredField(
                                        "mShowing");
                        field.setAccessible(true);
                        // 将mShowing变量设为false，使对话框在点击后不关闭
                        field.set(dialog, false);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return;
                }

                // Non-empty text is checked with RegexUtils.isEmail; failure takes the same
                // keep-open path as empty input.
                if (RegexUtils.isEmail(email) == false) {
                    Toast.makeText(context, R.string.text_enter_correct_email, Toast.LENGTH_LONG).show();
                    try {
                        Field field = dialog.getClass()
                                .getSuperclass().getDeclaredField(
                                        "mShowing");
                        field.setAccessible(true);
                        // 将mShowing变量设为false，使对话框在点击后不关闭
                        field.set(dialog, false);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return;
                }

                // Restores the flag because an earlier invalid click may have left it false, which
                // would otherwise stop this valid send from closing the dialog.
                try {
                    Field field = dialog.getClass()
                            .getSuperclass().getDeclaredField(
                                    "mShowing");
                    field.setAccessible(true);
                    // 将mShowing变量设为true，使对话框可以正常关闭
                    field.set(dialog, true);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Must match the folder and file name saveImage writes.
                String dirPath = context.getExternalCacheDir().getAbsolutePath() + "/ShareQrCode/";
                String filePath = dirPath + fileName;
                Uri imageUri;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    imageUri = FileProvider.getUriForFile(activity, "com.pelnotix.odlive.fileprovider", new File(filePath));
                } else {
                    imageUri = Uri.fromFile(new File(filePath));
                }

                final String emailAddress = "friend@mail.example";
                // The typed address is the only recipient placed in EXTRA_EMAIL.
                String[] email1 = {email};
                AppLog.d(TAG, "showEmailEditDialog imageUri:" + imageUri.toString());
                String uriString = "mailto:" + emailAddress;
                Uri uri = Uri.parse(uriString);
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.putExtra(Intent.EXTRA_EMAIL, email1);
                intent.putExtra(intent.EXTRA_TEXT, activity.getString(R.string.text_email_body));
                intent.putExtra(intent.EXTRA_SUBJECT, activity.getString(R.string.text_email_subject));
                intent.putExtra(Intent.EXTRA_STREAM, imageUri);
                intent.setType("image/*");
                // The second setType replaces the first, so the chooser filters with
                // message/rfc822.
                intent.setType("message/rfc822");
                activity.startActivity(Intent.createChooser(intent, activity.getString(R.string.text_choose_email_client)));
            }
        });
        // Cancel also restores the flag so dismiss can close a dialog left open by an invalid
        // send.
        builder.setNegativeButton(context.getResources().getString(R.string.gallery_cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                try {
                    Field field = dialog.getClass()
                            .getSuperclass().getDeclaredField(
                                    "mShowing");
                    field.setAccessible(true);
                    // 将mShowing变量设为true，使对话框可以正常关闭
                    field.set(dialog, true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                dialog.dismiss();
            }
        });

        builder.create().show();
    }

    public void shareFriends() {
        // Shares the file from the last saveImage call; if no QR has been generated yet, the URI
        // points at a file that may not exist.
        String dirPath = activity.getExternalCacheDir().getAbsolutePath() + "/ShareQrCode/";
        String photoPath = dirPath + fileName;
        AppLog.d(TAG, "share photoPath=" + photoPath);
        Intent shareIntent = new Intent();
        Uri imageUri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            imageUri = FileProvider.getUriForFile(activity, "com.pelnotix.odlive.fileprovider", new File(photoPath));
        } else {
            imageUri = Uri.fromFile(new File(photoPath));
        }

        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
        shareIntent.setDataAndType(imageUri, "image/*");
        // Grants the receiving app access to the content URI, needed for the FileProvider path on
        // API 24 and later.
        shareIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        activity.startActivity(Intent.createChooser(shareIntent, activity.getResources().getString(R.string.text_share_to)));
    }

    /**
     * Writes the bitmap to the shared cache file, replacing any earlier one; a null bitmap returns
     * without touching the file.
     */
    public void saveImage(Bitmap bitmap) {
        if (bitmap == null) return;
        String path = activity.getExternalCacheDir().getAbsolutePath() + "/ShareQrCode/";
        AppLog.d(TAG, "saveImage path=" + path);
        FileOutputStream fileOutputStream = null;
        //文件夹不存在，则创建它
        File sysFolder = null;
        if (path != null) {
            sysFolder = new File(path);
            if (!sysFolder.exists()) {
                // mkdirs creates any missing parent folders; its result is not checked.
                sysFolder.mkdirs();
            }
        }

        File file = new File(sysFolder, fileName);
        // The old file is deleted and recreated so each generation starts from an empty file.
        if (file.exists()) {
            file.delete();
        }

        try {
            file.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }

        String savePath = path + fileName;
        Log.d("tigertiger", "writeFile: " + savePath);
        try {
            // If opening fails, the stream stays null and the compress call below throws; the
            // catch there absorbs it.
            fileOutputStream = new FileOutputStream(savePath, false);
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            // JPEG at quality 100; close runs only if compress and flush succeed, since all three
            // share one try block.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
            fileOutputStream.flush();
            fileOutputStream.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
