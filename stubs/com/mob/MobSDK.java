// Stand-in for MobSDK: the Mob service is not here, so nothing is sent to it.
package com.mob;

import android.os.Handler;
import android.os.Looper;

public class MobSDK {

    /** Reporting the privacy consent needs the Mob service: the callback hears that it failed. */
    public static void submitPolicyGrantResult(boolean granted, OperationCallback<Void> callback) {
        if (callback != null) {
            new Handler(Looper.getMainLooper()).post(() ->
                    callback.onFailure(new IllegalStateException("Mob service is not available")));
        }
    }
}
