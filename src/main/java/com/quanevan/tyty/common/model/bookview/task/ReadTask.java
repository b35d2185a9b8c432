/*
 * Implements a book-view task that must be completed a set number of times, the task cycle, by
 * reading, listening or watching. Each completion goes through markReadDone, which keeps a count
 * in the local task-story table. It sends the "done" answer only once the count reaches the cycle,
 * and the first completion reports a result through submitResult. setRecord moves a recording into
 * a fresh homework file and stores the recording, its timings and evaluation state. submitResult
 * later uses that state to report a follow-read result instead of a plain one. When video playback
 * fails, the fallback counts completions through incrementDoneCount, which keeps guest counts in
 * memory, and finishes the task once the cycle is reached. mReadStarGiven is shared across these
 * paths, so only the first report carries the star flag.
 */
package com.quanevan.tyty.common.model.bookview.task;

import android.app.Activity;

import androidx.annotation.NonNull;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.common.model.eContentType;
import com.quanevan.service.media.model.SElmAnswer;
import com.quanevan.service.media.model.evaluate.eEvaluateType;
import com.quanevan.tyty.common.R;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.model.bookview.BVPhotoshowParameter;
import com.quanevan.tyty.common.model.bookview.BookViewItem;
import com.quanevan.tyty.common.model.bookview.StoryUploadResult;
import com.quanevan.tyty.common.model.bookview.book.Lesson;
import com.quanevan.tyty.common.model.bookview.eBVShowType;
import com.quanevan.tyty.common.model.bookview.eEvalutionType;
import com.quanevan.tyty.common.model.bookview.eLoadStoryType;
import com.quanevan.tyty.common.model.bookview.eSCoreType;
import com.quanevan.tyty.common.model.photoshow.ePhotoShowRecordMode;
import com.quanevan.tyty.common.model.task.TaskElement;
import com.quanevan.tyty.common.provider.table.TaskStory;
import com.quanevan.tyty.common.provider.table.TaskStoryRow;

import java.util.List;
import java.util.UUID;

import app.timing.TrackingSession;
import callback.BooleanFinishListener;
import callback.PairCallback;
import callback.ValueCallback2;
import app.download.ProgressUpdater;
import download2.ResultCallback;
import evaluation.EvaluateResult;
import media.listener.MediaPlayerListenerAdapter;
import resource.SkinUtils;
import app.share.ContentShare;
import app.share3.NamedValueList;
import app.share.ShareUtils;
import app.util.FileUtils;
import review.EventCodes;

public class ReadTask extends BookViewTaskElement {

    public ReadTask(TaskElement element){
        super(element);
    }

    @Override
    public boolean isRecorded() {
        return false;
    }

    @Override
    public boolean canUserRecord() {
        return false;
    }

    @Override
    public boolean showRecordInPhotoshow() {
        return true;
    }

    @Override
    public BVPhotoshowParameter asParameter() {
        return new BVPhotoshowParameter(mElement);
    }

    @Override
    public void downloadStroy(boolean forTiming, eLoadStoryType loadType, ProgressUpdater updater, ResultCallback<BookViewItem> listener) {
        super.downloadLesson(forTiming, new TrackingSession(this, "downloadStroy", 30000), updater, listener);
    }

    /**
     * Timings of the current recording, replaced on each successful setRecord; submitResult needs
     * them for a follow-read report.
     */
    private int recordTimes[];
    /**
     * Path of the homework file this task owns; setRecord deletes the previous file when it
     * replaces it.
     */
    private String recordPath;
    /**
     * Built in setRecord from the evaluation results, follow words and grades; submitResult passes
     * its values on with a follow-read result.
     */
    private NamedValueList homeworkRecorder;
    /**
     * Becomes true after a successful setRecord and is what isPendingUploadRecord returns.
     */
    private boolean pendingUploadRecord = false;
    private eEvalutionType evalType;
    /**
     * submitResult sends a follow-read result only when this is followReadRecord. It is set
     * together with homeworkRecorder, so that recorder exists whenever the mode matches.
     */
    private ePhotoShowRecordMode recordMode;
    /**
     * Holds the grades list passed to setRecord.
     */
    private List<String> recordWords;
    /**
     * Passed as the score of a follow-read result: the given score when the recorder is empty,
     * otherwise 0.
     */
    private int leftCycle;
    /**
     * A learning share happens only when this is non-null.
     */
    private String shareId;

