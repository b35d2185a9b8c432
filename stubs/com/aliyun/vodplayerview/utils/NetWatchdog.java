// Stand-in for Aliyun's VOD player-view demo module: what network the device has.
package com.aliyun.vodplayerview.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;

public class NetWatchdog {

    /** Told when the network changes. */
    public interface NetChangeListener {
        void onWifiTo4G();

        void on4GToWifi();

        void onNetDisconnected();
    }

    private static NetworkCapabilities capabilities(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null || manager.getActiveNetwork() == null) {
            return null;
        }
        return manager.getNetworkCapabilities(manager.getActiveNetwork());
    }

    public static boolean hasNet(Context context) {
        return capabilities(context) != null;
    }

    /** True when the active network is a mobile one. */
    public static boolean is4GConnected(Context context) {
        NetworkCapabilities caps = capabilities(context);
        return caps != null && caps.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR);
    }
}
