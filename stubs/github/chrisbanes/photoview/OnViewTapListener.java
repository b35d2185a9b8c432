// Stand-in for PhotoView: told of a tap on the view (OnViewTapListener).
package github.chrisbanes.photoview;

import android.view.View;

public interface OnViewTapListener {

    /** x and y are where the tap landed, in the view. */
    void onViewTap(View view, float x, float y);
}
