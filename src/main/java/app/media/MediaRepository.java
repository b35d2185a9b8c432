/*
 * Forwards each media load request, unchanged, to one ExpiringCache instance built around a
 * NetworkMediaFetcher and created with the repository.
 */
package app.media;

import app.cache.ExpiringCache;
import app.timing.TrackerSource;

import callback.ValueCallback2;

import com.quanevan.service.media.model.SMedia;

public class MediaRepository {
    private ExpiringCache<SMedia> loader = new ExpiringCache<>(new NetworkMediaFetcher());

    public void load(String mediaId, String errorPrompt, TrackerSource tracker, ValueCallback2<SMedia> callback) {
        loader.load(mediaId, errorPrompt, tracker, callback);
    }
}
