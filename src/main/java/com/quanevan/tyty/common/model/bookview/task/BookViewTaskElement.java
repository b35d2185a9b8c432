/*
 * Adapts an assigned task element to the book-view interface by building a lesson wrapper,
 * mBvLesson, from the task's source content id, source type and lesson version, then forwarding
 * most page, text, picture, audio and point-read queries to it. downloadLesson has to load the
 * Lesson into that wrapper before content queries return lesson data; isContentValid reports
 * whether a Lesson is present. Settings on the task narrow what the wrapper exposes and gate
 * evaluation: content indexes, work read items and the voice-assess flag. Most record, dubbing and
 * listen flags are fixed to false or null. Video playback picks an online player dialog, a
 * full-screen player, a downloaded file or a confirm dialog, and onFinish packs the state into
 * BookViewParams for the registered book launcher.
 */
package com.quanevan.tyty.common.model.bookview.task;

import android.app.Activity;
import android.text.TextUtils;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.common.model.eContentType;
import com.quanevan.service.media.model.AgcAudioItem;
import com.quanevan.service.media.model.PagePointReadItemArgus;
import com.quanevan.service.media.model.SElmTask;
import com.quanevan.service.media.model.SPagePointRead;
import com.quanevan.service.media.model.SPointReadItem;
import com.quanevan.service.media.model.SShow;
import com.quanevan.service.media.model.SUgcTimeline;
import com.quanevan.service.media.model.eVoiceAssessType;
import com.quanevan.tyty.common.activity.TxVideoPLayerActivity;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.model.bookview.BVPhotoshowParameter;
import com.quanevan.tyty.common.model.bookview.BookViewItem;
import com.quanevan.tyty.common.model.bookview.BookViewLesson;
import com.quanevan.tyty.common.model.bookview.PhotoShowBookView;
import com.quanevan.tyty.common.model.bookview.StoryGuard;
import com.quanevan.tyty.common.model.bookview.book.Lesson;
import com.quanevan.tyty.common.model.bookview.eEvalutionType;
import com.quanevan.tyty.common.model.bookview.eSCoreType;
import com.quanevan.tyty.common.model.task.TaskElement;
import com.quanevan.tyty.common.provider.table.UserLessonExtra;
import com.quanevan.tyty.commonqp.activity.AliyunVideoPlayerActivityQP;

import app.download.ProgressUpdater;
import app.download3.DownloadResult;
import app.share3.BookViewParams;
import app.timing.TrackerSource;
import callback.BooleanFinishListener;
import download2.ResultCallback;
import evaluation.EvaluateResult;
import image.cache.BitmapRequest;
import media.listener.MediaPlayerListenerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * bookview class， 任务类型使用。
 */
public abstract class BookViewTaskElement extends BookViewTaskBase implements PhotoShowBookView {


    /**
     * Null when the element had no task at construction; some methods below check for null first,
     * while others call it directly and so require a task-backed element.
     */
    protected BookViewLesson mBvLesson;


    public BookViewTaskElement(TaskElement element) {
        super(element);
        SElmTask task = element.task;
        if (task != null) {
            // The wrapper is keyed by the task's source content fields, not by the element's own
            // contentType or mediaId.
            mBvLesson = new BookViewLesson(task.sourceContentId, task.sourceContentType, task.lessonVersion);
        }
    }


    /**
     * The loader is chosen by task.contentType. Agc lessons are fetched by id only, so useCache
     * and lessonVersion are not passed. Every other type goes through loadEduLesson with the
     * version and the cache flag. Either way the finish callback receives this element rather than
     * the Lesson, and it is still called on failure, with false, leaving the wrapper without new
     * data. The task and mBvLesson must both be non-null.
     */
    public void downloadLesson(boolean useCache, TrackerSource trackerSource,
                               ProgressUpdater p, ResultCallback<BookViewItem> finish) {
        SElmTask task = mElement.task;
        if (task.contentType == eContentType.Agc) {
            AppBootstrap.userManager.loadAgcLessonById(task.sourceContentId,
                    trackerSource, p, new ResultCallback<Lesson>() {
                        @Override
                        public void onResult(boolean success, Lesson sourceData) {
                            if (success) {
                                // updateLesson runs only on success, so a failed load keeps
                                // whatever the wrapper held before.
                                mBvLesson.updateLesson(sourceData);
                            }
                            finish.onResult(success, BookViewTaskElement.this);
                        }
                    });
        } else {
            AppBootstrap.userManager.loadEduLesson(task.sourceContentId, task.lessonVersion,
                    useCache, trackerSource, p, new ResultCallback<Lesson>() {
                        @Override
                        public void onResult(boolean success, Lesson sourceData) {
                            if (success) {
                                mBvLesson.updateLesson(sourceData);
                            }
                            finish.onResult(success, BookViewTaskElement.this);
                        }
                    });
        }
    }


