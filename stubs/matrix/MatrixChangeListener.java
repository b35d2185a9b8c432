// Stand-in for PhotoView: told where the picture now lies (OnMatrixChangedListener), under the name the code imports.
package matrix;

import android.graphics.RectF;

public interface MatrixChangeListener {

    void onMatrixChanged(RectF rect);
}
