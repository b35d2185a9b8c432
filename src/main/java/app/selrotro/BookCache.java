/*
 * Keeps the signed-in user's books in three layers: open BookModel objects with their lesson
 * categories, stored BookRow records loaded lazily from the DB, and per-book refresh times that
 * decide when cached data must be fetched again. Opening a book goes through prepareBook, which
 * either answers from cache or calls getMedia. GetMediaCallback then either refreshes details
 * through loadBookDetails or downloads the lesson list through downloadBook and
 * saveLessonsAndDownload, whose DownloadFinishListener puts the finished book into the open map.
 * List pages from loadMediaPage write rows and record id aliases that deleteBook resolves.
 */
package app.selrotro;

import android.content.Context;
import android.widget.Toast;

import com.google.gson.Gson;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.common.ServiceResponse;
import com.quanevan.service.common.model.eContentType;
import com.quanevan.service.media.model.MediasResponse;
import com.quanevan.service.media.model.SMedia;
import com.quanevan.service.media.model.SScore;
import com.quanevan.service.media.model.SShow;
import com.quanevan.service.media.model.SSimpleLesson;
import com.quanevan.service.media.model.ScoresResponse;
import com.quanevan.service.media.model.ShowListResponse;
import com.quanevan.service.media.model.SimpleLessonResponse;
import com.quanevan.service.media.model.eMediaPermission;
import com.quanevan.service.media.model.eMyMediaQueryType;
import com.quanevan.service.media.model.eVoiceAssessType;
import com.quanevan.service.social.model.Paper;
import com.quanevan.service.social.model.SShare;
import com.quanevan.service.social.model.eBookType;
import com.quanevan.service.utils.LSLogUtils;
import com.quanevan.tyty.common.R;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.LoadingDialog.LoadingWrapper;
import com.quanevan.tyty.common.model.bookview.book.BVStoryBook;
import com.quanevan.tyty.common.model.bookview.book.BookModel;
import com.quanevan.tyty.common.model.bookview.book.CategoryList;
import com.quanevan.tyty.common.model.bookview.book.Lesson;
import com.quanevan.tyty.common.model.bookview.book.LessonCategory;
import com.quanevan.tyty.common.model.bookview.book.LessonCover;
import com.quanevan.tyty.common.model.bookview.book.LessonDB;
import com.quanevan.tyty.common.provider.table.BookRow;
import com.quanevan.tyty.common.provider.table.LessonCoverRow;

import app.download.ProgressUpdater;
import app.session.ListCallback;
import app.session.PagedLoader;
import app.session.ServiceResult;
import app.session.StateListener;
import app.timing.TrackerSource;
import app.timing.TrackingSession;
import app.util.TaskWaiter;
import app.util.ToastUtils;

import callback.BooleanFinishListener;

import download2.ResultCallback;

import paging.MediaPager;

import resource.SkinUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements ClearableCache through clear(), which also wipes the DB tables, unlike reset().
 */
public class BookCache implements ClearableCache {
    /**
     * Log tag that the callback classes in this package read through bookCache.tag.
     */
    public final String tag = getClass().getSimpleName();


    private Context context;

    /**
     * These are the settings keys under which the last viewed media and lesson ids are stored.
     * They are static and non-final, so every instance shares them.
     */
    public static String lastViewMediaKey = "HAIMA_LAST_VIEW_MEDIA_ID";
    public static String lastViewLessonKey = "HAIMA_LAST_VIEW_LESSON_ID";

    /**
     * Holds the books opened or downloaded in this session, with their categories.
     * GetMediaCallback and DownloadFinishListener fill it, and getBook reads it first.
     */
    private Map<String, BookModel> openBooks;
    /**
     * Null until the first getBookRows call loads every stored row; init and reset set it back to
     * null to force a reload.
     */
    private Map<String, BookRow> bookRows;
    /**
     * Time of the last successful getMedia per media id; an absent entry makes isStale answer
     * true.
     */
    private Map<String, Date> lastRefreshTimes = new HashMap<>();
    /**
     * Filled by loadMediaPage, mapping each listed media id to the book it belongs to, so that
     * deleteBook accepts either id.
     */
    private Map<String, String> mediaIdAliases = new HashMap<>();

    /**
     * Must run before getBook, clear or updateLessonProgress, which use openBooks without a null
     * check.
     */
    public void init(Context context) {
        openBooks = new HashMap<>();
        bookRows = null;

        this.context = context;
    }

    /**
     * A book is stale when refreshing is enabled and it has no refresh time, or its last one is
     * older than refreshIntervalMs. With an interval of 60000 and a refresh 90000 ms ago, 90000 >
     * 60000, so it is stale. With refreshing disabled, nothing is ever stale; with it enabled, a
     * null id always is.
     */
    private boolean isStale(String mediaId) {
        if (!AppBootstrap.appSettings.isBookRefreshEnabled()) {
            return false;
        }
        Date lastRefresh = null;
        if (mediaId != null) {
            lastRefresh = lastRefreshTimes.get(mediaId);
        }
        return lastRefresh == null || (new Date().getTime() - lastRefresh.getTime() > AppBootstrap.appRuntime.refreshIntervalMs);
    }


    /**
     * A share allows video in three cases. The first is a lesson, or a book of at most one slide
     * lesson, that is downloaded and has video. The second is a book of at most one lesson whose
     * type is audio, video or dubbing_video. The third is a lesson whose book type is dubbing,
     * video or audio, so a lesson of a video book passes even when it is not downloaded.
     */
    public static boolean isVideoShareable(SShare sshare, BVStoryBook book) {
        boolean listened = (sshare.contentType == eContentType.EduLesson
                || (sshare.contentType == eContentType.EduBook
                && sshare.lessonCount <= 1 && sshare.bookType == eBookType.slide))
                && book.isDownloaded()
                && book.hasVideo();
        return listened || (sshare.contentType == eContentType.EduBook
                && (sshare.lessonCount <= 1 && (sshare.bookType == eBookType.audio || sshare.bookType == eBookType.video || sshare.bookType == eBookType.dubbing_video)))
                || ((sshare.contentType == eContentType.EduLesson) && (sshare.isBookTypeDubbing() || sshare.isBookTypeVideo() || sshare.isBookTypeAudio()));
    }

