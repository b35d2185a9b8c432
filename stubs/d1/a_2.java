// Stand-in for ByteDance/Volcengine AppLog: event reporting (AppLog), under the name the code imports. The reporting service is not here: events are kept nowhere and sent nowhere.
package d1;

import android.content.Context;

import org.json.JSONObject;

public class a_2 {

    private static boolean started;
    private static boolean encrypt;
    private static String userUniqueId;

    /** hasStarted. */
    public static boolean c() {
        return started;
    }

    /** setEncryptAndCompress. */
    public static void g(boolean enabled) {
        encrypt = enabled;
    }

    /** init. */
    public static void d(Context context, p_2 config) {
    }

    /** start. */
    public static void i() {
        started = true;
    }

    /** flush: nothing is waiting to be sent. */
    public static void h(String appId) {
    }

    /** setUserUniqueID. */
    public static void j(String id) {
        userUniqueId = id;
    }

    /** onEventV3. */
    public static void k(String event, JSONObject params) {
    }

    /** onEventV3 (another entry). */
    public static void f(String event, JSONObject params) {
    }
}
