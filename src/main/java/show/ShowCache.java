/*
 * Keeps show details in an ExpiringCache built with ShowDetailLoader as its loader. getDetails
 * reads the cached entry, and loadDetails starts a cache load that reports through a
 * ValueCallback2. updateBreakpoints edits a cached show's details and writes them back. The
 * remaining public methods are aliases that forward to these calls.
 */
package show;

import app.cache.ExpiringCache;
import callback.ValueCallback2;
import app.timing.TrackerSource;

import com.quanevan.service.media.model.SShowDetails;
import com.quanevan.service.media.model.SShowItem;
import com.quanevan.service.media.model.eFileType;

public class ShowCache {

    private ExpiringCache<SShowDetails> cache;

    public ShowCache() {
        this.cache = new ExpiringCache<SShowDetails>(new ShowDetailLoader());
    }

    public void updateBreakpoints(String showId, String content, String breakPoints) {
        SShowDetails details = this.cache.getCached(showId);
        // Does nothing when the show is not cached or has no items, and no load is started.
        if (details == null || details.items == null) {
            return;
        }
        // Only the first EduStoryAudio item gets the new content and breakpoints, because the loop
        // stops there.
        for (SShowItem item : details.items) {
            if (item.assetType == eFileType.EduStoryAudio) {
                item.content = content;
                item.breakpoints = breakPoints;
                break;
            }
        }

        // The details are put back under the same id even when no audio item matched.
        this.cache.put(showId, details);
    }

    public SShowDetails getDetails(String showId) {
        return this.cache.getCached(showId);
    }

    public void loadDetails(String showId, String errMsg, TrackerSource trackerSource, ValueCallback2<SShowDetails> iResult) {
        this.cache.load(showId, errMsg, trackerSource, iResult);
    }

    // The names the cache's callers use for the calls above.

    public void updateContent(String showId, String content, String breakPoints) {
        // Alias that forwards unchanged to updateBreakpoints.
        updateBreakpoints(showId, content, breakPoints);
    }

    /**
     * This method and the two below all forward unchanged to loadDetails.
     */
    public void getShowDetails(String showId, String errMsg, TrackerSource trackerSource, ValueCallback2<SShowDetails> iResult) {
        loadDetails(showId, errMsg, trackerSource, iResult);
    }

    public void loadShowDetails(String showId, String errMsg, TrackerSource trackerSource, ValueCallback2<SShowDetails> iResult) {
        loadDetails(showId, errMsg, trackerSource, iResult);
    }

    public void fetchShowDetails(String showId, String errMsg, TrackerSource trackerSource, ValueCallback2<SShowDetails> iResult) {
        loadDetails(showId, errMsg, trackerSource, iResult);
    }
}
