/*
 * Book-view task element for story practice. It marks a lesson practised through the base
 * onFinish, loads the lesson through downloadLesson, and hands story preparation and the record
 * check to StoryGuard. Upload, record, dub, evaluate, share, read and audio calls are accepted but
 * do nothing, and setRecord always reports false, so this task keeps no recording of its own.
 * asParameter opens the lesson with eLoadStoryType.noRecord, and showRecordInPhotoshow returns
 * false, both in line with that.
 */
package com.quanevan.tyty.common.model.bookview.task;

import android.content.Context;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.common.model.eContentType;
import com.quanevan.service.media.model.SElmAnswer;
import com.quanevan.service.media.model.evaluate.eEvaluateType;
import com.quanevan.service.social.model.eAgcType;
import com.quanevan.tyty.common.model.bookview.BVPhotoshowParameter;
import com.quanevan.tyty.common.model.bookview.book.LessonCover;
import com.quanevan.tyty.common.model.bookview.eEvalutionType;
import com.quanevan.tyty.common.model.bookview.eLoadStoryType;
import com.quanevan.tyty.common.model.bookview.eSCoreType;
import com.quanevan.tyty.common.model.bookview.BookViewLabels;
import com.quanevan.tyty.common.model.bookview.BookViewItem;
import com.quanevan.tyty.common.model.bookview.StoryGuard;
import com.quanevan.tyty.common.model.bookview.StoryUploadResult;
import com.quanevan.tyty.common.model.photoshow.ePhotoShowRecordMode;
import com.quanevan.tyty.common.model.task.TaskElement;

import java.util.List;

import app.timing.TrackingSession;
import app.download.ProgressUpdater;
import download2.ResultCallback;
import callback.PairCallback;
import callback.BooleanFinishListener;
import callback.ValueCallback2;
import evaluation.EvaluateResult;

public class BVStoryPractiseTask extends BookViewTaskElement {
    /**
     * Reports practice status through the base onFinish with score type Practise and evaluation
     * notSuport at value 0. When the element's answer content id is not valid, the content id sent
     * is "0" and the content type None; otherwise both come from the existing answer. The task id
     * and snapshot URL come from the element's task.
     */
    public void setPracticed(BaseActivity activity, boolean isPracticed) {
        this.onFinish(activity,
                null,
                getLessonContentType(),
                null,
                null,
                null,
                eSCoreType.Practise,
                false,
                isPracticed,
                eEvalutionType.notSuport, 0,
                null,
                null,
                mElement.isAnswerContentIdValid() ? mElement.answer.contentId : "0",
                mElement.isAnswerContentIdValid(),
                mElement.isSerial(),
                mElement.task.taskId,
                mElement.isAnswerContentIdValid() ? mElement.answer.contentType : eContentType.None,
                mElement.task.snapShotUrl
        );
    }

    @Override
    public void uploadStory(BaseActivity activity, boolean finalUpload, ValueCallback2<StoryUploadResult> callback) {

    }

    @Override
    public void uploadStory(BaseActivity activity, boolean finalUpload, BooleanFinishListener finishListener) {

    }

    @Override
    public void downloadStroy(boolean nativeModel, eLoadStoryType loadStroyType, ProgressUpdater progressUpdater, ResultCallback<BookViewItem> resultCallback) {
        // Delegates to downloadLesson with a tracking session named downloadStroy and a limit of
        // 30 * 1000. nativeModel, the progress updater and the result callback pass through, while
        // loadStroyType is not used.
        super.downloadLesson(nativeModel,
                new TrackingSession(this, "downloadStroy", 30 * 1000),
                progressUpdater, resultCallback);
    }

    @Override
    public void setBookModel() {
        StoryGuard.prepareStory(this);
    }

    @Override
    public boolean isWatchVideo() {
        // The video counts as watched when StoryGuard says the story can be recorded.
        return StoryGuard.canRecord(this);
    }

    @Override
    public void resetRecord() {

    }

    @Override
    public int getCycle() {
        return 0;
    }

    @Override
    public int[] getRecordTimes() {
        // Returns an empty array rather than null, so callers can iterate without a check.
        return new int[0];
    }

    @Override
    public boolean setRecord(BaseActivity activity, ePhotoShowRecordMode recordMode, String strRecord, int[] times, List<String> snapshotPaths, List<String> snapshotUrls, eEvalutionType evaType, int evaValue, List<EvaluateResult> results, boolean isFinal) {
        // Stores no record; false tells the caller nothing was set.
        return false;
    }

    @Override
    public boolean setRecord(BaseActivity activity, ePhotoShowRecordMode recordMode, String strRecord, int[] times, List<String> snapshotPaths, List<String> snapshotUrls, eEvalutionType evaType, int evaValue, List<EvaluateResult> results) {
        // Forwards with isFinal set to true, so this overload also returns false.
        return setRecord(activity, recordMode, strRecord, times, snapshotPaths,snapshotUrls, evaType, evaValue, results, true);
    }

    @Override
    public void setPlayAudio(BaseActivity activity, boolean play) {

    }

    public void setDubbed(BaseActivity activity, String strDubbed, String dubbedStartTime, boolean finalUpload, List<EvaluateResult> results, List<String> paths, List<String> urls) {

    }

    @Override
    public void setDubbed(BaseActivity activity, String strDubbed, String dubbedStartTime, boolean finalUpload, List<EvaluateResult> results, List<String> paths, List<String> urls, PairCallback<String, eEvaluateType> dubbedEvaluated) {

    }

    public void setLectureDone(BaseActivity activity, BooleanFinishListener listener) {

    }

    @Override
    public void setEvaluateResult(int value, List<EvaluateResult> results, List<String> paths, List<String> urls) {

    }

    /**
     * Marks this task as practice for the AGC type.
     */
    public eAgcType getAgcType() {
        return eAgcType.practice;
    }

    @Override
    public void setReaded(BaseActivity activity, boolean readed) {

    }


    public BVStoryPractiseTask(TaskElement e) {
        super(e);
    }


    @Override
    public BVPhotoshowParameter asParameter() {
        // Reads mBvLesson, so it needs a loaded lesson; no record string is passed.
        return new BVPhotoshowParameter(
                new LessonCover(mBvLesson.getLesson()),
                mBvLesson.getContentType(),
                null,
                eLoadStoryType.noRecord,
               null,false);
    }

    @Override
    public boolean showRecordInPhotoshow() {
        return false;
    }

    /**
     * Returns BookViewLabels' display subtitle for this task.
     */
    public String getVideoSecond() {
        return BookViewLabels.getDisplaySubtitle(this);
    }

    /**
     * Returns BookViewLabels' display title for this task.
     */
    public String getAudioSecond() {
        return BookViewLabels.getDisplayTitle(this);
    }

    @Override
    public String getRecord() {
        // No record string is kept, so this is always null.
        return null;
    }

    @Override
    public void shareStory(BaseActivity activity, boolean share) {

    }

    @Override
    public void updateAnser(Context activity, SElmAnswer answer, BooleanFinishListener listener) {
        // Passes straight to the base implementation with no extra handling.
        super.updateAnser(activity, answer, listener);
    }
}
