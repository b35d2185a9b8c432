/*
 * Builds and drives a popup of shortcuts (read, record, exam, video, dubbing and practice) hosted
 * in an AnchoredPopupDialog. createDialog inflates a layout, creates the dialog and runs
 * bindViews. bindViews sets each row's visibility from the constructor flags plus the subject
 * configuration and user role, then caches the icon and button views in public fields. The
 * set*ClickListener methods attach handlers to those cached views, so bindViews must run first.
 * createDialogWithOptions is a separate path that wires three callbacks through _bindOptions and
 * does not fill those fields. showDialog and dismissDialog act on the most recent dialog.
 */
package com.quanevan.tyty.inst.ui.group;

import android.view.View;
import android.widget.ImageView;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.social.model.eAgcType;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.ColorFiltButton;
import com.quanevan.tyty.inst.R;
import com.zhy.autolayout.AutoLinearLayout;

import tracking.ClickTracker;

import resource.SkinUtils;

public class FunctionButtonPanel {
    /**
     * Filled by bindViews and null until it runs.
     */
    public ImageView readIcon;
    public ColorFiltButton readButton;
    public ImageView recordIcon;
    public ColorFiltButton recordButton;
    public ImageView examIcon;
    public ColorFiltButton examButton;
    public ImageView videoIcon;
    public ColorFiltButton videoButton;
    public ImageView dubbingIcon;
    public ColorFiltButton dubbingButton;
    public ImageView practiceIcon;
    public View practiceContainer;
    /**
     * Every row defaults to visible when the no-argument constructor is used.
     */
    private boolean showRead = true;
    private boolean showRecord = true;
    private boolean showExam = true;
    private boolean showVideo = true;
    private boolean showDubbing = true;

    /**
     * Holds the most recently created dialog. Each create call replaces it without dismissing the
     * earlier one.
     */
    public AnchoredPopupDialog dialog;

    public FunctionButtonPanel() {

    }

    public FunctionButtonPanel(boolean showRead, boolean showRecord, boolean showExam, boolean showVideo, boolean showDubbing) {
        this.showRead = showRead;
        this.showRecord = showRecord;
        this.showExam = showExam;
        this.showVideo = showVideo;
        this.showDubbing = showDubbing;
    }

    /**
     * Each option is wired to both its button and its enclosing container, so a tap anywhere in
     * the row fires it. A null listener hides the whole container instead.
     */
    private void _bindOptions(View contentView, boolean hasExplain, eAgcType agcType, final View.OnClickListener readOption, final View.OnClickListener recordOption, final View.OnClickListener examOption) {
        AutoLinearLayout selectLookContainer = (AutoLinearLayout) contentView.findViewById(R.id.select_look_container);
        AutoLinearLayout selectExplainContainer = (AutoLinearLayout) contentView.findViewById(R.id.select_explain_container);
        AutoLinearLayout selectUpdateContainer = (AutoLinearLayout) contentView.findViewById(R.id.select_update_container);

        // This can be overridden below. A null recordOption hides the container with GONE even
        // when hasExplain is true, while hasExplain false alone leaves it INVISIBLE and still
        // taking space.
        selectExplainContainer.setVisibility(hasExplain ? View.VISIBLE : View.INVISIBLE);
        if (readOption != null) {
            contentView.findViewById(R.id.select_read_btn).setOnClickListener(readOption);
            // The read button is relabelled as play only when the song library is enabled and the
            // item is a music score.
            if (AppBootstrap.subjectModelConfig.hasSongLibrary) {
                if (agcType == eAgcType.music_score) {
                    ((ColorFiltButton) contentView.findViewById(R.id.select_read_btn)).setText(SkinUtils.getString(R.string.button_play));
                }
            }
            selectLookContainer.setOnClickListener(readOption);
        } else {
            selectLookContainer.setVisibility(View.GONE);
        }
        if (recordOption != null) {
            contentView.findViewById(R.id.select_record_btn).setOnClickListener(recordOption);
            selectExplainContainer.setOnClickListener(recordOption);
        } else {
            selectExplainContainer.setVisibility(View.GONE);
        }
        if (examOption != null) {
            contentView.findViewById(R.id.select_exam_btn).setOnClickListener(examOption);
            selectUpdateContainer.setOnClickListener(examOption);
        } else {
            selectUpdateContainer.setVisibility(View.GONE);
        }
    }

