package util;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;

/**
 * Whether a context can still show things: not null, and not an activity that is finishing or
 * destroyed.
 */
public final class ContextState {

    public static final ContextState INSTANCE = new ContextState();

    private ContextState() {
    }

    public boolean isValid(Context context) {
        Context c = context;
        while (c instanceof ContextWrapper && !(c instanceof Activity)) {
            c = ((ContextWrapper) c).getBaseContext();
        }
        if (c instanceof Activity) {
            Activity activity = (Activity) c;
            return !activity.isFinishing() && !activity.isDestroyed();
        }
        return context != null;
    }
}
