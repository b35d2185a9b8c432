/*
 * Minimal string-keyed bitmap storage with lookup, insert, single removal and full clearing.
 */
package image.cache;

import android.graphics.Bitmap;

public interface BitmapStore {
    public void remove(String key);
    public Bitmap get(String key);
    public void put(String key,Bitmap bitmap);
    public void clear();
}
