// Stand-in for the utilities of Aliyun's VOD player-view demo module: shows a short toast.
package com.aliyun.vod.common.utils;

import android.content.Context;
import android.widget.Toast;

public class ToastUtil {

    public static void showToast(Context context, String message) {
        if (context == null || message == null) {
            return;
        }
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public static void showToast(Context context, int messageResId) {
        if (context == null) {
            return;
        }
        Toast.makeText(context, messageResId, Toast.LENGTH_SHORT).show();
    }
}
