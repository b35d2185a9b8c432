package content.cache;

import com.quanevan.service.common.model.eContentType;
import com.quanevan.service.social.model.SAgcContent;
import com.quanevan.tyty.common.app.AppBootstrap;
import app.cache.ExpiringCache;
import app.timing.TrackerSource;
import callback.ValueCallback2;

public class AgcContentCache {
    private ExpiringCache<SAgcContent> cache = new ExpiringCache<>(new AgcContentLoader(), 2*60*1000, 5*1000);

    public void load(final String id, final String errorMessage, TrackerSource trackerSource, final ValueCallback2<SAgcContent> callback) {
        cache.load(id, errorMessage, trackerSource, callback);
    }

    public SAgcContent get(String id) {
        return cache.getCached(id);
    }

    public void remove(String id) {
        cache.expire(id);
    }

    /** Deletes the downloaded copy of the content (its stored row and page files), so that it is fetched again. */
    public void removeFromDisk(String id) {
        AppBootstrap.userManager.deleteContent(id, eContentType.Agc);
    }
}
