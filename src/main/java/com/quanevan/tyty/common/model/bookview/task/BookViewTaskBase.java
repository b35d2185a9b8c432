/*
 * Base for task items in the book view: it wraps a TaskElement and answers the BookViewItem
 * queries, most of them with fixed defaults that subclasses can override. Answers go out through
 * updateAnser. It refuses preview-mode and repeated submissions, stores the answer in lastAnswer
 * and hands an AnswerUpdateCallback to the comment service. On failure that callback clears
 * lastAnswer and calls submitAnserAlert, and a retry choice in that dialog comes back into
 * updateAnser. Date helpers compare the task's start and end texts with the app clock to give day
 * counts, deadline checks and time-limit strings. The cover path starts as the stored local path
 * of the snapshot URL and is replaced when downloadCover succeeds.
 */
package com.quanevan.tyty.common.model.bookview.task;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.cominterface.eChoice;
import com.quanevan.common.downloader.eDownloadQuene;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.common.model.eContentType;
import com.quanevan.service.media.model.AgcAudioItem;
import com.quanevan.service.media.model.BookDetail;
import com.quanevan.service.media.model.SElement;
import com.quanevan.service.media.model.SElmAnswer;
import com.quanevan.service.media.model.SElmTask;
import com.quanevan.service.media.model.eTaskType;
import com.quanevan.service.media.model.eVoiceAssessType;
import com.quanevan.service.social.model.AnserResponse;
import com.quanevan.service.social.model.eOpenMode;
import com.quanevan.service.social.model.eOpenType;
import com.quanevan.service.social.model.eRedoStatus;
import com.quanevan.service.utils.LSLogUtils;
import com.quanevan.tyty.common.R;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.MessageDialog;
import com.quanevan.tyty.common.model.bookview.eBVShowType;
import com.quanevan.tyty.common.model.bookview.BookViewItem;
import com.quanevan.tyty.common.model.task.TaskElement;
import com.quanevan.tyty.common.tools.DateUtils;
import app.badge.ReviewDots;
import app.download.ProgressUpdater;
import app.download3.DownloadResult;
import download2.ResultCallback;
import callback.BooleanFinishListener;
import callback.ChoiceCallback;
import tracking.ClickTracker;
import resource.SkinUtils;

import java.text.ParseException;
import java.util.Calendar;
import java.util.List;

/**
 * 这个类实现了BookViewTask的一些基本功能
 */
public abstract class BookViewTaskBase implements BookViewItem {

    /**
     * When true, updateAnser reports false at once and sends nothing.
     */
    public boolean mIsPreviewMode = false;
    /**
     * Stored and returned only; setOpenMode is the one way to change it.
     */
    private eOpenMode mOpenMode = eOpenMode.normal;
    /**
     * The constructor reads element.task directly, so it needs a non-null element. Several getters
     * still guard against null, but many others dereference it without a check.
     */
    protected TaskElement mElement;
    /**
     * Both flags stay false until setHasNextTask or setLast changes them.
     */
    private boolean mHasNextTask = false;
    private boolean isLast = false;
    /**
     * Local file path of the cover. The constructor sets it from the snapshot URL, and a
     * successful downloadCover overwrites it.
     */
    protected String mCover;
    /**
     * Star flags for recording and reading; resetGiveStar sets both back to false.
     */
    protected boolean mRecordStarGiven = false;
    protected boolean mReadStarGiven = false;
    protected String mComeFrom;

    /**
     * Without a task, mCover stays null until downloadCover succeeds.
     */
    public BookViewTaskBase(TaskElement element) {
        this.mElement = element;
        SElmTask task = element.task;
        if (task != null) {
            mCover = AppBootstrap.storageManager.getLocalPath(task.snapShotUrl);
        }
    }

    @Override
    public boolean unlock() {
        if (mElement != null) {
            mElement.isLock = false;
            return true;
        }
        return false;
    }

