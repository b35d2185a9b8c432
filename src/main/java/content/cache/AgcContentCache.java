package content.cache;

import com.quanevan.service.social.model.SAgcContent;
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

    public void loadAgcContent(String id, String errorMessage, TrackerSource trackerSource, ValueCallback2<SAgcContent> callback) {
        load(id, errorMessage, trackerSource, callback);
    }
}
