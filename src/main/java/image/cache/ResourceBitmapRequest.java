/*
 * Synchronous-only request for a drawable resource bitmap: getBitmap loads it through a
 * ResourceLoader and records the outcome, which getResult returns and which is null before the
 * first call. The async load returns false without calling the callback, getKey is null, and
 * clearCache leaves the store as it is.
 */
package image.cache;

import android.graphics.Bitmap;

import callback.PairCallback;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.model.cache.bitmap.eLoadBitmapResult;

public class ResourceBitmapRequest implements BitmapRequest {
    private ResourceLoader source;
    private eLoadBitmapResult result;
    private int resId;

    private ResourceBitmapRequest(ResourceLoader source, int resid) {
        this.source = source;
        this.resId = resid;
    }

    public static BitmapRequest createResource(int resId) {
        // This factory always blurs, through BlurResourceLoader.
        BlurResourceLoader source = new BlurResourceLoader(AppBootstrap.appContext, AppBootstrap.appRuntime.analyticsHelper);
        return new ResourceBitmapRequest(source, resId);
    }

    public static BitmapRequest createResourceOrNull(int resId) {
        // Id 0 yields null rather than a request; other ids get an unblurred loader.
        if(resId != 0) {
            ResourceBitmapLoader source = new ResourceBitmapLoader(AppBootstrap.appContext, AppBootstrap.appRuntime.analyticsHelper);
            return new ResourceBitmapRequest(source, resId);
        }
        return null;
    }

    @Override
    public Bitmap getBitmap() {
        try {
            Bitmap bmp = source.load(resId);
            result = eLoadBitmapResult.success;
            return bmp;
        } catch (OutOfMemoryError oom) {
            result = eLoadBitmapResult.outofmemory;
        }
        return null;
    }

    @Override
    public eLoadBitmapResult getResult() {
        return this.result;
    }

    @Override
    public String getKey() {
        return null;
    }

    @Override
    public Bitmap getCached() {
        return source.getCached(resId);
    }

    @Override
    public void clearCache() {
        //ignore;
    }

    @Override
    public boolean load(CancelToken token, PairCallback<Bitmap, eLoadBitmapResult> callback) {
        return false;
    }
}
