package com.quanevan.tyty.inst.ui.course.remark;

import android.app.Activity;
import android.text.InputFilter;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.social.model.course.LectureRemarkContent;
import com.quanevan.service.social.model.course.LectureRemarkDetailResponse;
import com.quanevan.service.social.model.course.SRemarkTemplate;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.CustomRatingBar;
import com.quanevan.tyty.inst.R;

import display.DensityUtil;
import resource.SkinUtils;
import tracking.ClickTracker;
import ui.subview.UISubviewBase;

/**
 * The body of the lecture remark screen: the template's score items, the flowers, the remark
 * text, a recorded audio and the pictures and video. A new remark (the parameter's isAdd) opens
 * in edit mode on the course's default template; an existing one opens read-only and its edit
 * button turns edit mode on. LectureRemarkPresenter loads, plays, records and submits; this view
 * shows what it hands over.
 */
public class LectureRemarkDetailSubview extends UISubviewBase {

    /** The longest remark text the presenter accepts. */
    private static final int MAX_REMARK_LENGTH = 1000;

    private final LectureRemarkDetailActivity.RemarkParameter parameter;
    private final LectureRemarkPresenter presenter;
    private boolean editMode;

    public View mediaLayout;
    public View addMediaView;
    public RecyclerView mediaListView;
    public View addAudioView;
    public View audioLayout;

    private TextView headerView;
    private TextView templateTitleView;
    private LinearLayout vdoingList;
    private CustomRatingBar flowerBar;
    private View textLayout;
    private EditText remarkEdit;
    private TextView recordingView;
    private TextView playButton;
    private TextView audioTimeView;
    private SeekBar audioSeekBar;
    private View deleteAudioButton;
    private Button editButton;
    private Button submitButton;

    public LectureRemarkDetailSubview(BaseActivity activity, LectureRemarkDetailActivity.RemarkParameter parameter) {
        super(activity);
        this.parameter = parameter;
        this.editMode = parameter.isAdd();
        this.presenter = new LectureRemarkPresenter(this, parameter);
    }

