/*
 * A single bitmap request: asynchronous load with cancellation, synchronous fetch, outcome of the
 * last fetch, and lookup or removal of its cached copy.
 */
package image.cache;

import android.graphics.Bitmap;

import callback.PairCallback;
import com.quanevan.tyty.common.model.cache.bitmap.eLoadBitmapResult;

public interface BitmapRequest {

    boolean load(CancelToken token, PairCallback<Bitmap, eLoadBitmapResult> callback);

    Bitmap getBitmap();

    eLoadBitmapResult getResult();

    String getKey();

    Bitmap getCached();

    void clearCache();

}
