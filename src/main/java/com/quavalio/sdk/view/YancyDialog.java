/*
 * Keeps one shared instance that shows at most one AlertDialog at a time. Each build method does
 * nothing while the previous dialog is still showing. Otherwise it builds a non-cancelable dialog
 * with a title, content and buttons, shows it, and keeps it in the dialog field so that isShow and
 * dismiss can act on it.
 */
package com.quavalio.sdk.view;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

public class YancyDialog {
    private Dialog dialog;
    /**
     * Created lazily in newInstance; the second null check under the class lock stops two first
     * calls from each making an object.
     */
    private static YancyDialog mYancyDialog;

    private YancyDialog() {
    }

    public static YancyDialog newInstance() {
        if (mYancyDialog == null) {
            synchronized (YancyDialog.class) {
                if (mYancyDialog == null) {
                    mYancyDialog = new YancyDialog();
                }
            }
        }

        return mYancyDialog;
    }

    public boolean isShow() {
        // A dialog closed by one of its buttons stays in the field, but isShowing then returns
        // false, so the next build still goes ahead.
        return dialog != null && dialog.isShowing();
    }

    public void buildView(final Context context, final String title, final String msg, final String positiveStr, final String negativeStr, DialogInterface.OnClickListener onClickListener) {
        if (!isShow()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle(title);
            // Not cancelable, so neither the back key nor a tap outside closes it; only a button
            // or dismiss does.
            builder.setCancelable(false);
            builder.setMessage(msg);
            builder.setPositiveButton(positiveStr, onClickListener);
            // With a null listener the negative button simply closes the dialog.
            builder.setNegativeButton(negativeStr, null);
            // The created dialog is discarded; show builds and displays its own, and that is the
            // one kept.
            builder.create();
            dialog = builder.show();
        }
    }

    public void buildView(final Context context, final String title, final String msg, final String positiveStr, final String negativeStr, DialogInterface.OnClickListener onClickListener, DialogInterface.OnClickListener onNegativeClickListener) {
        if (!isShow()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle(title);
            builder.setCancelable(false);
            builder.setMessage(msg);
            builder.setPositiveButton(positiveStr, onClickListener);
            builder.setNegativeButton(negativeStr, onNegativeClickListener);
            builder.create();
            dialog = builder.show();
        }
    }

    /**
     * Shows the same kind of message dialog as the six-argument buildView.
     */
    public void buildMsg(final Context context, final String title, final String msg, final String positiveStr, final String negativeStr, DialogInterface.OnClickListener onClickListener) {
        if (!isShow()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle(title);
            builder.setCancelable(false);
            builder.setMessage(msg);
            builder.setPositiveButton(positiveStr, onClickListener);
            builder.setNegativeButton(negativeStr, null);
            builder.create();
            dialog = builder.show();
        }
    }

    public void buildView(final Context context, final String title, final String positiveStr, final String negativeStr, View view, DialogInterface.OnClickListener onClickListener) {
        if (!isShow()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle(title);
            builder.setCancelable(false);
            // The caller's view takes the place of a text message.
            builder.setView(view);
            builder.setPositiveButton(positiveStr, onClickListener);
            builder.setNegativeButton(negativeStr, null);
            builder.create();
            dialog = builder.show();
        }

    }

    public void buildViewItems(final Context context, String[] strings, final String title, final String negativeStr, DialogInterface.OnClickListener onClickListener) {
        // A null or empty item array shows nothing and leaves the current state as it was.
        if (!isShow() && strings != null && strings.length != 0) {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle(title);
            builder.setCancelable(false);
            // Tapping an item passes that item's index to the listener as the which argument and
            // closes the dialog.
            builder.setItems(strings, onClickListener);
            builder.setNegativeButton(negativeStr, null);
            builder.create();
            dialog = builder.show();
        }
    }

    public void dismiss() {
        if (isShow()) dialog.dismiss();
        // The field is cleared even when the dialog had already closed, so isShow stays false
        // afterwards.
        dialog = null;
    }

}
