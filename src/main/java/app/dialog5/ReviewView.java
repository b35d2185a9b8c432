/*
 * Declares the display operations that VerdictPresenter drives: the audio row and its timing text,
 * the video thumbnail, the picture list and its add-button visibility, attachment browsing, the
 * recording state, and a progress listener it exposes.
 */
package app.dialog5;

import com.quanevan.tyty.inst.ui.homework.custom.CustomAttachesActivity;

import app.download.ProgressUpdater;

public interface ReviewView {

    void setAudioVisible(boolean show);

    void pauseAudioUi();

    void setAudioPlaying(boolean playing);

    void showVideoThumbnail(String previewUrl);

    void resetAudioUi();

    void setAudioDuration(String duration, int percent);

    /**
     * total and played arrive already formatted as mm:ss by VerdictPresenter.formatDuration.
     */
    void setAudioInfo(String total, String played, int percent);

    void stopAudioUi();

    void refreshPictures();

    void setEvaluationPictureVisibility(boolean visible);

    void setVideoAddImgVisibility(boolean visible);

    ProgressUpdater getProgressListener();

    void openAttachments(int index, CustomAttachesActivity.MaterialList materialList);

    void showRecordingUi();

    void refreshView();
}
