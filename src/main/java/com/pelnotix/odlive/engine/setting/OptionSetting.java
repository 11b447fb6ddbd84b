/*
 * Shows the dialogs behind a camera settings screen. showSettingDialog picks a dialog by the
 * string resource ID of the tapped item and hands it the matching item from the camera's
 * SHSetting. The confirm dialogs for factory reset, SD card format and cache clearing run their
 * camera work on a new thread and post the result back through a Handler created on the UI thread.
 * One shared instance is used, and the completion listener is held in a static field, so
 * addSettingCompleteListener has to run before dialogs whose callbacks call it directly.
 * Completion is reported through onOptionSettingComplete.
 */
package com.pelnotix.odlive.engine.setting;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Handler;

import com.evsalor.basecomponent.prompt.AppDialog;
import com.evsalor.basecomponent.prompt.MyProgressDialog;
import com.evsalor.basecomponent.prompt.MyToast;
import com.evsalor.baseutil.io.CleanCacheUtil;
import com.evsalor.baseutil.log.AppLog;
import com.evsalor.smarthome.engine.camera.SHCamera;
import com.evsalor.smarthome.engine.messagecenter.MessageCenterManager;
import com.evsalor.smarthome.engine.preview.AudioSender;
import com.pelnotix.odlive.R;
import com.pelnotix.odlive.activity.setting.SettingPasswordActivity;
import com.pelnotix.odlive.engine.album.download.DownloadFileManager;
import com.pelnotix.odlive.engine.album.download.DownloadManager;
import com.pelnotix.odlive.listener.OnSettingCompleteListener;
import com.pelnotix.odlive.ui.dialog.SettingDialog.Interface.OnSetListener;
import com.pelnotix.odlive.ui.dialog.SettingDialog.ListChooseDialog.SettingListChooseDialog;
import com.pelnotix.odlive.ui.dialog.SettingDialog.SeekbarDialog.BrightnessSetSeekBarDialog;
import com.pelnotix.odlive.ui.dialog.SettingDialog.SeekbarDialog.CameraAutoSleepTimeSetSeekBarDialog;
import com.pelnotix.odlive.ui.dialog.SettingDialog.SeekbarDialog.PIRSensitivitySetSeekBarDialog;
import com.pelnotix.odlive.ui.dialog.SettingDialog.SeekbarDialog.VideoRecordTimeSetSeekBarDialog;
import com.pelnotix.odlive.ui.dialog.SettingDialog.SettingNameDialog;
import com.pelnotix.odlive.utils.file.ConfigFile;

import java.util.LinkedList;
import java.util.List;

/**
 * Setting操作类
 */

@SuppressLint("StaticFieldLeak")
public class OptionSetting {
    /**
     * Static, so the Activity stored by the latest showSettingDialog call is shared by every
     * caller of this class.
     */
    static Activity context;
    private static final String TAG = "OptionSetting";
    /**
     * One listener serves every dialog, and the last addSettingCompleteListener call wins. The
     * brightness, record length, PIR, sleep time and sample rate callbacks call it without a null
     * check, so it must be set before those are confirmed.
     */
    private static OnSettingCompleteListener onSettingCompleteListener;
    private static OptionSetting optionSetting;

    /**
     * Lazily creates the shared instance on the first call and returns that same instance
     * afterwards.
     */
    public static OptionSetting getInstance() {
        if (optionSetting == null) {
            optionSetting = new OptionSetting();
        }
        return optionSetting;
    }

    public void addSettingCompleteListener(OnSettingCompleteListener settingCompleteListener) {
        onSettingCompleteListener = settingCompleteListener;
    }


