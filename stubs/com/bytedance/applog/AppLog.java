// Stand-in for ByteDance/Volcengine AppLog: event reporting (AppLog). The reporting service is not here: events are kept nowhere and sent nowhere.
package com.bytedance.applog;

import android.content.Context;

import org.json.JSONObject;

public class AppLog {

    private static boolean started;
    private static boolean encrypt;
    private static String userUniqueId;

    public static boolean hasStarted() {
        return started;
    }

    public static void setEncryptAndCompress(boolean enabled) {
        encrypt = enabled;
    }

    public static void init(Context context, InitConfig config) {
    }

    public static void start() {
        started = true;
    }

    /** flush (the name the code calls is kept: the library's flush takes no app id): nothing is waiting to be sent. */
    public static void h(String appId) {
    }

    public static void setUserUniqueID(String id) {
        userUniqueId = id;
    }

    /** onEventV3 (the name the code calls is kept: f takes the same arguments, and which of the two is onEventV3 is unclear). */
    public static void k(String event, JSONObject params) {
    }

    /** onEventV3 (another entry; the name the code calls is kept, as for k). */
    public static void f(String event, JSONObject params) {
    }
}
