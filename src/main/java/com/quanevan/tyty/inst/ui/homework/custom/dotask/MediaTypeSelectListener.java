/*
 * Dispatches a choice from SelectMediaDialog to the content manager of a DoTaskContentView. Each
 * listed branch first records the chosen eSelectMediaMode on the view, then starts the matching
 * picker, recorder or editor. Where a result callback is passed, it holds this listener so it can
 * later reach the view, the item position and the dialog. Whether the dialog closes at once, only
 * after a callback, or not at all here depends on the branch.
 */
package com.quanevan.tyty.inst.ui.homework.custom.dotask;

import com.quanevan.tyty.inst.ui.homework.custom.SelectMediaDialog;

/**
 * 媒体类型选择监听器
 * 处理照片、相机、画板、附件、录音、录像、本地录音、手写等不同媒体类型选择
 */
class MediaTypeSelectListener implements SelectMediaDialog.MediaSelectListener {

    final DoTaskContentView contentView;
    final int position;
    final SelectMediaDialog dialog;

    MediaTypeSelectListener(DoTaskContentView contentView, int position, SelectMediaDialog dialog) {
        this.contentView = contentView;
        this.position = position;
        this.dialog = dialog;
    }

    /**
     * 媒体类型点击回调
     * 根据点击位置执行不同的媒体选择操作
     * 位置：0=photo, 1=capture_photo, 2=pallete, 3=attach, 4=audio, 5=capture_video,
     *        6=video, 7=write, 9=luzhi_video, 10=local_audio
     *
     * @param which 点击位置
     */
    @Override
    public void onClick(int which) {
        // Index 8 and any other value outside the listed cases fall to default and change nothing,
        // not even mediaMode.
        switch (which) {
            case 0:
                contentView.mediaMode = SelectMediaDialog.eSelectMediaMode.photo;
                DoTaskContentView.getContentManager(contentView).pickPhotosFromGallery(new PhotoCallback(this));
                break;
            case 1:
                contentView.mediaMode = SelectMediaDialog.eSelectMediaMode.capture_photo;
                DoTaskContentView.getContentManager(contentView).pickPhotoFromCamera(new CaptureCallback(this));
                break;
            case 2:
                contentView.mediaMode = SelectMediaDialog.eSelectMediaMode.pallete;
                DoTaskContentView.getContentManager(contentView).createDrawingPage(new PalleteCallback(this));
                break;
            case 3:
                contentView.mediaMode = SelectMediaDialog.eSelectMediaMode.attach;
                // The dialog is closed only if, right after the pick starts, the manager already
                // reports a material photo or picked attachments; otherwise it stays open.
                DoTaskContentView.getContentManager(contentView).pickAttachFromList(new AttachCallback(this));
                if (DoTaskContentView.getContentManager(contentView).hasMaterialPhoto()
                        || DoTaskContentView.getContentManager(contentView).hasPickedAttaches()) {
                    dialog.dismiss();
                }
                break;
            case 4:
                contentView.mediaMode = SelectMediaDialog.eSelectMediaMode.audio;
                // The audio branch never dismisses the dialog here; it enables editing on the view
                // and then starts the recorder with false.
                DoTaskContentView.getContentManager(contentView).enableVideoPreferred();
                contentView.setCanEditContent(true);
                DoTaskContentView.getContentManager(contentView).startAudioRecorder(false);
                break;
            case 5:
                contentView.mediaMode = SelectMediaDialog.eSelectMediaMode.capture_video;
                // Validation runs only for a view that isCreatedRecently reports true and that
                // lacks hasAgcVideoFlag; on success CaptureVideoCallback opens the camera and
                // dismisses the dialog. Otherwise the camera opens at once.
                if (DoTaskContentView.isCreatedRecently(contentView) && !DoTaskContentView.hasAgcVideoFlag(contentView)) {
                    DoTaskContentView.validateAndThen(contentView, new CaptureVideoCallback(this));
                } else {
                    DoTaskContentView.getContentManager(contentView).openCameraWithTips(
                            DoTaskContentView.getCoursewareTitle(contentView), DoTaskContentView.getExtraInfo(contentView),
                            DoTaskContentView.isPreset(contentView));
                    dialog.dismiss();
                }
                return;
            case 6:
                contentView.mediaMode = SelectMediaDialog.eSelectMediaMode.video;
                // This uses the same gate as case 5, but success leads to openVideoSelector
                // through VideoCallback; the break and the return in this case both end the
                // method.
                if (DoTaskContentView.isCreatedRecently(contentView) && !DoTaskContentView.hasAgcVideoFlag(contentView)) {
                    DoTaskContentView.validateAndThen(contentView, new VideoCallback(this));
                    break;
                } else {
                    DoTaskContentView.getContentManager(contentView).openVideoSelector(DoTaskContentView.isPreset(contentView));
                    dialog.dismiss();
                    return;
                }
            case 7:
                contentView.mediaMode = SelectMediaDialog.eSelectMediaMode.write;
                // Here the dialog is dismissed before the editor opens, and WriteCallback switches
                // write mode on whatever result it gets.
                dialog.dismiss();
                DoTaskContentView.getContentManager(contentView).showTextEditor(true, new WriteCallback(this));
                break;
            case 9:
                contentView.mediaMode = SelectMediaDialog.eSelectMediaMode.luzhi_video;
                dialog.dismiss();
                DoTaskContentView.getContentManager(contentView).recordVideo(DoTaskContentView.isPreset(contentView));
                break;
            case 10:
                contentView.mediaMode = SelectMediaDialog.eSelectMediaMode.local_audio;
                // Local audio leaves the dialog open and delegates entirely to the view.
                contentView.showLocalAudioPickerStatic();
                break;
            default:
                break;
        }
    }
}
