/*
 * Stand-in for the platform SDK's progress dialog and toast helpers.
 */
package com.beldelin.platform.android;

import android.app.ProgressDialog;
import android.content.Context;
import android.widget.Toast;

public class BeldelinToastUtil {
    private static ProgressDialog progressDialog;

    public static void showProgressDialog(Context context, String title, String message) {
        hideProgressDialog();
        progressDialog = ProgressDialog.show(context, title, message);
    }

    public static void hideProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    public static void showMessage(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }
}
