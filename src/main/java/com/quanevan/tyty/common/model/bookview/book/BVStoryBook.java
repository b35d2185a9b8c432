/*
 * Models one picture-book lesson for the book viewer by combining three sources: the downloaded
 * lesson (mLesson), its cover (mLessonCover) and the user's local recording (mLocalRecord, a
 * RecordWrapper). Many content getters prefer mLesson and fall back to the cover, while the done
 * and lock flags read per-lesson extras from userManager. downloadStroy fetches the lesson and,
 * depending on eLoadStoryType, the user's server story or show audio into mLocalRecord, joining
 * both requests through a TaskWaiter. Recording goes through setRecord, then uploadStory or
 * uploadRecordingFileAndAnserRecord, which upload the audio, send mScore and show a score dialog.
 * The four star flags decide whether each finish event still asks for a star reward.
 */
package com.quanevan.tyty.common.model.bookview.book;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.ali.oss.eUploadFileType;
import com.quanevan.common.downloader.eDownloadQuene;
import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.common.ServiceResponse;
import com.quanevan.service.common.global.AppGlobals;
import com.quanevan.service.common.log.model.ApiLogicErrorLog;
import com.quanevan.service.common.model.eContentAttributionType;
import com.quanevan.service.common.model.eContentType;
import com.quanevan.service.media.model.BookDetail;
import com.quanevan.service.media.model.GetShowDetailResponse;
import com.quanevan.service.media.model.SPagePointRead;
import com.quanevan.service.media.model.SPointReadItem;
import com.quanevan.service.media.model.SShow;
import com.quanevan.service.media.model.SShowDetails;
import com.quanevan.service.media.model.SShowItem;
import com.quanevan.service.media.model.SStoryFull;
import com.quanevan.service.media.model.SUgcTimeline;
import com.quanevan.service.media.model.StoryInfoResponse;
import com.quanevan.service.media.model.eFileType;
import com.quanevan.service.media.model.eVoiceAssessType;
import com.quanevan.service.media.model.evaluate.eEvaluateType;
import com.quanevan.service.social.model.SStarArgu;
import com.quanevan.service.social.model.STimelineArgu;
import com.quanevan.service.social.model.eOpenMode;
import com.quanevan.service.social.model.eOpenType;
import com.quanevan.service.utils.LSLogUtils;
import com.quanevan.tyty.common.R;
import com.quanevan.tyty.common.activity.TxVideoPLayerActivity;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.LoadingDialog.ShowPercentProgress;
import com.quanevan.tyty.common.model.bookview.BVPhotoshowParameter;
import com.quanevan.tyty.common.model.bookview.BookViewItem;
import com.quanevan.tyty.common.model.bookview.BookViewLesson;
import com.quanevan.tyty.common.model.bookview.PhotoShowBookView;
import com.quanevan.tyty.common.model.bookview.StoryUploadResult;
import com.quanevan.tyty.common.model.bookview.eBVShowType;
import com.quanevan.tyty.common.model.bookview.eEvalutionType;
import com.quanevan.tyty.common.model.bookview.eLoadStoryType;
import com.quanevan.tyty.common.model.bookview.eSCoreType;
import com.quanevan.tyty.common.model.photoshow.ePhotoShowRecordMode;
import com.quanevan.tyty.common.model.user.MyProfile;
import com.quanevan.tyty.common.provider.table.LocalRecordRow;
import com.quanevan.tyty.common.provider.table.UserLessonExtra;
import com.quanevan.tyty.common.provider.table.UserLessonExtraRow;
import com.quanevan.tyty.common.provider.table.eSelroTroType;
import com.quanevan.tyty.common.tools.DateUtils;

import app.share3.NamedValueList;
import callback.BooleanFinishListener;
import callback.PairCallback;
import callback.ValueCallback2;
import app.download3.DownloadResult;
import evaluation.EvaluateResult;
import app.handler.Callback;
import app.helper.NickNameDisplay;
import app.lesson.model.EvalContent;
import media.listener.MediaPlayerListenerAdapter;
import app.download.ProgressUpdater;
import app.session.RecordWrapper;
import resource.SkinUtils;
import download2.ResultCallback;
import review.ContentInfo;
import score.dialog.ScoreDialog;
import service.ContentCreator;
import app.share.LessonShareOption;
import app.share.ShareGroupOption;
import app.share.ShareUtils;
import app.timing.TrackerSource;
import app.timing.TrackingSession;
import tracking.ClickTracker;
import app.util.FileUtils;
import app.util.TaskWaiter;
import app.util.ToastUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 故事书
 */
public class BVStoryBook extends BookViewLesson implements PhotoShowBookView, MultiItemEntity, Serializable {

    /**
     * Content id returned by submitDubbingTimeline in setDubbed. It becomes null when that call
     * yields no id. shareDubbing and getDubContentId read it.
     */
    private String mDubContentId;
    /**
     * Dialog shown by the student score page or the teacher reward page. Being transient, it is
     * left out when this Serializable book is serialized. Click handlers set it back to null, and
     * the message 93 callback in showRedFlowerListen shows or hides it only while it is non-null.
     */
    private transient ScoreDialog scoreDialog;

    /**
     * resetGiveStar clears only the read and record flags. The practise and play-audio flags stay
     * set for the life of this object once a finish has reported them.
     */
    protected boolean mRecordStarGiven = false;// 当前的录音，是否已经奖励过星星了
    protected boolean mReadStarGiven = false;// 当前的跟读，是否已经奖励过星星了
    protected boolean mPractiseStarGiven = false;// 当前的练习，是否已经奖励过星星了
    protected boolean mPlayAudioStarGiven = false;// 当前的播放音频，是否已经奖励过星星了

    /**
     * Audio paths of the last evaluation. setRecord and setEvaluateResult set it, and resetRecord
     * clears it.
     */
    private List<String> mEvaluteAudios;
    /**
     * Evaluation kind from the last setRecord. The follow-read and play-audio finish paths pass it
     * to onFinish. It is null after resetRecord.
     */
    private eEvalutionType mEvalutionType;
    /**
     * Word pairs exposed through the get and set accessors. uploadRecordingFileAndAnserRecord
     * clears them after its final step succeeds.
     */
    private List<EvalContent.WordPair> xmlOssFilePath;

    /**
     * Score of the current recording or dubbing. Both updateScore overloads submit it only when it
     * is 0 or more, so a negative value skips the server call.
     */
    private int mScore;

    /**
     * Evaluation results, words and audios bundled together. setRecord tests isEmpty on it: an
     * offline finish passes mScore only when the bundle is empty, and 0 otherwise.
     */
    private NamedValueList mCheckEvaluateResults = new NamedValueList(null, null, null);

    /**
     * Book media id, part of the localRecordManager lookup key together with mLessonId,
     * mContentType and mStoryId. createTimeArgu parses it with Integer.valueOf, so it must be
     * numeric there.
     */
    private String mBookMediaId = null;
    /**
     * Story id from construction or setStoryId. It is used only as a lookup key for the local
     * record; getStoryId reads the id held by mLocalRecord instead.
     */
    private String mStoryId = null;
    /**
     * URL of the last uploaded recording. When it is non-empty, uploadRecordingFileAndAnserRecord
     * skips the audio upload and goes straight to the show and score steps. It is cleared only
     * after those steps succeed.
     */
    private String mStoryRecordUrl = null;

    /**
     * The teacher's latest show, kept only when its content type is AgcShow.
     * checkEduShowReplaceAgcShow updates this show's id and falls back to getStoryId when it is
     * null.
     */
    private SShow mMyShow;
    /**
     * Date string of the user's server story. With welveVia loading, willCreateNewStoryWhenUpload
     * and shareStoryBase pass it to isLater to decide whether an upload makes a new story.
     */
    private String mLessonStoryUpdateTime = null;
    /**
     * Set by the ValueCallback2 overload of uploadStory. uploadRecordingFileAndAnserRecord reads
     * it to decide whether the reward dialog appears.
     */
    boolean showScore;

    /**
     * Current local recording. downloadStroy, the two record loaders and resetLocalRecord replace
     * it. Many methods dereference it directly, so it must be set before they run; constructors
     * given a null lesson or cover leave it null.
     */
    private RecordWrapper mLocalRecord;
    /**
     * Cover of the lesson. Many getters fall back to it, and several, such as getCoverUrl, hasGate
     * and the extras flags, require it to be non-null.
     */
    private LessonCover mLessonCover;

    /**
     * Builds the book from a full Lesson. The parent receives Agc as content type only when
     * contentType is Agc, and EduLesson otherwise, while mContentType keeps the raw argument. The
     * local record is looked up for _storyId. With a null lesson, no record, lesson or cover is
     * set.
     */
    public BVStoryBook(Lesson lesson, eContentType contentType, String _storyId, eLoadStoryType type, String lessonStoryUpdateTime, boolean showRecordInPhotoshow) {
        super(lesson != null ? lesson.getLessonId() : null, (contentType != null && contentType == eContentType.Agc) ? contentType : eContentType.EduLesson, lesson != null ? lesson.getLessonVersion() : 0);
        if(lesson != null){
            mBookMediaId = lesson.getMediaId();
            mLessonId = lesson.getLessonId();
            mLocalRecord = AppBootstrap.userSession.localRecordManager.getRecord(mBookMediaId, mLessonId, mContentType, _storyId);
            mLesson = lesson;
            mLessonCover = new LessonCover(lesson);
        }
        mContentType = contentType;
        mStoryId = _storyId;
        mLoadStoryType = type;
        mLessonStoryUpdateTime = lessonStoryUpdateTime;
        mShowRecordInPhotoshow = showRecordInPhotoshow;
    }

