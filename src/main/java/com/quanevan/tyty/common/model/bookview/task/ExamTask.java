/*
 * Represents an exam entry in the book view, which always opens as the Exam show type. Its lesson
 * loads through the base class's downloadLesson under a tracking session with a limit of 30 *
 * 1000. Sharing first fetches a study-clock share record for the element's answer content id, then
 * passes the server's id, title, description and snapshot URL to ShareUtils.shareExamResult. The
 * upload, record, dubbing, read and evaluation hooks do nothing or return false, null, zero or an
 * empty array, so this class keeps no recording state of its own.
 */
package com.quanevan.tyty.common.model.bookview.task;

import app.download.ProgressUpdater;
import app.share.ShareUtils;
import app.timing.TrackingSession;
import callback.BooleanFinishListener;
import callback.PairCallback;
import callback.ValueCallback2;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.ResponseChecker;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.common.model.eContentType;
import com.quanevan.service.media.model.SElmAnswer;
import com.quanevan.service.media.model.evaluate.eEvaluateType;
import com.quanevan.service.social.model.SShareStudyClockRecord;
import com.quanevan.service.social.model.ShareStudyClockRecordResponse;
import com.quanevan.tyty.common.model.bookview.BookViewItem;
import com.quanevan.tyty.common.model.bookview.StoryUploadResult;
import com.quanevan.tyty.common.model.bookview.eBVShowType;
import com.quanevan.tyty.common.model.bookview.eEvalutionType;
import com.quanevan.tyty.common.model.bookview.eLoadStoryType;
import com.quanevan.tyty.common.model.photoshow.ePhotoShowRecordMode;
import com.quanevan.tyty.common.model.task.TaskElement;
import download2.ResultCallback;
import evaluation.EvaluateResult;

import java.util.List;

public class ExamTask extends BookViewTaskElement {

    public ExamTask(TaskElement element) {
        super(element);
    }

    @Override
    public eBVShowType defaultShowType() {
        return eBVShowType.Exam;
    }

    @Override
    public void uploadStory(BaseActivity activity, boolean showProgressDialog, BooleanFinishListener finishListener) {

    }

    @Override
    public void uploadStory(BaseActivity activity, boolean showProgressDialog, ValueCallback2<StoryUploadResult> valueCallback) {

    }

    @Override
    public boolean setRecord(BaseActivity activity, ePhotoShowRecordMode recordMode, String recordFilePath, int[] readTimes, List<String> answerFilePaths, List<String> imagePaths, eEvalutionType evalutionType, int score, List<EvaluateResult> evaluateResults) {
        // Forwards with isSoe set to true. The ten-argument overload returns false, so this call
        // also yields false.
        return setRecord(activity, recordMode, recordFilePath, readTimes, answerFilePaths, imagePaths, evalutionType, score, evaluateResults, true);
    }

    @Override
    public boolean setRecord(BaseActivity activity, ePhotoShowRecordMode recordMode, String recordFilePath, int[] readTimes, List<String> answerFilePaths, List<String> imagePaths, eEvalutionType evalutionType, int score, List<EvaluateResult> evaluateResults, boolean isSoe) {
        // Always returns false, meaning no record is stored for an exam.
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
    public void downloadStroy(boolean forceReload, eLoadStoryType loadStoryType, ProgressUpdater progressUpdater, ResultCallback<BookViewItem> completeCallback) {
        // The session is tagged "downloadStroy" with a limit of 30 * 1000 = 30000 and is handed to
        // the base download together with the caller's progress updater and callback.
        TrackingSession session = new TrackingSession(this, "downloadStroy", 30 * 1000);
        // loadStoryType is not passed on. The base downloadLesson receives only forceReload, the
        // session, the progress updater and the callback.
        super.downloadLesson(forceReload, session, progressUpdater, completeCallback);
    }

    @Override
    public eContentType getLessonContentType() {
        // The base class's content type wins whenever it is non-null. The element's own
        // contentType is used only as a fallback. For example, if the base returns null,
        // mElement.contentType is returned.
        if (super.getLessonContentType() == null) {
            return mElement.contentType;
        }
        return super.getLessonContentType();
    }

    @Override
    public void shareStory(BaseActivity activity, boolean showProgressDialog) {
        // Sharing goes ahead only when the element's answer content id is valid. Otherwise the
        // method returns without making a request or showing anything.
        boolean valid = mElement.isAnswerContentIdValid();
        if (valid) {
            mBvLesson.getLesson();
            // The request is asynchronous, so the share is started later from inside onResult
            // rather than before this method returns.
            ServiceRegistry.albumService.getShareStudyClockRecord(mElement.answer.contentId, new ResponseCallback<ShareStudyClockRecordResponse>() {
                @Override
                public void onResult(ShareStudyClockRecordResponse resp, Exception e) {
                    // ResponseChecker decides from the response and the exception whether
                    // resp.dataInfo can be used. The share sheet opens only on a true result.
                    boolean isValide = ResponseChecker.handleResponse(activity, resp, e, "", false, false);
                    if (isValide) {
                        SShareStudyClockRecord record = resp.dataInfo;
                        SElmAnswer ques = mElement.answer;
                        // Mixes server data (record id, title, description, snapshot URL) with
                        // local answer data (content type and id) and the task id.
                        ShareUtils.shareExamResult(activity, record.id, ques.contentType, record.title, record.description, record.snapshotUrl, ques.contentId, mElement.task.taskId);
                    }
                }
            });
        }
    }

    @Override
    public int[] getRecordTimes() {
        // Returns an empty array rather than null, so callers can iterate without a null check.
        return new int[0];
    }

    @Override
    public String getVideoVid() {
        return mBvLesson.getVideoVid();
    }

    @Override
    public String getExamUrl() {
        // Yields null when no element is attached. Otherwise mElement.task must be non-null for
        // the URL lookup.
        return mElement != null ? mElement.task.examUrl : null;
    }

    @Override
    public String getOfficelUrl() {
        return null;
    }

    @Override
    public boolean showRecordInPhotoshow() {
        return false;
    }

    @Override
    public int getCycle() {
        return 0;
    }

    @Override
    public String getRecord() {
        return null;
    }

    @Override
    public boolean hasOffice() {
        return false;
    }

    @Override
    public boolean hasExamine() {
        return super.hasExamine();
    }
}
