/*
 * Runs a recording screen for a paged book. It builds the book model from the launch intent and
 * plays the original audio, and any saved recording, through one track switcher. The user pages
 * through the book and records, and the result is then saved and uploaded. The PointReadState
 * instance is the shared page cursor: turnPage moves it, clampPageIndex bounds it, and the content
 * view and recorder read it. The recorder, its context and the progress dialog are created lazily,
 * so they depend on onCreate having set bookView, contentView and playerSwitcher. A save flows
 * through showRecordPage, saveRecord, submitRecord, startUpload, uploadRecording and
 * onUploadResult, and UploadResultHandler takes the final outcome.
 */
package com.quanevan.tyty.inst.ui.Oxford;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.Nullable;

import app.player.PlaybackInfo;
import app.player.PlayerCore;
import app.player.StatusListener;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.common.model.eContentType;
import com.quanevan.service.media.model.SElmTask;
import com.quanevan.service.media.model.SPagePointRead;
import com.quanevan.service.media.model.eVoiceAssessType;
import com.quanevan.service.social.model.eOpenMode;
import com.quanevan.service.utils.LSLogUtils;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.LoadingDialog.ShowPercentProgress;
import com.quanevan.tyty.common.customView.MessageDialog;
import com.quanevan.tyty.common.model.bookview.book.BVStoryBook;
import com.quanevan.tyty.common.model.bookview.StoryUploadResult;
import com.quanevan.tyty.common.model.bookview.eBVShowType;
import com.quanevan.tyty.common.model.bookview.eEvalutionType;
import com.quanevan.tyty.common.model.bookview.ePlayerStatus;
import com.quanevan.tyty.common.model.bookview.PhotoShowBookView;
import com.quanevan.tyty.common.model.bookview.task.BookViewRecordTask;
import com.quanevan.tyty.common.model.photoshow.PhotoAudioPlayer;
import com.quanevan.tyty.common.model.photoshow.ePhotoShowAudioType;
import com.quanevan.tyty.common.model.photoshow.ePhotoShowPlayMode;
import com.quanevan.tyty.common.model.photoshow.ePhotoShowRecordMode;
import com.quanevan.tyty.common.model.photoshow.ePointReadMode;
import com.quanevan.tyty.common.tools.PhotoShowControl;
import com.quanevan.tyty.common.tools.AppUtils;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.photoshow.RecordBarSubview;
import com.quanevan.tyty.inst.ui.photoshow.ePlayAction;

import bookshow.PhotoShowControlBinder;
import app.bookshow.PhotoShowParams;
import app.bookshow.PointReadState;
import app.bookrecord.FollowReadRecorder;
import app.photoshow.PhotoShowContext;
import app.photoshow.RecordModeCallback;
import app.playback.CheckBoxAnimationBinder;
import app.playback.PlayInfo;
import app.playback.PlayerCallback;
import app.playback.TrackPlayer;
import app.playback.TrackPlayerSwitcher;

import callback.BooleanFinishListener;
import callback.ValueCallback2;

import evaluation.EvaluateResult;

import resource.SkinUtils;

import tracking.ClickTracker;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Serves as the callback for the track switcher, the recorder context, the saved-recording player
 * and the content view's record bar, so these components call back into this one object.
 */
public class OxfordRecordingActivity extends BaseActivity implements PlayerCallback, RecordModeCallback, PhotoShowControl, RecordBarSubview.RecordBarListener, StatusListener {
    /**
     * Book model built in initPhotoShow; supplies audio, page end times, valid pages and texts,
     * and performs the record save and story upload.
     */
    private PhotoShowBookView bookView;
    /**
     * Recorder configuration; null until getFollowReadRecorder first runs, and read later by
     * saveRecord and UploadResultHandler for fileId.
     */
    private PhotoShowContext context;
    /**
     * Player for the book's own audio, registered under the original track.
     */
    private PhotoAudioPlayer originalPlayer;
    /**
     * Holds the original track and, once a recording exists, the pagerecord track; it stays null
     * when the content is invalid, and onCreate checks this to stop early.
     */
    public TrackPlayerSwitcher<ePhotoShowAudioType> playerSwitcher;
    private OxfordContentSubview contentView;
    /**
     * The same instance is handed to the content view as its pageState2 and as the pageState that the
     * recorder reads, so page changes made here are seen there without copying.
     */
    private PointReadState pointReadState = new PointReadState();
    /**
     * Captured once at load; an evaluating role submitting over such a record is asked to confirm
     * first, and hasPageRecord reports it only in page record mode.
     */
    private boolean hasExistingRecord = false;
    /**
     * Must equal ok for isEvaluationEnabled to return true.
     */
    private eVoiceAssessType assessType = eVoiceAssessType.ok;

