/*
 * Gates a network action on the current connection, running nextStep at once, after the user
 * agrees, or not at all.
 */
package com.talretix.yinyuemus.zvckhuygq;

import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v7.app.AlertDialog;

import com.talretix.yinyuemus.R;
import com.talretix.yinyuemus.diugw.NextStep;

public class NetworkUtils {

    /**
     * On Wi-Fi goes straight on; on mobile data asks first; without a network says so and stops.
     */
    public static void checkWifiAndMobile(Context context, final NextStep nextStep) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when no network is active, and the first branch treats
        // that the same as a disconnected network.
        NetworkInfo info = manager.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            ToastUtils.show(R.string.no_network);
        } else if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            nextStep.next();
        } else {
            new AlertDialog.Builder(context)
                    .setMessage(R.string.mobile_network)
                    .setPositiveButton(R.string.go_on, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            nextStep.next();
                        }
                    })
                    .setNegativeButton(R.string.cancel, null)
                    .show();
        }
    }
}
