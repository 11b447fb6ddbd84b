/*
 * Builds AlertDialogs through one private builder that sets the title, the message and
 * non-cancelable, then adds one or two buttons. The many overloads of showDialogWarn,
 * showDialogHint and showDialogWarning only resolve string ids and default titles. They all end in
 * the String-based variants, so every dialog shares the same button handling. showDialogQuit and
 * showSignInExpireDialog attach OK actions that close screens through MActivityManager.
 */
package com.evsalor.basecomponent.prompt;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.evsalor.basecomponent.activitymanager.MActivityManager;
import com.pelnotix.odlive.R;

/**
 * The app's modal prompts. "Warn" dialogs have one OK button, "hint" and "warning" dialogs have
 * a confirm and a cancel button. None can be dismissed by touching outside or by Back.
 */
public class AppDialog {

    /**
     * Named as a string and loaded with Class.forName only when OK is pressed, so no compile-time
     * reference to that screen is needed here.
     */
    private static final String ACCOUNT_HOME_ACTIVITY = "com.evsalor.account.AccountHomeActivity";

    public interface OnDialogSureClickListener {
        void onSure();
    }

    public interface OnDialogButtonClickListener {
        void onSure();

        void onCancel();
    }

    public static void showDialogWarn(Context context, int messageId) {
        // The title defaults to R.string.warning and there is no listener, so OK only closes the
        // dialog.
        showDialogWarn(context, context.getString(messageId));
    }

    public static void showDialogWarn(Context context, String message) {
        showDialogWarn(context, context.getString(R.string.warning), message, null);
    }

    public static void showDialogWarn(Context context, int messageId, OnDialogSureClickListener listener) {
        showDialogWarn(context, context.getString(messageId), listener);
    }

    public static void showDialogWarn(Context context, String message, OnDialogSureClickListener listener) {
        showDialogWarn(context, context.getString(R.string.warning), message, listener);
    }

    public static void showDialogWarn(Context context, String title, String message, final OnDialogSureClickListener listener) {
        builder(context, title, message)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The dialog closes before the listener runs. With a null listener, OK
                        // only closes it.
                        dialog.dismiss();
                        if (listener != null) {
                            listener.onSure();
                        }
                    }
                })
                .show();
    }

    public static void showDialogHint(Context context, int messageId, OnDialogButtonClickListener listener) {
        // Hint dialogs default to the R.string.text_tips title and the platform OK and Cancel
        // texts.
        showDialogHint(context, context.getString(R.string.text_tips), context.getString(messageId),
                android.R.string.ok, android.R.string.cancel, listener);
    }

    public static void showDialogHint(Context context, int messageId, int sureTextId, int cancelTextId,
                                      OnDialogButtonClickListener listener) {
        showDialogHint(context, context.getString(R.string.text_tips), context.getString(messageId),
                sureTextId, cancelTextId, listener);
    }

    public static void showDialogHint(Context context, String title, String message, int sureTextId, int cancelTextId,
                                      final OnDialogButtonClickListener listener) {
        builder(context, title, message)
                .setPositiveButton(sureTextId, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Unlike the warn variant, neither button checks the listener for null, so
                        // hint and warning dialogs require one.
                        listener.onSure();
                    }
                })
                .setNegativeButton(cancelTextId, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        listener.onCancel();
                    }
                })
                .show();
    }

    public static void showDialogWarning(Context context, int messageId, OnDialogButtonClickListener listener) {
        showDialogWarning(context, context.getString(messageId), listener);
    }

    public static void showDialogWarning(Context context, String message, OnDialogButtonClickListener listener) {
        // A "warning" dialog is a hint dialog with the R.string.warning title instead of the tips
        // title.
        showDialogHint(context, context.getString(R.string.warning), message,
                android.R.string.ok, android.R.string.cancel, listener);
    }

    /**
     * OK closes every screen of the app.
     */
    public static void showDialogQuit(Context context, int messageId) {
        showDialogWarn(context, context.getString(R.string.warning), context.getString(messageId),
                new OnDialogSureClickListener() {
                    @Override
                    public void onSure() {
                        MActivityManager.getInstance().exitApp();
                    }
                });
    }

    public static void showDisconnectDialog(Context context, String message) {
        // Behaves like the two-argument showDialogWarn: warning title, and an OK that only closes.
        showDialogWarn(context, context.getString(R.string.warning), message, null);
    }

    /**
     * OK leaves every screen and opens the account home screen to sign in again.
     */
    public static void showSignInExpireDialog(final Activity activity, String message) {
        showDialogWarn(activity, activity.getString(R.string.text_tips), message, new OnDialogSureClickListener() {
            @Override
            public void onSure() {
                // Every screen whose class differs from the caller's is finished first, so the
                // caller and any other instances of its class survive the loop. For example, with
                // Home, Settings and Camera open and Camera calling, Home and Settings finish. The
                // caller then opens the account home screen and finishes itself last.
                MActivityManager.getInstance().finishAllActivityExceptOne(activity.getClass());
                try {
                    activity.startActivity(new Intent(activity, Class.forName(ACCOUNT_HOME_ACTIVITY)));
                } catch (ClassNotFoundException e) {
                    // If the class cannot be loaded, the stack trace is printed and the caller
                    // still finishes.
                    e.printStackTrace();
                }
                activity.finish();
            }
        });
    }

    private static AlertDialog.Builder builder(Context context, String title, String message) {
        // Every dialog in this class starts here. Because of setCancelable(false), the only way to
        // close one is a button.
        return new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(false);
    }
}
