/*
 * Models a recording homework task in the book viewer: a learner's recording is held locally as a
 * pending record until it is uploaded as a story, attached to the task as its answer and, when
 * allowed, scored. A new recording enters through setRecord, which moves the file and sets
 * pendingRecord. uploadStory or uploadWithProgress then create the story content, register it
 * through syncManager, submit the answer and upload the score; UploadStoryCallback and
 * RecordCompleteCallback finish the listener path. The uploaded story is kept in bookRecord,
 * loaded from syncManager's local store or downloaded in downloadStroy, and getRecord and
 * getRecordTimes prefer the pending local recording over it. savePointReadRecord copies the
 * recording and its signature files into a per-task folder and saves them through
 * RecordSaveHelper.
 */
package com.quanevan.tyty.common.model.bookview.task;

import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.common.model.eContentType;
import com.quanevan.service.media.model.SElmAnswer;
import com.quanevan.service.media.model.SStoryFull;
import com.quanevan.service.media.model.eAnswerType;
import com.quanevan.service.media.model.eTaskStatus;
import com.quanevan.service.media.model.eTaskType;
import com.quanevan.service.media.model.evaluate.eEvaluateType;
import com.quanevan.service.utils.LSLogUtils;
import com.quanevan.tyty.common.R;
import com.quanevan.tyty.common.customView.LoadingDialog.ShowPercentProgress;
import com.quanevan.tyty.common.customView.MessageDialog;
import com.quanevan.tyty.common.model.bookview.BVPhotoshowParameter;
import com.quanevan.tyty.common.model.bookview.BookViewItem;
import com.quanevan.tyty.common.model.bookview.StoryUploadResult;
import com.quanevan.tyty.common.model.bookview.book.Lesson;
import com.quanevan.tyty.common.model.bookview.book.StoryAudio;
import com.quanevan.tyty.common.model.bookview.eBVShowType;
import com.quanevan.tyty.common.model.bookview.eEvalutionType;
import com.quanevan.tyty.common.model.bookview.eLoadStoryType;
import com.quanevan.tyty.common.model.bookview.eSCoreType;
import com.quanevan.tyty.common.model.photoshow.ePhotoShowRecordMode;
import com.quanevan.tyty.common.model.photoshow.ePointReadMode;
import com.quanevan.tyty.common.model.task.TaskElement;
import com.quanevan.tyty.common.provider.table.StoryRow;
import com.quanevan.tyty.common.tools.AppUtils;
import com.quanevan.tyty.common.tools.RecordSaveHelper;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.ServiceResponse;
import com.quanevan.service.common.global.AppGlobals;

import callback.BooleanFinishListener;
import callback.PairCallback;
import callback.ValueCallback2;

import service.ContentCreator;

import evaluation.EvaluateResult;

import review.ContentInfo;
import review.EventCodes;

import app.lesson.model.EvalContent;

import app.download.ProgressUpdater;

import resource.SkinUtils;

import download2.ResultCallback;

import app.share3.NamedValueList;

import share.ShareConfig;
import app.share.ShareUtils;

import app.timing.TrackingSession;

