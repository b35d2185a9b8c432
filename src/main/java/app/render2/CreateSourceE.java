/*
 * Builds a bitmap request that loads a URL through a ScaledBitmapLoader given the runtime's thumb
 * size, and reports that same size as its config.
 */
package app.render2;

import com.quanevan.tyty.common.app.AppBootstrap;

import image.cache.BitmapRequest;
import image.cache.ScaledBitmapLoader;
import image.cache.SimpleBitmapRequest;

import app.session.ItemKey;

public class CreateSourceE implements SourceFactory {
    public static BitmapRequest createRequest(String url, boolean enableCache) {
        // Builds the same loader as CreateSourceD, with the thumb size and the caller's cache
        // flag.
        return new SimpleBitmapRequest(new ScaledBitmapLoader(AppBootstrap.appRuntime.analyticsHelper, false, enableCache, true, AppBootstrap.appRuntime.thumbSize, false), url);
    }

    @Override
    public BitmapRequest create(String url, boolean enableCache) {
        return createRequest(url, enableCache);
    }

    @Override
    public ItemKey getConfig() {
        return AppBootstrap.appRuntime.thumbSize;
    }
}