    /**
     * Restricts the wrapper to the task's chosen content indexes and work read items. When the
     * element or its task is missing, nothing is narrowed.
     */
    @Override
    public void checkValidPage() {
        if (mElement != null && mElement.task != null) {
            mBvLesson.checkValidLesson(mElement.task.contentIndexs);
            mBvLesson.checkValidPointReadItem(mElement.task.workReadItems);
        }
    }

    /**
     * Prefers the task's sourceContentType and falls back to the element's contentType when the
     * task or that field is null.
     */
    @Override
    public eContentType getContentType() {
        if (mElement != null && mElement.task != null) {
            if (mElement.task.sourceContentType != null) {
                return mElement.task.sourceContentType;
            }
        }
        return mElement.contentType;
    }

    /**
     * Returns the position of the first point-read item on the page that is not blurred. Only
     * pages with custom point reads are searched. Example: items [blurred, blurred, clear] give 2.
     * All blurred, no items, or no custom point reads give 0.
     */
    @Override
    public int getDefaultIndex(int pageIndex) {
        int defaultIndex = 0;
        if (hasCustomPointRead()) {
            SPagePointRead pagePointRead = getPointReadAtPage(pageIndex);
            if (pagePointRead != null && pagePointRead.getItems() != null) {
                for (int i = 0; i < pagePointRead.getItems().size(); i++) {
                    SPointReadItem item = pagePointRead.getItems().get(i);
                    if (!item.needBlur) {
                        defaultIndex = i;
                        break;
                    }
                }
            }
        }
        return defaultIndex;
    }

    /**
     * Returns the index of the first item on the page with non-empty orgText. Example: orgText
     * values ["", null, "Hi"] give 2. An out-of-range page, no items or no match give 0.
     */
    @Override
    public int getNewPointReadModeEffectiveIndex(int pageIndex) {
        try {
            ArrayList<SPagePointRead> pagePointReads = getPagePointReads();
            // The size check covers pages past the end. A negative pageIndex passes it, get(-1)
            // throws, and the catch below turns that into 0.
            if (pagePointReads != null && pagePointReads.size() > pageIndex && pagePointReads.get(pageIndex).getItems() != null) {
                // first point read item that has original text
                for (int i = 0; i < pagePointReads.get(pageIndex).getItems().size(); i++) {
                    SPointReadItem item = pagePointReads.get(pageIndex).getItems().get(i);
                    if (!TextUtils.isEmpty(item.orgText)) {
                        return i;
                    }
                }
            }
        } catch (Exception e) {
            // Any exception is swallowed and the method falls through to the default index 0.
            e.printStackTrace();
        }
        return 0;
    }

    @Override
    public boolean hasGate() {
        return super.hasGate();
    }


    private String getTaskBookId() {
        return mElement.mediaId;
    }

    @Override
    public BVPhotoshowParameter asParameter() {
        return new BVPhotoshowParameter(mElement);
    }

    @Override
    public void checkStory() {
        mBvLesson.checkStory();
    }


    @Override
    public ArrayList<SPagePointRead> getPagePointReads() {
        // Null rather than an empty list when there is no wrapper; the other null-guarded getters
        // below follow the same pattern.
        return (mBvLesson != null) ? mBvLesson.getPagePointReads() : null;
    }


    @Override
    public String getTitle() {
        // The base-class title wins; the lesson title is used only when the base returns null.
        String s = super.getTitle();
        return s != null ? s : mBvLesson.getTitle();
    }

    @Override
    public String getContentId() {
        return mBvLesson.getContentId();
    }


    @Override
    public boolean hasPictures() {
        return mBvLesson.hasPictures();
    }

    @Override
    public int getPicturesCount() {
        return mBvLesson.getPicturesCount();
    }

