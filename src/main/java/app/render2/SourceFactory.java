/*
 * Contract that pairs a bitmap request builder for a URL with a reported ItemKey config.
 */
package app.render2;

import image.cache.BitmapRequest;

import app.session.ItemKey;

public interface SourceFactory {
    BitmapRequest create(String url, boolean enableCache);

    ItemKey getConfig();
}