    /**
     * Created by getProgressDialog; onUploadResult dismisses this field directly, so
     * uploadRecording must create and show it first.
     */
    private ShowPercentProgress progressDialog;
    private FollowReadRecorder followReadRecorder;
    /**
     * Used only in isEvaluationEnabled, where a teacher in Record show type loses evaluation
     * unless the book is a task element.
     */
    private eBVShowType showType = eBVShowType.Record;
    /**
     * Chooses what saveRecord does after a successful save and which branch showRecordPage and
     * onUploadResult take.
     */
    public ePhotoShowRecordMode recordMode = ePhotoShowRecordMode.pageRecord;


    /**
     * Bounds currentPage to 0..audioTimes-1, lower bound first; for example, with audioTimes 5, -1
     * becomes 0 and 5 becomes 4.
     */
    private void clampPageIndex() {
        if (pointReadState.currentPage < 0) pointReadState.currentPage = 0;
        else if (pointReadState.currentPage > pointReadState.audioTimes - 1) pointReadState.currentPage = pointReadState.audioTimes - 1;
    }
    /**
     * Treats audioTimes as cumulative page end times and sums the spans of the valid pages: page p
     * adds times[p]-times[p-1], and page 0 adds times[0]. For example, times {3000, 7000, 12000}
     * with valid pages {0, 2} give 5000 + 3000 = 8000. Without a valid page list, it uses the last
     * end time, which is the full length. Any exception keeps the sum gathered up to that point.
     */
    private int calcRecordDuration() {
        int duration = 0;
        try {
            if (bookView.getValidPages() == null || bookView.getAudioTimes() == null) {
                if (bookView.getAudioTimes() != null && bookView.getAudioTimes().length > 0) {
                    duration = bookView.getAudioTimes()[bookView.getAudioTimes().length - 1];
                }
            } else {
                for (int i = bookView.getValidPages().length - 1; i >= 0; i--) {
                    int page = bookView.getValidPages()[i];
                    if (page > 0) {
                        duration += bookView.getAudioTimes()[page] - bookView.getAudioTimes()[page - 1];
                    } else {
                        duration += bookView.getAudioTimes()[0];
                    }
                }
            }
        } catch (Exception e) {}
        return duration;
    }
    /**
     * True as soon as one text is non-null and non-blank after trimming, so a list of blank
     * strings counts as having no text and makes canEvaluate false.
     */
    private boolean hasTextContent() {
        if (bookView != null && bookView.getTexts() != null) {
            for (String s : bookView.getTexts()) {
                if (s != null && !TextUtils.isEmpty(s.trim())) return true;
            }
        }
        return false;
    }
    /**
     * Receives the uploadStory result. The token is released first. On success it adds the record
     * track and enables page reading for record tasks. Unless the upload was pending, it also
     * saves the record locally. It then uploads the recording files and answers, and when that
     * ends it reports to finishListener and dismisses the dialog. On failure it dismisses the
     * dialog and reports false at once.
     */
    private void onUploadResult(boolean isPendingUpload, final BooleanFinishListener finishListener, StoryUploadResult uploadResult) {
        releaseToken();
        if (uploadResult.isSuccess()) {
            addRecordTrack();
            if (this.bookView instanceof BookViewRecordTask) {
                this.contentView.setPageReadEnabled(true);
            }
            if (!isPendingUpload) {
                // Falls back to EduLesson as the content type when the book has none.
                AppBootstrap.userSession.recordManager.saveRecord(this.bookView.getContentId(), this.bookView.getContentType() == null ? eContentType.EduLesson : this.bookView.getContentType(), null);
            }
            ((BVStoryBook) this.bookView).uploadRecordingFileAndAnserRecord(getHostActivity(), getProgressDialog(), uploadResult.getContentId(), uploadResult.getNewContentType(), new BooleanFinishListener() {
                @Override
                public void onFinish(boolean success) {
                    finishListener.onFinish(success);
                    OxfordRecordingActivity.this.progressDialog.dismiss();
                }
            });
        } else {
            this.progressDialog.dismiss();
            finishListener.onFinish(false);
        }
        // Page record mode tells the content view that recording is over, whether or not the
        // upload succeeded.
        if (this.recordMode == ePhotoShowRecordMode.pageRecord) {
            this.contentView.onRecordFinished();
        } else if (this.recordMode == ePhotoShowRecordMode.followReadRecord) {
            uploadResult.isSuccess();
        }
    }

