/*
 * Scans a QR code either live through a capture fragment or from an image picked from the gallery,
 * then decides what to do with the decoded text. Both paths end in analyzeQrString, which works on
 * a new thread and posts every outcome through the main-thread handler. There it first tries to
 * read the text as a share-code JSON object, checking expiry and whether the camera is already
 * bound locally or on the account. Otherwise it takes a token and uid out of the text with
 * QREncryption and opens either the connect guide or a warning. Confirming any warning calls
 * setFragment, which rebuilds the scanner so a new scan can begin.
 */
package com.pelnotix.odlive.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.ChecksumException;
import com.google.zxing.DecodeHintType;
import com.google.zxing.FormatException;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.GlobalHistogramBinarizer;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.lannotix.smarthome.exception.IchQRDieException;
import com.lannotix.smarthome.exception.IchQRUseabortException;
import com.lannotix.smarthome.exception.IchQRValidException;
import com.evsalor.ImageUtil;
import com.evsalor.account.AccountManager;
import com.evsalor.account.share.ShareQrCode;
import com.evsalor.basecomponent.activitymanager.BaseActivity;
import com.evsalor.basecomponent.prompt.AppDialog;
import com.evsalor.basecomponent.prompt.MyProgressDialog;
import com.evsalor.basecomponent.prompt.MyToast;
import com.evsalor.baseutil.ThreadPoolUtils;
import com.evsalor.baseutil.log.AppLog;
import com.evsalor.smarthome.engine.camera.CameraManager;
import com.evsalor.smarthome.engine.camera.SHCamera;
import com.pelnotix.odlive.R;
import com.pelnotix.odlive.engine.uidshare.QREncryption;
import com.pelnotix.odlive.ui.dialog.SetupTipsDialog.SetupTipsDialog;
import com.uuzuche.lib_zxing.activity.CaptureFragment;
import com.uuzuche.lib_zxing.activity.CodeUtils;
import com.uuzuche.lib_zxing.camera.BitmapLuminanceSource;
import com.uuzuche.lib_zxing.decoding.DecodeFormatManager;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Vector;