    @Override
    public int getTotalPicturesCount() {
        return mBvLesson.getTotalPicturesCount();
    }

    @Override
    public int getPageInterval() {
        return mBvLesson.getPageInterval();
    }

    /**
     * Recording is never offered for task elements; the other fixed false or null answers below
     * follow the same pattern.
     */
    @Override
    public boolean canUserRecord() {
        return false;
    }

    @Override
    public boolean isDownloaded() {
        return mBvLesson.isDownloaded();
    }

    @Override
    public boolean isContentValid() {
        // False both when no wrapper was built and when the wrapper holds no Lesson yet, for
        // example before downloadLesson succeeds.
        return mBvLesson != null && mBvLesson.getLesson() != null;
    }

    @Override
    public ArrayList<String> getPictures() {
        return mBvLesson.getPictures();
    }

    @Override
    public ArrayList<String> getTotalPictures() {
        return mBvLesson.getTotalPictures();
    }

    @Override
    public ArrayList<BitmapRequest> getPicturesBitmap() {
        return mBvLesson.getPicturesBitmap();
    }

    @Override
    public ArrayList<SPagePointRead> getValidPagePointReads() {
        return (mBvLesson != null) ? mBvLesson.getValidPagePointReads() : null;
    }

    @Override
    public List<String> getTexts() {
        return mBvLesson.getTexts();
    }


    @Override
    public List<String> getTransTexts() {
        return mBvLesson.getTransTexts();
    }

    @Override
    public String getPageTransTextEvaluate(int pageIndex) {
        return (mBvLesson != null) ? mBvLesson.getPageTransTextEvaluate(pageIndex) : null;
    }

    @Override
    public List<String> getValidTexts() {
        return mBvLesson.getValidTexts();
    }

    @Override
    public List<String> getValidTransTexts() {
        return mBvLesson.getValidTransTexts();
    }

    @Override
    public SPagePointRead getPointReadAtPage(int pageIndex) {
        return (mBvLesson != null) ? mBvLesson.getPointReadAtPage(pageIndex) : null;
    }

    @Override
    public String getPointReadEvaluateText(int pageIndex, int pointReadIndex) {
        return (mBvLesson != null) ? mBvLesson.getPointReadEvaluateText(pageIndex, pointReadIndex) : null;
    }

    @Override
    public String getPointReadEvaluateTransText(int pageIndex, int pointReadIndex) {
        return (mBvLesson != null) ? mBvLesson.getPointReadEvaluateTransText(pageIndex, pointReadIndex) : null;
    }

    @Override
    public String getValidPointReadEvaluateText(int validPageIndex) {
        return (mBvLesson != null) ? mBvLesson.getValidPointReadEvaluateText(validPageIndex) : null;
    }

    @Override
    public String getValidPointReadEvaluateTransText(int validPageIndex) {
        return (mBvLesson != null) ? mBvLesson.getValidPointReadEvaluateTransText(validPageIndex) : null;
    }

    @Override
    public int[] getValidPages() {
        return mBvLesson.getValidPages();
    }


    @Override
    public List<AgcAudioItem> getAgcAudioItems() {
        return mBvLesson.getAgcAudioItems();
    }


    @Override
    public eContentType getLessonContentType() {
        return mBvLesson.getLessonContentType();
    }


    @Override
    public boolean hasVideo() {
        return mBvLesson.hasVideo();
    }


    /**
     * Three outcomes. With no video, finish gets (false, null) at once. If the video is already
     * downloaded, finish gets (true, local path) synchronously, on the caller's thread. Otherwise
     * the download is handed to the app scheduler with a 1000 * 10 = 10000 argument, and finish
     * later receives the downloaded file's path.
     */
    @Override
    public void getVideo(ProgressUpdater p, ResultCallback<String> finish) {
        if (!hasVideo()) {
            finish.onResult(false, null);
            return;
        }
        if (isVideoDownloaded()) {
            finish.onResult(true, mBvLesson.getVideo());
        } else {
            AppBootstrap.appSettings.scheduler.scheduleTask(new Runnable() {
                @Override
                public void run() {
                    AppBootstrap.userManager.downloadFile(mBvLesson.getVideo(),
                            p, new ResultCallback<DownloadResult>() {
                                @Override
                                public void onResult(boolean success, DownloadResult links) {
                                    // The path comes from the DownloadResult, so a success reports
                                    // wherever the download manager stored the file.
                                    finish.onResult(success, links.path);
                                }
                            });
                }
            }, 1000 * 10, false, true);
        }
    }