import app.util.FileUtils;
import app.util.TaskWaiter;
import app.util.ToastUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class BookViewRecordTask extends BookViewTaskElement {

    public static final int submitHomeworkAgainMsg = R.string.message_msg_submit_homework_agagin;
    public static final int submitRecordAgainMsg = R.string.message_msg_submit_record_again;

    /**
     * Story row of the uploaded answer; null until it is loaded from the local store, downloaded,
     * or registered after an upload.
     */
    private StoryAudio bookRecord;

    private eEvalutionType evalutionType;

    /**
     * True while a local recording waits to be uploaded. It is set by setRecord or the restoring
     * constructor, and cleared after a successful answer submit or when the user discards the
     * recording in checkUploadRecord.
     */
    private boolean pendingRecord = false;
    /**
     * Local path of the pending recording; after upload it is replaced by the path that
     * storageManager returns.
     */
    private String recordUrl;
    private int[] recordTimes;
    private ePhotoShowRecordMode recordMode;
    /**
     * Id returned by the audio upload in uploadWithProgress, or set from outside. While it is
     * non-empty, uploadWithProgress skips the audio upload and only registers and submits;
     * finishRecord clears it.
     */
    private String storyContentId;
    /**
     * Whether the caller asked for the score to be reported; finishRecord and
     * RecordCompleteCallback check it before calling onFinish.
     */
    private boolean uploadRequested;
    private NamedValueList evaluateResult;
    private int evaluateScore;
    private List<EvalContent.WordPair> scoreDetails;
    private List<String> evaluateWordList;

    /**
     * Set only by the four-argument constructor. It suppresses the score report in finishRecord,
     * and on audio-upload failure it routes the result to finishCallback instead of
     * uploadFinished.
     */
    private boolean localRecordMode;

    /**
     * Restores a recording that was saved locally but not yet uploaded. The one-argument
     * constructor runs first, so bookRecord is still loaded from the local store when the answer
     * has content.
     */
    public BookViewRecordTask(TaskElement element, boolean pendingRecord, String recordUrl, int[] recordTimes, NamedValueList evaluateResult){
        this(element);
        this.pendingRecord = pendingRecord;
        this.recordUrl = recordUrl;
        this.recordTimes = recordTimes;
        this.evaluateResult = evaluateResult;
        this.localRecordMode = true;
    }

    /**
     * Reads the answer's story from syncManager's local store only and downloads nothing, so
     * bookRecord stays null until downloadStroy finds or fetches it.
     */
    public BookViewRecordTask(TaskElement element) {
        super(element);
        if (this.mElement.isAnswerContentIdValid()) {
            StoryRow storyRow = AppBootstrap.syncManager.getStory(this.mElement.answer.contentId);
            if (storyRow != null) {
                this.bookRecord = new StoryAudio(storyRow);
            }
        }
    }

    @Override
    public boolean hasRecord() {
        // Counts only an uploaded story that has an audio url; a pending local recording does not
        // make this true.
        return this.bookRecord != null && this.bookRecord.getAudioUrl() != null;
    }

    public void setEvalutionType(eEvalutionType type) {
        this.evalutionType = type;
    }

    public void setStoryContentId(String contentId) {
        this.storyContentId = contentId;
    }

    @Override
    public void updateSimpleDone(BaseActivity activity, BooleanFinishListener finishListener) {
    }

    @Override
    public void checkUploadRecord(BaseActivity activity, BooleanFinishListener finishListener) {
        // A pending recording blocks the parent check: the user must either discard it or upload
        // it first.
        if (this.pendingRecord) {
            MessageDialog messageDialog = new MessageDialog(activity);
            messageDialog.setTitleText(SkinUtils.getString(R.string.title_lyzywtj));
            messageDialog.setMessage(SkinUtils.getString(R.string.message_dig_upload_record_submit_homeowrk_now));
            messageDialog.addButton(SkinUtils.getString(R.string.button_q_xiao), new MessageDialog.ClickListener() {
                @Override
                public void onClick(View view) {
                    // Discarding only forgets the pending path and times and then reports success;
                    // the recorded file is not deleted here.
                    BookViewRecordTask.this.pendingRecord = false;
                    BookViewRecordTask.this.recordUrl = null;
                    BookViewRecordTask.this.recordTimes = null;
                    finishListener.onFinish(true);
                }
            });
            // Upload path: SubmitRecordClickListener uploads with the requested flag false, then
            // SubmitRecordCallback resumes with the parent check and the same finishListener.
            messageDialog.addDefaultButton(SkinUtils.getString(R.string.button_s_chuan), new SubmitRecordClickListener(this, activity, finishListener));
            messageDialog.show();
            return;
        }
        super.checkUploadRecord(activity, finishListener);
    }

    // 直接走父类的上传检查，不再弹出待上传录音的对话框
    void superCheckUploadRecord(BaseActivity activity, BooleanFinishListener finishListener) {
        // SubmitRecordCallback calls this whatever the upload result, so a failed upload still
        // continues into the parent check.
        super.checkUploadRecord(activity, finishListener);
    }

    @Override
    public void clearAnswer() {
        // With no element or answer there is no story to drop, so only the parent clear runs.
        if (!(this.mElement == null || this.mElement.answer == null)) {
            // The story is removed by the answer's contentId and bookRecord is dropped, so
            // hasRecord and isDownloaded stop seeing it.
            AppBootstrap.syncManager.removeStory(this.mElement.answer.contentId);
            this.bookRecord = null;
        }
        super.clearAnswer();
    }

    @Override
    public boolean isAnswerValid() {
        return isAnswerContentIdValid();
    }

    @Override
    public boolean isDownloaded() {
        // When the answer has content, the story row must also be loaded; with no answer content
        // the parent's state alone decides.
        return super.isDownloaded() && (!this.mElement.isAnswerContentIdValid() || this.bookRecord != null);
    }

    @Override
    public void downloadStroy(final boolean isSelf, eLoadStoryType type, ProgressUpdater updater, final ResultCallback<BookViewItem> callback) {
        final TrackingSession trackingSession = new TrackingSession(this, "downloadStroy", 30 * 1000);
        // The cached row is used first. The network result below then overwrites bookRecord either
        // way, including with null when the lookup or download fails.
        if (this.bookRecord == null && this.mElement.isAnswerContentIdValid()) {
            StoryRow storyRow = AppBootstrap.syncManager.getStory(this.mElement.answer.contentId);
            if (storyRow != null) {
                this.bookRecord = new StoryAudio(storyRow);
            }
        }
        TaskWaiter taskWaiter = new TaskWaiter("downloadStroy");
        // The story wait handle is created only when the answer has content; without it the waiter
        // tracks the lesson alone.
        if (isAnswerContentIdValid()) {
            final BooleanFinishListener newWaitHandle = taskWaiter.newWaitHandle("waitStory");
            final ProgressUpdater progressUpdater = updater;
            // The story's full data is looked up by the answer's content id and then downloaded
            // into the local store, and the resulting row replaces bookRecord.
            AppGlobals.sessionHelper.load(this.mElement.answer.contentId, null, trackingSession, new ValueCallback2<SStoryFull>() {
                @Override
                public void onValue(SStoryFull value) {
                    if (value != null) {
                        AppBootstrap.syncManager.downloadStory(value, progressUpdater, new ResultCallback<StoryRow>(){
                            @Override
                            public void onResult(boolean success, StoryRow storyRow) {
                                if(success && storyRow != null) {
                                    BookViewRecordTask.this.bookRecord = new StoryAudio(storyRow);
                                }else {
                                    BookViewRecordTask.this.bookRecord = null;
                                }
                                // The story handle always finishes with true, so a missing or
                                // failed story leaves bookRecord null but is not reported as a
                                // failure through this handle.
                                newWaitHandle.onFinish(true);
                            }
                        });
                    } else{
                        BookViewRecordTask.this.bookRecord = null;
                        newWaitHandle.onFinish(true);
                    }
                }
            });
        }
        BooleanFinishListener newWaitHandle = taskWaiter.newWaitHandle("waitLesson");
        ResultCallback<Lesson> resultCallback = new ResultCallback<Lesson>() {
            @Override
            public void onResult(boolean success, Lesson lesson) {
                if (success) {
                    BookViewRecordTask.this.mBvLesson.setLesson(lesson);
                }
                // The lesson handle carries the lesson's real success, and the lesson is stored
                // only on success.
                newWaitHandle.onFinish(success);
            }
        };
        // Agc lessons load their latest version; every other content type loads the lesson version
        // pinned on the task.
        if (this.mElement.contentType == eContentType.Agc) {
            AppBootstrap.userManager.loadAgcLessonLatest(this.mElement.task.sourceContentId, trackingSession, updater, resultCallback);
        } else {
            AppBootstrap.userManager.loadEduLessonVersion(this.mElement.task.sourceContentId, this.mElement.task.lessonVersion, trackingSession, updater, resultCallback);
        }
        // The caller's callback receives the waiter's combined result, with this task as the item.
        taskWaiter.setFinishCallback(new BooleanFinishListener(){
            @Override
            public void onFinish(boolean success) {
                callback.onResult(success, BookViewRecordTask.this);
            }
        });
    }

    @Override
    public boolean isListened() {
        return false;
    }

    @Override
    public boolean isPendingUploadRecord(){
        return pendingRecord;
    }

    @Override
    public boolean isReaded() {
        return false;
    }

    @Override
    public void setReaded(BaseActivity activity, boolean isSelf) {
        if (isSelf) {
            // Reports a Play score. The star flag is true only before the first read, and when the
            // answer has no valid content the content id falls back to "0" and the type to None.
            onFinish(activity, null, null, null, null, null, eSCoreType.Play, true, !this.mReadStarGiven, eEvalutionType.notSuport,0, null, null, this.mElement.isAnswerContentIdValid() ? this.mElement.answer.contentId : "0", this.mElement.isAnswerContentIdValid(), this.mElement.isSerial(), this.mElement.task.taskId, this.mElement.isAnswerContentIdValid() ? this.mElement.answer.contentType : eContentType.None, this.mElement.task.snapShotUrl);
        }
        // Set even when isSelf is false, so a later self read no longer asks for a star.
        this.mReadStarGiven = true;
    }

    @Override
    public boolean isRecorded() {
        // Needs the task marked done and valid answer media; a pending local recording alone does
        // not count.
        return this.mElement.isTaskDone() && this.mElement.answer.isMediaValid();
    }

    @Override
    public void resetRecord() {
    }

    @Override
    public boolean setRecord(BaseActivity activity, ePhotoShowRecordMode recordMode, String recordUrl, int[] recordTimes,
                             List<String> recordRange, List<String> board, eEvalutionType evaluateType, int evaluateScore, List<EvaluateResult> evaluateResult){
        // Delegates to the full overload with isSelf true.
        return setRecord(activity, recordMode, recordUrl, recordTimes, recordRange, board, evaluateType, evaluateScore, evaluateResult, true);
    }

    @Override
    public boolean setRecord(BaseActivity activity, ePhotoShowRecordMode recordMode, String recordUrl, int[] recordTimes,
                             List<String> recordRange, List<String> board, eEvalutionType evaluateType, int evaluateScore, List<EvaluateResult> evaluateResult, boolean isSelf) {
        // The new name is homework_, then a random UUID, then whatever FileUtils.getFileExtension
        // returns for the source path, all under recordDir, so each recording gets its own file.
        String filePath = AppBootstrap.appRuntime.recordDir + String.format("homework_%s%s", UUID.randomUUID().toString(), FileUtils.getFileExtension(recordUrl));
        if (FileUtils.renameFile(recordUrl, filePath, false)) {
            // The previous pending file is deleted only after a successful move, so a failed move
            // keeps the old recording and all the old fields.
            FileUtils.deleteFile(this.recordUrl);
            this.recordUrl = filePath;
            this.recordTimes = recordTimes;
            this.recordMode = recordMode;
            this.evalutionType = evaluateType;
            // The evaluation lists are wrapped in a NamedValueList whose names and values later
            // feed savePointReadRecord and onFinish.
            this.evaluateResult = new NamedValueList(true, evaluateResult, recordRange, board);
            this.evaluateScore = evaluateScore;
            // Marks the recording as waiting for upload; from now on getRecord and getRecordTimes
            // return it.
            this.pendingRecord = true;
            this.evaluateWordList = board;
            return true;
        }
        AppBootstrap.appSettings.logger.log("upload", "book rename fail");
        return false;
    }

    // 复制录音和签名文件后保存作业记录
    public void savePointReadRecord(String refText, String pageId, ePointReadMode pointReadMode, int repeatTimes,
                                    int myRecordCurveIndex, long myRecordTime, int recordMode, long pageRecordTime) {
        // Example: recordMode pageRecord with pointReadMode pageRead gives PageRead, and with
        // pointRead gives PointRead. Any other recordMode, or null, keeps WholeRead.
        eEvaluateType evaluateType = eEvaluateType.WholeRead;

        if (this.recordMode != null) {
            if (this.recordMode == ePhotoShowRecordMode.pageRecord) {
                if (pointReadMode == ePointReadMode.pointRead) {
                    evaluateType = eEvaluateType.PointRead;
                } else if (pointReadMode == ePointReadMode.pageRead) {
                    evaluateType = eEvaluateType.PageRead;
                }
            }
        }

        // 先copy音频和签名文件到重新创建的文件夹
        String dstPath = AppBootstrap.appRuntime.homeworkUploadFailedPath + File.separator + this.mElement.task.taskId;
        // Emptying and recreating the folder drops any files left from an earlier save of the same
        // task.
        FileUtils.deleteFile(new File(dstPath),true);
        FileUtils.createDirectory(dstPath);

        // Only .xml files under evaluationDir/photoShow/<pageId>/<evaluateType> are copied.
        Map<String, String> signFiles = FileUtils.listFilesWithExt(String.format("%s/photoShow/%s/%s", AppBootstrap.appRuntime.evaluationDir, pageId, evaluateType), ".xml");
        List<String> signatureList = new ArrayList<>();
        String recordCopyPath = "";

        try {
            // Each signature file is copied under its own name, and only copies that exist
            // afterwards are listed. A RuntimeException from any copy skips the remaining steps of
            // the try, so recordCopyPath stays empty when it happens before the audio copy.
            if (signFiles != null && signFiles.size() > 0) {
                for (Map.Entry<String,String> entry : signFiles.entrySet()) {
                    File signurl = new File(entry.getValue());
                    File signfile = new File(dstPath + File.separator + signurl.getName());
                    FileUtils.copyFile(signurl,signfile);
                    if (signfile.exists())
                        signatureList.add(signfile.getPath());
                }
            }

            // The pending recording keeps its file name inside the task folder, and the copied
            // path is what the saved record points to.
            File recurl =  new File(this.recordUrl);
            File recfile = new File(dstPath + File.separator + recurl.getName());

            FileUtils.copyFile(recurl, recfile);
            if (recfile.exists())
                recordCopyPath = recfile.getPath();
        } catch (RuntimeException e) {
            e.printStackTrace();
        }

        // The slots are filled from task and element fields: the task id goes into setAudioUrl,
        // the copied audio path into setKeyText, the story content id into setRefText and the task
        // folder into setSubtitle. Code that reads the saved record must use the same mapping.
        EvalContent evalContent = new EvalContent();
        evalContent.setLabel(this.mElement.task.startDateTime);
        evalContent.setHint(this.mElement.task.endDateTime);
        evalContent.setAudioUrl(this.mElement.task.taskId);
        evalContent.setKeyText(recordCopyPath);
        evalContent.setScoreType(evaluateType);
        evalContent.setContentType(eContentType.EduStory);

        evalContent.setTags(signatureList);

        evalContent.setIndex(this.evaluateScore);
        evalContent.setEvalType(evalutionType);
        evalContent.setRefText(this.storyContentId);
        evalContent.setSegments(scoreDetails);
        evalContent.setTaskElement(this.mElement);
        evalContent.setAnswerKey(pageId);
        evalContent.setWordList(this.evaluateResult.getNames());
        evalContent.setPinyinList(this.evaluateResult.getValues());
        evalContent.setFinished(this.evaluateResult.isEmpty());
        evalContent.setTitle(refText);
        evalContent.setSupportLateTask(this.mElement.hasSupportLateTask);
        evalContent.setImageUrl(this.mElement.workcellShareStartDateTime);
        evalContent.setVideoUrl(this.mElement.workcellShareEndDateTime);
        evalContent.setWorkcellType(this.mElement.workcellType);
        evalContent.setChecked(this.uploadRequested);
        evalContent.setPointCounts(this.recordTimes);

        evalContent.setCount(repeatTimes);
        evalContent.setOrder(myRecordCurveIndex);
        evalContent.setTimestamp(myRecordTime);
        evalContent.setRank(recordMode);
        evalContent.setDuration(pageRecordTime);
        evalContent.setSubtitle(dstPath);

        // TASK_CHANGED is posted whatever the save result, so listeners refresh even after a
        // failed save.
        RecordSaveHelper.getInstance().saveRecord(this.mElement.task.taskId, evalContent, new BooleanFinishListener() {
            @Override
            public void onFinish(boolean isSucess) {
                AppBootstrap.appRuntime.eventBus.post(EventCodes.TASK_CHANGED, BookViewRecordTask.this.mElement);
            }
        });
    }

    public void deleteRecordTask() {
        // As with saving, TASK_CHANGED is posted whether or not the delete succeeded.
        RecordSaveHelper.getInstance().deleteRecord(this.mElement.task.taskId, new BooleanFinishListener() {
            @Override
            public void onFinish(boolean isSucess) {
                AppBootstrap.appRuntime.eventBus.post(EventCodes.TASK_CHANGED, BookViewRecordTask.this.mElement);
            }
        });
    }

    public List<EvalContent.WordPair> getScoreDetails() {
        return scoreDetails;
    }

    @Override
    public int[] getRecordTimes() {
        // A pending local recording wins over the uploaded story; with neither, the result is
        // null.
        return this.pendingRecord ? this.recordTimes : this.bookRecord != null ? this.bookRecord.getAudioTimes() : null;
    }

    @Override
    public String getRecord() {
        // Same precedence as getRecordTimes: the pending local path first, then the story's audio
        // url, then null.
        return this.pendingRecord ? this.recordUrl : this.bookRecord != null ? this.bookRecord.getAudioUrl() : null;
    }

    @Override
    public void shareStory(BaseActivity activity, boolean isSelf) {
        // Own work is shared as the answer story, using the lesson's title and cover, and only
        // when the answer has content; otherwise nothing is shared. In someone else's view the
        // lesson itself is shared.
        if (isSelf) {
            if (this.mElement.isAnswerContentIdValid()) {
                Lesson book = this.mBvLesson.getLesson();
                ShareUtils.shareWithMaterialLibrary(activity, this.mElement.answer.contentId, book.getTitle(), book.getCoverUrl(), AppBootstrap.userSession.profile.nickname, eContentType.EduStory, SkinUtils.getString(ShareConfig.dubWorksDesResourceId), AppBootstrap.subjectModelConfig.isHasAchievement(), this.mElement.task.taskId);
                return;
            }
            return;
        }
        this.mBvLesson.shareLesson(activity);
    }

    @Override
    public BVPhotoshowParameter asParameter() {
        return new BVPhotoshowParameter(this.mElement);
    }

    @Override
    public eBVShowType defaultShowType() {
        return eBVShowType.Record;
    }

    @Override
    public boolean canUserRecord() {
        // Recording is allowed when no lesson is attached yet, or when the lesson has audio or
        // pictures.
        return this.mBvLesson == null || this.mBvLesson.hasAudio() || this.mBvLesson.hasPictures();
    }

    @Override
    public int getPlayBtnIcon() {
        // Both checks return false in this class, so the unread icon is used unless a subclass
        // overrides them.
        return (isReaded() || isListened()) ? R.drawable.ls_readed_icon_book : R.drawable.ls_read_icon_book;
    }

    @Override
    public void setPlayAudio(BaseActivity activity, boolean isSelf) {

    }

    @Override
    public void setListened(BaseActivity activity) {

    }

    @Override
    public void setDubbed(BaseActivity activity, String refText, String recordPath, boolean isSelf, List<EvaluateResult> evaluateResult, List<String> segments, List<String> pinyin, PairCallback<String, eEvaluateType> finishCallback) {

    }

    @Override
    public int getCycle() {
        return this.mElement.task.cycle;
    }

    @Override
    public boolean showRecordInPhotoshow() {
        return false;
    }

    public boolean hasRecordAnswer() {
        // True for a record-type task whose answer exists while no local recording is waiting.
        return !isPendingUploadRecord()
                    && mElement.task.taskType == eTaskType.record
                    && mElement.answer != null;
    }

    public void setEvaluateScore(int score){
        this.evaluateScore = score;
    }

    public void setScoreDetails(List<EvalContent.WordPair> segmentPinyin){
        this.scoreDetails = segmentPinyin;
    }

    @Override
    public void setEvaluateResult(int evaluateScore, List<EvaluateResult> evaluateResult, List<String> recordRange, List<String> board){
        // Replaces the evaluation without touching the recording or pendingRecord.
        this.evaluateResult = new NamedValueList(true, evaluateResult, recordRange, board);
        this.evaluateScore = evaluateScore;
        this.evaluateWordList = board;
    }

    /**
     * Uploads a restored or pending recording behind a percent dialog. The dialog is shown here;
     * the audio-upload failure path dismisses it here, and the success path passes on to
     * uploadLocalRecord.
     */
    public void uploadWithProgress(final BaseActivity activity, final ShowPercentProgress progress, final String userId, final BooleanFinishListener finishCallback, final BooleanFinishListener uploadFinished){
        progress.setMessageRes(R.string.description_scz_so, 0);
        progress.show();
        // recordTimes is formatted once and reused for the story registration.
        final String recordTimesText = AppUtils.formatRecordTimes(recordTimes);
        // A stored storyContentId means the audio was already uploaded, so only the registration
        // and the submit are repeated.
        if (!TextUtils.isEmpty(storyContentId)) {
            uploadLocalRecord(activity, userId, storyContentId, recordTimesText, finishCallback);
        }else {
            ContentCreator.uploadRecordAudio(null, recordUrl, eContentType.EduStory, userId, (mBvLesson.getContentType() == null) ? eContentType.EduLesson : mBvLesson.getContentType(), mBvLesson.getLessonId(), recordTimesText, null, new ContentCreator.ForwardingCallback(progress.getCallback()) {
                @Override
                public void onComplete(String recordPath, String recordUrl, String error) {
                    // Stored before the result is checked, so a later call can skip the upload; it
                    // holds whatever url was returned.
                    storyContentId = recordUrl;
                    if(recordPath!=null && recordUrl!=null){
                        uploadLocalRecord(activity, recordPath, recordUrl, recordTimesText, finishCallback);
                    }else{
                        // On failure a restored local recording reports through finishCallback;
                        // otherwise uploadFinished is told, when one was given.
                        progress.dismiss();
                        if(localRecordMode)
                            finishCallback.onFinish(false);
                        else
                            if(uploadFinished!=null)
                                uploadFinished.onFinish(false);
                    }
                }
            });
        }
    }

    /**
     * Finds the uploaded story row, resolves the local record path and submits the answer. Without
     * a story row, bookRecord is null and the steps that read its row are skipped.
     */
    private void uploadLocalRecord(final BaseActivity activity, final String contentType, final String contentId, final String recordTimesText, final BooleanFinishListener finishCallback) {
        // The story is registered and the local file is moved into storage, keyed by contentId,
        // before the answer is submitted.
        StoryRow storyRow = AppBootstrap.syncManager.addStoryRecord(contentType, contentId, recordTimesText);
        recordUrl = AppBootstrap.storageManager.addFile(contentId, recordUrl, false);
        if (storyRow != null)
            bookRecord = new StoryAudio(storyRow);
        else
            bookRecord = null;
        submitRecordAnswer(activity, contentId, contentType, new BooleanFinishListener() {
            @Override
            public void onFinish(boolean isSucess) {
                // On success the pending flag is cleared, the file is moved again keyed by the
                // story's audio url, and the score upload runs before finishRecord.
                if(isSucess) {
                    pendingRecord = false;
                    if (getBookRecord() != null)
                        recordUrl = AppBootstrap.storageManager.addFile(getBookRecord().getRow().audio_url, recordUrl, false);
                    activity.showLoadingOnUi();
                    uploadEvaluateScore(getEvaluateScore(), new BooleanFinishListener() {
                        @Override
                        public void onFinish(boolean success) {
                            finishRecord(activity, finishCallback, recordTimesText, success);
                        }
                    });
                }else {
                    // On failure pendingRecord stays true, so the recording can be uploaded again.
                    if(finishCallback != null) {
                        finishCallback.onFinish(false);
                    }
                    ToastUtils.makeToast(activity, SkinUtils.getString(R.string.message_tst_upload_fail), Toast.LENGTH_SHORT).show();
                }
            }

            // The scoring onFinish is reported only when the upload was requested, the mode is not
            // followReadRecord, this is not a restored local recording and bookRecord is set.
            // Event 31 is posted whenever bookRecord is set.
            private void finishRecord(final BaseActivity activity, final BooleanFinishListener callback, final String recordTimesText, boolean success){
                activity.dismissLoading();
                if (uploadRequested && getRecordMode() != ePhotoShowRecordMode.followReadRecord
                        && !localRecordMode && getBookRecord() != null) {
                    BookViewRecordTask.this.onFinish(activity, getBookRecord().getRow().storyId,
                            getResolvedContentType(), getRecordUrl(), getRecordTimeSlots(),
                            getEvaluateResult().getValues(), eSCoreType.Record, false,
                            !mRecordStarGiven, getEvalutionType(), evaluateScore, null, null,
                            mElement.isAnswerContentIdValid()?mElement.answer.contentId:"0",
                            mElement.isAnswerContentIdValid(), mElement.isSerial(),
                            mElement.task.taskId, mElement.isAnswerContentIdValid()?mElement.answer.contentType:eContentType.None, mElement.task.snapShotUrl);
                }

                // The fields for the next upload are reset, and the caller is told true even if
                // the score upload failed; with no callback they are kept.
                if(callback != null) {
                    storyContentId = null;
                    scoreDetails = null;
                    callback.onFinish(true);
                }

                if (getBookRecord() != null)
                    AppBootstrap.appRuntime.eventBus.post(31, new ContentInfo(eContentType.EduStory, getBookRecord().getRow().storyId,
                            getBookRecord().getRow().audio_url, getRecordUrl(), recordTimesText));
            }
        });
    }

    private void submitRecordAnswer(final BaseActivity activity, String recordUrl, String contentId, final BooleanFinishListener finishCallback) {
        // Builds a done, record-type EduStory answer for this task and hands it to updateAnser,
        // passing the result straight through; finishCallback must not be null.
        SElmAnswer answer = new SElmAnswer();
        answer.recordUrl = recordUrl;
        answer.answerType = eAnswerType.record;
        answer.taskStatus = eTaskStatus.done;
        answer.taskId = this.mElement.task.taskId;
        answer.contentId = contentId;
        answer.contentType = eContentType.EduStory;
        updateAnser(activity, answer, new BooleanFinishListener() {
            @Override
            public void onFinish(boolean isSucess) {
                finishCallback.onFinish(isSucess);
            }
        });
    }

    eContentType getResolvedContentType() {
        // Agc content keeps its type; any other type is replaced by getContentType(), or by
        // EduLesson when that is null.
        eContentType contentType = this.mElement.contentType;
        if (contentType != eContentType.Agc) {
            return getContentType() == null ? eContentType.EduLesson : getContentType();
        }
        return contentType;
    }

    public void showUploadRetryDialog(final BaseActivity activity, final ValueCallback2<StoryUploadResult> callback) {
        // The dialog cannot be dismissed and has only a retry button, which reruns uploadStory
        // with the current uploadRequested flag and the same callback.
        MessageDialog messageDialog = new MessageDialog(activity);
        messageDialog.setTitleText(SkinUtils.getString(R.string.title_t_shi));
        messageDialog.setMessage(SkinUtils.getString(R.string.message_tst_network_low_upload_fail));
        messageDialog.addDefaultButton(SkinUtils.getString(R.string.button_c_shi), new MessageDialog.ClickListener() {
            @Override
            public void onClick(View view) {
                BookViewRecordTask.this.uploadStory(activity, BookViewRecordTask.this.isUploadRequested(), callback);
            }
        });
        messageDialog.setCancelable(false);
        messageDialog.show();
    }

    public void uploadEvaluateScore(int evaluateScore, BooleanFinishListener finishListener) {
        // The score is submitted only for answers with content, when evaluation is supported and
        // the score is at least 30. For example, a score of 29 reports false at once with no
        // request, while 30 is submitted.
        if (this.mElement != null && this.mElement.isAnswerContentIdValid()) {
            if(this.evalutionType == eEvalutionType.support && evaluateScore >= 30) {
                ServiceRegistry.albumService.submitContentAchievement(this.mElement.answer.contentId, this.mElement.answer.contentType, evaluateScore, new ResponseCallback<ServiceResponse>() {
                    @Override
                    public void onResult(ServiceResponse response, Exception e) {
                        // A null response, as on an exception, counts as failure.
                        finishListener.onFinish(response != null && response.isSucess());
                    }
                });
                return;
            }
        }
        finishListener.onFinish(false);
    }

    @Override
    public void uploadStory(BaseActivity activity, boolean linkedSchoolTag, ValueCallback2<StoryUploadResult> finishCallback) {
        // With nothing pending, success means the answer already has content.
        if (!this.pendingRecord) {
            finishCallback.onValue(new StoryUploadResult(this.mElement.isAnswerContentIdValid()));
            return;
        }
        // This overload only creates the story content. It does not register the story, submit the
        // answer or clear pendingRecord, and the result carries the new content id.
        this.uploadRequested = linkedSchoolTag;
        final String recordTimesText = AppUtils.formatRecordTimes(this.recordTimes);
        if (TextUtils.isEmpty(this.mBvLesson.getTitle()))
            LSLogUtils.dAli("程序异常，\n检测到BVLesson.getTitle为空id: %s, contentType: %s", this.mBvLesson.getLessonId(), this.mBvLesson.getContentType());
        // The title falls back to the task title when the lesson has none, and the lesson type
        // defaults to EduLesson.
        ContentCreator.createStoryContent(null, true, eContentType.EduStory, mElement.answer != null ? mElement.answer.contentId : null,
                (this.mBvLesson.getContentType() == null) ? eContentType.EduLesson : this.mBvLesson.getContentType(), this.mBvLesson.getLessonId(), !TextUtils.isEmpty(this.mBvLesson.getTitle()) ? this.mBvLesson.getTitle() : ((this.mElement == null || this.mElement.task == null) ? null : this.mElement.task.title), this.recordUrl, recordTimesText, null, null, new PairCallback<String, eContentType>() {
            public void onResult(String contentId, eContentType type) {
                finishCallback.onValue(new StoryUploadResult(contentId != null, eContentType.EduStory, contentId));
            }
        });
    }

    public void uploadStory(final BaseActivity activity, final boolean linkedSchoolTag, final BooleanFinishListener finishCallback) {
        // With nothing pending, the listener is told whether the answer already has content, and
        // no dialog is shown.
        if (!this.pendingRecord) {
            finishCallback.onFinish(this.mElement.isAnswerContentIdValid());
            return;
        }
        this.uploadRequested = linkedSchoolTag;
        ShowPercentProgress progress = new ShowPercentProgress(activity);
        progress.setMessageRes(R.string.description_scz_so, 0);
        progress.show();
        final String recordTimesText = AppUtils.formatRecordTimes(this.recordTimes);
        // UploadStoryCallback runs when the single wait handle below finishes, and it takes over
        // the progress dialog and the caller's callback.
        BooleanFinishListener uploadStoryCallback = new UploadStoryCallback(this, progress, activity, linkedSchoolTag, recordTimesText, finishCallback);
        TaskWaiter taskWaiter = new TaskWaiter("wait story");
        BooleanFinishListener newWaitHandle = taskWaiter.newWaitHandle("wait evalution");
        if (TextUtils.isEmpty(this.mBvLesson.getTitle()))
            LSLogUtils.dAli("程序异常，\n检测到BVlesson.getTitle为空id: %s, contentType: %s", this.mBvLesson.getLessonId(), this.mBvLesson.getContentType());
        ContentCreator.createStoryContent(null, true, eContentType.EduStory, this.mElement.answer != null ? this.mElement.answer.contentId : null, (this.mBvLesson.getContentType() == null) ? eContentType.EduLesson : this.mBvLesson.getContentType(), this.mBvLesson.getLessonId(), !TextUtils.isEmpty(this.mBvLesson.getTitle()) ? this.mBvLesson.getTitle() : ((this.mElement == null || this.mElement.task == null) ? null : this.mElement.task.title), this.recordUrl, recordTimesText, null, new ContentCreator.ForwardingCallback(progress.getCallback()) {
            public void onComplete(String contentType, String contentId, String error) {
                // The success path mirrors uploadLocalRecord: register the story, move the file
                // into storage keyed by contentId, set bookRecord, then submit the answer, whose
                // result finishes the wait.
                if (contentType != null && contentId != null) {
                    StoryRow storyRow = AppBootstrap.syncManager.addStoryRecord(contentType, contentId, recordTimesText);
                    BookViewRecordTask.this.setRecordUrl(AppBootstrap.storageManager.addFile(contentId, BookViewRecordTask.this.getRecordUrl(), false));
                    if (storyRow != null)
                        BookViewRecordTask.this.setBookRecord(new StoryAudio(storyRow));
                    else
                        BookViewRecordTask.this.setBookRecord(null);
                    BookViewRecordTask.this.submitRecordAnswer(activity, contentId, contentType, newWaitHandle);
                } else {
                    // On failure the returned error is toasted when present and the wait finishes
                    // with false, leaving the recording pending.
                    if (error != null)
                        ToastUtils.makeToast(activity, error, Toast.LENGTH_SHORT).show();
                    newWaitHandle.onFinish(false);
                }
            }
        });
        taskWaiter.setFinishCallback(uploadStoryCallback);
    }

    public boolean isUploadRequested() {
        return uploadRequested;
    }

    public StoryAudio getBookRecord() {
        return bookRecord;
    }

    public void setBookRecord(StoryAudio bookRecord) {
        this.bookRecord = bookRecord;
    }

    public eEvalutionType getEvalutionType() {
        return evalutionType;
    }

    public NamedValueList getEvaluateResult() {
        return evaluateResult;
    }

    /**
     * Returns the raw recordTimes, unlike getRecordTimes, which falls back to the story.
     */
    public int[] getRecordTimeSlots() {
        return recordTimes;
    }

    public int getEvaluateScore() {
        return evaluateScore;
    }

    public ePhotoShowRecordMode getRecordMode() {
        return recordMode;
    }

    public String getRecordUrl() {
        return recordUrl;
    }

    /**
     * UploadStoryCallback clears this after a successful submit.
     */
    public void setPendingRecord(boolean pendingRecord) {
        this.pendingRecord = pendingRecord;
    }

    public void setRecordUrl(String recordUrl) {
        this.recordUrl = recordUrl;
    }
}
