/*
 * Asks for a camera name: the save button checks the text and, if it is accepted, closes the
 * dialog and hands the name to the listener. setName fills in the field and toggles the keyboard,
 * but only once the views are inflated. No request is sent from here; the listener decides what to
 * do with the name.
 */
package com.pelnotix.odlive.ui.dialog.SettingDialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import com.evsalor.basecomponent.dialog.BaseDialog;
import com.evsalor.basecomponent.prompt.MyToast;
import com.pelnotix.odlive.R;

public class InitCameraNameDialog extends BaseDialog {

    private EditText cameraNameEdt;
    private Button saveBtn;

    private OnSettingCompleteListener onSettingCompleteListener;

    public InitCameraNameDialog(Context context) {
        super(context);
    }

    @Override
    protected View getView() {
        View view = LayoutInflater.from(context).inflate(R.layout.diglog_init_camera_name, null);
        cameraNameEdt = (EditText) view.findViewById(R.id.device_name_edt);
        saveBtn = (Button) view.findViewById(R.id.save_btn);

        saveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveName();
            }
        });
        return view;
    }

    /**
     * Returns this for chaining; it has no effect when called before getView or with null.
     */
    public BaseDialog setName(final String name) {
        if (cameraNameEdt != null && name != null) {
            cameraNameEdt.setText(name);
            cameraNameEdt.setSelection(name.length());
            cameraNameEdt.requestFocus();
            cameraNameEdt.setFocusable(true);
            InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            // Toggles the soft keyboard so the user can edit the prefilled name.
            inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        }
        return this;
    }

    private void saveName() {
        String name = cameraNameEdt.getText().toString();
        // Checks the raw text for emptiness; a name of only spaces passes here but fails the
        // length check, since its trimmed length is 0.
        if (name == null || name.equals("")) {
            MyToast.show(context, R.string.text_camera_name_not_empty);
            return;
        }
        // The trimmed length must be 3 to 12 inclusive: "  ab  " is rejected with 2 and "abc" is
        // accepted.
        if (name.trim().length() < 3 || name.trim().length() > 12) {
            MyToast.show(context, R.string.text_camera_name_length_error);
            return;
        }
        dismiss();
        // The listener gets the untrimmed text, surrounding spaces included;
        // setOnSettingCompleteListener must be called before the user can save, since the listener
        // is used directly here.
        this.onSettingCompleteListener.onOptionSettingComplete(name);
    }

    public void setOnSettingCompleteListener(OnSettingCompleteListener onSettingCompleteListener) {
        this.onSettingCompleteListener = onSettingCompleteListener;
    }

    @Override
    protected int getDialogStyleId() {
        return R.style.common_dialog_style;
    }

    public interface OnSettingCompleteListener {
        void onOptionSettingComplete(String content);
    }
}