    /**
     * For valid content, this notes whether a record exists and resets the shared page state from
     * the book's audio. It then checks valid pages and sets up the switcher with only the original
     * track. Invalid content is logged and finishes the activity before the switcher exists.
     */
    private void initPhotoShow() {
        PhotoShowParams data = new PhotoShowParams();
        data.loadFromIntent(getIntent());
        this.bookView = data.parameter.createPhotoshow();
        if (this.bookView.isContentValid()) {
            this.hasExistingRecord = this.bookView.hasRecord();
            this.pointReadState.resetAudio(this.bookView);
            this.bookView.checkValidPage();
            this.playerSwitcher = new TrackPlayerSwitcher<>();
            // A Stop status from the switcher returns the record bar to stop, whichever track was
            // playing.
            this.playerSwitcher.setTimeListener(new PlayerCore() {
                @Override
                public void onPlayerStop() {
                }

                @Override
                public void onStateChanged(int command, ePlayerStatus status, PlaybackInfo data) {
                    if (status == ePlayerStatus.Stop) {
                        OxfordRecordingActivity.this.contentView.onRecordStatusChanged(RecordBarSubview.eRecordBarStatus.stop);
                    }
                }

                @Override
                public String getPlayerName() {
                    return null;
                }
            });
            this.playerSwitcher.setCallback(this);
            this.originalPlayer = new PhotoAudioPlayer(this.bookView.getAudio(), this.bookView.getAudioTimes(), 100);
            this.originalPlayer.setDeferPrepare(true);
            this.playerSwitcher.addTrack(ePhotoShowAudioType.original, this.originalPlayer);
            return;
        }
        LSLogUtils.dAli("打开一个无效内容");
        finish();
    }
    
    /**
     * Builds a player for the saved recording, with its times filtered to the valid pages by
     * getValidTimes, and registers it as the pagerecord track. Its play state animates
     * playCurRecordCheckBox while the recording waits for upload, and recordCheckBox otherwise. It
     * is called after a successful save or upload, and after a failed save when a record exists.
     */
    private void addRecordTrack() {
        int[] recordTimes = SElmTask.getValidTimes(this.bookView.getRecordTimes(), this.bookView.getValidPages());
        PhotoAudioPlayer recordPlayer = new PhotoAudioPlayer(this.bookView.getRecord(), recordTimes, 0);
        if (this.bookView.isPendingUploadRecord()) {
            recordPlayer.setStateListener(new CheckBoxAnimationBinder(this.contentView.playCurRecordCheckBox));
        } else {
            recordPlayer.setStateListener(new CheckBoxAnimationBinder(this.contentView.recordCheckBox));
        }
        recordPlayer.setCallback(this);
        recordPlayer.setEventListener(this);
        this.playerSwitcher.addTrack(ePhotoShowAudioType.pagerecord, recordPlayer);
    }
    /**
     * Decides what a play button does for a track. Any running recording is cancelled first. Then
     * a press on a track other than the active one switches track and returns replayPage. A press
     * on the active track while it plays returns pause. If the player sits on a page other than
     * the current one, it returns replayPage; otherwise it resumes.
     */
    private ePlayAction handlePlayAction(ePhotoShowAudioType type) {
        if (getFollowReadRecorder().isRecording()) {
            getFollowReadRecorder().cancelRecord();
        }
        
        if (type != this.playerSwitcher.getActiveTrack()) {
            setAudioMode(type, false);
            this.playerSwitcher.hasPoint(this.pointReadState.currentPage);
            return ePlayAction.replayPage;
        } else if (this.playerSwitcher.isPlaying()) {
            this.playerSwitcher.setMuted(false);
            return ePlayAction.pause;
        } else if (this.playerSwitcher.getPosition() != this.pointReadState.currentPage) {
            this.playerSwitcher.hasPoint(this.pointReadState.currentPage);
            return ePlayAction.replayPage;
        } else {
            this.playerSwitcher.resume();
            return ePlayAction.resume;
        }
    }
    