    /**
     * Builds the book from a cover without a story id. The parent accepts Agc or AgcShow and
     * otherwise receives EduLesson. mContentType is assigned before the lookup, and the record
     * comes from getLatestRecord rather than a lookup by story id.
     */
    public BVStoryBook(LessonCover lessonCover, eContentType contentType, eLoadStoryType type, String lessonStoryUpdateTime, boolean showRecordInPhotoshow) {
        super(lessonCover != null ? lessonCover.getLessonId() : null, (contentType != null && (contentType == eContentType.Agc || contentType == eContentType.AgcShow)) ? contentType : eContentType.EduLesson, lessonCover != null ? lessonCover.getVersion() : 0);
        mContentType = contentType;
        if(lessonCover != null){
            mBookMediaId = lessonCover.getMediaId();
            mLessonId = lessonCover.getLessonId();
            mLocalRecord = AppBootstrap.userSession.localRecordManager.getLatestRecord(mBookMediaId, mLessonId, mContentType);
            mLessonCover = lessonCover;
        }
        mLoadStoryType = type;
        mLessonStoryUpdateTime = lessonStoryUpdateTime;
        mShowRecordInPhotoshow = showRecordInPhotoshow;
    }

    /**
     * Same content-type rule as the previous constructor, but the record is fetched for _storyId
     * with getRecord.
     */
    public BVStoryBook(LessonCover lessonCover,eContentType contentType, String _storyId, eLoadStoryType type, String lessonStoryUpdateTime, boolean showRecordInPhotoshow){

        super(lessonCover != null ? lessonCover.getLessonId() : null, (contentType != null && (contentType == eContentType.Agc || contentType == eContentType.AgcShow)) ? contentType : eContentType.EduLesson, lessonCover != null ? lessonCover.getVersion() : 0);
        if(lessonCover != null){
            mBookMediaId = lessonCover.getMediaId();
            mLessonId = lessonCover.getLessonId();
            mLocalRecord = AppBootstrap.userSession.localRecordManager.getRecord(mBookMediaId, mLessonId, mContentType, _storyId);
            mLessonCover = lessonCover;
        }
        mContentType = contentType;
        mStoryId = _storyId;
        mLoadStoryType = type;
        mLessonStoryUpdateTime = lessonStoryUpdateTime;
        mShowRecordInPhotoshow = showRecordInPhotoshow;
    }


    /**
     * Builds a plain EduLesson book with null content type, story id and load type. Every field is
     * set inside the null check, so a null lessonCover leaves mLocalRecord null and
     * mShowRecordInPhotoshow at its default of false.
     */
    public BVStoryBook(LessonCover lessonCover, boolean showRecordInPhotoshow) {
        super(lessonCover != null ? lessonCover.getLessonId() : null, eContentType.EduLesson, lessonCover != null ? lessonCover.getVersion() : 0);
        if(lessonCover != null){
            mContentType = null;
            mStoryId = null;
            mBookMediaId = lessonCover.getMediaId();
            mLessonId = lessonCover.getLessonId();
            mLocalRecord = AppBootstrap.userSession.localRecordManager.getRecord(mBookMediaId, mLessonId, null, null);
            mLessonCover = lessonCover;
            mLoadStoryType = null;
            mLessonStoryUpdateTime = null;
            mShowRecordInPhotoshow = showRecordInPhotoshow;
        }
    }

    /**
     * Page indexes chosen for this book. checkValidPage forwards them to the lesson, and
     * asParameter copies them into the photoshow parameter. When null, no page check is made.
     */
    private int[] mContentIndexes;

    public void setContentIndexes(int[] indexes) {
        this.mContentIndexes = indexes;
    }

    @Override
    public void checkValidPage() {
        if (mContentIndexes != null) {
            // mLesson must be non-null whenever indexes have been set.
            mLesson.checkValidLesson(mContentIndexes);
        }
    }

