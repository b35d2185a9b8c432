/*
 * Fetches lesson audio details for a story or a show and keeps each one as a SelroTroRow, both in
 * the database and in a memory map keyed by type and id. It then downloads the audio file through
 * the storage manager and reports through a ResultCallback. getCachedAudio reads memory first and
 * then the database, and loadAudioIfCurrent reuses a row only when it is not outdated and its file
 * is stored. fetchShow asks the question service for show details, records the returned show id,
 * downloads audio for non-AgcShow content, and posts the result through the event bus. Many public
 * methods are plain aliases of these paths.
 */
package app.selrotro;

import android.content.Context;

import com.quanevan.common.downloader.eDownloadQuene;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.common.global.AppGlobals;
import com.quanevan.service.common.model.eContentType;
import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.media.model.GetShowDetailResponse;
import com.quanevan.service.media.model.SShow;
import com.quanevan.service.media.model.SShowDetails;
import com.quanevan.service.media.model.SShowItem;
import com.quanevan.service.media.model.SStoryFull;
import com.quanevan.service.media.model.eFileType;
import com.quanevan.tyty.common.R;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.provider.table.SelroTroRow;
import com.quanevan.tyty.common.provider.table.eSelroTroType;
import com.quanevan.tyty.common.tools.DateUtils;

import app.download.ProgressUpdater;

import callback.ValueCallback2;

import download2.ResultCallback;

import app.download3.DownloadResult;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import resource.SkinUtils;

/**
 * 负责从指定课程音频数据执行
 * <p>
 * 1.下载
 * 2.音频访问
 */
public class SelroTroManager implements ClearableCache {
    /**
     * Rows by makeCacheKey key, filled from database hits and from rows about to be downloaded,
     * and emptied by clear.
     */
    private Map<String, SelroTroRow> rowCache = new HashMap<>();
    /**
     * Used only when handling show-detail responses; null until setContext is called.
     */
    private Context context;

    //********    operation apis ********/

    @Override
    public void clear() {
        // Deletes every stored row and every in-memory copy, so later lookups miss until something
        // is downloaded again.
        SelroTroRow.deleteAll();
        rowCache.clear();
    }

    /**
     * 根据已经提供的课程数据下载
     */
    public void loadAudio(final eSelroTroType audiotype, final String audioserverId, final ProgressUpdater progressUpdater, final ResultCallback<SelroTroRow> callback) {
        // EduShow ids go through the show-detail path; any other type is treated as a story id.
        if (audiotype == eSelroTroType.EduShow) {
            loadShow(audioserverId, progressUpdater, callback);
        } else {
            loadStory(audioserverId, progressUpdater, callback);
        }
    }

    // 获取已经下载下来的音频数据
    public SelroTroRow getCachedAudio(eSelroTroType audiotype, String audioserverId) {
        // Memory is checked first, then the database. A database hit is kept in memory but a miss
        // is not, so each later miss queries the database again.
        final String key = makeCacheKey(audiotype, audioserverId);
        SelroTroRow audio = key != null ? rowCache.get(key) : null;
        if (audio == null) {
            audio = SelroTroRow.queryAudio(audiotype, audioserverId);
            if (audio != null) {
                rowCache.put(key, audio);
            }
        }
        return audio;
    }

    // 更新音频的时间参数
    public void updateAudio(eSelroTroType audiotype, String audioserverId, String audioUrl, String times) {
        final String key = makeCacheKey(audiotype, audioserverId);
        SelroTroRow audio = key != null ? rowCache.get(key) : null;
        if (audio == null) {
            audio = SelroTroRow.queryAudio(audiotype, audioserverId);
            if (audio != null) rowCache.put(key, audio);
        }
        // The edit goes to the shared cached instance and is saved; an id with no row at all is
        // ignored.
        if (audio != null) {
            audio.audio_url = audioUrl;
            audio.audio_times = times;
            audio.saveToDB();
        }
    }

    /**
     * 下载最新的音频文件。如果音频已经下载，则判断是否太老
     */
    public void loadAudioIfCurrent(final eSelroTroType audiotype, final String audioserverId, final String latestModifyDate,
                                   final ProgressUpdater progressUpdater, final ResultCallback<SelroTroRow> callback) {
        SelroTroRow row = getCachedAudio(audiotype, audioserverId);
        if (row != null) {
            // A row modified before the given date has its url blanked in memory only. It is not
            // saved here, and a reload replaces the cached row through downloadRow.
            if (row.modifydate != null && latestModifyDate != null) {
                if (DateUtils.instance.isBefore(row.modifydate, latestModifyDate)) {
                    row.audio_url = "";
                }
            }
        }
        // Reloads when there is no row or its file is not in storage; otherwise the callback runs
        // at once, on the calling thread, with the cached row.
        if (row == null || !AppBootstrap.storageManager.isCached(row.audio_url)) {
            loadAudio(audiotype, audioserverId, progressUpdater, callback);
        } else {
            callback.onResult(true, row);
        }
    }