    /**
     * Only a pause result turns the bar to stop; every other action shows original playback.
     */
    @Override
    public void onPlayOriginalClicked() {
        ePlayAction action = handlePlayAction(ePhotoShowAudioType.original);
        this.contentView.onRecordStatusChanged(action == ePlayAction.pause ? RecordBarSubview.eRecordBarStatus.stop : RecordBarSubview.eRecordBarStatus.playingOriginal);
    }
    
    /**
     * Same as the original button, but for the pagerecord track, and the bar shows record
     * playback.
     */
    @Override
    public void onPlayRecordClicked() {
        ePlayAction action = handlePlayAction(ePhotoShowAudioType.pagerecord);
        this.contentView.onRecordStatusChanged(action == ePlayAction.pause ? RecordBarSubview.eRecordBarStatus.stop : RecordBarSubview.eRecordBarStatus.playingRecord);
    }
    
    /**
     * A page start switches the bar to recording only while the pagerecord track is active.
     */
    @Override
    public void onPageStart(int pageIndex) {
        if (ePhotoShowAudioType.original != this.playerSwitcher.getActiveTrack() && ePhotoShowAudioType.pagerecord == this.playerSwitcher.getActiveTrack()) {
            this.contentView.onRecordStatusChanged(RecordBarSubview.eRecordBarStatus.recording);
        }
    }
    
    /**
     * Reads the switcher's item duration for the shared current page, or returns 0 before the
     * switcher exists.
     */
    @Override
    public int getReadScore(int page) {
         return this.playerSwitcher != null ? this.playerSwitcher.getItemDuration(this.pointReadState.currentPage) : 0;
    }
    
    @Override
    public void onPageEnd(int pageIndex) {
        this.contentView.onRecordStatusChanged(RecordBarSubview.eRecordBarStatus.stop);
    }
    
    /**
     * Builds the recorder context on first call. It uses the lesson id as record path and the
     * valid pages as selected indexes, with permission when the book is a task element. The
     * picture count, or 0 without a list, becomes pageIndex. The context is wired to this
     * activity, the switcher and the content view. The content view's pageState is also pointed at
     * the shared state. This requires contentView and playerSwitcher to be set, and the same
     * recorder is returned afterwards.
     */
    public FollowReadRecorder getFollowReadRecorder() {
        if (this.followReadRecorder == null) {
            this.context = new PhotoShowContext();
            this.context.fileId = SkinUtils.getString(R.string.button_l_yin);
            this.context.recordPath = this.bookView.getLessonId();
            this.context.hasPermission = this.bookView instanceof com.quanevan.tyty.common.model.bookview.task.BookViewTaskElement;
            this.context.selectedIndexes = this.bookView.getValidPages();
            this.context.pageIndex = this.bookView.getTotalPictures() == null ? 0 : this.bookView.getTotalPictures().size();
            this.context.callback = this;
            this.context.activity = this.activity;
            this.context.audioController = this.playerSwitcher;
            this.context.photoShow = this.contentView;
            this.contentView.pageState = this.pointReadState;
            this.followReadRecorder = new FollowReadRecorder(this.context);
        }
        return this.followReadRecorder;
    }
    /**
     * Creates the dialog once and reuses it for every upload.
     */
    public ShowPercentProgress getProgressDialog() {
        if (this.progressDialog == null) {
            this.progressDialog = new ShowPercentProgress(this);
        }
        return this.progressDialog;
    }
    
    /**
     * Evaluation needs at least one non-blank text and isEvaluationEnabled. Then either an
     * evaluating role qualifies, or a teacher does while in follow-read mode.
     */
    public boolean canEvaluate() {
        if (this.bookView == null || this.bookView.getTexts() == null || this.bookView.getTexts().size() <= 0 || !hasTextContent() || !isEvaluationEnabled()) {
            return false;
        }
        
        if (AppBootstrap.userSession.canEvaluateRole() || 
                (AppBootstrap.userSession.isTeacherRole() && recordMode == ePhotoShowRecordMode.followReadRecord)) {
            return true;
        }
        
        return false;
    }

