/*
 * Bottom sheet offering two options for a courseware content type: pictures for audioPPT, video
 * and audio, plus a palette entry that is shown for audioPPT. Each slot maps to an integer mode
 * code. A click requests the runtime permissions that mode needs, and only on a grant is the mode
 * passed to the ModeSelectListener and the dialog dismissed. The palette reports mode 2 without
 * any permission request. getOptionModes, getOptionTexts and getOptionIcon must stay aligned by
 * slot, so that each slot's text, icon and reported mode match.
 */
package com.quanevan.tyty.inst.ui.homework.custom;

import android.Manifest;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.social.model.agc.eCoursewareContentType;
import com.quanevan.tyty.common.customView.CommonBottomSheetDialog;
import com.quanevan.tyty.inst.R;

import app.helper.ViewStyleHelper;

import app.util.PermissionHelper;

import tracking.ClickTracker;

import resource.SkinUtils;

/**
 * 音视频类型选择
 */

public class SelectMediaModeDialog extends CommonBottomSheetDialog implements View.OnClickListener {

    /**
     * Set in the constructor; it picks the title, the option texts, the icons and the mode codes.
     */
    private eCoursewareContentType contentType;
    /**
     * Optional; without it, choosing a mode only dismisses the dialog.
     */
    private ModeSelectListener modeListener;

    public SelectMediaModeDialog(BaseActivity act, eCoursewareContentType type) {
        super(act);
        this.contentType = type;
    }

    /**
     * Permissions per mode: 0 and 6 storage; 1 camera and storage read; 5 camera, microphone and
     * storage read; 4 and 10 microphone and storage read. Any other code does nothing. On denial
     * the dialog stays open and nothing is reported.
     */
    private void requestOptionPermission(final int optionId) {
        switch (optionId) {
            case 0:
            case 6:
                PermissionHelper.instance.requestStoragePermission(getActivity(), new PermissionHelper.IPermissionHelperCallback() {
                    @Override
                    public void onPermissionResult(boolean success) {
                        onPickPictureResult(optionId, success);
                    }
                });
                break;
            case 1:
                PermissionHelper.instance.requestPermissions(getActivity(), new String[]{
                                Manifest.permission.CAMERA,
                                Manifest.permission.READ_EXTERNAL_STORAGE},
                        new PermissionHelper.IPermissionHelperCallback() {
                            @Override
                            public void onPermissionResult(boolean success) {
                                onTakePhotoPermission(optionId, success);
                            }
                        });
                break;
            case 5:
                PermissionHelper.instance.requestPermissions(getActivity(), new String[]{
                                Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                                Manifest.permission.READ_EXTERNAL_STORAGE},
                        new PermissionHelper.IPermissionHelperCallback() {
                            @Override
                            public void onPermissionResult(boolean success) {
                                onShootVideoPermission(optionId, success);
                            }
                        });
                break;
            case 4:
            case 10:
                PermissionHelper.instance.requestPermissions(getActivity(), new String[]{
                                Manifest.permission.RECORD_AUDIO,
                                Manifest.permission.READ_EXTERNAL_STORAGE},
                        new PermissionHelper.IPermissionHelperCallback() {
                            @Override
                            public void onPermissionResult(boolean success) {
                                onRecordAudioPermission(optionId, success);
                            }
                        });
                break;
        }
    }

    /**
     * ------------------------init dialog view---------------------------
     */

    private String[] getOptionTexts(eCoursewareContentType type) {
        // A type outside the three cases leaves both entries null, so the option texts show empty.
        String[] options = new String[2];
        switch (type) {
            case audioPPT:
                options[0] = SkinUtils.getString(R.string.button_t_pian);
                options[1] = SkinUtils.getString(R.string.button_p_zhao);
                break;
            case video:
                options[0] = SkinUtils.getString(R.string.description_p_she);
                options[1] = SkinUtils.getString(R.string.button_s_pin);
                break;
            case audio:
                options[0] = SkinUtils.getString(R.string.button_l_yin);
                options[1] = SkinUtils.getString(R.string.button_yin_pin);
                break;
        }
        return options;
    }

    private int[] getOptionModes(eCoursewareContentType type) {
        // A type outside the three cases leaves both modes 0, so both slots ask for storage and
        // report 0.
        int[] modes = new int[2];
        switch (type) {
            case audioPPT:
                modes[0] = 0;
                modes[1] = 1;
                break;
            case video:
                modes[0] = 5; // 拍摄视频
                modes[1] = 6; // 选择视频
                break;
            case audio:
                modes[0] = 4; // 录音
                modes[1] = 10; // 选择音频
                break;
        }
        return modes;
    }