    @Override
    public boolean setRecord(BaseActivity activityContext, ePhotoShowRecordMode recordMode, String recordPath,
                             int[] times, List<String> followWords, List<String> grades,
                             eEvalutionType type, int score, List<EvaluateResult> evaluateResults) {
        return setRecord(activityContext, recordMode, recordPath, times, followWords, grades,
                type, score, evaluateResults, true);
    }

    @Override
    public boolean setRecord(final BaseActivity activityContext, ePhotoShowRecordMode recordMode,
                             final String recordPath,
                             int[] times, List<String> followWords, List<String> grades,
                             eEvalutionType type, int score, List<EvaluateResult> evaluateResults, boolean uploadImmediatly) {
        // Move the recording to a unique homework file and drop the previous one.
        String newPath = String.format("%shomework_%s%s", AppBootstrap.appRuntime.recordDir, UUID.randomUUID().toString(), FileUtils.getFileExtension(recordPath));
        // If the rename fails, the previous recording and all stored state stay as they were, the
        // failure is logged, and false is returned.
        if(FileUtils.renameFile(recordPath, newPath)){
            // The old file is deleted only after the new one is in place, so a failed rename never
            // loses the current recording.
            FileUtils.deleteFile(this.recordPath);
            this.recordPath = newPath;
            this.recordTimes = times;
            this.recordWords = grades;
            this.recordMode = recordMode;

            this.evalType = type;
            homeworkRecorder = new NamedValueList(true, evaluateResults, followWords, grades);
            // For example, score 80 with an empty recorder gives leftCycle 80; any recorded values
            // give 0.
            leftCycle = homeworkRecorder.isEmpty()?score:0;
            pendingUploadRecord = true;
            return true;
        }
        else{
            AppBootstrap.appSettings.logger.log("upload", "book rename fail");
            return false;
        }
    }

    @Override
    public void setEvaluateResult(int score, List<EvaluateResult> evaluateResults, List<String> followText, List<String> grades) {

    }

    @Override
    public boolean hasRecord() {
        return false;
    }

    @Override
    public void resetRecord() {

    }

    @Override
    public String getRecord() {
        return recordPath;
    }

    @Override
    public int[] getRecordTimes() {
        return recordTimes;
    }

    public void markVideoDone(final BaseActivity activityContext, boolean first) {
        markReadDone(activityContext, first, eSCoreType.PlayVideo);
    }

    // Counts one more completion locally; the answer is only sent once the task cycle is reached.
    public void markReadDone(final BaseActivity activityContext, final boolean first, final eSCoreType coreType) {
        // For a task that is not done yet, the stored count is raised by one and compared with the
        // cycle.
        if (!mElement.isTaskDone()) {
            SElmAnswer answer = SElmAnswer.createSimpleDone(mElement.task.taskId);
            int temp = 0;
            // A missing row is created with count 0 so later updates have a row to write to; temp
            // then stays 0.
            if (TaskStoryRow.exist(getID())) {
                temp = TaskStoryRow.getDoneTiems(getID());
            }
            else {
                new TaskStoryRow(new TaskStory(getID(), getElement().task.endDateTime, 0)).save();
            }
            // With cycle 3 and a stored count of 1, temp2 is 2 and takes the else branch, which
            // stores 2 and reports score 3 - 2 = 1. With a stored count of 2, temp2 is 3 and the
            // answer is sent.
            final int temp2 = ++temp;
            if (temp2 >= getCycle()) {
                // On this branch the count is stored only after the answer succeeds; if the update
                // fails, the stored count is left unchanged.
                updateAnser(activityContext, answer, new BooleanFinishListener() {
                    @Override
                    public void onFinish(boolean success) {
                        if (success) {
                            if (temp2 >= getCycle()) {
                                TaskStoryRow.updateLeftCycle(getID(), getCycle());
                            }

                            if (first) {
                                submitResult(activityContext, coreType, 0);
                            }
                            // Set only on success; later reports then pass false for the star
                            // flag.
                            mReadStarGiven = true;
                        }
                    }
                });
            }
            else {
                // Below the cycle, no answer is sent; the new count is stored and other listeners
                // are told through the event bus.
                TaskStoryRow.updateLeftCycle(getID(), temp2);
                if(first) {
                    submitResult(activityContext, coreType, getCycle()-temp2);
                }
                AppBootstrap.appRuntime.eventBus.post(EventCodes.TASK_CYCLE_UPDATED, mElement);
            }
        }
        else {
            // A task that is already done still reports once when first is set, with score 0, and
            // sends no new answer.
            if (first) {
                submitResult(activityContext, coreType, 0);
            }
        }
    }

