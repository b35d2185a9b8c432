/*
 * Video dubbing task whose record, read and photoshow hooks do nothing and whose media getters
 * delegate to mBvLesson. setDubbed drives submission. It uploads the merged dubbing video behind a
 * progress dialog, registers it with the notice service to get an id, and submits that id as the
 * answer. Meanwhile it averages the evaluation scores into score. A TaskWaiter holds the end step
 * until the upload chain reports. Then onWaitAllFinished submits the score as a content
 * achievement and posts a ContentCount event. The fields dubbingUrl and score carry state between
 * these callbacks. shareStory fetches share text from the share service and passes it to
 * ShareUtils.
 */
package com.quanevan.tyty.common.model.bookview.task;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.ali.oss.eUploadFileType;
import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.common.ServiceResponse;
import com.quanevan.service.common.model.eContentType;
import com.quanevan.service.media.model.SElmAnswer;
import com.quanevan.service.media.model.SUgcTimeline;
import com.quanevan.service.media.model.eAnswerType;
import com.quanevan.service.media.model.eTaskType;
import com.quanevan.service.media.model.evaluate.eEvaluateType;
import com.quanevan.service.social.model.DubbingResponse;
import com.quanevan.service.social.model.ProductShareResponse;
import com.quanevan.service.social.model.STimelineArgu;
import com.quanevan.service.utils.LSLogUtils;
import com.quanevan.tyty.common.R;
import com.quanevan.tyty.common.customView.LoadingDialog.ShowPercentProgress;
import com.quanevan.tyty.common.model.bookview.BVPhotoshowParameter;
import com.quanevan.tyty.common.model.bookview.BookViewItem;
import com.quanevan.tyty.common.model.bookview.StoryUploadResult;
import com.quanevan.tyty.common.model.bookview.eBVShowType;
import com.quanevan.tyty.common.model.bookview.eEvalutionType;
import com.quanevan.tyty.common.model.bookview.eLoadStoryType;
import com.quanevan.tyty.common.model.photoshow.ePhotoShowRecordMode;
import com.quanevan.tyty.common.model.task.TaskElement;
import com.quanevan.tyty.common.app.AppBootstrap;
import review.ContentCount;
import app.share3.NamedValueList;
import app.timing.TrackingSession;
import app.share.ShareUtils;
import app.util.ToastUtils;
import app.util.TaskWaiter;
import resource.SkinUtils;
import evaluation.EvaluateResult;
import evaluation.EvaluateTextUtils;
import evaluation.ResultAggregate;
import app.download.ProgressUpdater;
import download2.ResultCallback;
import callback.BooleanFinishListener;
import callback.PairCallback;
import callback.ValueCallback2;

import java.util.List;

public class DubbingTask extends BookViewTaskElement {
    /**
     * Set in onDubbingUrlReady to the id returned by addDubbingVideo, or to null; later read by
     * onWaitAllFinished for the end callback and the ContentCount event.
     */
    private String dubbingUrl;
    /**
     * Average score computed in setDubbed; it keeps its previous value (0 at first) when no
     * evaluation values are passed.
     */
    private int score;

    public DubbingTask(TaskElement taskElement) {
        super(taskElement);
    }

    /**
     * The read, audio, evaluation, upload and reset hooks of the base type have no effect for a
     * dubbing task.
     */
    @Override
    public void setReaded(BaseActivity activity, boolean read) {
    }

    @Override
    public void setPlayAudio(BaseActivity activity, boolean playAudio) {
    }

    @Override
    public int[] getRecordTimes() {
        // Returns an empty array rather than null, so callers can iterate over it without a check.
        return new int[0];
    }

    @Override
    public void setEvaluateResult(int eval, List<EvaluateResult> evalResult, List<String> evalRecord, List<String> audioUrl) {
    }

    @Override
    public boolean setRecord(BaseActivity activity, ePhotoShowRecordMode record, String filepath, int[] recordTimes, List<String> evalRecord, List<String> audioUrl, eEvalutionType evalutionType, int evaluationPoint, List<EvaluateResult> evaluateResults) {
        // Forwards with isBvUpload set to true; the full overload returns false, so no record is
        // stored.
        return setRecord(activity, record, filepath, recordTimes, evalRecord, audioUrl, evalutionType, evaluationPoint, evaluateResults, true);
    }