    /**
     * Order matters here. initPhotoShow must fill bookView and the switcher before the content
     * view is built and bound. setBookViewData must run before onPreviousClicked, which uses
     * turnPage to clamp the page and start the original audio.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_oxford_recording);
        initPhotoShow();
        // Invalid content already finished the activity
        if (this.playerSwitcher == null) {
            return;
        }

        this.contentView = new OxfordContentSubview();
        this.contentView.setRecordBarListener(this);
        this.contentView.pageState2 = this.pointReadState;
        this.contentView.bindViews(this,new PhotoShowControlBinder(this));
        // Stops playback and any recording before showing the quit dialog; confirming posts event
        // 124 on the bus and finishes.
        this.contentView.backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                cancelAndReset();
                MessageDialog.showSingleListener(getHostActivity(),
                        SkinUtils.getString(R.string.title_t_shi),
                        SkinUtils.getString(R.string.message_quit_has_no_over),
                        SkinUtils.getString(R.string.button_q_xiao),
                        SkinUtils.getString(R.string.button_q_ding),
                        new MessageDialog.ClickListener() {
                            @Override
                            public void onClick(View v) {
                                AppBootstrap.appRuntime.eventBus.post(124);
                                finish();
                            }
                        });
            }
        });
        this.contentView.setBookViewData(this.bookView);
        onPreviousClicked();
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null check covers invalid content, where the activity finished before the switcher
        // was created.
        if (this.playerSwitcher != null) {
            this.playerSwitcher.stop();
        }
    }
    
    @Override
    protected void onPause() {
        super.onPause();
        if (this.playerSwitcher.isPlaying()) {
            this.playerSwitcher.setMuted(false);
        }
    }

    // 单页音频翻页
    private void turnPage(boolean back) {
        // Moves the shared cursor one page and clamps it, so Previous on page 0 stays on 0. It
        // then selects the pagerecord track and refreshes the view, telling it whether the page
        // ends a segment. Finally it starts the original audio through the same path as its play
        // button.
        if (back) {
            this.pointReadState.currentPage--;
        } else {
            this.pointReadState.currentPage++;
        }

        clampPageIndex();
        setAudioMode(ePhotoShowAudioType.pagerecord, false);
        boolean lastPage = this.playerSwitcher.isSegmentEnd(this.pointReadState.currentPage);
        this.contentView.refreshPage(back, lastPage);
        onPlayOriginalClicked();
    }

    // 刷新选中页码
    private void refreshPageCount() {

        // Calling getFollowReadRecorder here also creates the recorder and context if they do not
        // exist yet.
        if (getFollowReadRecorder()!=null && getFollowReadRecorder().getRecorder() != null) {
            onPageCountChanged(getFollowReadRecorder().getRecorder().getCount());
        }
    }

    // 退出时，清理状态
    private void cancelAndReset() {

        // Stops playback only if it is playing, cancels a running recording, then clears the
        // recording display.
        if (this.playerSwitcher.isPlaying()) {
            this.playerSwitcher.stop();
        }

        if (getFollowReadRecorder().isRecording()) {
            getFollowReadRecorder().cancelRecord();
        }
        this.contentView.resetRecording();
    }
    
    private void onPageCountChanged(int count) {
    }
    /**
     * Evaluation is off for a teacher in Record show type unless the book is a task element, and
     * off whenever the AI Chinese flag is set. Otherwise it needs a recording role, book support
     * and an ok assess type.
     */
    private boolean isEvaluationEnabled() {
        if (AppBootstrap.userSession.isTeacherRole() && this.showType == eBVShowType.Record && !(this.bookView instanceof com.quanevan.tyty.common.model.bookview.task.BookViewTaskElement)) {
            return false;
        }
        if (AppBootstrap.subjectModelConfig.hasAiChinese()) {
            return false;
        }
        return AppBootstrap.userSession.canRecordRole() && this.bookView.suportEvaluate() && this.assessType == eVoiceAssessType.ok;
    }

    /**
     * Does nothing before the switcher exists.
     */
    private void setAudioMode(ePhotoShowAudioType mode, boolean isPlayStart) {
        if (this.playerSwitcher != null) {
            this.playerSwitcher.switchTrack(mode, isPlayStart);
        }
    }

