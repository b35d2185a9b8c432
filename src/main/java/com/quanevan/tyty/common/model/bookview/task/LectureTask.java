/*
 * Represents a lecture entry in the book view. Its content is neither downloaded nor recorded by
 * this class. Completion is reported with markSimpleDone, which builds a simple-done answer from
 * the task id, sends it through updateAnser and relays the boolean outcome to the caller.
 * setLectureDone is a second entry point to the same flow. The media id comes from the element's
 * source helper lesson. All upload, record, dubbing, read and share hooks are empty, and the
 * record getters return false, null, zero or an empty array.
 */
package com.quanevan.tyty.common.model.bookview.task;

import app.download.ProgressUpdater;
import callback.BooleanFinishListener;
import callback.PairCallback;
import callback.ValueCallback2;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.media.model.SElmAnswer;
import com.quanevan.service.media.model.evaluate.eEvaluateType;
import com.quanevan.tyty.common.model.bookview.BookViewItem;
import com.quanevan.tyty.common.model.bookview.StoryUploadResult;
import com.quanevan.tyty.common.model.bookview.eEvalutionType;
import com.quanevan.tyty.common.model.bookview.eLoadStoryType;
import com.quanevan.tyty.common.model.photoshow.ePhotoShowRecordMode;
import com.quanevan.tyty.common.model.task.TaskElement;
import download2.ResultCallback;
import evaluation.EvaluateResult;

import java.util.List;

public class LectureTask extends BookViewTaskElement {

    public LectureTask(TaskElement element) {
        super(element);
    }

    @Override
    public void uploadStory(BaseActivity activity, boolean showProgressDialog, BooleanFinishListener finishListener) {

    }

    @Override
    public void uploadStory(BaseActivity activity, boolean showProgressDialog, ValueCallback2<StoryUploadResult> valueCallback) {

    }

    @Override
    public boolean setRecord(BaseActivity activity, ePhotoShowRecordMode recordMode, String recordFilePath, int[] readTimes, List<String> answerFilePaths, List<String> imagePaths, eEvalutionType evalutionType, int score, List<EvaluateResult> evaluateResults) {
        // Always returns false because lectures keep no record.
        return false;
    }

    @Override
    public boolean setRecord(BaseActivity activity, ePhotoShowRecordMode recordMode, String recordFilePath, int[] readTimes, List<String> answerFilePaths, List<String> imagePaths, eEvalutionType evalutionType, int score, List<EvaluateResult> evaluateResults, boolean isSoe) {
        // Returns false for every isSoe value as well.
        return false;
    }

    @Override
    public void resetRecord() {

    }

    @Override
    public void setDubbed(BaseActivity activity, String mp3FilePath, String subSegmentIds, boolean replaceAll, List<EvaluateResult> evaluateResults, List<String> answerFilePaths, List<String> scribeAdreses, PairCallback<String, eEvaluateType> dubbedCallback) {

    }

    @Override
    public void setReaded(BaseActivity activity, boolean showProgressDialog) {

    }

    @Override
    public void setPlayAudio(BaseActivity activity, boolean showProgressDialog) {

    }

    @Override
    public void setEvaluateResult(int markScore, List<EvaluateResult> evaluateResults, List<String> answerFilePaths, List<String> scribeAdreses) {

    }

    @Override
    public void shareStory(BaseActivity activity, boolean showProgressDialog) {

    }

    /**
     * Downloads nothing and does not call completeCallback, so a caller that waits on that
     * callback gets no result from this class.
     */
    @Override
    public void downloadStroy(boolean forceReload, eLoadStoryType loadType, ProgressUpdater progressUpdater, ResultCallback<BookViewItem> completeCallback) {

    }

    @Override
    public int[] getRecordTimes() {
        // Returns an empty array rather than null, so callers can iterate safely.
        return new int[0];
    }

    @Override
    public String getMediaId(){
        // Reads the media id from the element's sourceHelper lesson, not from a downloaded lesson.
        // This requires sourceHelper and its lesson to be present.
        return getElement().sourceHelper.getLesson().mediaId;
    }

    @Override
    public boolean showRecordInPhotoshow() {
        return false;
    }

    @Override
    public String getRecord() {
        return null;
    }

    @Override
    public int getCycle() {
        return 0;
    }

    /**
     * Marks the lecture complete by sending a minimal answer. finishListener must be non-null
     * because it is called unconditionally once the update finishes.
     */
    public void markSimpleDone(BaseActivity activity, BooleanFinishListener finishListener){
        // The answer carries only the task id, with no files, scores or evaluation results.
        SElmAnswer answer = SElmAnswer.createSimpleDone(mElement.task.taskId);
        updateAnser(activity, answer, new BooleanFinishListener() {
            @Override
            public void onFinish(boolean isOk) {
                // Passes isOk through unchanged, so the caller sees exactly whether updateAnser
                // succeeded.
                finishListener.onFinish(isOk);
            }
        });
    }

    public void setLectureDone(BaseActivity activity, BooleanFinishListener finishListener){
            // Delegates directly to markSimpleDone, so both entry points share the same completion
            // path and listener contract.
            markSimpleDone(activity, finishListener);
    }
}
