package com.quanevan.tyty.inst.ui.photoshow;

import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.ali.oss.eUploadFileType;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.common.model.eContentType;
import com.quanevan.service.media.model.SShow;
import com.quanevan.service.media.model.SElmTask;
import com.quanevan.tyty.common.activity.TxVideoPLayerActivity;
import com.quanevan.tyty.common.adapter.ImageViewPagerAdapter;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.LoadingDialog.ShowPercentProgress;
import com.quanevan.tyty.common.model.bookview.PhotoShowBookView;
import com.quanevan.tyty.common.model.bookview.StoryUploadResult;
import com.quanevan.tyty.common.model.bookview.book.BVStoryBook;
import com.quanevan.tyty.common.model.bookview.eBVShowType;
import com.quanevan.tyty.common.model.bookview.eEvalutionType;
import com.quanevan.tyty.common.model.bookview.eLoadStoryType;
import com.quanevan.tyty.common.model.bookview.task.BookViewRecordTask;
import com.quanevan.tyty.common.model.photoshow.PhotoAudioPlayer;
import com.quanevan.tyty.common.model.photoshow.ePhotoShowAudioType;
import com.quanevan.tyty.common.model.photoshow.ePhotoShowPlayMode;
import com.quanevan.tyty.common.model.photoshow.ePhotoShowRecordMode;
import com.quanevan.tyty.common.model.photoshow.ePointReadMode;
import com.quanevan.tyty.common.tools.AppUtils;
import com.quanevan.tyty.common.tools.PhotoShowControl;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.common.tools.solvent.VideoShow;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.photoshow.PhotoRecordController;
import app.bookshow.PhotoShowControls;
import app.bookshow.PhotoShowParams;
import app.bookshow.PointReadState;
import app.download.ProgressUpdater;
import app.photoshow.PhotoShowContext;
import app.photoshow.RecordModeCallback;
import app.playback.PhotoshowFragmentRecorder;
import app.playback.PlayInfo;
import app.playback.PlayerCallback;
import app.playback.TrackPlayerSwitcher;
import callback.BooleanFinishListener;
import callback.ValueCallback2;
import download2.ResultCallback;
import evaluation.EvaluateResult;
import resource.SkinUtils;
import review.ActivityKey;
import tracking.ClickTracker;

/**
 * Shows a picture book (PhotoShowBookView) page by page with its original audio, records the
 * reader's voice page by page, saves the recording into the book view and uploads it. Opened with
 * a PhotoShowParams in the intent (BookOpener and the homework pages): its show type, the lesson,
 * the show being watched, and whether recording is enabled, the pages are locked, the show is
 * read-only, autoplays or has an explanation video. The other books of the lesson's book are
 * listed at the bottom (PhotoShowBookController). A teacher can record or pick an explanation
 * video for the show.
 */
