/*
 * Shows a dialog of media choices (photos, camera, palette, attachment, audio recording, local
 * audio, video, writing, lesson, screen recording) and reports the chosen one to a
 * MediaSelectListener as an int code. The constructors and the MediaOptions factories fix which
 * groups are allowed. setDescriptions and setScreenRecEnabled must be called before the dialog is
 * shown, because onCreate reads them once while it sets texts and visibility. onCreate combines
 * the flags with app-wide configuration to show or hide each group and gives each button a click
 * handler. Each handler logs the click, usually asks PermissionHelper for permissions, and only on
 * a grant passes its code to notifySelected; some handlers then close the dialog and others leave
 * it open.
 */
package com.quanevan.tyty.inst.ui.homework.custom;

import android.Manifest;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.BaseMvpDialog;
import com.quanevan.tyty.inst.R;
import com.zhy.autolayout.AutoLinearLayout;

import app.device.SizeUtils;
import app.helper.ViewStyleHelper;
import app.layout.select.LayoutSelector;
import tracking.ClickTracker;
import app.util.PermissionHelper;
import resource.SkinUtils;

public class SelectMediaDialog extends BaseMvpDialog {

    private boolean showPhoto;
    private final boolean showPalette;
    private boolean showAttach;
    private boolean showAudio;
    private boolean showWriting;
    private boolean screenRecEnabled;
    /**
     * restricted hides the image, audio and writing groups, but on its own it is enough to show
     * the video group.
     */
    private final boolean restricted;
    /**
     * writingOnly hides the image, audio and video groups, and it shows the writing group even
     * when showWriting is false.
     */
    private final boolean writingOnly;
    /**
     * limited hides the audio, writing and video groups; the image group stays unless writingOnly
     * or restricted is also set.
     */
    private final boolean limited;
    private final boolean showLesson;//是否显示选择课程

    /**
     * These texts are applied in onCreate. Each is skipped when null, and the three descriptions
     * are also skipped when AppBootstrap.isAlternateEdition() is true.
     */
    private String titleText;
    private String imageDesc;
    private String audioDesc;
    private String videoDesc;


    private MediaSelectListener selectListener;

    public enum eSelectMediaMode {
        photo,          //选择相册图片
        capture_photo,  //拍照
        pallete,
        attach,         //附件
        audio,          //录音
        capture_video,  //拍摄视频
        video,          //选择相册视频
        write,          //手写笔迹
        lesson,
        local_audio,    //本地音频
        luzhi_video     //录制视频
    }


    public interface MediaSelectListener {
        void onClick(int mode);
    }


    public SelectMediaDialog(BaseActivity activity, MediaOptions options) {
        // Unpacks a MediaOptions in the order the full constructor expects.
        this(activity, options.showPhoto, options.showPalette, options.showAttach, options.showAudio, options.showWriting, options.restricted, options.writingOnly, options.limited, options.showLesson);
    }

    public SelectMediaDialog(BaseActivity activity) {
        // Photo and restricted on, everything else off: only the video group is shown, because
        // restricted hides the image group.
        this(activity, true, false, false, false, false,true, false,false, false);
    }

