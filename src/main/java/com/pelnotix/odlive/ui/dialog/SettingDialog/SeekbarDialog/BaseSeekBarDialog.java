/*
 * Base for seek-bar dialogs that edit one integer setting within a range. Subclasses supply only
 * the title resource and a unit suffix. Both showDialog overloads inflate the same layout,
 * configure the CustomSeekBar with step, min and max, and keep a label showing the value plus the
 * suffix. The first overload only reports the chosen value through OnSetListener. The second reads
 * the range and current value from a SettingItemContinuouValue and writes the new value back
 * itself before reporting. The fields are overwritten on every call, so an instance tracks only
 * the dialog it showed most recently.
 */
package com.pelnotix.odlive.ui.dialog.SettingDialog.SeekbarDialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.evsalor.basecomponent.prompt.MyToast;
import com.evsalor.smarthome.engine.setting.RangeItem;
import com.pelnotix.odlive.R;
import com.pelnotix.odlive.engine.setting.settingItem.Base.SettingItemContinuouValue;
import com.pelnotix.odlive.ui.customcomponent.CustomSeekBar;
import com.pelnotix.odlive.ui.dialog.SettingDialog.Interface.OnSetListener;

public abstract class BaseSeekBarDialog {
    private final String TAG = PIRSensitivitySetSeekBarDialog.class.getSimpleName();
    Context context;
    CustomSeekBar seekBar;
    TextView valueTxv;
    AlertDialog.Builder builder;
    AlertDialog alertDialog;
    private TextView titleTxv;

    /**
     * The caller supplies the starting value and range, and stays responsible for applying the
     * result passed to onSetClick.
     */
    public void showDialog(Context context, int value, RangeItem range, OnSetListener onSetListener) {
        this.context = context;
        builder = new AlertDialog.Builder(context);

        // 获取布局
        View view = View.inflate(context, R.layout.seekbar_setting_layout, null);
        titleTxv = view.findViewById(R.id.title_txv);
        titleTxv.setText(getTitleResId());
        seekBar = (CustomSeekBar) view.findViewById(R.id.seekBar);
        valueTxv = view.findViewById(R.id.value_txv);


        seekBar.setStep(range.step);
        seekBar.setMinValue(range.min);
        seekBar.setMaxValue(range.max);

        // The label is the number followed by the subclass suffix, for example 50 with "%" gives
        // "50%".
        valueTxv.setText(value + getValueSuffix());
        seekBar.setCustomProgress(value);

        // 注册监听
        seekBar.setOnSeekBarChangeListener(new CustomSeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                Log.i(TAG, "onProgressChanged progress=" + progress);
                // The label is refreshed on every progress change, whether the user dragged the
                // bar or code changed it.
                valueTxv.setText(progress + getValueSuffix());
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        // 设置View
        builder.setView(view);
        // The dialog is not cancelable, so it closes only through its two buttons.
        builder.setCancelable(false);
        alertDialog = builder.create();

        // "设置"按钮
        alertDialog.setButton(context.getResources().getString(R.string.setting), new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {
                // The value reported is the seek bar's custom progress, not the raw SeekBar
                // progress.
                onSetListener.onSetClick(seekBar.getCustomProgress());
                alertDialog.dismiss();
            }
        });
        // "取消"按钮
        alertDialog.setButton2(context.getResources().getString(R.string.gallery_cancel), (DialogInterface.OnClickListener) null);
        //显示创建的对话框
        alertDialog.show();
    }

    /**
     * Same dialog as above, but the range and starting value come from the setting item and the
     * write happens here.
     */
    public void showDialog(Context context, SettingItemContinuouValue settingItem, OnSetListener onSetListener) {
        this.context = context;
        builder = new AlertDialog.Builder(context);

        // 获取布局
        View view = View.inflate(context, R.layout.seekbar_setting_layout, null);
        titleTxv = view.findViewById(R.id.title_txv);
        titleTxv.setText(getTitleResId());
        seekBar = (CustomSeekBar) view.findViewById(R.id.seekBar);
        valueTxv = view.findViewById(R.id.value_txv);

        RangeItem range = settingItem.getRange();
        int value = settingItem.getCurrentValue();

        seekBar.setStep(range.step);
        seekBar.setMinValue(range.min);
        seekBar.setMaxValue(range.max);

        valueTxv.setText(value + getValueSuffix());
        seekBar.setCustomProgress(value);

        // 注册监听
        seekBar.setOnSeekBarChangeListener(new CustomSeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                Log.i(TAG, "onProgressChanged progress=" + progress);
                valueTxv.setText(progress + getValueSuffix());
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        // 设置View
        builder.setView(view);
        builder.setCancelable(false);
        alertDialog = builder.create();

        // "设置"按钮
        alertDialog.setButton(context.getResources().getString(R.string.setting), new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {
                // setValue runs directly in the click handler on the UI thread. A false result
                // only shows a toast; the listener below is still told the chosen value.
                if (!settingItem.setValue(seekBar.getCustomProgress())) {
                    MyToast.show(context, R.string.text_operation_failed);
                }
                onSetListener.onSetClick(seekBar.getCustomProgress());
                alertDialog.dismiss();
            }
        });
        // "取消"按钮
        alertDialog.setButton2(context.getResources().getString(R.string.gallery_cancel), (DialogInterface.OnClickListener) null);
        //显示创建的对话框
        alertDialog.show();
    }

    /**
     * String resource used as the dialog title.
     */
    abstract int getTitleResId();

    /**
     * Unit text appended to the number in the value label.
     */
    abstract String getValueSuffix();
}
