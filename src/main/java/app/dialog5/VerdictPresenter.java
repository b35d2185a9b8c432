/*
 * Coordinates one review entry's pictures, audio and videos between a VerdictUploader, which holds
 * the files, and a ReviewView, which shows them. loadVerdict hands the data to the uploader, and
 * its change callback runs refreshAll, which redraws audio, pictures and video in turn. Audio
 * refresh creates or reloads an AudioPlayHelper, whose listener sends play state and mm:ss text
 * back to the view. A recording tap either starts a new PauseablePageRecorder or pauses the
 * current one and asks through ConfirmDialog whether to restart it or keep it; keeping stores the
 * result as the audio URL. fetchVerdict submits through the uploader and syncs images before
 * calling back.
 */
package app.dialog5;

import android.view.View;
import android.widget.SeekBar;
import android.widget.Toast;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.media.model.eFileType;
import com.quanevan.service.social.model.evaluatecenter.Verdict;
import com.quanevan.service.social.model.evaluatecenter.VerdictImg;
import com.quanevan.service.utils.LSLogUtils;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.customView.review.PauseablePageRecorder;
import com.quanevan.tyty.inst.ui.course.remark.ConfirmDialog;
import com.quanevan.tyty.inst.ui.homework.custom.AudioPlayHelper;
import com.quanevan.tyty.inst.ui.homework.custom.CustomAttachesActivity;
import com.quanevan.tyty.inst.ui.homework.custom.LectureCell;
import com.quanevan.tyty.inst.ui.homework.custom.PlayAudioListener;
import com.quanevan.tyty.inst.ui.homework.custom.ePlayAudioActionType;

import java.util.List;
import java.util.UUID;

import callback.BooleanFinishListener;
import callback.ValueCallback2;
import app.playback.PlayerEventSink;
import app.widget.ImageLoader;
import resource.SkinUtils;
import tracking.ClickTracker;
import app.util.ToastUtils;

public class VerdictPresenter implements PlayerEventSink {

    public ImageLoader verdictStore;
    public final VerdictUploader attachmentHelper;
    /**
     * An add button stays visible while the count is below its limit. For example, 9 pictures
     * against the default 9 hide the picture button.
     */
    public int maxPictures = 9;
    public int maxVideos = 1;

    /**
     * Most methods use the view without a null check; only refreshPictures checks it.
     */
    private ReviewView view;
    private AudioPlayHelper playHelper;
    private PauseablePageRecorder recorder;
    private String audioPath;

    public VerdictPresenter(ReviewView view) {
        this.view = view;
        this.attachmentHelper = new VerdictUploader(view);
        this.verdictStore = new ImageLoader();
    }

    public void loadVerdict(Verdict verdict) {
        if (verdict == null) {
            // A null verdict loads an empty Verdict with no change callback, so no refreshAll is
            // triggered from here.
            attachmentHelper.loadVerdict(new Verdict(), null);
        } else {
            attachmentHelper.loadVerdict(verdict, v -> {
                onVerdictChanged(v);
            });
        }
    }

    /**
     * Every change redraws all three media kinds, whatever the flag says.
     */
    private void onVerdictChanged(boolean hasMedia) {
        refreshAll();
    }

    public void refreshAll() {
        // hasVideo reports attachmentHelper.hasAudio(), so the audio row is shown exactly when
        // audio exists.
        refreshAudio(hasVideo());
        refreshPictures();
        refreshVideo();
    }

    public void refreshPictures() {
        if (view != null) {
            view.refreshPictures();
        }
        updatePictureVisibility();
    }

    public void refreshVideo() {
        List<VerdictImg> videos = attachmentHelper.getVideoFiles();
        // Only the first video's thumbnail is shown. With no videos, null is passed.
        String url = (videos.size() > 0) ? videos.get(0).thumbnailUrl : null;

        view.showVideoThumbnail(url); // 显示视频
    }

    public void refreshAudio(boolean show) {
        view.setAudioVisible(show);

        String url = null;
        List<VerdictImg> audios = attachmentHelper.getAudioFiles();
        // Only the first audio file is used.
        if (audios.size() > 0) {
            url = audios.get(0).mediaUrl;
        }

        loadAudio(url);
    }

