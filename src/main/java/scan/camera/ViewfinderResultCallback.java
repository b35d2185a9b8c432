/*
 * Receives possible result points from the ZXing decoder while holding a ViewfinderView; the
 * points reported to it are not passed on to the view.
 */
package scan.camera;

import com.google.zxing.ResultPoint;
import com.google.zxing.ResultPointCallback;
import com.quanevan.scanning.camera.widget.ViewfinderView;

public final class ViewfinderResultCallback implements ResultPointCallback {

    private final ViewfinderView viewfinder;

    public ViewfinderResultCallback(ViewfinderView viewfinder) {
        this.viewfinder = viewfinder;
    }

    @Override
    public void foundPossibleResultPoint(ResultPoint point) {
    }

}