    /**
     * Has the same shape as isVideoShareable. Because && binds tighter than ||, the expression has
     * three alternatives: a downloaded book with dubbing, a single-lesson dubbing_video book, or a
     * lesson of a dubbing book.
     */
    public static boolean isDubbingShareable(SShare sshare, BVStoryBook book) {
        return (sshare.contentType == eContentType.EduLesson
                || (sshare.contentType == eContentType.EduBook && sshare.lessonCount <= 1 && sshare.bookType == eBookType.slide)) && book.isDownloaded() && book.hasDubbing()
                || (sshare.contentType == eContentType.EduBook && (sshare.lessonCount <= 1 && (sshare.bookType == eBookType.dubbing_video)))
                || ((sshare.contentType == eContentType.EduLesson) && sshare.isBookTypeDubbing());
    }

    /**
     * canShareVideo and canShareDubbing only forward to the matching is...Shareable check.
     */
    public static boolean canShareVideo(SShare sshare, BVStoryBook book) {
        return isVideoShareable(sshare, book);
    }

    public static boolean canShareDubbing(SShare sshare, BVStoryBook book) {
        return isDubbingShareable(sshare, book);
    }

    /**
     * Builds the story-book wrapper for a share without opening the book. A lesson starts from a
     * cover made from the share, and takes video details from the locally known lesson only when
     * that lesson's DB entry has video. Other content uses the first cover of the known book, or
     * of a placeholder model built from the share for the current user.
     */
    public static BVStoryBook toStoryBook(SShare sshare) {
        LessonCover lessonCover;
        if (sshare.contentType == eContentType.EduLesson) {
            Lesson l = AppBootstrap.userManager.getLesson(sshare.lessonId);


            lessonCover = new LessonCover(sshare);
            if (l != null) {
                LessonDB lessonDB = l.getLessonDb();
                if (lessonDB != null && lessonDB.video != null) {
                    lessonCover.setVideoUrl(lessonDB.video.fileUrl);
                    lessonCover.updateContent(l.hasAudio(), l.hasPictures());
                    lessonCover.setVideoVid(l.getVideoVid());
                }
            }
        } else {
            // The lookup goes through AppBootstrap.dataManager, not through this instance.
            BookModel tmpbook = AppBootstrap.dataManager.getBook(sshare.mediaId);
            if (tmpbook == null) {
                BookRow br = new BookRow();
                br.fromSShare(sshare);
                br.userId = AppBootstrap.userSession.profile.userId;
                tmpbook = new BookModel(br, sshare.mediaId);
            }
            lessonCover = tmpbook.getFirstCover();
        }

        BVStoryBook task = new BVStoryBook(lessonCover, true);
        return task;
    }


    /**
     * openBook and the first two loadBook overloads only forward to prepareBook with
     * updateProgressOnly false; only the third overload passes it through.
     */
    public void openBook(BookModel book, boolean useCache, final BaseActivity activity, final ResultCallback<BookModel> callback) {
        prepareBook(book, useCache, activity, false, callback);
    }

    public void loadBook(BookModel book, boolean useCache, final BaseActivity activity, final ResultCallback<BookModel> callback) {
        prepareBook(book, useCache, activity, false, callback);
    }

    public void loadBook(BookModel book, boolean useCache, final BaseActivity activity, final boolean updateProgressOnly, final ResultCallback<BookModel> callback) {
        prepareBook(book, useCache, activity, updateProgressOnly, callback);
    }

    /**
     * Opens a book by its media id. A book not known locally gets a model holding only the
     * current user and the media id, which the server then fills.
     */
    public void loadBook(final BaseActivity activity, String mediaId, final ResultCallback<BookModel> callback) {
        BookModel book = getBook(mediaId);
        if (book == null) {
            BookRow row = new BookRow();
            row.userId = AppBootstrap.userSession.profile.userId;
            row.mediaId = mediaId;
            book = new BookModel(row, mediaId);
        }
        prepareBook(book, true, activity, false, callback);
    }

    /**
     * Answers from cache only when the caller allows it, the book is not stale, its cover is
     * complete and the build is not product 17. In that case needsUpdate is cleared and the
     * callback runs synchronously on the calling thread. Otherwise the loading indicator is shown
     * and getMedia is called, and GetMediaCallback's paths dismiss the loading later.
     * updateProgressOnly becomes GetMediaCallback's skipDownload.
     */
    public void prepareBook(BookModel book, boolean useCache, final BaseActivity activity, final boolean updateProgressOnly, final ResultCallback<BookModel> callback) {
        // look up in cache
        if (useCache && !isStale(book.getMediaId()) && book.isCoverComplete() && !AppBootstrap.isProduct17()) {
            LSLogUtils.dTag(tag, String.format("%s -> use cache asset : ", book.getMediaId()));
            book.needsUpdate = false;
            callback.onResult(true, book);
            return;
        }

        final TrackingSession tracker = new TrackingSession(this, "preparebookforopen", 40000);
        // call api
        activity.showLoadingOnUi();
        ServiceRegistry.questionService.getMedia(book.getMediaId(), tracker, new GetMediaCallback(this, book, updateProgressOnly,
                activity, callback, tracker));
    }

