package com.quanevan.tyty.common.model.bookview;

import android.text.TextUtils;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.common.model.eContentType;
import com.quanevan.service.media.model.AgcAudioItem;
import com.quanevan.service.media.model.PagePointReadItemArgus;
import com.quanevan.service.media.model.SPagePointRead;
import com.quanevan.service.media.model.SPointReadItem;
import com.quanevan.service.media.model.SUgcTimeline;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.model.bookview.book.Lesson;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import app.download.ProgressUpdater;
import app.share3.BookViewParams;
import evaluation.EvaluateResult;
import app.share.ShareUtils;
import app.timing.TrackerSource;
import callback.BooleanFinishListener;
import download2.ResultCallback;
import image.cache.BitmapRequest;

/**
 * A lesson as a book view shows it: the lesson's id, type and version, and once downloaded the
 * Lesson whose pages, audio, texts and point reads it hands on.
 */
public class BookViewLesson implements Serializable {
    protected String mLessonId;
    protected Lesson mLesson;
    /** Whether the score dialog shows only a close button (book mode). */
    protected boolean isScoreShowCloseBtn;
    private final eContentType mLessonContentType;
    private final int mLessonVersion;

    public BookViewLesson(String lessonId, eContentType contentType, int version) {
        this.mLessonId = lessonId;
        this.mLessonContentType = contentType;
        this.mLessonVersion = version;
    }

    public Lesson getLesson() {
        return mLesson;
    }

    public void setLesson(Lesson lesson) {
        this.mLesson = lesson;
    }

    public void updateLesson(Lesson lesson) {
        this.mLesson = lesson;
        if (lesson != null && lesson.getLessonId() != null) {
            this.mLessonId = lesson.getLessonId();
        }
    }

    /**
     * Opens the lesson through the lesson manager (from the cache when it holds it) and keeps it;
     * a preview does not download the full video.
     */
    public void downloadLesson(boolean isPreview, int version, TrackerSource trackerSource, ProgressUpdater progress, ResultCallback<BookViewLesson> result) {
        ResultCallback<Lesson> onLesson = (success, lesson) -> {
            if (success && lesson != null) {
                mLesson = lesson;
            }
            result.onResult(success && mLesson != null, BookViewLesson.this);
        };
        if (mLessonContentType == eContentType.Agc || mLessonContentType == eContentType.AgcShow) {
            AppBootstrap.userManager.openLesson(mLessonId, mLessonContentType, true, trackerSource, progress, onLesson);
        } else {
            AppBootstrap.userManager.openLessonVersion(mLessonId, version, true, !isPreview, trackerSource, progress, onLesson);
        }
    }

    public void shareLesson(BaseActivity activity) {
        ShareUtils.shareLesson(activity, mLesson, false, !hasVideo() || hasAudio() || hasPictures());
    }

    /**
     * A step of the lesson is done (read, recorded, played, practised): opens the score screen
     * with the step, its recording and its score. The last flag, when given, asks for the
     * material library's save button.
     */
    protected void onFinish(BaseActivity activity, String storyId, eContentType contentType, String record, int[] times,
                            List<EvaluateResult> results, List<String> words, List<String> audios, eSCoreType scoreType,
                            boolean canRecord, boolean giveStar, eEvalutionType evaluationType, int score) {
        onFinish(activity, storyId, contentType, record, times, results, words, audios, scoreType, canRecord, giveStar, evaluationType, score, false);
    }

    protected void onFinish(BaseActivity activity, String storyId, eContentType contentType, String record, int[] times,
                            List<EvaluateResult> results, List<String> words, List<String> audios, eSCoreType scoreType,
                            boolean canRecord, boolean giveStar, eEvalutionType evaluationType, int score, boolean saveToLibrary) {
        if (activity == null || AppBootstrap.appHelper == null || AppBootstrap.appHelper.eventHandler == null) {
            return;
        }
        BookViewParams params = new BookViewParams();
        params.contentId = getLessonId();
        params.contentType = contentType;
        params.scoreType = scoreType;
        params.evaluationType = evaluationType;
        params.url = record;
        params.count = score;
        params.title = getTitle();
        if (results != null) {
            params.encodeItems(results);
        }
        AppBootstrap.appHelper.eventHandler.openBook(activity, params);
    }