    /**
     * Stores the recording in the book model with the evaluation flag and results; the score is 0
     * when evaluation is disabled. On success it adds the record track. Continue mode then
     * refreshes the page as the last one, follow-read mode stops, and other modes submit. On
     * failure it still adds a track when a record exists, refreshes in continue mode, and toasts
     * with context.fileId, so the recorder context must already exist.
     */
    private void saveRecord(String orgUrl, int[] times, List<String> texts, List<String> records, boolean force, final BooleanFinishListener finishListener) {
        eEvalutionType isEvaluation = AppBootstrap.userSession.canEvaluateRole() && canEvaluate() ? eEvalutionType.support : eEvalutionType.notSuport;
        boolean result = this.bookView.setRecord(this.activity, this.recordMode, orgUrl, times, texts, records, isEvaluation, isEvaluationEnabled() ? this.contentView.readController.resultCollector.computeScore() : 0, this.contentView.readController.resultCollector.getResults(), force);
        if (result) {
            addRecordTrack();
            if (this.recordMode == ePhotoShowRecordMode.continueRecord) {
                this.contentView.refreshPage(false, true);
                return;
            } else if (this.recordMode != ePhotoShowRecordMode.followReadRecord) {
                submitRecord(false, finishListener);
                return;
            } else {
                return;
            }
        }
        if (this.bookView.hasRecord()) {
            addRecordTrack();
        }
        if (this.recordMode == ePhotoShowRecordMode.continueRecord) {
            this.contentView.refreshPage(false, true);
        }
        showToast(String.format(SkinUtils.getString(R.string.message_tst_save_fail_enq_s), new Object[]{this.context.fileId}));
    }
    /**
     * When the activity is no longer attached, it reports false to the listener and returns.
     * Otherwise it shows the progress dialog and starts uploadStory, whose result goes to
     * onUploadResult with the same pending flag and listener.
     */
    private void uploadRecording(final boolean isPendingUpload, @Nullable final BooleanFinishListener finishListener) {
        if (!isAttached()) {
            if (finishListener != null) {
                finishListener.onFinish(false);
            }
            LSLogUtils.d("recordLog","用户进行了多次点击OxfordRecording-upload");
            return;
        }
        // Also ensures the recorder context exists, because UploadResultHandler reads its fileId
        // on failure.
        refreshPageCount();
        getProgressDialog().setMessage(R.string.description_scz_so, 0);
        this.progressDialog.show();
        this.bookView.uploadStory(this, isPendingUpload, (ValueCallback2<StoryUploadResult>) result -> onUploadResult(isPendingUpload, finishListener, result));
    }

