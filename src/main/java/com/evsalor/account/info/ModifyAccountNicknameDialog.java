/*
 * Dialog for typing a new account nickname: submit validates the text, saves it through the
 * account operator behind a progress indicator, and on success notifies the listener given to
 * setOnSettingCompleteListener before closing. Cancel only dismisses.
 */
package com.evsalor.account.info;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.evsalor.account.AccountManager;
import com.evsalor.account.R;
import com.evsalor.basecomponent.dialog.BaseDialog;
import com.evsalor.basecomponent.prompt.MyProgressDialog;
import com.evsalor.basecomponent.prompt.MyToast;
import com.evsalor.smarthome.engine.OnCallback;

public class ModifyAccountNicknameDialog extends BaseDialog
{

    private EditText newNickname;
    private TextView submitTxv;
    private TextView cancelTxv;
    private Handler handler = new Handler();
    private OnSettingCompleteListener onSettingCompleteListener;
    
    public ModifyAccountNicknameDialog(Context context)
    {
        super(context);
    }

    @Override
    protected View getView()
    {
        View dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_modify_nickname, null);
        newNickname = (EditText) dialogView.findViewById(R.id.new_password_edt);
        submitTxv = (TextView) dialogView.findViewById(R.id.submit_txv);
        submitTxv.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                commit();
            }
        });
        cancelTxv = (TextView) dialogView.findViewById(R.id.cancel_txv);
        cancelTxv.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                dismiss();
            }

        });
        
        InputMethodManager inputManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Toggles the soft keyboard while the view is being built.
        inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);

        return dialogView;
    }

    @Override
    protected int getDialogStyleId()
    {
        return 0;
    }
    
    private void commit()
    {
        final String newNickname1 = newNickname.getText().toString();
        // Invalid input only shows a toast; the dialog stays open for another try.
        if(checkInput(newNickname1))
        {
            MyProgressDialog.showProgressDialog(context,R.string.text_processing);
            AccountManager.getInstance(context).getAccountOperate().setNickname(newNickname1, new OnCallback<String>(){

                @Override
                public void onSuccess(String returnValue)
                {
                    MyProgressDialog.closeProgressDialog();
                    MyToast.show(context, R.string.text_set_success);
                    // Called without a null check, so the listener must be set before a save can
                    // succeed; AccountActivity sets it right after show.
                    onSettingCompleteListener.onOptionSettingComplete();
                    dismiss();
                }

                @Override
                public void onError(String errorMsg)
                {
                    // A failed save closes the dialog with no error toast and no listener call.
                    MyProgressDialog.closeProgressDialog();
                    dismiss();
                }
            });
        }
    }

    //检查输入是否合法，null的判断
    private boolean checkInput(final String newNickname1)
    {
        // isEmpty is true for null as well as "", so both hit the empty-name toast. Length counts
        // UTF-16 chars: 16 passes, 17 gets the format toast.
        if(TextUtils.isEmpty(newNickname1))
        {
            MyToast.show(context, R.string.text_new_nickname_can_not_be_empty);
            return false;
        }
        else if(newNickname1.length() > 16)
        {
            MyToast.show(context, R.string.text_new_nickname_style_error);
            return false;
        }
        return true;
    }

    public void setOnSettingCompleteListener(OnSettingCompleteListener listener)
    {
        this.onSettingCompleteListener = listener;
    }
}