    /**
     * The callback is always called with the result; a failure shows a long toast first.
     */
    private static void notifyBookDownloaded(boolean result, final BaseActivity activity, final ResultCallback<BookModel> callback, final BookModel book) {
        if (!result) {
            ToastUtils.makeToast(activity, SkinUtils.getString(R.string.message_tst_download_book_fail_again), Toast.LENGTH_LONG).show();
        }
        callback.onResult(result, book);
    }

    /**
     * GetMediaCallback calls this after a successful getMedia, so isStale stays false for this
     * book until the refresh interval passes.
     */
    private void recordRefreshTime(String book) {
        lastRefreshTimes.put(book, new Date());
    }

    public void saveLastViewLesson(String lessonId) {
        AppBootstrap.kidsSetting.saveByKey(lastViewLessonKey, lessonId);
    }

    public void saveLastViewMedia(String mediaId) {
        AppBootstrap.kidsSetting.saveByKey(lastViewMediaKey, mediaId);
    }

    public void clearLastViewed() {
        AppBootstrap.kidsSetting.saveByKey(lastViewMediaKey, "");
        AppBootstrap.kidsSetting.saveByKey(lastViewLessonKey, "");
    }

    public String getLastViewMediaId() {
        return AppBootstrap.kidsSetting.getStringValueByKey(lastViewMediaKey);
    }

    public String getLastViewLessonId() {
        return AppBootstrap.kidsSetting.getStringValueByKey(lastViewLessonKey);
    }

    // The names the book lists and players use for the last viewed (playing) book and lesson.

    public void setLastOpenedLessonId(String lessonId) {
        saveLastViewLesson(lessonId);
    }

    public void setContinueLessonId(String lessonId) {
        saveLastViewLesson(lessonId);
    }

    public void setLastOpenedContentId(String mediaId) {
        saveLastViewMedia(mediaId);
    }

    public void setPaperId(String mediaId) {
        saveLastViewMedia(mediaId);
    }

    public String getLastOpenedContentId() {
        return getLastViewMediaId();
    }

    public String getLastPlayedMediaId() {
        return getLastViewMediaId();
    }

    public String getPlayingContentId() {
        return getLastViewMediaId();
    }

    public String getPlayingLessonId() {
        return getLastViewLessonId();
    }

    public String getCurrentLessonId() {
        return getLastViewLessonId();
    }

    /** Child content id to its book id (the live map). */
    public Map<String, String> getParentIds() {
        return getMediaIdAliasMap();
    }

    public void saveLessonProgress(String mediaId, String lessonId, int progress) {
        updateLessonProgress(mediaId, lessonId, progress);
    }

    public void deleteMedia(final String mediaId, boolean clearData, boolean keepDownloads, final ResultCallback<ServiceResponse> callback) {
        deleteBookEverywhere(mediaId, clearData, keepDownloads, callback);
    }

    /**
     * Looks up the book through AppBootstrap.dataManager. It returns null when that book is stale or
     * its cover is incomplete, so the caller knows it must fetch.
     */
    public BookModel getValidBook(String mediaId) {
        BookModel bookModel = AppBootstrap.dataManager.getBook(mediaId);
        if (bookModel != null && !isStale(bookModel.getMediaId()) && bookModel.isCoverComplete()) {
            return bookModel;
        }
        return null;

    }

    /**
     * An open model wins over a stored row, so a book opened in this session keeps its loaded
     * categories. A hit on a row only builds a new BookModel on every call, which is not added to
     * openBooks. An unknown id returns null.
     */
    public BookModel getBook(String mediaId) {
        BookModel book = openBooks.get(mediaId);
        if (book != null) {
            return book;
        }

        BookRow row = getBookRows().get(mediaId);
        if (row != null) {
            book = new BookModel(row, mediaId);
            return book;
        }
        return null;
    }

    public BookModel findBook(String mediaId) {
        return getBook(mediaId);
    }

    public BookModel findBookModel(String mediaId) {
        return getBook(mediaId);
    }

    /** The stored rows by media id (the live map). */
    public Map<String, BookRow> getBookCache() {
        return getBookRows();
    }

    /** Content id to book media id (the live map). */
    public Map<String, String> getContentIdMap() {
        return getMediaIdAliasMap();
    }

    public Map<String, String> getIdMap() {
        return getMediaIdAliasMap();
    }

    /** Deletes the current user's stored row of an outdated book so that it is fetched again. */
    public void removeBook(String mediaId) {
        deleteBookForUser(mediaId);
    }

    public void invalidateBook(String mediaId) {
        deleteBookForUser(mediaId);
    }

    public void clearCache() {
        clear();
    }

    /**
     * Loads every stored row once and keys it by media id; if two rows share a media id, the later
     * one in the query result replaces the earlier. The returned map is the live one, so
     * deleteBook, loadMediaPage and DownloadFinishListener change it directly.
     */
    public Map<String, BookRow> getBookRows() {
        if (bookRows == null) {
            bookRows = new HashMap<>();
            List<BookRow> list = BookRow.queryAllBooks();
            for (BookRow row : list) {
                bookRows.put(row.mediaId, row);
            }
        }
        return bookRows;
    }

    /**
     * Builds a new model for each stored row, in the map's unspecified order; the open models with
     * categories are not used here.
     */
    public ArrayList<BookModel> getBooks() {
        ArrayList<BookModel> bookModels = new ArrayList<>();

        Map<String, BookRow> tmpBookRows = getBookRows();
        for (BookRow bookRow : tmpBookRows.values()) {
            BookModel bookModel = new BookModel(bookRow, bookRow.mediaId);
            bookModels.add(bookModel);
        }
        return bookModels;
    }

    @Override
    public void clear() {
        BookRow.deleteAll();
        LessonCoverRow.deleteAll();

        openBooks.clear();
        if (bookRows != null) {
            bookRows.clear();
        }
    }

