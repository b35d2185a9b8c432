/*
 * Runs the conclusion step of an evaluation report. It collects a score, an optional duration, a
 * teacher picked from the signed-in user's group, a comment, and audio, image or video
 * attachments, then writes them into the report's verdict. The constructor either reuses the
 * stored verdict or starts a new one. onRootViewReady binds the views, starts loading teachers
 * and, in edit mode, fills the fields back in. Recording, playback and media lists are handed to
 * an AttachmentPresenter, and the public methods here update recording state, play progress,
 * thumbnails and tab selection. On submit, isValid copies the field values into reportInfo,
 * uploadPhotoAndSubmit uploads a local photo if there is one, and submitReport sends the report
 * and opens the report screen on success.
 */
package app.evaluate;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.social.model.UserListResponse;
import com.quanevan.service.social.model.eQueryActiveType;
import com.quanevan.service.social.model.evaluatecenter.ReportCover;
import com.quanevan.service.social.model.evaluatecenter.ReportCoverResponse;
import com.quanevan.service.social.model.evaluatecenter.ReportInfo;
import com.quanevan.service.social.model.evaluatecenter.Verdict;
import com.quanevan.service.social.model.remark.RecommendRemarkDet;
import com.quanevan.service.social.model.remark.SelectedRemarksBean;
import com.quanevan.service.social.model.remark.eCommentType;
import com.quanevan.service.user.model.SUser;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.ColorFiltButton;
import com.quanevan.tyty.common.customView.ColorFiltImageView;
import com.quanevan.tyty.common.customView.ColorFilterTextView;
import com.quanevan.tyty.common.customView.LSSheetMenu;
import com.quanevan.tyty.common.customView.LayoutRadioButton.RadioButtonGroup;
import com.quanevan.tyty.common.customView.LoadingDialog.ShowPercentProgress;
import com.quanevan.tyty.common.customView.SheetMenuDialog;
import com.quanevan.tyty.common.model.user.MyProfile;
import com.quanevan.tyty.common.tools.IntentUtils;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.course.remark.recommend.RecommendRemarkActivity;
import com.quanevan.tyty.inst.ui.evaluatecenter.EvaluationReportActivity;
import com.quanevan.tyty.inst.ui.evaluatecenter.EvaluateSubView;
import com.zhy.autolayout.AutoLinearLayout;
import com.zhy.autolayout.AutoRelativeLayout;

import classroom.DrawingResult;

import java.io.File;
import java.util.ArrayList;

import resource.SkinUtils;

import app.helper.ViewStyleHelper;

import tracking.ClickTracker;

import app.util.FileUtils;
import app.util.PermissionHelper;
import app.util.ToastUtils;

public class EvaluationConclusionView extends EvaluateSubView implements View.OnClickListener {
    /**
     * Frame animation used as the record button's background while recording. onRecordStarted
     * starts it and onRecordStopped stops it and swaps the static drawable back.
     */
    private AnimationDrawable recordAnimation;
    private TextView recordStateText;
    private AutoLinearLayout playContainer;
    private ColorFiltButton playButton;
    private SeekBar playSeekBar;
    private TextView playTimeText;
    private TextView totalTimeText;
    private ImageView spreadView;
    /**
     * Set only by onRecordStarted and cleared by onRecordStopped. While it is true, updateEditable
     * locks the text fields, the teacher picker and the submit button.
     */
    private boolean isRecording;
    public ColorFiltImageView imageAddButton;
    private ColorFiltImageView showTeachersImg;
    /**
     * Built in loadTeachers before the user request returns, so showTeacherMenu can open it early.
     * It is empty until onTeachersLoaded adds items.
     */
    private SheetMenuDialog.Builder teacherMenu;
    /**
     * Null until the group-user request succeeds. Menu item i always maps to teacherList.get(i),
     * because items are added in list order.
     */
    private ArrayList<SUser> teacherList;
    /**
     * isValid writes teacherName and teacherId into the report. They start as the signed-in
     * profile, are replaced by the stored teacher in edit mode, and change again on a menu pick.
     */
    private String teacherName;
    private String teacherId;
    private ColorFilterTextView commonCommentText;
    /**
     * Keyed by "audio", "image" and "video". onAttachmentTypeChanged and selectAttachmentType
     * compare against these exact strings.
     */
    private RadioButtonGroup<String> attachmentTypeGroup;
    private EditText scoreEdit;
    private EditText durationEdit;
    private EditText teacherEdit;
    private EditText commentEdit;
    private AutoLinearLayout recordContainer;
    private AutoRelativeLayout imageContainer;
    private AutoRelativeLayout videoContainer;
    public ColorFiltImageView videoAddButton;
    private ImageView videoTagImg;
    private ImageView videoThumbnailImg;
    public ColorFiltImageView videoDeleteButton;
    private AutoLinearLayout recordPreContainer;
    private ImageView recordImg;
    /**
     * Checked in onRemarkSelected against the joined text of the picked remarks only.
     */
    private final int maxCommentLength = 1000;
    private final ReportInfo reportInfo;
    private final boolean editMode;
    private final SUser user;
    private final Button submitButton;
    /**
     * The same object as reportInfo.verdict once the constructor finishes, so edits through either
     * reference are shared.
     */
    private final Verdict verdict;
    private final AttachmentPresenter presenter;