    /**
     * item_id is a string resource ID compared against the R.string labels of the settings; an ID
     * with no matching case does nothing. The SHSetting is looked up once for the camera before
     * the switch, so every branch works on that camera's items.
     */
    public void showSettingDialog(int item_id, final Activity context, final SHCamera camera) {
        OptionSetting.context = context;
        SHSetting shSetting = SettingManager.getInstance().getSetting(camera);

        switch (item_id) {
            case R.string.brightness:

                // Seek bar settings report completion from onSetClick. onKeyBack is empty, so
                // backing out of the dialog reports nothing.
                new BrightnessSetSeekBarDialog().showDialog(context, shSetting.getBrightnessItem(), new OnSetListener() {
                    @Override
                    public void onSetClick(int paramInt) {
                        onSettingCompleteListener.onOptionSettingComplete();
                    }

                    @Override
                    public void onKeyBack() {

                    }
                });
                break;
            case R.string.setting_format:

                // A negative SD capacity is taken to mean no card is ready, so the alert is shown
                // instead of the format prompt; 0 or more goes on to confirmation.
                if (shSetting.getCameraSettingProperty().getSdCapacity() < 0) {
                    sdCardIsNotReadyAlert(context);
                } else {
                    showFormatConfirmDialog(context, camera);
                }
                break;
            // List settings share one pattern: a choose dialog built on the setting item and
            // handed the shared completion listener.
            case R.string.customer_photo_resolution: {
                SettingListChooseDialog settingListChooseDialog = new SettingListChooseDialog(shSetting.getPhotoResolutionItem());
                settingListChooseDialog.setOnSettingCompleteListener(onSettingCompleteListener);
                settingListChooseDialog.show(context);
            }
            break;
            case R.string.customer_video_resolution: {
                SettingListChooseDialog settingListChooseDialog = new SettingListChooseDialog(shSetting.getVideoResolutionItem());
                settingListChooseDialog.setOnSettingCompleteListener(onSettingCompleteListener);
                settingListChooseDialog.show(context);
            }
            break;

            case R.string.customer_exposure_value: {
                SettingListChooseDialog settingListChooseDialog = new SettingListChooseDialog(shSetting.getExposureValueItem());
                settingListChooseDialog.setOnSettingCompleteListener(onSettingCompleteListener);
                settingListChooseDialog.show(context);
            }
            break;
            case R.string.video_record_length:
                new VideoRecordTimeSetSeekBarDialog().showDialog(context, shSetting.getVideoRecordLengthItem(), new OnSetListener() {

                    @Override
                    public void onSetClick(int paramInt) {
                        onSettingCompleteListener.onOptionSettingComplete();
                    }

                    @Override
                    public void onKeyBack() {

                    }
                });
                break;
            case R.string.text_pir_sensitivity:
                new PIRSensitivitySetSeekBarDialog().showDialog(context, shSetting.getPirSensivityItem(), new OnSetListener() {
                    @Override
                    public void onSetClick(int paramInt) {
                        onSettingCompleteListener.onOptionSettingComplete();
                    }

                    @Override
                    public void onKeyBack() {

                    }
                });
                break;
            case R.string.camera_sleep_time:
                new CameraAutoSleepTimeSetSeekBarDialog().showDialog(context, shSetting.getCameraSleepTimeItem(), new OnSetListener() {
                    @Override
                    public void onSetClick(int paramInt) {
                        onSettingCompleteListener.onOptionSettingComplete();
                    }

                    @Override
                    public void onKeyBack() {

                    }
                });
                break;
            case R.string.audio_sample_rate:
                showAudioSampleRateDialog(context);

                break;
            case R.string.text_camera_name:

                setCameraName(context, camera);

                break;
            case R.string.text_set_password:

                setPassword(context, camera);

                break;
            case R.string.speaker_volume: {
                SettingListChooseDialog settingListChooseDialog = new SettingListChooseDialog(shSetting.getSpeakerVolumeItem());
                settingListChooseDialog.setOnSettingCompleteListener(onSettingCompleteListener);
                settingListChooseDialog.show(context);
            }
            break;
            case R.string.mic_volume: {
                SettingListChooseDialog settingListChooseDialog = new SettingListChooseDialog(shSetting.getMicVolumeItem());
                settingListChooseDialog.setOnSettingCompleteListener(onSettingCompleteListener);
                settingListChooseDialog.show(context);
            }
            break;
            case R.string.factory_reset:

                showFactoryResetDialog(context, camera);

                break;
        }

    }

