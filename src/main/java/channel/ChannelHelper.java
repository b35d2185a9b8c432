package channel;

import android.content.Context;

/**
 * Keeps the distribution channel the app was installed from (set once at start) in the app's
 * preferences.
 */
public class ChannelHelper {
    private static final String PREFS = "channel";
    private static final String KEY = "channel";

    public static void setChannel(Context context, String channel) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString(KEY, channel).apply();
    }
}