    /**
     * Maps the video URL to its local storage path. It does not check that the file exists; use
     * isVideoDownloaded for that.
     */
    @Override
    public String getVideo() {
        if (hasVideo()) {
            return AppBootstrap.storageManager.getLocalPath(getVideoUrl());
        }
        return null;
    }


    @Override
    public String getAudio() {
        return mBvLesson.getAudio();
    }

    @Override
    public int[] getAudioTimes() {
        return mBvLesson.getAudioTimes();
    }

    /**
     * Not part of the interface; it exposes the wrapper's audio times narrowed to the valid pages.
     */
    public int[] getAudioValidTimes() {
        return mBvLesson.getAudioValidTimes();
    }


    @Override
    public boolean hasAudio() {
        return mBvLesson.hasAudio();
    }

    @Override
    public boolean hasDubbing() {
        return false;
    }


    @Override
    public boolean isAudioDownloaded() {
        return mBvLesson.isAudioDownloaded();
    }

    @Override
    public boolean isVideoDownloaded() {
        return mBvLesson.isVideoDownloaded();
    }


    /**
     * Read from the per-lesson user extra record keyed by the wrapper's lesson id. No record means
     * false. isPractised and isExercised use the same lookup.
     */
    public boolean isVideoed() {
        UserLessonExtra extra = AppBootstrap.userManager.getUserExtra(mBvLesson.getLessonId());
        return extra != null && extra.isVideoed;
    }


    @Override
    public boolean isDubbinged() {
        return false;
    }

    @Override
    public boolean isRecorded() {
        return false;
    }


    @Override
    public SShow getMyShow() {
        return null;
    }

    @Override
    public SUgcTimeline getUgcTimeline() {
        return null;
    }


    @Override
    public boolean isPractised() {
        UserLessonExtra extra = AppBootstrap.userManager.getUserExtra(mBvLesson.getLessonId());
        return extra != null && extra.isPractised;
    }

    @Override
    public boolean isListened() {
        return false;
    }

    @Override
    public boolean isReaded() {
        return false;
    }

    @Override
    public boolean isWordExercised() {
        return false;
    }

    @Override
    public boolean isReadWorded() {
        return false;
    }

    @Override
    public boolean isExercised() {
        UserLessonExtra extra = AppBootstrap.userManager.getUserExtra(mBvLesson.getLessonId());
        return (extra != null) && extra.isExercised;
    }

    @Override
    public boolean isRecordOffline() {
        return false;
    }

    @Override
    public boolean isPendingUploadRecord() {
        return false;
    }

    @Override
    public boolean willCreateNewStoryWhenUpload() {
        return false;
    }

    @Override
    public boolean hasExamine() {
        // True only when a Lesson is loaded and reports an exam; the neighbouring URL and office
        // getters give null or false without a loaded Lesson.
        return mBvLesson != null && mBvLesson.getLesson() != null && mBvLesson.getLesson().hasExam();
    }

    @Override
    public String getExamUrl() {
        return (mBvLesson != null && mBvLesson.getLesson() != null) ? mBvLesson.getLesson().getExamUrl() : null;
    }


    @Override
    public String getLinkUrl() {
        return (mBvLesson != null && mBvLesson.getLesson() != null) ? mBvLesson.getLesson().getLinkUrl() : null;
    }

    @Override
    public boolean hasLinkUrl() {
        // The base-class answer is used only when no wrapper exists; once a wrapper exists its
        // answer is final, even if no Lesson has been loaded.
        if (mBvLesson != null) {
            return mBvLesson.hasLinkUrl();
        }
        return super.hasLinkUrl();
    }

    @Override
    public String getOfficelUrl() {
        return (mBvLesson != null && mBvLesson.getLesson() != null) ? mBvLesson.getLesson().getOfficelUrl() : null;
    }

    @Override
    public boolean hasOffice() {
        return mBvLesson != null && mBvLesson.getLesson() != null && mBvLesson.getLesson().hasOffice();
    }

