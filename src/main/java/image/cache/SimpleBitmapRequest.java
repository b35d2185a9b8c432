/*
 * Binds one key to a DefaultBitmapLoader. getBitmap loads synchronously and records success,
 * invalidfile, outofmemory or exception, while load, getCached and clearCache pass the key
 * straight to the loader. The factories build a loader on the app runtime's analyticsHelper store
 * without scale-down.
 */
package image.cache;

import android.graphics.Bitmap;

import callback.PairCallback;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.model.cache.bitmap.eLoadBitmapResult;

public class SimpleBitmapRequest implements BitmapRequest {
    private final String TAG = getClass().getSimpleName();
    private BitmapLoader loader;
    /**
     * Holds success until the first getBitmap call sets it.
     */
    public eLoadBitmapResult loadResult = eLoadBitmapResult.success;
    private String key;

    public SimpleBitmapRequest(BitmapLoader loader, String key) {
        this.loader = loader;
        this.key = key;
    }

    public static BitmapRequest create(String key, boolean useDisk) {
        // With useDisk set, the loader first tries to read the file through EldaLin.
        DefaultBitmapLoader loader = new DefaultBitmapLoader(AppBootstrap.appRuntime.analyticsHelper, false, useDisk);
        return new SimpleBitmapRequest(loader, key);
    }

    @Override
    public Bitmap getBitmap() {
        try {
            Bitmap result = this.loader.get2(key);
            // get2 returns null for a null or empty key and for a file that did not decode.
            if (result == null) {
                loadResult = eLoadBitmapResult.invalidfile;
            } else {
                loadResult = eLoadBitmapResult.success;
            }
            return result;
        }catch (OutOfMemoryError oe) {
            loadResult = eLoadBitmapResult.outofmemory;
        } catch (Exception e) {
            loadResult = eLoadBitmapResult.exception;
        }
        return null;
    }

    /**
     * The same as create with useDisk set.
     */
    public static BitmapRequest createCached(String key) {
        return create(key, true);
    }

    @Override
    public eLoadBitmapResult getResult() {
        return loadResult;
    }

    @Override
    public String getKey() {
        return key;
    }

    @Override
    public Bitmap getCached() {
        return loader.getCached(key);
    }

    @Override
    public void clearCache() {
        loader.remove2(key);
    }

    @Override
    public boolean load(final CancelToken token, final PairCallback<Bitmap, eLoadBitmapResult> callback) {
        // Returns the loader's flag, which is true only when a new decode was scheduled.
        return loader.load(key, token, callback);
    }
}
