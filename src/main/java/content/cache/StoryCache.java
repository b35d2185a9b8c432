/*
 * Keeps fetched stories by id in an ExpiringCache backed by StoryLoader. Callers can patch the
 * record, review and comment fields of a cached story, or expire it so the next load fetches it
 * again. Each patch method first reads the entry with getCached and does nothing when the story is
 * not cached, so a patch never triggers a fetch. The methods after remove only forward to the
 * earlier ones under other names.
 */
package content.cache;

import com.quanevan.service.media.model.SStoryFull;
import app.cache.ExpiringCache;
import app.timing.TrackerSource;
import callback.ValueCallback2;

public class StoryCache {

    private ExpiringCache<SStoryFull> cache = new ExpiringCache<>(new StoryLoader(), 2*60*1000, 5*1000);

    /**
     * Sets the record URL and configs, and with deleteUrl true also clears all three review and
     * comment ids. Unlike the two setters below, it writes the story back with put.
     */
    public void updateRecord(String storyId, String recordUrl, String configs, boolean deleteUrl) {
        SStoryFull story = cache.getCached(storyId);
        if (story != null) {
            story.recordUrl = recordUrl;
            story.configs = configs;
            if (deleteUrl) {
                story.audioReviewId = null;
                story.textReviewId = null;
                story.postilCommentId = null;
            }
            cache.put(storyId, story);
        }
    }

    public void setPostilCommentId(String storyId, String commentId) {
        SStoryFull story = cache.getCached(storyId);
        if (story != null) {
            story.postilCommentId = commentId;
        }
    }

    /**
     * Overwrites all three ids at once, so passing null for one clears it.
     */
    public void setReviewIds(String storyId, String audioReviewId, String textReviewId, String postilCommentId) {
        SStoryFull story = cache.getCached(storyId);
        if (story != null) {
            story.audioReviewId = audioReviewId;
            story.textReviewId = textReviewId;
            story.postilCommentId = postilCommentId;
        }
    }

    public void load(String id, final String errorMessage, TrackerSource trackerSource, final ValueCallback2<SStoryFull> callback) {
        cache.load(id, errorMessage, trackerSource, callback);
    }

    public void remove(String id) {
        cache.expire(id);
    }

    // The names the cache's callers use for the calls above.

    public void updateContent(String storyId, String recordUrl, String configs, boolean deleteUrl) {
        updateRecord(storyId, recordUrl, configs, deleteUrl);
    }

    public void getStory(String id, String errorMessage, TrackerSource trackerSource, ValueCallback2<SStoryFull> callback) {
        load(id, errorMessage, trackerSource, callback);
    }

    public void requestStory(String id, String errorMessage, TrackerSource trackerSource, ValueCallback2<SStoryFull> callback) {
        load(id, errorMessage, trackerSource, callback);
    }

    public void loadStory(String id, String errorMessage, TrackerSource trackerSource, ValueCallback2<SStoryFull> callback) {
        load(id, errorMessage, trackerSource, callback);
    }

    public void invalidate(String id) {
        remove(id);
    }

    /** A new review makes the cached story stale; the next load fetches it again. */
    public void onReviewAdded(String id) {
        remove(id);
    }

    public void saveReviewId(String storyId, String reviewId) {
        setPostilCommentId(storyId, reviewId);
    }
}
