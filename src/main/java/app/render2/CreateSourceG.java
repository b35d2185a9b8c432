/*
 * Builds a bitmap request that loads a URL through a ScaledBitmapLoader given the runtime's large
 * size, with its last flag true. getConfig reports the same size.
 */
package app.render2;

import com.quanevan.tyty.common.app.AppBootstrap;

import image.cache.BitmapRequest;
import image.cache.ScaledBitmapLoader;
import image.cache.SimpleBitmapRequest;

import app.session.ItemKey;

public class CreateSourceG implements SourceFactory {
    public static BitmapRequest createRequest(String url, boolean enableCache) {
        // Only the cache flag comes from the caller; the large size here must stay in step with
        // getConfig.
        return new SimpleBitmapRequest(new ScaledBitmapLoader(AppBootstrap.appRuntime.analyticsHelper, false, enableCache, true, AppBootstrap.appRuntime.largeSize, true), url);
    }

    @Override
    public BitmapRequest create(String url, boolean enableCache) {
        return createRequest(url, enableCache);
    }

    @Override
    public ItemKey getConfig() {
        return AppBootstrap.appRuntime.largeSize;
    }
}