    public Map<String, String> getMediaIdAliasMap() {
        return this.mediaIdAliases;
    }


    public void clearRefreshTimes() {
        lastRefreshTimes.clear();
    }

    /**
     * Forgets everything held in memory for the signed-in user: open books, loaded rows, refresh
     * times and aliases. The DB is left alone; the next getBookRows() reloads from it.
     */
    public void reset() {
        openBooks = new HashMap<>();
        bookRows = null;
        lastRefreshTimes.clear();
        mediaIdAliases.clear();
    }

    /**
     * Removing the entry makes isStale true, so the next open fetches from the server.
     * loadMediaPage calls this on a version change, and LessonsOfMediaCallback on a failed lesson
     * fetch.
     */
    public void forgetRefreshTime(String mediaId) {
        if (mediaId != null) {
            lastRefreshTimes.remove(mediaId);
        }
    }

    /**
     * Refreshes a book's shows, scores and, unless skipLessons is set, its lessons, all at once.
     * Each request owns one of three wait handles from the TaskWaiter and marks it finished. The
     * waiter's result goes to finishlistener on the main thread through mainHandler.
     */
    public void loadBookDetails(String mediaId, TrackerSource trackerSource, eVoiceAssessType voiceAssessType, boolean skipLessons, BooleanFinishListener finishlistener) {

        TaskWaiter waiter = new TaskWaiter(trackerSource);

        final BooleanFinishListener showsCallback = waiter.newWaitHandle("waitShows");
        final BooleanFinishListener lessonsCallback = waiter.newWaitHandle("waitLessons");
        final BooleanFinishListener scoresCallback = waiter.newWaitHandle("waitScores");

        // get shows
        ServiceRegistry.questionService.getShowsInBook(mediaId, new ResponseCallback<ShowListResponse>() {
            @Override
            public void onResult(final ShowListResponse response, Exception ex) {
                LSLogUtils.dTag(tag, String.format("%s -> getShowsInBook onFinish : resp=%s , ex=%s", mediaId, response == null ? "null" : response.isSucess(), ex == null ? "null" : ex));
                // A null or unsuccessful response fails the shows handle without touching any
                // stored show id.
                if (response == null || !response.isSucess()) {
                    showsCallback.onFinish(false);
                    return;
                }

                // The per-lesson saves run on the executor, and the handle completes only after
                // every show has been saved.
                AppBootstrap.appRuntime.executor.execute(new Runnable() {
                    @Override
                    public void run() {
                        List<SShow> shows = response.shows;
                        if (shows != null) {
                            for (SShow show : shows) {
                                AppBootstrap.userManager.setShowId(show.lessonId, show.id);
                            }
                        }
                        showsCallback.onFinish(true);
                    }
                });
            }
        });

        // get scores
        loadScores(mediaId, scoresCallback);

        // With skipLessons the lessons handle is completed at once as successful.
        // saveLessonsAndDownload uses this because it has just stored the lessons itself.
        if (skipLessons)
            lessonsCallback.onFinish(true);
        else {
            // get lessons
            ServiceRegistry.exerciseService.getAllSimpleLessons(mediaId, trackerSource, new LessonsOfMediaCallback(this, mediaId, voiceAssessType, lessonsCallback));
        }

        waiter.setFinishCallback(new BooleanFinishListener() {
            @Override
            public void onFinish(final boolean success) {
                AppBootstrap.appRuntime.mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        finishlistener.onFinish(success);
                    }
                });
            }
        });
    }

    /**
     * Saves, per lesson, which activities were done: each count above zero becomes true, so read=2
     * and exam=0 store true and false. The finish callback gets false on a null or unsuccessful
     * response, and true after the executor has saved every score.
     */
    public void loadScores(String mediaId, BooleanFinishListener finishcallback) {
        ServiceRegistry.quizService.getScores(mediaId, new ResponseCallback<ScoresResponse>() {
            @Override
            public void onResult(final ScoresResponse response, Exception ex) {
                LSLogUtils.dTag(tag, String.format("%s -> getScoreOfBooks onFinish : resp=%s , ex=%s", mediaId, response == null ? "null" : response.isSucess(), ex == null ? "null" : ex));
                if (response == null || !response.isSucess()) {
                    finishcallback.onFinish(false);
                    return;
                }

                AppBootstrap.appRuntime.executor.execute(new Runnable() {
                    @Override
                    public void run() {

                        ArrayList<SScore> scores = response.scores;
                        if (scores != null) {
                            for (SScore score : scores) {
                                AppBootstrap.userManager.saveUserExtra(score.lessonId,
                                        score.read > 0, score.record > 0, score.exam > 0, score.dubbing > 0, score.donePractice > 0, score.wordRead > 0, score.wordExercise > 0, score.agcId);
                            }
                        }
                        finishcallback.onFinish(true);
                    }
                });
            }
        });
    }

    /**
     * If either id is null, nothing happens. The stored lesson-cover row is updated first, then
     * every matching cover of the book if it is open, so an open book shows the new progress
     * without reloading.
     */
    public void updateLessonProgress(String mediaId, String lessonId, int progress) {
        if (mediaId == null || lessonId == null) {
            return;
        }
        // update cache db
        LessonCoverRow lessonCoverRow = LessonCoverRow.queryLesson(lessonId);
        if (lessonCoverRow != null) {
            lessonCoverRow.progress = progress;
            lessonCoverRow.saveToDB();
        }

        // update opened book soon
        BookModel book = openBooks.get(mediaId);
        if (book != null) {
            ArrayList<LessonCategory> categories = book.getCategories();
            for (LessonCategory lessonCategiory : categories) {
                for (LessonCover lesson : lessonCategiory.covers) {
                    if (lesson.getLessonId().equals(lessonId)) {
                        lesson.getRow().progress = progress;
                    }
                }
            }
        }


    }


    /**
     * Only starts the lesson-list request; the rest runs through DownloadLessonsCallback,
     * SaveLessonsRunnable and saveLessonsAndDownload. The result reaches the callback from
     * NotifySuccess or NotifyFailure, or directly from DownloadLessonsCallback when the request
     * fails.
     */
    public void downloadBook(BookModel book, int bookVersion, TrackerSource trackerSource, final ProgressUpdater updater, final ResultCallback<BookModel> callback) {
        final String bookMediaId = book.getMediaId();

        ServiceRegistry.exerciseService.getAllSimpleLessons(bookMediaId, trackerSource, new DownloadLessonsCallback(this, book, bookVersion, trackerSource, updater, callback));

    }

    /**
     * Runs on the executor and needs response.simpleLessons to be non-null, which
     * DownloadLessonsCallback checks. It deletes the book's stored lesson covers and rebuilds them
     * from the response in a fresh CategoryList. It then waits on a details refresh and, for
     * audio, slide and video books, on the first lesson's load. DownloadFinishListener applies the
     * categories to the book only when the waiter finishes with success.
     */
    private void saveLessonsAndDownload(SimpleLessonResponse response, BookModel book, int bookVersion, TrackerSource trackerSource, ProgressUpdater updater, ResultCallback<BookModel> callback) {
        String bookMediaId = book.getMediaId();
        TaskWaiter waiter = new TaskWaiter("downloadBook");
        eBookType bookType = book.getBookType();
        // audio, slide and video books also wait until their first lesson is prepared
        boolean waitFirstLesson = bookType == eBookType.audio || bookType == eBookType.slide || bookType == eBookType.video;
        CategoryList categoryList = new CategoryList();
        // With the first feature flag on (product 17) and the institution's watermelon spread
        // closed, the first lesson is not waited for.
        if (AppBootstrap.isFirstFlagEnabled() && AppBootstrap.isWatermelonSpreadClosed()) {
            waitFirstLesson = false;
        }
        // Deleting first means a lesson absent from the response leaves no stored cover behind.
        LessonCoverRow.delLessonInBook(bookMediaId);
        LSLogUtils.dTag(tag, String.format("%s -> downloadBook lessonLogic : delLessonInBook", book.getMediaId()));
        SSimpleLesson firstLesson = null;
        for (int i = 0; i < response.simpleLessons.size(); i++) {
            SSimpleLesson simpleLesson = response.simpleLessons.get(i);
            LessonCategory category = categoryList.getCategory(simpleLesson.category);
            LessonDB lessonDB;
            // Product 17 builds never consult the cached lesson, so no version check or field
            // update happens there.
            if (!AppBootstrap.isProduct17()) {
                lessonDB = AppBootstrap.userManager.getCachedLesson(simpleLesson.lessonId, simpleLesson.getContentType(), 0);
            } else {
                lessonDB = null;
            }
            if (lessonDB != null) {
                int lessonVersion = lessonDB.lessonVersion;
                // A cached version of 0 is never treated as outdated. Cached 3 against server 4
                // removes the cached lesson; cached 0, or equal versions, keep it and copy the
                // server fields.
                if (lessonVersion != 0 && lessonVersion != simpleLesson.lessonVersion) {
                    AppBootstrap.userManager.removeLessonOfType(simpleLesson.lessonId, eContentType.EduLesson);
                } else {
                    // All six setters run before their results are combined, so each field is
                    // applied. The lesson is written only when at least one setter reported a
                    // change.
                    boolean videoIdChanged = lessonDB.setVideoId(simpleLesson.videoId);
                    boolean voiceAssessChanged = lessonDB.setVoiceAssessType(simpleLesson.voiceAssess);
                    boolean readPointChanged = lessonDB.setReadPointState(simpleLesson.pointRead);
                    boolean examUrlChanged = lessonDB.setExamUrl(simpleLesson.examUrl);
                    boolean officeUrlChanged = lessonDB.setOfficeUrl(simpleLesson.officerUrl);
                    boolean linkUrlChanged = lessonDB.setLinkUrl(simpleLesson.linkUrl);
                    if (videoIdChanged || voiceAssessChanged || officeUrlChanged || examUrlChanged || readPointChanged
                            || linkUrlChanged) {
                        lessonDB.saveToDB();
                    }
                }
            }
            AppBootstrap.userManager.setLessonLockState(simpleLesson.lessonId, simpleLesson.isLock, simpleLesson.isRelatedLock, simpleLesson.hasRelated,
                    simpleLesson.hasGuideReading);
            LessonCoverRow row = new LessonCoverRow(simpleLesson, book.getMediaId());
            // A lesson row keeps its voice assessment only when the whole book's voice assessment
            // is ok.
            if (book.getVoiceAssess() != eVoiceAssessType.ok) {
                row.voiceAssess = eVoiceAssessType.none;
            }
            row.video_id = simpleLesson.videoId;
            row.hasGate = simpleLesson.hasGate;
            row.has_exam = simpleLesson.hasExam;
            row.has_office = simpleLesson.hasOffice;
            LessonCover cover = new LessonCover(row);
            cover.saveToDB();
            category.addCoverSorted(cover);
            if (category.title == null) {
                category.title = cover.getCategoryTitle();
            }
            // firstLesson is the first lesson in response order, not in sorted category order.
            if (firstLesson == null) {
                firstLesson = simpleLesson;
            }
        }
        LSLogUtils.dTag(tag, String.format("%s -> downloadBook lessonLogic : foreachSave2DB", book.getMediaId()));
        // An empty response leaves firstLesson null, so no lesson wait is added.
        if (waitFirstLesson && firstLesson != null) {
            final BooleanFinishListener lessonWait = waiter.newWaitHandle("waitlesson");
            AppBootstrap.userManager.loadEduLessonVersion(firstLesson.lessonId, firstLesson.lessonVersion, trackerSource, updater, new ResultCallback<Lesson>() {
                @Override
                public void onResult(boolean success, Lesson lesson) {
                    LSLogUtils.dTag(tag,
                            String.format("%s -> downloadBook lessonLogic : prepareOpenLesson", book.getMediaId()));
                    lessonWait.onFinish(success);
                }
            });
        }
        // The status wait always reports success, so a failed details refresh does not fail the
        // download.
        final BooleanFinishListener statusWait = waiter.newWaitHandle("waitBookStatus");
        // skipLessons is true here because the lessons were stored above.
        AppBootstrap.dataManager.loadBookDetails(bookMediaId, trackerSource, book.getVoiceAssess(), true, new BooleanFinishListener() {
            @Override
            public void onFinish(boolean success) {
                LSLogUtils.dTag(tag, String.format("%s -> downloadBook lessonLogic : refreshBookStatus", book.getMediaId()));
                statusWait.onFinish(true);
            }
        });
        // The book gets the rebuilt categories only through this listener, and only on success.
        waiter.setFinishCallback(new DownloadFinishListener(this, book, categoryList, bookVersion, callback));
    }

    /**
     * Copies the server's fields for one lesson into its stored cover row if there is one, then
     * into the user manager and lock state, then into each matching cover of the open book. The
     * stored row takes the server's voice assessment as is, while the open cover gets none unless
     * voiceAssessType is ok. lessonDetails is stored as Gson JSON in both places.
     */
    private void updateCachedLesson(String mediaId, eVoiceAssessType voiceAssessType, SSimpleLesson simpleLesson) {
        if (mediaId == null || simpleLesson == null) {
            return;
        }


        LessonCoverRow lessonCoverRow = LessonCoverRow.queryLesson(simpleLesson.lessonId);
        if (lessonCoverRow != null) {
            lessonCoverRow.video_id = simpleLesson.videoId;
            lessonCoverRow.voiceAssess = simpleLesson.voiceAssess;
            lessonCoverRow.hasGate = simpleLesson.hasGate;
            lessonCoverRow.has_exam = simpleLesson.hasExam;
            lessonCoverRow.has_office = simpleLesson.hasOffice;
            lessonCoverRow.canShareOutside = simpleLesson.canShareOutside;
            lessonCoverRow.validDate = simpleLesson.validDate;
            lessonCoverRow.progress = simpleLesson.progress;
            lessonCoverRow.lastPlayDate = simpleLesson.lastPlayDate;
            lessonCoverRow.lessonDetails = new Gson().toJson(simpleLesson.lessonDetails);
            lessonCoverRow.hasLessonDetails = simpleLesson.hasLessonDetails;
            lessonCoverRow.saveToDB();
        }

        AppBootstrap.userManager.updateLessonFromSimple(simpleLesson);

        // update cache
        AppBootstrap.userManager.setLessonLockState(simpleLesson.lessonId, simpleLesson.isLock, simpleLesson.isRelatedLock, simpleLesson.hasRelated, simpleLesson.hasGuideReading);

        BookModel book = openBooks.get(mediaId);
        if (book != null) {
            ArrayList<LessonCategory> categories = book.getCategories();
            for (LessonCategory lessonCategiory : categories) {
                LessonCover lessonCover;
                for (LessonCover lesson : lessonCategiory.covers) {
                    if (lesson.getLessonId().equals(simpleLesson.lessonId)) {
                        lessonCover = lesson;
                        lessonCover.setVideoVid(simpleLesson.videoId);
                        if (voiceAssessType == eVoiceAssessType.ok) {
                            lessonCover.setVoiceAssessType(simpleLesson.voiceAssess);
                        } else {
                            lessonCover.setVoiceAssessType(eVoiceAssessType.none);
                        }
                        lessonCover.getRow().has_exam = simpleLesson.hasExam;
                        lessonCover.getRow().has_office = simpleLesson.hasOffice;
                        lessonCover.setHasGate(simpleLesson.hasGate);
                        lessonCover.getRow().canShareOutside = simpleLesson.canShareOutside;
                        lessonCover.getRow().progress = simpleLesson.progress;
                        lessonCover.getRow().lastPlayDate = simpleLesson.lastPlayDate;
                        lessonCover.getRow().validDate = simpleLesson.validDate;
                        lessonCover.getRow().hasLessonDetails = simpleLesson.hasLessonDetails;
                        lessonCover.getRow().lessonDetails = new Gson().toJson(simpleLesson.lessonDetails);
                    }
                }
            }
        }
    }

    // The names the book lists call to remove a book (or a collected one); see deleteBook.

    public void removeMedia(final String bookMediaId, final boolean localOnly, final boolean clearData, final ResultCallback<ServiceResponse> callback, BooleanFinishListener finishcallback) {
        deleteBook(bookMediaId, localOnly, clearData, callback, finishcallback);
    }

    public void removeWithConfirm(final String bookMediaId, final boolean localOnly, final boolean clearData, final ResultCallback<ServiceResponse> callback, BooleanFinishListener finishcallback) {
        deleteBook(bookMediaId, localOnly, clearData, callback, finishcallback);
    }

    public void removeCollectedMedia(final String bookMediaId, final boolean localOnly, final boolean clearData, final ResultCallback<ServiceResponse> callback, BooleanFinishListener finishcallback) {
        deleteBook(bookMediaId, localOnly, clearData, callback, finishcallback);
    }

    public void deleteCollect(final String bookMediaId, final boolean localOnly, final boolean clearData, final ResultCallback<ServiceResponse> callback, BooleanFinishListener finishcallback) {
        deleteBook(bookMediaId, localOnly, clearData, callback, finishcallback);
    }

    /**
     * Resolves an alias first: with the alias L7→B2, deleteBook("L7") works on B2, and an id
     * without an alias is used as is. Lesson data and cover files are removed only for an open
     * book that has a stored row, while lesson-cover rows are removed for any book with a row.
     * With localOnly, callback is answered with true and the book row stays. Otherwise the row
     * leaves memory and the DB, and only finishcallback is called, with true.
     */
    public void deleteBook(final String bookMediaId, final boolean localOnly, final boolean clearData, final ResultCallback<ServiceResponse> callback, BooleanFinishListener finishcallback) {
        String mediaId = mediaIdAliases.get(bookMediaId);
        mediaId = mediaId == null ? bookMediaId : mediaId;
        // clear local db
        BookRow row = getBookRows().get(mediaId);
        if (row != null) {
            BookModel bookModel = openBooks.get(mediaId);
            ArrayList<LessonCategory> categories = bookModel == null ? null : bookModel.getCategories();
            if (categories != null) {
                for (LessonCategory lessonCategiory : categories) {
                    for (LessonCover lesson : lessonCategiory.covers) {
                        // With clearData the lesson's own data is removed as well; the cover file
                        // is removed in either case.
                        if (clearData) {
                            AppBootstrap.userManager.removeLessonOfType(lesson.getLessonId(), null);
                        }
                        AppBootstrap.storageManager.removeEntry(lesson.getCoverUrl());
                    }
                }
            }
            LessonCover.deleteLessonsInDB(mediaId);
        }

        if (localOnly) {
            callback.onResult(true, null);
        } else {
            // clear cache
            getBookRows().remove(mediaId);
            BookRow.deleteBookInDB(mediaId);
            finishcallback.onFinish(true);
        }
    }


    /**
     * Only the current user's DB row is deleted, and an entry already loaded into bookRows stays.
     * Dropping the refresh time makes the book stale.
     */
    public void deleteBookForUser(String bookMediaId) {
        lastRefreshTimes.remove(bookMediaId);
        BookRow.deleteBookDBInUser(bookMediaId, AppBootstrap.userSession.profile.userId);
    }

    public void deleteBookEverywhere(final String mediaId, boolean clearData, boolean keepDownloads, final ResultCallback<ServiceResponse> callback) {

        // The server delete runs from the finish listener, which deleteBook calls only on its non-local
        // path. On the local path deleteBook answers callback directly.
        deleteBook(mediaId, clearData, keepDownloads, callback, new BooleanFinishListener() {
            @Override
            public void onFinish(final boolean success) {
                // An exception reports false with whatever response came back; otherwise the
                // server's success flag is passed on.
                ServiceRegistry.questionService.updateFavorite(mediaId, new ResponseCallback<ServiceResponse>() {
                    @Override
                    public void onResult(ServiceResponse response, Exception ex) {
                        if (ex == null) {
                            callback.onResult(response.isSucess(), response);
                        } else {
                            callback.onResult(false, response);
                        }

                    }
                });
            }
        });
    }

    /**
     * Always bypasses the cache because useCache is false, and goes through
     * AppBootstrap.dataManager rather than this instance. The result is delivered on the UI
     * thread, with a toast on failure.
     */
    public void openBookById(BaseActivity activity, String mediaId, ResultCallback<BookModel> callback) {
        Paper paper = new Paper();
        paper.contentId = paper.mediaId = mediaId;
        paper.contentType = eContentType.EduBook;
        paper.useCache = false;

        BookModel bookModel = getBook(paper.mediaId);
        if (bookModel == null) {
            BookRow br = new BookRow();
            br.userId = AppBootstrap.userSession.profile.userId;
            br.mediaId = paper.mediaId;
            bookModel = new BookModel(br, paper.mediaId);
        }
        AppBootstrap.dataManager.openBook(bookModel, paper.useCache, activity, (result, book1) -> notifyOnUiThread(activity, callback, result, book1));
    }

    /**
     * Fetches one page of the user's media and mirrors each item into the stored rows. An item
     * with a parent is stored under the parent's id: media L7 with parent B2 updates row B2 and
     * records the alias L7→B2, while parent "0" means the item is its own book. order_on_server
     * counts up from start, so with start 40 the third item gets 42.
     */
    public void loadMediaPage(eBookType bookType, eMyMediaQueryType source, String myViewUserId,
                              final int start, int count, eMediaPermission permission,
                              final ListCallback<BookModel> callback) {
        ServiceRegistry.questionService.getMedias(bookType, source, start, count, myViewUserId, permission, new ResponseCallback<MediasResponse>() {
            @Override
            public void onResult(MediasResponse response, Exception ex) {
                if (ErrorHandler.handleErrorWithMessage(context, response, ex, SkinUtils.getString(R.string.message_tst_get_book))) {
                    ArrayList<BookModel> bookModels = null;
                    // A null medias list reaches the callback as a null list with no error.
                    if (response.medias != null) {
                        bookModels = new ArrayList<>(response.medias.size());
                        int i = start;
                        for (SMedia media : response.medias) {
                            String bookId = media.parentId.equals("0") ? media.mediaId : media.parentId;

                            BookRow row = getBookRows().get(bookId);
                            if (row == null) {
                                row = new BookRow();
                            } else if (row.book_version != 0 && row.book_version != media.bookVersion) {
                                forgetRefreshTime(bookId);
                            }

                            mediaIdAliases.put(media.mediaId, bookId);
                            row.fromSMedia(media);
                            row.userId = AppBootstrap.userSession.profile.userId;
                            row.order_on_server = i++;
                            row.booktype = media.bookType;
                            row.saveToDB();
                            getBookRows().put(bookId, row);
                            // The model is built with the item's own id, while the row is stored
                            // under the book id.
                            bookModels.add(new BookModel(row, media.mediaId));
                        }
                    }
                    callback.onDataLoaded(bookModels, null);
                } else {
                    callback.onDataLoaded(null, new ServiceResult(response, ex));
                }
            }
        });
    }

    /**
     * Pages of 20. Text search is enabled only if a label exists now, but the label is read again
     * on every page load.
     */
    // The names the "my books" and favourites pages call: the server list or the downloaded one.

    public MediaPager createFavoritesLoader(Context context, StateListener onStateChanged, eBookType bookType, eMyMediaQueryType source, TextProvider filterProvider) {
        return createBookPager(context, onStateChanged, bookType, source, filterProvider);
    }

    public MediaPager createOnlineFavoritesLoader(Context context, StateListener onStateChanged, eBookType bookType, eMyMediaQueryType source, TextProvider filterProvider) {
        return createBookPager(context, onStateChanged, bookType, source, filterProvider);
    }

    public MediaPager loadRemoteFavorites(Context context, StateListener onStateChanged, eBookType bookType, eMyMediaQueryType source, TextProvider filterProvider) {
        return createBookPager(context, onStateChanged, bookType, source, filterProvider);
    }

    public MediaPager createLocalFavoritesLoader(Context context, StateListener onStateChanged, eBookType bookType, eMyMediaQueryType source, TextProvider filterProvider) {
        return createLocalBookPager(context, onStateChanged, bookType, source, filterProvider);
    }

    public MediaPager loadLocalFavorites(Context context, StateListener onStateChanged, eBookType bookType, eMyMediaQueryType source, TextProvider filterProvider) {
        return createLocalBookPager(context, onStateChanged, bookType, source, filterProvider);
    }

    /**
     * Wraps the state listener with a loading indicator and returns a pager whose loader calls
     * loadMediaPage. The loader reads the same Filter object given to the pager, so the book type
     * and query type are read again on every page.
     */
    public MediaPager createBookPager(Context context, StateListener onStateChanged, eBookType bookType, eMyMediaQueryType source, TextProvider filterProvider) {
        onStateChanged = LoadingWrapper.wrap(context, onStateChanged);
        MediaPager.Filter filter = new MediaPager.Filter();
        filter.bookType = bookType;
        filter.queryType = source;

        boolean supportTextSearch = filterProvider != null && filterProvider.getLabel() != null;

        MediaPager pager = new MediaPager(filter, 20, supportTextSearch, onStateChanged, new PagedLoader<BookModel>() {

            @Override
            public void loadPage(int startIndex, int maxCount, ListCallback<BookModel> callback) {
                loadMediaPage(filter.bookType, filter.queryType, filterProvider == null ? null : filterProvider.getLabel(), startIndex, maxCount, null, callback);
            }
        });

        return pager;
    }

    /**
     * Serves only stored books. The request at index 0 returns every stored book that has a
     * downloaded lesson and is not video or dubbing_video, and any later request returns an empty
     * list. Text search is enabled whenever a provider is given.
     */
    public MediaPager createLocalBookPager(Context context, StateListener onStateChanged, eBookType bookType, eMyMediaQueryType source, TextProvider filterProvider) {
        onStateChanged = LoadingWrapper.wrap(context, onStateChanged);
        MediaPager.Filter filter = new MediaPager.Filter();
        filter.bookType = bookType;
        filter.queryType = source;

        boolean supportTextSearch = filterProvider != null;

        MediaPager pager = new MediaPager(filter, 20, supportTextSearch, onStateChanged, new PagedLoader<BookModel>() {

            @Override
            public void loadPage(int page, int pageSize, ListCallback<BookModel> listCallback) {
                ArrayList<BookModel> books = new ArrayList<BookModel>();
                if (page == 0) {
                    for (BookModel book : getBooks()) {
                        if (book.hasDownloadedLesson() && book.getBookType() != eBookType.dubbing_video && book.getBookType() != eBookType.video) {
                            books.add(book);
                        }
                    }
                }

                listCallback.onDataLoaded(books, null);
            }
        });

        return pager;
    }

    /**
     * runOnUiThread runs at once when already on the UI thread and posts otherwise, so the
     * callback and any failure toast always run on the UI thread.
     */
    private static void notifyOnUiThread(final BaseActivity activity, final ResultCallback<BookModel> callback, final boolean result, final BookModel book) {
        activity.runOnUiThread(() -> {
            notifyBookDownloaded(result, activity, callback, book);
        });
    }

    /**
     * These package-level bridges give the callback classes access to private state and methods.
     * getOpenBooks returns the live map, so GetMediaCallback and DownloadFinishListener put opened
     * books straight into it.
     */
    static Map getOpenBooks(BookCache bookCache) {
        return bookCache.openBooks;
    }

    /**
     * The book version arrives as i and is passed on unchanged to saveLessonsAndDownload.
     */
    static void saveLessons(BookCache bookCache, SimpleLessonResponse simpleLessonResponse, BookModel book, int i, TrackerSource trackerSource, ProgressUpdater progressUpdater, ResultCallback resultCallback) {
        bookCache.saveLessonsAndDownload(simpleLessonResponse, book, i, trackerSource, progressUpdater, resultCallback);
    }

    static void updateLesson(BookCache bookCache, String mediaIId, eVoiceAssessType voiceAssessType, SSimpleLesson simpleLesson) {
        bookCache.updateCachedLesson(mediaIId, voiceAssessType, simpleLesson);
    }

    static void recordBookRefresh(BookCache bookCache, String mediaId) {
        bookCache.recordRefreshTime(mediaId);
    }

}
