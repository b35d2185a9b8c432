/*
 * Source of bitmaps by resource id, with a load that may draw the resource and a lookup that only
 * checks the cache.
 */
package image.cache;

import android.graphics.Bitmap;

public interface ResourceLoader {
    Bitmap load(int resId);
    Bitmap getCached(int resId);
}