    @Override
    public boolean setRecord(BaseActivity activity, ePhotoShowRecordMode mode, String filepath, int[] recordTimes, List<String> evalRecord, List<String> audioUrl, eEvalutionType evalutionType, int evaluationPoint, List<EvaluateResult> evaluateResults, boolean isBvUpload) {
        return false;
    }

    @Override
    public void uploadStory(BaseActivity activity, boolean silentUpload, BooleanFinishListener result) {
    }

    @Override
    public void resetRecord() {
    }

    @Override
    public void uploadStory(BaseActivity activity, boolean silentUpload, ValueCallback2<StoryUploadResult> result) {
    }

    @Override
    public eContentType getContentType() {
        return eContentType.Dubbing;
    }

    @Override
    public eBVShowType defaultShowType() {
        return eBVShowType.VideoDubbing;
    }

    @Override
    public BVPhotoshowParameter asParameter() {
        return super.asParameter();
    }

    @Override
    public void downloadStroy(boolean background, eLoadStoryType loadStoryType, ProgressUpdater progressUpdater, final ResultCallback<BookViewItem> result) {
        // Downloads the lesson through the base class, with a tracking session named after this
        // method.
        super.downloadLesson(background, new TrackingSession(this, "downloadStroy", 6 * 5000), progressUpdater, result);
    }

    @Override
    public int getCycle() {
        return 0;
    }

    @Override
    public boolean isPractised() {
        return false;
    }

    @Override
    public boolean isExercised() {
        return false;
    }

    @Override
    public boolean isAnswerValid() {
        return isAnswerContentIdValid();
    }

    @Override
    public boolean isDubbinged() {
        // Dubbed state is the same as the base class's done state.
        return isDone();
    }

    @Override
    public boolean hasDubbing() {
        return true;
    }

    @Override
    public boolean isVideoed() {
        return false;
    }

    @Override
    public boolean showRecordInPhotoshow() {
        return false;
    }

    @Override
    public SUgcTimeline getUgcTimeline() {
        // These media getters read from mBvLesson, so the lesson must be loaded before they are
        // called.
        return mBvLesson.getUgcTimeline();
    }

    @Override
    public String getVideoUrl() {
        return mBvLesson.getVideoUrl();
    }

    @Override
    public String getVideoVid() {
        return mBvLesson.getVideoVid();
    }

    @Override
    public String getRecord() {
        return null;
    }

    @Override
    public String getMediaId() {
        return mBvLesson.getBookMediaId();
    }

    @Override
    public void setDubbed(final BaseActivity activity, String dubbingFilePath, String storyId, boolean finished, List<EvaluateResult> evaluateResults, List<String> evalRecords, List<String> audioUrls, final PairCallback<String, eEvaluateType> endResult) {
        // Only the upload chain is tied to a wait handle; the score calculation below runs
        // synchronously while the upload is in progress.
        TaskWaiter waiter = new TaskWaiter("waitDubTask");


        uploadDubbingVideo(activity, dubbingFilePath, storyId, waiter.newWaitHandle("wait dubbed"));
        // Whether this list is empty decides two things: whether score is recomputed, and whether
        // PageRead or WholeRead is reported at the end.
        final NamedValueList namedValues = new NamedValueList(true, evaluateResults, evalRecords, audioUrls);
        if (!namedValues.isEmpty()) {
            ResultAggregate resultAggregate = new ResultAggregate();
            int totalPoint = 0;
            // Null results are skipped; each non-null result is added to the aggregate and its
            // average is converted to points.
            for (EvaluateResult evaluateResult : evaluateResults) {
                if (evaluateResult != null) {
                    resultAggregate.addChild(evaluateResult);
                    totalPoint += EvaluateTextUtils.computeScore(evaluateResult.getAverageScore());
                }
            }
            // The divisor is the number of records, not the number of non-null results. Example:
            // two records scoring 80 and 90 points give 170 * 1 / 2 = 85 by integer division, and
            // that value is then normalized.
            totalPoint = totalPoint * 1 / evalRecords.size();
            score = EvaluateTextUtils.normalizeScore(totalPoint);
        }

        // Set after the upload handle is registered; vh is the combined outcome of the upload
        // chain.
        waiter.setFinishCallback(vh -> onWaitAllFinished(activity, finished, endResult, namedValues, vh));
    }