    /**
     * Prefills the name dialog with the camera's current name and passes it the shared completion
     * listener.
     */
    private void setCameraName(Activity activity, SHCamera camera) {
        SettingNameDialog settingNameDialog = new SettingNameDialog(activity, camera);
        settingNameDialog.setOnSettingCompleteListener(onSettingCompleteListener);
        settingNameDialog.setName(camera.getCamName());
        settingNameDialog.show();
    }

    /**
     * Opens the password screen for this camera, passing the camera UID as the "uid" extra.
     */
    private void setPassword(Activity activity, SHCamera camera) {
        Intent intent = new Intent(activity, SettingPasswordActivity.class);
        intent.putExtra("uid", camera.getUid());
        activity.startActivity(intent);
    }



    /**
     * Offers 8000 or 16000 as a single-choice list with the current AudioSender.FREQUENCY
     * preselected; any frequency other than 8000 preselects the 16000 entry.
     */
    private void showAudioSampleRateDialog(final Activity context) {
        final String[] audioSampleRateString = {"8000", "16000"};
        int index = 0;

        if (AudioSender.FREQUENCY == 8000) {
            index = 0;
        } else {
            index = 1;
        }

        final DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {

                // Choosing the rate already in use only closes the dialog. A new rate updates the
                // static FREQUENCY at once, saves it under "audioSampleRate" in the config file,
                // reports completion and shows a hint. For example, at 8000, tapping index 1 sets
                // 16000.
                if (AudioSender.FREQUENCY != Integer.parseInt(audioSampleRateString[which])) {
                    AudioSender.FREQUENCY = Integer.parseInt(audioSampleRateString[which]);
                    ConfigFile.getInstance().saveConfigProperty(context, "audioSampleRate", audioSampleRateString[which]);
                    dialog.dismiss();
                    onSettingCompleteListener.onOptionSettingComplete();
                    AppDialog.showDialogWarn(context, R.string.configuration_file_valid_hint);
                    AppLog.d("devlog", "showAudioSampleRateDialog  AudioSender.FREQUENCY=" + AudioSender.FREQUENCY);

                } else {
                    dialog.dismiss();
                }
            }
        };