    /**
     * 重新获取SShow
     **/
    public void fetchShow(final String showId, final eContentType contentType, final ProgressUpdater progressUpdater, final ResultCallback<SShow> completeCB) {
        // The answer arrives asynchronously and is handled in onShowDetailsFetched.
        ServiceRegistry.questionService.getShowDetail(showId, contentType, null, (response, exception) -> {
            onShowDetailsFetched(showId, progressUpdater, completeCB, response, exception);
        });
    }

    /** The names the book openers call for {@link #fetchShow} and {@link #getCachedAudio}. */
    public void loadShow(final String showId, final eContentType contentType, final ProgressUpdater progressUpdater, final ResultCallback<SShow> completeCB) {
        fetchShow(showId, contentType, progressUpdater, completeCB);
    }

    public void downloadShow(final String showId, final eContentType contentType, final ProgressUpdater progressUpdater, final ResultCallback<SShow> completeCB) {
        fetchShow(showId, contentType, progressUpdater, completeCB);
    }

    /**
     * These lookups are all getCachedAudio under other names.
     */
    public SelroTroRow findSelroTro(eSelroTroType audiotype, String audioserverId) {
        return getCachedAudio(audiotype, audioserverId);
    }

    public SelroTroRow querySelroTro(eSelroTroType audiotype, String audioserverId) {
        return getCachedAudio(audiotype, audioserverId);
    }

    public SelroTroRow getSelroTro(eSelroTroType audiotype, String audioserverId) {
        return getCachedAudio(audiotype, audioserverId);
    }

    public SelroTroRow findAudioRow(eSelroTroType audiotype, String audioserverId) {
        return getCachedAudio(audiotype, audioserverId);
    }

    public SelroTroRow getAudioRow(eSelroTroType audiotype, String audioserverId) {
        return getCachedAudio(audiotype, audioserverId);
    }

    public void loadSelroTro(final eSelroTroType audiotype, final String audioserverId, final String latestModifyDate,
                             final ProgressUpdater progressUpdater, final ResultCallback<SelroTroRow> callback) {
        loadAudioIfCurrent(audiotype, audioserverId, latestModifyDate, progressUpdater, callback);
    }

    public void downloadSelroTro(final eSelroTroType audiotype, final String audioserverId, final String latestModifyDate,
                                 final ProgressUpdater progressUpdater, final ResultCallback<SelroTroRow> callback) {
        loadAudioIfCurrent(audiotype, audioserverId, latestModifyDate, progressUpdater, callback);
    }

    public void clearCache() {
        clear();
    }

    public void loadStory(final String audioserverId, final ProgressUpdater progressUpdater, final ResultCallback<SelroTroRow> callback) {
        // A null story reports failure; otherwise the story's record url, configs, date and lesson
        // become a new EduStory row.
        AppGlobals.sessionHelper.getStory(audioserverId, SkinUtils.getString(R.string.message_tst_get_record), null, new ValueCallback2<SStoryFull>() {
            @Override
            public void onValue(SStoryFull story) {
                if (story != null) {
                    SelroTroRow audio = new SelroTroRow();
                    audio.audio_url = story.recordUrl;
                    audio.audioserverId = audioserverId;
                    audio.audiotype = eSelroTroType.EduStory;
                    audio.audio_times = story.configs;
                    audio.modifydate = story.date;
                    audio.lessonId = story.lessonId;

                    downloadRow(audio, progressUpdater, callback);
                } else {
                    callback.onResult(false, null);
                }
            }
        });
    }

    public void loadShow(final String showId, final ProgressUpdater progressUpdater, final ResultCallback<SelroTroRow> completeCB) {
        // Details come through the cache helper, whereas fetchShow asks the question service.
        AppGlobals.cacheHelper.getShowDetails(showId, SkinUtils.getString(R.string.message_tst_get_courseshow), null, new ValueCallback2<SShowDetails>() {
            @Override
            public void onValue(SShowDetails showdetails) {
                if (showdetails != null) {
                    downloadShow(showdetails, progressUpdater, completeCB);
                } else {
                    completeCB.onResult(false, null);
                }
            }
        });
    }

