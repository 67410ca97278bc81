/*
 * Watches connectivity broadcasts and reports a simplified network type to one listener. The
 * two-argument constructor registers itself at once for the system connectivity action plus an
 * action named by the application id, so the app can trigger a recheck itself. unregister must
 * then be called to stop delivery. Each broadcast recomputes networkType and passes it on.
 */
package com.prisavan.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.prisavan_teacher.BuildConfig;

/**
 * 网络状态监听工具
 */
public class NetworkChangeReceiver extends BroadcastReceiver {
    /**
     * Kept only for unregister; it is null after the no-argument constructor, which registers
     * nothing.
     */
    private Context context;

    public interface NetworkChangeListener {
        /**
         * Receives TYPE_MOBILE, TYPE_WIFI or -1 for no connection.
         */
        public void onNetworkTypeChanged(int type);
    }

    public NetworkChangeListener listener;
    /**
     * Keeps its previous value when a broadcast matches no branch below.
     */
    public int networkType;

    public NetworkChangeReceiver() {

    }

    public NetworkChangeReceiver(Context context, NetworkChangeListener listener) {
        super();
        this.context = context;
        this.listener = listener;
        // Android原生网络变化的action
        IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        //添加项目自定义的action
        filter.addAction(BuildConfig.APPLICATION_ID);
        this.context.registerReceiver(this, filter);
    }

    public void unregister() {
        try {
            if (context != null) {
                // Android throws IllegalArgumentException for a receiver that is not registered,
                // so a second call lands in the catch.
                context.unregisterReceiver(this);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onReceive(Context context, Intent intent) {
        // Hands the broadcast to the VdsAgent hook before any handling here.
        VdsAgent.onBroadcastReceiver(this, context, intent);
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return;
        }

        NetworkInfo mobNetInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        NetworkInfo wifiNetInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        NetworkInfo activeInfo = cm.getActiveNetworkInfo();
        // If both infos are missing, the listener is not notified at all.
        if (mobNetInfo == null && wifiNetInfo == null) {
            return;
        }

        if (mobNetInfo != null || wifiNetInfo != null) {
            if (activeInfo != null && activeInfo.isConnected()) {
                // Mobile is reported only when it is connected and is the active network;
                // otherwise a connected Wi-Fi wins. An active network that matches neither case
                // leaves networkType unchanged.
                if (mobNetInfo != null && mobNetInfo.isConnected() && activeInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                    //移动网络
                    networkType = ConnectivityManager.TYPE_MOBILE;
                } else if (wifiNetInfo != null && wifiNetInfo.isConnected()) {
                    networkType = ConnectivityManager.TYPE_WIFI;
                }
            } else {
                // Any case with no active network, or an active network that is not connected,
                // reports -1.
                networkType = -1;
            }
        }
        // The listener is called on every handled broadcast, even when networkType did not change.
        if (listener != null) {
            listener.onNetworkTypeChanged(networkType);
        }

    }
}