    /**
     * buildInfo.reportInfo must be non-null. In edit mode with a stored verdict, that verdict is
     * kept and only verdictImgs is made non-null. In every other case, including edit mode with no
     * verdict, a fresh Verdict with an empty image list replaces it.
     */
    public EvaluationConclusionView(BaseActivity baseActivity, String uid, SUser user, ReportHolder buildInfo, Button submitBtn) {
        super(baseActivity, R.layout.subview_evaluation_conclusion, uid, buildInfo);
        reportInfo = buildInfo.reportInfo;
        editMode = buildInfo.editMode;
        this.user = user;
        this.submitButton = submitBtn;
        if (editMode && reportInfo.verdict != null) {
            if (reportInfo.verdict.verdictImgs == null) {
                reportInfo.verdict.verdictImgs = new ArrayList<>();
            }
        } else {
            reportInfo.verdict = new Verdict();
            reportInfo.verdict.verdictImgs = new ArrayList<>();
        }
        // Read after the branch so the field points at whichever verdict now sits in reportInfo.
        verdict = reportInfo.verdict;

        presenter = new AttachmentPresenter(this);
    }

    private void onRecordClicked(View view) {
        ClickTracker.onClick(view);
        // Recording is toggled only when both audio and storage permissions are granted.
        // onPermissionResult ignores a refusal without any message.
        PermissionHelper.instance.request(getActivity(), new String[]{"android.permission.RECORD_AUDIO", "android.permission.READ_EXTERNAL_STORAGE"},
                granted -> onPermissionResult(granted));
    }

    private void onPlayClicked(View view) {
        ClickTracker.onClick(view);
        presenter.togglePlayback(getActivity());
    }

    private void onDeleteAudioClicked(View view) {
        ClickTracker.onClick(view);
        presenter.resetAttachments();
    }

    private void onAddImageClicked(View view) {
        ClickTracker.onClick(view);
        // The add-media dialog opens only when refreshImageVisibility returns true. The false flag
        // selects images, while onAddVideoClicked passes true for video.
        if (presenter.refreshImageVisibility()) {
            presenter.showAddMediaDialog(getActivity(), false);
        }
    }

    private void onAddVideoClicked(View view) {
        ClickTracker.onClick(view);
        if (presenter.refreshVideoVisibility()) {
            presenter.showAddMediaDialog(getActivity(), true);
        }
    }

    private void onVideoThumbnailClicked(View view) {
        ClickTracker.onClick(view);
        presenter.previewVideo(getActivity());
    }

    private void onDeleteVideoClicked(View view) {
        ClickTracker.onClick(view);
        presenter.clearVideos();
        // Passing "" puts the video area back in its empty state: add button shown, thumbnail,
        // delete button and tag hidden.
        showVideoThumbnail("");
    }

