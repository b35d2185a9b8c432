// Stand-in for PhotoView: told of a tap on the view (OnViewTapListener), under the name the code imports.
package no;

import android.view.View;

public interface j_2 {

    /** x and y are where the tap landed, in the view. */
    void a(View view, float x, float y);
}