    public void dismissDialog() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * The layout is inflated without a parent; the dialog attaches it later as its content.
     */
    public AnchoredPopupDialog createDialog(BaseActivity activity, int layoutRes, int x, int y, int width, int height) {
        View layout = activity.getLayoutInflater().inflate(layoutRes, null);
        dialog = new AnchoredPopupDialog(activity, layout, x, y, width, height);
        bindViews(layout);
        return dialog;
    }


    /**
     * Unlike createDialog, this does not call bindViews. The public icon and button fields keep
     * their earlier values, or null, so the set*ClickListener methods do not reach this dialog's
     * views.
     */
    public AnchoredPopupDialog createDialogWithOptions(BaseActivity activity, int layoutRes, int x, int y, int width, int height, boolean hasExplain, eAgcType agcType, final View.OnClickListener readOption, final View.OnClickListener recordOption, final View.OnClickListener examOption) {
        View layout = activity.getLayoutInflater().inflate(layoutRes, null);
        dialog = new AnchoredPopupDialog(activity, layout, x, y, width, height);
        _bindOptions(layout, hasExplain, agcType, readOption, recordOption, examOption);
        return dialog;
    }

    public void bindViews(View v) {

        practiceIcon = v.findViewById(R.id.select_practice_iv);
        View selectReadContainer = v.findViewById(R.id.select_read_container);
        selectReadContainer.setVisibility(showRead ? View.VISIBLE : View.GONE);

        View selectRecordContainer = v.findViewById(R.id.select_record_container);
        // Needs the constructor flag plus at least one of these: recording work enabled for a
        // student, a teacher session, or a speech class. For example, a student in a non-speech
        // class with recording work off sees no record row even when showRecord is true.
        boolean isShowRecord = showRecord
                && ((AppBootstrap.subjectModelConfig.hasRecordingWork && AppBootstrap.userSession.isStudent())
                || AppBootstrap.userSession.isTeacher()
                || AppBootstrap.subjectModelConfig.isSpeechClass());
        selectRecordContainer.setVisibility(isShowRecord ? View.VISIBLE : View.GONE);
        View selectExamContainer = v.findViewById(R.id.select_exam_container);
        selectExamContainer.setVisibility(showExam ? View.VISIBLE : View.GONE);
        View selectVideoContainer = v.findViewById(R.id.select_video_container);
        selectVideoContainer.setVisibility(showVideo ? View.VISIBLE : View.GONE);

        View selectDubbingContainer = v.findViewById(R.id.select_dubbing_container);
        selectDubbingContainer.setVisibility(showDubbing ? View.VISIBLE : View.GONE);

        practiceContainer = v.findViewById(R.id.select_practice_container);
        boolean canPractice;
        // Practice is hidden for teachers, for synchronised material and when the configuration
        // has no practice. Otherwise it appears only when dubbing is hidden, so the two rows take
        // each other's place.
        if (!AppBootstrap.subjectModelConfig.hasPractice || AppBootstrap.userSession.isTeacher() || AppBootstrap.subjectModelConfig.isSyncMaterial) {
            canPractice = false;
        } else {
            canPractice = !showDubbing;
        }
        practiceContainer.setVisibility(canPractice ? View.VISIBLE : View.GONE);

        // Speech classes show a record icon on the practice row.
        if (AppBootstrap.subjectModelConfig.isSpeechClass()) {
            SkinUtils.setImageResource(practiceIcon, R.drawable.card_window_icon_record);
        }


        readIcon = (ImageView) v.findViewById(R.id.select_read_iv);
        readButton = v.findViewById(R.id.select_read_btn);
        SkinUtils.setText(readButton, R.string.button_y_du);
        // A student in a science-classified subject gets different labels for read and exam; every
        // other case keeps the defaults set just above.
        if (AppBootstrap.subjectModelConfig.isScienceClassify() && AppBootstrap.userSession.isStudent()) {
            SkinUtils.setText(readButton, R.string.cell_button_study);
        }
        recordIcon = (ImageView) v.findViewById(R.id.select_record_iv);
        recordButton = v.findViewById(R.id.select_record_btn);
        SkinUtils.setText(recordButton, AppBootstrap.userSession.isTeacher() ? R.string.button_jiang_jie : R.string.button_ly);
        videoIcon = (ImageView) v.findViewById(R.id.select_video_iv);
        videoButton = v.findViewById(R.id.select_video_btn);
        SkinUtils.setText(videoButton, R.string.button_play);
        dubbingIcon = (ImageView) v.findViewById(R.id.select_dubbing_iv);
        dubbingButton = v.findViewById(R.id.select_dubbing_btn);
        SkinUtils.setText(dubbingButton, R.string.button_dub);
        // The dubbing icon is set only when its row is shown.
        if (showDubbing) {
            SkinUtils.setImageResource(dubbingIcon, R.drawable.work_icon_voice_dub);
        }
        examIcon = (ImageView) v.findViewById(R.id.select_exam_iv);
        examButton = v.findViewById(R.id.select_exam_btn);
        SkinUtils.setText(examButton, R.string.button_cell_bottom_exercise);
        if (AppBootstrap.subjectModelConfig.isScienceClassify() && AppBootstrap.userSession.isStudent()) {
            SkinUtils.setText(examButton, R.string.cell_button_make_dowork);
        }
    }


