// Stand-in for SmartSwipe: SmartSwipe under the name and method the code uses.
package com.billy.android.swipe;

import android.view.View;

public class a_2 {

    /** SmartSwipe.wrap(view). */
    public static SmartSwipeWrapper j(View view) {
        return SmartSwipe.wrap(view);
    }
}
