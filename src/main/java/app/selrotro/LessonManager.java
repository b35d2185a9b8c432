/*
 * Keeps lesson content and each user's lesson progress in memory, backed by database rows, and
 * fetches lessons from remote services when the local copy is missing, outdated or expired. A load
 * starts a service call whose callback builds a LessonDB, starts one download per media file,
 * registers each download with a TaskWaiter, and hands a Lesson to the caller's ResultCallback
 * once the waiter's finish callback runs. lessonCache, missingLessonKeys and cacheTimes share one
 * key format built from user id, lesson id, content type and version, so a lesson stored under one
 * version is not found under another. Progress and lock flags live in userLessonExtras keyed by
 * lesson id, and every setter writes its entry straight to the database. init should run before
 * the loaders, because error handling, toasts and lecture extraction all read the context it
 * stores.
 */
package app.selrotro;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.quanevan.common.downloader.eDownloadQuene;
import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.common.model.eContentType;
import com.quanevan.service.media.model.AgcAudioItem;
import com.quanevan.service.media.model.LessonResponse;
import com.quanevan.service.media.model.SLesson;
import com.quanevan.service.media.model.SSimpleLesson;
import com.quanevan.service.social.model.AgcResponse;
import com.quanevan.service.social.model.SAgcContent;
import com.quanevan.service.social.model.course.LectureLiveContent;
import com.quanevan.service.social.model.course.LiveLectureResponse;
import com.quanevan.service.utils.LSLogUtils;
import com.quanevan.tyty.common.R;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.LoadingDialog.DownProgress;
import com.quanevan.tyty.common.model.bookview.book.Lesson;
import com.quanevan.tyty.common.model.bookview.book.LessonDB;
import com.quanevan.tyty.common.model.bookview.book.LessonDBItem;
import com.quanevan.tyty.common.provider.table.LessonExtra;
import com.quanevan.tyty.common.provider.table.LessonExtraRow;
import com.quanevan.tyty.common.provider.table.LessonRow;
import com.quanevan.tyty.common.provider.table.UserLessonExtra;
import com.quanevan.tyty.common.provider.table.UserLessonExtraRow;
import com.quanevan.tyty.common.tools.AppUtils;

import callback.BooleanFinishListener;

import download2.ResultCallback;

import app.download.ProgressUpdater;
import app.download3.DownloadResult;
import app.timing.TrackerSource;
import app.util.FileUtils;
import app.util.TaskWaiter;
import app.util.ToastUtils;

import resource.SkinUtils;

import rn.Logger2;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * As a ClearableCache, clear() removes lesson rows, lesson extras and user extras together with
 * their in-memory copies.
 */
public class LessonManager implements ClearableCache {

    /**
     * Set only by init and null until then; error handling, toasts and lecture extraction all pass
     * this context along.
     */
    private Context context;
    /**
     * Lessons already read from the database or fully downloaded, keyed by buildCacheKey. The map
     * is synchronized because it is written from executor and download callbacks as well as from
     * callers.
     */
    private Map<String, LessonDB> lessonCache = Collections.synchronizedMap(new HashMap<>());
    /**
     * Negative cache holding keys whose database lookup found nothing, so getCachedLesson can
     * return null without querying again. A successful download removes its key.
     */
    private Set<String> missingLessonKeys = Collections.synchronizedSet(new HashSet<>());
    /**
     * Time each key was last confirmed against the server. isCacheExpired measures how old this
     * time is against refreshIntervalMs.
     */
    private Map<String, Date> cacheTimes = Collections.synchronizedMap(new HashMap<>());
    /**
     * Show ids for each lesson, keyed by lesson id and not tied to a user. init fills it from
     * every LessonExtra row.
     */
    private Map<String, LessonExtra> lessonExtras = Collections.synchronizedMap(new HashMap<>());
    /**
     * Progress and lock flags of the current user, keyed by lesson id. loadUserExtras replaces the
     * whole map whenever it runs.
     */
    private Map<String, UserLessonExtra> userLessonExtras = Collections.synchronizedMap(new HashMap<>());

    /**
     * This is the runtime simple class name, so a subclass would log under its own name.
     */
    public final String TAG = this.getClass().getSimpleName();

