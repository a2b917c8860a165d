/*
 * Asks ConnectivityManager on every call whether an active network exists and is connected.
 */
package com.ms.monetize.net.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public final class NetworkUtils {

    private NetworkUtils() {
        // no instance
    }

    public static boolean isConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        // When there is no active network the info is null, which counts as not connected.
        // AdLoadTest sets it to null to go offline.
        return null != info && info.isConnected();
    }
}
