package com.talretix.yinyuemus.vadyog;

import android.app.Activity;
import android.support.design.widget.Snackbar;
import android.view.View;

/**
 * A short message shown on the screen of the given view.
 */
public class ToastHelper {
    public static void showToast(Activity activity, String msg, View view) {
        Snackbar.make(view, msg, Snackbar.LENGTH_SHORT).show();
    }
}
