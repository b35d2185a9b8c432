/*
 * Contract for loaders that fetch a bitmap by key either asynchronously through a callback or
 * synchronously, and that can look up or drop the cached copy.
 */
package image.cache;

import android.graphics.Bitmap;

import callback.PairCallback;
import com.quanevan.tyty.common.model.cache.bitmap.eLoadBitmapResult;

public interface BitmapLoader {

    boolean load(String key, CancelToken token, PairCallback<Bitmap, eLoadBitmapResult> callback);

    Bitmap get2(String key);

    void remove2(String key);

    Bitmap getCached(String key);
}