    @Override
    protected View bindParentView(ViewGroup parentView) {
        this.parentView = parentView;
        rootView = buildViews();
        if (parentView != null) {
            parentView.addView(rootView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
        return rootView;
    }

    @Override
    protected void onRootViewReady() {
        BaseActivity baseActivity = getBaseActivity();
        presenter.initMediaList(baseActivity, mediaListView, baseActivity.getResources().getDisplayMetrics().widthPixels);
        if (parameter.isAdd()) {
            presenter.loadSourceRemark(baseActivity);
        } else {
            // A single student's remark on this lecture: the record is asked for by the student.
            presenter.loadRemarkDetail(baseActivity, parameter.userId);
        }
        refreshViews();
    }

    private View buildViews() {
        BaseActivity context = getBaseActivity();
        int padding = DensityUtil.dip2px(context, 12f);
        LinearLayout column = new LinearLayout(context);
        column.setOrientation(LinearLayout.VERTICAL);
        column.setPadding(padding, padding, padding, padding);

        headerView = new TextView(context);
        column.addView(headerView);

        templateTitleView = new TextView(context);
        templateTitleView.setPadding(0, padding, 0, padding);
        templateTitleView.setOnClickListener(v -> {
            ClickTracker.onClick(v);
            if (canEdit()) {
                presenter.openTemplateSelect(getBaseActivity());
            }
        });
        column.addView(templateTitleView);

        vdoingList = new LinearLayout(context);
        vdoingList.setOrientation(LinearLayout.VERTICAL);
        column.addView(vdoingList);

        flowerBar = new CustomRatingBar(context);
        column.addView(flowerBar);

        LinearLayout textColumn = new LinearLayout(context);
        textColumn.setOrientation(LinearLayout.VERTICAL);
        remarkEdit = new EditText(context);
        remarkEdit.setGravity(Gravity.TOP | Gravity.START);
        remarkEdit.setMinLines(3);
        remarkEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(MAX_REMARK_LENGTH)});
        textColumn.addView(remarkEdit);
        TextView recommendButton = new TextView(context);
        recommendButton.setText(SkinUtils.getString(R.string.description_recommend_remark));
        recommendButton.setOnClickListener(v -> {
            ClickTracker.onClick(v);
            if (canEdit()) {
                presenter.openRemarkRecommend(getBaseActivity());
            }
        });
        textColumn.addView(recommendButton);
        textLayout = textColumn;
        column.addView(textLayout);

        TextView addAudio = new TextView(context);
        addAudio.setPadding(0, padding, 0, padding);
        addAudio.setText(SkinUtils.getString(R.string.button_add_record));
        addAudio.setOnClickListener(v -> {
            ClickTracker.onClick(v);
            presenter.toggleRecording(getBaseActivity());
        });
        addAudioView = addAudio;
        column.addView(addAudioView);

        recordingView = new TextView(context);
        recordingView.setPadding(0, padding, 0, padding);
        recordingView.setVisibility(View.GONE);
        recordingView.setOnClickListener(v -> {
            ClickTracker.onClick(v);
            // A tap while recording pauses and asks whether to keep the take.
            presenter.toggleRecording(getBaseActivity());
        });
        column.addView(recordingView);

        LinearLayout audioRow = new LinearLayout(context);
        audioRow.setOrientation(LinearLayout.HORIZONTAL);
        audioRow.setGravity(Gravity.CENTER_VERTICAL);
        playButton = new TextView(context);
        playButton.setText(SkinUtils.getString(R.string.button_play));
        playButton.setOnClickListener(v -> {
            ClickTracker.onClick(v);
            presenter.toggleAudioPlayback(getBaseActivity());
        });
        audioRow.addView(playButton);
        audioSeekBar = new SeekBar(context);
        audioSeekBar.setMax(100);
        audioSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    presenter.onAudioSeekBarChanged(seekBar, progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        audioRow.addView(audioSeekBar, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        audioTimeView = new TextView(context);
        audioRow.addView(audioTimeView);
        TextView deleteAudio = new TextView(context);
        deleteAudio.setText(SkinUtils.getString(R.string.button_confirm_delete));
        deleteAudio.setPadding(padding, 0, 0, 0);
        deleteAudio.setOnClickListener(v -> {
            ClickTracker.onClick(v);
            if (canEdit()) {
                presenter.clearMedia();
                presenter.refreshDocumentViews();
            }
        });
        deleteAudioButton = deleteAudio;
        audioRow.addView(deleteAudioButton);
        audioLayout = audioRow;
        audioLayout.setVisibility(View.GONE);
        column.addView(audioLayout);

        LinearLayout mediaColumn = new LinearLayout(context);
        mediaColumn.setOrientation(LinearLayout.VERTICAL);
        TextView addMedia = new TextView(context);
        addMedia.setPadding(0, padding, 0, padding);
        addMedia.setText("+");
        addMedia.setTextSize(24);
        addMedia.setOnClickListener(v -> {
            ClickTracker.onClick(v);
            presenter.showMediaPicker(getBaseActivity());
        });
        addMediaView = addMedia;
        mediaColumn.addView(addMediaView);
        mediaListView = new RecyclerView(context);
        mediaListView.setNestedScrollingEnabled(false);
        mediaColumn.addView(mediaListView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        mediaLayout = mediaColumn;
        column.addView(mediaLayout);

        editButton = new Button(context);
        editButton.setText(SkinUtils.getString(R.string.description_edit_remark));
        editButton.setOnClickListener(this::onEditClick);
        column.addView(editButton);
        submitButton = new Button(context);
        submitButton.setText(SkinUtils.getString(R.string.button_submit));
        submitButton.setOnClickListener(this::onSubmitClick);
        column.addView(submitButton);

        ScrollView scrollView = new ScrollView(context);
        scrollView.setFillViewport(true);
        scrollView.addView(column);
        return scrollView;
    }

    private void onEditClick(View view) {
        ClickTracker.onClick(view);
        editMode = true;
        refreshViews();
    }

    private void onSubmitClick(View view) {
        ClickTracker.onClick(view);
        presenter.pauseAudio();
        presenter.submitRemark(getBaseActivity(), true, success -> {
            BaseActivity baseActivity = getBaseActivity();
            if (success && baseActivity != null) {
                // the lecture's remark pages (ClassRemarkPage) reload on 105
                AppBootstrap.appRuntime.eventBus.sendEvent(105, null);
                baseActivity.setResult(Activity.RESULT_OK);
                baseActivity.finish();
            }
        });
    }

    public boolean isEditMode() {
        return editMode;
    }

    /** Editing needs edit mode and a loaded remark to change. */
    public boolean canEdit() {
        return editMode && presenter.getContent() != null;
    }

    /** The loaded record's course line above the template. */
    public void bindDetail(LectureRemarkDetailResponse response) {
        LectureRemarkContent record = response.record;
        if (record == null) {
            return;
        }
        StringBuilder header = new StringBuilder();
        if (record.courseTitle != null) {
            header.append(record.courseTitle);
        }
        if (record.teacherName != null) {
            if (header.length() > 0) {
                header.append(" - ");
            }
            header.append(record.teacherName);
        }
        headerView.setText(header);
        headerView.setVisibility(header.length() > 0 ? View.VISIBLE : View.GONE);
    }

    /** One row a score item of the template, and the flowers given. */
    public void bindContent(LectureRemarkContent content) {
        vdoingList.removeAllViews();
        if (content == null) {
            return;
        }
        if (content.vdoings != null) {
            for (SRemarkTemplate.VdoingsBean vdoing : content.vdoings) {
                VdoItemHolder holder = new VdoItemHolder(vdoingList, vdoingList.getChildCount());
                holder.desText.setText(vdoing.vdoingTitle);
                holder.starBar.setStar(vdoing.score, false);
                holder.starBar.setOnRatingListener((param, rating) -> {
                    if (editMode) {
                        vdoing.score = rating;
                    } else {
                        holder.starBar.setStar(vdoing.score, false);
                    }
                });
                vdoingList.addView(holder.itemView);
            }
        }
        flowerBar.setStar(content.evaluateFlower, false);
    }

    public void setTemplateTitle(String title) {
        templateTitleView.setText(title);
    }

    public void setRemarkText(String text) {
        remarkEdit.setText(text);
        if (text != null) {
            remarkEdit.setSelection(text.length());
        }
    }

    /** The remark text as it stands in the editor. */
    public String getEditedContent() {
        return remarkEdit.getText().toString();
    }

    /** The flowers picked on the flower bar. */
    public int getEvaluateFlower() {
        return flowerBar.getStar();
    }

    /** In view mode a section without content is hidden; in edit mode each can be filled. */
    public void updateSectionVisibility(boolean hasAudio, boolean hasImages, boolean hasVideo, boolean hasText) {
        textLayout.setVisibility(editMode || hasText ? View.VISIBLE : View.GONE);
        audioLayout.setVisibility(hasAudio ? View.VISIBLE : View.GONE);
        addAudioView.setVisibility(!hasAudio && editMode ? View.VISIBLE : View.GONE);
        mediaLayout.setVisibility(editMode || hasImages || hasVideo ? View.VISIBLE : View.GONE);
    }

    /** Brings the controls in line with edit mode and the media the presenter holds. */
    public void refreshViews() {
        remarkEdit.setEnabled(editMode);
        flowerBar.setEnabled(editMode);
        deleteAudioButton.setVisibility(editMode ? View.VISIBLE : View.GONE);
        editButton.setVisibility(editMode ? View.GONE : View.VISIBLE);
        submitButton.setVisibility(editMode ? View.VISIBLE : View.GONE);
        if (presenter.getContent() != null) {
            presenter.refreshMediaViews();
            presenter.refreshDocumentViews();
        }
    }

    public void initAudioInfo(String duration, String position, int progress) {
        audioTimeView.setText(duration);
        audioSeekBar.setProgress(progress);
    }

    /** remaining is the time left to play, progress a percentage of the track. */
    public void updatePlayProgress(String remaining, int progress) {
        audioTimeView.setText(remaining);
        audioSeekBar.setProgress(progress);
    }

    public void setPlaying(boolean playing) {
        playButton.setSelected(playing);
        playButton.setText(playing ? "||" : SkinUtils.getString(R.string.button_play));
    }

    /** With audio the player shows; without it, edit mode offers to record one. */
    public void setHasAudio(boolean hasAudio) {
        recordingView.setVisibility(View.GONE);
        audioLayout.setVisibility(hasAudio ? View.VISIBLE : View.GONE);
        addAudioView.setVisibility(!hasAudio && editMode ? View.VISIBLE : View.GONE);
    }

    public void showRecordingView() {
        addAudioView.setVisibility(View.GONE);
        audioLayout.setVisibility(View.GONE);
        recordingView.setVisibility(View.VISIBLE);
    }

    /** A new take starts. */
    public void resetRecordingView() {
        recordingView.setText(SkinUtils.getString(R.string.description_comment_record_ing));
    }

    public void onRecordingPaused() {
        recordingView.setText(SkinUtils.getString(R.string.description_comment_record));
    }

    @Override
    public void onPause() {
        presenter.pauseAudio();
    }

    @Override
    public void release() {
        presenter.pauseAudio();
        super.release();
    }
}
