package com.quanevan.tyty.inst.ui.books.dub;

import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;

import androidx.viewpager.widget.ViewPager;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.downloader.eDownloadQuene;
import com.quanevan.service.media.model.SDubItem;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.ColorFiltImageView;
import com.quanevan.tyty.common.customView.CountdownProgressBar;
import com.quanevan.tyty.common.customView.MessageDialog;
import com.quanevan.tyty.common.model.bookview.BVPhotoshowParameter;
import com.quanevan.tyty.common.model.bookview.PhotoShowBookView;
import com.quanevan.tyty.common.model.bookview.eLoadStoryType;
import com.quanevan.tyty.inst.R;
import com.zhy.autolayout.AutoFrameLayout;

import java.util.ArrayList;
import java.util.List;

import app.audio.AudioExportTask;
import app.audio3.AudioRecorder2;
import app.download3.DownloadResult;
import app.shareselect.DubItemState;
import app.shareselect.DubListener;
import app.shareselect.DubTimeline;
import app.util.ToastUtils;
import download2.ResultCallback;
import effect.AudioPlayer;
import evaluation.EvaluateResult;
import resource.SkinUtils;

/**
 * The dubbing screen of a lesson video (a story book's or a dubbing task's): each caption of the
 * timeline is a page of DubbingPageController, recorded over its stretch of the muted video; the
 * video ending shows the done (preview) state, whose commit merges the recordings into the video
 * and hands the file to the book's setDubbed. Opened with the photoshow parameter, under the same
 * extra as DubingActivity.
 */
public class VideoDubbingActivity extends BaseActivity implements DubListener, DubbingPageController.DubbingActionListener {

    private static final String EXTRA_PARAM = "kVideoDubbingParam";
    /** How often the recording's countdown bar moves. */
    private static final long TICK_MS = 100;

    private VideoDubbingView dubbingView;
    private BVPhotoshowParameter dubParam;
    private PhotoShowBookView book;
    private DubTimeline timeline;
    private final List<DubItemState> items = new ArrayList<>();
    private DubbingPageController pageController;
    /** Each caption's recording, once it is written; null while the caption has none. */
    private String[] recordPaths;
    private String videoPath;
    private boolean translated;

    private AudioRecorder2 recorder;
    private int recordingIndex = -1;
    private long recordStart;
    private CountdownProgressBar recordProgress;
    private ColorFiltImageView recordPlayButton;
    private final Runnable recordTick = this::onRecordTick;

    public static void launch(BaseActivity activity, BVPhotoshowParameter dubParam) {
        // When the runtime marks the function unsupported, only a dialog is shown.
        if (!AppBootstrap.appRuntime.isTablet) {
            MessageDialog.showSimple(activity, "", SkinUtils.getString(R.string.message_unsupport_function),
                    SkinUtils.getString(R.string.button_q_ding), null);
            return;
        }
        Intent intent = new Intent(activity, VideoDubbingActivity.class);
        intent.putExtra(EXTRA_PARAM, dubParam);
        activity.startActivity(intent);
    }

