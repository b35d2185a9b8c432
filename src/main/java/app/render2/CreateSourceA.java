/*
 * Builds a bitmap request that loads a URL through a ScaledBitmapLoader given the runtime's small
 * size. getConfig reports that same size, so callers get a request and its matching ItemKey.
 */
package app.render2;

import com.quanevan.tyty.common.app.AppBootstrap;

import image.cache.BitmapRequest;
import image.cache.ScaledBitmapLoader;
import image.cache.SimpleBitmapRequest;

import app.session.ItemKey;

public class CreateSourceA implements SourceFactory {

    /**
     * The cache flag from the caller is passed to the loader; every other loader argument is fixed
     * here.
     */
    public static BitmapRequest createRequest(String url, boolean enableCache) {
        return new SimpleBitmapRequest(new ScaledBitmapLoader(AppBootstrap.appRuntime.analyticsHelper, false, enableCache, true, AppBootstrap.appRuntime.smallSize, false), url);
    }

    @Override
    public BitmapRequest create(String url, boolean enableCache) {
        return createRequest(url, enableCache);
    }

    @Override
    public ItemKey getConfig() {
        return AppBootstrap.appRuntime.smallSize;
    }
}
