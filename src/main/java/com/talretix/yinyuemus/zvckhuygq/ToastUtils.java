/*
 * Shows short toasts through App.CONTEXT, so callers need no context of their own; call it from
 * the main thread.
 */
package com.talretix.yinyuemus.zvckhuygq;

import android.widget.Toast;

import com.talretix.yinyuemus.kljadlkh.App;

public class ToastUtils {

    public static void show(String text) {
        Toast.makeText(App.CONTEXT, text, Toast.LENGTH_SHORT).show();
    }

    public static void show(int resId) {
        show(App.CONTEXT.getString(resId));
    }
}