    /**
     * 整体回调
     */
    private void onWaitAllFinished(final BaseActivity activity, boolean finished, final PairCallback<String, eEvaluateType> endResult, NamedValueList namedValues, boolean waitVH) {
        // On failure the method returns without submitting the achievement or calling endResult.
        if (!waitVH) {
            LSLogUtils.d("视频配音", "waitAllFinishHelper 失败");
            ToastUtils.showResToast(activity, R.string.message_tst_commit_fail_again);
            return;
        }

        // The end result and the event are sent inside this callback whether or not the
        // achievement submission succeeded.
        setContentAchievements(score, new BooleanFinishListener() {
            @Override
            public void onFinish(boolean result) {
                // dubbingUrl can be null here when registering the video failed but the upload
                // itself succeeded.
                if (endResult != null) {
                    //回调提交结果
                    endResult.onResult(dubbingUrl, namedValues.isEmpty() ? eEvaluateType.PageRead : eEvaluateType.WholeRead);
                }
                // Posted even when endResult is null, carrying the current dubbingUrl and score.
                AppBootstrap.appRuntime.eventBus.post(35, new ContentCount(dubbingUrl, eContentType.Dubbing, score));

            }
        });
    }

    /**
     * Shows a percent dialog at 0 and starts the asynchronous upload; byte progress is forwarded
     * to the dialog, and completion goes to onDubbingUploaded with the wait handle.
     */
    private void uploadDubbingVideo(BaseActivity activity, String mergeFilepath, String oldStoryId, BooleanFinishListener result) {
        ShowPercentProgress dlg = new ShowPercentProgress(activity);
        dlg.setProgressMessage(R.string.description_scz_so, 0);
        dlg.showProgress();

        ServiceRegistry.uploadService.asyncUploadContentToAli(eUploadFileType.video, eContentType.Dubbing, mergeFilepath, (fileName, uploadbytes, totalbytes) -> updateUploadProgress(dlg, fileName, uploadbytes, totalbytes), (isSuccess, contentUrl) -> onDubbingUploaded(dlg, oldStoryId, activity, result, mergeFilepath, isSuccess, contentUrl));
    }

    private static void updateUploadProgress(ShowPercentProgress dlg, String fileName, long uploadbytes, long totalbytes) {
        dlg.getProgressUpdater().update(fileName, uploadbytes, totalbytes);
    }

    private void onDubbingUploaded(ShowPercentProgress dlg, String oldStoryId, BaseActivity activity, BooleanFinishListener result, String mergeFilepath, boolean isSuccess, String contentUrl) {
        // The dialog is dismissed before the success or failure branch runs.
        dlg.dismissProgress();
        if (isSuccess) {
            STimelineArgu sTimelineArgu = buildTimelineArgu();
            sTimelineArgu.dubbingVideoUrl = contentUrl;
            // The uploaded URL and the previous story id are set on top of the lesson-derived
            // fields from buildTimelineArgu.
            sTimelineArgu.id = oldStoryId;
            createDubbingVideo(sTimelineArgu, (dubbingUrl) -> onDubbingUrlReady(activity, result, dubbingUrl));
        } else {
            LSLogUtils.d("视频配音", "asyncUploadContentToAli 失败：oldStoryId：" + oldStoryId + ",mergeFilepath:" + mergeFilepath);
            // Finishing with false makes the waiter report failure, which sends onWaitAllFinished
            // into its early-return branch.
            result.onFinish(false);
            ToastUtils.showResToast(activity, R.string.message_tst_commit_fail_again);
        }
    }

    /**
     * A null id still finishes the handle with true, so the flow goes on to the achievement step
     * with no answer submitted and dubbingUrl null.
     */
    private void onDubbingUrlReady(BaseActivity activity, BooleanFinishListener result, String dubbingUrl) {
        this.dubbingUrl = dubbingUrl;
        if (dubbingUrl != null) {
            submitDubbingAnswer(activity, dubbingUrl, result);
        } else {
            result.onFinish(true);
        }
    }

    private void createDubbingVideo(STimelineArgu sTimelineArgu, ValueCallback2<String> result) {
        ServiceRegistry.noticeService.addDubbingVideo(sTimelineArgu, new ResponseCallback<DubbingResponse>() {
            @Override
            public void onResult(DubbingResponse res, Exception e) {
                // Both a handled error and a response without dubbingVideo report null, so the
                // caller sees a single failure value.
                if (ErrorHandler.handleErrorInActivity(res, e, SkinUtils.getString(R.string.description_hqsj))) {
                    //成功通知后台配音
                    if (res.dubbingVideo != null) {
                        result.onValue(res.dubbingVideo.id);
                    } else {
                        result.onValue(null);
                    }
                } else {
                    result.onValue(null);
                }
            }
        });
    }

