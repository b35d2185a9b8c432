// Stand-in for Umeng crash reporting: there is no crash service, so no report is sent; the callback is only kept.
package com.umeng.umcrash;

public class UMCrash {

    private static UMCrashCallback callback;

    public static void registerUMCrashCallback(UMCrashCallback crashCallback) {
        callback = crashCallback;
    }
}