    // Appends the chosen recommended remarks to the teacher comment
    private void onRemarkSelected(int resultCode, Intent intent) {
        // Any result code other than 43969 leaves the comment untouched.
        if (resultCode == 43969) {
            SelectedRemarksBean bean = IntentUtils.readExtra(intent, SelectedRemarksBean.class);
            if (bean != null) {
                StringBuilder builder = new StringBuilder();
                // Remarks are joined in list order with no separator, so "Good." and "Keep going."
                // become "Good.Keep going.".
                for (RecommendRemarkDet det : bean.remarkList) {
                    builder.append(det.getContent());
                }
                String remarks = builder.toString();
                // Only the joined remarks are measured. For example, 1200 new characters are
                // refused with a toast and nothing is appended, while 600 are appended whatever
                // the comment already holds.
                if (remarks.length() > maxCommentLength) {
                    ToastUtils.makeText(getActivity(), SkinUtils.getString(R.string.descrip_zscgxz), Toast.LENGTH_SHORT).show();
                } else {
                    String current = commentEdit.getText().toString();
                    commentEdit.setText(current + remarks);
                    // Puts the cursor after the appended text so the user can keep typing at the
                    // end.
                    commentEdit.setSelection((current + remarks).length());
                }
            }
        }
    }

    /**
     * The report is submitted whether or not the upload worked. On failure photoUrl becomes "", so
     * the local path is not sent, and the local file is deleted in both cases.
     */
    private void onPhotoUploaded(ShowPercentProgress progress, String path, boolean success, String photoUrl) {
        progress.dismiss();
        if (success) {
            studentInfo.reportInfo.photoUrl = photoUrl;
        } else {
            studentInfo.reportInfo.photoUrl = "";
        }
        submitReport();
        // Runs right after submitReport has only started its request. The report carries the
        // uploaded URL, not this file.
        FileUtils.deleteFile(new File(path), true);
    }

    private void showTeacherMenu(View view) {
        // Resets the arrow that onClick rotated by 180 degrees when the menu opened.
        teacherMenu.setOnDismissListener(() -> onTeacherMenuDismissed());
        teacherMenu.setStyle(LSSheetMenu.Style.itemStyle);
        teacherMenu.setWidth(500);
        teacherMenu.setAnchor(getActivity(), view);
        teacherMenu.show();
    }

    private void loadTeachers() {
        teacherMenu = new SheetMenuDialog.Builder();
        // Asks for all users (eQueryActiveType.all) of the signed-in profile's group. The reply
        // arrives later in onTeachersLoaded.
        ServiceRegistry.userService.getGroupUsers(AppBootstrap.userSession.profile.groupId, 0, 0, null, eQueryActiveType.all.toString(), null,
                (response, e) -> onTeachersLoaded(response, e));
    }

    /**
     * When handleErrorWithMessage returns true, this screen closes and the report screen opens
     * with the new report id and image URL. The loading indicator is hidden on both paths.
     */
    private void onReportSubmitted(ReportCoverResponse response, Exception e) {
        if (ErrorHandler.handleErrorWithMessage(getActivity(), response, e, SkinUtils.getString(R.string.button_sccpbg))) {
            ReportCover reportCover = response.reportCover;
            String reportId = reportCover.reportId;
            String imgUrl = reportCover.imgUrl;
            // finish() only marks the activity to close, so the next line can still use it to
            // launch the report screen.
            getActivity().finish();
            EvaluationReportActivity.start(getActivity(), reportId, imgUrl, user);
        }
        // Balances showLoadingOnUi in submitReport, on both success and error.
        getActivity().hideLoading();
    }

    private void onTeacherSelected(int index, View view) {
        ClickTracker.onClick(view);
        // teacherId and teacherName, not the field text, are what isValid writes to the
        // report.
        teacherEdit.setText(teacherList.get(index).nickname);
        teacherId = teacherList.get(index).userId;
        teacherName = teacherList.get(index).nickname;
    }

