/*
 * Offers the material-source options for a homework task and routes each choice to the presenter
 * or the host. showOptions either skips the menu and starts video capture directly for a selected
 * task, or fills a SelectTypeDialog whose groups depend on the host's video flag and the
 * material-library config. Each handler logs the click, then calls the presenter at once or after
 * a PermissionHelper request whose callback proceeds only on a grant. The audio handlers set the
 * presenter's media mode before opening a picker or recorder.
 */
package homework.dialog;

import android.Manifest;
import android.view.View;

import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.homework.custom.MaterialSource;
import com.quanevan.tyty.inst.ui.homework.custom.SelectMediaDialog;
import com.quanevan.tyty.inst.ui.homework.custom.SelectTypeDialog;
import com.quanevan.tyty.inst.ui.homework.custom.dotask.ContentEditPort;
import com.quanevan.tyty.inst.ui.homework.custom.dotask.ContentPresenterPort;

import app.content.ContentItem;

import tracking.ClickTracker;

import app.util.PermissionHelper;

public class MediaPickerMenu implements MaterialSource {
    public ContentEditPort host;
    public ContentPresenterPort presenter;
    /**
     * May be null; null is treated like an unselected task in both getTitle and showOptions.
     */
    public ContentItem homeworkTask;

    public MediaPickerMenu(ContentEditPort dialog, ContentPresenterPort presenter, ContentItem homeworkTask) {
        this.host = dialog;
        this.presenter = presenter;
        this.homeworkTask = homeworkTask;
    }

    @Override
    public String getTitle() {
        // Both branches format their string with the same two numbers, 5 and 300; only the
        // resource differs, and homeworkTask.selected chooses it.
        return (homeworkTask != null && homeworkTask.selected)
                ? String.format(resource.SkinUtils.getString(R.string.description_do_video_homework_step_desc), 5, 300)
                : String.format(resource.SkinUtils.getString(R.string.description_do_create_homework_step_desc), 5, 300);
    }

    @Override
    public boolean isAvailable() {
        return true;
    }

    @Override
    public void showOptions() {
        SelectTypeDialog optionDialog = new SelectTypeDialog(host.getHostActivity());
        if (host.isVideoEnabled()) {
            if (homeworkTask != null && homeworkTask.selected) {
                // Returns before show(), so the dialog built above is never displayed in this
                // case; remark and tag go straight to openCaptureVideo.
                presenter.openCaptureVideo(homeworkTask.remark,homeworkTask.tag);
                return;
            } else {
                optionDialog.addOptionGroupRes(R.string.description_spms)
                        .addItem(R.string.description_p_she, R.drawable.kjlx_ps, this::onPictureClick)
                        .addItem(R.string.description_s_pin, R.drawable.kjlx_sp, this::onPinClick);

                // A null myMaterialLibrary counts as enabled, so only a non-null config reporting
                // disabled hides this group.
                if (AppBootstrap.subjectModelConfig.myMaterialLibrary == null || AppBootstrap.subjectModelConfig.myMaterialLibrary.isEnabled()) {
                    optionDialog.addOptionGroupRes(R.string.description_ypms)
                            .addItem(R.string.description_l_yin, R.drawable.kjlx_ly, this::onAudioRecordClick)
                            .addItem(R.string.description_y_pin, R.drawable.kjlx_yp, this::onLocalAudioClick);
                }

                optionDialog.addOptionGroupRes(R.string.description_hbms)
                        .addItem(R.string.description_t_pian, R.drawable.kjlx_tp, this::onTextClick)
                        .addItem(R.string.description_p_zhao, R.drawable.kjlx_ps, this::onCameraClick)
                        .addItem(R.string.description_h_ban, R.drawable.kjlx_hb, this::onAlbumClick);
            }
        } else {
            // Without video, one group is added with the same three slots as the last group above:
            // the first calls openPhoto, the second calls openCapturePhoto after CAMERA is
            // granted, and the third calls openPalette.
            optionDialog.addOptionGroupRes(R.string.description_hbms)
                    .addItem(R.string.description_t_pian, R.drawable.kjlx_tp, this::onPresetClick)
                    .addItem(R.string.description_p_zhao, R.drawable.kjlx_ps, this::onVideoClick)
                    .addItem(R.string.description_h_ban, R.drawable.kjlx_hb, this::onAlbumPick);
        }
        optionDialog.show();
    }

    private void onAlbumPick(View v) {
        ClickTracker.onClick(v);
        presenter.openPalette();
    }

    private void onLocalAudioClick(View v) {
        ClickTracker.onClick(v);
        // The mode is set first, so the presenter already holds local_audio before
        // host.openAudioPicker runs.
        presenter.setMediaMode(SelectMediaDialog.eSelectMediaMode.local_audio);
        host.openAudioPicker();
    }

    private void onAudioRecordClick(View v) {
        ClickTracker.onClick(v);
        PermissionHelper.instance.request(host.getHostActivity(), new String[]{Manifest.permission.RECORD_AUDIO}, this::onAudioGranted);
    }

    private void onAudioGranted(boolean pass) {
        if (pass) {
            // Media mode, audio mode and recorder are set up in this order, and only after
            // RECORD_AUDIO is granted; a denial does nothing.
            presenter.setMediaMode(SelectMediaDialog.eSelectMediaMode.audio);
            presenter.enableAudioMode();
            presenter.openRecord();
        }
    }

    private void onPinClick(View v) {
        ClickTracker.onClick(v);
        presenter.openVideo();
    }

    private void onVideoClick(View v) {
        ClickTracker.onClick(v);
        PermissionHelper.instance.request(host.getHostActivity(), new String[]{Manifest.permission.CAMERA}, this::onVideoGranted);
    }

    private void onVideoGranted(boolean pass) {
        if (pass){
            presenter.openCapturePhoto();
        }
    }

    private void onPresetClick(View v) {
        ClickTracker.onClick(v);
        presenter.openPhoto();
    }

    private void onPictureClick(View v) {
        ClickTracker.onClick(v);
        // Unlike onCameraClick, a grant here leads to openCamera rather than openCapturePhoto.
        PermissionHelper.instance.request(host.getHostActivity(), new String[]{Manifest.permission.CAMERA}, this::onPictureGranted);
    }

    private void onPictureGranted(boolean pass) {
        if (pass){
            presenter.openCamera();
        }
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
        if (pass){
            presenter.openCapturePhoto();
        }
    }

    private void onTextClick(View v) {
        ClickTracker.onClick(v);
        presenter.openPhoto();
    }
}
