/*
 * Keeps the one open ProgressDialog in a static field. Every public overload funnels into show,
 * which closes the previous dialog before making a new one. closeProgressDialog dismisses the
 * dialog and forgets it. Both methods synchronize on the class, so a show and a close do not
 * interleave their updates of the field.
 */
package com.evsalor.basecomponent.prompt;

import android.app.ProgressDialog;
import android.content.Context;
import android.view.WindowManager;

/**
 * One modal, non-cancelable progress dialog for the whole app. Showing a new one closes the
 * previous one.
 */
public class MyProgressDialog {

    private static ProgressDialog progressDialog;

    public static void showProgressDialog(Context context) {
        show(context, null, false);
    }

    public static void showProgressDialog(Context context, int messageId) {
        show(context, context.getString(messageId), false);
    }

    public static void showProgressDialog(Context context, String message) {
        show(context, message, false);
    }

    public static void showProgressDialogForFullsreen(Context context, int messageId) {
        show(context, context.getString(messageId), true);
    }

    /**
     * Does nothing when no dialog is held. The field is cleared even if the dialog was already
     * hidden.
     */
    public static synchronized void closeProgressDialog() {
        if (progressDialog != null) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            progressDialog = null;
        }
    }

    private static synchronized void show(Context context, String message, boolean fullscreen) {
        closeProgressDialog();
        progressDialog = new ProgressDialog(context);
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        if (message != null) {
            progressDialog.setMessage(message);
        }
        if (fullscreen) {
            // The window flag is set before show, so the dialog opens with the status bar hidden.
            progressDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        progressDialog.show();
    }
}
