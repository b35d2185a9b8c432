// Stand-in for Umeng analytics: the analytics service is not here, so events and sign-ins are counted nowhere.
package com.umeng.analytics;

import android.content.Context;

import java.util.Map;

public class MobclickAgent {

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }

    public static void onEvent(Context context, String eventId, String label) {
    }

    public static void onEvent(Context context, String eventId, Map<String, String> map) {
    }

    public static void onEventValue(Context context, String eventId, Map<String, String> map, int value) {
    }

    public static void onProfileSignIn(String provider, String puid) {
    }

    public static void onProfileSignOff() {
    }
}