    /**
     * Shows the student score dialog out of 30, with a return option and, when sharing is allowed,
     * a share option. The star reward is requested only while mRecordStarGiven is false. Return
     * posts event 152 when isScoreShowCloseBtn is true, which setBookModel sets, and finishes the
     * activity otherwise.
     */
    private void achivePageBackAction(BaseActivity activity, int score) {

        ScoreDialog.Builder scoreBuilder = new ScoreDialog.Builder()
                .setHighlightText(SkinUtils.getString(R.string.description_l_yin))
                .setStarArgu(SStarArgu.createRecord(getLessonId(), eContentType.EduLesson))
                .setTotalScore(30)
                .setRewardRequired(!mRecordStarGiven)
                .setScore(score)
                .setSingleButton(isScoreShowCloseBtn)
                .addOption(R.drawable.ls_popup_return_btn, R.string.button_f_hui, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ClickTracker.onClick(v);
                       // Cleared first so that the message 93 callback no longer shows or hides a
                       // dialog the user has left.
                       scoreDialog = null;
                        if (isScoreShowCloseBtn) {
                            AppBootstrap.appRuntime.eventBus.post(152, null);
                        } else {
                            activity.finish();
                        }
                    }
                });
        if (AppBootstrap.isShareAllowed())
            scoreBuilder.addOption(R.drawable.ls_popup_share_btn, R.string.button_f_xiang, creaateShareStoryAction(activity));
        // The dialog is stored before showRedFlowerListen registers, so the callback can reach it.
        scoreDialog = scoreBuilder.showDialog(activity);
        showRedFlowerListen(activity);
    }

    /** 老师角度下 发送奖励弹窗*/
    private void showRewardPageToTeacher(BaseActivity activity, View.OnClickListener onClickSaveBook, View.OnClickListener onClickShareClass, View.OnClickListener onClickShareOther) {
        // Confirm-only dialog out of 30 with a save-to-book option, a send-to-class option (unless
        // the subject uses attainment style) and a share option when sharing is allowed.
        // Confirming clears scoreDialog and posts event 152.
        ScoreDialog.Builder builder = new ScoreDialog.Builder()
                .setHighlightText(SkinUtils.getString(R.string.description_j_jie))
                .setStarArgu(SStarArgu.createRecord(getLessonId(), eContentType.EduLesson))
                .setTotalScore(30)
                .setRewardRequired(!mRecordStarGiven)
                .setConfirmOnly(true)
                .addOption(R.drawable.ls_popup_book_btn, R.string.description_tbdyw, onClickSaveBook);
        if (!AppBootstrap.subjectModelConfig.isAttainmentStyle()) {
            builder.addOption(R.drawable.ls_popup_class_btn, R.string.description_send_class, onClickShareClass);
        }
        if (AppBootstrap.isShareAllowed())
            builder.addOption(R.drawable.ls_popup_share_btn, R.string.button_f_xiang, onClickShareOther);
        builder.setConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                scoreDialog = null;
                AppBootstrap.appRuntime.eventBus.post(152, null);
            }
        });
        scoreDialog = builder.showDialog(activity);
        showRedFlowerListen(activity);
    }

    private void showRedFlowerListen(BaseActivity activity){
        // Message 93 with a Boolean payload shows the stored dialog when true and hides it when
        // false. Any other payload, or no stored dialog, is ignored.
        activity.registerCallback(93, new Callback() {
            @Override
            public void onMessage(int messageId, Object data) {
                if (data != null && data instanceof Boolean){
                    boolean isShow = (boolean) data;
                    if (scoreDialog != null){
                        if (isShow)
                            scoreDialog.show();
                        else
                            scoreDialog.hide();
                    }
                }
            }
        });
    }

    /**
     * Share button that calls shareStoryBase with a record present and uploadButton false.
     * Teachers therefore get the material-library share.
     */
    private View.OnClickListener creaateShareStoryAction(BaseActivity activity) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                shareStoryBase(activity, true, false);
            }
        };
    }

    /**
     * Save-to-book button. It shares the show into this lesson through LessonShareOption with the
     * given content type, show id and story id.
     */
    private View.OnClickListener createBindShowToLessonAction(BaseActivity activity, eContentType contentType, String showId, String storyId) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                new LessonShareOption(null, getLessonId(), getContentType(), getTitle(), contentType, showId, storyId).share(activity);
            }
        };
    }

    /**
     * Send-to-class button. It shares the story id as an EduShow with a group.
     */
    private View.OnClickListener createShareShowToClassAction(BaseActivity activity, String storyId) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                new ShareGroupOption(eContentType.EduShow, getTitle(), storyId).share(activity);
            }
        };
    }

    @Override
    public boolean setRecord(BaseActivity activity, ePhotoShowRecordMode type, String record, int[] times, List<String> words, List<String> audios, eEvalutionType eEvalutionType, int mScore, List<EvaluateResult> results) {
        // Delegates with update set to true.
        return this.setRecord(activity, type, record, times, words, audios, eEvalutionType, mScore, results, true);
    }

    /**
     * Stores the evaluation data, then moves the recorded file into the local record directory
     * under its own file name. On success the file becomes the pending record with its time marks
     * and is saved if complete; offline, onFinish runs at once. If the move fails, the lesson's
     * record is removed from the manager, the pending record is cleared, a rename failure is
     * reported and false is returned.
     */
    @Override
    public boolean setRecord(BaseActivity activity, ePhotoShowRecordMode type, String record, int[] times, List<String> words, List<String> audios, eEvalutionType eEvalutionType, int mScore, List<EvaluateResult> results, boolean update) {
        mRecordMode = type;
        mEvalutionType = eEvalutionType;
        mCheckEvaluateResults = new NamedValueList(results, words, audios);
        this.mScore = mScore;
        mEvaluteAudios = audios;
        String name = FileUtils.getFileName(record);
        String localRecord = mLocalRecord.getRecordDirectory() + name;
        // Clears any earlier file at the target path before the move.
        FileUtils.deleteFile(localRecord);
        if (FileUtils.moveFile(record, localRecord, update)) {
            mLocalRecord.updatePendingRecord(localRecord, times);
            mLocalRecord.saveIfComplete();
            if (!AppBootstrap.appSettings.isOnline()) {
                // The score type follows the mode: followReadRecord reports followRead and
                // anything else reports Record. The score is passed only when the result bundle is
                // empty. For example, empty results with mScore 80 report 80, while any results
                // report 0.
                onFinish(activity, null, getContentType(), localRecord, times, null, null, null, (type == ePhotoShowRecordMode.followReadRecord) ? eSCoreType.followRead : eSCoreType.Record, false, false, mEvalutionType, this.mCheckEvaluateResults.isEmpty() ? mScore : 0);
            }
            return true;
        } else {
            AppBootstrap.userSession.localRecordManager.removeRecord(mLocalRecord.getRow().lessonId);
            mLocalRecord.updatePendingRecord(null, null);
            AppBootstrap.appSettings.logger.report("upload", "rename fail");
        }
        return false;
    }

    @Override
    public void resetRecord() {
        // Drops the mode, evaluation type, score and audios, then the pending record and the
        // cached lesson record. The star flags are left to resetGiveStar.
        this.mRecordMode = null;
        this.mEvalutionType = null;
        this.mScore = 0;
        this.mEvaluteAudios = null;
        mLocalRecord.updatePendingRecord(null, null);
        mLocalRecord.removeCachedLesson();
    }

    @Override
    public void resetGiveStar() {
        // Only the read and record flags are cleared, so the next finish asks for those stars
        // again.
        mReadStarGiven = false;
        mRecordStarGiven = false;
    }

    @Override
    public BVPhotoshowParameter asParameter() {
        // The local record's content type is preferred over mContentType, and the story id comes
        // from the record row. mLocalRecord must be set here.
        BVPhotoshowParameter parameter = new BVPhotoshowParameter(mLessonCover, mLocalRecord.getContentType() != null ? mLocalRecord.getContentType() : mContentType, mLocalRecord.getRow().storyId, mLoadStoryType, mLessonStoryUpdateTime, mShowRecordInPhotoshow);
        parameter.setOpenMode(mOpenMode);
        parameter.setShowScore(mIsShowScore);
        parameter.setCanRecord(mCanRecord);
        parameter.setContentIndexes(mContentIndexes);
        return parameter;
    }

    @Override
    public void downloadStroy(boolean isPreview, eLoadStoryType type, ProgressUpdater progress, ResultCallback<BookViewItem> result) {

        TrackingSession tracking = new TrackingSession(this, "downloadStroy", 30000);
        // Reloaded with the construction key so that a record saved since construction is used.
        mLocalRecord = AppBootstrap.userSession.localRecordManager.getRecord(mBookMediaId, mLessonId, mContentType, mStoryId);

        TaskWaiter waiter = new TaskWaiter("downloadStroy");
        // Handle for the lesson download. The branches below add a waitRecord handle only when
        // they start a request; every branch that creates one finishes it on each path.
        BooleanFinishListener waitLesson = waiter.newWaitHandle("waitLesson");
        final LessonCover lessonCover = mLessonCover;
        // The version comes from the cover; a null cover downloads version 0.
        super.downloadLesson(isPreview, lessonCover != null ? lessonCover.getVersion() : 0, tracking, progress, new ResultCallback<BookViewLesson>() {
            @Override
            public void onResult(boolean success, BookViewLesson data) {
                if (success) {
                    // Copies audio and picture availability from the downloaded lesson into the
                    // cover, which must be set.
                    mLessonCover.updateContent(data.hasAudio(), data.hasPictures());
                }
                waitLesson.onFinish(success);
            }
        });
        mLoadStoryType = type;
        // Cleared so that a date given at construction no longer counts. Only the student welveVia
        // branch sets it again.
        mLessonStoryUpdateTime = null;
        if (type == eLoadStoryType.welveVia) {
            // A local record still waiting for upload wins over the server. No request is made and
            // only the lesson handle is waited on.
            if (mLocalRecord.hasRecord() && mLocalRecord.hasPendingUpload()) {
                // 新的录音没有上传,直接用上次录音
            } else {
                // 本地没有录音,从服务器载入录音信息
                if(AppBootstrap.userSession.isTeacher()){

                    // Teachers load their latest show for this lesson.
                    BooleanFinishListener waitRecord = waiter.newWaitHandle("waitRecord");
                    ServiceRegistry.questionService.getLatestShow(getLessonId(), getContentType(), new ResponseCallback<GetShowDetailResponse>() {
                        @Override
                        public void onResult(GetShowDetailResponse data, Exception e) {
                            if (data != null && data.isSucess()) {
                                SShow showDetails = data.showDetails;
                                if(showDetails != null){
                                    if(showDetails.contentType == eContentType.AgcShow){
                                        // Only an AgcShow is kept. Any other type clears mMyShow,
                                        // so checkEduShowReplaceAgcShow later uses getStoryId.
                                        mMyShow = showDetails;
                                    } else {
                                        mMyShow = null;
                                    }
                                    AppBootstrap.userManager.setRecorded(getLessonId(),true);
                                    // The checks below only upload a log for a missing user,
                                    // another user or another lesson. The show is still loaded
                                    // afterwards.
                                    ApiLogicErrorLog errorLog = null;
                                    if(data.showDetails.user == null){
                                        errorLog = new ApiLogicErrorLog();
                                        errorLog.setMessage("讲解用户为空");
                                    } else if (!AppBootstrap.userSession.isCurrentUserId(data.showDetails.user.userId)) {
                                        errorLog = new ApiLogicErrorLog();
                                        errorLog.setMessage("不是我的讲解");
                                    } else if(!getLessonId().equals(data.showDetails.lessonId)){
                                        errorLog = new ApiLogicErrorLog();
                                        errorLog.setMessage("不是同一个lesson的讲解");
                                    }
                                    if(errorLog != null){
                                        errorLog.setResponse("getMyLatestShowOfLesson",data);
                                        errorLog.addLog("lessonId",getLessonId());
                                        ServiceRegistry.downloadService.uploadLog(errorLog);
                                    }
                                    // loadRecordFromShow finishes waitRecord on every path.
                                    loadRecordFromShow(data.showDetails,  tracking, progress, waitRecord);
                                } else {
                                    waitRecord.onFinish(true);
                                }
                            } else {
                                // A failed or empty response still finishes with true, so the book
                                // opens without a server record.
                                waitRecord.onFinish(true);
                            }
                        }
                    });
                } else {
                    // Students load their latest story for this lesson.
                    BooleanFinishListener waitRecord = waiter.newWaitHandle("waitRecord");
                    ServiceRegistry.questionService.getLessonStory(getLessonId(),  tracking, new ResponseCallback<StoryInfoResponse>() {
                        @Override
                        public void onResult(StoryInfoResponse data, Exception e) {
                            if (data != null && data.isSucess()) {
                                if(data.story != null){
                                    // This date later decides willCreateNewStoryWhenUpload.
                                    mLessonStoryUpdateTime = data.story.date;
                                    AppBootstrap.userManager.setRecorded(getLessonId(),true);
                                    ApiLogicErrorLog errorLog = null;
                                    if(!AppBootstrap.userSession.isCurrentUserId(data.story.userId)){
                                        errorLog = new ApiLogicErrorLog();
                                        errorLog.setMessage("不是我的录音");
                                    } else if(!getLessonId().equals(data.story.lessonId)){
                                        errorLog = new ApiLogicErrorLog();
                                        errorLog.setMessage("不是同一个lesson的录音");
                                    }
                                    if(errorLog != null){
                                        errorLog.setResponse("getMyLatestStoryOfLesson",data);
                                        errorLog.addLog("lessonId",getLessonId());
                                        ServiceRegistry.downloadService.uploadLog(errorLog);
                                    }
                                    loadRecordFromStory(data.story,  tracking, progress, waitRecord);
                                    // Returns so that waitRecord is not finished twice;
                                    // loadRecordFromStory finishes it.
                                    return;
                                }
                            }
                            // No story, or a failed response, finishes with true.
                            waitRecord.onFinish(true);
                        }
                    });
                }
            }

        } else if (type == eLoadStoryType.storyRecord) {
            // storyRecord loads the story or show named by the local row's story id. An empty id,
            // or a content type other than EduStory or EduShow, starts no request.
            if (TextUtils.isEmpty(mLocalRecord.getRow().storyId) == false) {
                if(mLocalRecord.getContentType() == eContentType.EduStory){
                    BooleanFinishListener waitRecord = waiter.newWaitHandle("waitRecord");
                    AppGlobals.sessionHelper.load(mLocalRecord.getRow().storyId,
                            SkinUtils.getString(R.string.message_tst_get_record),
                            tracking, new ValueCallback2<SStoryFull>() {
                                @Override
                                public void onValue(SStoryFull content) {
                                    if(content != null){
                                        loadRecordFromStory(content,  tracking, progress, waitRecord);
                                    } else {
                                        // A missing story finishes with false, while a missing
                                        // show below finishes with true.
                                        waitRecord.onFinish(false);
                                    }
                                }
                            });
                } else if(mLocalRecord.getContentType() == eContentType.EduShow){
                    BooleanFinishListener waitRecord = waiter.newWaitHandle("waitRecord");
                    AppGlobals.cacheHelper.loadDetails(mLocalRecord.getRow().storyId,
                            SkinUtils.getString(R.string.message_tst_get_courseshow),
                            tracking, new ValueCallback2<SShowDetails>() {
                                @Override
                                public void onValue(SShowDetails showDetails) {
                                    if (showDetails != null) {
                                        loadRecordFromShow(showDetails, tracking, progress, waitRecord);
                                    } else {
                                        waitRecord.onFinish(true);
                                    }
                                }
                            });
                }
            }
        }

        // Set after all handles exist. The result always carries this book, with success taken
        // from the waiter.
        waiter.setFinishCallback(new BooleanFinishListener() {
            @Override
            public void onFinish(boolean success) {
                result.onResult(success,BVStoryBook.this);
            }
        });
    }

    /**
     * Picks the first show item of asset type EduStoryAudio and downloads its content. On success,
     * mLocalRecord is replaced by a new EduShow record keyed by the show id, holding the file path
     * and the item's breakpoints as time config. No audio item, or a failed download, leaves
     * mLocalRecord unchanged; callback always gets true.
     */
    private void loadRecordFromShow(SShowDetails showDetails, TrackerSource trackingSource, ProgressUpdater progress, BooleanFinishListener callback) {
        SShowItem showItem = null;
        if (showDetails.items != null) {
            for (SShowItem item : showDetails.items) {
                if (item.assetType == eFileType.EduStoryAudio) {
                    showItem = item;
                    break;
                }
            }
        }
        if (showItem != null) {
            // Read before the asynchronous download so the callback uses this item's breakpoints.
            final String config = showItem.breakpoints;
            AppBootstrap.storageManager.download(showItem.content, eDownloadQuene.priority, trackingSource, progress, new ResultCallback<DownloadResult>() {
                @Override
                public void onResult(boolean success, DownloadResult result) {
                    if (success) {
                        // The new record takes the cover's media id, not mBookMediaId.
                        mLocalRecord = new RecordWrapper(AppBootstrap.userSession.profile.userId, mLessonCover.getMediaId(), getLessonId(), eContentType.EduShow, showDetails.id);
                        mLocalRecord.updateRecord(result.path, config, true);
                        mLocalRecord.setContentType(eContentType.EduShow);
                        mLocalRecord.saveIfComplete();
                    }
                    callback.onFinish(true);
                }
            });
        } else {
            callback.onFinish(true);
        }
    }

    private void loadRecordFromStory(SStoryFull story, ProgressUpdater progress, BooleanFinishListener callback) {
        // Overload without tracking; it passes null as the tracking source.
        loadRecordFromStory(story, null, progress, callback);
    }

    /**
     * Downloads the story's recordUrl. On success, mLocalRecord is replaced by an EduStory record
     * keyed by the story's mediaId, with story.configs as time config. callback gets true even
     * when the download fails.
     */
    private void loadRecordFromStory(SStoryFull story, TrackerSource trackingSource, ProgressUpdater progress, BooleanFinishListener callback) {
        AppBootstrap.storageManager.download(story.recordUrl, eDownloadQuene.priority, trackingSource, progress, new ResultCallback<DownloadResult>() {
            @Override
            public void onResult(boolean success, DownloadResult result) {
                if (success) {
                    mLocalRecord = new RecordWrapper(AppBootstrap.userSession.profile.userId, mLessonCover.getMediaId(), getLessonId(), eContentType.EduStory, story.mediaId);
                    mLocalRecord.updateRecord(result.path, story.configs, true);
                    mLocalRecord.setContentType(eContentType.EduStory);
                    mLocalRecord.saveIfComplete();
                }
                callback.onFinish(true);
            }
        });
    }

    @Override
    public void uploadStory(BaseActivity activity, boolean showScorePage, BooleanFinishListener finishListener) {
        LocalRecordRow recordRow = mLocalRecord.getRow();
        eContentType paramContentType = AppBootstrap.userSession.isTeacher() ? eContentType.EduShow : eContentType.EduStory;
        // For example, a student row uploaded as EduStory stops here with a toast and true. A row
        // uploaded as EduShow is uploaded again as EduStory.
        if (recordRow.uploaded && recordRow.contentType == paramContentType) {
            ToastUtils.makeToast(activity, SkinUtils.getString((paramContentType == eContentType.EduShow) ? R.string.messgae_tst_explained_uploaded : R.string.message_tst_record_has_upload)
                    , Toast.LENGTH_SHORT).show();
            finishListener.onFinish(true);
            return;
        }

        final ShowPercentProgress progressDialog = new ShowPercentProgress(activity);
        progressDialog.setMessage(R.string.description_scz_so, 0);
        progressDialog.showProgress();

        // 上传录音以后检查是否需要把作业巩固换成讲解
        final UploadCheckCallback checkCallback = new UploadCheckCallback(this, activity, finishListener, progressDialog, showScorePage, recordRow);

        // Students always reuse the row's story id. Others pass null for an AgcShow row and the
        // row's id otherwise.
        String storyId = AppBootstrap.userSession.isStudent() ? recordRow.storyId : (recordRow.contentType == eContentType.AgcShow ? null : recordRow.storyId);
        // When willCreateNewStoryWhenUpload is true, no story id is passed at all. Oxford-type
        // open modes tag the content as interestingReadingCourse. mLesson must be set, because its
        // title is used.
        ContentCreator.createContent(null, true, paramContentType, (willCreateNewStoryWhenUpload() ? null : storyId), recordRow.lessonId, mLesson.getTitle(), recordRow.record, recordRow.times,
                eOpenMode.isOxfordType(mOpenMode) ? eContentAttributionType.interestingReadingCourse : null,
                new UploadStoryListener(this, progressDialog.getProgressUpdater(), recordRow, paramContentType, activity, checkCallback));
    }

    private void setTimeArgu(STimelineArgu argu, ValueCallback2<String> callback) {
        // Passes the returned dubbing video id to callback. It passes null when the error handler
        // rejects the response or no video comes back.
        ServiceRegistry.noticeService.submitDubbingTimeline(argu, (data, e) -> {
            if(ErrorHandler.handleErrorInActivity(data, e, SkinUtils.getString(R.string.description_hqsj))){
                if(data.dubbingVideo != null){
                    callback.onValue(data.dubbingVideo.id);
                } else {
                    callback.onValue(null);
                }
            } else {
                callback.onValue(null);
            }
        });
    }

    /**
     * Builds a Dubbing timeline argument from this book. bookId and lessonId go through
     * Integer.valueOf, so a null or non-numeric media or lesson id throws NumberFormatException.
     */
    public STimelineArgu createTimeArgu(){
        STimelineArgu timelineArgu = new STimelineArgu();
        timelineArgu.bookId = Integer.valueOf(this.getBookMediaId());
        timelineArgu.lessonId = Integer.valueOf(this.getLessonId());
        timelineArgu.contentType = eContentType.Dubbing;

        timelineArgu.title = this.getTitle();
        timelineArgu.videoUrl = this.getVideoUrl();
        timelineArgu.videoId = this.getVideoVid();
        timelineArgu.snapshotUrl = this.getCoverUrl();
        return timelineArgu;
    }

    public void setDubbed(BaseActivity activity, String videoPath, String id, boolean showScore, List<EvaluateResult> results, List<String> words, List<String> audios){
        // Overload with no result callback.
        setDubbed(activity, videoPath,id,showScore,results, words, audios, null);
    }

    @Override
    public void setDubbed(BaseActivity activity, String videoPath, String id, boolean showScore, List<EvaluateResult> results, List<String> words, List<String> audios, PairCallback<String, eEvaluateType> result) {

        final ShowPercentProgress progressDialog = new ShowPercentProgress(activity);
        progressDialog.setMessage(R.string.description_scz_so, 0);
        progressDialog.showProgress();

        LSLogUtils.d("视频配音开始上传文件：" + videoPath);

        ServiceRegistry.uploadService.uploadContentByDate(eUploadFileType.video, eContentType.Dubbing, videoPath, (progress, current, all) -> {

            progressDialog.getProgressUpdater().update(progress,current,all);
        }, (data, photoPath) -> {
            // Dismissed on both outcomes, before branching.
            progressDialog.dismissProgress();
            LSLogUtils.d("视频配音开始上传文件结束是否成功：" + data);
            if (data) {

                STimelineArgu timelineArgu = createTimeArgu();

                timelineArgu.dubbingVideoUrl = photoPath;
                timelineArgu.id = id;

                setTimeArgu(timelineArgu, id1 -> {
                    LSLogUtils.d("视频配音setTimeArgu结束contentId：" + id1);
                    mDubContentId = id1;
                    if (id1 != null) {
                        AppBootstrap.appRuntime.eventBus.post(32, null);
                        updateScore(mDubContentId, mScore, new BooleanFinishListener() {
                            @Override
                            public void onFinish(boolean success) {
                                LSLogUtils.d("视频配音updateScore结束：" + success + "，showScore:" + showScore);
                                // Marked as given even when the score submit failed.
                                mReadStarGiven = true;
                                if(result != null){
                                    result.onResult(mDubContentId, eEvaluateType.PageRead);
                                }
                            }
                        });
                    } else {
                        ToastUtils.showResToast(activity, R.string.message_tst_commit_fail_again);
                    }
                });
            }else {
                ToastUtils.showResToast(activity,R.string.message_tst_commit_fail_again);
            }
        });
    }

    public void shareDubbing(BaseActivity activity){

        MyProfile me = AppBootstrap.userSession.profile;
        // Falls back to the username only when the nickname is null; an empty nickname is kept.
        // mDubContentId is null until setDubbed has stored an id.
        String nickName = me.nickname;
        if(nickName == null){
            nickName = me.username;
        }

        ShareUtils.shareDubbing(activity, mDubContentId, this.mLesson.getTitle(), this.mLesson.getCoverUrl(), eContentType.Dubbing, nickName, SkinUtils.getString(R.string.description_sppy), AppBootstrap.subjectModelConfig.isHasAchievement(), AppBootstrap.userSession.isTeacher(), "");
    }

    @Override
    public void shareStory(BaseActivity activity, boolean hasRecord) {
        // With uploadButton true, teachers share the show together with the lesson.
        shareStoryBase(activity, hasRecord, true);
    }

    /**
     * Without a record, the lesson itself is shared. Teachers share their show: together with the
     * lesson when uploadButton is true, or to the material library when false. Others share the
     * record row, flagged true when the welveVia story date passes isLater, the same test that
     * willCreateNewStoryWhenUpload makes.
     */
    public void shareStoryBase(BaseActivity activity, boolean hasRecord, boolean uploadButton) {
        eContentType paramContentType = AppBootstrap.userSession.isTeacher() ? eContentType.EduShow : eContentType.EduStory;

        if (hasRecord) {
            boolean lessonTimeLater = false;
            if (mLoadStoryType == eLoadStoryType.welveVia && mLessonStoryUpdateTime != null) {
                lessonTimeLater = DateUtils.dateTimeFormatter.isLater(mLessonStoryUpdateTime);
            }
            if (AppBootstrap.userSession.isTeacher()) {
                if (uploadButton) {
                    ShareUtils.shareShowWithLesson(activity, this.getLessonId(),this.getLessonContentType(), mLocalRecord.getStoryId(), this.getTitle(), this.getCoverUrl(), NickNameDisplay.userDisplayName(AppBootstrap.userSession.profile.toSUser()), eContentType.EduShow, SkinUtils.getString(R.string.description_j_jie), AppBootstrap.subjectModelConfig.isHasAchievement(), "");
                } else {
                    ShareUtils.shareWithMaterialLibrary(activity, mLocalRecord.getStoryId(), this.getTitle(), this.getCoverUrl(), NickNameDisplay.userDisplayName(AppBootstrap.userSession.profile.toSUser()), eContentType.EduShow, SkinUtils.getString(R.string.description_j_jie), AppBootstrap.subjectModelConfig.isHasAchievement(), "");
                }

            } else if (lessonTimeLater) {
                ShareUtils.shareStory(activity,true, mLocalRecord.getRow(), mLesson,paramContentType);
            } else {
                ShareUtils.shareStory(activity,false, mLocalRecord.getRow(), mLesson,paramContentType);
            }
        } else {
            super.shareLesson(activity);
        }
    }

    /**
     * Submits a Dubbing achievement for the given content id. A negative score skips the call and
     * reports false; for example, 0 is submitted and -1 is not.
     */
    public void updateScore(String id, int score, BooleanFinishListener finishListener) {
        if (score >= 0) {
            ServiceRegistry.albumService.submitContentAchievement(id, eContentType.Dubbing, score, (data, e) -> finishListener.onFinish((data != null && data.isSucess())));
        } else {
            finishListener.onFinish(false);
        }
    }

    /**
     * Submits the score for the local record's story and content type. A non-student user, a
     * missing id or type, or a negative score each finish with true and send no request, so only a
     * failed request reports false.
     */
    public void updateScore(int score, BooleanFinishListener finishListener) {
        if (AppBootstrap.userSession.isStudent() == false) {
            finishListener.onFinish(true);
            return;
        }
        if (mLocalRecord.getRow().storyId != null && mLocalRecord.getRow().contentType != null && score >= 0) {
            ServiceRegistry.albumService.submitContentAchievement(mLocalRecord.getRow().storyId, mLocalRecord.getRow().contentType, score, new ResponseCallback<ServiceResponse>() {
                @Override
                public void onResult(ServiceResponse data, Exception e) {
                    finishListener.onFinish(data != null && data.isSucess());
                }
            });
        } else {
            finishListener.onFinish(true);
        }
    }

    /**
     * Positions of this book in a category list and a story list; -1 until set.
     */
    int categoryBookIndex = -1;
    int storyBookIndex = -1;

    public int getCategoryBookIndex() {
        return categoryBookIndex;
    }

    public void setCategoryBookIndex(int categoryBookIndex) {
        this.categoryBookIndex = categoryBookIndex;
    }

    public int getStoryBookIndex() {
        return storyBookIndex;
    }

    public void setStoryBookIndex(int storyBookIndex) {
        this.storyBookIndex = storyBookIndex;
    }

    @Override
    public void setEvaluateResult(int mScore, List<EvaluateResult> results, List<String> words, List<String> audios){
        mCheckEvaluateResults = new NamedValueList(results, words, audios);
        this.mScore = mScore;
        mEvaluteAudios = audios;
    }

    public void setScore(int score) {
        this.mScore = score;
    }

    public void resetLocalRecord() {
        // Looks the record up again with the construction key, replacing any record the server
        // loaders set.
        mLocalRecord = AppBootstrap.userSession.localRecordManager.getRecord(mBookMediaId, mLessonId, mContentType, mStoryId);
    }



    @Override
    public void setReaded(BaseActivity activity, boolean finish) {
        if (finish) {
            if (mRecordMode == ePhotoShowRecordMode.followReadRecord) {
                onFinish(activity, null, getContentType(), mLocalRecord.getRecord(), mLocalRecord.getTimeMarks(), null, null, null, eSCoreType.followRead, false, !mReadStarGiven, mEvalutionType, mScore);
            } else {
                onFinish(activity, null, getContentType(),
                        null, null, null, null, null, eSCoreType.Play, mCanRecord && (AppBootstrap.subjectModelConfig.hasRecordingWork || AppBootstrap.userSession.isTeacher()),
                        !mReadStarGiven,
                        eEvalutionType.notSuport,// 所有绘本流程，都不进行评测
                        0,
                        (AppBootstrap.subjectModelConfig.myMaterialLibrary != null && getContentType() == eContentType.Agc)
                );
            }
        }
        mReadStarGiven = true;
    }

    public void setVideoPlayed(BaseActivity activity) {
        // Reports PlayVideo and shares mReadStarGiven with setReaded, so only the first of the two
        // asks for the star.
        onFinish(activity, null, getContentType(), null, null, null, null, null, eSCoreType.PlayVideo, true, !mReadStarGiven, eEvalutionType.notSuport, 0);
        mReadStarGiven = true;
    }

    @Override
    public void setPlayAudio(BaseActivity activity, boolean playAudio) {
        // Only a true playAudio reports; the play-audio star is requested the first time only.
        if (playAudio) {
            onFinish(activity, null, getContentType(), null, null, null, null, null, eSCoreType.PlayAudio, false, !mPlayAudioStarGiven, mEvalutionType, mScore);
            mPlayAudioStarGiven = true;
        }
    }

    public void setPractised(BaseActivity activity, boolean finish, String practiseContent) {
        // On finish, reports a Practise event, asking for the star once. The practise content is
        // saved as Agc info whenever both the media id and the lesson id are non-empty, even when
        // finish is false.
        if (finish) {
            onFinish(activity, null, getContentType(),
                    null, null, null, null, null, eSCoreType.Practise, true, !mPractiseStarGiven, eEvalutionType.notSuport, 0);
        }
        mPractiseStarGiven = true;
        if(!TextUtils.isEmpty(getMediaId()) && !TextUtils.isEmpty(getID()))
            AppBootstrap.userManager.saveAgcInfo(getID(),  practiseContent, true);
    }

    public int getProgress() {
        // 0 without a cover.
        if (mLessonCover != null) {
            return mLessonCover.getProgress();
        } else {
            return 0;
        }
    }

    /**
     * Does nothing in this class; finishListener is not called.
     */
    public void setLectureDone(BaseActivity activity, BooleanFinishListener finishListener) {
    }

    @Override
    public void setListened(BaseActivity activity) {
    }

    @Override
    public void setLessonId(String lessonId) {
        this.mLessonId = lessonId;
    }

    @Override
    public String getID() {
        return mLessonId;
    }

    @Override
    public boolean isContentValid() {
        return true;
    }

    @Override
    public eContentType getContentType() {
        // mContentType wins when set. Otherwise the parent's type applies, which the constructors
        // set to EduLesson, Agc or AgcShow.
        if (mContentType != null) {
            return mContentType;
        }
        return super.getContentType();
    }

    @Override
    public String getVideoVid() {
        // The parent's vid comes first. An empty one falls back to the cover's vid, or to null
        // without a cover.
        String vid = super.getVideoVid();
        if (TextUtils.isEmpty(vid)) {
            if (mLessonCover != null)
                vid = mLessonCover.getVideoVid();
            else {
                vid = null;
            }
        }
        return vid;
    }

    @Override
    public List<String> getValidTexts() {
        return mLesson != null ? mLesson.getValidTexts() : null;
    }

    @Override
    public List<String> getValidTransTexts() {
        return mLesson != null ? mLesson.getValidTransTexts() : null;
    }

    @Override
    public List<String> getTexts() {
        return mLesson != null ? mLesson.getTexts() : null;
    }

    @Override
    public List<String> getTransTexts() {
        return mLesson != null ? mLesson.getTransTexts() : null;
    }

    @Override
    public ArrayList<SPagePointRead> getPagePointReads() {
        return mLesson != null ? mLesson.getPagePointReads() : null;
    }

    @Override
    public ArrayList<SPagePointRead> getValidPagePointReads() {
        return mLesson != null ? mLesson.getValidPagePointReads() : null;
    }

    @Override
    public int getNewPointReadModeEffectiveIndex(int currentPageIndex) {
        try {
            int index = 0;// 传了pageIndex以后，可以看到是哪一句有效
            ArrayList<SPagePointRead> sPagePointReads = getPagePointReads();
            if (sPagePointReads != null && sPagePointReads.size() > currentPageIndex && sPagePointReads.get(currentPageIndex).getItems() != null && sPagePointReads.get(currentPageIndex).getItems() != null)
                for (int i = 0; i < sPagePointReads.get(currentPageIndex).getItems().size(); i++) {
                    SPointReadItem item = sPagePointReads.get(currentPageIndex).getItems().get(i);
                    if (!TextUtils.isEmpty(item.orgText)) { // 第一句有效的
                        index = i;
                        break;
                    }
                }
            return index;
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    @Override
    public boolean hasPointReads() {
        return mLesson != null && mLesson.supportPointRead();
    }

    @Override
    public boolean suportEvaluate() {
        // The lesson answers first, then the cover; false without either.
        return mLesson != null ? mLesson.suportEvaluate() : (mLessonCover != null ? mLessonCover.suportEvaluate() : false);
    }

    @Override
    public boolean supportPointRead() {
        // True if the parent supports point reading or any point-read list exists, even an empty
        // one.
        return super.supportPointRead() || getPagePointReads() != null;
    }

    @Override
    public boolean suportLessonEvaluate(int index){
        return mLesson != null && mLesson.supportLessonEvaluate(index);
    }

    public boolean canJudgeSmtDone() {
        // True whenever a cover is present.
        return (mLessonCover != null) ? true : false;
    }

    @Override
    public boolean isDone() {
        return false;
    }

    @Override
    public boolean hasDubbing(){
        return mLessonCover != null && mLessonCover.hasDubbing();
    }

    @Override
    public eVoiceAssessType getVoiceAssess() {
        // Requires a cover.
        return mLessonCover.getVoiceAssess();
    }

    public void setFromCreation(boolean fromCreation) {
        mFromCreation = fromCreation;
    }

    public void setStoryId(String storyId) {
        mStoryId = storyId;
    }

    public void setContentType(eContentType type) {
        mContentType = type;
    }

    @Override
    public boolean hasPointReadsThisPage(int pageIndex) {
        return mLesson != null && mLesson.hasPointReadsThisPage(pageIndex);
    }

    @Override
    public boolean isRecordOffline() {
        // Requires mLocalRecord.
        return this.mLocalRecord.isRecordOffline();
    }

    @Override
    public boolean hasGate() {
        return mLessonCover.hasGate();
    }

    @Override
    public String getVideo() {
        // Local storage path for the video URL when there is video; null otherwise.
        if (hasVideo()) {
            return AppBootstrap.storageManager.getLocalPath(getVideoUrl());
        }
        return null;
    }

    @Override
    public boolean isVideoDownloaded() {
        // The lesson's download flag comes first. Without a lesson, the cover must be set.
        if (mLesson != null) {
            return mLesson.isVideoDownload();
        } else {
            return mLessonCover.isVideoDownloaded();
        }
    }

    /**
     * When there is video and it is already downloaded, returns the cover's local path at once.
     * Otherwise the download is scheduled on the app scheduler and result gets its success and
     * path. Without video, result gets false and null.
     */
    public void getVideo(ProgressUpdater progress, ResultCallback<String> result) {
        if (hasVideo()) {
            if (isVideoDownloaded()) {
                result.onResult(true, mLessonCover.getVideoLocal());
            } else {
                AppBootstrap.appSettings.scheduler.scheduleTask(new Runnable() {
                    @Override
                    public void run() {
                        AppBootstrap.userManager.downloadFile(getVideoUrl(), progress, new ResultCallback<DownloadResult>() {
                            @Override
                            public void onResult(boolean success, DownloadResult data) {
                                result.onResult(success, data.path);
                            }
                        });
                    }
                }, 10000, false, true);
            }
        } else {
            result.onResult(false, null);
        }
    }

    public void playVideo(BaseActivity activity, boolean isPreview, BooleanFinishListener finishListener) {
        // Stops image loading, then plays online through TxVideoPLayerActivity. It falls back to
        // playVideoOldWay on a player error, when offline, or when there is no URL. finishListener
        // is not used.
        if (hasVideo()) {
            AppBootstrap.imageLoader.stop();
            if (AppBootstrap.appSettings.isOnline() && !TextUtils.isEmpty(getVideoUrl())) {
                TxVideoPLayerActivity.startWithBook(activity, this, isPreview,
                        new MediaPlayerListenerAdapter() {
                            @Override
                            public void onError() {
                                playVideoOldWay(activity);
                            }
                        });
            } else {
                playVideoOldWay(activity);
            }
        }
    }

    @Override
    public void playVideo(BaseActivity activity, BooleanFinishListener finishListener) {
        if (hasVideo()) {
            AppBootstrap.imageLoader.stop();
            if (AppBootstrap.appSettings.isOnline() && !TextUtils.isEmpty(getVideoUrl())) {
                TxVideoPLayerActivity.startWithBookDefault(activity, this, new MediaPlayerListenerAdapter() {
                    @Override
                    public void onError() {
                        playVideoOldWay(activity);
                    }
                });
            } else {
                playVideoOldWay(activity);
            }
        }
    }

    private void playVideoOldWay(BaseActivity activity) {
        // A downloaded video opens natively from its local path; otherwise, when online, a confirm
        // dialog opens for the URL. Offline without a download, nothing happens.
        if (isVideoDownloaded()) {
            AppBootstrap.appRuntime.deviceMetrics.openNativePage(activity, getVideo(), mLessonCover.getTitle());
        } else if (AppBootstrap.appSettings.isOnline()) {
            AppBootstrap.appRuntime.deviceMetrics.openConfirmDialog(activity, getVideoUrl(), mLessonCover.getTitle(), true);
        }
    }

    @Override
    public String getVideoUrl() {
        // The parent's URL comes first. When it is null, the cover must be set.
        return super.getVideoUrl() == null ? mLessonCover.getVideoUrl() : super.getVideoUrl();
    }


    @Override
    public int getItemType() {
        return 1;
    }

    @Override
    public int getDefaultIndex(int pageIndex) {
        return 0;
    }

    @Override
    public int getCycle() {
        return 1;
    }

    @Override
    public String getCoverUrl() {
        return mLessonCover.getCoverUrl();
    }

    @Override
    public String getTitle() {
        // Empty title without a cover.
        return mLessonCover != null ? mLessonCover.getTitle() : "";
    }

    @Override
    public List<BookDetail> getLessonDetails() {
        return mLessonCover != null ? mLessonCover.getLessonDetails() : null;
    }

    public int getPlayBtnIcon() {
        // isListened always returns false here, so the icon depends on isReaded alone.
        return this.isReaded() || this.isListened() ? R.drawable.ls_readed_icon_book : R.drawable.ls_read_icon_book;
    }

    @Override
    public boolean canShareOutside() {
        // Sharing outside is allowed when there is no cover.
        if (mLessonCover != null) {
            return mLessonCover.canShareOutside();
        } else {
            return true;
        }
    }

    public String getAudioUrl() {
        return mLessonCover == null ? null : mLessonCover.getAudioUrl();
    }

    public String getValidDate() {
        return mLessonCover != null ? mLessonCover.getValidDate() : "";
    }

    @Override
    public String getAudioSecond() {
        // The lesson's value applies when non-null, then the cover's, then an empty string.
        if (mLesson != null && mLesson.getAudioSecond() != null) {
            return mLesson.getAudioSecond();
        }
        if (mLessonCover != null)
            return mLessonCover.getAudioSecond();
        return "";
    }

    @Override
    public String getVideoSecond() {
        if (mLesson != null && mLesson.getVideoSecond() != null) {
            return mLesson.getVideoSecond();
        }
        if (mLessonCover != null)
            return mLessonCover.getVideoSecond();
        return "";
    }

    @Override
    public String getPaidBookType() {
        return null;
    }

    public LessonCover getLessonCover() {
        return mLessonCover;
    }

    @Override
    public boolean canUserRecord() {

        // Recording is offered only for lessons with pictures.
        return hasPictures();
    }

    @Override
    public void uploadStory(BaseActivity activity, boolean showScore, ValueCallback2<StoryUploadResult> result) {
        this.showScore = showScore;
        LocalRecordRow recordRow = mLocalRecord.getRow();
        eContentType paramContentType = AppBootstrap.userSession.isTeacher() ? eContentType.EduShow : eContentType.EduStory;
        if (recordRow.uploaded && recordRow.contentType == paramContentType) {
            ToastUtils.makeToast(activity, SkinUtils.getString((paramContentType == eContentType.EduShow) ? R.string.messgae_tst_explained_uploaded : R.string.message_tst_record_has_upload)
                    , Toast.LENGTH_SHORT).show();
            result.onValue(new StoryUploadResult(true));
            return;
        }

        // The loading indicator stays up until the createContent callback runs.
        activity.showLoadingOnUi();
        String storyId = AppBootstrap.userSession.isStudent() ? recordRow.storyId : (recordRow.contentType == eContentType.AgcShow ? null : recordRow.storyId);
        ContentCreator.createContent(null, true, paramContentType, (willCreateNewStoryWhenUpload() ? null : storyId), recordRow.lessonId, mLesson.getTitle(), recordRow.record, recordRow.times,
                eOpenMode.isOxfordType(mOpenMode) ? eContentAttributionType.interestingReadingCourse : null, null,
                new PairCallback<String, eContentType>() {
            @Override
            public void onResult(String storyId, eContentType data1) {
                activity.dismissLoading();
                result.onValue(new StoryUploadResult((storyId != null), paramContentType, storyId, data1));
            }
        });
    }

    /**
     * True only after a welveVia load found a server story date that
     * DateUtils.dateTimeFormatter.isLater accepts. Uploads then create a new story instead of
     * updating the stored one.
     */
    @Override
    public boolean willCreateNewStoryWhenUpload() {
        boolean lessonTimeLater = false;
        if (mLoadStoryType == eLoadStoryType.welveVia && mLessonStoryUpdateTime != null) {
            lessonTimeLater = DateUtils.dateTimeFormatter.isLater(mLessonStoryUpdateTime);
        }
        return lessonTimeLater;
    }

    @Override
    public boolean isPendingUploadRecord() {
        // Null-safe, like getRecord and getRecordTimes, unlike hasRecord below.
        return mLocalRecord != null && mLocalRecord.hasPendingUpload();
    }

    @Override
    public String getRecord() {
        return mLocalRecord != null ? mLocalRecord.getRecord() : null;
    }


    @Override
    public int[] getRecordTimes() {
        return mLocalRecord != null ? mLocalRecord.getTimeMarks() : null;
    }

    @Override
    public boolean hasRecord() {
        // A record counts only when both the file path and the time marks exist.
        return mLocalRecord.getRecord() != null && mLocalRecord.getTimeMarks() != null;
    }

    @Override
    public boolean showRecordInPhotoshow() {
        return mShowRecordInPhotoshow;
    }

    @Override
    public boolean hasVideo() {
        return mLesson != null ? mLesson.hasVideo() : (mLessonCover != null ? mLessonCover.hasVideo() : false);
    }

    @Override
    public boolean hasAudio() {
        return mLesson != null
                ? mLesson.hasAudio()
                : (mLessonCover != null ? mLessonCover.hasAudio() : false);
    }

    @Override
    public boolean hasPictures() {
        return mLesson != null
                ? mLesson.hasPictures()
                : (mLessonCover != null ? mLessonCover.hasPictures() : false);
    }

    public void delLocalRecord() {
        // Acts only when a record exists: it deletes the file, then the cached entry.
        if (mLocalRecord.hasRecord()) {
            FileUtils.deleteFile(mLocalRecord.getRecord());
            mLocalRecord.removeCachedLesson();
        }
    }

    @Override
    public void setBookModel() {
        isScoreShowCloseBtn = true;
    }

    /**
     * Mode of the last setRecord. followReadRecord changes what setReaded reports and suppresses
     * the score dialog after upload.
     */
    private ePhotoShowRecordMode mRecordMode;
    private boolean isWatchVideoTask;

    @Override
    public SShow getMyShow() {
        return mMyShow;
    }

    public void setMyRecordShow(SShow show) {
        mMyShow = show;
    }

    /**
     * For teachers only, updates a show to point at the local record's story as EduShow with the
     * lesson title. The show is mMyShow's id, else the record's story id. Non-teachers and a
     * missing show id finish with true. Otherwise the request decides, and the error handler shows
     * a message on failure. getLesson must be non-null here.
     */
    private void checkEduShowReplaceAgcShow(Activity activity, BooleanFinishListener finishListener) {
        if (AppBootstrap.userSession.isTeacher() == false) {
            finishListener.onFinish(true);
            return;
        }
        String showId = null;
        if (mMyShow != null)
            showId = mMyShow.id;
        else
            showId = getStoryId();

        if (showId != null) {

            ServiceRegistry.questionService.updateContent(showId,
                    mLocalRecord.getStoryId(), eContentType.EduShow,
                    getLesson().getTitle(), null, eOpenMode.isOxfordType(mOpenMode) ? eContentAttributionType.interestingReadingCourse : null, new ResponseCallback<ServiceResponse>() {
                @Override
                public void onResult(ServiceResponse data, Exception e) {
                    if (ErrorHandler.handleErrorWithMessage(activity, data, e, SkinUtils.getString(R.string.tst_q_qiu))) {
                        finishListener.onFinish(true);
                    } else {
                        finishListener.onFinish(false);
                    }
                }
            });
        } else {
            finishListener.onFinish(true);
        }
    }

    public String getStoryRecordUrl() {
        return mStoryRecordUrl;
    }

    /**
     * Upload chain driven by a progress dialog the caller supplies. The audio upload runs first
     * unless mStoryRecordUrl is already set. Then the teacher's show is replaced, mScore is sent,
     * the reward dialog may appear and the row is marked uploaded. Each failure dismisses the
     * progress and reports false to finishListener, which may be null.
     */
    public void uploadRecordingFileAndAnserRecord(BaseActivity activity, ShowPercentProgress progress, String storyId, eContentType type, BooleanFinishListener finishListener) {
        LocalRecordRow recordRow = mLocalRecord.getRow();
        progress.setMessage(R.string.description_scz_so, 0);
        progress.showProgress();

        eContentType paramContentType = AppBootstrap.userSession.isTeacher() ? eContentType.EduShow : eContentType.EduStory;
        // The URL stays set when a later step failed, so a retry goes straight to the show and
        // score steps.
        boolean needUploadAudit = !(TextUtils.isEmpty(getStoryRecordUrl()));

        BooleanFinishListener uploadFinishListener = new BooleanFinishListener() {
            @Override
            public void onFinish(boolean success) {
                if (!success) {
                    progress.dismissProgress();
                    if (finishListener != null) {
                        finishListener.onFinish(false);
                    }
                    return;
                }
                checkEduShowReplaceAgcShow(activity, new BooleanFinishListener() {
                    @Override
                    public void onFinish(boolean success) {
                        if (!success) {
                            progress.dismissProgress();
                            if (finishListener != null) {
                                finishListener.onFinish(false);
                            }
                            return;
                        }
                        updateScore(mScore, new BooleanFinishListener() {
                            @Override
                            public void onFinish(boolean success) {
                                progress.dismissProgress();
                                // Runs whether or not the score submit succeeded.
                                AppBootstrap.userManager.setRecorded(getLessonCover().getLessonId(), true);
                                AppBootstrap.appRuntime.eventBus.post(32, null);
                                if (success) {
                                    // Follow-read recordings never show the reward dialog.
                                    if (showScore && mRecordMode != ePhotoShowRecordMode.followReadRecord) {
                                        // 显示星星发送页面
                                        if (AppBootstrap.userSession.isTeacher()) {
                                            eContentType contentType = eContentType.EduShow;
                                            String contentId = recordRow.storyId;
                                            View.OnClickListener onClickSaveBook = createBindShowToLessonAction(activity, contentType, contentId, contentId);
                                            View.OnClickListener onClickShareClass = createShareShowToClassAction(activity, recordRow.storyId);
                                            View.OnClickListener onClickShareOther = creaateShareStoryAction(activity);
                                            showRewardPageToTeacher(activity, onClickSaveBook, onClickShareClass, onClickShareOther);
                                        } else {
                                            achivePageBackAction(activity, mScore);
                                        }
                                    }
                                    // The row is marked uploaded and the URL cleared only when a
                                    // listener was given.
                                    if (finishListener != null) {
                                        recordRow.uploaded = true;
                                        recordRow.saveToDB();
                                        // 把提交上去的URL清空
                                        mStoryRecordUrl = null;
                                        setXmlOssFilePath(null);
                                        finishListener.onFinish(true);
                                    }
                                } else {
                                    progress.dismissProgress();
                                    if (finishListener != null) {
                                        finishListener.onFinish(false);
                                    }
                                }
                            }
                        });
                    }
                });
            }
        };

        if (needUploadAudit) {
            // The content type switches to the upload type on this path too.
            mContentType = paramContentType;
            if (!eOpenMode.isOxfordType(mOpenMode)) {
                ToastUtils.makeToast(activity, SkinUtils.getString((paramContentType == eContentType.EduShow) ? R.string.message_tst_upload_explained_success : R.string.message_tst_record_upload_success)
                        , Toast.LENGTH_SHORT).show();
            }

            uploadFinishListener.onFinish(true);
        } else {

            // The given storyId and type are passed straight through to the audio upload.
            ContentCreator.uploadRecordAudio(null, recordRow.record, paramContentType, storyId, type, recordRow.lessonId, recordRow.times,
                    eOpenMode.isOxfordType(mOpenMode) ? eContentAttributionType.interestingReadingCourse : null,
                    new ContentCreator.ForwardingCallback(progress.getProgressUpdater()) {
                        @Override
                        public void onComplete(String storyId, String storyUrl, String message) {
                            Log.d("zx", "UploadStoryListener");
                            if (storyId != null && storyUrl != null) {
                                mStoryRecordUrl = storyUrl;
                                // Replaces the row's record with the path addFile returns for the
                                // uploaded URL before saving the row.
                                recordRow.record = AppBootstrap.storageManager.addFile(storyUrl, recordRow.record, false);
                                recordRow.storyId = storyId;
                                recordRow.contentType = paramContentType;
                                recordRow.saveToDB();

                                // EduShow maps to the EduShow audio type, and any other type maps
                                // to EduStory.
                                eSelroTroType audioType = paramContentType != eContentType.EduShow ? eSelroTroType.EduStory : eSelroTroType.EduShow;

                                AppBootstrap.downloadManager.updateAudio(audioType, storyId, recordRow.record, recordRow.times);
                                mContentType = paramContentType;
                                if (!eOpenMode.isOxfordType(mOpenMode)) {
                                    ToastUtils.makeToast(activity, SkinUtils.getString((paramContentType == eContentType.EduShow) ? R.string.message_tst_upload_explained_success : R.string.message_tst_record_upload_success)
                                            , Toast.LENGTH_SHORT).show();
                                }
                                // Event 31 carries the uploaded content, URL, local record and
                                // time marks.
                                AppBootstrap.appRuntime.eventBus.post(31, new ContentInfo(paramContentType, storyId, storyUrl, recordRow.record, recordRow.times));

                                uploadFinishListener.onFinish(true);
                            } else {
                                progress.dismissProgress();
                                if (!TextUtils.isEmpty(message)) {
                                    ToastUtils.makeToast(activity, message, Toast.LENGTH_SHORT).show();
                                }

                                uploadFinishListener.onFinish(false);
                            }
                        }
                    });
        }
    }

    public List<EvalContent.WordPair> getXmlOssFilePath() {
        return xmlOssFilePath;
    }

    public void setXmlOssFilePath(List<EvalContent.WordPair> xmlOssFilePath) {
        this.xmlOssFilePath = xmlOssFilePath;
    }

    public boolean isExamine() {
        return isExamine;
    }

    public void setExamine(boolean examine) {
        isExamine = examine;
    }

    @Override
    public boolean isRecorded() {
        // Like the flag getters below, this reads the lesson's stored extras; missing extras count
        // as false. mLessonCover must be set.
        UserLessonExtra extra = AppBootstrap.userManager.getUserExtra(mLessonCover.getLessonId());
        return (( extra != null)&&(extra.isRecorded == true));
    }

    @Override
    public boolean isDubbinged() {
        UserLessonExtra extra = AppBootstrap.userManager.getUserExtra(mLessonCover.getLessonId());
        return (( extra != null)&&(extra.isdubbinged == true));
    }

    @Override
    public boolean isReaded() {
        UserLessonExtra extra = AppBootstrap.userManager.getUserExtra(mLessonCover.getLessonId());
        return (( extra != null)&&(extra.isReaded == true));
    }

    public boolean isVideoed() {
        UserLessonExtra extra = AppBootstrap.userManager.getUserExtra(mLessonCover.getLessonId());
        return (( extra != null)&&(extra.isVideoed == true));
    }

    @Override
    public boolean isPractised() {
        UserLessonExtra extra = AppBootstrap.userManager.getUserExtra(mLessonCover.getLessonId());
        return (( extra != null)&&(extra.isPractised == true));
    }

    @Override
    public boolean isReadWorded() {
        UserLessonExtra extra = AppBootstrap.userManager.getUserExtra(mLessonCover.getLessonId());
        return (( extra != null)&&(extra.isReadWorded == true));
    }

    @Override
    public boolean isExercised(){
        UserLessonExtra extra = AppBootstrap.userManager.getUserExtra(mLessonCover.getLessonId());
        return (( extra != null)&&(extra.isExercised == true));
    }

    @Override
    public boolean isWordExercised(){
        UserLessonExtra extra = AppBootstrap.userManager.getUserExtra(mLessonCover.getLessonId());
        return (( extra != null)&&(extra.isWordExercised == true));
    }

    @Override
    public boolean isLocked(){
        // Missing extras count as locked.
        UserLessonExtra extra = AppBootstrap.userManager.getUserExtra(mLessonCover.getLessonId());
        if (extra != null) {
            return extra.isLocked;
        }
        return true;
    }

    @Override
    public boolean unlock(){
        // Clears the lock in the stored extras when present. It returns true even when no extras
        // exist.
        UserLessonExtra extra = AppBootstrap.userManager.getUserExtra(mLessonCover.getLessonId());
       if( extra != null){
           extra.isLocked = false;
           UserLessonExtraRow.saveToDB(extra);
       }
       return true;
    }

    @Override
    public boolean isRelatedLock(){
        // Missing extras count as related-locked.
        UserLessonExtra extra = AppBootstrap.userManager.getUserExtra(mLessonCover.getLessonId());
        if (extra != null) {
            return extra.isRelatedLock;
        }
        return true;
    }

    public boolean hasGuideReading() {
        // Missing extras count as having no guide reading.
        UserLessonExtra extra = AppBootstrap.userManager.getUserExtra(mLessonCover.getLessonId());
        if (extra != null) {
            return extra.hasGuideReading;
        }
        return false;
    }

    public boolean hasRelated() {
        UserLessonExtra extra = AppBootstrap.userManager.getUserExtra(mLessonCover.getLessonId());
        if (extra != null) {
            return extra.hasRelated;
        }
        return false;
    }

    public void checkLessonCache(BooleanFinishListener finishListener) {
        AppBootstrap.userManager.checkCacheUpdate(mLessonCover.getLessonId(), finishListener);
    }

    @Override
    public void updateLesson(Lesson lesson) {
        // Updates through the parent, then has the lesson update the cover's row, which requires a
        // cover.
        super.updateLesson(lesson);
        lesson.updateCover(mLessonCover.getRow());
    }

    @Override
    public String getExamUrl() {

        // The cover's exam URL wins when the cover has one; otherwise the lesson's URL, or null.
        // hasExamine, by contrast, asks the lesson first.
        if(mLessonCover != null&&mLessonCover.hasExamine()){
            return mLessonCover.getExamUrl();
        }else{
            return mLesson!=null? mLesson.getExamUrl():null;
        }
    }

    @Override
    public String getLinkUrl() {
        // The cover's link URL wins when present; otherwise the lesson's, or null.
        if (mLessonCover != null && mLessonCover.hasLinkUrl()) {
            return mLessonCover.getLinkUrl();
        } else {
            return mLesson != null ? mLesson.getLinkUrl() : null;
        }
    }

    @Override
    public boolean hasLinkUrl() {
        // The lesson answers first, then the cover; false without either.
        if (mLesson != null) {
            return mLesson.hasLinkUrl();
        }
        if (mLessonCover != null) {
            return mLessonCover.hasLinkUrl();
        }
        return false;
    }


    @Override
    public String getOfficelUrl() {
        // The cover's office URL wins when present; otherwise the lesson's, or null.
        if(mLessonCover != null&&mLessonCover.hasOffice()){
            return mLessonCover.getOfficelUrl();
        }else{
            return mLesson!=null? mLesson.getOfficelUrl():null;
        }
    }

    @Override
    public boolean hasLessonDetails() {

        return mLessonCover != null ? mLessonCover.hasLessonDetails() : false;
    }

    @Override
    public boolean hasOffice() {
        // With a lesson, only a non-empty office URL counts.
        if(mLesson!=null){
            return !TextUtils.isEmpty(mLesson.getOfficelUrl());
        }
        if (mLessonCover != null) {
            return mLessonCover.hasOffice();
        }
        return false;
    }


    public String getStoryId() {
        // Reads the id held by the local record, not mStoryId.
        return mLocalRecord.getStoryId();
    }

    @Override
    public boolean hasCustomPointRead() {
        return false;
    }


    @Override
    public boolean hasExamine() {
        if(mLesson!=null){
            return !TextUtils.isEmpty(mLesson.getExamUrl());
        }
        if (mLessonCover != null) {
            return mLessonCover.hasExamine();
        }
        return false;
    }

    @Override
    public eBVShowType defaultShowType() {
        return eBVShowType.Play;
    }

    @Override
    public eOpenType getOpenType() {
        // Defaults to open_1 without a cover.
        return mLessonCover != null ? mLessonCover.getOpenType() : eOpenType.open_1;
    }

    @Override
    public String getMediaId() {
        return mBookMediaId;
    }

    @Override
    public eOpenMode getOpenMode() {
        return mOpenMode;
    }

    @Override
    public void setOpenMode(eOpenMode openMode) {
        mOpenMode = openMode;
    }

    public boolean isListened() {
        return false;
    }

    public boolean ismIsShowScore() {
        return mIsShowScore;
    }

    public void setmIsShowScore(boolean mIsShowScore) {
        this.mIsShowScore = mIsShowScore;
    }

    @Override
    public boolean isShowScore() {
        return mIsShowScore;
    }
    /**
     * When true, asParameter passes score display on to the photoshow parameter.
     */
    private boolean mIsShowScore = true;
    /**
     * Oxford-type modes tag every upload and show update as interestingReadingCourse and suppress
     * the upload toasts in uploadRecordingFileAndAnserRecord.
     */
    private eOpenMode mOpenMode = eOpenMode.normal;
    private boolean mCanRecord = true;
    /**
     * Field initializers run before each constructor body, so the constructors' assignments to
     * these fields are kept.
     */
    private eContentType mContentType = null;
    private eLoadStoryType mLoadStoryType = null;
    private boolean mShowRecordInPhotoshow;
    private boolean mFromCreation;

    public void setCanRecord(boolean idRecord) {
        mCanRecord = idRecord;
    }

    private boolean isExamine = false;

    public String getmStoryId() {
        return mStoryId;
    }

    public String getDubContentId() {
        return mDubContentId;
    }

    public LocalRecordRow getLocalRecordRow() {
        return mLocalRecord != null ? mLocalRecord.getRow() : null;
    }

    public boolean isFromCreation() {
        return mFromCreation;
    }

    @Override
    public boolean isWatchVideo() {
        return isWatchVideoTask;
    }

    public void setWatchVideoTask(boolean watchVideoTask) {
        this.isWatchVideoTask = watchVideoTask;
    }

    /**
     * Position flags of this book in a list, set by callers.
     */
    boolean isFirst, isLast;
    boolean isTaskDone;

    public boolean isTaskDone() {
        return isTaskDone;
    }

    public void setTaskDone() {
        this.isTaskDone = true;
    }

    public void setTaskUnDone() {
        this.isTaskDone = false;
    }

    public boolean isFirst() {
        return isFirst;
    }

    public void setFirst(boolean first) {
        this.isFirst = first;
    }

    public boolean isLast() {
        return isLast;
    }

    public void setLast(boolean last) {
        this.isLast = last;
    }

    @Override
    public SUgcTimeline getUgcTimeline() {
        // Without a lesson there is no timeline.
        if (mLesson == null) {
            return null;
        }
        return super.getUgcTimeline();
    }

    // Package access for the upload callbacks in this package
    static void checkShowReplace(BVStoryBook book, Activity activity, BooleanFinishListener finishListener) {
        // These static helpers give the upload callbacks in this package access to private state
        // and helpers of the book.
        book.checkEduShowReplaceAgcShow(activity, finishListener);
    }

    static int scoreOf(BVStoryBook book) {
        return book.mScore;
    }

    static ePhotoShowRecordMode recordModeOf(BVStoryBook book) {
        return book.mRecordMode;
    }

    static View.OnClickListener bindShowToLessonAction(BVStoryBook book, BaseActivity activity, eContentType contentType, String showId, String storyId) {
        return book.createBindShowToLessonAction(activity, contentType, showId, storyId);
    }

    static View.OnClickListener shareShowToClassAction(BVStoryBook book, BaseActivity activity, String storyId) {
        return book.createShareShowToClassAction(activity, storyId);
    }

    static View.OnClickListener shareStoryAction(BVStoryBook book, BaseActivity activity) {
        return book.creaateShareStoryAction(activity);
    }

    static void showTeacherReward(BVStoryBook book, BaseActivity activity, View.OnClickListener onClickSaveBook, View.OnClickListener onClickShareClass, View.OnClickListener onClickShareOther) {
        book.showRewardPageToTeacher(activity, onClickSaveBook, onClickShareClass, onClickShareOther);
    }

    static void showAchievePage(BVStoryBook book, BaseActivity activity, int score) {
        book.achivePageBackAction(activity, score);
    }

    /**
     * Lets UploadStoryListener store the uploaded URL. A non-empty value makes
     * uploadRecordingFileAndAnserRecord skip its audio upload.
     */
    static void assignStoryRecordUrl(BVStoryBook book, String storyRecordUrl) {
        book.mStoryRecordUrl = storyRecordUrl;
    }

    static void assignContentType(BVStoryBook book, eContentType contentType) {
        book.mContentType = contentType;
    }
}
