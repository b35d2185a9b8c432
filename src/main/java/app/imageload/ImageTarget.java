/*
 * A load destination that can be cancelled (CancelToken) and takes a drawable or bitmap, keyed by
 * getKey.
 */
package app.imageload;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import image.cache.CancelToken;

public interface ImageTarget extends CancelToken {
    void setImageDrawable(Drawable drawable);
    String getKey();
    void setBitmap(Bitmap bitmap);
}