    /**
     * Runs after setContentView in onCreate, since the lookups need the inflated layout.
     */
    private void initView() {
        TextView title = (TextView) findViewById(R.id.dialog_title);
        title.setText(getTitleText(contentType));

        View closeBtn = findViewById(R.id.dialog_close_btn);
        closeBtn.setOnClickListener(this);

        ImageView imageView1 = (ImageView) findViewById(R.id.dialog_option_one_icon);
        imageView1.setImageResource(getOptionIcon(getOptionModes(contentType)[0]));
        imageView1.setOnClickListener(this);

        TextView textView1 = (TextView) findViewById(R.id.dialog_option_one_text);
        textView1.setText(getOptionTexts(contentType)[0]);
        textView1.setOnClickListener(this);

        ImageView imageView2 = (ImageView) findViewById(R.id.dialog_option_two_icon);
        imageView2.setImageResource(getOptionIcon(getOptionModes(contentType)[1]));
        imageView2.setOnClickListener(this);

        TextView textView2 = (TextView) findViewById(R.id.dialog_option_two_text);
        textView2.setText(getOptionTexts(contentType)[1]);
        textView2.setOnClickListener(this);

        // The palette always gets a click listener, but it is only made visible for audioPPT;
        // otherwise it keeps the visibility set by the layout.
        View palette = findViewById(R.id.layout_palette), spacePalette = findViewById(R.id.space_palette);
        palette.setOnClickListener(this);
        if (contentType == eCoursewareContentType.audioPPT) {
            palette.setVisibility(View.VISIBLE);
            spacePalette.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Unknown mode codes fall back to default_image.
     */
    private int getOptionIcon(int mode) {
        switch (mode) {
            case 0:
                return R.drawable.ls_icon_choose_picture_portrait;
            case 1:
                return R.drawable.ls_icon_choose_takephoto_portrait;
            case 4:
                return R.drawable.ls_icon_choose_record_portrait;
            case 5:
                return R.drawable.ls_icon_choose_shoot_portrait;
            case 6:
                return R.drawable.ls_icon_choose_msvideo_portrait;
            case 10:
                return R.drawable.ls_icon_choose_mssound_portrait;
        }
        return R.drawable.default_image;
    }

    /**
     * Types without their own case get the general creation-mode title.
     */
    private String getTitleText(eCoursewareContentType type) {
        switch (type) {
            case video:
                return SkinUtils.getString(R.string.title_upload_video);
            case audio:
                return SkinUtils.getString(R.string.title_upload_audio);
            case audioPPT:
                return SkinUtils.getString(R.string.title_upload_picture);
        }
        return SkinUtils.getString(R.string.title_select_creation_work_mode_tea);
    }

    private void onPickPictureResult(int modeId, boolean isPermissionGranted) {
        if (isPermissionGranted) {
            notifyModeChosen(modeId);
        }
    }

    private void onTakePhotoPermission(int modeId, boolean isPermissionGranted) {
        if (isPermissionGranted) {
            notifyModeChosen(modeId);
        }
    }

    private void onShootVideoPermission(int modeId, boolean isPermissionGranted) {
        if (isPermissionGranted) {
            notifyModeChosen(modeId);
        }
    }

    private void onRecordAudioPermission(int modeId, boolean isPermissionGranted) {
        if (isPermissionGranted) {
            notifyModeChosen(modeId);
        }
    }

    /**
     * The listener is called before dismiss, so it still runs while the dialog is showing.
     */
    private void notifyModeChosen(int modeId) {
        if (modeListener != null) {
            modeListener.onModeSelected(modeId);
        }
        dismiss();
    }

    @Override
    public void onClick(View v) {
        ClickTracker.onClick(v);

        // Icon and text of a slot share one handler, and the slot index matches the getOptionModes
        // index.
        int id = v.getId();
        if (id == R.id.dialog_close_btn) {
            dismiss();
        } else if (id == R.id.dialog_option_one_icon || id == R.id.dialog_option_one_text) {
            requestOptionPermission(getOptionModes(contentType)[0]);
        } else if (id == R.id.dialog_option_two_icon || id == R.id.dialog_option_two_text) {
            requestOptionPermission(getOptionModes(contentType)[1]);
        } else if (id == R.id.layout_palette) {
            // Mode 2 has no permission step and is reported at once.
            notifyModeChosen(2);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Order matters: the layout must exist before the window setup and initView touch views.
        setContentView(R.layout.frag_select_media_mode_dialog);
        ViewStyleHelper.setupDialogWindowDefault(this);

        initView();
    }

    /**
     * Receives one of the mode codes 0, 1, 2, 4, 5, 6 or 10 chosen in this dialog.
     */
    public interface ModeSelectListener {
        void onModeSelected(int mode);
    }

    public void setModeListener(ModeSelectListener modeListener) {
        this.modeListener = modeListener;
    }
}