    @Override
    public String getPageEvaluate(int pageIndex) {
        return (mBvLesson != null) ? mBvLesson.getPageEvaluate(pageIndex) : null;
    }

    @Override
    public String getLessonId() {
        return mBvLesson.getLessonId();
    }

    @Override
    public int getLessonVersion() {
        return mBvLesson.getLessonVersion();
    }

    @Override
    public boolean hasPointReads() {
        return mBvLesson != null && mBvLesson.supportPointRead();
    }

    public boolean hasPointReadsThisPage(int pageIndex) {
        return mBvLesson != null && mBvLesson.hasPointReadsThisPage(pageIndex);
    }

    /**
     * When the task has work read items, evaluation also needs at least one item whose trimmed
     * orgText is non-empty and which is not blurred. Example: a single page whose only item is
     * blurred gives false, even if the lesson supports evaluation. Without work read items, only
     * lesson support and the voice-assess flag count.
     */
    @Override
    public boolean suportEvaluate() {
        boolean isRecordPage = false;
        boolean isRecordWord = false;

        if (getElement().task != null && getElement().task.workReadItems != null && getElement().task.workReadItems.size() > 0) {
            isRecordPage = true;
            // 判断页里面是否有评测点
            for (PagePointReadItemArgus pagePointReadItemArgus : getElement().task.workReadItems) {
                List<SPointReadItem> sPointReadItems = pagePointReadItemArgus.items;
                if (sPointReadItems != null && sPointReadItems.size() > 0) {
                    for (SPointReadItem sPointReadItem : pagePointReadItemArgus.items) {
                        // The loop has no break; once set, isRecordWord stays true, so later items
                        // cannot undo the match.
                        if (sPointReadItem.orgText != null && !TextUtils.isEmpty(sPointReadItem.orgText.trim()) && !sPointReadItem.needBlur && !sPointReadItem.orgText.trim().equals("\n")) {
                            isRecordWord = true;
                        }
                    }
                }
            }
        }
        if (isRecordPage) {
            // Both branches also require the lesson to support evaluation and the task's
            // voiceAssess to equal ok.
            return isRecordWord && mBvLesson.suportEvaluate() && getVoiceAssess() == eVoiceAssessType.ok;
        } else {
            return mBvLesson.suportEvaluate() && getVoiceAssess() == eVoiceAssessType.ok;
        }
    }

    @Override
    public eVoiceAssessType getVoiceAssess() {
        // Reads the task directly, so an element without a task throws here and in suportEvaluate.
        return mElement.task.voiceAssess;
    }

    @Override
    public boolean isShowScore() {
        return true;
    }

    @Override
    public boolean suportLessonEvaluate(int pageIndex) {
        // No loaded Lesson means no per-page evaluation.
        if (mBvLesson.getLesson() == null) {
            return false;
        }
        return mBvLesson.getLesson().supportLessonEvaluate(pageIndex);
    }

    @Override
    public boolean isWatchVideo() {
        // The answer is decided by StoryGuard.canRecord for this element.
        return StoryGuard.canRecord(this);
    }

    @Override
    public void setBookModel() {
        // Delegates preparation to StoryGuard.prepareStory, passing this element.
        StoryGuard.prepareStory(this);
    }

    public void checkUploadRecord(BaseActivity pActivity, final BooleanFinishListener pFinish) {
        mBvLesson.checkUploadRecord(pActivity, pFinish);
    }

    @Override
    public String getExplainationId() {
        return mBvLesson.getExplainationId();
    }

    @Override
    public boolean hasExplaination() {
        return mBvLesson.hasExplaination();
    }


    @Override
    public String getMediaId() {
        // The lesson's book media id wins; the element's media id from the base class is used only
        // when that is null.
        return mBvLesson.getBookMediaId() != null ? mBvLesson.getBookMediaId() : super.getMediaId();
    }

    /**
     * Convenience overload that passes completeMaximum = true; it then runs through the next
     * overload, which adds seriesType = 0.
     */
    public void onFinish(Activity activity, String contentName, eContentType contentSubType, String contentId,
                         int[] tryOutPages, List<String> tryOutTextBookIds, eSCoreType scoreType,
                         boolean openEvaluate, boolean openPlayMic, eEvalutionType evaluationType, int slideTotalCount, List<EvaluateResult> evalutionResultList, List<String> fragmentTags, String path, boolean disableLastPage, boolean hasExplaination, String viewType, eContentType se, String activityImg) {
        onFinish(activity, contentName, contentSubType, contentId, tryOutPages, tryOutTextBookIds, scoreType,
                openEvaluate, openPlayMic, evaluationType, slideTotalCount, evalutionResultList, fragmentTags, true, path, disableLastPage, hasExplaination, viewType, se, activityImg);
    }

