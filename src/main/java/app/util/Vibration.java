/*
 * Vibrates the device once for 100 ms through the system Vibrator service; vibrate just calls
 * vibrate2.
 */
package app.util;

import android.content.Context;
import android.os.Vibrator;

public class Vibration {


    public static void vibrate2(Context context){
        // 获取系统服务
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        // 参数是震动时间(long类型)
        vibrator.vibrate(100);
    }

    public static void vibrate(Context context) {
        vibrate2(context);
    }
}
