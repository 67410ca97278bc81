/*
 * Reports whether the active network is connected. A missing ConnectivityManager or no active
 * network both give false.
 */
package com.prisavan.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtil {

    /**
     * 当前是否有可用的网络连接
     */
    public static boolean isConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeInfo = cm == null ? null : cm.getActiveNetworkInfo();
        return activeInfo != null && activeInfo.isConnected();
    }
}