    private void loadAudio(String url) {
        // A null URL returns before anything is set. The view's audio text stays as it was, and
        // playHelper may remain null.
        if (url == null) {
            return;
        }

        audioPath = url;

        // The helper is built once and reused, and later URLs go through loadAudio. Its listener
        // captures view and playHelper, so callbacks always use this presenter's current fields.
        if (playHelper == null) {
            playHelper = new AudioPlayHelper(new PlayAudioListener() {
                @Override
                public void onPlayStart() {
                    view.setAudioPlaying(true);
                }

                @Override
                public void onPlayMessage(String message) {
                    // playHelper is assigned only after the constructor returns, so a message
                    // arriving earlier would find it null.
                    if (playHelper != null) {
                        view.setAudioDuration(formatDuration(playHelper.getPosition()), playHelper.getProgress());
                    }
                }

                @Override
                public void onPlayEnd(ePlayAudioActionType eplayAudioActionType) {
                    view.setAudioPlaying(false);
                }

                @Override
                public void onPlayStop() {
                }
            }, url);
        } else {
            playHelper.loadAudio(url);
        }

        // Both branches above leave playHelper non-null here.
        view.setAudioInfo(
                formatDuration(playHelper.getDuration()),
                formatDuration(playHelper.getPosition()),
                playHelper.getProgress());
    }


    public void onProgressChanged(SeekBar seekBar, int progress) {
        int duration = playHelper.getDuration(); // 毫秒
        // A 0 to 100 percent is mapped to milliseconds. For example, duration 90000 ms at progress
        // 40 gives 36000 ms. playHelper must already exist.
        int position = duration * progress / 100;

        playHelper.configurePlayback(position, playHelper.getDuration(), false);

        view.setAudioPlaying(playHelper.isPlaying());
    }

    public boolean hasVideo() {
        return attachmentHelper.hasAudio();
    }

    public void clearAudio() {
        if (playHelper != null) {
            if (playHelper.isPlaying()) {
                playHelper.resetPlayback();
            }
        }
        // This clears the list returned by getAudioFiles. audioPath becomes the empty string, not
        // null.
        attachmentHelper.getAudioFiles().clear();
        audioPath = "";
        view.setAudioVisible(false);
    }


    public void fetchVerdict(BaseActivity activity, ValueCallback2<Verdict> callback) {
        attachmentHelper.submit(activity, v -> {
            finishVerdict(callback, v);
        });
    }

    private void finishVerdict(ValueCallback2<Verdict> callback, Verdict verdict) {
        if (verdict != null) {
            // Images are synced only for a non-null result. The callback always runs, with null
            // passed through.
            attachmentHelper.syncVerdictImgs();
        }
        callback.onValue(verdict);
    }

    public Verdict getVerdict() {
        return attachmentHelper.buildVerdict();
    }


    public boolean updatePictureVisibility() {
        boolean showBtn = attachmentHelper.getImageFiles().size() < maxPictures;
        view.setEvaluationPictureVisibility(showBtn);
        return showBtn;
    }

    public boolean updateVideoVisibility() {
        boolean showBtn = this.attachmentHelper.getVideoFiles().size() < this.maxVideos;
        this.view.setVideoAddImgVisibility(showBtn);
        return showBtn;
    }

    public void pauseAudio() {
        if (playHelper != null && playHelper.isPlaying()) {
            playHelper.resetPlayback();
        }
    }

    public void openAttachments(int index) {
        CustomAttachesActivity.MaterialList materialList = new CustomAttachesActivity.MaterialList();

        // Each image becomes a PagePhoto item, in list order. index is handed to the view
        // unchanged.
        if (attachmentHelper.getImageFiles() != null) {
            for (VerdictImg img : attachmentHelper.getImageFiles()) {
                CustomAttachesActivity.MaterialItem materialItem = new CustomAttachesActivity.MaterialItem();
                materialItem.url = img.mediaUrl;
                materialItem.fileType = eFileType.PagePhoto;
                materialList.addItem(materialItem);
            }
        }

        view.openAttachments(index, materialList);
    }


    private void setupRecordFinish() {
        if (recorder != null) {
            // On success, the recorder's getTitle() value becomes both audioPath and the
            // uploader's audio URL, and the audio row is shown.
            recorder.loadWithProgress(new BooleanFinishListener() {
                @Override
                public void onFinish(boolean success) {
                    if (success) {
                        audioPath = recorder.getTitle();
                        attachmentHelper.setAudioUrl(audioPath);
                        refreshAudio(true);
                    }
                }
            });
        }
    }


