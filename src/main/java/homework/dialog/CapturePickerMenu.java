/*
 * Builds and shows a SelectTypeDialog of capture options for a question, and turns each tapped
 * option into a call on the presenter. showOptions chooses the option groups from the host's video
 * flag, its video info and whether page 0 is audio-only. Each item handler logs the click through
 * ClickTracker and then does one of three things: it calls the presenter directly, asks
 * PermissionHelper first and continues only when the callback reports a grant, or starts
 * RecordingVideoActivity and forwards the recorded paths. No state is kept beyond the three fields
 * set in the constructor.
 */
package homework.dialog;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.common.tools.solvent.Question;
import com.quanevan.tyty.inst.ui.common.tools.solvent.RecordingVideoActivity;
import com.quanevan.tyty.inst.ui.homework.custom.CustomUtils;
import com.quanevan.tyty.inst.ui.homework.custom.MaterialSource;
import com.quanevan.tyty.inst.ui.homework.custom.SelectTypeDialog;
import com.quanevan.tyty.inst.ui.homework.custom.dotask.ContentEditPort;
import com.quanevan.tyty.inst.ui.homework.custom.dotask.ContentPresenterPort;

import app.util.PermissionHelper;

import tracking.ClickTracker;

public class CapturePickerMenu implements MaterialSource {
    public ContentEditPort host;
    public ContentPresenterPort presenter;
    /**
     * Passed unchanged to RecordingVideoActivity.startWithQuestion when the recording option is
     * picked.
     */
    public Question question;

    public CapturePickerMenu(ContentEditPort dialog, ContentPresenterPort presenter, Question question) {
        this.host = dialog;
        this.presenter = presenter;
        this.question = question;
    }

    @Override
    public String getTitle() {
        return presenter.getStepDescription();
    }

    @Override
    public boolean isAvailable() {
        // No condition is checked, so this menu is offered in every case.
        return true;
    }

    @Override
    public void showOptions() {
        SelectTypeDialog optionDialog = new SelectTypeDialog(host.getHostActivity());

        // With video enabled, the dialog gets three groups in this order: two items, then three
        // items, then one item.
        if (host.isVideoEnabled()) {
            optionDialog.addOptionGroupRes(R.string.description_spms)
                    .addItem(R.string.description_p_she, R.drawable.kjlx_ps, this::onCameraAudioClick)
                    .addItem(R.string.description_s_pin, R.drawable.kjlx_sp, this::onPinClick);

            optionDialog.addOptionGroupRes(R.string.description_hbms)
                    .addItem(R.string.description_t_pian, R.drawable.kjlx_tp, this::onPictureClick)
                    .addItem(R.string.description_p_zhao, R.drawable.kjlx_ps, this::onPhotoRequest)
                    .addItem(R.string.description_h_ban, R.drawable.kjlx_hb, this::onAlbumClick);

            optionDialog.addOptionGroupRes(R.string.description_lpms)
                    .addItem(R.string.button_bblz, R.drawable.kjlx_lp, this::onVideoClick);
        } else {
            // Without video, the single group is added only when the host holds no video info and
            // page 0 is not audio-only; otherwise show() below still runs, on a dialog with no
            // groups.
            if (host.getVideoInfo() == null && !CustomUtils.isAudioOnlyPage(presenter.getPage(0))) {
                optionDialog.addOptionGroupRes(R.string.description_hbms)
                        .addItem(R.string.description_t_pian, R.drawable.kjlx_tp, this::onTextClick)
                        .addItem(R.string.description_p_zhao, R.drawable.kjlx_ps, this::onCameraClick)
                        .addItem(R.string.description_h_ban, R.drawable.kjlx_hb, this::onTmpClick);
            }
        }
        optionDialog.show();
    }

    private void onAlbumClick(View v) {
        ClickTracker.onClick(v);
        presenter.openPalette();
    }

    private void onCameraClick(View v) {
        ClickTracker.onClick(v);
        PermissionHelper.instance.request(host.getHostActivity(), new String[]{Manifest.permission.CAMERA}, this::onCameraGranted);
    }

    private void onCameraGranted(boolean pass) {
        // A denial opens nothing; every permission callback in this class follows the same rule.
        if (pass) {
            presenter.openCapturePhoto();
        }
    }

    private void onPictureClick(View v) {
        ClickTracker.onClick(v);
        presenter.openPhoto();
    }

    private void onPhotoRequest(View v) {
        ClickTracker.onClick(v);
        // Same permission and outcome as onCameraClick: CAMERA is requested, then openCapturePhoto
        // runs on a grant.
        PermissionHelper.instance.request(host.getHostActivity(), new String[]{Manifest.permission.CAMERA}, this::onPhotoGranted);
    }

    private void onPhotoGranted(boolean pass) {
        if (pass) {
            presenter.openCapturePhoto();
        }
    }

    private void onPinClick(View v) {
        ClickTracker.onClick(v);
        presenter.openVideo();
    }

    private void onTmpClick(View v) {
        ClickTracker.onClick(v);
        presenter.openPalette();
    }

    private void onVideoClick(View v) {
        ClickTracker.onClick(v);
        // The result comes back through onVideoRecorded with the activity's result code and
        // intent.
        RecordingVideoActivity.startWithQuestion(host.getHostActivity(), question, this::onVideoRecorded);
    }

    private void onVideoRecorded(int resultCode, Intent data) {
        // Any code other than RESULT_OK is ignored. On RESULT_OK, data must be non-null, and
        // either extra is null if it was not set, which setLocalPaths then receives as is.
        if (resultCode == Activity.RESULT_OK) {
            String videoPath = data.getStringExtra("kVideoPath");
            String imagePath = data.getStringExtra("kThumbnail");
            presenter.setLocalPaths(videoPath, imagePath);
        }
    }

    private void onTextClick(View v) {
        ClickTracker.onClick(v);
        presenter.openPhoto();
    }

    private void onCameraAudioClick(View v) {
        ClickTracker.onClick(v);
        // CAMERA and RECORD_AUDIO are requested together, and the callback gets a single flag, so
        // openCamera runs only when that one flag is true.
        PermissionHelper.instance.request(host.getHostActivity(), new String[]{Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO}, this::onCameraAudioGranted);
    }

    private void onCameraAudioGranted(boolean pass) {
        if (pass) {
            presenter.openCamera();
        }
    }
}
