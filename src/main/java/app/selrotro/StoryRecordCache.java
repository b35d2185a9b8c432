/*
 * Keeps story recording rows in an in-memory map in front of the StoryRow database table, and
 * downloads their audio. Rows are built from server SStoryFull data, saved to the database and
 * cached by story id; getStory reads the map first and falls back to the database.
 * fetchAndDownload chains a server request, a save and downloadAudio, and each download path ends
 * by calling the caller's callback.
 */
package app.selrotro;

import android.content.Context;
import android.widget.Toast;

import app.download.ProgressUpdater;
import app.download3.DownloadResult;
import com.quanevan.common.downloader.eDownloadQuene;
import com.quanevan.service.common.global.AppGlobals;
import com.quanevan.service.media.model.SStoryFull;
import com.quanevan.tyty.common.R;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.provider.table.StoryRow;
import com.quanevan.tyty.common.tools.IntentUtils;

import callback.ValueCallback2;

import download2.ResultCallback;

import java.util.HashMap;
import java.util.Map;

import resource.SkinUtils;

@Deprecated
public class StoryRecordCache implements ClearableCache {
    private Context context;
    private Map<String, StoryRow> stories = new HashMap<String, StoryRow>();

    /**
     * Copies the record URL, media id and configs into a new row, saves it, and caches it under
     * the media id, replacing any earlier row.
     */
    private StoryRow saveStoryRow(SStoryFull s){
        StoryRow result = new StoryRow();
        result.audio_url = s.recordUrl;
        result.storyId   = s.mediaId;
        result.audio_times = s.configs;
        result.saveToDB();
        stories.put(result.storyId, result);
        return result;
    }

    @Override
    public void clear() {
        // The database table and the map are cleared together, so getStory cannot serve a deleted
        // row from memory.
        StoryRow.deleteAllStory();
        stories.clear();
    }

    public StoryRow addStory(SStoryFull s) {
        StoryRow result = new StoryRow(s);
        result.saveToDB();
        stories.put(result.storyId, result);
        return result;
    }

    /** The row for this story as the server now describes it; see {@link #addStory}. */
    public StoryRow getStoryRowOf(SStoryFull s) {
        // Each call writes the row to the database again; it never reads a cached row.
        return addStory(s);
    }

    public void loadStoryRows(SStoryFull s, ProgressUpdater updater, ResultCallback<StoryRow> callback) {
        downloadStory(s, updater, callback);
    }

    public void clearCache() {
        clear();
    }

    public StoryRow addStoryRecord(String key, String url, String times) {
        // The row is saved to the database but not put in the map; getStory finds it later through
        // its database fallback.
        StoryRow result = new StoryRow();
        result.audio_url = url;
        result.storyId = key;
        result.audio_times = times;
        result.saveToDB();
        return result;
    }

    public void downloadStory(SStoryFull s, ProgressUpdater updater, ResultCallback<StoryRow> callback) {
        StoryRow result = new StoryRow();
        result.audio_url = s.recordUrl;
        result.storyId = s.mediaId;
        result.audio_times = s.configs;
        result.saveToDB();
        stories.put(result.storyId, result);
        downloadAudio(result, updater, callback);
    }

    public StoryRow getStory(String key){
        StoryRow result = stories.get(key);
        if ( result == null){
            // A row found in the database is cached, but a miss is not, so repeated misses query
            // the database again.
            result = StoryRow.queryStory(key);
            if ( result != null){
                stories.put(key,result);
            }
        }
        return result;
    }

    public void removeStory(String key){
        StoryRow story = getStory(key);
        if ( story != null ){
            stories.remove(key);
            story.deleteStory();
            // Also removes the storage manager's entry for the row's audio URL.
            AppBootstrap.storageManager.removeEntry(story.audio_url);
        }
    }

    public void downloadAudio(final StoryRow story, ProgressUpdater updater, final ResultCallback<StoryRow> callback) {
        // Audio downloads use the priority queue. On failure a toast is shown, and the callback
        // receives the story either way, together with the success flag.
        AppBootstrap.storageManager.download(story.audio_url, eDownloadQuene.priority, null,updater,  new ResultCallback<DownloadResult>() {
            @Override
            public void onResult(boolean success, DownloadResult result) {
                if (!success){
                    IntentUtils.showToast(context, SkinUtils.getString(R.string.message_tst_download_record_fail), Toast.LENGTH_SHORT);
                }
                callback.onResult(success,story);
            }
        });
    }


    public void fetchAndDownload(final String mediaId, final ProgressUpdater updater, final ResultCallback<StoryRow> callback) {
        AppGlobals.sessionHelper.requestStory( mediaId ,SkinUtils.getString(R.string.message_tst_get_record),null, new ValueCallback2<SStoryFull>() {
            @Override
            public void onValue(SStoryFull value) {
                // A null story from the server reports failure with a null row, and nothing is
                // downloaded.
                if (value != null){
                    StoryRow r = saveStoryRow(value);
                    downloadAudio(r, updater,callback);
                }else{
                    callback.onResult(false,null);
                }
            }
        });

    }

    public void setContext(Context context) {
        this.context = context;
    }

}
