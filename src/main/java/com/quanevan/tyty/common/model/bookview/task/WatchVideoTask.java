/*
 * Handles a watch-video task: it counts how many times the video is played, and marks the task
 * done once the count reaches the task's cycle. Students' counts are kept in a TaskStoryRow keyed
 * by getID(); a teacher's count is kept only in the doneCount field of this instance. completeTask
 * is the main path: it updates the count, submits a simple-done answer through updateAnser at the
 * final cycle, and then reports through finishTask, which calls onFinish and awards the read star
 * only on its first call. Recording, dubbing and upload overrides do nothing or return false.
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

import app.share.ContentShare;
import app.share.ShareUtils;
import app.share3.NamedValueList;
import app.download.ProgressUpdater;
import app.timing.TrackingSession;
import callback.BooleanFinishListener;
import callback.PairCallback;
import callback.ValueCallback2;
import download2.ResultCallback;
import evaluation.EvaluateResult;
import media.listener.MediaPlayerListenerAdapter;
import resource.SkinUtils;
import review.EventCodes;

public class WatchVideoTask extends BookViewTaskElement {
    private String recordPath;
    private int[] recordTimes;
    private NamedValueList contentSource;
    private eEvalutionType evaluationType;
    private int score;
    private ePhotoShowRecordMode recordMode;
    private String storyId;
    private boolean pendingUploadRecord = false;
    private int doneCount;

    public WatchVideoTask(TaskElement task) {
        super(task);
    }

    /**
     * Teachers read the in-memory counter, which starts at 0 for each new instance. Everyone else
     * reads the persisted count, so progress survives across sessions.
     */
    private int getDoneCount() {
        if (AppBootstrap.userSession.isTeacher()) {
            return doneCount;
        } else {
            return TaskStoryRow.getDoneTiems(getID());
        }
    }



    /**
     * leftCycle is the number of plays still needed, for example 0 after the final play. The star
     * flag is passed as !mReadStarGiven and then set, so only the first finish awards it.
     */
    private void finishTask(Activity activity, @NonNull eSCoreType sCoreType, int leftCycle) {
        // Only a follow-read recording with both a path and timings is reported with its record,
        // evaluation and score. In that case contentSource must be set, because its values are
        // read.
        if (recordPath != null && recordTimes != null && recordMode == ePhotoShowRecordMode.followReadRecord) {
            // If the answer's content ID is not valid, "0" and eContentType.None are sent in place
            // of the answer's own content ID and type.
            onFinish(activity, null, getContentType(), recordPath, recordTimes, contentSource.getValues(), eSCoreType.followRead, false,
                    !mReadStarGiven, evaluationType, score, null, null, true,
                    mElement.isAnswerContentIdValid() ? mElement.answer.contentId : "0",
                    mElement.isAnswerContentIdValid(), mElement.isSerial(),
                    mElement.task.taskId, mElement.isAnswerContentIdValid() ? mElement.answer.contentType : eContentType.None, mElement.task.snapShotUrl, leftCycle);
        } else {
            onFinish(activity, null, getContentType(), null, null, null, sCoreType, false,
                    !mReadStarGiven, eEvalutionType.notSuport, 0, null, null, true,
                    mElement.isAnswerContentIdValid() ? mElement.answer.contentId : "0",
                    mElement.isAnswerContentIdValid(), mElement.isSerial(),
                    mElement.task.taskId, mElement.isAnswerContentIdValid() ? mElement.answer.contentType : eContentType.None, mElement.task.snapShotUrl, leftCycle);
        }
        mReadStarGiven = true;
    }

    /**
     * Submits a simple-done answer only for tasks without audio that are not yet done. The result
     * of the update is ignored.
     */
    private void markSimpleDone(BaseActivity activity) {
        if (!hasAudio() && !mElement.isTaskDone()) {
            SElmAnswer answer = SElmAnswer.createSimpleDone(mElement.task.taskId);
            this.updateAnser(activity, answer, new BooleanFinishListener() {
                @Override
                public void onFinish(boolean success) {

                }
            });
        }
    }

    /**
     * For students, the row is created with 0 if it is missing. The count is written only while it
     * stays within the cycle, so it is capped. Example with cycle 2: stored 0 becomes 1, then 2,
     * and a third call reads 2 and writes nothing.
     */
    private void increaseDoneCount() {
        if (AppBootstrap.userSession.isTeacher()) {
            doneCount++;
            if (doneCount == mElement.task.cycle) {
                doneCount = mElement.task.cycle;
            }
        } else {
            if (!TaskStoryRow.exist(getID())) {
                new TaskStoryRow(new TaskStory(getID(), getElement().task.endDateTime, 0)).save();
            }
            int done = TaskStoryRow.getDoneTiems(getID());
            if (++done <= mElement.task.cycle)
                TaskStoryRow.updateLeftCycle(getID(), done);
        }
    }

    @Override
    public eBVShowType defaultShowType() {
        return eBVShowType.Play;
    }

    @Override
    public int getCycle() {
        return mElement.task.cycle;
    }

    /**
     * Works on the persisted TaskStoryRow count for all users. Example with cycle 3: stored 1
     * gives doneNow 2, so the count becomes 2, finishTask reports leftCycle 1, and TASK_UPDATED is
     * posted. Stored 2 gives doneNow 3, which triggers the answer submission.
     */
    public void completeTask(final BaseActivity activity, final boolean finishTask, final eSCoreType sCoreType) {
        if (!mElement.isTaskDone()) {
            final SElmAnswer answer = SElmAnswer.createSimpleDone(mElement.task.taskId);
            // A missing row is created with 0, so done stays 0 and doneNow is 1.
            int done = 0;
            if (TaskStoryRow.exist(getID())) {
                done = TaskStoryRow.getDoneTiems(getID());//查询数据库中次数
            } else {
                new TaskStoryRow(new TaskStory(getID(), getElement().task.endDateTime, 0)).save();
            }
            final int doneNow = done + 1;
            if (doneNow >= getCycle()) {
                // At the final cycle, the stored count is set to the cycle and the task is
                // finished only after the server accepts the answer. If the update fails, nothing
                // is stored or reported.
                updateAnser(activity, answer, new BooleanFinishListener() {
                    @Override
                    public void onFinish(boolean success) {
                        if (success) {
                            if (doneNow >= getCycle())//完成次数已达到循环次数
                                TaskStoryRow.updateLeftCycle(getID(), getCycle());
                            if (finishTask)
                                finishTask(activity, sCoreType, 0);
                            mReadStarGiven = true;
                        }
                    }
                });
            } else {
                TaskStoryRow.updateLeftCycle(getID(), doneNow);
                if (finishTask)
                    finishTask(activity, sCoreType, getCycle() - doneNow);
                AppBootstrap.appRuntime.eventBus.post(EventCodes.TASK_UPDATED, mElement);
            }
        } else if (finishTask) {
            finishTask(activity, sCoreType, 0);
        }
    }

    @Override
    public void setReaded(BaseActivity activity, boolean isCompleted) {
        // Reporting a finished video goes through completeTask with the PlayVideo score type.
        // isCompleted decides whether finishTask is called.
        completeTask(activity, isCompleted, eSCoreType.PlayVideo);
    }

    @Override
    public boolean isDone() {
        return isReaded();
    }

    @Override
    public void setListened(BaseActivity activity) {
        // Listening always counts toward the cycle and always finishes the task, using the
        // PlayAudio score type.
        completeTask(activity, true, eSCoreType.PlayAudio);
    }

    @Override
    public void setPlayAudio(BaseActivity activity, boolean isCompleted) {

    }

    @Override
    public BVPhotoshowParameter asParameter() {
        return new BVPhotoshowParameter(mElement);
    }

    @Override
    public void downloadStroy(boolean shouldLoadIdioms, eLoadStoryType loadStoryType, ProgressUpdater progressUpdater, ResultCallback<BookViewItem> callback) {
        // Delegates to downloadLesson with a new TrackingSession named "downloadStroy".
        // loadStoryType is not passed on.
        super.downloadLesson(shouldLoadIdioms, new TrackingSession(this, "downloadStroy", 30000), progressUpdater, callback);
    }

    @Override
    public void playVideo(final BaseActivity activity, final BooleanFinishListener listener) {
        // Without a video, nothing is played and the listener is never called.
        if (hasVideo()) {
            playVideoCompleteNormal(activity, getLessonId(), true, !mIsPreviewMode, mComeFrom, new MediaPlayerListenerAdapter() {
                @Override
                public void onCompletion() {
                    super.onCompletion();

                }

                @Override
                public void onProgress(int progress) {

                }

                // On a player error, the video is played the older way and that play counts toward
                // the cycle. The listener is told it succeeded, and the task is marked simply done
                // once the count reaches the cycle.
                @Override
                public void onError() {
                    super.onError();

                    playVideoOldWay(activity);
                    increaseDoneCount();
                    if (listener != null)
                        listener.onFinish(true);

                    if (getDoneCount() >= mElement.task.cycle) {
                        markSimpleDone(activity);
                    }
                }
            }, getContentType());
        }
    }

    @Override
    public boolean hasRecord() {
        return false;
    }

    @Override
    public boolean isRecorded() {
        return false;
    }

    @Override
    public void setEvaluateResult(int score, List<EvaluateResult> evaluateResults, List<String> keywords, List<String> keysentences) {

    }

    @Override
    public void setDubbed(BaseActivity activity, String url, String audioText, boolean ispcURL, List<EvaluateResult> evaluateResults, List<String> keywords, List<String> keysentences, PairCallback<String, eEvaluateType> pairCallback) {

    }

    @Override
    public boolean isReaded() {
        return mElement.isTaskDone();
    }

    @Override
    public boolean isListened() {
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
    public String getRecord() {
        return recordPath;
    }

    @Override
    public int[] getRecordTimes() {
        return recordTimes;
    }

    @Override
    public boolean setRecord(BaseActivity activity, ePhotoShowRecordMode ePhotoShowRecordMode, String recordPath, int[] recordTimes, List<String> keywords, List<String> keysentences, eEvalutionType eEvalutionType, int score, List<EvaluateResult> evaluateResults) {
        return setRecord(activity, ePhotoShowRecordMode, recordPath, recordTimes, keywords, keysentences, eEvalutionType, score, evaluateResults, true);
    }

    @Override
    public boolean setRecord(BaseActivity activity, ePhotoShowRecordMode ePhotoShowRecordMode, String recordPath, int[] recordTimes, List<String> keywords, List<String> keysentences, eEvalutionType eEvalutionType, int score, List<EvaluateResult> evaluateResults, boolean isCompleted) {
        return false;
    }

    @Override
    public void resetRecord() {

    }

    @Override
    public void uploadStory(BaseActivity activity, boolean showUser, BooleanFinishListener finishListener) {

    }

    @Override
    public void uploadStory(BaseActivity activity, boolean showUser, ValueCallback2<StoryUploadResult> callback) {

    }

    @Override
    public void shareStory(BaseActivity activity, boolean teacherSharingStory) {
        if (teacherSharingStory) {
            if (storyId != null) {
                Lesson lesson = this.mBvLesson.getLesson();
                ShareUtils.shareWithMaterialLibrary(activity, storyId, lesson.getTitle(), lesson.getCoverUrl(), AppBootstrap.userSession.profile.nickname,
                        eContentType.EduStory, SkinUtils.getString(ContentShare.DESCRIPTION_L_YIN), AppBootstrap.subjectModelConfig.isHasAchievement(), "");
            }
        } else {
            // The last argument is true unless the lesson is video-only, meaning it has video and
            // neither audio nor pictures.
            ShareUtils.shareLesson(activity, this.mBvLesson.getLesson(), false, !this.mBvLesson.hasVideo() || this.mBvLesson.hasAudio() || this.mBvLesson.hasPictures());
        }
    }

    @Override
    public boolean isPendingUploadRecord() {
        return pendingUploadRecord;
    }

    @Override
    public int getPlayBtnIcon() {
        // isListened always returns false here, so the icon depends only on whether the task is
        // done.
        if (!isReaded() && !isListened()) {
            return R.drawable.ls_read_icon_book;
        } else {
            return R.drawable.ls_readed_icon_book;
        }
    }

}