    /**
     * Called when recording ends. Saving happens only when isSave and onOff are both true. Every
     * other call stops the recorder and restores the original track according to mode.
     */
    @Override
    public void showRecordPage(ePhotoShowRecordMode mode, boolean onOff, boolean isSave, BooleanFinishListener listener) {

        if (isSave && onOff) {
            // Save the finished recording
            if (getFollowReadRecorder() == null) {
                return;
            }
            PlayInfo playInfo = getFollowReadRecorder().getRecorder();

            int[] times = playInfo.getTimes();
            String pathName = playInfo.getTitle();
            // Validates the recording file and times against calcRecordDuration and the context's
            // minimum length; a failed check refreshes the page and returns without saving.
            if (!AppUtils.checkRecordResult(this.activity,pathName, times, calcRecordDuration(), this.context.minLength)){
                contentView.refreshPage(false, bookView.isPendingUploadRecord());
                return;
            }

            List<String> records = new ArrayList<>();
            List<String> texts = new ArrayList<>();



            String item;
            boolean bHasRecord = false;
            // Point-read mode walks every item of every page. records gets one entry per item, or
            // one per page without items, with an empty string where no file exists or the page
            // has no index. texts gets entries only for items; for example, a page with 2 items
            // and a page without items give 3 records and 2 texts.
            if (pointReadState.getPointReadMode() == ePointReadMode.pointRead) {
                if (bookView.getPagePointReads() != null) {
                    for (int i = 0; i < bookView.getPagePointReads().size(); i++) {
                        SPagePointRead pageRead = bookView.getPagePointReads().get(i);
                        if (pageRead.getItems() != null) {
                            for (int j = 0; j < pageRead.getItems().size(); j++) {
                                item = playInfo.getTextAt(i, j);
                                texts.add(pageRead.getItems().get(j).orgText);
                                if (!TextUtils.isEmpty(pageRead.pageIndex) && item != null && new File(item).exists()) {
                                    records.add(item);
                                    bHasRecord = true;
                                } else {
                                    records.add("");
                                }

                            }
                        } else {
                            item = playInfo.getTextAt(i, 0);
                            if (!TextUtils.isEmpty(pageRead.pageIndex) && item != null && new File(item).exists()) {
                                records.add(item);
                                bHasRecord = true;
                            } else {
                                records.add("");
                            }
                        }
                    }
                }
            } else {
                // Page mode pairs each book text with the recorded file at the same index. Blank
                // texts or missing files give empty entries, and all texts are then appended, so
                // both lists end up the same length.
                if (bookView.getTexts() != null) {
                    for (int i = 0; i < bookView.getTexts().size(); i++) {
                        item = playInfo.getUrlAt(i);
                        if (!TextUtils.isEmpty(bookView.getTexts().get(i)) && item != null && new File(item).exists()) {
                            records.add(item);
                            bHasRecord = true;
                        } else {
                            records.add("");
                        }
                    }
                    texts.addAll(bookView.getTexts());
                }
            }


            // When not one file exists, records is passed as null rather than a list of empty
            // strings.
            if (!bHasRecord) {
                records = null;
            }

            saveRecord(pathName, times, texts, records, true,listener);

            contentView.setInRecordMode(false);

        } else {
            // Recording not saved: stop it and restore the original audio for the mode

            getFollowReadRecorder().stopRecord();
            // The original track is looked up after stopping the recorder. Page and continue modes
            // re-enable its autoplay, and each mode reports true to the listener.
            TrackPlayer originalAudioPlayer = this.playerSwitcher.getTrackPlayer(ePhotoShowAudioType.original);

                switch (mode) {
                    case pageRecord:
                        contentView.resetRecording();
                        originalAudioPlayer.setStateListener(new CheckBoxAnimationBinder(this.contentView.originalCheckBox));
                        originalAudioPlayer.setAutoPlay(true);
                        if (listener != null) {
                            listener.onFinish(true);
                        }
                        break;

                    case continueRecord:
                        // A pending upload keeps the recorded page on screen. Otherwise the view
                        // resets and the original checkbox is rebound to the original player.
                        if (bookView.isPendingUploadRecord()) {
                            contentView.refreshPage(false, true);
                            originalAudioPlayer.setAutoPlay(true);
                        } else {
                            contentView.resetRecording();
                            originalAudioPlayer.setStateListener(new CheckBoxAnimationBinder(this.contentView.originalCheckBox));
                            originalAudioPlayer.setAutoPlay(true);
                        }
                        if (listener != null) {
                            listener.onFinish(true);
                        }
                        break;

                    case followReadRecord:
                        if (listener != null) {
                            listener.onFinish(true);
                        }
                        break;
                    default:break;

                }

        }
    }

