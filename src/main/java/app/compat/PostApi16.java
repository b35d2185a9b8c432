/*
 * Wraps View.postOnAnimation, which Android added in API level 16, hence the TargetApi(16) mark.
 */
package app.compat;

import android.annotation.TargetApi;
import android.view.View;

@TargetApi(16)
public class PostApi16 {

    public static void postOnAnimation(View view, Runnable runnable) {
        view.postOnAnimation(runnable);
    }
}