    private void submitDubbingAnswer(BaseActivity activity, final String contentId, final BooleanFinishListener result) {

        // The answer links this task's id to the dubbing video id as its content id.
        SElmAnswer sElmAnswer = SElmAnswer.createUGCTaskDone(eContentType.Dubbing, eAnswerType.dubbing, getID(), contentId);
        updateAnser(activity, sElmAnswer, new BooleanFinishListener() {
            @Override
            public void onFinish(boolean isSuccess) {
                LSLogUtils.d("视频配音", "updateAnser ：" + isSuccess + ",contentId:" + contentId);

                // The wait handle is completed before the toast, with the same flag that
                // updateAnser reported.
                if (isSuccess) {
                    result.onFinish(true);
                    ToastUtils.showResToast(activity, R.string.message_tst_commit_success);
                } else {
                    // 提交失败
                    result.onFinish(false);
                    ToastUtils.showToast(activity, SkinUtils.getString(R.string.message_tst_commit_fail_again));
                }
            }
        });
    }

    public STimelineArgu buildTimelineArgu() {
        STimelineArgu sTimelineArgu = new STimelineArgu();
        // Both ids are parsed with Integer.valueOf, so the element's contentId and the lesson id
        // must be numeric strings, or a NumberFormatException is thrown.
        sTimelineArgu.bookId = Integer.valueOf(getElement().contentId);
        sTimelineArgu.lessonId = Integer.valueOf(getLessonId());
        sTimelineArgu.taskId = getID();
        sTimelineArgu.contentType = eContentType.Dubbing;
        sTimelineArgu.title = getTitle();
        sTimelineArgu.videoUrl = getVideoUrl();
        sTimelineArgu.videoId = getVideoVid();
        sTimelineArgu.snapshotUrl = getCoverUrl();

        return sTimelineArgu;
    }

    public void setContentAchievements(final int score, final BooleanFinishListener result) {
        // Submits only when the element exists, its answer content id is valid and score is
        // non-negative; otherwise the listener gets false after logging.
        if (mElement != null && mElement.isAnswerContentIdValid() && score >= 0) {
            ServiceRegistry.albumService.submitContentAchievement(mElement.answer.contentId, mElement.answer.contentType, score, new ResponseCallback<ServiceResponse>() {
                @Override
                public void onResult(ServiceResponse res, Exception e) {
                    // Success requires a non-null response whose isSucess is true; an exception
                    // with no response counts as failure.
                    result.onFinish(res != null && res.isSucess());
                    LSLogUtils.d("视频配音", "setContentAchievements：" + (res != null ? String.valueOf(res.isSucess()) : "null") + "score:" + score);
                }
            });
        } else {
            boolean isAnswerContentIdValid = mElement == null ? false : mElement.isAnswerContentIdValid();
            LSLogUtils.d("视频配音", "mElement是否为空：" + (mElement == null) + ",isAnswerContentIdValid:" + isAnswerContentIdValid+"score:" + score);

            result.onFinish(false);
        }
    }

    @Override
    public void shareStory(BaseActivity activity, boolean showDlg) {
        activity.setLoadingOnUi(false);
        // Reads mElement.answer and mElement.task directly, so both must be present before
        // sharing.
        ServiceRegistry.shareService.getProductShare(mElement.answer.contentId, eContentType.Dubbing, mElement.task.taskId, (response, exp) -> onProductShared(activity, response, exp));
    }

    private void onProductShared(BaseActivity activity, ProductShareResponse response, Exception exp) {
        if (ErrorHandler.handleErrorWithMessage(activity, response, exp, SkinUtils.getString(R.string.tst_q_qiu))) {
            activity.dismissLoading();
            // The ${taskType} placeholder in the returned title is replaced by the readable name
            // of the response's taskType before the share is opened.
            ShareUtils.shareAgcContent(activity, mElement.answer.contentId, response.productShare.shareTitle.replace("${taskType}", eTaskType.getTypeName(response.productShare.taskType)), mBvLesson.getLesson().getCoverUrl(), eContentType.Dubbing, mElement.task.taskId, response.productShare.shareDesc);
        }
    }

}
