/*
 * Builds a bitmap request that loads a URL through a ScaledBitmapLoader given a fixed ItemKey of
 * 2048 and 3000, with its last flag true. getConfig reports the same numbers.
 */
package app.render2;

import com.quanevan.tyty.common.app.AppBootstrap;

import image.cache.BitmapRequest;
import image.cache.ScaledBitmapLoader;
import image.cache.SimpleBitmapRequest;

import app.session.ItemKey;

public class CreateSourceF implements SourceFactory {
    private boolean enableCache;

    public CreateSourceF(boolean enableCache) {
        this.enableCache = enableCache;
    }

    public static BitmapRequest createRequest(String url, boolean enableCache) {
        // The fixed 2048 and 3000 here must match getConfig; the cache flag comes from the method
        // argument.
        return new SimpleBitmapRequest(new ScaledBitmapLoader(AppBootstrap.appRuntime.analyticsHelper, false, enableCache, true, new ItemKey(2048, 3000), true), url);
    }

    @Override
    public BitmapRequest create(String url, boolean enableCache) {
        return createRequest(url, enableCache);
    }

    @Override
    public ItemKey getConfig() {
        // A new ItemKey is built on each call, with the same two numbers every time.
        return new ItemKey(2048, 3000);
    }
}
