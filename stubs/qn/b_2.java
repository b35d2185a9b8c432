// Stand-in for SmartRefreshLayout 1.x: its size helper (SmartUtil), under the name the code imports.
package qn;

import android.content.res.Resources;

public class b_2 {

    /** Converts dp to pixels of this screen, rounded. */
    public static int d(float dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }
}