    /**
     * In-memory completion count, used only for guest sessions.
     */
    private int doneCount;

    // Guests keep the count in memory, everyone else in the local task table.
    private int getDoneCount() {
        if (AppBootstrap.userSession.isGuest()) {
            return doneCount;
        }
        return TaskStoryRow.getDoneTiems(getID());
    }

    private void incrementDoneCount() {
        if (AppBootstrap.userSession.isGuest()) {
            ++doneCount;
            if (doneCount == mElement.task.cycle) {
                doneCount = mElement.task.cycle;
            }
        }
        else {
            // A missing row is created with count 0 before reading it back, so the first increment
            // gives 1.
            if (!TaskStoryRow.exist(getID())) {
                new TaskStoryRow(new TaskStory(getID(), getElement().task.endDateTime, 0)).save();
            }
            int count = TaskStoryRow.getDoneTiems(getID()) + 1;
            // Counts past the cycle are not stored; for example, with cycle 2 and a stored count
            // of 2, the value 3 is dropped.
            if (count <= mElement.task.cycle) {
                TaskStoryRow.updateLeftCycle(getID(), count);
            }
        }
    }

    @Override
    public boolean isListened() {
        return false;
    }

    @Override
    public boolean isDone() {
        return isReaded();
    }

    @Override
    public void setListened(BaseActivity activityContext) {
        markReadDone(activityContext, true, eSCoreType.PlayAudio);
    }

    @Override
    public boolean isReaded() {
        return mElement.isTaskDone();
    }

    @Override
    public void setReaded(BaseActivity activityContext, boolean first) {
        markReadDone(activityContext, first, eSCoreType.Play);
    }

    @Override
    public void playVideo(final BaseActivity activityContext, final BooleanFinishListener listener) {
        if (hasVideo()) {
            // The fourth argument is true only outside preview mode and when the lesson has no
            // pictures.
            playVideoCompleteNormal(activityContext,
                    getLessonId(),
                    true,
                    !mIsPreviewMode && !hasPictures(),
                    mComeFrom,
                    new MediaPlayerListenerAdapter() {
                        @Override
                        public void onError() {
                            super.onError();

                            // On a player error, the fallback playback counts one completion and
                            // tells the listener success. When the count has reached the cycle, it
                            // then sends the done answer, but only for lessons without audio.
                            playVideoOldWay(activityContext);
                            incrementDoneCount();
                            if(listener != null){
                                listener.onFinish(true);
                            }
                            if (getDoneCount() >= mElement.task.cycle) {
                                finishWithoutAudio(activityContext);
                            }
                        }

                        @Override
                        public void onCompletion() {
                            // Normal completion counts nothing in this listener; only the error
                            // path calls incrementDoneCount.
                            super.onCompletion();
                        }

                        @Override
                        public void onProgress(int progress) {
                        }
                    }, getContentType());
        }
    }

    private void finishWithoutAudio(BaseActivity activityContext) {
        // Lessons with audio are not finished here, and an already done task sends no second
        // answer.
        if (!hasAudio()) {
            if (!mElement.isTaskDone()) {
                SElmAnswer answer = SElmAnswer.createSimpleDone(mElement.task.taskId);
                updateAnser(activityContext, answer, new BooleanFinishListener() {
                    @Override
                    public void onFinish(boolean success) {

                    }
                });
            }
        }
    }