    public String getLessonId() {
        return mLesson != null ? mLesson.getLessonId() : mLessonId;
    }

    public void setLessonId(String lessonId) {
        this.mLessonId = lessonId;
    }

    public String getAudioSecond() {
        return mLesson != null ? mLesson.getAudioSecond() : null;
    }

    public String getVideoSecond() {
        return mLesson != null ? mLesson.getVideoSecond() : null;
    }

    public String getContentId() {
        return getLessonId();
    }

    public String getBookMediaId() {
        return mLesson != null ? mLesson.getMediaId() : null;
    }

    public eContentType getLessonContentType() {
        return mLessonContentType;
    }

    public eContentType getContentType() {
        return mLesson != null && mLesson.getContentType() != null ? mLesson.getContentType() : mLessonContentType;
    }

    public int getLessonVersion() {
        return mLesson != null ? mLesson.getLessonVersion() : mLessonVersion;
    }

    public String getTitle() {
        return mLesson != null ? mLesson.getTitle() : null;
    }

    public String getVideoVid() {
        return mLesson != null ? mLesson.getVideoVid() : null;
    }

    public String getVideoUrl() {
        return mLesson != null ? mLesson.getVideoUrl() : null;
    }

    public String getVideo() {
        return mLesson != null ? mLesson.getVideo() : null;
    }

    public String getAudio() {
        return mLesson != null ? mLesson.getAudio() : null;
    }

    public SUgcTimeline getUgcTimeline() {
        return mLesson != null ? mLesson.getUgcTimeline() : null;
    }

    public List<AgcAudioItem> getAgcAudioItems() {
        return mLesson != null ? mLesson.getAgcAudioItems() : new ArrayList<>();
    }

    public boolean hasAudio() {
        return mLesson != null && mLesson.hasAudio();
    }

    public boolean hasPictures() {
        return mLesson != null && mLesson.hasPictures();
    }

    public boolean hasVideo() {
        return mLesson != null && mLesson.hasVideo();
    }

    public boolean hasLinkUrl() {
        return mLesson != null && mLesson.hasLinkUrl();
    }

    public boolean suportEvaluate() {
        return mLesson != null && mLesson.suportEvaluate();
    }

    public boolean supportPointRead() {
        return mLesson != null && mLesson.supportPointRead();
    }

    public boolean hasPointReadsThisPage(int pageIndex) {
        return mLesson != null && mLesson.hasPointReadsThisPage(pageIndex);
    }

    public boolean isDownloaded() {
        return mLesson != null && mLesson.isDownloaded();
    }

    public boolean isAudioDownloaded() {
        return mLesson != null && mLesson.getLessonDb().audio != null && mLesson.getLessonDb().audio.isDownloaded();
    }

    public boolean isVideoDownloaded() {
        return mLesson != null && mLesson.isVideoDownload();
    }

    /** Whether the lesson may be opened: it is not locked. */
    public boolean unlock() {
        return mLesson == null || !mLesson.isLock();
    }

    /** The id of the lesson's explanation show: the lesson itself. */
    public String getExplainationId() {
        return getLessonId();
    }

    public boolean hasExplaination() {
        return supportPointRead();
    }

    public void checkValidLesson(int[] indexes) {
        if (mLesson != null) {
            mLesson.checkValidLesson(indexes);
        }
    }

    public void checkValidPointReadItem(List<PagePointReadItemArgus> items) {
        if (mLesson != null) {
            mLesson.checkValidPointReadItem(items);
        }
    }

    /** Sets the pages back to the whole lesson. */
    public void checkStory() {
        if (mLesson != null) {
            mLesson.checkLesson();
        }
    }

    /** A plain lesson holds no recording of its own, so there is nothing to upload. */
    public void checkUploadRecord(BaseActivity activity, BooleanFinishListener finishListener) {
        if (finishListener != null) {
            finishListener.onFinish(true);
        }
    }