    public void togglePlay(BaseActivity activity) {
        if (playHelper != null) {
            // A playing helper is paused; otherwise rewind is called. With no helper, a toast is
            // shown and a debug line is logged instead.
            if (playHelper.isPlaying()) {
                playHelper.pausePlayback();
            } else {
                playHelper.rewind();
            }
        } else {
            ToastUtils.makeToast(activity, SkinUtils.getString(R.string.message_tst_download_record_fail), Toast.LENGTH_SHORT).show();
            LSLogUtils.d("mPlayHelper == null");
        }
    }

    public void onAudioRecordClick(BaseActivity activity) {
        // With no recorder, or one without content, a new recording starts at a fresh path:
        // recordDir, then "audio_", a random UUID and the recorder suffix.
        if (this.recorder == null || !this.recorder.hasContent()) {
            view.stopAudioUi();
            view.resetAudioUi();
            String path = AppBootstrap.appRuntime.recordDir + "audio_" + UUID.randomUUID().toString() + PauseablePageRecorder.fileSuffix;
            recorder = new PauseablePageRecorder(activity, path, this, false, 1);
            recorder.startRecording(0, null);
        } else {
            // Otherwise the recording is paused and the confirm dialog decides what happens next.
            recorder.pauseRecording();
            view.pauseAudioUi();
            ConfirmDialog exitConfirmDlg = new ConfirmDialog(activity);
            exitConfirmDlg.setOnCancelClickListener(v -> onDiscardAudio(exitConfirmDlg, v));
            exitConfirmDlg.setOnOkClickListener(v -> onKeepRecording(exitConfirmDlg, v));
            exitConfirmDlg.show();
        }
    }

    /**
     * The cancel button restarts recording on the same recorder from 0 and resets the audio UI.
     */
    private void onDiscardAudio(ConfirmDialog exitConfirmDlg, View v) {
        ClickTracker.onClick(v);
        exitConfirmDlg.dismiss();
        view.resetAudioUi();
        recorder.startRecording(0, null);
    }

    /**
     * The ok button pauses the recorder if it has content, then registers finish handling that
     * stores and shows the audio.
     */
    private void onKeepRecording(ConfirmDialog exitConfirmDlg, View v) {
        ClickTracker.onClick(v);
        exitConfirmDlg.dismiss();
        if (recorder.hasContent()) {
            recorder.pauseRecording();
        }
        setupRecordFinish();
    }


    public void previewVideo(BaseActivity activity) {
        pauseAudio();
        // At least one video is required, because get(0) on an empty list throws
        // IndexOutOfBoundsException. Audio is stopped first.
        LectureCell.openContentSimple(activity, attachmentHelper.getVideoFiles().get(0).mediaUrl, true);
    }

    public void setMaxPictures(int maxPictures) {
        this.maxPictures = maxPictures;
    }

    public void setMaxVideos(int maxVideos) {
        this.maxVideos = maxVideos;
    }

    /**
     * This and the three PlayerEventSink methods below have empty bodies.
     */
    @Override
    public void onRepeatChanged(int newIndex) {

    }

    @Override
    public void onLoop(boolean isLoop) {

    }

    @Override
    public void onAutoPlayChanged(boolean isAutoPlay) {

    }

    @Override
    public void onIndexChanged(int newIndex) {

    }

    public void clearVideos() {
        // Only the video list is cleared; the view is not updated here.
        attachmentHelper.getVideoFiles().clear();
    }

    /**
     * Milliseconds are rounded to whole seconds. For example, 5400 gives "00:05", 59500 rounds to
     * 60 and gives "01:00", and -400 rounds to 0 and gives "00:00". -1000 gives an empty string.
     * Minutes are not capped, so 6000000 gives "100:00".
     */
    public String formatDuration(int durationMs) {
        int s = Math.round((float) durationMs / 1000);
        if (s < 0) {
            return "";
        }

        if (s < 60) {
            return String.format("00:%s", twoDigits(s));
        } else {
            int min = s / 60;
            int sec = s % 60;
            return String.format("%s:%s", twoDigits(min), twoDigits(sec));
        }
    }

    /**
     * Zero-pads values 0 through 9 to two digits. Larger values are returned as they are.
     */
    public String twoDigits(int n) {
        String numStr = String.valueOf(n);
        return (n < 10) ? "0" + numStr : numStr;
    }

    public List<VerdictImg> getPictures() {
        // Returns the uploader's image list itself, so changes to it affect the picture count
        // checks.
        if (attachmentHelper != null) {
            return attachmentHelper.getImageFiles();
        }
        return null;
    }
}