    public SelectMediaDialog(BaseActivity activity, boolean showPhoto, boolean showPalette, boolean showAttach, boolean showAudio, boolean showWriting, boolean restricted, boolean writingOnly,boolean limited, boolean showLesson) {
        super(activity, R.style.common_dialog_style);
        this.showPhoto = showPhoto;
        this.showAudio = showAudio;
        this.showPalette = showPalette;
        this.showAttach = showAttach;
        this.showWriting = showWriting;
        this.restricted = restricted;
        this.writingOnly = writingOnly;
        this.limited = limited;
        this.showLesson = showLesson;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Skin support is switched on before super.onCreate, so the base dialog already sees the
        // flag when it sets itself up.
        setSkinEnabled(true);
        super.onCreate(savedInstanceState);
        setContentView(LayoutSelector.getDialogLayout());
        setCanceledOnTouchOutside(true);

        ViewStyleHelper.setupDialogWindowDefault(this);
        View close = findView(R.id.iv_close);
        // The chosen layout may lack a close icon, so the listener is attached only when one is
        // found.
        if (close != null) {
            close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClickTracker.onClick(v);
                    dismiss();
                }
            });
        }
        TextView title = findViewById(R.id.select_media_title);
        // The title keeps the layout's text unless setDescriptions supplied one; landscape apps
        // then also get the rounded white header background.
        if (titleText != null) {
            title.setText(titleText);
            if(!AppBootstrap.isPortraitApp()){
                SkinUtils.setBackground(title, R.drawable.dialog_bg_ls_white_new_top_radius);
            }
        }

        if (AppBootstrap.isPortraitApp()) {
            findViewById(R.id.dialog_close_btn).setOnClickListener(this::onCloseClick);
        }

        TextView imgDesc = findViewById(R.id.select_media_image_desc);
        if (imageDesc != null && !AppBootstrap.isAlternateEdition()) {
            imgDesc.setText(imageDesc);
        }
        TextView audioNdDesc = findViewById(R.id.select_audio_desc);
        if (audioDesc != null && !AppBootstrap.isAlternateEdition()) {
            audioNdDesc.setText(audioDesc);
        }
        TextView videoNdDesc = findViewById(R.id.select_video_image_desc);
        // The video description additionally needs showPhoto.
        if (videoDesc != null && showPhoto && !AppBootstrap.isAlternateEdition()) {
            videoNdDesc.setText(videoDesc);
        }

        View jietisilu = findView(R.id.jietisilu_media_video_btn);
        AutoLinearLayout luzhi_video = (AutoLinearLayout) findView(R.id.luzhi_video_mode_container);
        // The screen-recording row appears only when the subject config allows it and
        // setScreenRecEnabled(true) was called first; its button gets a listener either way.
        if (AppBootstrap.subjectModelConfig.hasSreenRecInCustomWork && screenRecEnabled) {
            luzhi_video.setVisibility(View.VISIBLE);
        }
        jietisilu.setOnClickListener(this::onScreenRecordClick);

        LinearLayout luzhiVideoModeContainer = findViewById(R.id.select_media_video_mode_container);
        LinearLayout imageContainer = findViewById(R.id.select_media_image_container);
        LinearLayout audioModeContainer = findViewById(R.id.select_media_audio_container);
        LinearLayout writeModeContainer = findViewById(R.id.select_media_write_container);
        LinearLayout lessonLayout = findViewById(R.id.select_media_lesson_container);

        AutoLinearLayout dialogMainLayout = findViewById(R.id.dialog_main_layout_content);
        dialogMainLayout.setMinimumWidth(SizeUtils.scaleHeight(700));
        View selectPhotoBtn = findViewById(R.id.select_media_photo_btn);
        View capturePhotoBtn = findViewById(R.id.select_media_capture_photo_btn);
        View selectPallete = findViewById(R.id.select_media_pallete_btn);
        View selectAttach = findViewById(R.id.select_media_attach_btn);
        View selectAudioBtn = findViewById(R.id.select_audio_btn);
        View selectLocalAudioBtn=findViewById(R.id.select_local_audio_btn);
        View selecrVideoBtn = findViewById(R.id.select_media_video_btn);
        View captureVideoBtn = findViewById(R.id.select_media_shoot_vedio_btn);

        // Only the audio description, the palette button and the attach button follow their flags
        // directly; the groups below combine flags with configuration.
        audioNdDesc.setVisibility(showAudio ? View.VISIBLE : View.GONE);
        selectPallete.setVisibility(showPalette ? View.VISIBLE : View.GONE);
        selectAttach.setVisibility(showAttach ? View.VISIBLE : View.GONE);

        // Audio group: the config must have audio mode and showAudio must be on, none of
        // writingOnly, restricted or limited may be set, and the material library must be absent
        // or enabled.
        if(    AppBootstrap.subjectModelConfig.hasAudioMode&&showAudio&&!writingOnly&&!restricted&&!limited
                &&(AppBootstrap.subjectModelConfig.myMaterialLibrary==null||AppBootstrap.subjectModelConfig.myMaterialLibrary.isEnabled())){
            audioModeContainer.setVisibility(View.VISIBLE);
        }else{
            audioModeContainer.setVisibility(View.GONE);
        }

        // Writing group: the config must allow writing, NoHasSpecialWritingMode must return true
        // for the current user session, showWriting or writingOnly must be set, and neither
        // restricted nor limited may be.
        if (AppBootstrap.subjectModelConfig.hasWritingMode && AppBootstrap.subjectModelConfig.NoHasSpecialWritingMode(AppBootstrap.userSession) && (showWriting || writingOnly)&&!restricted&&!limited) {
            writeModeContainer.setVisibility(View.VISIBLE);
        } else {
            writeModeContainer.setVisibility(View.GONE);
        }

        // Video group: showPhoto false with restricted true still shows it, while writingOnly or
        // limited always hides it.
        if ((showPhoto || restricted) && !writingOnly&&!limited) {
            luzhiVideoModeContainer.setVisibility(View.VISIBLE);
        } else {
            luzhiVideoModeContainer.setVisibility(View.GONE);
        }

        // The image group is visible unless writingOnly or restricted is set; limited alone does
        // not hide it.
        if (writingOnly || restricted) {
            imageContainer.setVisibility(View.GONE);
        } else {
            imageContainer.setVisibility(View.VISIBLE);
        }

        // The lesson container and its button are wired only when the layout has them, and
        // showLesson decides their visibility.
        if (lessonLayout != null) {
            lessonLayout.setVisibility(showLesson ? View.VISIBLE : View.GONE);
            View selectLessonBtn = findView(R.id.select_lesson_btn);
            selectLessonBtn.setOnClickListener(this::onLessonClick);
        }


        selectAudioBtn.setOnClickListener(this::onAudioClick);
        // The local audio button's visibility comes from the config flag alone, not from
        // showAudio.
        selectLocalAudioBtn.setVisibility(AppBootstrap.subjectModelConfig.hasSelectLocalMusic?View.VISIBLE:View.GONE);
        selectLocalAudioBtn.setOnClickListener(this::onLocalAudioClick);
        View selectWriteBtn = findView(R.id.select_media_write_btn);
        selectWriteBtn.setOnClickListener(this::onWriteClick);

        selectPhotoBtn.setOnClickListener(this::onPhotoClick);
        capturePhotoBtn.setOnClickListener(this::onCapturePhotoClick);

        selecrVideoBtn.setOnClickListener(this::onVideoClick);
        captureVideoBtn.setOnClickListener(this::onCaptureVideoClick);
        selectPallete.setOnClickListener(this::onPalleteClick);
        selectAttach.setOnClickListener(this::onAttachClick);

        View container = findViewById(R.id.select_media_dialog_container);
        // Touches that reach the outer container close the dialog; see onTouchOutside.
        container.setOnTouchListener(this::onTouchOutside);
    }

    public static MediaOptions createDefaultOptions() {
        // Photo, palette and audio on, and writing on unless the alternate edition is running;
        // attach, the restrictions and lesson are off.
        return new MediaOptions(true, true, false, true, !AppBootstrap.isAlternateEdition(), false, false, false, false);
    }
    public static MediaOptions createSingleOptions(boolean isPhoto) {
        // Only showPhoto is set, taken from the argument.
        return new MediaOptions(isPhoto, false, false, false, false, false, false, false, false);
    }
    public static MediaOptions createAudioOptions(boolean isAudio) {
        // Sets showPhoto from the argument and showPalette to true; every other flag is false.
        return new MediaOptions(isAudio, true, false, false, false, false, false, false, false);
    }
    public static MediaOptions createEmptyOptions() {
        return new MediaOptions(false, false, false, false, false, false, false, false, false);
    }

    public static MediaOptions createLessonOptions() {
        // Sets only the sixth flag, restricted, so the resulting dialog shows the video group
        // alone.
        return new MediaOptions(false, false, false, false, false, true, false, false, false);
    }

    /**
     * Holder for the nine flags passed to the full constructor; showLesson is private but still
     * readable by the enclosing dialog.
     */
    public static class MediaOptions {
        public boolean showPhoto;
        public boolean showPalette;
        public boolean showAttach;
        public boolean showAudio;
        public boolean showWriting;
        public boolean restricted;
        public boolean writingOnly;
        public boolean limited;
        private final boolean showLesson;

        public MediaOptions(boolean showPhoto, boolean showPalette, boolean showAttach, boolean showAudio, boolean showWriting, boolean restricted,boolean writingOnly, boolean limited, boolean showLesson) {
            this.showPhoto = showPhoto;
            this.showPalette = showPalette;
            this.showAttach = showAttach;
            this.showAudio = showAudio;
            this.showWriting = showWriting;
            this.restricted = restricted;
            this.writingOnly = writingOnly;
            this.limited = limited;
            this.showLesson = showLesson;
        }
    }

    /**
     * Stores texts that onCreate applies; call this before the dialog is shown, because later
     * calls do not update the views.
     */
    public void setDescriptions(String title, String imageDesc, String audioDesc, String videoDesc) {
        this.titleText = title;
        this.imageDesc = imageDesc;
        this.audioDesc = audioDesc;
        this.videoDesc = videoDesc;
    }

    public void setSelectListener(MediaSelectListener selectListener) {
        this.selectListener = selectListener;
    }



    public void setScreenRecEnabled(boolean screenRecEnabled) {
        this.screenRecEnabled = screenRecEnabled;
    }

    /**
     * Returning true for ACTION_DOWN claims the gesture so the following ACTION_UP is delivered
     * here, and that UP dismisses the dialog; all other actions return false.
     */
    private boolean onTouchOutside(View view, MotionEvent motionEvent) {
        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_DOWN:
                return true;
            case MotionEvent.ACTION_UP:
                dismiss();
                break;
        }
        return false;
    }

    private void onCloseClick(View view) {
        ClickTracker.onClick(view);
        dismiss();
    }

    private void onPhotoClick(View view) {
        ClickTracker.onClick(view);
        // Uses the helper's single-argument request, with no explicit permission list; selectPhoto
        // runs with the result.
        PermissionHelper.instance.requestPermission(getActivity(), this::selectPhoto);
    }

    private void selectPhoto(boolean allow) {
        // A denial does nothing and leaves the dialog open; a grant sends code 0 and closes it.
        if (allow) {
            notifySelected(0);
            dismiss();
        }
    }

    private void onCapturePhotoClick(View view) {
        ClickTracker.onClick(view);
        // Needs camera and storage read permission; a grant sends code 1 and closes the dialog.
        PermissionHelper.instance.requestPermissions(getActivity(), new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE}, this::selectCapturePhoto);
    }

    private void selectCapturePhoto(boolean allow) {
        if (allow) {
            notifySelected(1);
            dismiss();
        }
    }

    private void onVideoClick(View view) {
        ClickTracker.onClick(view);
        PermissionHelper.instance.requestPermission(getActivity(), this::selectVideo);
    }

    private void selectVideo(boolean allow) {
        // Code 6 is sent but the dialog stays open, as it also does for capture video, attach,
        // lesson and screen recording.
        if (allow) {
            notifySelected(6);
        }
    }

    private void onScreenRecordClick(View view) {
        ClickTracker.onClick(view);
        // No permission request here: code 9 goes straight to the listener.
        notifySelected(9);
    }


    private void onCaptureVideoClick(View view) {
        ClickTracker.onClick(view);
        // Camera, microphone and storage read are all required; a grant sends code 5.
        PermissionHelper.instance.requestPermissions(getActivity(), new String[]{Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_EXTERNAL_STORAGE}, this::selectCaptureVideo);
    }

    private void selectCaptureVideo(boolean allow) {
        if (allow) {
            notifySelected(5);
        }
    }

    private void onPalleteClick(View view) {
        ClickTracker.onClick(view);
        PermissionHelper.instance.requestPermission(getActivity(), this::selectPallete);
    }

    private void selectPallete(boolean allow) {
        // A grant sends code 2 and closes the dialog.
        if (allow) {
            notifySelected(2);
            dismiss();
        }
    }

    private void onAttachClick(View view) {
        ClickTracker.onClick(view);
        PermissionHelper.instance.requestPermission(getActivity(), this::selectAttach);
    }

    private void selectAttach(boolean allow) {
        // A grant sends code 3; the dialog stays open.
        if (allow) {
            notifySelected(3);
        }
    }

    private void onAudioClick(View view) {
        ClickTracker.onClick(view);
        // Microphone and storage read are required; selectAudio then sends code 4 and closes the
        // dialog.
        PermissionHelper.instance.requestPermissions(getActivity(), new String[]{Manifest.permission.RECORD_AUDIO,Manifest.permission.READ_EXTERNAL_STORAGE}, this::selectAudio);
    }

    private void selectAudio(boolean allow) {
        if (allow) {
            notifySelected(4);
            dismiss();
        }
    }

    private void onLocalAudioClick(View view) {
        ClickTracker.onClick(view);
        // Asks for the same permissions as audio recording but reports code 10.
        PermissionHelper.instance.requestPermissions(getActivity(), new String[]{Manifest.permission.RECORD_AUDIO,Manifest.permission.READ_EXTERNAL_STORAGE}, this::selectLocalAudio);
    }

    private void selectLocalAudio(boolean allow) {
        if (allow) {
            notifySelected(10);
            dismiss();
        }
    }

    private void onLessonClick(View view) {
        ClickTracker.onClick(view);
        PermissionHelper.instance.requestPermission(getActivity(), this::selectLesson);
    }

    private void selectLesson(boolean allow) {
        // A grant sends code 8; the dialog stays open.
        if (allow) {
            notifySelected(8);
        }
    }

    private void onWriteClick(View view) {
        ClickTracker.onClick(view);
        PermissionHelper.instance.requestPermission(getActivity(), this::selectWrite);
    }

    private void selectWrite(boolean allow) {
        // A grant sends code 7 and closes the dialog.
        if (allow) {
            notifySelected(7);
            dismiss();
        }
    }

    /**
     * Codes sent: 0 photo, 1 capture photo, 2 palette, 3 attach, 4 audio, 5 capture video, 6
     * video, 7 write, 8 lesson, 9 screen record, 10 local audio. With no listener set the choice
     * is dropped, although handlers that dismiss still close the dialog.
     */
    private void notifySelected(int idx) {
        if (selectListener != null) {
            selectListener.onClick(idx);
        }
    }
}