        // There are no OK or Cancel buttons, so a tap on a rate commits it immediately through the
        // listener.
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(R.string.audio_sample_rate)
                .setSingleChoiceItems(audioSampleRateString, index, listener).create();
        builder.show();
        builder.setCancelable(true);

    }

    /**
     * Asks for confirmation before a factory reset; No only closes the dialog.
     */
    public void showFactoryResetDialog(final Activity context, final SHCamera camera) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(R.string.factory_reset);
        builder.setNegativeButton(R.string.setting_no, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialogInterface, int i) {

            }
        });
        builder.setPositiveButton(R.string.setting_yes, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface infodialog, int i) {
                infodialog.dismiss();
                // The Handler is created here, in the click callback on the UI thread, so the
                // worker thread can post the result back to it. factoryReset runs on the worker
                // thread so the UI stays responsive while it waits.
                final Handler handler = new Handler();
                MyProgressDialog.showProgressDialog(context, R.string.wait);
                new Thread(new Runnable() {

                    @Override
                    public void run() {
                        // result starts as success and is overwritten on both branches, so the
                        // toast depends only on the factoryReset return value.
                        int result = R.string.text_operation_success;
                        if (SettingManager.getInstance().getSetting(camera).getCameraSettingProperty().factoryReset()) {
                            result = R.string.text_operation_success;
                        } else {
                            result = R.string.text_operation_failed;
                        }
                        final int finalResult = result;
                        // Closing the progress dialog, showing the toast and notifying the
                        // listener touch the UI, so they are posted back. The listener is
                        // null-checked on this path.
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                MyProgressDialog.closeProgressDialog();
                                MyToast.show(context, finalResult);
                                if (onSettingCompleteListener != null) {
                                    onSettingCompleteListener.onOptionSettingComplete();
                                }
                            }
                        });
                    }
                }).start();
            }
        });

        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    /**
     * Static, so it can be called without the shared instance; showSettingDialog calls it only
     * after the SD capacity check passes.
     */
    public static void showFormatConfirmDialog(final Activity context, final SHCamera camera) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(R.string.setting_format_desc);
        builder.setNegativeButton(R.string.setting_no, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialogInterface, int i) {

            }
        });
        builder.setPositiveButton(R.string.setting_yes, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface infodialog, int i) {
                infodialog.dismiss();
                final Handler handler = new Handler();
                MyProgressDialog.showProgressDialog(context, R.string.setting_format);
                new Thread(new Runnable() {
                    @Override
                    public void run() {

                        int result = R.string.text_operation_success;
                        // Only a successful format goes on to reset the playback cache and delete
                        // this camera's stored push messages. A failed format leaves both
                        // untouched. This dialog does not notify the completion listener.
                        if (SettingManager.getInstance().getSetting(camera).getCameraSettingProperty().formatStorage()) {
                            result = R.string.text_operation_success;

                            camera.getPlayback().resetCache();

                            //delete pushmessage
                            MessageCenterManager.getInstance(context).getMessageCenter(camera.getUid()).deleteAllMsg();

                        } else {
                            result = R.string.text_operation_failed;
                        }
                        final int finalResult = result;
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                MyProgressDialog.closeProgressDialog();
                                MyToast.show(context, finalResult);
                            }
                        });
                    }
                }).start();
            }
        });

        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    /**
     * Informational alert only; OK, or cancelling with back, just dismisses it.
     */
    public void sdCardIsNotReadyAlert(final Activity activity) {

        AlertDialog.Builder dialog = new AlertDialog.Builder(activity);
        dialog.setMessage(R.string.dialog_no_sd);
        dialog.setPositiveButton("OK",
                (dialogPromptsd, arg1) -> dialogPromptsd.dismiss());
        AlertDialog dialogPrompt = dialog.create();
        dialogPrompt.setCancelable(true);
        dialogPrompt.show();
    }

    /**
     * Deletes locally kept data for this camera on a worker thread: downloaded files, playback
     * cache, completed download records and push messages, followed by a success toast and a
     * completion callback.
     */
    public void showClearCacheDialog(final Activity context, final SHCamera camera) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(R.string.text_clear_download_content);
        builder.setNegativeButton(R.string.setting_no, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialogInterface, int i) {

            }
        });
        builder.setPositiveButton(R.string.setting_yes, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface infodialog, int i) {
                infodialog.dismiss();
                final Handler handler = new Handler();
                MyProgressDialog.showProgressDialog(context, R.string.wait);
                new Thread(new Runnable() {
                    @Override
                    public void run() {

                        //delete download files
                        List<String> list = new LinkedList<String>();
                        // Downloads for this camera are kept under DCIM/ODLive/<remote camera id>/
                        // in external storage, and the list passed to the cache cleaner holds just
                        // that folder.
                        list.add(Environment.getExternalStorageDirectory().toString() + "/DCIM/ODLive/" + camera.getRemoteCamId() + "/");
                        CleanCacheUtil.clearAllCache(context, list);
                        //delete playback cache
                        camera.getPlayback().resetCache();
                        //delete completed files
                        DownloadFileManager.getInstance().cleanCompletedfiles();
                        DownloadManager.getInstance().cleanCompletedfiles();
                        //delete pushmessage
                        MessageCenterManager.getInstance(context).getMessageCenter(camera.getUid()).deleteAllMsg();
                        // No step returns a result here, so the toast reports success once every
                        // step returns without throwing.
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                MyProgressDialog.closeProgressDialog();
                                MyToast.show(context, R.string.text_operation_success);
                                if (onSettingCompleteListener != null) {
                                    onSettingCompleteListener.onOptionSettingComplete();
                                }
                            }
                        });
                    }
                }).start();
            }
        });

        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }
}