    public static void start(BaseActivity activity, BVPhotoshowParameter dubParam) {
        launch(activity, dubParam);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_dubbing);
        dubParam = (BVPhotoshowParameter) getIntent().getSerializableExtra(EXTRA_PARAM);
        book = dubParam == null ? null : dubParam.createPhotoshow();
        timeline = book == null ? null : new DubTimeline(book);
        // A dubbing task comes without its lesson: the lesson is loaded first.
        if (timeline != null && timeline.getItemCount() == 0 && timeline.isTaskItem()) {
            showLoadingOnUi();
            book.downloadStroy(true, eLoadStoryType.noRecord, null, (success, item) ->
                    AppBootstrap.appRuntime.mainHandler.post(() -> {
                        dismissLoading();
                        setUp();
                    }));
            return;
        }
        setUp();
    }

    private void setUp() {
        // Only a lesson with captions can be dubbed: a story book's or a dubbing task's.
        if (isFinishing() || timeline == null || timeline.getItemCount() == 0) {
            finish();
            return;
        }
        for (SDubItem item : timeline.getItems()) {
            DubItemState state = new DubItemState(item, null);
            state.committed = true;
            items.add(state);
        }
        recordPaths = new String[items.size()];

        dubbingView = new VideoDubbingView(this, this);
        dubbingView.setupListeners();
        dubbingView.tvTitle.setText(book.getTitle());
        dubbingView.showDubbingState();
        pageController = new DubbingPageController(this, dubbingView.captionPager, items, this);
        pageController.addPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                seekToCaption(position);
            }
        });
        pageController.setCurrentPage(0);
        // The translate button shows or hides the captions' translations.
        dubbingView.translateButton.setOnClickListener(v -> {
            translated = !translated;
            pageController.setDubbingEnabled(translated);
        });
        loadVideo();
    }

    private void loadVideo() {
        showLoadingOnUi();
        AppBootstrap.storageManager.download(timeline.getVideoUrl(), eDownloadQuene.priority, null, null,
                new ResultCallback<DownloadResult>() {
                    @Override
                    public void onResult(boolean success, DownloadResult result) {
                        AppBootstrap.appRuntime.mainHandler.post(() -> onVideoLoaded(success, result));
                    }
                });
    }

    private void onVideoLoaded(boolean success, DownloadResult result) {
        if (dubbingView == null) {
            return;
        }
        dismissLoading();
        // A video that can't be had closes the screen.
        if (!success || result == null) {
            finish();
            return;
        }
        videoPath = result.path;
        dubbingView.setMainVideoPath(videoPath);
        dubbingView.setPreviewVideoPath(videoPath);
        dubbingView.resetPlayback();
    }

    private long captionIn(int index) {
        return (long) (timeline.getTimelineIn(index) * 1000);
    }

    private long captionOut(int index) {
        return (long) (timeline.getTimelineOut(index) * 1000);
    }

    private void seekToCaption(int index) {
        if (recordingIndex < 0) {
            dubbingView.seekMainTo(captionIn(index));
        }
    }

    @Override
    public void onPageSelectRequest(int index) {
        if (recordingIndex < 0) {
            pageController.setCurrentPage(index);
        }
    }

    /** The current caption is recorded while its stretch of the video plays without sound. */
    @Override
    public void onRecordStart(CountdownProgressBar progressBar, ColorFiltImageView recordButton, ColorFiltImageView playButton, AutoFrameLayout layoutScores, boolean committed) {
        int index = pageController.getCurrentPage();
        DubItemState item = items.get(index);
        String path = AppBootstrap.appRuntime.tempDir + "dub_" + System.currentTimeMillis() + "_" + index + ".wav";
        recorder = new AudioRecorder2();
        if (!recorder.prepare(path)) {
            item.completed = false;
            ToastUtils.showToast(this, R.string.message_tst_no_recording_yet);
            return;
        }
        AudioPlayer.getInstance().stop();
        recordingIndex = index;
        recordProgress = progressBar;
        recordPlayButton = playButton;
        progressBar.setMax((int) (captionOut(index) - captionIn(index)));
        progressBar.setProgress(0);
        dubbingView.setMainMute(true);
        dubbingView.seekMainTo(captionIn(index));
        dubbingView.resetPlayback();
        recorder.startRecording(duration -> onRecorded(index, path));
        recordStart = SystemClock.uptimeMillis();
        AppBootstrap.appRuntime.mainHandler.postDelayed(recordTick, TICK_MS);
    }

    private void onRecordTick() {
        if (recordingIndex < 0) {
            return;
        }
        long elapsed = SystemClock.uptimeMillis() - recordStart;
        recordProgress.setProgress((int) elapsed);
        if (elapsed >= recordProgress.getMax()) {
            stopRecording();
        } else {
            AppBootstrap.appRuntime.mainHandler.postDelayed(recordTick, TICK_MS);
        }
    }

    /** The caption's stretch is over: the recorder stops, and its file is written after. */
    private void stopRecording() {
        AppBootstrap.appRuntime.mainHandler.removeCallbacks(recordTick);
        if (recorder != null) {
            recorder.stopRecording();
        }
        if (dubbingView != null && dubbingView.videoPlayer != null) {
            dubbingView.videoPlayer.pause();
            dubbingView.setMainMute(false);
        }
        recordingIndex = -1;
    }

    /** The recording is written: the caption shows it can be played, and it may be recorded again. */
    private void onRecorded(int index, String path) {
        if (dubbingView == null) {
            return;
        }
        recordPaths[index] = path;
        items.get(index).dubItem.audio = true;
        items.get(index).completed = false;
        pageController.refresh();
    }

    @Override
    public void onPlayRecord(ColorFiltImageView playRecordButton) {
        String path = recordPaths[pageController.getCurrentPage()];
        if (recordingIndex < 0 && path != null) {
            dubbingView.pauseAll();
            AudioPlayer.getInstance().play(path);
        }
    }

    private boolean hasRecording() {
        for (String path : recordPaths) {
            if (path != null) {
                return true;
            }
        }
        return false;
    }

    /**
     * The recordings of the captions left switched on are laid over the video at their captions'
     * times, and the merged video goes to the book (its upload and the dubbing's record). With no
     * such recording, a tip says so and nothing is handed in.
     */
    @Override
    public void onCommit() {
        dubbingView.stopAll();
        AudioExportTask export = new AudioExportTask(videoPath);
        List<EvaluateResult> results = new ArrayList<>();
        List<String> texts = new ArrayList<>();
        List<String> paths = new ArrayList<>();
        for (int i = 0; i < items.size(); i++) {
            if (recordPaths[i] != null && items.get(i).committed) {
                export.addSegment(recordPaths[i], 0, captionOut(i) - captionIn(i), captionIn(i));
                results.add(items.get(i).owner);
                texts.add(items.get(i).dubItem.orgText);
                paths.add(recordPaths[i]);
            }
        }
        if (paths.isEmpty()) {
            DubbingTipDialog tip = new DubbingTipDialog(this, SkinUtils.getString(R.string.message_tst_no_recording_yet));
            tip.setListener(new DubbingTipDialog.TipDialogListener() {
                @Override
                public void onConfirm() {
                    tip.dismiss();
                }

                @Override
                public void cancel() {
                    tip.dismiss();
                }
            });
            tip.show();
            return;
        }
        showLoadingOnUi();
        export.export(merged -> onExported(merged, results, texts, paths));
    }

    private void onExported(String merged, List<EvaluateResult> results, List<String> texts, List<String> paths) {
        dismissLoading();
        if (merged == null) {
            ToastUtils.showToast(this, R.string.message_tst_commit_fail_again);
            return;
        }
        book.setDubbed(this, merged, null, true, results, texts, paths, (dubbingId, type) -> {
            int words = 0;
            for (String text : texts) {
                words += text == null ? 0 : text.trim().split("\\s+").length;
            }
            VideoDubbingDoneDialog.start(this, words, texts.size(), 0, null, false);
            finish();
        });
    }

    /** Back to the start of the video, in the dubbing state. */
    @Override
    public void onReset() {
        dubbingView.showDubbingState();
        dubbingView.resetPlayback();
    }

    /** Preview: a caption being recorded stops, and the dub's preview is shown, from where it is handed in. */
    @Override
    public void onCancel() {
        if (recordingIndex >= 0) {
            stopRecording();
        }
        dubbingView.showDoneState();
    }

    /** Dub again: the preview is left for the dubbing state. */
    @Override
    public void onRetry() {
        dubbingView.showDubbingState();
    }

    /** The video has played to its end: the preview of the result is shown, unless a caption is being recorded. */
    @Override
    public void onCompletion() {
        if (recordingIndex >= 0) {
            stopRecording();
            return;
        }
        dubbingView.showDoneState();
    }

    /** Leaving with recordings not handed in asks first. */
    @Override
    public void onBackPressed() {
        if (recordPaths == null || !hasRecording()) {
            super.onBackPressed();
            return;
        }
        ExitDubbingDialog exit = new ExitDubbingDialog(this, SkinUtils.getString(R.string.message_quit_has_no_over));
        exit.setListener(new ExitDubbingDialog.ExitDialogListener() {
            @Override
            public void onSure() {
                exit.dismiss();
                finish();
            }

            @Override
            public void cancel() {
                exit.dismiss();
            }
        });
        exit.show();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (dubbingView != null) {
            if (recordingIndex >= 0) {
                stopRecording();
            }
            dubbingView.pauseAll();
        }
    }

    @Override
    protected void onDestroy() {
        if (dubbingView != null) {
            stopRecording();
            AudioPlayer.getInstance().stop();
            dubbingView.release();
            dubbingView = null;
        }
        super.onDestroy();
    }
}
