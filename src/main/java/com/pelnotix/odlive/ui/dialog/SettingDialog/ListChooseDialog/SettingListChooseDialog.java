/*
 * Shows a single-choice list of a setting item's values and applies the one the user picks. The
 * current value is preselected by matching its UI string against the item's value array. A pick
 * starts a worker thread that calls setValueByPosition. The progress dialog, failure toast,
 * dismissal and completion callback are posted back to the thread that called show, through a
 * Handler created there. The completion listener is optional and is called after every pick,
 * whether or not the write succeeded.
 */
package com.pelnotix.odlive.ui.dialog.SettingDialog.ListChooseDialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;

import com.evsalor.basecomponent.activitymanager.MActivityManager;
import com.evsalor.basecomponent.prompt.MyProgressDialog;
import com.evsalor.basecomponent.prompt.MyToast;
import com.evsalor.baseutil.log.AppLog;
import com.pelnotix.odlive.R;
import com.pelnotix.odlive.engine.setting.settingItem.Base.SettingListItemCommon;
import com.pelnotix.odlive.listener.OnSettingCompleteListener;

public class SettingListChooseDialog {
    private static final String TAG = SettingListChooseDialog.class.getSimpleName();
    /**
     * The setting being edited; it provides the title, the option strings, the current string and
     * the position-based setter.
     */
    private SettingListItemCommon settingListItemCommon;
    /**
     * Optional; when it is null, completion is simply not reported.
     */
    private OnSettingCompleteListener onSettingCompleteListener;

    public SettingListChooseDialog(SettingListItemCommon settingListItemCommon) {
        this.settingListItemCommon = settingListItemCommon;
    }

    public void show(final Context context) {
        int titleResId = settingListItemCommon.getTitleResId();
        final String[] eleFreUIString = settingListItemCommon.getValueArray();
        // With no option array there is nothing to list, so the dialog is not shown at all.
        if (eleFreUIString == null) {
            AppLog.e(TAG, "eleFreUIString == null");
            return;
        }
        // When no string matches, index 0 stays preselected. When several match, the last one
        // wins. Example: options {"Low","Mid","High"} with current "Mid" give index 1.
        int chooseIndex = 0;
        int size = eleFreUIString.length;
        for (int i = 0; i < size; i++) {
            if (eleFreUIString[i].equals(settingListItemCommon.getCurrentUiStringInSetting())) {
                chooseIndex = i;
            }
        }
        // The no-argument Handler binds to the calling thread's Looper. show must therefore run on
        // a thread that has one, such as the UI thread, and every posted UI step runs there.
        final Handler handler = new Handler();
        showOptionDialog(context, titleResId, eleFreUIString, chooseIndex, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialog, int which) {
                // setValueByPosition runs on a separate thread, so it never blocks the thread that
                // handles the click.
                new Thread(new Runnable() {

                    @Override
                    public void run() {
                        handler.post(new Runnable() {

                            @Override
                            public void run() {
                                MyProgressDialog.showProgressDialog(context, R.string.wait);
                            }
                        });

                        // `which` is the index of the clicked row, the same index used in the
                        // value array.
                        final boolean ret = settingListItemCommon.setValueByPosition(which);

                        handler.post(new Runnable() {

                            @Override
                            public void run() {
                                MyProgressDialog.closeProgressDialog();
                                if (!ret) {
                                    MyToast.show(context, R.string.text_operation_failed);
                                }
                                // The list dialog closes only after the write has finished, so it
                                // stays visible behind the progress dialog until then.
                                dialog.dismiss();
                                if (onSettingCompleteListener != null) {
                                    onSettingCompleteListener.onOptionSettingComplete();
                                }
                            }
                        });
                    }
                }).start();
            }
        }, true);
    }

    public static void showOptionDialog(Context mContext, int titleID, CharSequence[] items, int checkedItem, DialogInterface.OnClickListener listener,
                                        boolean cancel) {
        AppLog.d(TAG, "start showOptionDialog");
        // The builder uses the activity currently tracked by MActivityManager rather than the
        // context argument.
        AlertDialog.Builder builder = new AlertDialog.Builder(MActivityManager.getInstance().getCurActivity());
        builder.setTitle(titleID).setSingleChoiceItems(items, checkedItem, listener).create();
        builder.show();
        builder.setCancelable(cancel);

        AppLog.d(TAG, "end showOptionDialog");
    }

    /**
     * Set this before the user picks an option, or that pick goes unreported.
     */
    public void setOnSettingCompleteListener(OnSettingCompleteListener onSettingCompleteListener) {
        this.onSettingCompleteListener = onSettingCompleteListener;
    }
}