    /**
     * Binds the same listener to the icon and the button and returns this for chaining. If a
     * dialog exists, calling this also closes it.
     */
    public FunctionButtonPanel setDubbingClickListener(View.OnClickListener dubbingClickListener) {
        dubbingIcon.setOnClickListener(dubbingClickListener);
        dubbingButton.setOnClickListener(dubbingClickListener);
        if (dialog != null) {
            dialog.dismiss();
        }
        return this;
    }

    public FunctionButtonPanel setExamClickListener(View.OnClickListener examClickListener) {
        examIcon.setOnClickListener(examClickListener);
        examButton.setOnClickListener(examClickListener);
        if (dialog != null) {
            dialog.dismiss();
        }
        return this;
    }

    public FunctionButtonPanel setVideoClickListener(View.OnClickListener videoClickListener) {
        videoIcon.setOnClickListener(videoClickListener);
        videoButton.setOnClickListener(videoClickListener);
        if (dialog != null) {
            dialog.dismiss();
        }
        return this;
    }

    /**
     * The wrapper records the click, calls the listener when it is not null and then closes the
     * dialog, so a practice tap dismisses the popup.
     */
    public FunctionButtonPanel setPracticeClickListener(View.OnClickListener onClickListener) {
        practiceContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                if (onClickListener != null) onClickListener.onClick(v);
                dismissDialog();
            }
        });
        if (dialog != null) {
            dialog.dismiss();
        }
        return this;
    }


    public FunctionButtonPanel setReadClickListener(View.OnClickListener readClickListener) {
        readIcon.setOnClickListener(readClickListener);
        readButton.setOnClickListener(readClickListener);
        if (dialog != null) {
            dialog.dismiss();
        }
        return this;
    }

    public FunctionButtonPanel setRecordClickListener(View.OnClickListener recordClickListener) {
        recordIcon.setOnClickListener(recordClickListener);
        recordButton.setOnClickListener(recordClickListener);
        if (dialog != null) {
            dialog.dismiss();
        }
        return this;
    }

    /**
     * Does nothing until one of the create methods has run.
     */
    public void showDialog() {
        if (dialog != null) {
            dialog.show();
        }
    }
}
