package com.quanevan.tyty.common.tools;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Watches the network connection between start() and stop() and tells the listener each time it
 * changes: Wi-Fi, mobile data, or disconnected.
 */
public class NetWatcher {

    public enum eNetStatus {
        wifi, mobile, disconnect
    }

    public interface NetStatusListener {
        void onNetStatusChanged(eNetStatus status);
    }

    /** The same listener under its other name. */
    public interface StatusListener extends NetStatusListener {
        void onStatusChanged(eNetStatus status);

        @Override
        default void onNetStatusChanged(eNetStatus status) {
            onStatusChanged(status);
        }
    }

    private final Context context;
    private NetStatusListener listener;
    private eNetStatus lastStatus;
    private BroadcastReceiver receiver;

    public NetWatcher(Context context) {
        this.context = context.getApplicationContext();
    }

    public void setListener(NetStatusListener listener) {
        this.listener = listener;
    }

    public void setStatusListener(NetStatusListener listener) {
        setListener(listener);
    }

    public void start() {
        if (receiver != null) {
            return;
        }
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                eNetStatus status = currentStatus(context);
                if (status != lastStatus) {
                    lastStatus = status;
                    if (listener != null) {
                        listener.onNetStatusChanged(status);
                    }
                }
            }
        };
        context.registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    public void stop() {
        if (receiver != null) {
            context.unregisterReceiver(receiver);
            receiver = null;
        }
    }

    public static eNetStatus currentStatus(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return eNetStatus.disconnect;
        }
        return info.getType() == ConnectivityManager.TYPE_WIFI ? eNetStatus.wifi : eNetStatus.mobile;
    }

    public static boolean isNetworkAvailable(Context context) {
        return currentStatus(context) != eNetStatus.disconnect;
    }
}
