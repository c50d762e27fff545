/*
 * Shows one progress dialog at a time through a shared instance, each with an optional integer tag
 * and a ten-second timeout. Creating a dialog closes the previous one and posts the timeout
 * runnable. Dismissing cancels the timeout; if the timeout fires first, it shows a toast and
 * closes the dialog.
 */
package com.quavalio.sdk.view;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.widget.Toast;

public class YancyProgressDialog {
    private ProgressDialog dialog;
    private Context context;

    /**
     * Tag of the current dialog; 0 means untagged.
     */
    private int id = 0;
    private static YancyProgressDialog mYancyProgressDialog;

    private YancyProgressDialog() {
    }

    /**
     * Bound to the Looper of the thread that first calls newInstance, so that thread needs one,
     * and the timeout runs on it.
     */
    Handler handler = new Handler();
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            if (dialog == null) return;
            if (dialog.isShowing()) {
                // Uses the application Context of the last newProgressDialog call.
                Toast.makeText(context, "timeout!", Toast.LENGTH_SHORT).show();
                dismissAll();
            }
        }
    };

    public static YancyProgressDialog newInstance() {
        if (mYancyProgressDialog == null) {
            synchronized (YancyProgressDialog.class) {
                if (mYancyProgressDialog == null) {
                    mYancyProgressDialog = new YancyProgressDialog();
                }
            }
        }
        return mYancyProgressDialog;
    }

    public boolean isShow() {
        return dialog != null && dialog.isShowing();
    }

    public void dismiss() {
        // Closes only an untagged dialog; a dialog created with a nonzero tag needs dismiss with
        // that tag.
        if (isShow() && id == 0) {
            handler.removeCallbacks(runnable);
            dialog.dismiss();
            dialog = null;
        }
    }

    public void dismiss(int id) {
        // Passing 0 closes any dialog; e.g. a dialog tagged 3 closes on dismiss(3) or dismiss(0)
        // but not on dismiss(5).
        if (isShow() && (this.id == id || id == 0)) {
            handler.removeCallbacks(runnable);
            dialog.dismiss();
            dialog = null;
        }
    }

    public ProgressDialog newProgressDialog(final Context context, final String title, final String msg) {
        // Closes the current dialog, tagged or not, with its timeout.
        dismiss(0);
        this.context = context.getApplicationContext();
        dialog = ProgressDialog.show(context, title, msg);
        // The earlier dismiss(0) removed any pending timeout, so only one is ever queued.
        handler.postDelayed(runnable, 10 * 1000);
        id = 0;
        return dialog;
    }

    public ProgressDialog newProgressDialog(final Context context, final String title, final String msg, int id) {
        dismiss(0);
        this.context = context.getApplicationContext();
        dialog = ProgressDialog.show(context, title, msg);
        handler.postDelayed(runnable, 10 * 1000);
        this.id = id;
        return dialog;
    }

    private void dismissAll() {
        if (isShow()) {
            handler.removeCallbacks(runnable);
            dialog.dismiss();
            dialog = null;
        }
    }
}
