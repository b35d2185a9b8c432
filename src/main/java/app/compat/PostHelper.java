/*
 * Forwards straight to PostApi16, with no API-level check of its own.
 */
package app.compat;

import android.view.View;

public class PostHelper {

    public static void postOnAnimation(View view, Runnable runnable) {
        PostApi16.postOnAnimation(view, runnable);
    }
}
