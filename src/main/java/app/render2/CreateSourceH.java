/*
 * Builds a bitmap request that loads a URL through a ScaledBitmapLoader given the runtime's screen
 * size, with its last flag true. getConfig reports that same screen size.
 */
package app.render2;

import com.quanevan.tyty.common.app.AppBootstrap;

import image.cache.BitmapRequest;
import image.cache.ScaledBitmapLoader;
import image.cache.SimpleBitmapRequest;

import app.session.ItemKey;

public class CreateSourceH implements SourceFactory {
    private boolean enableCache;

    public CreateSourceH(boolean enableCache) {
        this.enableCache = enableCache;
    }

    public static BitmapRequest createRequest(String url, boolean enableCache) {
        // create forwards its own cache argument here, and the screen size is read from the
        // runtime at each call.
        return new SimpleBitmapRequest(new ScaledBitmapLoader(AppBootstrap.appRuntime.analyticsHelper, false, enableCache, true, AppBootstrap.appRuntime.screenSize, true), url);
    }

    @Override
    public BitmapRequest create(String url, boolean enableCache) {
        return createRequest(url, enableCache);
    }

    @Override
    public ItemKey getConfig() {
        return AppBootstrap.appRuntime.screenSize;
    }
}
