/*
 * Keeps at most one progress dialog in a static field: showing a new message first dismisses the
 * old one, and dismissing when none is shown does nothing.
 */
package com.rennotec.lyz.weightnew.mvp.view.loading;

import android.app.ProgressDialog;
import android.content.Context;

public class LoadingView {
    private static ProgressDialog sDialog;

    public static void showLoadingDiaLog(Context context, String msg) {
        dimissLoadingDialog();
        sDialog = new ProgressDialog(context);
        sDialog.setMessage(msg);
        sDialog.show();
    }

    public static void dimissLoadingDialog() {
        if (sDialog != null && sDialog.isShowing()) {
            sDialog.dismiss();
        }
        sDialog = null;
    }
}