public class PhotoShowActivity extends BaseActivity implements PlayerCallback, RecordModeCallback, PhotoShowControl,
        RecordBarSubview.RecordBarListener, PhotoShowBookController.BookSwitchListener {

    /**
     * Set by the score screen's launcher when the show opens the score screen for the first time.
     */
    public boolean isFirstRound;

    private PhotoShowParams params;
    private PhotoShowBookView bookView;
    private PhotoShowControls controls;
    private PhotoShowContext context;
    private TrackPlayerSwitcher<ePhotoShowAudioType> playerSwitcher;
    private final PointReadState pointReadState = new PointReadState();
    private PhotoShowBookController bookController;
    private PhotoRecordController followReadRecorder;
    private ShowPercentProgress progressDialog;
    private ePhotoShowRecordMode recordMode = ePhotoShowRecordMode.pageRecord;
    /**
     * The show's play mode: a show to listen to or to play is listened to, any other (a record task's) is read aloud
     * page by page, each page recorded from the record bar.
     */
    private ePhotoShowPlayMode playMode;
    private boolean hasExistingRecord;
    private boolean recording;

    /**
     * The explanation video recorded or picked on this screen.
     */
    private VideoShow videoHolder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        params = new PhotoShowParams();
        params.restoreFields(getIntent());
        if (params.parameter == null) {
            finish();
            return;
        }
        PhotoShowBookView book = params.parameter.createPhotoshow();
        // A task comes without its lesson (its parameter holds the task alone): the lesson is loaded first.
        if (book != null && !book.isContentValid() && params.parameter.isTask()) {
            showLoadingOnUi();
            book.downloadStroy(false, eLoadStoryType.noRecord, null, (success, item) ->
                    AppBootstrap.appRuntime.mainHandler.post(() -> {
                        dismissLoading();
                        setUp(book);
                    }));
            return;
        }
        setUp(book);
    }

    private void setUp(PhotoShowBookView book) {
        if (isFinishing() || book == null || !book.isContentValid()) {
            finish();
            return;
        }
        playerSwitcher = new TrackPlayerSwitcher<>();
        playerSwitcher.setCallback(this);

        setContentView(R.layout.activity_oxford_recording);
        // the record bar reads the book (its audio) while its views are bound
        bookView = book;
        controls = new PhotoShowControls();
        controls.pageState = pointReadState;
        controls.bindViews(this, this);
        controls.recordBar.setListener(this);
        // the bar reports each status it shows (it needs a listener before its first): the show is recording while it says so
        controls.recordBar.setStatusChangeListener((status, preload) -> recording = status == RecordBarSubview.eRecordBarStatus.recording);
        controls.backButton.setOnClickListener(this::onBackClick);
        // Finish hands the read to the screen that opened the show (event 53 with its hash, as the video player's end does)
        View.OnClickListener finishRead = view -> {
            ClickTracker.onClick(view);
            AppBootstrap.appRuntime.eventBus.sendWithObject(53, new ActivityKey(this, bookView.getLessonId(), getIntent().getIntExtra("kActivity", 0)));
        };
        controls.finishFollowReadButton.setOnClickListener(finishRead);
        controls.finishFollowReadBtn.setOnClickListener(finishRead);
        // the progress bar's play button plays the shown page's original, and pauses it
        controls.progressSeekBar.setPlayButtonOnClickListener(view -> {
            ClickTracker.onClick(view);
            onPlayOriginalClicked();
        });
        // a swipe turns the show's page as its Next does, so the next take records on the page shown
        controls.imagesPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                if (position != pointReadState.currentPage) {
                    controls.setCurrentPage(position);
                }
            }
        });
        // the saved recording is handed in from the submit button (a failed upload asks to submit again: SubmitCallback)
        controls.submitRecordButton.setOnClickListener(view -> {
            ClickTracker.onClick(view);
            applyRecordWithCallback(this, false, null);
        });
        showBook(book);
        bindExplainVideoButtons();

        bookController = new PhotoShowBookController(params.showType, this);
        bookController.initBooks(this, bookView.getLessonId(), getIntent().getStringExtra("mediaId"), controls.bookRecyclerView);
    }

    /**
     * Shows the book from its first page, with its original audio and its saved recording as the
     * tracks.
     */
    private void showBook(PhotoShowBookView book) {
        bookView = book;
        followReadRecorder = null;
        hasExistingRecord = bookView.hasRecord();
        pointReadState.currentPage = 0;
        pointReadState.resetAudio(bookView);
        playMode = params.showType == eBVShowType.Listen || params.showType == eBVShowType.Play ? ePhotoShowPlayMode.Listen : ePhotoShowPlayMode.Read;
        bookView.checkValidPage();

        playerSwitcher.stop();
        playerSwitcher.clearTracks();
        playerSwitcher.addTrack(ePhotoShowAudioType.original, new PhotoAudioPlayer(bookView.getAudio(), bookView.getAudioTimes(), 100));
        if (hasExistingRecord) {
            addRecordTrack();
        }
        // the pages: the book's pictures, each under its point reads (no item plays long, as in the pages preview)
        controls.imagePagerAdapter = new ImageViewPagerAdapter(this, (page, item) -> false, bookView.getPicturesBitmap(), bookView.getValidPagePointReads());
        controls.imagesPager.setAdapter(controls.imagePagerAdapter);
        controls.setBookViewData(bookView);
        controls.refreshPlayerMode();
        if (params.autoPlay) {
            onPlayOriginalClicked();
        }
    }

    @Override
    public void onLoadingChanged(boolean isLoading) {
        if (isLoading) {
            showLoadingOnUi();
        } else {
            dismissLoading();
        }
    }

    @Override
    public void onBookReady(PhotoShowBookView book, SShow show, eBVShowType showType) {
        stopAll();
        params.show = show;
        params.showType = showType;
        showBook(book);
    }

    @Override
    public void showMessage(String message) {
        showToast(message);
    }

    @Override
    public void onReadClicked() {
        onPlayOriginalClicked();
    }

    @Override
    public void onRecordDisabledClicked() {
        showToast(SkinUtils.getString(R.string.message_tst_this_type_does_not_support_recording));
    }

    private void bindExplainVideoButtons() {
        if (controls.recordAgcShowButton != null) {
            controls.recordAgcShowButton.setOnClickListener(new PhotoShowActivity$CapturePermissionClickListener(this, newVideoShow()));
        }
        if (controls.recordingExplainIcon != null) {
            controls.recordingExplainIcon.setOnClickListener(new PhotoShowActivity$SelectVideoClickListener(this, newVideoShow()));
        }
        if (controls.watchExplainIcon != null) {
            controls.watchExplainIcon.setOnClickListener(view -> {
                ClickTracker.onClick(view);
                if (videoHolder != null) {
                    playVideoShow(this, videoHolder, false);
                }
            });
        }
    }

    private VideoShow newVideoShow() {
        VideoShow show = new VideoShow();
        show.title = getShowName();
        show.sourceContentId = bookView.getContentId();
        show.sourceContentType = bookView.getContentType();
        return show;
    }

    private void onBackClick(View view) {
        ClickTracker.onClick(view);
        stopAll();
        finish();
    }

    @Override
    protected void onPause() {
        super.onPause();
        pauseAudio();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (playerSwitcher != null) {
            playerSwitcher.stop();
        }
        if (followReadRecorder != null && followReadRecorder.isRecording()) {
            followReadRecorder.cancelRecord();
        }
        if (controls != null) {
            controls.onDestroyView();
        }
    }

    /**
     * Pauses the playing track (the book list pauses the show before it opens another book).
     */
    public void pauseAudio() {
        if (playerSwitcher != null && playerSwitcher.isPlaying()) {
            playerSwitcher.pause2();
        }
    }

    public boolean hasExplainVideo() {
        return params != null && params.hasVideo || videoHolder != null;
    }

    private void stopAll() {
        if (playerSwitcher != null && playerSwitcher.isPlaying()) {
            playerSwitcher.stop();
        }
        if (followReadRecorder != null && followReadRecorder.isRecording()) {
            followReadRecorder.cancelRecord();
        }
        recording = false;
    }

    // ---- playback ----

    private void addRecordTrack() {
        int[] recordTimes = SElmTask.getValidTimes(bookView.getRecordTimes(), bookView.getValidPages());
        PhotoAudioPlayer recordPlayer = new PhotoAudioPlayer(bookView.getRecord(), recordTimes, 0);
        playerSwitcher.addTrack(ePhotoShowAudioType.record, recordPlayer);
    }

    /**
     * Another track switches and replays the current page; the playing track pauses; a paused track
     * resumes.
     */
    private void play(ePhotoShowAudioType type) {
        if (followReadRecorder != null && followReadRecorder.isRecording()) {
            followReadRecorder.cancelRecord();
            recording = false;
        }
        if (type != playerSwitcher.getActiveTrack()) {
            playerSwitcher.switchTrack(type, false);
            playerSwitcher.setRepeatCount(pointReadState.currentPage);
            controls.applyPlayback(true);
        } else if (playerSwitcher.isPlaying()) {
            playerSwitcher.pause2();
            controls.stopPlayback();
        } else if (playerSwitcher.getPosition() != pointReadState.currentPage) {
            playerSwitcher.setRepeatCount(pointReadState.currentPage);
            controls.applyPlayback(true);
        } else {
            playerSwitcher.toggle();
            controls.applyPlayback(true);
        }
    }

    private void turnPage(boolean back) {
        if (params.locked) {
            return;
        }
        pointReadState.currentPage += back ? -1 : 1;
        if (pointReadState.currentPage > pointReadState.audioTimes - 1) {
            pointReadState.currentPage = pointReadState.audioTimes - 1;
        }
        if (pointReadState.currentPage < 0) {
            pointReadState.currentPage = 0;
        }
        // the pager shows the page (as the continuous recorder turns it); setPageIndex moves only the point-read item
        controls.setCurrentPage(pointReadState.currentPage);
        if (playerSwitcher.isPlaying()) {
            playerSwitcher.setRepeatCount(pointReadState.currentPage);
        }
    }

    @Override
    public void onPreviousClicked() {
        turnPage(true);
    }

    @Override
    public void onNextClicked() {
        turnPage(false);
    }

    @Override
    public void onScoreClicked() {
        controls.showEvaluateScore(controls.getEvaluateScore());
    }

    @Override
    public void onPlayOriginalClicked() {
        play(ePhotoShowAudioType.original);
    }

    @Override
    public void onPlayRecordClicked() {
        if (bookView.hasRecord()) {
            play(ePhotoShowAudioType.record);
        }
    }

    @Override
    public void onRecordClicked() {
        // only a play-only show refuses (its openers' recordingEnabled is their read mode, false on every record path)
        if (params.readOnly) {
            return;
        }
        if (playerSwitcher.isPlaying()) {
            playerSwitcher.stop();
        }
        recording = true;
        getFollowReadRecorder().startRecord(getHostActivity());
        controls.refreshPlayerControls(true, false, false);
    }

    @Override
    public void onStopClicked() {
        if (followReadRecorder != null && followReadRecorder.isRecording()) {
            // the take stops; once its file is written, the recorder's loop end joins the takes into one file and saves it (showRecordPage)
            PhotoRecordController recorder = followReadRecorder;
            PhotoshowFragmentRecorder take = (PhotoshowFragmentRecorder) recorder.getRecorder();
            take.stopRecording();
            AppBootstrap.appRuntime.executor.execute(() -> {
                while (take.hasContent()) {
                    SystemClock.sleep(100);
                }
                runOnUiThread(() -> {
                    // the bar says the take stopped, as the recorder's own stop does, before the take is saved
                    controls.recordBar.applyStatus(RecordBarSubview.eRecordBarStatus.stop);
                    recorder.onLoop(true);
                });
            });
        } else {
            stopAll();
            controls.stopPlayback();
        }
    }

    @Override
    public int getReadScore(int page) {
        return playerSwitcher != null ? playerSwitcher.getItemDuration(page) : 0;
    }

    @Override
    public void onPageStart(int pageNo) {
        pointReadState.currentPage = pageNo;
        // the picture turns to the page that sounds
        controls.setCurrentPage(pageNo);
        controls.setPageIndex(pageNo, true);
    }

    @Override
    public void onPageEnd(int pageNo) {
    }

    @Override
    public void onComplete() {
        controls.stopPlayback();
        controls.refreshFinishState(false);
    }

    @Override
    public void onError2() {
        controls.stopPlayback();
    }

    @Override
    public void onProgress(int sentenceNo) {
    }

    @Override
    public void onSeek(int sentenceNo) {
    }

    // ---- recording ----

    public PhotoRecordController getFollowReadRecorder() {
        if (followReadRecorder == null) {
            context = new PhotoShowContext();
            context.fileId = getShowName();
            context.recordPath = bookView.getLessonId();
            context.selectedIndexes = bookView.getValidPages();
            context.pageIndex = bookView.getTotalPictures() == null ? 0 : bookView.getTotalPictures().size();
            context.readOnly = params.readOnly;
            context.autoPlay = params.autoPlay;
            context.callback = this;
            context.activity = this;
            context.audioController = playerSwitcher;
            context.photoShow = controls;
            followReadRecorder = new PhotoRecordController(context);
        }
        return followReadRecorder;
    }

    public ShowPercentProgress getProgressDialog() {
        if (progressDialog == null) {
            progressDialog = new ShowPercentProgress(this);
        }
        return progressDialog;
    }

    /**
     * Saving (onOff and isSave) stores the joined recording and the take of every page that has a
     * text (the submit button hands it in); anything else stops the recorder.
     */
    @Override
    public void showRecordPage(ePhotoShowRecordMode mode, boolean onOff, boolean isSave, BooleanFinishListener listener) {
        recording = false;
        if (!(isSave && onOff)) {
            getFollowReadRecorder().stopRecord();
            controls.refreshPlayerMode();
            if (listener != null) {
                listener.onFinish(true);
            }
            return;
        }
        PlayInfo playInfo = getFollowReadRecorder().getRecorder();
        int[] times = playInfo.getTimes();
        String pathName = playInfo.getTitle();
        if (!AppUtils.checkRecordResult(this, pathName, times, 0, context.minLength)) {
            controls.refreshPlayerMode();
            return;
        }
        List<String> records = new ArrayList<>();
        boolean hasRecord = false;
        List<String> texts = bookView.getTexts() != null ? bookView.getTexts() : new ArrayList<>();
        for (int i = 0; i < texts.size(); i++) {
            String item = playInfo.getUrlAt(i);
            if (!TextUtils.isEmpty(texts.get(i)) && item != null && new File(item).exists()) {
                records.add(item);
                hasRecord = true;
            } else {
                records.add("");
            }
        }
        boolean saved = bookView.setRecord(this, mode, pathName, times, new ArrayList<>(texts), hasRecord ? records : null,
                eEvalutionType.notSuport, 0, null, true);
        if (saved) {
            hasExistingRecord = true;
            addRecordTrack();
        } else {
            showToast(String.format(SkinUtils.getString(R.string.message_tst_save_fail_enq_s), getShowName()));
        }
        // the saved take leaves the record controls (the show's submit among them), as the page recorder's loop end does,
        // and the record bar, redrawn with the recording, which records the next page
        controls.refreshPlayerControls(false, true, true);
        controls.recordBar.refreshAll();
    }

    /**
     * Uploads the saved recording; a failed upload asks whether to submit again (SubmitCallback).
     */
    private void submitRecord(boolean pendingUpload, @Nullable BooleanFinishListener listener) {
        if (!isAttached()) {
            if (listener != null) {
                listener.onFinish(false);
            }
            return;
        }
        BooleanFinishListener callback = new PhotoShowActivity$SubmitCallback(this, listener, pendingUpload);
        getProgressDialog().setMessage(R.string.description_scz_so, 0);
        progressDialog.show();
        bookView.uploadStory(this, pendingUpload, (ValueCallback2<StoryUploadResult>) result -> onUploadResult(result, callback));
    }

    private void onUploadResult(StoryUploadResult result, BooleanFinishListener callback) {
        releaseToken();
        if (result.isSuccess() && bookView instanceof BVStoryBook) {
            ((BVStoryBook) bookView).uploadRecordingFileAndAnserRecord(getHostActivity(), getProgressDialog(), result.getContentId(),
                    result.getNewContentType(), success -> {
                        progressDialog.dismiss();
                        callback.onFinish(success);
                    });
        } else if (result.isSuccess() && bookView instanceof BookViewRecordTask) {
            // a task's recording is uploaded to the story made for it and handed in as the task's answer, as a saved
            // task's is (PreviewAndTaskHolder); a failed upload reports through uploadFinished
            BooleanFinishListener done = success -> {
                progressDialog.dismiss();
                callback.onFinish(success);
            };
            ((BookViewRecordTask) bookView).uploadWithProgress(getHostActivity(), getProgressDialog(), result.getContentId(), done, done);
        } else {
            progressDialog.dismiss();
            callback.onFinish(result.isSuccess());
        }
    }

    // ---- accessors of the inner pieces (PhotoShowActivity$…) ----

    static VideoShow getVideoHolder(PhotoShowActivity activity) {
        if (activity.videoHolder == null) {
            activity.videoHolder = activity.newVideoShow();
        }
        return activity.videoHolder;
    }

    static void applyRecordWithCallback(PhotoShowActivity activity, boolean pendingUpload, BooleanFinishListener listener) {
        activity.submitRecord(pendingUpload, listener);
    }

    /**
     * Keeps the video as the show's explanation video and plays it; keep is false for a preview
     * that replaces nothing.
     */
    static void playVideoShow(PhotoShowActivity activity, VideoShow videoShow, boolean keep) {
        if (keep) {
            activity.videoHolder = videoShow;
        }
        TxVideoPLayerActivity.startWithUrl(activity.getHostActivity(), videoShow.videoPath, videoShow.title, null);
    }

    static ShowPercentProgress getPercentProgress(PhotoShowActivity activity) {
        return activity.getProgressDialog();
    }

    static void applyUploadFile(PhotoShowActivity activity, eUploadFileType fileType, String path, eContentType contentType,
                                ProgressUpdater updater, ResultCallback<String> callback) {
        ServiceRegistry.uploadService.uploadContentByDate(fileType, contentType, path, updater, callback);
    }

    // ---- PhotoShowControl: the show's state as the controls query it ----

    @Override
    public eBVShowType getShowType() {
        return params.showType;
    }

    @Override
    public boolean isPlaying2() {
        return playerSwitcher != null && playerSwitcher.isPlaying();
    }

    @Override
    public boolean isPaused() {
        return playerSwitcher != null && !playerSwitcher.isPlaying();
    }

    @Override
    public ePhotoShowPlayMode getPlayMode() {
        return recordMode == ePhotoShowRecordMode.followReadRecord ? ePhotoShowPlayMode.FollowRead : playMode;
    }

    @Override
    public EvaluateResult getPhotoData() {
        return controls != null ? controls.getCurrentPageData() : null;
    }

    @Override
    public String getUrl() {
        return bookView.getAudio();
    }

    @Override
    public String getShowName() {
        if (!TextUtils.isEmpty(params.title)) {
            return params.title;
        }
        return bookView.getTitle();
    }

    @Override
    public String getTag() {
        return bookView.getLessonId();
    }

    @Override
    public boolean isRecording() {
        return recording;
    }

    @Override
    public ePhotoShowRecordMode getRecordMode() {
        return recordMode;
    }

    @Override
    public boolean isScoring() {
        return params.hasScore || params.scored;
    }

    @Override
    public boolean hasRecord() {
        // a task's recording is the saved take until it is handed in (its book view counts only the answer handed in)
        return hasExistingRecord || bookView.hasRecord();
    }

    @Override
    public boolean isExpanded() {
        return false;
    }

    @Override
    public boolean isDisplayed() {
        return params.show != null;
    }

    @Override
    public boolean isSelectable() {
        return !params.locked;
    }

    @Override
    public boolean isSelected() {
        return params.show != null;
    }

    @Override
    public boolean isShowAnswer() {
        return params.evaluated;
    }

    @Override
    public boolean isEnabled() {
        return params.recordingEnabled;
    }

    @Override
    public boolean isLocked() {
        return params.locked;
    }

    @Override
    public boolean isCompleted() {
        return params.finished;
    }

    @Override
    public boolean isEditable() {
        return params.recordingEnabled && !params.readOnly;
    }

    @Override
    public boolean isChecked() {
        return params.evaluated;
    }

    @Override
    public boolean isReadOnly() {
        return params.readOnly;
    }

    @Override
    public boolean isVisible() {
        return params.visible;
    }

    @Override
    public boolean isFullScreen() {
        return false;
    }

    @Override
    public boolean isAutoPlay() {
        return params.autoPlay;
    }

    @Override
    public void setPointReadMode(ePointReadMode mode, boolean pointRead) {
        pointReadState.setMode(mode);
        controls.switchReadMode(mode);
    }

    /** Read by the record bar as whether the show has a recording (it enables Record again and the score). */
    @Override
    public boolean isMuted() {
        return hasRecord();
    }

    @Override
    public boolean isLoop() {
        return false;
    }

    @Override
    public boolean isAssignment() {
        return params.parameter != null && params.parameter.isTask();
    }

    @Override
    public boolean showsRecordBar() {
        return !params.readOnly && bookView.canUserRecord();
    }

    @Override
    public boolean showsListenRecordBar() {
        return recordMode == ePhotoShowRecordMode.continueRecord && showsRecordBar();
    }

    @Override
    public boolean hasMyAgcShow() {
        return bookView.getMyShow() != null;
    }

    /** The book carries no background music of its own. */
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
        return params.hasAudio;
    }

    @Override
    public boolean hasPageRecord() {
        return recordMode == ePhotoShowRecordMode.pageRecord && hasExistingRecord;
    }
}