    public void clearReview() {
        // Clears the badge reviews before dropping the review and every review and comment id.
        // Unlike clearAnswer, it needs a non-null mElement.
        ReviewDots.clearElementReviews(mElement);
        mElement.review = null;
        mElement.audioReviewId = null;
        mElement.textReviewId = null;
        mElement.postilCommentId = null;
    }

    @Override
    public String getMediaId() {
        return mElement.mediaId;
    }

    @Override
    public String getTitle() {
        if (mElement != null && mElement.task != null) {
            return mElement.task.title;
        }
        return null;
    }

    @Override
    public String getID() {
        // Unlike getTitle and getTaskType, this reads the element and its task without null
        // checks.
        return mElement.task.taskId;
    }

    public eTaskType getTaskType() {
        if (mElement != null && mElement.task != null) {
            return mElement.task.taskType;
        }
        return null;
    }

    public boolean hasReview() {
        return mElement != null && mElement.hasReview();
    }


    @Override
    public String getCoverUrl() {
        // Returns the remote snapshot URL, while getCover returns the local path.
        return mElement.task.snapShotUrl;
    }

    public String getCover() {
        return mCover;
    }

    @Override
    public void playVideo(BaseActivity activity, BooleanFinishListener finishListener) {
    }

    public void getVideo(ProgressUpdater progressUpdater, ResultCallback<String> resultCallback) {
    }

    @Override
    public String getVideoUrl() {
        return null;
    }

    public String getVideoVid() {
        return null;
    }

    @Override
    public String getLinkUrl() {
        return null;
    }

    @Override
    public String getAudio() {
        return null;
    }

    @Override
    public String getExamUrl() {
        return null;
    }

    @Override
    public boolean canShareOutside() {
        return true;
    }

    public int getPlayBtnIcon() {
        return 0;
    }

    public boolean isListened() {
        return false;
    }

    @Override
    public boolean isAudioDownloaded() {
        return false;
    }

    @Override
    public boolean isVideoDownloaded() {
        return false;
    }

    @Override
    public void setListened(BaseActivity context) {
    }

    @Override
    public boolean isReadWorded() {
        return false;
    }

    @Override
    public boolean isWordExercised() {
        return false;
    }

    public boolean isRedoStatus() {
        return mElement != null && mElement.isRedoStatus();
    }

    public boolean hasHot() {
        return mElement.hasDot;
    }

    @Override
    public boolean hasRecord() {
        return false;
    }

    @Override
    public boolean hasPictures() {
        return false;
    }

    @Override
    public boolean hasGate() {
        return false;
    }

    @Override
    public boolean hasLinkUrl() {
        return false;
    }


    @Override
    public boolean hasAudio() {
        return false;
    }

    @Override
    public boolean hasVideo() {
        return false;
    }

    public boolean hasLast() {
        return isLast;
    }

    public boolean hasNextTask() {
        return mHasNextTask;
    }

    public void setComeFrom(String comeFrom) {
        mComeFrom = comeFrom;
    }

    public void setHasNextTask(boolean hasNextTask) {
        mHasNextTask = hasNextTask;
    }

    public void setLast(boolean last) {
        isLast = last;
    }

    @Override
    public boolean hasExplaination() {
        return false;
    }

    @Override
    public boolean hasExamine() {
        return false;
    }

    @Override
    public boolean hasOffice() {
        return false;
    }

    @Override
    public boolean isDownloaded() {
        return false;
    }

    @Override
    public boolean canUserRecord() {
        return false;
    }

    public boolean hasRelated() {
        return mElement.hasRelated;
    }

    @Override
    public boolean isRelatedLock() {
        return mElement.isRelatedLock;
    }

    public boolean hasGuideReading() {
        return false;
    }

    public boolean supportPointRead() {
        return false;
    }

    @Override
    public boolean hasLessonDetails() {
        return false;
    }

    @Override
    public List<BookDetail> getLessonDetails() {
        return null;
    }

    @Override
    public eBVShowType defaultShowType() {
        return eBVShowType.Play;
    }

