/*
 * Reports whether the device has an active network that is connected; when there is no active
 * network, getActiveNetworkInfo gives null and the answer is false.
 */
package com.elrivex.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetWork {

    private static final String TAG = "NetWork";

    public static boolean netIsAvailable(Context context) {
        ConnectivityManager cManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cManager.getActiveNetworkInfo();
        if (info != null && info.isConnected()) {
            return true;
        } else {
            return false;
        }
    }
}