    @Override
    public void setPlayAudio(BaseActivity activityContext, boolean playAudio) {

    }

    @Override
    public void shareStory(BaseActivity activityContext, boolean learningShare) {
        // A learning share needs shareId; without it, nothing is shared.
        if (learningShare) {
            if (shareId != null) {
                Lesson lesson = mBvLesson.getLesson();
                ShareUtils.shareWithMaterialLibrary(activityContext,
                        shareId,
                        lesson.getTitle(),
                        lesson.getCoverUrl(),
                        AppBootstrap.userSession.profile.nickname,
                        eContentType.EduStory,
                        SkinUtils.getString(ContentShare.DESCRIPTION_L_YIN),
                        AppBootstrap.subjectModelConfig.isHasAchievement(),
                        "");
            }
        }
        else {
            // The last argument is true when the lesson lacks video or has audio or pictures.
            ShareUtils.shareLesson(activityContext, mBvLesson.getLesson(), false, !mBvLesson.hasVideo() || mBvLesson.hasAudio() || mBvLesson.hasPictures());
        }
    }

    @Override
    public boolean isPendingUploadRecord() {
        return pendingUploadRecord;
    }

    @Override
    public eBVShowType defaultShowType() {
        return eBVShowType.Play;
    }

    @Override
    public void uploadStory(BaseActivity activityContext, boolean isDub, ValueCallback2<StoryUploadResult> callback) {

    }

    @Override
    public void setDubbed(BaseActivity activityContext, String recordPath, String audioUrl,
                          boolean hasFollowRead, List<EvaluateResult> evaluateResults, List<String> followText, List<String> followWords,
                          PairCallback<String, eEvaluateType> callback) {

    }

    @Override
    public void uploadStory(BaseActivity activityContext, boolean isDub, BooleanFinishListener listener) {

    }


    @Override
    public int getCycle() {
        return mElement.task.cycle;
    }

    @Override
    public int getPlayBtnIcon() {
        // isListened is always false here, so the icon depends only on whether the task element is
        // done.
        return isReaded() || isListened() ? R.drawable.ls_readed_icon_book : R.drawable.ls_read_icon_book;
    }

    private void submitResult(Activity activityContext, @NonNull eSCoreType coreType, int score) {
        // A follow-read report needs a recorded path, timings and the followReadRecord mode.
        // Otherwise a plain result of the given type is sent with no recording and no evaluation.
        if(recordPath != null && recordTimes != null && recordMode == ePhotoShowRecordMode.followReadRecord){
            // Sends the homework values, the stored evaluation type and leftCycle with score type
            // followRead. The star flag is set only if no earlier report has given it.
            onFinish(activityContext, null, getContentType(), recordPath, recordTimes, homeworkRecorder.getValues(),
                    eSCoreType.followRead, false, !mReadStarGiven, evalType, leftCycle, null, null,
                    true,
                    mElement.isAnswerContentIdValid() ? mElement.answer.contentId : "0",
                    mElement.isAnswerContentIdValid(),
                    mElement.isSerial(), mElement.task.taskId,
                    mElement.isAnswerContentIdValid() ? mElement.answer.contentType : eContentType.None,
                    mElement.task.snapShotUrl, score);
        }
        else {
            onFinish(activityContext, null, getContentType(), null, null, null, coreType,
                    false, !mReadStarGiven, eEvalutionType.notSuport, 0, null, null,
                    true,
                    mElement.isAnswerContentIdValid() ? mElement.answer.contentId : "0",
                    mElement.isAnswerContentIdValid(),
                    mElement.isSerial(), mElement.task.taskId,
                    mElement.isAnswerContentIdValid() ? mElement.answer.contentType : eContentType.None,
                    mElement.task.snapShotUrl, score);
        }
        // Set after every report, so only the first result sent by this task carries the star
        // flag.
        mReadStarGiven = true;
    }
}