    public ArrayList<String> getPictures() {
        return mLesson != null ? mLesson.getPictures() : null;
    }

    public ArrayList<String> getTotalPictures() {
        return mLesson != null ? mLesson.getTotalPictures() : null;
    }

    public ArrayList<BitmapRequest> getPicturesBitmap() {
        return mLesson != null ? mLesson.getPicturesBitmap() : null;
    }

    public int getPicturesCount() {
        return mLesson != null ? mLesson.getPicturesCount() : 0;
    }

    public int getTotalPicturesCount() {
        return mLesson != null ? mLesson.getTotalPicturesCount() : 0;
    }

    public int getPageInterval() {
        return mLesson != null ? mLesson.getPageInterval() : 0;
    }

    public int[] getValidPages() {
        return mLesson != null ? mLesson.getValidPages() : null;
    }

    public int[] getAudioTimes() {
        return mLesson != null ? mLesson.getAudioTimes() : null;
    }

    /** The page start times of the valid pages only. */
    public int[] getAudioValidTimes() {
        int[] times = getAudioTimes();
        int[] pages = getValidPages();
        if (times == null || pages == null) {
            return times;
        }
        List<Integer> valid = new ArrayList<>();
        for (int page : pages) {
            if (page < times.length) {
                valid.add(times[page]);
            }
        }
        int[] result = new int[valid.size()];
        for (int i = 0; i < result.length; i++) {
            result[i] = valid.get(i);
        }
        return result;
    }

    public List<String> getTexts() {
        return mLesson != null ? mLesson.getTexts() : null;
    }

    public List<String> getTransTexts() {
        return mLesson != null ? mLesson.getTransTexts() : null;
    }

    public List<String> getValidTexts() {
        return mLesson != null ? mLesson.getValidTexts() : null;
    }

    public List<String> getValidTransTexts() {
        return mLesson != null ? mLesson.getValidTransTexts() : null;
    }

    public ArrayList<SPagePointRead> getPagePointReads() {
        return mLesson != null ? mLesson.getPagePointReads() : null;
    }

    public ArrayList<SPagePointRead> getValidPagePointReads() {
        return mLesson != null ? mLesson.getValidPagePointReads() : null;
    }

    public SPagePointRead getPointReadAtPage(int pageIndex) {
        return mLesson != null ? mLesson.getPointReadAtPage(pageIndex) : null;
    }

    /** The text to read on a page, for evaluation. */
    public String getPageEvaluate(int pageIndex) {
        return textAt(getTexts(), pageIndex);
    }

    public String getPageTransTextEvaluate(int pageIndex) {
        return textAt(getTransTexts(), pageIndex);
    }

    public String getValidPointReadEvaluateText(int validPageIndex) {
        return textAt(getValidTexts(), validPageIndex);
    }

    public String getValidPointReadEvaluateTransText(int validPageIndex) {
        return textAt(getValidTransTexts(), validPageIndex);
    }

    public String getPointReadEvaluateText(int pageIndex, int pointReadIndex) {
        SPointReadItem item = pointReadItem(pageIndex, pointReadIndex);
        return item != null ? item.orgText : null;
    }

    public String getPointReadEvaluateTransText(int pageIndex, int pointReadIndex) {
        SPointReadItem item = pointReadItem(pageIndex, pointReadIndex);
        return item != null ? item.transText : null;
    }

    private SPointReadItem pointReadItem(int pageIndex, int pointReadIndex) {
        SPagePointRead read = getPointReadAtPage(pageIndex);
        if (read == null || read.items == null || pointReadIndex < 0 || pointReadIndex >= read.items.size()) {
            return null;
        }
        return read.items.get(pointReadIndex);
    }

    private static String textAt(List<String> texts, int index) {
        if (texts == null || index < 0 || index >= texts.size() || TextUtils.isEmpty(texts.get(index))) {
            return null;
        }
        return texts.get(index);
    }
}
