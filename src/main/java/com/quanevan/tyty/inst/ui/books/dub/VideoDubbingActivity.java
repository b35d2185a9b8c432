package com.quanevan.tyty.inst.ui.books.dub;

import android.content.Intent;
import android.os.Bundle;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.downloader.eDownloadQuene;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.MessageDialog;
import com.quanevan.tyty.common.model.bookview.BVPhotoshowParameter;
import com.quanevan.tyty.common.model.bookview.PhotoShowBookView;
import com.quanevan.tyty.common.model.bookview.book.BVStoryBook;
import com.quanevan.tyty.common.model.bookview.book.Lesson;
import com.quanevan.tyty.inst.R;

import app.download3.DownloadResult;
import app.helper.ViewStyleHelper;
import app.shareselect.DubListener;
import download2.ResultCallback;
import resource.SkinUtils;

/**
 * The dubbing screen of a story video: the lesson's video plays in VideoDubbingView, which switches
 * between the dubbing state and the done (preview) state. Opened with the photoshow parameter of a
 * dubbing task or a story book, under the same extra as DubingActivity.
 */
public class VideoDubbingActivity extends BaseActivity implements DubListener {

    private static final String EXTRA_PARAM = "kVideoDubbingParam";

    private VideoDubbingView dubbingView;
    private BVPhotoshowParameter dubParam;
    private Lesson lesson;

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
        setContentView(ViewStyleHelper.isPadLayout(this) ? R.layout.pad_dubbing_layout : R.layout.phone_dubbing_layout);
        dubParam = (BVPhotoshowParameter) getIntent().getSerializableExtra(EXTRA_PARAM);
        PhotoShowBookView book = dubParam == null ? null : dubParam.createPhotoshow();
        // Only story books carry the lesson video that is dubbed.
        if (!(book instanceof BVStoryBook) || ((BVStoryBook) book).getLesson() == null) {
            finish();
            return;
        }
        lesson = ((BVStoryBook) book).getLesson();

        dubbingView = new VideoDubbingView(this, this);
        dubbingView.setupListeners();
        dubbingView.adjustLayoutRatio();
        if (dubbingView.tvTitle != null) {
            dubbingView.tvTitle.setText(lesson.getTitle());
        }
        dubbingView.showDubbingState();
        loadVideo();
    }

    private void loadVideo() {
        showLoadingOnUi();
        AppBootstrap.storageManager.download(lesson.getVideoUrl(), eDownloadQuene.priority, null, null,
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
        dubbingView.setMainVideoPath(result.path);
        dubbingView.setPreviewVideoPath(result.path);
    }

    /** The dubbing is handed in: the preview ends and the screen closes. */
    @Override
    public void onCommit() {
        dubbingView.stopAll();
        finish();
    }

    /** Back to the start of the video, in the dubbing state. */
    @Override
    public void onReset() {
        dubbingView.showDubbingState();
        dubbingView.resetPlayback();
    }

    @Override
    public void onCancel() {
        finish();
    }

    /** Dub again: the preview is left for the dubbing state. */
    @Override
    public void onRetry() {
        dubbingView.showDubbingState();
    }

    /** Every line is dubbed: the preview of the result is shown. */
    @Override
    public void onCompletion() {
        dubbingView.showDoneState();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (dubbingView != null) {
            dubbingView.pauseAll();
        }
    }

    @Override
    protected void onDestroy() {
        if (dubbingView != null) {
            dubbingView.release();
            dubbingView = null;
        }
        super.onDestroy();
    }
}
