package com.dalrora.commoditymanager.utils;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * 系统样式的对话框
 */
public class CMDialogUtil {

    /**
     * One button and no way to cancel it, so the only way out is the positive button (used for
     * forced updates).
     */
    public static AlertDialog getAlertDialog(Context context, String title, String msg, String positive,
                                             DialogInterface.OnClickListener positiveListener) {
        return new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(msg)
                .setCancelable(false)
                .setPositiveButton(positive, positiveListener)
                .create();
    }

    /**
     * The negative button only closes the dialog.
     */
    public static AlertDialog getAlertDialog(Context context, String title, String msg, String positive, String negative,
                                             DialogInterface.OnClickListener positiveListener) {
        return getAlertDialog(context, title, msg, positive, negative, positiveListener, null);
    }

    /**
     * Both buttons close the dialog after their listener runs; back or a touch outside does not.
     */
    public static AlertDialog getAlertDialog(Context context, String title, String msg, String positive, String negative,
                                             DialogInterface.OnClickListener positiveListener,
                                             DialogInterface.OnClickListener negativeListener) {
        return new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(msg)
                .setCancelable(false)
                .setPositiveButton(positive, positiveListener)
                .setNegativeButton(negative, negativeListener)
                .create();
    }

    public static ProgressDialog getProgressDialog(Context context, String msg, boolean cancelable) {
        ProgressDialog dialog = new ProgressDialog(context);
        dialog.setMessage(msg);
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(cancelable);
        return dialog;
    }
}