    public void onFinish(Activity activity, String contentName, eContentType contentSubType, String contentId,
                         int[] tryOutPages, List<String> tryOutTextBookIds, eSCoreType scoreType,
                         boolean openEvaluate, boolean openPlayMic, eEvalutionType evaluationType, int slideTotalCount, List<EvaluateResult> evalutionResultList, List<String> fragmentTags, boolean completeMaximum, String path, boolean disableLastPage, boolean hasExplaination, String viewType, eContentType se, String activityImg) {
        onFinish(activity, contentName, contentSubType, contentId, tryOutPages, tryOutTextBookIds, scoreType,
                openEvaluate, openPlayMic, evaluationType, slideTotalCount, evalutionResultList, fragmentTags, completeMaximum, path, disableLastPage, hasExplaination, viewType, se, activityImg, 0);
    }

    public void onFinish(Activity activity, String contentName, eContentType contentSubType, String contentId,
                         int[] tryOutPages, List<String> tryOutTextBookIds, eSCoreType scoreType,
                         boolean openEvaluate, boolean openPlayMic, eEvalutionType evaluationType, int slideTotalCount, List<EvaluateResult> evalutionResultList, List<String> fragmentTags,
                         boolean completeMaximum, String path, boolean disableLastPage, boolean hasExplaination, String viewType, eContentType se, String activityImg, int seriesType) {
        // If no book launcher (appHelper.eventHandler) is registered, nothing is opened and the call has no effect.
        if (AppBootstrap.appHelper.eventHandler != null) {
            // Arguments are copied as given except those set below from this element's own state.
            BookViewParams bookViewParams = new BookViewParams();
            bookViewParams.contentName = contentName;
            bookViewParams.contentId = contentId;
            bookViewParams.tryOutPages = tryOutPages;
            bookViewParams.tryOutTextBookIds = tryOutTextBookIds;
            bookViewParams.scoreType = scoreType;
            // The lesson id comes from the wrapper, independent of the contentId argument.
            bookViewParams.lessonId = mBvLesson.getLessonId();
            bookViewParams.openEvaluate = openEvaluate;
            // Marks the book as opened from a task rather than by the user.
            bookViewParams.fromUser = false;
            // The mic opens only if requested and either the session can submit evaluations or
            // AppBootstrap.isQiPei() is true.
            bookViewParams.openPlayMic = openPlayMic && (AppBootstrap.userSession.canSubmitEvaluation() || AppBootstrap.isQiPei());
            bookViewParams.evaluationType = evaluationType;
            bookViewParams.slideTotalCount = slideTotalCount;
            // The evaluation results are not stored as a list; encodeItems turns them into the
            // params' encoded form.
            bookViewParams.encodeItems(evalutionResultList);
            // Uses the full text list, not getValidTexts, so pages outside the task's chosen set
            // are included.
            bookViewParams.texts = getTexts();
            bookViewParams.pendingUploadRecord = isPendingUploadRecord();
            bookViewParams.contentSubType = contentSubType;
            bookViewParams.completeMaximum = completeMaximum;
            bookViewParams.path = path;
            bookViewParams.disableLastPage = disableLastPage;
            bookViewParams.hasExplaination = hasExplaination;
            bookViewParams.viewType = viewType;
            bookViewParams.extraContentType = se;
            bookViewParams.activityImg = activityImg;
            bookViewParams.seriesType = seriesType;
            // Navigation flags come from the base class so the book view can offer next and
            // previous tasks.
            bookViewParams.hasNextTask = hasNextTask();
            bookViewParams.hasLast = hasLast();

            AppBootstrap.appHelper.eventHandler.openBook(activity, bookViewParams);
        }
    }


    /**
     * Intentionally empty; listening state is not tracked for task elements.
     */
    @Override
    public void setListened(BaseActivity baseActivity) {
    }

    @Override
    public boolean hasRecord() {
        return false;
    }