    /**
     * Only when handleErrorWithMessage returns true is the list stored and turned into menu items.
     * An empty or null list leaves the menu with no items.
     */
    private void onTeachersLoaded(UserListResponse response, Exception e) {
        if (ErrorHandler.handleErrorWithMessage(getActivity(), response, e, SkinUtils.getString(R.string.description_hqyh))) {
            ArrayList<SUser> users = response.users;
            teacherList = users;
            if (users != null && users.size() > 0) {
                for (int i = 0; i < teacherList.size(); i++) {
                    // A per-iteration copy of i, because the lambda needs an effectively final
                    // value. Each item therefore selects its own position.
                    int index = i;
                    teacherMenu.addItem(teacherList.get(i).nickname, view -> onTeacherSelected(index, view));
                }
            }
        }
    }

    /**
     * Switches between two containers that are never visible together: the play controls when a
     * recording exists, the record prompt otherwise.
     */
    public void showPlayContainer(boolean show) {
        if (show) {
            playContainer.setVisibility(View.VISIBLE);
            recordPreContainer.setVisibility(View.GONE);
        } else {
            recordPreContainer.setVisibility(View.VISIBLE);
            playContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Uploads the photo only when photoUrl is non-empty and a local path. A remote URL or an empty
     * value goes straight to submitReport unchanged.
     */
    public void uploadPhotoAndSubmit() {
        String photoUrl = studentInfo.reportInfo.photoUrl;
        if (!TextUtils.isEmpty(photoUrl) && FileUtils.isLocalPath(photoUrl)) {
            ShowPercentProgress progress = new ShowPercentProgress(getActivity());
            progress.show();
            // Progress is shown in the percent dialog, and the completion callback closes it,
            // submits and deletes the local file.
            ServiceRegistry.uploadService.uploadFile(photoUrl, progress.getProgressCallback(),
                    (success, url) -> onPhotoUploaded(progress, photoUrl, success, url));
        } else {
            submitReport();
        }
    }

    @Override
    public boolean isValid() {
        // Stops playback before validating, so nothing keeps playing while the report is saved.
        presenter.stopPlayback();
        String score = scoreEdit.getText().toString();
        String comment = commentEdit.getText().toString();
        if (TextUtils.isEmpty(score)) {
            showShortToast(SkinUtils.getString(R.string.description_qwscpxx));
            return false;
        }
        // Accepts 0 to 100 inclusive. "100" passes, while "101" or "-1" show the invalid-score
        // toast and return false. Integer.parseInt throws on text that is not an integer.
        if (Integer.parseInt(score) >= 0 && Integer.parseInt(score) <= 100) {
            reportInfo.verdict.verdictScore = Integer.parseInt(score);
            // An empty duration is stored as 0, and edit mode later shows that 0 as blank again.
            reportInfo.verdict.duration = TextUtils.isEmpty(durationEdit.getText().toString()) ? 0 : Integer.parseInt(durationEdit.getText().toString());
            ReportInfo info = reportInfo;
            info.teacherName = teacherName;
            info.teacherId = teacherId;
            info.verdict.evaluationContent = comment;
            // Runs only after score, duration, teacher and comment are written, so the presenter
            // sees the complete verdict.
            presenter.saveVerdict(getActivity());
            return true;
        }
        showShortToast(SkinUtils.getString(R.string.description_qsrzqdfs));
        return false;
    }

    @Override
    protected void onRootViewReady() {
        scoreEdit = (EditText) findView(R.id.et_evaluation_conclusion);
        durationEdit = (EditText) findView(R.id.et_evaluation_duration);
        teacherEdit = (EditText) findView(R.id.et_evaluation_teacher);
        commentEdit = (EditText) findView(R.id.et_teacher_comment);
        showTeachersImg = (ColorFiltImageView) findView(R.id.img_show_teachers);
        commonCommentText = (ColorFilterTextView) findView(R.id.tv_commonly_used_comment);
        // Defaults the teacher to the signed-in user, so a report sent without a menu pick names
        // the current user.
        MyProfile profile = AppBootstrap.userSession.profile;
        teacherName = profile.nickname;
        teacherId = profile.userId;
        teacherEdit.setText(teacherName);
        teacherEdit.setOnClickListener(this);
        commonCommentText.setOnClickListener(this);
        spreadView = (ImageView) findView(R.id.record_spread_view);
        SkinUtils.setImageDrawable(spreadView, R.drawable.ls_icon_read_speak);
        RadioButton recordRadio = (RadioButton) findView(R.id.remark_record_radio_btn);
        RadioButton imageRadio = (RadioButton) findView(R.id.remark_image_radio_btn);
        RadioButton videoRadio = (RadioButton) findView(R.id.remark_video_radio_btn);
        attachmentTypeGroup = new RadioButtonGroup<>();
        attachmentTypeGroup.addButton(recordRadio, "audio");
        attachmentTypeGroup.addButton(imageRadio, "image");
        attachmentTypeGroup.addButton(videoRadio, "video");
        // Every selection, including one from selectAttachmentType, goes through
        // onAttachmentTypeChanged to swap the visible container.
        attachmentTypeGroup.setOnSelectedListener(this::onAttachmentTypeChanged);
        recordContainer = (AutoLinearLayout) findView(R.id.remark_record_container);
        recordPreContainer = (AutoLinearLayout) findView(R.id.remark_record_pre_container);
        recordImg = (ImageView) findView(R.id.remark_record_img);
        recordAnimation = (AnimationDrawable) SkinUtils.getDrawable(R.drawable.animation_record_remark);
        recordStateText = (TextView) findView(R.id.remark_record_state_tv);
        playContainer = (AutoLinearLayout) findView(R.id.remark_record_play_container);
        playButton = (ColorFiltButton) findView(R.id.remark_record_play_btn);
        playSeekBar = (SeekBar) findView(R.id.remark_record_play_seek_bar);
        playSeekBar.setEnabled(true);
        playSeekBar.setProgress(0);
        // Fixes the bar range at 0 to 100, the scale that setPlayProgress, updatePlayProgress and
        // onSeekProgress work in.
        playSeekBar.setMax(100);
        playSeekBar.setThumb(SkinUtils.getDrawable(R.drawable.ls_listen_thumb));
        playSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar bar) {
                ClickTracker.onStopTrackingTouch(bar);
                // Seeks only when the drag ends. onProgressChanged is empty, so intermediate
                // positions are ignored.
                presenter.onSeekProgress(bar, bar.getProgress());
            }

            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {}

            @Override
            public void onStartTrackingTouch(SeekBar bar) {}
        });
        playTimeText = (TextView) findView(R.id.remark_record_play_time_tv);
        totalTimeText = (TextView) findView(R.id.remark_record_total_time_tv);
        ColorFiltButton deleteAudioButton = (ColorFiltButton) findView(R.id.remark_record_del_btn);
        recordImg.setOnClickListener(this::onRecordClicked);
        playButton.setOnClickListener(this::onPlayClicked);
        deleteAudioButton.setOnClickListener(this::onDeleteAudioClicked);
        imageContainer = (AutoRelativeLayout) findView(R.id.remark_image_container);
        RecyclerView imageRecycler = (RecyclerView) findView(R.id.remark_img_recycle);
        imageAddButton = (ColorFiltImageView) findView(R.id.remark_image_add_img);
        imageAddButton.setOnClickListener(this::onAddImageClicked);
        presenter.initImageList(getActivity(), imageRecycler);
        videoContainer = (AutoRelativeLayout) findView(R.id.remark_video_container);
        videoAddButton = (ColorFiltImageView) findView(R.id.remark_video_add_img);
        videoAddButton.setOnClickListener(this::onAddVideoClicked);
        videoTagImg = (ImageView) findView(R.id.remark_video_tag_img);
        videoThumbnailImg = (ImageView) findView(R.id.remark_video_thumbnail_img);
        videoThumbnailImg.setOnClickListener(this::onVideoThumbnailClicked);
        DrawingResult.setRoundCorner(videoThumbnailImg, 10);
        videoDeleteButton = (ColorFiltImageView) findView(R.id.remark_video_del_img);
        videoDeleteButton.setOnClickListener(this::onDeleteVideoClicked);
        // Gives the presenter the verdict chosen in the constructor, so its attachment lists go
        // into the report being edited.
        presenter.addVerdict(reportInfo.verdict);
        // Starts the teacher request now, so the menu is usually filled before the user taps the
        // teacher field.
        loadTeachers();
        // Edit mode fills the fields back in from the stored verdict. Zero values show as blank,
        // and the stored teacher replaces the profile default only when its name is non-empty.
        if (editMode) {
            int verdictScore = verdict.verdictScore;
            // A stored 0 is shown as blank. isValid then rejects the empty field until a
            // score is entered again.
            String scoreText = verdictScore == 0 ? "" : String.valueOf(verdictScore);
            scoreEdit.setText(scoreText);
            int duration = verdict.duration;
            String durationText = duration != 0 ? String.valueOf(duration) : "";
            durationEdit.setText(durationText);
            if (!TextUtils.isEmpty(reportInfo.teacherName)) {
                teacherEdit.setText(reportInfo.teacherName);
                ReportInfo info = reportInfo;
                teacherName = info.teacherName;
                teacherId = info.teacherId;
            }
            if (!TextUtils.isEmpty(verdict.evaluationContent)) {
                commentEdit.setText(verdict.evaluationContent);
            }
            // Called after the text fields are filled, so attachment state is restored last.
            presenter.reloadAttachments();
        }
    }

    /**
     * An empty path shows the add state. Otherwise the thumbnail, delete button and tag are shown,
     * and the image is loaded from disk for a local path or by URL for anything else.
     */
    public void showVideoThumbnail(String path) {
        if (TextUtils.isEmpty(path)) {
            videoAddButton.setVisibility(View.VISIBLE);
            videoThumbnailImg.setVisibility(View.GONE);
            videoDeleteButton.setVisibility(View.GONE);
            videoTagImg.setVisibility(View.GONE);
        } else {
            videoAddButton.setVisibility(View.GONE);
            videoThumbnailImg.setVisibility(View.VISIBLE);
            if (FileUtils.isLocalPath(path)) {
                AppBootstrap.contentObserver.displayLocalImage(path, videoThumbnailImg, false, false);
            } else {
                AppBootstrap.contentObserver.displayImage(path, videoThumbnailImg);
            }
            videoDeleteButton.setVisibility(View.VISIBLE);
            videoTagImg.setVisibility(View.VISIBLE);
        }
    }

    /**
     * While recording, the text fields lose focusability, the teacher and remark shortcuts are
     * disabled, and submit is disabled. All of these come back once recording stops.
     */
    public void updateEditable() {
        if (!isRecording) {
            commentEdit.setFocusable(true);
            commentEdit.setFocusableInTouchMode(true);
            scoreEdit.setFocusable(true);
            scoreEdit.setFocusableInTouchMode(true);
            durationEdit.setFocusable(true);
            durationEdit.setFocusableInTouchMode(true);
            teacherEdit.setEnabled(true);
            commonCommentText.setEnabled(true);
        } else {
            commentEdit.setFocusable(false);
            commentEdit.setFocusableInTouchMode(false);
            scoreEdit.setFocusable(false);
            scoreEdit.setFocusableInTouchMode(false);
            durationEdit.setFocusable(false);
            durationEdit.setFocusableInTouchMode(false);
            teacherEdit.setEnabled(false);
            commonCommentText.setEnabled(false);
        }
        ViewStyleHelper.setButtonEnabled(submitButton, !isRecording);
    }

    /**
     * Fades spreadView from alpha 1 to 0 over 1000 ms with an accelerating curve. It is visible on
     * start and hidden on both end and cancel. Any view Animation already attached is cancelled
     * first.
     */
    public void playSpreadAnimation() {
        if (spreadView.getAnimation() != null) {
            spreadView.getAnimation().cancel();
        }
        ObjectAnimator animator = ObjectAnimator.ofFloat(spreadView, "alpha", new float[]{1.0F, 0.0F});
        animator.setDuration(1000L);
        animator.setInterpolator(new AccelerateInterpolator());
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationCancel(Animator animator) {
                super.onAnimationCancel(animator);
                spreadView.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                super.onAnimationEnd(animator);
                spreadView.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationStart(Animator animator) {
                super.onAnimationStart(animator);
                spreadView.setVisibility(View.VISIBLE);
            }
        });
        animator.start();
    }

    /**
     * Restores the idle label, colour and static record drawable, then clears isRecording and
     * calls updateEditable to unlock the form.
     */
    public void onRecordStopped() {
        recordStateText.setText(SkinUtils.getString(R.string.description_comment_record));
        recordStateText.setTextColor(SkinUtils.getColor(R.color.ls_color_theme));
        recordAnimation.stop();
        isRecording = false;
        recordImg.setBackground(SkinUtils.getDrawable(R.drawable.ls_comment_record));
        updateEditable();
    }

    /**
     * Shows loading, which onReportSubmitted hides, and passes editMode along with the report to
     * the service.
     */
    void submitReport() {
        getActivity().showLoadingOnUi();
        ServiceRegistry.examService.submitReport(reportInfo, editMode, (response, e) -> onReportSubmitted(response, e));
    }

    public void setPlayProgress(String totalTime, String playTime, int progress) {
        totalTimeText.setText(totalTime);
        playTimeText.setText(playTime);
        playSeekBar.setProgress(progress);
    }

    /**
     * Picks one tab with priority audio, then image, then video, and falls back to audio when none
     * exists. For example, (false, true, true) selects "image", and the play controls show only
     * when hasAudio is true.
     */
    public void selectAttachmentType(boolean hasAudio, boolean hasImage, boolean hasVideo) {
        String type = "audio";
        if (!hasAudio) {
            if (hasImage) {
                type = "image";
            } else if (hasVideo) {
                type = "video";
            }
        }
        attachmentTypeGroup.select(type);
        showPlayContainer(hasAudio);
    }

    @Override
    public void onClick(View view) {
        ClickTracker.onClick(view);
        int id = view.getId();
        // The teacher field opens the group-user menu and flips the arrow icon. The menu's dismiss
        // listener turns it back.
        if (id == R.id.et_evaluation_teacher) {
            showTeachersImg.setRotation(180.0F);
            showTeacherMenu(view);
        } else if (id == R.id.tv_commonly_used_comment) {
            // Opens the recommended-remark picker for appraisal comments. Its result comes back
            // through onRemarkSelected.
            RecommendRemarkActivity.start(getActivity(), eCommentType.appraisal, (resultCode, intent) -> onRemarkSelected(resultCode, intent));
        }
    }

    /**
     * Swaps in the animated record drawable and starts it, then sets isRecording before
     * updateEditable so the form locks.
     */
    public void onRecordStarted() {
        recordStateText.setText(SkinUtils.getString(R.string.description_comment_record_ing));
        recordStateText.setTextColor(SkinUtils.getColor(R.color.ls_button_stroke));
        recordImg.setBackground(recordAnimation);
        recordAnimation.start();
        isRecording = true;
        updateEditable();
    }

    public void onAttachmentTypeChanged(String type) {
        // Switching tabs stops any playback. Exactly one container is visible, matched against the
        // keys registered in onRootViewReady.
        presenter.stopPlayback();
        recordContainer.setVisibility(type.equals("audio") ? View.VISIBLE : View.GONE);
        imageContainer.setVisibility(type.equals("image") ? View.VISIBLE : View.GONE);
        videoContainer.setVisibility(!type.equals("video") ? View.GONE : View.VISIBLE);
    }

    public void updatePlayProgress(String playTime, int progress) {
        playTimeText.setText(playTime);
        playSeekBar.setProgress(progress);
    }

    private void onTeacherMenuDismissed() {
        showTeachersImg.setRotation(0.0F);
    }

    /**
     * A denied request is ignored. With granted access, each call toggles recording through the
     * presenter.
     */
    private void onPermissionResult(boolean granted) {
        if (granted) {
            presenter.toggleRecording(getActivity());
        }
    }

    /**
     * true shows the play icon and false the pause icon.
     */
    public void updatePlayButton(boolean showPlay) {
        playButton.setBackground(SkinUtils.getDrawable(showPlay ? R.drawable.ls_comment_audio_play : R.drawable.ls_comment_audio_pause));
    }
}