    @Override
    public String getOfficelUrl() {
        return null;
    }

    @Override
    public eVoiceAssessType getVoiceAssess() {
        return eVoiceAssessType.none;
    }

    @Override
    public boolean isLocked() {
        return mElement != null && mElement.isLock;
    }

    public boolean isOverdue() {
        return mElement != null && mElement.isOverdue();
    }

    // 是否是同一个任务
    public boolean isSameTask(BookViewTaskBase bookViewTaskBase) {

        // Returns false when the other task or its element is null; otherwise
        // TaskElement.isSameTask decides.
        BookViewTaskBase ele = bookViewTaskBase;

        if(ele != null && ele.mElement != null){
            return mElement.isSameTask(ele.mElement);
        }else {
            return false;
        }
    }

    public boolean isSameTask(TaskElement element) {

        // A null element gives false; this mElement itself is not checked.
        if (element != null) {
            return mElement.isSameTask(element);
        } else {
            return false;
        }
    }

    public String getVideo() {
        return null;
    }

    @Override
    public boolean isDone() {
        return mElement != null && mElement.isDone();
    }

    public boolean isAnswerValid() {
        return mElement != null && mElement.isAnswerValid();
    }

    public boolean isAnswerContentIdValid() {
        return mElement != null && mElement.isAnswerContentIdValid();
    }

    @Override
    public boolean isRecorded() {
        return false;
    }

    // 是否已经读过
    @Override
    public boolean isReaded() {
        return false;
    }

    public SElement getElement() {
        return mElement;
    }


    @Override
    public boolean hasCustomPointRead() {
        // A missing task means no custom point-read.
        SElmTask task = mElement.task;
        return task != null && task.hasCustomPointRead();
    }

    // 自定义点读中的音频
    @Override
    public List<AgcAudioItem> getAgcAudioItems() {
        return null;
    }

    public boolean hasSubLessonTag() {
        SElmTask task = mElement.task;
        return task != null && task.hasSubLessonTag();
    }

    // 有新的点读 ---- 默认使用第几个点读点读
    @Override
    public int getDefaultIndex(int oldIndex) {
        return 0;
    }


    // 有新的点读 ---- 原来的oldIndex无效时，修改到有效位，正常置为0
    @Override
    public int getNewPointReadModeEffectiveIndex(int oldIndex) {
        return 0;
    }

    @Override
    public void checkValidPage() {

    }

    @Override
    public void setOpenMode(eOpenMode openMode) {
        mOpenMode = openMode;
    }

    @Override
    public eOpenMode getOpenMode() {
        return mOpenMode;
    }

    @Override
    public String getPaidBookType() {
        return mElement.paidBookType;
    }

    @Override
    public String getLessonId(){
        // Only the element is checked for null, not its task.
        return mElement != null ? mElement.task.lessonId : null;
    }

    @Override
    public eContentType getLessonContentType() {
        return mElement != null ? mElement.contentType : null;
    }

    @Override
    public eOpenType getOpenType() {
        // Without an element, open_1 is the fallback; getRedoStatus falls back to none in the same
        // way.
        return mElement != null ? mElement.openType : eOpenType.open_1;
    }

    public eRedoStatus getRedoStatus() {
        return mElement != null ? mElement.redoStatus : eRedoStatus.none;
    }


    /**
     * Last answer handed to submission. updateAnser sets it before sending, and
     * AnswerUpdateCallback resets it to null on failure, so an equal answer is refused after a
     * success and accepted again after a failure.
     */
    private SElmAnswer lastAnswer;

    /**
     * Static and package-visible so AnswerUpdateCallback, in the same package, can reset the
     * private field.
     */
    static void setLastAnswer(BookViewTaskBase task, SElmAnswer answer) {
        task.lastAnswer = answer;
    }

    /**
     * Compares with the answer's equals method; when no answer is stored, nothing counts as a
     * repeat.
     */
    private boolean checkAnswerIsRepeat(SElmAnswer answer) {

        if (lastAnswer != null) {

            return lastAnswer.equals(answer);
        }

        return false;
    }