    @Override
    public boolean isLocked() {
        return super.isLocked();
    }

    /**
     * The wrapper is unlocked first, and the result is always the base class's answer.
     */
    @Override
    public boolean unlock() {
        if (mBvLesson != null) {
            mBvLesson.unlock();
        }
        return super.unlock();
    }


    /**
     * Does nothing without a video. The finish listener is never called on any path.
     */
    @Override
    public void playVideo(final BaseActivity activity, final BooleanFinishListener finish) {
        if (!hasVideo()) {
            return;
        }
        // Stops image loading before any player starts.
        AppBootstrap.imageLoader.stop();
        // showSpeed is true only for an EduLesson that has no video vid, which forces the old way
        // even when online.
        boolean showSpeed = mBvLesson.getContentType() == eContentType.EduLesson &&
                TextUtils.isEmpty(mBvLesson.getVideoVid());
        // Online with a usable vid goes to the share-dialog player, and any player error falls
        // back to the old way. Offline goes straight to the old way.
        if (AppBootstrap.appSettings.isOnline() && !showSpeed) {
            // EduLesson without a vid is played the old way
            AppBootstrap.appRuntime.deviceMetrics.openShareDialog(activity, mBvLesson.getVideoVid(), mBvLesson.getVideoUrl(),
                    mBvLesson.getTitle(), getLessonId(), true, new MediaPlayerListenerAdapter() {

                        @Override
                        public void onError() {
                            playVideoOldWay(activity);
                        }
                    });
        } else {
            playVideoOldWay(activity);
        }
    }

    /**
     * Shorthand that passes playComplete = true and no comeFrom.
     */
    protected void playVideoCompleteNormal(BaseActivity activity, String tag, boolean waitForCache, MediaPlayerListenerAdapter finish, eContentType viewType) {
        playVideoCompleteNormal(activity, tag, waitForCache, true, null, finish, viewType);
    }

    protected void playVideoCompleteNormal(BaseActivity activity, String tag, boolean waitForCache, boolean playComplete,
                                           String comeFrom, MediaPlayerListenerAdapter finish, eContentType viewType) {
        AppBootstrap.imageLoader.stop();
        // Builds where AppBootstrap.isQiPei() is true use the Aliyun player; all others use the Tx
        // full-screen player. The last boolean for both is the negation of the institution's
        // assignmentNeedSpeedAndDrag setting.
        if (AppBootstrap.isQiPei()) {
            AliyunVideoPlayerActivityQP.launch(activity, mBvLesson.getVideoVid(), mBvLesson.getVideoUrl(),
                    mBvLesson.getTitle(), tag, waitForCache, true, playComplete, finish, viewType,
                    !AppBootstrap.userSession.institution.instExtendConfig.assignmentNeedSpeedAndDrag);
        } else {
            TxVideoPLayerActivity.Parameter.ParameterBuilder p = new TxVideoPLayerActivity.Parameter.ParameterBuilder();
            // comeFrom is set only when it is non-empty; otherwise the builder's default is kept.
            if (!TextUtils.isEmpty(comeFrom)) {
                p.setComeFrom(comeFrom);
            }
            p.setFullScreen(true);
            TxVideoPLayerActivity.Parameter parameter = p.build();

            TxVideoPLayerActivity.startFull(activity, mBvLesson.getVideoVid(), mBvLesson.getVideoUrl(),
                    mBvLesson.getTitle(), tag, waitForCache, true, playComplete, finish, viewType,
                    !AppBootstrap.userSession.institution.instExtendConfig.assignmentNeedSpeedAndDrag, false, parameter);
        }
    }


    /**
     * A downloaded video opens natively from its local path. Otherwise, if online, a confirm
     * dialog is shown for the remote URL. Offline with no download does nothing.
     */
    protected void playVideoOldWay(BaseActivity activity) {
        if (BookViewTaskElement.this.isVideoDownloaded()) {
            AppBootstrap.appRuntime.deviceMetrics.openNativePage(activity, mBvLesson.getVideo(), mBvLesson.getTitle());
        } else if (AppBootstrap.appSettings.isOnline()) {
            AppBootstrap.appRuntime.deviceMetrics.openConfirmDialog(activity, mBvLesson.getVideoUrl(), mBvLesson.getTitle(), true);
        }
    }
}
