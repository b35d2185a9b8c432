/*
 * Builds a bitmap request that loads a URL through a BlurLoader, and reports the runtime's large
 * size as its config.
 */
package app.render2;

import com.quanevan.tyty.common.app.AppBootstrap;

import image.cache.BitmapRequest;
import image.cache.BlurLoader;
import image.cache.SimpleBitmapRequest;

import app.session.ItemKey;

public class CreateSourceB implements SourceFactory {
    public static BitmapRequest createRequest(String url, boolean enableCache) {
        // No size is passed to BlurLoader, so the large size from getConfig does not reach this
        // loader.
        return new SimpleBitmapRequest(new BlurLoader(AppBootstrap.appRuntime.analyticsHelper, false, enableCache), url);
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
