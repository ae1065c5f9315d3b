/*
 * Keeps a single modal "loading" dialog in a static field. checkAndCreateProgressBar shows it
 * unless one is already showing, and closeProgressBar dismisses it and clears the field so the
 * next call builds a fresh dialog.
 */
package com.ixvinor.widgets;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * One modal progress dialog shown while a request runs.
 */
public class AppProgressBar {

    private static ProgressDialog progressDialog;

    public static void checkAndCreateProgressBar(Context context) {
        // A second call while the dialog is showing does nothing, so overlapping requests share
        // one dialog and the first close ends it for all of them.
        if (progressDialog != null && progressDialog.isShowing()) {
            return;
        }
        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage("加载中...");
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
    }

    public static void closeProgressBar() {
        if (progressDialog != null) {
            try {
                progressDialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
            progressDialog = null;
        }
    }
}
