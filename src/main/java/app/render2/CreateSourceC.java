/*
 * Builds a bitmap request that loads a URL through a ColoredBlurLoader, and reports the runtime's
 * large size as its config.
 */
package app.render2;

import com.quanevan.tyty.common.app.AppBootstrap;

import image.cache.BitmapRequest;
import image.cache.ColoredBlurLoader;
import image.cache.SimpleBitmapRequest;

import app.session.ItemKey;

public class CreateSourceC implements SourceFactory {
    public static BitmapRequest createRequest(String url, boolean enableCache) {
        // The loader gets only the analytics helper and two flags; the large size returned by
        // getConfig is not passed to it.
        return new SimpleBitmapRequest(new ColoredBlurLoader(AppBootstrap.appRuntime.analyticsHelper, false, enableCache), url);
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
