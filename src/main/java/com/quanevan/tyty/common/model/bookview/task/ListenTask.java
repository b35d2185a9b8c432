/*
 * Implements a book-view task that is finished by listening or by watching a lesson video, never
 * by recording: every record method returns false, null or does nothing. Completion goes through
 * setListened or setReaded into finishTask, which sends a simple "done" answer through
 * updateAnser. When the caller asks for an upload, it also reports a Play-type result through
 * onFinish. Video playback marks the task done only when the lesson has no audio. isDone,
 * isListened and the server-side done flag on the task element all give the same answer, so the
 * task is complete once the element is marked done.
 */
package com.quanevan.tyty.common.model.bookview.task;

import android.text.TextUtils;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.log.model.eLogTopic;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.common.model.eContentType;
import com.quanevan.service.media.model.SElmAnswer;
import com.quanevan.service.media.model.evaluate.eEvaluateType;
import com.quanevan.tyty.common.model.bookview.BookViewItem;
import com.quanevan.tyty.common.model.bookview.StoryUploadResult;
import com.quanevan.tyty.common.model.bookview.eBVShowType;
import com.quanevan.tyty.common.model.bookview.eEvalutionType;
import com.quanevan.tyty.common.model.bookview.eLoadStoryType;
import com.quanevan.tyty.common.model.bookview.eSCoreType;
import com.quanevan.tyty.common.model.photoshow.ePhotoShowRecordMode;
import com.quanevan.tyty.common.model.task.TaskElement;

import java.util.List;

import app.timing.TrackingSession;
import callback.BooleanFinishListener;
import callback.PairCallback;
import callback.ValueCallback2;
import app.download.ProgressUpdater;
import download2.ResultCallback;
import evaluation.EvaluateResult;
import media.listener.MediaPlayerListenerAdapter;

public class ListenTask extends BookViewTaskElement {

    public ListenTask(TaskElement element){
        super(element);
    }

    /**
     * Reading is not tracked for this task type, so this is always false and completion shows only
     * through isListened.
     */
    @Override
    public boolean isReaded() {
        return false;
    }

