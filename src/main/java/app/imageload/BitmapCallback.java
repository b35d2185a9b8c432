/*
 * Receives a loaded Bitmap; ImageLoader2.loadBitmap delivers it through BitmapCallbackTarget.
 */
package app.imageload;

import android.graphics.Bitmap;

public interface BitmapCallback {
    void onBitmapLoaded(Bitmap bitmap);
}
