/*
 * Caches content items in memory under a key built from content id and local type. loadContent
 * answers from the cache only when the stored item is ready and its timestamp is non-zero and not
 * older than the requested one. Otherwise it fetches from the social service and hands the reply
 * to FetchCallback, whose SaveListener stores the item. The context is passed to error handling in
 * that callback.
 */
package content.cache2;

import android.content.Context;

import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.common.model.eContentType;
import com.quanevan.service.social.model.AgcResponse;
import com.quanevan.service.social.model.eLocalAgcType;

import app.content3.ContentItem;
import app.download.ProgressUpdater;
import app.selrotro.ClearableCache;
import download2.ResultCallback;

import java.util.HashMap;
import java.util.Map;

@Deprecated
public class ContentCache implements ClearableCache {

    Map<String, ContentItem> cache = new HashMap<>();
    Context context;

    public ContentCache() {
    }

    public ContentItem getCached(String contentId, eLocalAgcType agcType) {
        String lastKey = buildKey(contentId, agcType);
        if (cache.containsKey(lastKey)) {
            return cache.get(lastKey);
        }
        return null;
    }

    public void fetch(String contentId, eContentType contentType, eLocalAgcType agcType, ResponseCallback<AgcResponse> callback) {
        // Assigned tasks use the task endpoint with the caller's content type. Custom tasks and
        // every other type use the generic endpoint with a fixed type and ignore the given one.
        if (agcType == eLocalAgcType.AssignedTask) {
            ServiceRegistry.socialService.getTaskContent(contentId, contentType, callback);
        } else if (agcType == eLocalAgcType.CustomTask) {
            ServiceRegistry.socialService.getContent(eContentType.CustomTask, contentId, callback);
        } else {
            ServiceRegistry.socialService.getContent(eContentType.CustomAnswer, contentId, callback);
        }
    }

    public String buildKey(String contentId, eLocalAgcType type) {
        // For example, id 42 and a type whose toString is CustomTask give the key 42_CustomTask.
        return String.format("%s_%s", contentId, type.toString());
    }

    public void loadContent(String contentId, eContentType contentType, eLocalAgcType agcType, long timestamp, ProgressUpdater updater, ResultCallback<ContentItem> callback) {
        ContentItem cachedContent = getCached(contentId, agcType);
        // With a cached timestamp of 1000, a request at 900 is a cache hit, while a request at
        // 1200 refetches. A timestamp of 0 never hits.
        if (cachedContent != null && cachedContent.isReady() && cachedContent.timestamp != 0 && timestamp <= cachedContent.timestamp) {
            callback.onResult(true, cachedContent);
        } else {
            fetch(contentId, contentType, agcType, new FetchCallback(this, agcType, contentId, callback));
        }
    }

    /**
     * Removes the entry; an unknown key changes nothing.
     */
    public void evict(String contentId, eLocalAgcType type) {
        String lastKey = buildKey(contentId, type);
        ContentItem item = cache.get(lastKey);
        if (null != item) {
            cache.remove(lastKey);
        }
    }

    @Override
    public void clear() {
        cache.clear();
    }

    public void setContext(Context context) {
        this.context = context;
    }
}