    @Override
    public boolean showRecordInPhotoshow() {
        return false;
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
    public void downloadStroy(boolean forTiming, eLoadStoryType loadType, ProgressUpdater updater, ResultCallback<BookViewItem> listener) {
        // The load type is ignored; every call downloads the lesson with a tracking session
        // labelled "downloadStroy" and the value 30000.
        super.downloadLesson(forTiming, new TrackingSession(this, "downloadStroy", 30000), updater, listener);
    }

    @Override
    public boolean setRecord(BaseActivity activityContext, ePhotoShowRecordMode recordMode, String recordPath,
                             int[] times, List<String> followWords, List<String> grades,
                             eEvalutionType type, int score, List<EvaluateResult> evaluateResults) {
        // Forwards with uploadNow set to true, but both overloads return false, so no recording is
        // ever kept.
        return setRecord(activityContext, recordMode, recordPath, times, followWords, grades,
                type, score, evaluateResults, true);
    }

    @Override
    public boolean setRecord(BaseActivity activityContext, ePhotoShowRecordMode recordMode, String recordPath,
                             int[] times, List<String> followWords, List<String> grades,
                             eEvalutionType type, int score, List<EvaluateResult> evaluateResults, boolean uploadNow) {
        return false;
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
        return null;
    }

    @Override
    public int[] getRecordTimes() {
        return null;
    }
    @Override
    public boolean isListened() {
        // Done state comes entirely from the task element, so it changes only when the element
        // itself is updated.
        return mElement.isTaskDone();
    }

    @Override
    public void setListened(final BaseActivity activityContext) {
        // Passes false, so marking the task as listened sends the answer but never reports a
        // result through onFinish.
        finishTask(activityContext, false);
    }

    // Marks the task as done on the server; an empty task id is reported before the answer is sent.
    private void finishTask(final BaseActivity activityContext, final boolean upload) {
        // An already finished task sends no second answer, and its callback never runs.
        if(!mElement.isTaskDone()){
            // A missing task id is only logged as an apiError; the done answer is still sent with
            // that empty id.
            if(TextUtils.isEmpty(this.mElement.task.taskId)){
                String extra;
                // The detailed message needs both title and type; if either is null, fixed text is
                // logged instead.
                if(mElement.task.title != null && mElement.task.taskType != null){
                    extra = String.format("empty taskid title:%s type %s", mElement.task.title, mElement.task.taskType.toString());
                }else{
                    extra = "empty title or type";
                }
                ServiceRegistry.logService.report(eLogTopic.apiError, "BVStoryListenTask", "invalid_task_id", extra);
            }
            SElmAnswer answer = SElmAnswer.createSimpleDone(mElement.task.taskId);
            updateAnser(activityContext, answer, new BooleanFinishListener() {
                @Override
                public void onFinish(boolean success) {
                    // The result is reported whether or not the answer update succeeded; the
                    // success flag is not checked.
                    if (upload) {
                        // Uses score 0, no evaluation and score type Play. When the element's
                        // answer content id is not valid, it falls back to content id "0" and
                        // eContentType.None.
                        ListenTask.this.onFinish(activityContext, null, null, null, null, null, eSCoreType.Play,
                                false, true, eEvalutionType.notSuport, 0, null, null,
                                mElement.isAnswerContentIdValid() ? mElement.answer.contentId : "0", mElement.isAnswerContentIdValid(), mElement.isSerial(), mElement.task.taskId,
                                mElement.isAnswerContentIdValid() ? mElement.answer.contentType : eContentType.None, mElement.task.snapShotUrl);
                    }
                }
            });
        }
    }

    private void finishTaskWithoutAudio(final BaseActivity activityContext) {
        // Watching the video counts as completion only for lessons without audio; a lesson with
        // audio stays open after playback.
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
    public boolean isDone() {
        return isListened();
    }

    @Override
    public void setReaded(BaseActivity activityContext, boolean upload) {
        // Unlike setListened, this passes the caller's upload flag through, so a result is
        // reported only when upload is true.
        finishTask(activityContext, upload);
    }

    @Override
    public void playVideo(final BaseActivity activityContext, final BooleanFinishListener listener) {
        if (hasVideo()) {
            // Without a video id, the old playback path is used and the task is marked done right
            // away, without waiting for playback to end.
            if (TextUtils.isEmpty(mBvLesson.getVideoVid())) {
                playVideoOldWay(activityContext);
                finishTaskWithoutAudio(activityContext);
            }
            else {
                // With a video id, the task is marked done when playback completes. On a player
                // error it falls back to the old path and still marks the task done.
                playVideoCompleteNormal(activityContext, getLessonId(), true, new MediaPlayerListenerAdapter() {
                    @Override
                    public void onCompletion() {
                        super.onCompletion();

                        finishTaskWithoutAudio(activityContext);
                    }

                    @Override
                    public void onError() {
                        super.onError();

                        playVideoOldWay(activityContext);
                        finishTaskWithoutAudio(activityContext);
                    }
                }, getContentType());
            }
        }
    }

    @Override
    public void shareStory(BaseActivity activityContext, boolean learningShare) {

    }

    @Override
    public void setPlayAudio(BaseActivity activityContext, boolean playAudio) {

    }


    @Override
    public eBVShowType defaultShowType() {
        return eBVShowType.Listen;
    }

    @Override
    public void uploadStory(BaseActivity activityContext, boolean isDub, BooleanFinishListener listener) {
        // Nothing is uploaded; the listener is told success at once so callers waiting on it can
        // continue.
        listener.onFinish(true);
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
    public int getCycle() {
        return mElement.task.cycle;
    }

    @Override
    public int getPlayBtnIcon() {
        return -1;
    }
}