    //*********** private apis *******/
    private void downloadRow(final SelroTroRow audio, final ProgressUpdater progressUpdater, final ResultCallback<SelroTroRow> callback) {
        final String key = makeCacheKey(audio.audiotype, audio.audioserverId);
        // The row is cached and saved before the download starts, so lookups find it even if the
        // download then fails.
        rowCache.put(key, audio);
        audio.saveToDB();

        AppBootstrap.storageManager.download(audio.audio_url, eDownloadQuene.priority, null, progressUpdater, new ResultCallback<DownloadResult>() {
            @Override
            public void onResult(boolean success, DownloadResult result) {
                // Only the download's success flag is passed on; the callback gets the row, never
                // the download result.
                callback.onResult(success, audio);
            }
        });
    }

    private String makeCacheKey(final eSelroTroType audiotype, final String audioserverId) {
        // Type text and id joined by an underscore, giving one key per type and id pair.
        return String.format("%s_%s", audiotype.toString(), audioserverId);
    }

    private void downloadShow(final SShowDetails showdetails, final ProgressUpdater progressUpdater, final ResultCallback<SelroTroRow> callback) {
        SShowItem audioItem = null;
        List<SShowItem> items = null;
        if (showdetails != null) {
            items = showdetails.items;
        }
        if (items != null) {
            // Only the first item of type EduStoryAudio is used, and its breakpoints become the
            // row's times.
            for (SShowItem item : items) {
                if (item.assetType == eFileType.EduStoryAudio) {
                    audioItem = item;
                    break;
                }
            }
        }
        if (audioItem != null) {
            final SelroTroRow audio = new SelroTroRow();
            audio.audio_url = audioItem.content;
            audio.audioserverId = showdetails.id;
            audio.audiotype = eSelroTroType.EduShow;
            audio.audio_times = audioItem.breakpoints;
            audio.modifydate = showdetails.date;
            audio.lessonId = showdetails.lessonId;

            downloadRow(audio, progressUpdater, callback);
        } else {
            // Missing details or details without an audio item report failure with no row.
            callback.onResult(false, null);
        }
    }

    private void onShowDetailsFetched(String showId, ProgressUpdater progressUpdater, ResultCallback<SShow> completeCB, GetShowDetailResponse response, Exception exception) {
        // ErrorHandler decides success from both the response and the exception.
        boolean success = ErrorHandler.handleResponse(context, response, exception, null, false, false);
        if (success) {
            if (response.showDetails != null) {
                // Maps the requested id to the id in the returned details.
                AppBootstrap.userManager.setShowId(showId, response.showDetails.id);
                // update show
                if (response.showDetails.contentType != eContentType.AgcShow) {
                    // Non-AgcShow details download their audio first, and the success reported is
                    // the download's; AgcShow details report success without any download.
                    downloadShow(response.showDetails, progressUpdater, (_success, row) -> {
                        AppBootstrap.appRuntime.eventBus.post(() -> {
                            postShowResult(completeCB, _success, response);
                        });
                    });
                } else {
                    AppBootstrap.appRuntime.eventBus.post(() -> {
                        postAgcShow(completeCB, response);
                    });
                }

            } else {
                // A successful response without details still reports success, with a null show.
                AppBootstrap.appRuntime.eventBus.post(() -> {
                    postNoShow(completeCB, response);
                });
            }
        } else {
            // Failure is reported directly rather than through the event bus. The stored mapping
            // is cleared afterwards, and only when the response says the show does not exist.
            completeCB.onResult(false, null);
            if (response != null && response.isShowNotExist()) {
                AppBootstrap.userManager.setShowId(showId, null);
            }
        }
    }

    private static void postShowResult(ResultCallback<SShow> completeCB, boolean _success, GetShowDetailResponse response) {
        // Wraps the details in an SShow and passes on the audio download's result as the flag.
        SShow show = response.showDetails != null ? new SShow(response.showDetails) : null;
        completeCB.onResult(_success, show);
    }

    private static void postAgcShow(ResultCallback<SShow> completeCB, GetShowDetailResponse response) {
        SShow show = response.showDetails != null ? new SShow(response.showDetails) : null;
        completeCB.onResult(true, show);
    }

    private static void postNoShow(ResultCallback<SShow> completeCB, GetShowDetailResponse response) {
        // Reached only with null details, so the show passed on is null.
        SShow show = response.showDetails != null ? new SShow(response.showDetails) : null;
        completeCB.onResult(true, show);
    }

    public void setContext(Context context) {
        this.context = context;
    }

}
