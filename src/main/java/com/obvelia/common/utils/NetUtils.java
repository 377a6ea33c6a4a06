/*
 * Reports whether the device has a connected active network. It keeps one ConnectivityManager,
 * taken from the application context by the first call.
 */
package com.obvelia.common.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetUtils {
    private static NetUtils instance;
    private final ConnectivityManager connectivityManager;

    private NetUtils(Context context) {
        connectivityManager = (ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    /**
     * Only the first call's context is used; later contexts are ignored.
     */
    public static NetUtils getInstance(Context context) {
        if (instance == null) {
            instance = new NetUtils(context);
        }
        return instance;
    }

    public boolean hasNetWork() {
        NetworkInfo info = connectivityManager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