    /**
     * Also reached from AnswerRetryChoiceCallback, which sends the same answer again after a
     * failure has cleared lastAnswer.
     */
    public void updateAnser(final Context context, SElmAnswer answer, final BooleanFinishListener reuslt) {

        // Both refusals report false at once and send no request; the log line names only the
        // preview flag.
        if (this.mIsPreviewMode || checkAnswerIsRepeat(answer)) {
            LSLogUtils.d("BVStoryTaskBase->updateAnser", "mIsPreviewMode:" + mIsPreviewMode);
            reuslt.onFinish(false);
            return;
        }

        // Stored before the request goes out, so a second equal call made while the first is still
        // pending is refused.
        lastAnswer = answer;

        // The callback keeps this task, the answer, the listener and the context, so a retry can
        // rebuild the same call.
        ResponseCallback<AnserResponse> callback = new AnswerUpdateCallback(this, answer, reuslt, context);

        // The answer is sent for the element's assignmentId; the result arrives in
        // AnswerUpdateCallback.onResult.
        ServiceRegistry.commentService.submitAnswer(answer, mElement.assignmentId, callback);
    }

    /**
     * Shows a submit-failure dialog and reports the pressed button to cb as an eChoice. With retry
     * it offers cancel and retry, and a fixed check-network text replaces message. Without retry
     * it shows message and offers one confirm button, which reports ok.
     */
    public void submitAnserAlert(Context context, boolean retry, String message, ChoiceCallback cb) {

        try {
            // A BaseActivity gets the app's MessageDialog. Any other Context gets a platform
            // AlertDialog with the same choices, and each click is also passed to ClickTracker.
            if (context instanceof BaseActivity) {

                MessageDialog dialog = new MessageDialog((BaseActivity) context);
                dialog.setTitleText(SkinUtils.getString(R.string.title_tjzysb));
                //对网络、服务器的问题，显示重试
                if (retry) {
                    dialog.setSubMessage(SkinUtils.getString(R.string.message_dia_check_network_submit_again));
                    dialog.addButton(SkinUtils.getString(R.string.button_q_xiao), new MessageDialog.ClickListener() {
                        @Override
                        public void onClick(View v) {
                            cb.onChoice(eChoice.cancel);
                        }
                    });
                    dialog.addConfirmButton(SkinUtils.getString(R.string.button_c_shi), new MessageDialog.ClickListener() {
                        @Override
                        public void onClick(View v) {
                            cb.onChoice(eChoice.retry);
                        }
                    });
                } //非网络、服务器的问题，显示确定
                else {
                    dialog.setSubMessage(message);
                    dialog.addConfirmButton(SkinUtils.getString(R.string.button_q_ding), new MessageDialog.ClickListener() {
                        @Override
                        public void onClick(View v) {
                            cb.onChoice(eChoice.ok);
                        }
                    });
                }
                dialog.show();

            } else {
                // Here retry is the positive button and cancel the negative one.
                AlertDialog.Builder builder = new AlertDialog.Builder(context)
                        .setTitle(SkinUtils.getString(R.string.title_tjzysb));

                if (retry) {
                    builder.setMessage(SkinUtils.getString(R.string.message_dia_check_network_submit_again))
                            .setPositiveButton(
                                    SkinUtils.getString(R.string.button_c_shi),
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            ClickTracker.track(dialog,which);
                                            cb.onChoice(eChoice.retry);
                                        }


                                    })
                            .setNegativeButton(
                                    SkinUtils.getString(R.string.button_q_xiao),
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            ClickTracker.track(dialog,which);
                                            cb.onChoice(eChoice.cancel);
                                        }


                                    });
                } else {
                    // The single confirm button is set as the negative button, yet it still
                    // reports ok.
                    builder.setMessage(message).setNegativeButton(
                            SkinUtils.getString(R.string.button_q_ding),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    ClickTracker.track(dialog,which);
                                    cb.onChoice(eChoice.ok);
                                }

                            });
                }
                builder.create().show();
            }
        } catch (Exception ex) {
            // Any exception while building or showing the dialog still calls cb, with eChoice.no.
            // AnswerRetryChoiceCallback treats that like cancel and finishes with false.
            cb.onChoice(eChoice.no);
            LSLogUtils.d("BVStoryTaskBase->submitAnserAlert", "context:" + context.getClass().getName() + "ex:" + ex.getMessage());
        }
    }


    public void downloadCover(ProgressUpdater progressUpdater, final ResultCallback<DownloadResult> resultCallback) {

        // With no snapshot URL it returns at once and resultCallback is never called.
        if (TextUtils.isEmpty(mElement.task.snapShotUrl)) {
            return;
        }

        //下载自定义封面
        AppBootstrap.storageManager.download(mElement.task.snapShotUrl, eDownloadQuene.normal, null, progressUpdater, new ResultCallback<DownloadResult>() {
            @Override
            public void onResult(boolean success, DownloadResult result) {

                if (success) {
                    // The downloaded file's path becomes the cover that getCover returns.
                    mCover = result.path;
                } else {
                    Log.v("BVStoryTask", "fail download");
                }
                // The caller gets the outcome whether the download succeeded or failed.
                resultCallback.onResult(success, result);
            }
        });
    }

    public void resetGiveStar() {
        mReadStarGiven = false;
        mRecordStarGiven = false;
    }

    /**
     * Builds a simple-done answer from the task id and submits it through updateAnser, so the
     * preview and repeat checks still apply.
     */
    public void updateSimpleDone(final BaseActivity context, final BooleanFinishListener reuslt) {
        String taskId = mElement.task.taskId;
        SElmAnswer answer = SElmAnswer.createSimpleDone(taskId);
        updateAnser(context, answer, reuslt);
    }

    /**
     * Picks today's 23:59 or the task end time and returns true when that time is before the
     * clock's current text, that is, when the deadline has passed. An empty end time gives false.
     */
    public boolean getTaskDaysHmLeft(boolean isToday) {

        String endTime = isToday ? getTodayLastTime() : mElement.task.endDateTime;

        if (TextUtils.isEmpty(endTime)) {
            return false;
        }
        return DateUtils.dateMinuteFormatter.isBefore(endTime, AppBootstrap.appSettings.clock.nowText());
    }

    /**
     * Same check, but when todayEnd is false the end time comes from either the shared workcell
     * end time or the task's own end time.
     */
    public boolean getTaskDaysHmLeftNew(boolean todayEnd, boolean useSharedEndTime) {

        String endTime = todayEnd ? getTodayLastTime() : (useSharedEndTime ? mElement.workcellShareEndDateTime : mElement.task.endDateTime);

        if (TextUtils.isEmpty(endTime)) {
            return false;
        }
        return DateUtils.dateMinuteFormatter.isBefore(endTime, AppBootstrap.appSettings.clock.nowText());
    }

    /**
     * Today's date at 23:59, formatted by the minute formatter; this is the end-of-day deadline
     * for the today options.
     */
    private String getTodayLastTime() {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 23);
        calendar.set(Calendar.MINUTE, 59);
        return DateUtils.dateMinuteFormatter.formatCalendar(calendar);
    }

    /**
     * 开始到结束任务的剩余天数
     *
     * @return int
     */
    public int getTaskDaysLeft() {

        if (TextUtils.isEmpty(mElement.task.endDateTime)) {
            return -1;
        }

        if (!DateUtils.dateOnlyFormatter.isRangeValid(mElement.task.startDateTime, mElement.task.endDateTime)) {
            return 0;
        }

        String start = DateUtils.dateOnlyFormatter.getTodayStartText();

        return 1 + DateUtils.dateOnlyFormatter.daysBetween(start, mElement.task.endDateTime);
    }

    public String getTimeLimit(boolean isToday) {

        // Counts days including today. An end three days away gives 1 + 3 = 4 and the
        // days-remaining text; only 1 or less falls through to the clock-time messages.
        int days = 1 + DateUtils.dateMinuteFormatter.daysBetween(DateUtils.dateMinuteFormatter.getTodayStartText(), mElement.task.endDateTime);

        if (days > 1) {

            String daysRemain = String.format(SkinUtils.getString(R.string.description_tnwc_enq_s), days);

            return daysRemain;
        }

        try {

            // For today's deadline, the message shows 23:59 as the end time.
            if (isToday) {
                return String.format(SkinUtils.getString(R.string.message_tst_end_time_remind), getTimeOnlyHM(getTodayLastTime()));
            } else {
                Calendar startTime = DateUtils.dateMinuteFormatter.parseCalendar(mElement.task.startDateTime);
                Calendar currentTime = DateUtils.dateMinuteFormatter.parseCalendar(AppBootstrap.appSettings.clock.nowText());

                //还没有开始
                if (startTime.after(currentTime)) {
                    return notStart();
                } else {
                    return String.format(SkinUtils.getString(R.string.message_tst_end_time_remind), getTimeOnlyHM(mElement.task.endDateTime));
                }
            }

        } catch (ParseException e) {
            return String.format(SkinUtils.getString(R.string.description_tnwc_enq_s), "1");
        }
    }

    public String notStart() {
        return String.format(SkinUtils.getString(R.string.message_tst_start_time_remind), getTimeOnlyHM(mElement.task.startDateTime));
    }

    public String getTimeNoStart() {
        // Counts whole days from today's start to the start date: a positive count gives a days
        // message, and zero or less gives the start clock time.
        int daysLeft = DateUtils.dateMinuteFormatter.daysBetween(DateUtils.dateMinuteFormatter.getTodayStartText(), mElement.task.startDateTime);
        if (daysLeft > 0) {
            return String.format(SkinUtils.getString(R.string.messsage_task_start_time), daysLeft);
        } else {
            return String.format(SkinUtils.getString(R.string.message_tst_start_time_remind), getTimeOnlyHM(mElement.task.startDateTime));
        }
    }

    public boolean checkIsStart() {
        String startTime = mElement.task.startDateTime;
        // A task without a start time counts as started.
        if (TextUtils.isEmpty(startTime)) {
            return true;
        }
        String now = AppBootstrap.appSettings.clock.nowText();
        // Uses the full date-time formatter, and a start equal to now counts as started.
        return DateUtils.dateTimeFormatter.isBeforeOrSame(startTime, now);
    }

    private String getTimeOnlyHM(String dateText) {
        // Parses a minute-precision text and formats only its time of day.
        return DateUtils.timeFormatter.formatDateText(DateUtils.dateMinuteFormatter.parseDate(dateText));
    }

    /**
     * Clears the review fields like clearReview but leaves the badge reviews untouched; answer
     * must be non-null because its status is read.
     */
    public void updateSubmitedAnswer(SElmAnswer answer) {
        mElement.answer = answer;
        mElement.taskStatus = answer.taskStatus;

        mElement.review = null;
        mElement.audioReviewId = null;
        mElement.textReviewId = null;
        mElement.postilCommentId = null;
    }

    public void updateAnswer(TaskElement contentTaskElement) {
        // Copies only the answer and task status; the review fields are kept.
        mElement.answer = contentTaskElement.answer;
        mElement.taskStatus = contentTaskElement.taskStatus;
    }

    public void updateAnswer(BookViewTaskElement contentTaskElement) {
        // Reads the same two fields through the other item's mElement.
        mElement.answer = contentTaskElement.mElement.answer;
        mElement.taskStatus = contentTaskElement.mElement.taskStatus;
    }

    public void clearAnswer() {
        // Guards against a missing element before clearing the answer and then the reviews through
        // clearReview.
        if (mElement != null) {
            mElement.answer = null;
            clearReview();
        }
    }


}
