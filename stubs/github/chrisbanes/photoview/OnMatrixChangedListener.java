// Stand-in for PhotoView: told where the picture now lies (OnMatrixChangedListener).
package github.chrisbanes.photoview;

import android.graphics.RectF;

public interface OnMatrixChangedListener {

    void onMatrixChanged(RectF rect);
}
