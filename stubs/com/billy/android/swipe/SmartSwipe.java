// Stand-in for SmartSwipe: gives the swipe wrapper of a view or of an activity's content, making it on first use.
package com.billy.android.swipe;

import android.app.Activity;
import android.view.View;

import java.util.Map;
import java.util.WeakHashMap;

public class SmartSwipe {

    private static final Map<View, SmartSwipeWrapper> WRAPPERS = new WeakHashMap<>();

    public static synchronized SmartSwipeWrapper wrap(View view) {
        SmartSwipeWrapper wrapper = WRAPPERS.get(view);
        if (wrapper == null) {
            wrapper = new SmartSwipeWrapper(view);
            WRAPPERS.put(view, wrapper);
        }
        return wrapper;
    }

    /** The wrapper of the activity's content area. */
    public static SmartSwipeWrapper wrap(Activity activity) {
        return wrap(activity.findViewById(android.R.id.content));
    }
}
