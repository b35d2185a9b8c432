// Stand-in for the Easemob IM SDK 2.x's utilities: whether the device has a network.
package com.easemob.util;

import android.content.Context;
import android.net.ConnectivityManager;

public class NetUtils {

    public static boolean hasNetwork(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return manager != null && manager.getActiveNetwork() != null;
    }
}