    /**
     * FileWriter uses the platform default charset. An IOException is only printed, so the caller
     * gets no signal that the write failed.
     */
    private static void writeFile(String filePath, String content) {
        try (BufferedWriter writer = new BufferedWriter(new FileWriter(filePath))) {
            writer.write(content);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Joins user id, lesson id, type text and version with underscores. For user u1, lesson L7 and
     * version 3 the key is u1_L7_<type text>_3. It reads the signed-in profile on every call, so
     * the same lesson has a different key for each user, and the call throws when userSession is
     * null.
     */
    private String buildCacheKey(String lessonId, eContentType contentType, int version) {
        return String.format("%s_%s_%s_%s", AppBootstrap.userSession.profile.userId, lessonId, String.valueOf(contentType), String.valueOf(version));
    }

    /**
     * Turns the result of openLesson into lecture content. The success flag is never read, so only
     * the presence of a lesson and its LessonDB decides the outcome. When either is missing, null
     * is reported with no exception.
     */
    private static void onAgcLectureLoaded(String lessonId, ResponseCallback<LectureLiveContent> callback, boolean success, Lesson lesson) {
        if (lesson == null || lesson.getLessonDb() == null) {
            Logger2.log("AGC LectureLiveContent 下载失败  id: %s", lessonId);
            callback.onResult(null, null);
            return;
        }

        try {
            // When the lecture has no thumbnail list, the lesson's pictures fill it. Any exception
            // here, such as from a null lectureContent, is printed and the content is still passed
            // on.
            if (lesson.getLessonDb().lectureContent.txThumbnailUrls == null && lesson.pictures != null) {
                lesson.getLessonDb().lectureContent.txThumbnailUrls = lesson.pictures;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        callback.onResult(lesson.getLessonDb().lectureContent, null);
    }

    /**
     * Callback of the live-lecture request. Nothing is passed to the callback when handleResponse
     * returns false. A response that passes but has no papers or no lecture content reports null
     * with no exception.
     */
    private void onUgcLectureLoaded(String lessonId, ResponseCallback<LectureLiveContent> callback, LiveLectureResponse response, Exception e) {
        String errorMsg = SkinUtils.getString(R.string.message_tst_get_course);
        if (ErrorHandler.handleResponse(context, response, e, errorMsg, false, false)) {
            if (response == null || response.papers == null || response.papers.lectureLiveContent == null) {
                Logger2.log("UGC LectureLiveContent 下载失败  id：%s", lessonId);
                callback.onResult(null, null);
                return;
            }

            // The exception from the request is forwarded alongside the content.
            callback.onResult(response.papers.lectureLiveContent, e);
        }
    }

    /**
     * Builds a Lesson directly from the content detail. It does not cache, save or download any
     * media. Errors are handled with an empty message, and any result other than usable content
     * reports false with a null lesson.
     */
    private static void onAgcContentLoaded(ResultCallback<Lesson> callback, AgcResponse response, Exception e) {

        String errorMsg = "";
        if (ErrorHandler.handleErrorInActivity(response, e, errorMsg)) {

            if (response.content != null) {
                SLesson sLesson = response.content.toLesson();
                LessonDB lessonDB = new LessonDB(sLesson);
                callback.onResult(true, new Lesson(lessonDB));
                return;
            }
        }

        callback.onResult(false, null);
    }

    /**
     * Finish callback of the waiter in onAgcResponse. On success the LessonDB is cached under
     * version 0 and its missing-key entry removed before the caller runs, so a lookup made inside
     * the callback finds it. The fetch time is then recorded under the server's lesson version.
     */
    private void onAgcDownloadFinished(String lessonId, SAgcContent content, LessonDB lessonDB, eContentType type, ResultCallback<Lesson> callback, SLesson sLesson, boolean success) {
        if (success) {
            lessonCache.put(buildCacheKey(lessonId, content.contentType, 0), lessonDB);
            missingLessonKeys.remove(buildCacheKey(lessonId, type, 0));
            callback.onResult(true, new Lesson(lessonDB));
            recordCacheTime(lessonId, type, sLesson.lessonVersion);
        } else {
            // On failure, the caller's callback and the download-failed toast are posted together
            // as one Runnable through the event bus rather than run inside the waiter's callback.
            AppBootstrap.appRuntime.eventBus.post(new Runnable() {
                @Override
                public void run() {
                    callback.onResult(false, null);
                    AppUtils.showToast(getContext(LessonManager.this), SkinUtils.getString(R.string.message_tst_download_course_fail), Toast.LENGTH_SHORT);
                }
            });
        }
    }

    /**
     * Handles content detail for loadLesson. A cached copy is reused only if it exists, has the
     * same version as the server's and reports itself downloaded. Otherwise any old copy is
     * removed, a fresh LessonDB is built, and every media file is fetched before the lesson is
     * returned. For example, a cached version 4 against a server version 5 is rebuilt, while 5
     * against 5 with all files present is returned at once.
     */
    private void onAgcResponse(LessonDB dbIfCached, ResultCallback<Lesson> callback, String lessonId, eContentType type, TrackerSource trackerSource, ProgressUpdater updater, boolean downloadFullVideo, AgcResponse response, Exception e) {
        String errorMsg = "";
        if (ErrorHandler.handleErrorInActivity(response, e, errorMsg)) {
            if (response.content == null) {
                callback.onResult(false, null);
                return;
            }
            SAgcContent content = response.content;
            SLesson sLesson = content.toLesson();
            if (dbIfCached == null || dbIfCached.lessonVersion != sLesson.lessonVersion || !dbIfCached.isDownloaded()) {
                // Only an existing copy is removed. removeLessonOfType drops it under version 0,
                // deletes its row and files, and marks its key as missing.
                if (dbIfCached != null) {
                    removeLessonOfType(lessonId, sLesson.getContentType());
                }

                LessonDB lessonDB = new LessonDB(sLesson);

                // Each download below takes a handle from this waiter and reports its own outcome
                // on it. The finish callback, which receives a single success flag, is registered
                // only after every handle exists.
                TaskWaiter taskWaiter = new TaskWaiter("prepareOpenLesson");

                // Page audio is fetched only for items with a non-empty URL, and each handle is
                // named after that URL.
                if (lessonDB.agcPageItems != null && lessonDB.agcPageItems.size() > 0) {
                    for (AgcAudioItem item : lessonDB.agcPageItems) {
                        if (item != null && !TextUtils.isEmpty(item.audioUrl)) {
                            final BooleanFinishListener waitHandle = taskWaiter.newWaitHandle(item.audioUrl);
                            AppBootstrap.storageManager.downloadWithRefresh(item.audioUrl, false, eDownloadQuene.priority, trackerSource, updater, new ResultCallback<DownloadResult>() {
                                @Override
                                public void onResult(boolean success, DownloadResult data) {
                                    waitHandle.onFinish(success);
                                }
                            });
                        }
                    }
                }

                // 封面下载
                if (lessonDB.cover != null) {
                    // The cover handle always reports true, so a failed cover download does not
                    // count as a failure of the lesson.
                    final BooleanFinishListener waitHandle = taskWaiter.newWaitHandle("waitCover");
                    AppBootstrap.storageManager.downloadWithRefresh(lessonDB.cover.fileUrl, false, eDownloadQuene.priority, trackerSource, updater, new ResultCallback<DownloadResult>() {
                        @Override
                        public void onResult(boolean success, DownloadResult data) {
                            waitHandle.onFinish(true);
                        }
                    });
                }

                // 绘本页面下载
                for (int i = 0; i < lessonDB.pictures.size(); i++) {
                    // Each picture gets its own handle, and unlike the cover, a failed download is
                    // passed on. The same holds for each video item below.
                    LessonDBItem item = lessonDB.pictures.get(i);
                    final BooleanFinishListener waitHandle = taskWaiter.newWaitHandle("waitLesson");
                    AppBootstrap.storageManager.downloadWithRefresh(item.fileUrl, false, eDownloadQuene.priority, trackerSource, updater, new ResultCallback<DownloadResult>() {
                        @Override
                        public void onResult(boolean success, DownloadResult data) {
                            waitHandle.onFinish(success);
                        }
                    });
                }

                // 视频下载
                for (int i = 0; i < lessonDB.videos.size(); i++) {
                    LessonDBItem item = lessonDB.videos.get(i);
                    final BooleanFinishListener waitHandle = taskWaiter.newWaitHandle("waitVideos");
                    AppBootstrap.storageManager.downloadWithRefresh(item.fileUrl, false, eDownloadQuene.priority, trackerSource, updater, new ResultCallback<DownloadResult>() {
                        @Override
                        public void onResult(boolean success, DownloadResult data) {
                            waitHandle.onFinish(success);
                        }
                    });
                }

                // analyzeLesson 需要判断是否是 video,
                if (lessonDB.video != null && downloadFullVideo) {
                    // The full video is fetched only when downloadFullVideo is set. Every call of
                    // loadLesson in this class passes false, so this branch does not run for them.
                    final BooleanFinishListener waitHandle = taskWaiter.newWaitHandle("waitVideo");
                    AppBootstrap.storageManager.downloadWithRefresh(lessonDB.video.fileUrl, false, eDownloadQuene.priority, trackerSource, updater, new ResultCallback<DownloadResult>() {
                        @Override
                        public void onResult(boolean success, DownloadResult data) {
                            waitHandle.onFinish(success);
                        }
                    });
                }

                // 声音下载
                if (lessonDB.audio != null && lessonDB.audio.fileUrl != null) {
                    // Audio needs both an audio item and a non-null URL before a download starts.
                    final BooleanFinishListener waitHandle = taskWaiter.newWaitHandle("waitAudio");
                    AppBootstrap.storageManager.downloadWithRefresh(lessonDB.audio.fileUrl, false, eDownloadQuene.priority, trackerSource, updater, new ResultCallback<DownloadResult>() {
                        @Override
                        public void onResult(boolean success, DownloadResult data) {
                            waitHandle.onFinish(success);
                        }
                    });
                }
                // The new LessonDB is written to the database before the finish callback is
                // registered, so its row exists whether or not the downloads later succeed.
                lessonDB.saveToDB();
                // The lambda carries the waiter's combined success flag into
                // onAgcDownloadFinished, together with the objects it caches.
                taskWaiter.setFinishCallback(s -> onAgcDownloadFinished(lessonId, content, lessonDB, type, callback, sLesson, s));

            } else {
                // On a cache hit the stored copy is handed back at once and its fetch time
                // refreshed, without touching any files.
                callback.onResult(true, new Lesson(dbIfCached));
                recordCacheTime(lessonId, type, sLesson.lessonVersion);
            }
        } else {
            // A request error reports false with no lesson, and no toast is shown on this path.
            callback.onResult(false, null);
        }
    }

    /**
     * Runs on the executor and holds the last wait handle of handleLessonResponse. It saves the
     * LessonDB, stores the response's lock flags in the user's extras, and then reports done
     * through the event bus. It always reports true, so the save step does not fail the load.
     */
    private void onLessonSaved(LessonDB lessonDB, String lessonId, SLesson sLesson, BooleanFinishListener waitHandle) {
        lessonDB.saveToDB();
        setLessonLockState(lessonId, sLesson.isLock, sLesson.isRelatedLock, sLesson.hasRelated, sLesson.hasGuideReading);
        LSLogUtils.d("%s -> prepareOpenLesson getLesson onFinish: updateDb", lessonId);
        AppBootstrap.appRuntime.eventBus.post(() -> finishCallback(waitHandle));
    }

    /**
     * Runs on the executor for loadEduLesson. It takes the first lesson of the response and forces
     * its version to the requested one. It then either refreshes the cached copy's metadata, or
     * builds a new LessonDB, downloads its media, extracts a lecture package and saves it. In both
     * cases the lesson reaches the caller through the main handler.
     */
    private void handleLessonResponse(LessonResponse response, int version, String lessonId, LessonDB dbIfCached, ResultCallback<Lesson> callback, TaskWaiter taskWaiter, TrackerSource trackerSource, ProgressUpdater updater, boolean downloadFullVideo) {
        // The caller has already rejected an empty lessons list, so index 0 exists.
        final SLesson sLesson = response.lessons.get(0);

        // check if actual arrival version is match
        if (version != 0 && version != sLesson.lessonVersion) {
            // A version mismatch is only logged, and the requested version still replaces the
            // server's on the next line.
            LSLogUtils.logicError("LessonManger", "get lesson, version is not match, id: %s, request version: %d, response version: %d", lessonId, version, sLesson.lessonVersion);
        }
        // From here on, sLesson.lessonVersion equals the requested version, so cache keys and
        // fetch times use it. A request for version 0 stores the lesson under 0 even if the server
        // sent 7.
        sLesson.lessonVersion = version;

        AppBootstrap.lessonLoginResult.setCount(lessonId, eContentType.EduLesson, version);
        // The reuse test matches the one for content detail. A cached copy at another version, or
        // one with files missing, is removed and then rebuilt.
        if (dbIfCached == null || dbIfCached.lessonVersion != sLesson.lessonVersion || !dbIfCached.isDownloaded()) {
            if (dbIfCached != null) {
                removeLesson(lessonId, sLesson.getContentType(), sLesson.lessonVersion);
            }
        } else {
            // On a cache hit only the metadata is refreshed. Evaluation support depends on
            // transTexts having entries, and updateLessonFromSimple copies the server's titles,
            // URLs and pictures into the cached row.
            dbIfCached.setSupportEvaluate(sLesson.transTexts != null && sLesson.transTexts.size() > 0);
            updateLessonFromSimple(sLesson);
            // Posted to the main handler because this method runs on the executor.
            AppBootstrap.appRuntime.mainHandler.post(() -> notifyLesson(callback, dbIfCached));
            recordCacheTime(lessonId, eContentType.EduLesson, sLesson.lessonVersion);
            if (version != sLesson.lessonVersion) {
                // 如果请求的版本和返回的版本不一致，那么再设置另外一个版本号的时间。
                recordCacheTime(lessonId, eContentType.EduLesson, sLesson.lessonVersion);
            }
            return;
        }
        LSLogUtils.d(TAG, String.format("%s -> prepareOpenLesson getLesson onFinish: updateLessonCache", lessonId));
        // Built fresh from the response. Every download below registers a handle on the waiter
        // that onLessonResponse created.
        final LessonDB lessonDB = new LessonDB(sLesson);

        if (lessonDB.audio != null) {
            final BooleanFinishListener waitHandle = taskWaiter.newWaitHandle("waitAudio");
            // The audio handle reports the download's own success flag even when a conversion
            // runs, and the conversion's result is ignored.
            AppBootstrap.storageManager.downloadWithRefresh(lessonDB.audio.fileUrl, false, eDownloadQuene.priority, trackerSource, updater, new ResultCallback<DownloadResult>() {
                @Override
                public void onResult(boolean success, DownloadResult data) {
                    LSLogUtils.d(TAG, String.format("%s -> prepareOpenLesson getLesson onFinish: waitAudio", lessonId));
                    //独立课件的课转换成wav格式音频
                    boolean needConvertAudio = (AppBootstrap.isRestrictedChannel() && sLesson.pointReads != null && sLesson.pointReads.size() > 0);
                    // WAV conversion runs only on a restricted channel and only for lessons with
                    // point-read entries. The handle waits until the conversion finishes, so the
                    // lesson opens on the converted file.
                    if (needConvertAudio) {
                        prepareAudioFile(data.path, new BooleanFinishListener() {
                            @Override
                            public void onFinish(boolean converted) {
                                LSLogUtils.d(TAG, String.format("%s -> prepareOpenLesson getLesson onFinish: waitAudio convertAudio", lessonId));
                                waitHandle.onFinish(success);
                            }
                        });
                    } else {
                        waitHandle.onFinish(success);
                    }
                }
            });
        }

        // 封面下载
        if (lessonDB.cover != null) {
            final BooleanFinishListener waitHandle = taskWaiter.newWaitHandle("waitCover");
            AppBootstrap.storageManager.downloadWithRefresh(lessonDB.cover.fileUrl, false, eDownloadQuene.priority, trackerSource, updater, new ResultCallback<DownloadResult>() {
                @Override
                public void onResult(boolean success, DownloadResult data) {
                    LSLogUtils.d("%s -> prepareOpenLesson getLesson onFinish: waitCover", lessonId);
                    // As in the content-detail path, the cover always reports true.
                    waitHandle.onFinish(true);
                }
            });
        }

        //绘本页面下载
        for (int i = 0; i < lessonDB.pictures.size(); i++) {
            LessonDBItem item = lessonDB.pictures.get(i);

            final BooleanFinishListener waitHandle = taskWaiter.newWaitHandle("waitLesson");
            AppBootstrap.storageManager.downloadWithRefresh(item.fileUrl, false, eDownloadQuene.priority, trackerSource, updater, new ResultCallback<DownloadResult>() {
                @Override
                public void onResult(boolean success, DownloadResult data) {
                    LSLogUtils.d("%s -> prepareOpenLesson getLesson onFinish: waitLesson", lessonId);
                    waitHandle.onFinish(success);
                }
            });
        }

        // 视频下载
        if (lessonDB.video != null && downloadFullVideo) {
            // The video and the timeline's background audio are both gated by downloadFullVideo.
            // The background audio is fetched only when its URL is non-empty.
            final BooleanFinishListener waitVideoHandle = taskWaiter.newWaitHandle("waitVideo");
            AppBootstrap.storageManager.downloadWithRefresh(lessonDB.video.fileUrl, false, eDownloadQuene.priority, trackerSource, updater, new ResultCallback<DownloadResult>() {
                @Override
                public void onResult(boolean success, DownloadResult data) {
                    LSLogUtils.d("%s -> prepareOpenLesson getLesson onFinish: waitVideo", lessonId);
                    waitVideoHandle.onFinish(success);
                }
            });
            if (lessonDB.ugcTimeline != null && !TextUtils.isEmpty(lessonDB.ugcTimeline.backgroundAudioUrl)) {
                final BooleanFinishListener waitBgAudioHandle = taskWaiter.newWaitHandle("waitBgAudio");
                AppBootstrap.storageManager.downloadWithRefresh(lessonDB.ugcTimeline.backgroundAudioUrl, false, eDownloadQuene.priority, trackerSource, updater, new ResultCallback<DownloadResult>() {
                    @Override
                    public void onResult(boolean success, DownloadResult data) {
                        LSLogUtils.d("%s -> prepareOpenLesson getLesson onFinish: waitBgAudio", lessonId);
                        waitBgAudioHandle.onFinish(success);
                    }
                });
            }
        }

        // 直播h5课件包下载
        // 文件下载到本地,等待解压完成。使用统一1个waitHandle标志位
        if (lessonDB.lectureContent != null && !TextUtils.isEmpty(lessonDB.lectureContent.txTranscodeCompressFileUrl)) {
            // One handle covers both the download and the extraction. A successful download moves
            // extraction to the executor, which reports on the same handle, while a failed
            // download reports false at once.
            final BooleanFinishListener transHandle = taskWaiter.newWaitHandle("waitTransFile");
            AppBootstrap.storageManager.downloadWithRefresh(lessonDB.lectureContent.txTranscodeCompressFileUrl, false, eDownloadQuene.priority, trackerSource, updater, new ResultCallback<DownloadResult>() {
                @Override
                public void onResult(boolean success, DownloadResult data) {
                    LSLogUtils.d("%s -> prepareOpenLesson getLesson onFinish: waitTransFile", lessonId);
                    if (success) {
                        //启动一个线程，在线程里面等待解压完成
                        AppBootstrap.appRuntime.executor.execute(() -> extractLecture(lessonDB, transHandle));
                    } else {
                        transHandle.onFinish(false);
                    }
                }

                private void extractLecture(LessonDB lessonDB, BooleanFinishListener transHandle) {
                    // Calls extractLectureZip with the manager's stored context and the same
                    // handle the download used.
                    extractLectureZip(getContext(LessonManager.this), lessonDB, transHandle);
                }
            });
        }

        //本地更新以及生成锁表记录
        final BooleanFinishListener waitHandle = taskWaiter.newWaitHandle("waitSaveToDB");
        // The database save takes a handle too, so the finish callback waits for it alongside the
        // downloads.
        AppBootstrap.appRuntime.executor.execute(() -> onLessonSaved(lessonDB, lessonId, sLesson, waitHandle));
        // 判断是否都下载完成，都完成的话就可以跳转了
        taskWaiter.setFinishCallback(new BooleanFinishListener() {
            @Override
            public void onFinish(boolean success) {

                LSLogUtils.d("%s -> prepareOpenLesson getLesson onFinish: allFinish success=%b", lessonId, success);

                // On success, the lesson is cached under the requested version and its missing-key
                // entry removed before the callback is posted, so a lookup made from the callback
                // finds it.
                if (success) {

                    lessonCache.put(cacheKeyFor(LessonManager.this, lessonId, eContentType.EduLesson, sLesson.lessonVersion), lessonDB);
                    getMissingLessonKeys(LessonManager.this).remove(cacheKeyFor(LessonManager.this, lessonId, eContentType.EduLesson, sLesson.lessonVersion));

                    AppBootstrap.appRuntime.mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onResult(success, new Lesson(lessonDB));
                        }
                    });

                    // Recording the time makes the copy count as fresh in isCacheExpired until
                    // refreshIntervalMs passes.
                    markCacheTime(LessonManager.this, lessonId, eContentType.EduLesson, sLesson.lessonVersion);

                } else {
                    // On failure, the caller gets false with no lesson, and a download-failed
                    // toast runs in the same posted Runnable.
                    AppBootstrap.appRuntime.eventBus.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onResult(success, null);
                            AppUtils.showToast(getContext(LessonManager.this), SkinUtils.getString(R.string.message_tst_download_course_fail), Toast.LENGTH_SHORT);
                        }
                    });
                }
            }
        });
    }

    /**
     * Callback of getLessonVersion for loadEduLesson. A rejected response or an empty lessons list
     * reports false and shows a download-failed toast on the calling thread. Otherwise the work
     * moves to the executor with a new waiter.
     */
    private void onLessonResponse(int version, String lessonId, LessonDB dbIfCached, ResultCallback<Lesson> callback, TrackerSource trackerSource, ProgressUpdater updater, boolean downloadFullVideo, LessonResponse response, Exception e) {
        String errorMsg = SkinUtils.getString(R.string.message_tst_get_course);
        if (!ErrorHandler.handleResponse(context, response, e, errorMsg, false, false) || response.lessons.isEmpty()) {
            callback.onResult(false, null);
            AppUtils.showToast(context, SkinUtils.getString(R.string.message_tst_download_course_fail), Toast.LENGTH_SHORT);
            return;
        }
        final TaskWaiter taskWaiter = new TaskWaiter("prepareOpenLesson");

        AppBootstrap.appRuntime.executor.execute(() -> handleLessonResponse(response, version, lessonId, dbIfCached, callback, taskWaiter, trackerSource, updater, downloadFullVideo));
    }

    /**
     * Offline, nothing expires, so cached lessons stay usable. Online, a null key or a key with no
     * recorded time counts as expired, and any other key expires once more than refreshIntervalMs
     * has passed. With an interval of 600000 ms, a time recorded 11 minutes ago (660000 ms) is
     * expired and one from 9 minutes ago is not.
     */
    private boolean isCacheExpired(String key) {
        if (!AppBootstrap.appSettings.isOnline()) {
            return false;
        }

        Date cached = (key != null) ? cacheTimes.get(key) : null;
        return (cached == null) || (new Date().getTime() - cached.getTime() > AppBootstrap.appRuntime.refreshIntervalMs);
    }

    /**
     * Unpacks a downloaded lecture package into a folder per task id under the app's external
     * files directory, then reports to the listener. Its only caller checks the package URL before
     * getting here, which matches this guard.
     */
    private void extractLectureZip(Context context, LessonDB lessonDB, BooleanFinishListener finishListener) {
        if (lessonDB.lectureContent != null && lessonDB.lectureContent.txTranscodeCompressFileUrl != null) {
            try {
                String dpSingleTransPath = AppBootstrap.storageManager.getLocalPath(lessonDB.lectureContent.txTranscodeCompressFileUrl);
                // An empty local path means no downloaded file was found, so extraction reports
                // false.
                if (TextUtils.isEmpty(dpSingleTransPath)) {
                    finishListener.onFinish(false);
                    return;
                }
                File dpSingleTrans = new File(dpSingleTransPath);

                // The downloaded file is renamed with .zip appended and then opened under that new
                // name, so a local path /x/abc is read as /x/abc.zip. The rename's result is not
                // checked; if the file is missing under the new name, opening it throws an
                // IOException, which the catch turns into false.
                String singleName = dpSingleTrans.getName() + ".zip";
                dpSingleTrans.renameTo(new File(dpSingleTrans.getParent(), singleName));

                File single = new File(dpSingleTransPath + ".zip");
                // Throws when the external files directory is unavailable.
                String path = Objects.requireNonNull(context.getExternalFilesDir(null)).getAbsolutePath()
                        + File.separator + "klxt" + File.separator + "h5";
                FileInputStream inputstream;
                // The stream goes to unzipTo, whose ZipInputStream closes it when it closes.
                inputstream = new FileInputStream(single);
                unzipTo(lessonDB.lectureContent.txTaskId, inputstream, path);
                // Success is reported only after every entry has been processed.
                finishListener.onFinish(true);

            } catch (IOException e) {
                // Only IOException is caught here.
                finishListener.onFinish(false);
                // The listener is told about the failure, so the waiter is never left pending.
                // The error is only printed and does not escape on the executor thread.
                e.printStackTrace();
            }
        }
    }

    private void loadLesson(String lessonId, eContentType contentType, boolean analyzeLesson, TrackerSource trackerSource, ProgressUpdater updater, ResultCallback<Lesson> callback) {
        // The cached copy is always looked up under version 0, and onAgcResponse decides whether
        // to reuse it. analyzeLesson is passed on as downloadFullVideo.
        final LessonDB dbIfCached = getCachedLesson(lessonId, contentType, 0);
        ServiceRegistry.articleService.loadContentDetail(contentType, lessonId, (response, e) -> onAgcResponse(dbIfCached, callback, lessonId, contentType, trackerSource, updater, analyzeLesson, response, e));
    }

    /**
     * Appends a newline after each line, so a file without a trailing newline gains one and CRLF
     * endings become LF. An IOException is printed, and whatever was read so far, possibly
     * nothing, is returned.
     */
    private String readFileText(String filePath) {
        StringBuilder content = new StringBuilder();
        try (BufferedReader reader = new BufferedReader(new FileReader(filePath))) {
            String line;
            while ((line = reader.readLine()) != null) {
                content.append(line);
                content.append("\n");
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return content.toString();
    }

    /**
     * Streams each entry to path/taskId/name through a 1024-byte buffer. rootPath is the canonical
     * target folder plus a trailing separator, and the separator keeps a sibling such as h5other
     * from passing the prefix test. With path /a/h5 and taskId t, an entry named ../../x resolves
     * to /a/x and is skipped.
     */
    private void unzipTo(String taskId, FileInputStream inputstream, String path) throws IOException {
        byte[] buf = new byte[1024];
        File file = new File(path);
        if (!file.exists()) {
            file.mkdirs();
        }
        String rootPath = file.getCanonicalPath() + File.separator;
        ZipInputStream zipInputStream = null;
        zipInputStream = new ZipInputStream(inputstream);
        try {
            ZipEntry entry = null;
            while ((entry = zipInputStream.getNextEntry()) != null) {
                String name = entry.getName();
                String outputPath = path + File.separator + taskId + File.separator + name;
                file = new File(outputPath);
                // skip entries that would end up outside the target folder
                if (!file.getCanonicalPath().startsWith(rootPath)) {
                    // A skipped entry is still closed so the stream moves on to the next one.
                    zipInputStream.closeEntry();
                    continue;
                }
                if (!entry.isDirectory()) {
                    // Parent folders are created on demand, because a file entry can arrive
                    // without a separate entry for its directory.
                    File parentFile = file.getParentFile();
                    if (parentFile != null && !parentFile.exists()) {
                        parentFile.mkdirs();
                    }

                    // Closes each output file even when a read fails. The zip stream stays open
                    // for the next entry.
                    try (FileOutputStream outputStream = new FileOutputStream(file)) {
                        int readLen = 0;
                        while ((readLen = zipInputStream.read(buf)) > 0) {
                            outputStream.write(buf, 0, readLen);
                        }
                    }

                    // Only the entry named h5/index.html is post-processed, after it is fully
                    // written. It is read back, absolute references to one remote resource host
                    // are replaced with ../.., which from taskId/h5 points at the extraction root,
                    // and one script name is swapped before the file is written over itself. The
                    // https form is replaced before the bare // form so that it is not left as a
                    // dangling scheme.
                    if ("h5/index.html".equals(name)) {
                        String htmlPath = outputPath;
                        String indexHtml = readFileText(htmlPath);
                        indexHtml = indexHtml.replace("https://res.qcloudtiw.com", "../..");
                        indexHtml = indexHtml.replace("//res.qcloudtiw.com", "../..");
                        indexHtml = indexHtml.replace("http://res.qcloudtiw.com", "../..");
                        indexHtml = indexHtml.replace("player-beta.js", "player.js");
                        writeFile(htmlPath, indexHtml);
                    }
                } else {
                    file.mkdirs();
                }
                // The finally block closes the archive, and with it the file stream underneath,
                // even when writing fails.
                zipInputStream.closeEntry();
            }
        } finally {
            zipInputStream.close();
        }
    }

    /**
     * Looks in memory first, then the negative cache, then the database. A database hit fills the
     * memory cache, and a miss adds the key to missingLessonKeys, so later calls return null
     * without a query. For types other than EduLesson, a miss at the requested version retries
     * version 0 and caches the result under the requested key; an Agc lesson asked for at version
     * 3 with only a version 0 row is stored under ..._3.
     */
    public LessonDB getCachedLesson(String lessonId, eContentType contentType, int version) {
        if (lessonId == null) {
            // A null id is reported to the logger and returns null before any key is built.
            AppBootstrap.appSettings.logger.report("manager", "lessonId_null");
            return null;
        }
        LessonDB lessonDB = this.lessonCache.get(buildCacheKey(lessonId, contentType, version));
        if (lessonDB != null) {
            return lessonDB;
        }
        if (this.missingLessonKeys.contains(buildCacheKey(lessonId, contentType, version))) {
            return null;
        }
        LessonDB lessonDB2 = LessonDB.queryLessonById(lessonId, contentType, version);
        if (contentType != eContentType.EduLesson && lessonDB2 == null) {
            lessonDB2 = LessonDB.queryLessonById(lessonId, contentType, 0);
        }
        if (lessonDB2 == null) {
            this.missingLessonKeys.add(buildCacheKey(lessonId, contentType, version));
        } else {
            this.lessonCache.put(buildCacheKey(lessonId, contentType, version), lessonDB2);
        }
        return lessonDB2;
    }

    /**
     * Stores the context and loads every LessonExtra row that has a lesson id. The user's extras
     * load only when a session exists. A second call adds rows without clearing the map first.
     */
    public void init(Context context) {
        this.context = context;
        List<LessonExtra> all = LessonExtraRow.queryAll();
        for (LessonExtra lessonExtra : all) {
            if (lessonExtra.lessonId != null) {
                this.lessonExtras.put(lessonExtra.lessonId, lessonExtra);
            }
        }
        if (AppBootstrap.userSession != null) {
            loadUserExtras(AppBootstrap.userSession.profile.userId);
        }
    }

    /**
     * Marks a lesson stale under its version 0 key without deleting its row. The in-memory copy,
     * if any, gets version -1 and its files are deleted, the stored version becomes -1, and the
     * fetch time is dropped. The next reuse test then sees a version mismatch unless the server
     * also reports -1. A key already known to be missing returns early.
     */
    public void invalidateLesson(String lessonId, eContentType agc) {
        if (lessonId == null) {
            return;
        }
        if (this.missingLessonKeys.contains(buildCacheKey(lessonId, agc, 0))) {
            return;
        }
        LessonDB lessonDB = this.lessonCache.get(buildCacheKey(lessonId, agc, 0));
        if (lessonDB != null) {
            lessonDB.lessonVersion = -1;
            lessonDB.deleteFileInLesson();
        }
        LessonDB.updateLessonVersion(lessonId, -1);
        this.cacheTimes.remove(buildCacheKey(lessonId, agc, 0));
    }

    public void openLesson(String lessonId, eContentType type, boolean useVideoPlayer, TrackerSource from, ProgressUpdater updater, ResultCallback<Lesson> callback) {
        // useVideoPlayer picks between loadLesson, which can reuse a cached copy and downloads
        // media, and loadAgcLesson, which builds the lesson from the response without downloading
        // or caching anything.
        if (useVideoPlayer) {
            loadLesson(lessonId, type, false, from, updater, callback);
        } else {
            loadAgcLesson(lessonId, type, from, updater, callback);
        }
    }

    private void loadAgcLesson(String lessonId, eContentType contentType, TrackerSource trackerSource, ProgressUpdater updater, ResultCallback<Lesson> callback) {
        // trackerSource and updater are not passed to this request.
        ServiceRegistry.articleService.loadContentDetail(contentType, lessonId, (response, e) -> onAgcContentLoaded(callback, response, e));
    }

    public void openLessonVersion(String lessonId, int version, boolean useVideoPlayer, boolean fullDownload, TrackerSource trackerSource, ProgressUpdater updater, ResultCallback<Lesson> callback) {
        //指定版本的课，直签版本的课
        if (useVideoPlayer) {
            loadEduLesson(lessonId, version, fullDownload, trackerSource, updater, callback);
        } else {
            loadEduLessonFromServer(lessonId, version, trackerSource, updater, callback);
        }
    }

    /**
     * Deletes all lesson rows and empties memory. Before lessonCache is emptied, each cached
     * lesson's key is added to missingLessonKeys under EduLesson and that lesson's own version, so
     * getCachedLesson returns null for it without querying the now-empty table.
     */
    @Override
    public void clear() {
        LessonRow.deleteAll();
        // Iterating the values of a synchronized map needs the map's own lock, because otherwise a
        // concurrent put could break the iteration.
        synchronized (this.lessonCache) {
            for (LessonDB next : this.lessonCache.values()) {
                this.missingLessonKeys.add(buildCacheKey(next.lessonId, eContentType.EduLesson, next.lessonVersion));
            }
        }
        this.lessonCache.clear();
        this.lessonExtras.clear();
        this.userLessonExtras.clear();
        LessonExtraRow.deleteAll();
        UserLessonExtraRow.deleteAll();
        AppBootstrap.lessonLoginResult.clear();
    }

    /**
     * Hands back the cached copy at once only when it exists, is downloaded and its fetch time is
     * fresh. Offline, a downloaded copy never expires and is served, so only a missing or
     * incomplete copy reaches the offline toast. Online, the version is requested, and
     * handleLessonResponse still decides whether the cached copy can be kept.
     */
    public void loadEduLesson(String lessonId, int version, boolean downloadVideo, TrackerSource trackerSource, ProgressUpdater updater, ResultCallback<Lesson> callback) {
        LessonDB dbIfCached = getCachedLesson(lessonId, eContentType.EduLesson, version);
        //未下载或者已过期，要重新下载
        if (dbIfCached == null || !dbIfCached.isDownloaded() || isCacheExpired(buildCacheKey(lessonId, eContentType.EduLesson, version))) {
            if (!AppBootstrap.appSettings.isOnline()) {
                callback.onResult(false, null);
                ToastUtils.makeToast(AppBootstrap.appContext, SkinUtils.getString(R.string.message_tst_current_offine_mode_confirm_network_restart), Toast.LENGTH_LONG).show();
                return;
            }

            ServiceRegistry.exerciseService.getLessonVersion(lessonId, version, trackerSource, (response, e) -> onLessonResponse(version, lessonId, dbIfCached, callback, trackerSource, updater, downloadVideo, response, e));
        } else {
            callback.onResult(true, new Lesson(dbIfCached));
        }
    }

    /**
     * Acts only when getCachedLesson finds the lesson, which may query the database first. It
     * deletes the row for the id and type, the lesson's files and the memory entry. It then marks
     * the key missing and drops the fetch time, so a later lookup neither queries the database nor
     * counts as fresh.
     */
    public void removeLesson(String lessonId, eContentType agc, int version) {
        LessonDB lessonDB = getCachedLesson(lessonId, agc, version);
        if (lessonDB != null) {
            LessonRow.deleteLesson(lessonId, agc);
            lessonDB.deleteFileInLesson();
            this.lessonCache.remove(buildCacheKey(lessonId, agc, version));
            this.missingLessonKeys.add(buildCacheKey(lessonId, agc, version));
            this.cacheTimes.remove(buildCacheKey(lessonId, agc, version));
        }
    }

    /**
     * This is the same pattern as the other single-flag setters. A null id is ignored, and an
     * existing entry is changed in place or a new one is created with only this flag set, leaving
     * its other flags at UserLessonExtra's defaults. The entry is saved to the database at once.
     */
    public void setDubbinged(String lessonId, boolean dubbinged) {
        if (lessonId == null) {
            return;
        }
        UserLessonExtra userLessonExtra = this.userLessonExtras.get(lessonId);
        if (userLessonExtra != null) {
            userLessonExtra.isdubbinged = dubbinged;
        } else {
            userLessonExtra = new UserLessonExtra();
            userLessonExtra.lessonId = lessonId;
            userLessonExtra.isdubbinged = dubbinged;
            this.userLessonExtras.put(lessonId, userLessonExtra);
        }
        UserLessonExtraRow.saveToDB(userLessonExtra);
    }

    /**
     * Sets isExercised and saves the entry, following the single-flag pattern.
     */
    public void setExercised(String lessonId, boolean exercised) {
        if (lessonId == null) {
            return;
        }
        UserLessonExtra userLessonExtra = this.userLessonExtras.get(lessonId);
        if (userLessonExtra != null) {
            userLessonExtra.isExercised = exercised;
        } else {
            userLessonExtra = new UserLessonExtra();
            userLessonExtra.lessonId = lessonId;
            userLessonExtra.isExercised = exercised;
            this.userLessonExtras.put(lessonId, userLessonExtra);
        }
        UserLessonExtraRow.saveToDB(userLessonExtra);
    }

    /**
     * A null showId deletes the entry from memory and the database, and does nothing when the
     * lesson has no entry. A new entry is saved before it is put into the map.
     */
    public void setShowId(String lessonId, String showId) {
        if (lessonId == null) {
            return;
        }
        LessonExtra lessonExtra = this.lessonExtras.get(lessonId);
        if (lessonExtra != null) {
            if (showId == null) {
                this.lessonExtras.remove(lessonId);
                LessonExtraRow.delete(lessonId);
                return;
            }
            lessonExtra.showId = showId;
            LessonExtraRow.saveToDB(lessonExtra);
        } else if (showId != null) {
            LessonExtra lessonExtra2 = new LessonExtra();
            lessonExtra2.lessonId = lessonId;
            lessonExtra2.showId = showId;
            LessonExtraRow.saveToDB(lessonExtra2);
            this.lessonExtras.put(lessonExtra2.lessonId, lessonExtra2);
        }
    }

    /**
     * Copies server metadata onto the cached EduLesson at the simple lesson's version and saves
     * it. Nothing happens when no copy is cached.
     */
    public void updateLessonFromSimple(SSimpleLesson sSimpleLesson) {
        LessonDB dbIfCached = getCachedLesson(sSimpleLesson.lessonId, eContentType.EduLesson, sSimpleLesson.lessonVersion);
        if (dbIfCached == null) {
            return;
        }
        // Video id, point-read state, exam and office URLs, assess type and link URL are always
        // overwritten, even with null. Title and durations change only when non-empty, and
        // pictures only for a full SLesson.
        dbIfCached.setVideoId(sSimpleLesson.videoId);

        dbIfCached.setReadPointState(sSimpleLesson.pointRead);
        dbIfCached.setExamUrl(sSimpleLesson.examUrl);
        dbIfCached.setOfficeUrl(sSimpleLesson.officerUrl);
        dbIfCached.setVoiceAssessType(sSimpleLesson.voiceAssess);

        //update linkUrl firstly
        dbIfCached.setLinkUrl(sSimpleLesson.linkUrl);

        if (!TextUtils.isEmpty(sSimpleLesson.title)) {
            dbIfCached.title = sSimpleLesson.title;
        }

        if (!TextUtils.isEmpty(sSimpleLesson.audioSecond)) {
            dbIfCached.audioSecond = sSimpleLesson.audioSecond;
        }

        if (!TextUtils.isEmpty(sSimpleLesson.videoSecond)) {
            dbIfCached.videoSecond = sSimpleLesson.videoSecond;
        }

        if (sSimpleLesson instanceof SLesson) {
            dbIfCached.setPictures(((SLesson) sSimpleLesson).photoUrls);
        }

        dbIfCached.saveToDB();
    }

    /**
     * All four lock flags are written together. A new entry gets them and keeps the other progress
     * flags at their defaults.
     */
    public void setLessonLockState(String lessonId, boolean isLock, boolean isRelatedLock, boolean hasRelated, boolean hasGuideReading) {
        if (lessonId == null) {
            return;
        }
        UserLessonExtra userLessonExtra = this.userLessonExtras.get(lessonId);
        if (userLessonExtra != null) {
            userLessonExtra.isLocked = isLock;

            userLessonExtra.isRelatedLock = isRelatedLock;
            userLessonExtra.hasRelated = hasRelated;
            userLessonExtra.hasGuideReading = hasGuideReading;
        } else {
            userLessonExtra = new UserLessonExtra();
            userLessonExtra.lessonId = lessonId;
            userLessonExtra.isLocked = isLock;

            userLessonExtra.isRelatedLock = isRelatedLock;
            userLessonExtra.hasRelated = hasRelated;
            userLessonExtra.hasGuideReading = hasGuideReading;
            this.userLessonExtras.put(lessonId, userLessonExtra);
        }
        UserLessonExtraRow.saveToDB(userLessonExtra);
    }

    /**
     * Sets isListened and saves the entry, following the single-flag pattern.
     */
    public void setListened(String lessonId, boolean listened) {
        if (lessonId == null) {
            return;
        }
        UserLessonExtra userLessonExtra = this.userLessonExtras.get(lessonId);
        if (userLessonExtra != null) {
            userLessonExtra.isListened = listened;
        } else {
            userLessonExtra = new UserLessonExtra();
            userLessonExtra.lessonId = lessonId;
            userLessonExtra.isListened = listened;
            this.userLessonExtras.put(lessonId, userLessonExtra);
        }
        UserLessonExtraRow.saveToDB(userLessonExtra);
    }

    /**
     * Stores the given AgcId as it is, including null.
     */
    public void setAgcId(String lessonId, String AgcId) {
        if (lessonId == null) {
            return;
        }
        UserLessonExtra userLessonExtra = this.userLessonExtras.get(lessonId);
        if (userLessonExtra != null) {
            userLessonExtra.agcId = AgcId;
        } else {
            userLessonExtra = new UserLessonExtra();
            userLessonExtra.lessonId = lessonId;
            userLessonExtra.agcId = AgcId;
            this.userLessonExtras.put(lessonId, userLessonExtra);
        }
        UserLessonExtraRow.saveToDB(userLessonExtra);
    }

    /**
     * An empty id is ignored. An empty AgcId leaves the stored one unchanged, while practised is
     * always written, so one call may save the entry twice.
     */
    public void saveAgcInfo(String lessonId, String AgcId, boolean practised) {
        if (TextUtils.isEmpty(lessonId)) {
            return;
        }
        if (!TextUtils.isEmpty(AgcId)) {
            setAgcId(lessonId, AgcId);
        }
        setPractised(lessonId, practised);
    }

    /**
     * Sets isPractised and saves the entry, following the single-flag pattern.
     */
    public void setPractised(String lessonId, boolean isPractised) {
        if (lessonId == null) {
            return;
        }
        UserLessonExtra userLessonExtra = this.userLessonExtras.get(lessonId);
        if (userLessonExtra != null) {
            userLessonExtra.isPractised = isPractised;
        } else {
            userLessonExtra = new UserLessonExtra();
            userLessonExtra.lessonId = lessonId;
            userLessonExtra.isPractised = isPractised;
            this.userLessonExtras.put(lessonId, userLessonExtra);
        }
        UserLessonExtraRow.saveToDB(userLessonExtra);
    }

    /**
     * Sets isReaded and saves the entry, following the single-flag pattern.
     */
    public void setReaded(String lessonId, boolean readed) {
        if (lessonId == null) {
            return;
        }
        UserLessonExtra userLessonExtra = this.userLessonExtras.get(lessonId);
        if (userLessonExtra != null) {
            userLessonExtra.isReaded = readed;
        } else {
            userLessonExtra = new UserLessonExtra();
            userLessonExtra.lessonId = lessonId;
            userLessonExtra.isReaded = readed;
            this.userLessonExtras.put(lessonId, userLessonExtra);
        }
        UserLessonExtraRow.saveToDB(userLessonExtra);
    }

    /**
     * When this lesson has no extra, the user's extras are reloaded on the executor and the
     * listener is called on that thread. Otherwise it reports true at once on the calling thread.
     * The reload reports true even if the entry is still absent, and only an exception reports
     * false.
     */
    public void checkCacheUpdate(String lessonId, BooleanFinishListener finishListener) {
        if (userLessonExtras.get(lessonId) == null) {
            AppBootstrap.appRuntime.executor.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (AppBootstrap.userSession != null) {
                            loadUserExtras(AppBootstrap.userSession.profile.userId);
                        }

                        if (userLessonExtras.get(lessonId) != null) {
                            LSLogUtils.dAli("LessonManager-> cache check update success");
                        }
                        finishListener.onFinish(true);
                    } catch (Exception e) {
                        LSLogUtils.dAli("LessonManager-> cache check update error:" + e.getMessage());
                        finishListener.onFinish(false);
                    }
                }
            });
        } else {
            finishListener.onFinish(true);
        }
    }

    /**
     * Sets isReadWorded and saves the entry, following the single-flag pattern.
     */
    public void setWorded(String lessonId, boolean isReadWorded) {
        if (lessonId == null) {
            return;
        }
        UserLessonExtra userLessonExtra = this.userLessonExtras.get(lessonId);
        if (userLessonExtra != null) {
            userLessonExtra.isReadWorded = isReadWorded;
        } else {
            userLessonExtra = new UserLessonExtra();
            userLessonExtra.lessonId = lessonId;
            userLessonExtra.isReadWorded = isReadWorded;
            this.userLessonExtras.put(lessonId, userLessonExtra);
        }
        UserLessonExtraRow.saveToDB(userLessonExtra);
    }

    /**
     * Sets isRecorded and saves the entry, following the single-flag pattern.
     */
    public void setRecorded(String lessonId, boolean recorded) {
        if (lessonId == null) {
            return;
        }
        UserLessonExtra userLessonExtra = this.userLessonExtras.get(lessonId);
        if (userLessonExtra != null) {
            userLessonExtra.isRecorded = recorded;
        } else {
            userLessonExtra = new UserLessonExtra();
            userLessonExtra.lessonId = lessonId;
            userLessonExtra.isRecorded = recorded;
            this.userLessonExtras.put(lessonId, userLessonExtra);
        }
        UserLessonExtraRow.saveToDB(userLessonExtra);
    }

    /**
     * A null or empty URL returns without calling the callback. The download uses the normal queue
     * and no tracker source, while the lesson loaders use the priority queue.
     */
    public void downloadFile(String url, ProgressUpdater updater, ResultCallback<DownloadResult> callback) {
        if (url != null && !url.equals("")) {
            AppBootstrap.storageManager.downloadWithRefresh(url, false, eDownloadQuene.normal, null, updater, callback);
        }
    }

    /**
     * Writes eight progress fields at once. isListened, isVideoed and the lock flags keep their
     * current values, or their defaults on a new entry.
     */
    public void saveUserExtra(String lessonId, boolean readed, boolean recorded, boolean exercised, boolean dubbined, boolean isPractised, boolean isReadWorded, boolean isWordExercised, String agcId) {
        if (lessonId == null) {
            return;
        }
        UserLessonExtra userLessonExtra = this.userLessonExtras.get(lessonId);
        if (userLessonExtra != null) {
            userLessonExtra.isReaded = readed;
            userLessonExtra.isRecorded = recorded;
            userLessonExtra.isExercised = exercised;
            userLessonExtra.isdubbinged = dubbined;
            userLessonExtra.isPractised = isPractised;
            userLessonExtra.agcId = agcId;
            userLessonExtra.isReadWorded = isReadWorded;
            userLessonExtra.isWordExercised = isWordExercised;
        } else {
            userLessonExtra = new UserLessonExtra();
            userLessonExtra.lessonId = lessonId;
            userLessonExtra.isReaded = readed;
            userLessonExtra.isRecorded = recorded;
            userLessonExtra.isExercised = exercised;
            userLessonExtra.isdubbinged = dubbined;
            userLessonExtra.isPractised = isPractised;
            userLessonExtra.agcId = agcId;
            userLessonExtra.isReadWorded = isReadWorded;
            userLessonExtra.isWordExercised = isWordExercised;
            this.userLessonExtras.put(lessonId, userLessonExtra);
        }
        UserLessonExtraRow.saveToDB(userLessonExtra);
    }

    /**
     * Returns null both when the lesson has no entry and when its entry has no show id.
     */
    public String getShowId(String lessonId) {
        LessonExtra lessonExtra = this.lessonExtras.get(lessonId);
        if (lessonExtra != null) {
            return lessonExtra.showId;
        }
        return null;
    }

    /**
     * Sets isVideoed and saves the entry. It is the only setter here that also sends an event.
     */
    public void setVideoed(String lessonId, boolean videoed) {
        if (lessonId == null) {
            return;
        }
        UserLessonExtra userLessonExtra = this.userLessonExtras.get(lessonId);
        if (userLessonExtra != null) {
            userLessonExtra.isVideoed = videoed;
        } else {
            userLessonExtra = new UserLessonExtra();
            userLessonExtra.lessonId = lessonId;
            userLessonExtra.isVideoed = videoed;
            this.userLessonExtras.put(lessonId, userLessonExtra);
        }
        UserLessonExtraRow.saveToDB(userLessonExtra);
        AppBootstrap.appRuntime.eventBus.notifyEvent(163, null);
    }

    public void loadLectureContent(String lessonId, eContentType eContentType, DownProgress progressDialog, ResponseCallback<LectureLiveContent> callback) {
        // Agc content goes through openLesson's caching path with the dialog's downloader
        // reporting progress, and onAgcLectureLoaded picks out the lecture content. Other types
        // call the live-lecture service. progressDialog is dereferenced only on the Agc path.
        if (eContentType.Agc == eContentType) {
            openLesson(lessonId, eContentType, true, null, progressDialog.getDownloader(), (success, lesson) -> onAgcLectureLoaded(lessonId, callback, success, lesson));
        } else {
            ServiceRegistry.ticketService.getLiveLecture(lessonId, (response, e) -> onUgcLectureLoaded(lessonId, callback, response, e));
        }
    }

    public Lesson getLesson(String lid, eContentType eContentType, int version) {
        // Reads only the cache and the database, never the network, and wraps a new Lesson around
        // the result.
        LessonDB lessonDB = getCachedLesson(lid, eContentType, version);
        return lessonDB == null ? null : new Lesson(lessonDB);
    }

    /**
     * Sets isWordExercised and saves the entry, following the single-flag pattern.
     */
    public void setWordExercised(String lessonId, boolean isWordExercised) {
        if (lessonId == null) {
            return;
        }
        UserLessonExtra userLessonExtra = this.userLessonExtras.get(lessonId);
        if (userLessonExtra != null) {
            userLessonExtra.isWordExercised = isWordExercised;
        } else {
            userLessonExtra = new UserLessonExtra();
            userLessonExtra.lessonId = lessonId;
            userLessonExtra.isWordExercised = isWordExercised;
            this.userLessonExtras.put(lessonId, userLessonExtra);
        }
        UserLessonExtraRow.saveToDB(userLessonExtra);
    }

    /**
     * The query runs before the lock is taken. The map is then cleared and refilled under its own
     * lock, so the synchronized map's get and put wait until the refill is done. An empty id
     * clears the map and leaves it empty.
     */
    public void loadUserExtras(String userId) {
        List<UserLessonExtra> all = TextUtils.isEmpty(userId) ? null : UserLessonExtraRow.queryAll(userId);
        synchronized (this.userLessonExtras) {
            this.userLessonExtras.clear();
            if (all != null) {
                for (UserLessonExtra userLessonExtra : all) {
                    if (userLessonExtra.lessonId != null) {
                        this.userLessonExtras.put(userLessonExtra.lessonId, userLessonExtra);
                    }
                }
            }
        }
    }

    /**
     * Clears first and then queries, without holding the map's lock. An empty id leaves the map
     * empty.
     */
    public void reloadUserExtras(String userId) {
        this.userLessonExtras.clear();
        if (!TextUtils.isEmpty(userId)) {
            List<UserLessonExtra> all = UserLessonExtraRow.queryAll(userId);
            for (UserLessonExtra userLessonExtra : all) {
                if (userLessonExtra.lessonId != null) {
                    this.userLessonExtras.put(userLessonExtra.lessonId, userLessonExtra);
                }
            }
        }
    }

    public Lesson getLessonById(String id) {
        // Only the version 0 EduLesson is looked up.
        return getLesson(id, eContentType.EduLesson, 0);
    }

    /**
     * Always reports success together with a new Lesson wrapper.
     */
    private static void notifyLesson(ResultCallback<Lesson> callback, LessonDB lesson) {
        callback.onResult(true, new Lesson(lesson));
    }

    /**
     * Always reports true, whatever happened before.
     */
    private static void finishCallback(BooleanFinishListener finishListener) {
        finishListener.onFinish(true);
    }

    private void recordCacheTime(String lessonId, eContentType agc, int version) {
        // The time is taken when this runs, not when the download started.
        this.cacheTimes.put(buildCacheKey(lessonId, agc, version), new Date());
    }

    /**
     * Gives the anonymous callbacks access to the stored context, which is null until init.
     */
    static Context getContext(LessonManager lessonManager) {
        return lessonManager.context;
    }

    /**
     * Returns the live map, not a copy, so writes through it change the cache.
     */
    static Map getLessonCache(LessonManager lessonManager) {
        return lessonManager.lessonCache;
    }

    static Set getMissingLessonKeys(LessonManager lessonManager) {
        return lessonManager.missingLessonKeys;
    }

    /**
     * Builds the same key as buildCacheKey.
     */
    static String cacheKeyFor(LessonManager lessonManager, String str, eContentType eContentType, int i) {
        return lessonManager.buildCacheKey(str, eContentType, i);
    }

    static void extractLectureZipOf(LessonManager lessonManager, Context context, LessonDB lessonDB, BooleanFinishListener finishListener) {
        lessonManager.extractLectureZip(context, lessonDB, finishListener);
    }

    static Map getUserExtraCache(LessonManager lessonManager) {
        return lessonManager.userLessonExtras;
    }

    static void markCacheTime(LessonManager lessonManager, String str, eContentType eContentType, int i) {
        lessonManager.recordCacheTime(str, eContentType, i);
    }

    /**
     * Clears memory only; the rows in the database stay.
     */
    public void clearUserExtras() {
        this.userLessonExtras.clear();
    }

    public UserLessonExtra getUserExtra(String lessonId) {
        return userLessonExtras.get(lessonId);
    }

    // 根据版本获取课程
    public void loadLessonByVersion(String lessonId, int version, TrackerSource trackerSource, ProgressUpdater updater, ResultCallback<Lesson> callback) {
        // Builds a LessonDB with its version forced to the requested one, without downloading,
        // caching or saving it. trackerSource goes only to the request.
        ServiceRegistry.exerciseService.getLessonVersion(lessonId, version, trackerSource, new ResponseCallback<LessonResponse>() {
            @Override
            public void onResult(LessonResponse response, Exception e) {
                String errorMsg = SkinUtils.getString(R.string.message_tst_get_course);
                if (ErrorHandler.handleErrorWithMessage(getContext(LessonManager.this), response, e, errorMsg) && response.lessons.size() > 0) {
                    final SLesson sLesson = response.lessons.get(0);
                    sLesson.lessonVersion = version;
                    AppBootstrap.lessonLoginResult.setCount(lessonId, eContentType.EduLesson, sLesson.lessonVersion);
                    final LessonDB lessonDB = new LessonDB(sLesson);
                    callback.onResult(true, new Lesson(lessonDB));
                } else {
                    callback.onResult(false, null);
                }
            }
        });
    }

    // 加载课程
    public void loadLessonOfType(String lessonId, eContentType type, TrackerSource trackerSource, ProgressUpdater updater, ResultCallback<Lesson> callback) {
        // Always passes false for downloadFullVideo.
        loadLesson(lessonId, type, false, trackerSource, updater, callback);
    }

    // 加载AGC课程
    public void loadAgcLessonById(String lessonId, TrackerSource trackerSource, ProgressUpdater updater, ResultCallback<Lesson> callback) {
        // Equivalent to loadLessonOfType with the Agc type.
        loadLesson(lessonId, eContentType.Agc, false, trackerSource, updater, callback);
    }

    // 加载AGC课程
    public void loadAgcLessonLatest(String lessonId, TrackerSource trackerSource, ProgressUpdater updater, ResultCallback<Lesson> callback) {
        // Same call as loadAgcLessonById; version 0 is the only key used.
        loadLesson(lessonId, eContentType.Agc, false, trackerSource, updater, callback);
    }

    // 加载EduLesson（按版本）
    public void loadEduLessonVersion(String lessonId, int version, TrackerSource trackerSource, ProgressUpdater updater, ResultCallback<Lesson> callback) {
        // Video download is off on this path.
        loadEduLesson(lessonId, version, false, trackerSource, updater, callback);
    }

    // 加载EduLesson（版本为0）
    public void loadEduLessonLatest(String lessonId, TrackerSource trackerSource, ProgressUpdater updater, ResultCallback<Lesson> callback) {
        // Version 0 takes the requested-version path, so the result is cached and timed under
        // version 0.
        loadEduLessonVersion(lessonId, 0, trackerSource, updater, callback);
    }

    // 从服务器获取指定版本的课程
    public void loadEduLessonFromServer(String lessonId, int version, TrackerSource trackerSource, ProgressUpdater updater, ResultCallback<Lesson> callback) {
        // Downloads only the lesson audio, with the same WAV conversion rule, and returns a fresh
        // LessonDB. Nothing is cached or saved, and pictures, cover and video are not fetched.
        // Without audio, no handle is registered before the finish callback.
        ServiceRegistry.exerciseService.getLessonVersion(lessonId, version, trackerSource, new ResponseCallback<LessonResponse>() {
            @Override
            public void onResult(LessonResponse response, Exception e) {
                String errorMsg = SkinUtils.getString(R.string.message_tst_get_course);
                if (ErrorHandler.handleErrorWithMessage(getContext(LessonManager.this), response, e, errorMsg) && response.lessons.size() > 0) {
                    final SLesson sLesson = response.lessons.get(0);
                    // A version mismatch is only logged, and the requested version replaces the
                    // server's.
                    if (version != 0 && version != sLesson.lessonVersion) {
                        LSLogUtils.logicError("LessonManger", "get lesson, version is not match, id: %s, request version: %d, response version: %d", lessonId, version, sLesson.lessonVersion);
                    }
                    sLesson.lessonVersion = version;
                    final LessonDB lessonDB = new LessonDB(sLesson);
                    
                    // Download audio file
                    final TaskWaiter taskWaiter = new TaskWaiter("prepareOpenLesson");
                    if (lessonDB.audio != null) {
                        final BooleanFinishListener waitHandle = taskWaiter.newWaitHandle("waitAudio");
                        AppBootstrap.storageManager.downloadWithRefresh(lessonDB.audio.fileUrl, false, eDownloadQuene.priority, trackerSource, updater, new ResultCallback<DownloadResult>() {
                            @Override
                            public void onResult(boolean success, DownloadResult data) {
                                //独立课件的课转换成wav格式音频
                                boolean needConvertAudio = (AppBootstrap.isRestrictedChannel() && sLesson.pointReads != null && sLesson.pointReads.size() > 0);
                                // The handle waits for the conversion but passes on the download's
                                // own success flag.
                                if (needConvertAudio) {
                                    prepareAudioFile(data.path, new BooleanFinishListener() {
                                        @Override
                                        public void onFinish(boolean converted) {
                                            waitHandle.onFinish(success);
                                        }
                                    });
                                } else {
                                    waitHandle.onFinish(success);
                                }
                            }
                        });
                    }
                    
                    // 判断是否都下载完成，都完成的话就可以跳转了
                    taskWaiter.setFinishCallback(new BooleanFinishListener() {
                        @Override
                        public void onFinish(boolean success) {
                            // Success is handed over on the main handler. Failure also shows the
                            // download-failed toast through the event bus.
                            if (success) {
                                AppBootstrap.appRuntime.mainHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        callback.onResult(success, new Lesson(lessonDB));
                                    }
                                });
                            } else {
                                AppBootstrap.appRuntime.eventBus.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        callback.onResult(success, null);
                                        AppUtils.showToast(getContext(LessonManager.this), SkinUtils.getString(R.string.message_tst_download_course_fail), Toast.LENGTH_SHORT);
                                    }
                                });
                            }
                        }
                    });
                } else {
                    // A rejected response or an empty list reports false, and this path shows no
                    // download-failed toast.
                    callback.onResult(false, null);
                }
            }
        });
    }

    // 从缓存移除课程
    public void removeLessonOfType(String lessonId, eContentType type) {
        // Removes only under version 0.
        removeLesson(lessonId, type, 0);
    }

    // 清空缓存时间
    public void clearCacheTimes() {
        // Makes every key count as expired while online, without deleting any cached lesson.
        cacheTimes.clear();
    }

    /**
     * Converts the file to WAV on the executor and replaces the original in place. The output is
     * written next to it with .wav appended and then moved over the original path. The listener
     * gets true both when the converter returns non-zero and after a successful move, so callers
     * cannot tell the two apart.
     */
    public void prepareAudioFile(String path, BooleanFinishListener convertFinished) {
        AppBootstrap.appRuntime.executor.execute(new Runnable() {
            @Override
            public void run() {
                File audio = new File(path);
                long size = FileUtils.getFileSize(audio);
                long duration = AppUtils.getMediaDurationSafe(path);
                long start = System.currentTimeMillis();

                String wavFileName = path + ".wav";
                // The converter is a shared runtime instance and is reset before each use.
                AppBootstrap.appRuntime.audioConverter.reset();
                if (0 != AppBootstrap.appRuntime.audioConverter.convertToWav(path, wavFileName)) {
                    LSLogUtils.dAli("转换Wav格式音频失败");
                    convertFinished.onFinish(true);
                    return;
                }

                long time = System.currentTimeMillis() - start;
                // The move happens before the listener runs, so a waiting handle finds the
                // converted file at the original path.
                FileUtils.moveFile(wavFileName, path);
                convertFinished.onFinish(true);

                audio = new File(path);
                long afterConvertSize = FileUtils.getFileSize(audio);
                // For logging only: a 90000 ms source shows as 1.50 minutes, and sizes are divided
                // by 1024.
                LSLogUtils.d("总时长:%.2f 源大小: %d 转换耗时: %d, 转换后大小:%d", (duration / 60f / 1000f), size / 1024, time, afterConvertSize / 1024);
            }
        });
    }

    // The names below are the ones the score, star and editor screens call: each marks one
    // step of a lesson as done, or drops a lesson whose content changed.

    public void markStudyDone(String lessonId, boolean done) {
        // Sets isReaded, the same as setReadStarred.
        setReaded(lessonId, done);
    }

    public void setReadStarred(String lessonId, boolean done) {
        setReaded(lessonId, done);
    }

    public void markPracticeDone(String lessonId, boolean done) {
        // Sets isPractised, the same as setPracticeStarred and markLessonSubmitted.
        setPractised(lessonId, done);
    }

    public void setPracticeStarred(String lessonId, boolean done) {
        setPractised(lessonId, done);
    }

    public void markRecordDone(String lessonId, boolean done) {
        // Sets isRecorded, the same as setRecordStarred and setLessonDone.
        setRecorded(lessonId, done);
    }

    public void setRecordStarred(String lessonId, boolean done) {
        setRecorded(lessonId, done);
    }

    public void markListenDone(String lessonId, boolean done) {
        // Sets isListened, the same as setListenStarred and markStarred.
        setListened(lessonId, done);
    }

    public void setListenStarred(String lessonId, boolean done) {
        setListened(lessonId, done);
    }

    public void markDubbingDone(String lessonId, boolean done) {
        // Sets isDubbinged, the same as setDubbingStarred.
        setDubbinged(lessonId, done);
    }

    public void setDubbingStarred(String lessonId, boolean done) {
        setDubbinged(lessonId, done);
    }

    public void markVideoDone(String lessonId, boolean done) {
        // Goes through setVideoed, so it also sends that setter's event.
        setVideoed(lessonId, done);
    }

    public void markExercised(String lessonId, boolean done) {
        // Sets isExercised, the same as setExerciseFinished and markExamined.
        setExercised(lessonId, done);
    }

    public void setExerciseFinished(String lessonId, boolean done) {
        setExercised(lessonId, done);
    }

    public void updateLessonLock(String lessonId, boolean isLock, boolean isRelatedLock, boolean hasRelated, boolean hasGuideReading) {
        setLessonLockState(lessonId, isLock, isRelatedLock, hasRelated, hasGuideReading);
    }

    public UserLessonExtra getLessonExtra(String lessonId) {
        // Returns the user's progress entry, not a LessonExtra.
        return getUserExtra(lessonId);
    }

    public LessonDB getLessonDB(String lessonId, eContentType contentType, int version) {
        // Same lookup as getCachedLesson, including the database query and the negative cache.
        return getCachedLesson(lessonId, contentType, version);
    }

    public Lesson getLesson(String lessonId) {
        // Version 0 EduLesson only.
        return getLessonById(lessonId);
    }

    public Lesson findLesson(String lessonId) {
        return getLessonById(lessonId);
    }

    /** The content was edited or published: the cached copy is dropped and fetched again. */
    public void markContentChanged(String lessonId, eContentType contentType) {
        // Nothing is fetched here. invalidateLesson only marks the copy stale under version 0, and
        // the next load sees the version mismatch.
        invalidateLesson(lessonId, contentType);
    }

    public void addContent(String lessonId, eContentType contentType) {
        // Only invalidates under version 0, the same as refreshContent and onContentPublished.
        invalidateLesson(lessonId, contentType);
    }

    public void refreshContent(String lessonId, eContentType contentType) {
        invalidateLesson(lessonId, contentType);
    }

    public void onContentPublished(String lessonId, eContentType contentType) {
        invalidateLesson(lessonId, contentType);
    }

    public void deleteContent(String lessonId, eContentType contentType) {
        // Deletes the row and files only under version 0.
        removeLessonOfType(lessonId, contentType);
    }

    public void clearCache() {
        // Same as clear, so lesson and extra rows are deleted from the database as well as from
        // memory.
        clear();
    }

    /** A star was given for playing the lesson's audio. */
    public void markStarred(String lessonId, boolean done) {
        setListened(lessonId, done);
    }

    /** A star was given for watching the lesson's video. */
    public void setStarred(String lessonId, boolean done) {
        // Goes through setVideoed, so the event is sent as well.
        setVideoed(lessonId, done);
    }

    /** A word of the lesson was read and scored. */
    public void setScored(String lessonId, boolean done) {
        // Sets isReadWorded.
        setWorded(lessonId, done);
    }

    public void markExamined(String lessonId, boolean done) {
        setExercised(lessonId, done);
    }

    public void markLessonSubmitted(String lessonId, boolean done) {
        setPractised(lessonId, done);
    }

    /** The lesson's own show was made. */
    public void setLessonDone(String lessonId, boolean done) {
        // Sets isRecorded.
        setRecorded(lessonId, done);
    }

    /** Unlocks (or locks) the related content, keeping the lesson's other lock flags. */
    public void setRelatedUnlocked(String lessonId, boolean unlocked) {
        // Reads the current flags first so that only isRelatedLock changes; unlocked true stores
        // isRelatedLock false. With no entry, isLocked, hasRelated and hasGuideReading are written
        // as false.
        UserLessonExtra extra = getUserExtra(lessonId);
        setLessonLockState(lessonId, extra != null && extra.isLocked, !unlocked,
                extra != null && extra.hasRelated, extra != null && extra.hasGuideReading);
    }

    /** Switches the lesson progress held in memory to that user's. */
    public void setCurrentUserId(String userId) {
        // Replaces the in-memory map with that user's rows; an empty id leaves it empty.
        loadUserExtras(userId);
    }

    /** Forgets the signed-in user's lesson progress held in memory; the DB stays. */
    public void reset() {
        // Only the user extras map is cleared; lessonCache, lessonExtras and cacheTimes stay.
        clearUserExtras();
    }

    public void downloadLesson(String lessonId, eContentType type, TrackerSource trackerSource, ProgressUpdater updater, ResultCallback<Lesson> callback) {
        // All four of these aliases end in loadLesson with downloadFullVideo false, so the full
        // video is never fetched through them.
        loadLessonOfType(lessonId, type, trackerSource, updater, callback);
    }

    public void downloadStory(String lessonId, eContentType type, TrackerSource trackerSource, ProgressUpdater updater, ResultCallback<Lesson> callback) {
        loadLessonOfType(lessonId, type, trackerSource, updater, callback);
    }

    public void loadShowLesson(String lessonId, eContentType type, TrackerSource trackerSource, ProgressUpdater updater, ResultCallback<Lesson> callback) {
        loadLessonOfType(lessonId, type, trackerSource, updater, callback);
    }

    public void loadSourceLesson(String lessonId, eContentType type, TrackerSource trackerSource, ProgressUpdater updater, ResultCallback<Lesson> callback) {
        loadLessonOfType(lessonId, type, trackerSource, updater, callback);
    }

    public void loadLessonVersion(String lessonId, int version, TrackerSource trackerSource, ProgressUpdater updater, ResultCallback<Lesson> callback) {
        // Goes through loadEduLesson with video download off.
        loadEduLessonVersion(lessonId, version, trackerSource, updater, callback);
    }

    /** The latest version of a textbook lesson, for the comment screen. */
    public void loadLessonForReview(String lessonId, TrackerSource trackerSource, ProgressUpdater updater, ResultCallback<Lesson> callback) {
        // Version 0 through loadEduLesson, so the result is cached and timed under version 0.
        loadEduLessonLatest(lessonId, trackerSource, updater, callback);
    }
}
