package com.evsalor.basecomponent.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

/**
 * A dialog whose content comes from getView. The view is built in the constructor, so a subclass
 * may fill its views before show is called. A style id of 0 uses the default dialog theme.
 */
public abstract class BaseDialog {

    protected Context context;
    protected Dialog dialog;

    public BaseDialog(Context context) {
        this.context = context;
        int styleId = getDialogStyleId();
        dialog = styleId == 0 ? new Dialog(context) : new Dialog(context, styleId);
        dialog.setContentView(getView());
    }

    protected abstract View getView();

    protected abstract int getDialogStyleId();

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }
}