    /**
     * Preview open mode blocks upload: it shows a toast, reports false, posts event 123 with
     * module list arguments and returns. An evaluating role with an earlier record, whose upload
     * would not create a new story, must confirm first, and cancel reports false. Otherwise the
     * upload starts at once.
     */
    public void submitRecord(final boolean upRecord, @Nullable final BooleanFinishListener listener) {

        if (eOpenMode.isOxfordPreview(bookView.getOpenMode())) {
            showLongToast(SkinUtils.getString(R.string.title_ylmsxbnsch));
            if (listener != null) {
                listener.onFinish(false);
            }
            LSLogUtils.d("recordLog","预览模式不能上传");
            AppBootstrap.appRuntime.eventBus.post(123, new OxfordModuleListActivity.ModuleListArgs(getHostActivity()));
            return;
        }
        if (AppBootstrap.userSession.canEvaluateRole() && this.hasExistingRecord && !bookView.willCreateNewStoryWhenUpload()) {
            MessageDialog messageDialog = new MessageDialog(getHostActivity());
            messageDialog.setTitleText(SkinUtils.getString(R.string.title_cxtjly));
            messageDialog.setMessageText(SkinUtils.getString(BookViewRecordTask.submitRecordAgainMsg));
            messageDialog.addButton(SkinUtils.getString(R.string.button_q_xiao), new MessageDialog.ClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        listener.onFinish(false);
                    }
                }
            });
            messageDialog.addConfirmButton(SkinUtils.getString(R.string.button_q_ding), new MessageDialog.ClickListener() {
                @Override
                public void onClick(View view) {
                    startUpload(upRecord, listener);
                }
            });
            messageDialog.show();
            return;
        }
        startUpload(upRecord, listener);
    }

    /**
     * Wraps the listener in UploadResultHandler, passing the same flag as isPendingUpload here and
     * as createNew there, so a retry repeats it.
     */
    private void startUpload(final boolean upRecord, @Nullable BooleanFinishListener listener) {
        uploadRecording(upRecord, new UploadResultHandler(this,listener,upRecord));
    }

    /**
     * These package-level accessors let UploadResultHandler and the resubmit listeners reach
     * private state of this activity.
     */
    static PhotoShowBookView getBookView(OxfordRecordingActivity activity) {
        return activity.bookView;
    }

    static PhotoShowContext getRecordContext(OxfordRecordingActivity activity) {
        return activity.context;
    }

    static void startUploadFor(OxfordRecordingActivity activity, boolean upRecord, BooleanFinishListener listener) {
        activity.startUpload(upRecord, listener);
    }


    @Override
    public void onNextClicked() {
        turnPage(false);
    }

    @Override
    public void onPreviousClicked() {
        turnPage(true);
    }

    /**
     * The recorder is built on first use, so the first press also creates the recorder context.
     */
    @Override
    public void onRecordClicked() {
        getFollowReadRecorder().startRecord(getHostActivity());
    }


    //call back
    @Override
    public String getUrl() {
        return null;
    }
    @Override
    public boolean isLoop() {
        return false;
    }
    @Override
    public String getTag() {
        return null;
    }
    @Override
    public void onComplete() {
    }
    @Override
    public void onError2() {
    }
    @Override
    public void onStopClicked() {
    }
    @Override
    public boolean hasRecord() {
        return false;
    }
    @Override
    public boolean isLocked() {
        return false;
    }
    @Override
    public boolean isRecording() {
        return false;
    }
    @Override
    public boolean isShowAnswer() {
        return false;
    }
    @Override
    public void setPointReadMode(ePointReadMode state, boolean isMaxCount) {
    }
    @Override
    public boolean isReadOnly() {
        return false;
    }
    @Override
    public void onStatusChanged(int from, int to, int duration, ePlayerStatus status, boolean firstTime) {

    }
    @Override
    public void onSeek(int progress) {
    }
    @Override
    public void onProgress(int progress) {
        // Any progress report returns the record bar to stop.
        contentView.onRecordStatusChanged(RecordBarSubview.eRecordBarStatus.stop);
    }


    @Override
    public ePhotoShowRecordMode getRecordMode() {
        return null;
    }

    @Override
    public boolean isCompleted() {
        return false;
    }

    @Override
    public EvaluateResult getPhotoData() {
        return null;
    }

    @Override
    public boolean isChecked() {
        return false;
    }

    @Override
    public void onScoreClicked() {

    }

    @Override
    public boolean isFullScreen() {
        return false;
    }

    @Override
    public boolean isExpanded() {
        return false;
    }

    @Override
    public boolean isMuted() {
        return false;
    }

    @Override
    public boolean isDisplayed() {
        return false;
    }

    @Override
    public boolean isSelectable() {
        return false;
    }

    @Override
    public boolean isEditable() {
        return false;
    }

    @Override
    public String getShowName() {
        return null;
    }

    @Override
    public ePhotoShowPlayMode getPlayMode() {
        return null;
    }

    @Override
    public boolean isEnabled() {
        return false;
    }

    @Override
    public boolean isAutoPlay() {
        return false;
    }

    @Override
    public boolean isVisible() {
        return false;
    }

    @Override
    public boolean isPlaying2() {
        return false;
    }

    @Override
    public boolean isSelected() {
        return false;
    }

    @Override
    public eBVShowType getShowType() {
        return null;
    }

    @Override
    public boolean isPaused() {
        return false;
    }

    @Override
    public boolean isScoring() {
        return false;
    }

    @Override
    public boolean isAssignment() {
        return false;
    }

    @Override
    public boolean showsRecordBar() {
        return true;
    }

    @Override
    public boolean showsListenRecordBar() {
        return false;
    }

    @Override
    public boolean hasMyAgcShow() {
        // True when the book has a non-null getMyShow.
        return bookView != null && bookView.getMyShow() != null;
    }

    @Override
    public boolean hasBgm() {
        return false;
    }

    @Override
    public boolean hasRecordBgm() {
        return false;
    }

    @Override
    public boolean canReplayPage() {
        return true;
    }

    @Override
    public boolean hasPageRecord() {
        // Only page record mode reports an existing record.
        return recordMode == ePhotoShowRecordMode.pageRecord && hasExistingRecord;
    }

}