public class CustomCaptureActivity extends BaseActivity {
    private static final String TAG = CustomCaptureActivity.class.getSimpleName();
    private CaptureFragment captureFragment;
    /**
     * Request code for the gallery pick; onActivityResult decodes the chosen image only when the
     * result carries this code.
     */
    public static final int REQUEST_IMAGE = 112;
    private TextView albumTxv;
    private TextView openLampTxv;
    /**
     * Torch state toggled by openLampTxv. It is forced back to false, with the "open" label,
     * whenever the gallery is opened or setFragment rebuilds the scanner, so the label matches a
     * fresh scan.
     */
    private boolean curIsLight = false;
    private ImageButton backBtn;
    /**
     * Created when the activity is built on the main thread, so runnables posted from
     * analyzeQrString's worker thread show dialogs and start activities on the UI thread.
     */
    private Handler handler = new Handler();
    /**
     * Set in onCreate and cleared in onDestroy. The gallery-decode callbacks read it and skip all
     * UI work when it is null, so a result that arrives after the screen is destroyed is dropped.
     */
    private Activity activity;
    /**
     * Same instance as activity, used for strings, dialogs and AccountManager lookups from posted
     * runnables; unlike activity it is never cleared.
     */
    private Activity context;
    private SetupTipsDialog mDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        AppLog.i(TAG, "onCreate start");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_custom_capture);
        captureFragment = new CaptureFragment();
        // The album button resets the lamp flag and label, then starts an image pick whose result
        // comes back to onActivityResult under REQUEST_IMAGE.
        albumTxv = (TextView) findViewById(R.id.album_txv);
        albumTxv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                curIsLight = false;
                openLampTxv.setText(R.string.text_open_lamp);
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_PICK);
                intent.setType("image/*");
                startActivityForResult(intent, REQUEST_IMAGE);
            }
        });
        backBtn = (ImageButton) findViewById(R.id.back_btn);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // openLampTxv must be found before setFragment runs below, because setFragment writes this
        // view's text.
        openLampTxv = (TextView) findViewById(R.id.open_lamp_txv);
        openLampTxv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each tap flips between lamp on and off, keeping curIsLight and the label in step
                // with the state passed to CodeUtils.
                if (curIsLight) {
                    CodeUtils.isLightEnable(false);
                    curIsLight = false;
                    openLampTxv.setText(R.string.text_open_lamp);
                } else {
                    CodeUtils.isLightEnable(true);
                    curIsLight = true;
                    openLampTxv.setText(R.string.text_close_lamp);
                }

            }
        });
        context = this;
        // Must follow the lookup of openLampTxv. It installs the first live scanner.
        setFragment();
        activity = this;
        AppLog.i(TAG, "onCreate end");
    }

    /**
     * 二维码解析回调函数
     */
    CodeUtils.AnalyzeCallback analyzeCallback = new CodeUtils.AnalyzeCallback() {
        @Override
        public void onAnalyzeSuccess(Bitmap mBitmap, String result) {
            analyzeQrString(result);
        }

        @Override
        public void onAnalyzeFailed() {

        }
    };

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Replaces the container with a brand-new CaptureFragment on every call, using the custom
     * layout and the shared analyzeCallback. Dialog confirmations call it to start scanning again
     * after a result has been handled.
     */
    private void setFragment() {
        curIsLight = false;
        openLampTxv.setText(R.string.text_open_lamp);
        captureFragment = new CaptureFragment();
        CodeUtils.setFragmentArgs(captureFragment, R.layout.fragment_custom_capture);
        captureFragment.setAnalyzeCallback(analyzeCallback);
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fl_my_container, captureFragment)
                .commit();
    }

    /**
     * Passes the uid and the flag 256 to ConnectGuideActivity, then finishes so the scanner is no
     * longer on the back stack.
     */
    private void gotoConnectConfig(String uid) {
        Intent intent = new Intent();
        intent.putExtra("uid", uid);
        intent.putExtra("SetupQRCodeFlag", 256);
        intent.setClass(this, ConnectGuideActivity.class);
        startActivity(intent);
        finish();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        activity = null;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only gallery results are handled. When no data comes back nothing happens, and a path
        // that cannot be resolved only shows a toast.
        if (requestCode == REQUEST_IMAGE) {
            if (data != null) {
                Uri uri = data.getData();
                String ablPath = ImageUtil.getImageAbsolutePath(this, uri);
                AppLog.d(TAG, "uri: " + uri.getPath() + ", ablPath: " + ablPath);
                if (TextUtils.isEmpty(ablPath)) {
                    MyToast.show(this, "file path is null");
                    return;
                }
                try {
                    // analyzeBitmap02 calls back on a pool thread, so both callbacks switch to the
                    // UI thread through the activity before touching the UI.
                    analyzeBitmap02(ablPath, new CodeUtils.AnalyzeCallback() {
                        @Override
                        public void onAnalyzeSuccess(Bitmap bitmap, final String result) {
                            AppLog.d(TAG, "onAnalyzeSuccess result:" + result);
                            // The field is copied once so that the null check and the
                            // runOnUiThread call use the same reference, even if onDestroy clears
                            // the field in between.
                            final Activity current = activity;
                            if (current != null) {
                                current.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        analyzeQrString(result);
                                    }
                                });
                            }
                        }

                        @Override
                        public void onAnalyzeFailed() {
                            final Activity current = activity;
                            if (current != null) {
                                current.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        MyToast.show(current, R.string.text_scan_qr_code_failed);
                                    }
                                });
                            }
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }
    }

    /**
     * Runs all checks on a new thread. Every branch ends in exactly one runnable posted to
     * handler: a warning dialog whose confirm calls setFragment, or navigation to the share or
     * connect screen.
     */
    void analyzeQrString(final String qrString) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Share codes are told apart by whether Gson can build a ShareQrCode from the
                // text; the text is then parsed a second time to use the result.
                if (isShareQrCode(qrString)) {
                    final ShareQrCode code = getShareQrCode(qrString);
                    // The deadline is in seconds and is scaled to milliseconds to compare with the
                    // clock. For example, a deadline of 100 becomes 100000.0 ms, so any current
                    // time past 100000 ms counts as expired.
                    if (System.currentTimeMillis() > code.getShareDeadline() * 1000.0) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                MyProgressDialog.closeProgressDialog();
                                AppDialog.showDialogWarn(context, R.string.text_qr_code_expired, new AppDialog.OnDialogSureClickListener() {
                                    @Override
                                    public void onSure() {
                                        setFragment();
                                    }
                                });
                            }
                        });
                    } else {
                        // A local camera with this remote id means the device is already bound.
                        // The dialog puts "register" or "subscribe" (from isAdmin) into $1 and the
                        // camera name into $2.
                        final SHCamera tmpCamera = CameraManager.getInstance().getCameraByRemoteCamId(code.getCameraId());
                        if (tmpCamera != null) {
                            //本地已经订阅此设备
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    MyProgressDialog.closeProgressDialog();
                                    String camName = tmpCamera.getCamName();
                                    String relation = "";
                                    if (tmpCamera.isAdmin()) {
                                        relation = context.getString(R.string.text_register);
                                    } else {
                                        relation = context.getString(R.string.text_subscribe);
                                    }
                                    AppDialog.showDialogWarn(context, context.getString(R.string.text_you_already_register_this_camera).replace("$1", relation).replace("$2", camName), new AppDialog.OnDialogSureClickListener() {
                                        @Override
                                        public void onSure() {
                                            setFragment();
                                        }
                                    });
                                }
                            });
                        } else {
                            // There is no local camera, but the account already lists a
                            // subscription. Since no local name exists, the "[$2]" placeholder is
                            // removed instead of filled.
                            if (AccountManager.getInstance(context).getCameraOperator().isSubscribe(code.getCameraId())) {
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        AppDialog.showDialogWarn(context, context.getString(R.string.text_you_already_register_this_camera).replace("$1", context.getString(R.string.text_subscribe)).replace("[$2]", ""), new AppDialog.OnDialogSureClickListener() {
                                            @Override
                                            public void onSure() {
                                                setFragment();
                                            }
                                        });
                                    }
                                });
                            } else {
                                //直接添加分享的设备
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        gotoAddShareDevice(qrString);
                                    }
                                });
                            }
                        }

                    }
                } else {
                    // Device QR path. The token is extracted from the text and the uid from the
                    // token, so a failure in either step falls to the catch below.
                    final QREncryption encryption = new QREncryption();
                    try {
                        final String token = encryption.getTokenFromQRString(qrString);
                        final String uid = encryption.getUidFromQRString(token);
                        // Both values must be non-null. Otherwise the invalid-code dialog shows
                        // the raw QR text in $1.
                        if (uid != null && token != null) {
                            // The device is looked up by uid here, whereas the share branch looks
                            // it up by remote camera id.
                            SHCamera tmpCamera = CameraManager.getInstance().getCamera(uid);
                            if (tmpCamera != null) {
                                //本地已经订阅或注册
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        MyProgressDialog.closeProgressDialog();
                                        String camName = tmpCamera.getCamName();
                                        String relation = "";
                                        if (tmpCamera.isAdmin()) {
                                            relation = context.getString(R.string.text_register);
                                        } else {
                                            relation = context.getString(R.string.text_subscribe);
                                        }
                                        AppDialog.showDialogWarn(context, context.getString(R.string.text_you_already_register_this_camera).replace("$1", relation).replace("$2", camName), new AppDialog.OnDialogSureClickListener() {
                                            @Override
                                            public void onSure() {
                                                setFragment();
                                            }
                                        });
                                    }
                                });
                            } else {
                                //本地未订阅或注册该设备
                                if (AccountManager.getInstance(context).getCameraOperator().isRegister(uid)) {
                                    handler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            AppDialog.showDialogWarn(context, context.getString(R.string.text_registered_by_others), new AppDialog.OnDialogSureClickListener() {
                                                @Override
                                                public void onSure() {
                                                    setFragment();
                                                }
                                            });
                                        }
                                    });
                                } else {
                                    handler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            gotoConnectConfig(uid);
                                        }
                                    });
                                }

                            }
                        } else {
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    MyProgressDialog.closeProgressDialog();
                                    AppDialog.showDialogWarn(context, context.getString(R.string.text_invalid_device_qr_code).replace("$1", qrString), new AppDialog.OnDialogSureClickListener() {
                                        @Override
                                        public void onSure() {
                                            setFragment();
                                        }
                                    });
                                }
                            });
                        }

                    } catch (final Exception e) {
                        // Maps the QREncryption exception types to specific messages. Any other
                        // exception, such as an unexpected format, gets the generic invalid-code
                        // text with the raw string.
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                MyProgressDialog.closeProgressDialog();
                                String str = "";
                                if (e instanceof IchQRDieException) {
                                    str = context.getString(R.string.text_camera_qr_dead);
                                } else if (e instanceof IchQRUseabortException) {
                                    str = context.getString(R.string.text_camera_qr_use_abort);
                                } else if (e instanceof IchQRValidException) {
                                    str = context.getString(R.string.text_share_camera_qr_invalid);
                                } else {
                                    str = context.getString(R.string.text_invalid_device_qr_code).replace("$1", qrString);
                                }
                                AppDialog.showDialogWarn(context, str, new AppDialog.OnDialogSureClickListener() {
                                    @Override
                                    public void onSure() {
                                        setFragment();
                                    }
                                });
                            }
                        });
                        e.printStackTrace();
                    }


                }
            }
        }).start();
    }

    /**
     * True only when getShareQrCode returns an object. Any parse exception is swallowed there and
     * yields null, so the text then counts as a device code.
     */
    boolean isShareQrCode(String qrCode) {
        return getShareQrCode(qrCode) != null;
    }

    /**
     * Hands the unparsed share text to ShareInvitationWithCodeActivity under "shareQrCodeString"
     * and closes the scanner.
     */
    private void gotoAddShareDevice(String qrString) {
        Intent intent = new Intent();
        intent.putExtra("shareQrCodeString", qrString);
        intent.setClass(this, ShareInvitationWithCodeActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * Returns null instead of throwing, both when Gson throws and when it yields null.
     */
    private ShareQrCode getShareQrCode(String qrStr) {
        Gson gson = new Gson();
        ShareQrCode shareQrCode = null;
        try {
            shareQrCode = gson.fromJson(qrStr, ShareQrCode.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return shareQrCode;
    }

    /**
     * 扫描二维码图片的方法
     */
    public Result parseInfoFromBitmap(String path) {
        Bitmap localBitmap = BitmapFactory.decodeFile(path);
        int[] arrayOfInt = new int[localBitmap.getWidth() * localBitmap.getHeight()];
        localBitmap.getPixels(arrayOfInt, 0, localBitmap.getWidth(), 0, 0,
                localBitmap.getWidth(), localBitmap.getHeight());
        RGBLuminanceSource source = new RGBLuminanceSource(
                localBitmap.getWidth(), localBitmap.getHeight(), arrayOfInt);
        //原图像座位查询范围
        BinaryBitmap binaryBitmap = new BinaryBitmap(new GlobalHistogramBinarizer(source));
        try {
            QRCodeReader reader = new QRCodeReader();
            Result result = reader.decode(binaryBitmap);
            AppLog.d(TAG, "result.getText():" + result.getText());
            return result;
        } catch (NotFoundException e) {
            e.printStackTrace();
        } catch (ChecksumException e) {
            e.printStackTrace();
        } catch (FormatException e) {
            e.printStackTrace();
        }
        AppLog.d(TAG, "result is null");
        return null;
    }

    /**
     * Synchronous decode on the caller's thread with a MultiFormatReader limited to 1D, QR and
     * Data Matrix formats and a HybridBinarizer; a null callback is ignored. The logged sample
     * size is the height divided by 2000: 5000 px gives 2, and anything under 2000 px gives 0,
     * which is clamped to 1.
     */
    public static void analyzeBitmap(String path, final CodeUtils.AnalyzeCallback analyzeCallback) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        options.inJustDecodeBounds = false;
        int sampleSize = (int) (options.outHeight / (float) 2000);
        if (sampleSize <= 0) {
            sampleSize = 1;
        }
        options.inSampleSize = sampleSize;
        AppLog.d(TAG, "analyzeBitmap inSampleSize:" + sampleSize + " options.outHeight:" + options.outHeight);
        bitmap = BitmapFactory.decodeFile(path);
        MultiFormatReader multiFormatReader = new MultiFormatReader();

        // 解码的参数
        Hashtable<DecodeHintType, Object> hints = new Hashtable<DecodeHintType, Object>(2);
        // 可以解析的编码类型
        Vector<BarcodeFormat> decodeFormats = new Vector<BarcodeFormat>();
        // decodeFormats was just created empty, so this block always fills it with the three
        // format groups.
        if (decodeFormats == null || decodeFormats.isEmpty()) {
            decodeFormats = new Vector<BarcodeFormat>();

            // 这里设置可扫描的类型
            decodeFormats.addAll(DecodeFormatManager.ONE_D_FORMATS);
            decodeFormats.addAll(DecodeFormatManager.QR_CODE_FORMATS);
            decodeFormats.addAll(DecodeFormatManager.DATA_MATRIX_FORMATS);
        }
        hints.put(DecodeHintType.POSSIBLE_FORMATS, decodeFormats);
        multiFormatReader.setHints(hints);

        Result rawResult = null;
        try {
            // Any decode exception leaves rawResult null, which leads to onAnalyzeFailed.
            rawResult = multiFormatReader.decodeWithState(new BinaryBitmap(new HybridBinarizer(new BitmapLuminanceSource(bitmap))));

        } catch (Exception e) {
            e.printStackTrace();
        }
        if (rawResult != null) {
            if (analyzeCallback != null) {
                analyzeCallback.onAnalyzeSuccess(bitmap, rawResult.getText());
            }
        } else {
            if (analyzeCallback != null) {
                analyzeCallback.onAnalyzeFailed();
            }
        }
    }

    /**
     * Tries up to eight decodes on a pool thread, asking for target heights 100, 200 and so on up
     * to 800 px, and stops at the first success. The callback fires once, off the main thread,
     * with a null bitmap because each bitmap is recycled.
     */
    private void analyzeBitmap02(final String path, final CodeUtils.AnalyzeCallback analyzeCallback) {
        Runnable ImageRunnable = new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap;
                Result rawResult = null;
                // Low targets are tried first, so small, fast decodes run before larger ones. For
                // a 4000 px tall image, base 100 gives a sample size of 40 and base 800 gives 5.
                for (int base = 1; base <= 8; base++) {
                    bitmap = getDecodeAbleBitmap(path, base * 100);
                    if (bitmap != null) {
                        rawResult = decodeQRCode(bitmap);
                        // decodeQRCode has already copied the pixels into its own array, so the
                        // bitmap is released right away to keep at most one decoded image alive
                        // per attempt.
                        bitmap.recycle();
                        bitmap = null;
                        System.gc();
                        if (rawResult != null) {
                            Log.d(TAG, "ret result base:" + base * 100);
                            break;
                        }
                    }
                }
                if (rawResult != null) {
                    if (analyzeCallback != null) {
                        // null is passed because the decoded bitmap has already been recycled.
                        analyzeCallback.onAnalyzeSuccess(null, rawResult.getText());
                    }
                } else {
                    if (analyzeCallback != null) {
                        analyzeCallback.onAnalyzeFailed();
                    }
                }
            }
        };
        ThreadPoolUtils.getInstance().executorOtherThread(ImageRunnable, 1);
    }

    /**
     * The first decode only reads bounds to get outHeight. The sample size is outHeight divided by
     * base, using integer division and clamped to 1. BitmapFactory rounds inSampleSize down to a
     * power of two, so a 3000 px image with base 400 gives 7, which is used as 4, for a height of
     * about 750. Exceptions return null, and the loop skips that attempt.
     */
    private Bitmap getDecodeAbleBitmap(String path, int base) {
        Log.d(TAG, "getDecodeAbleBitmap base:" + base);
        try {
            Bitmap bitmap = null;
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            bitmap = BitmapFactory.decodeFile(path, options);
            int sampleSize = options.outHeight / base;
            if (sampleSize <= 0) {
                sampleSize = 1;
            }
            options.inSampleSize = sampleSize;
            options.inJustDecodeBounds = false;
            bitmap = BitmapFactory.decodeFile(path, options);

            return bitmap;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Shared hints for decodeQRCode: QR codes only, TRY_HARDER, and UTF-8 text. Both binarizer
     * passes use the same map.
     */
    static final Map<DecodeHintType, Object> ALL_HINT_MAP;
    static {
        ALL_HINT_MAP = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
        List<BarcodeFormat> allFormats = new ArrayList<BarcodeFormat>();
        allFormats.add(BarcodeFormat.QR_CODE);
        ALL_HINT_MAP.put(DecodeHintType.POSSIBLE_FORMATS, allFormats);
        ALL_HINT_MAP.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        ALL_HINT_MAP.put(DecodeHintType.CHARACTER_SET, "utf-8");
    }

    /**
     * Copies the ARGB pixels into an RGBLuminanceSource and decodes with HybridBinarizer. On any
     * exception it retries the same source with GlobalHistogramBinarizer, and it returns null if
     * both fail.
     */
    private Result decodeQRCode(Bitmap mBitmap) {
        if (mBitmap == null) {
            return null;
        }

        RGBLuminanceSource source = null;
        try {
            int width = mBitmap.getWidth();
            int height = mBitmap.getHeight();
            int[] pixels = new int[width * height];
            mBitmap.getPixels(pixels, 0, width, 0, 0, width, height);
            source = new RGBLuminanceSource(mBitmap.getWidth(),
                    mBitmap.getHeight(), pixels);
            MultiFormatReader mFormatReader = new MultiFormatReader();
            return mFormatReader.decode(
                    new BinaryBitmap(new HybridBinarizer(source)), ALL_HINT_MAP);
        } catch (Exception e) {
            e.printStackTrace();
            try {
                // source is still null when the failure happened before it was built, for example
                // while reading the pixels, so there is nothing to retry with.
                if (source != null) {
                    MultiFormatReader reader = new MultiFormatReader();
                    return reader.decode(new BinaryBitmap(new GlobalHistogramBinarizer(source)), ALL_HINT_MAP);
                }
            } catch (Throwable throwable) {
                throwable.printStackTrace();

            }
        }
        return null;
    }

}
