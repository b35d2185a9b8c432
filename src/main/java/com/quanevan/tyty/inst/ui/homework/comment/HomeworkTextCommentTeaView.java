/*
 * Builds the teacher's side of a text review, where the teacher enters a 0..100 score, sets stars,
 * writes or picks comment text, and submits. The score field and the star bar stay in step. Typing
 * a score recomputes the stars, and tapping a star writes stars × 20 back into the field. On
 * submit the score is checked first, then the embedded VGAContent produces a verdict through a
 * callback. The presenter sends the verdict with the score and comment. When it reports a comment
 * id, showReviewResult returns all of these to the calling activity and closes it. Exam mode,
 * decided by the presenter, hides the teacher score and uses the system score read-only.
 */
package com.quanevan.tyty.inst.ui.homework.comment;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import app.util.ToastUtils;
import util.AudioRecordHelper;
import homework.view.ReviewView;
import tracking.ClickTracker;
import resource.SkinUtils;
import ui.subview.LayoutSubview;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.common.model.eContentType;
import com.quanevan.service.social.model.SReview;
import com.quanevan.service.social.model.evaluatecenter.Verdict;
import com.quanevan.service.social.model.remark.RecommendRemarkDet;
import com.quanevan.service.social.model.remark.SelectedRemarksBean;
import com.quanevan.service.social.model.remark.eCommentType;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.ColorFiltButton;
import com.quanevan.tyty.common.customView.CustomRatingBar;
import com.quanevan.tyty.common.customView.MessageDialog;
import com.quanevan.tyty.common.tools.IntentUtils;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.customView.VGAContent;
import com.quanevan.tyty.inst.ui.course.remark.recommend.RecommendRemarkActivity;
import com.zhy.autolayout.AutoLinearLayout;

public class HomeworkTextCommentTeaView extends LayoutSubview<ReviewView, HomeworkTextCommentTeaPresenter> implements ReviewView {

    private final HomeworkTextCommentActivity.HomeworkTextCommentArgs args;

    private boolean submitted;
    private boolean aiEnabled;
    private String systemScore;
    private String homeworkScore;


    private String comment;
    private int score;

    private AutoLinearLayout switchContainer;
    private TextView systemScoreText;
    private EditText teacherScoreEdit;
    private TextView systemScoreDescText;
    private TextView teacherScoreDescText;
    private EditText commentText;

    private CustomRatingBar starRating;

    private ColorFiltButton aiReviewButton;
    private ColorFiltButton giveUpButton;
    private ColorFiltButton confirmButton;


    private VGAContent vgaContent;


    public HomeworkTextCommentTeaView(BaseActivity context, HomeworkTextCommentActivity.HomeworkTextCommentArgs args) {
        super(context, R.layout.subview_review_text_tea);
        this.args = args;
    }

    @Override
    protected HomeworkTextCommentTeaPresenter createPresenter() {
        return new HomeworkTextCommentTeaPresenter(args);
    }


    @Override
    public void onRootViewReady() {
        super.onRootViewReady();
        readArgs(args);
        systemScoreText = findView3(R.id.score_system_tv);
        teacherScoreEdit = findView3(R.id.review_teacher_score_et);
        starRating = findView3(R.id.review_big_flower);
        commentText = findView3(R.id.review_text_content);
        commentText.setHint(SkinUtils.getString(R.string.description_zwwzdp));

        aiReviewButton = findView3(R.id.btn_ai_review);
        // Both the session permission and the aiEnabled argument are needed to show the AI review
        // button.
        aiReviewButton.setVisibility(AppBootstrap.userSession.isAiReviewAllowed() && aiEnabled ? View.VISIBLE : View.GONE);
        giveUpButton = findView3(R.id.give_up_review_text);
        confirmButton = findView3(R.id.confirm_review_text);
        systemScoreDescText = findView3(R.id.system_score_desc_tv);
        teacherScoreDescText = findView3(R.id.teacher_score_desc_tv);
        switchContainer = (AutoLinearLayout) findView3(R.id.switch_review_container);

        vgaContent = findView3(R.id.vga_content);
        // The recording panel depends only on the session permission, not on aiEnabled.
        vgaContent.setVisibility(!AppBootstrap.userSession.isAiReviewAllowed() ? View.GONE : View.VISIBLE);
        vgaContent.setSpeakImage((ImageView) findView3(R.id.record_spread_view));
        vgaContent.setMediaContent();

        // Runs after every widget is found, since it wires listeners and fills values across all
        // of them.
        bindViews();
    }

    @Override
    public void release2() {
        // The embedded content's presenter is released before the base class tears down.
        vgaContent.releasePresenter();
        super.release2();
    }

    @Override
    public void showReview(SReview sReview) {
        vgaContent.setMediaContentOfComment(sReview);
    }

    @Override
    public void showReviewerName(String name) {
        // Replaces the whole comment field with the given text.
        commentText.setText(name);
    }

    @Override
    public void showReviewResult(String commentId) {
        // If building the result or finishing throws, the error is only printed, and the screen
        // stays open.
        try {
            Intent data = new Intent();
            data.putExtra("commentId", commentId);
            data.putExtra("MSG", comment);
            data.putExtra("DEGREE", score);
            data.putExtra("homeworkScore", homeworkScore);
            data.putExtra("aiFlower", presenter.isAiFlower());
            getContext2().setResult(Activity.RESULT_OK, data);

            getContext2().finish();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void onSubmitClick() {
        // When submitted is false, a confirmation dialog is shown first and its confirm button
        // leads to submitReview; when true, submission is immediate.
        if (!submitted) {
            MessageDialog.showSingleListener(getContext2(), SkinUtils.getString(R.string.title_t_shi)
                    , SkinUtils.getString(R.string.message_dia_already_remark_make_sure_commit)
                    , SkinUtils.getString(R.string.button_q_xiao)
                    , SkinUtils.getString(R.string.button_q_ding)
                    , view -> onConfirmClick(view));
        } else {
            submitReview();
        }
    }

    /**
     * Turns a 0..100 score into stars using (n-1)/20+1. For example, "61" gives 4, "20" gives 1
     * and "21" gives 2. "0" and empty give 0. Non-empty text must be a decimal number; a
     * fraction is dropped first, so "85.5" counts as 85.
     */
    private int scoreToStars(String score) {
        if (TextUtils.isEmpty(score)) {
            score = "0";
        }
        int result = (int) Double.parseDouble(score);
        result = (result - 1) / 20 + 1;
        if (("0").equals(score)) {
            result = 0;
        } else if (("100").equals(score)) {
            result = 5;
        }

        return result;
    }

    private void readArgs(HomeworkTextCommentActivity.HomeworkTextCommentArgs args) {
        this.submitted = args.submitted;
        this.systemScore = args.systemScore;
        // The teacher score from the arguments is kept as homeworkScore, which is later returned
        // to the caller.
        this.homeworkScore = args.teacherScore;
        this.score = args.score;
        this.comment = args.commentText;
        this.aiEnabled = args.aiEnabled;
    }

    private void bindViews() {
        TextView examSystemText = (TextView) findView3(R.id.exam_system_tv);

        ((View) findView3(R.id.teacher_review_container)).setVisibility(isExamMode() ? View.GONE : View.VISIBLE);
        ((View) findView3(R.id.review_tea_score_container)).setVisibility((isExamMode() || isCustomType()) ? View.GONE : View.VISIBLE);
        ((View) findView3(R.id.review_exam_score_container)).setVisibility(isExamMode() ? View.VISIBLE : View.GONE);

        SkinUtils.setText(systemScoreDescText, R.string.description_xtpf_sub);
        SkinUtils.setText(teacherScoreDescText, isExamMode() ? R.string.description_score_sub : R.string.description_teacher_score_sub);

        commentText.setText(TextUtils.isEmpty(comment) ? "" : comment);

        // Without a teacher score, the system score is used as the starting teacher score.
        if (hasScore(this.systemScore) && !hasScore(this.homeworkScore)) {
            this.homeworkScore = this.systemScore;
        }

        // Outside exam mode, a missing system score is shown as "-". The exam-only label always
        // gets the raw value.
        String showScore = (isExamMode() || hasScore(this.systemScore)) ? this.systemScore : "-";
        systemScoreText.setText(showScore);
        examSystemText.setText(this.systemScore);

        commentText.setOnLongClickListener(this::copyCommentText);

        // The watcher is added before the field is filled, so setting the initial text below
        // already computes the matching stars.
        if (!isExamMode()) {
            teacherScoreEdit.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    if (!TextUtils.isEmpty(s)) {
                        // The text must parse as an int. A value over 100 is replaced with "100",
                        // which runs this watcher again and gives 5 stars.
                        int intScore = Integer.parseInt(s.toString());
                        if (intScore > 100) {
                            teacherScoreEdit.setText(String.valueOf(100));
                            return;
                        } else if (s.toString().length() > 1 && s.toString().startsWith("0")) {
                            teacherScoreEdit.setText(String.valueOf(intScore));
                        }

                        // Rounds up to whole stars of 20 points. For example, 85 gives 4 with
                        // remainder 5, so 5 stars; 60 gives exactly 3.
                        score = intScore / 20;
                        if (intScore % 20 > 0) {
                            score += 1;
                        }
                    } else {
                        score = 0;
                    }

                    starRating.setStar(score, false);
                }
            });

            if (hasScore(this.homeworkScore)) {
                teacherScoreEdit.setText(this.homeworkScore);
            } else if (hasScore(this.systemScore)) {
                teacherScoreEdit.setText(this.systemScore);
            } else {
                teacherScoreEdit.setHint("-");
            }

            // Keeps the keyboard from opening on the prefilled score.
            teacherScoreEdit.clearFocus();
        }

        // In non-exam mode this shows the stars the watcher just computed. If no score text was
        // set, the score from the arguments is shown.
        setupRating();

        showSwitchContainer();
        // The AI button's click runs through onGiveUpClick to requestAiReview.
        aiReviewButton.setOnClickListener(this::onGiveUpClick);
        confirmButton.setOnClickListener(this::onConfirmClick2);
        giveUpButton.setOnClickListener(this::onCancelClick);

        // Suggested remarks are only loaded for a review that was not already submitted.
        if (!submitted) {
            presenter.loadRemarks();
        }
    }

    private void showSwitchContainer() {
        switchContainer.setVisibility(View.VISIBLE);
        switchContainer.setOnClickListener(this::openRemarkPicker);
    }

    private boolean hasScore(String score) {
        // Empty text and the exact string "0" both count as no score.
        return (!TextUtils.isEmpty(score) && !("0".equals(score)));
    }

    private boolean isExamMode() {
        return presenter.checkExamMode();
    }

    private boolean isCustomType() {
        return args.contentType == eContentType.CustomAnswer || args.contentType == eContentType.CustomTask;
    }

    private boolean copyCommentText(View view) {
        if (!TextUtils.isEmpty(commentText.getText())) {
            ClipboardManager clipboardManager = (ClipboardManager) getContext2().getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clipData = ClipData.newPlainText("review", commentText.getText());
            clipboardManager.setPrimaryClip(clipData);
            ToastUtils.makeToast(getContext2(), SkinUtils.getString(R.string.message_tst_copy_success), Toast.LENGTH_SHORT).show();
        }

        // Returns false so the long press is not consumed.
        return false;
    }

    private void onGiveUpClick(View view) {
        ClickTracker.onClick(view);
        onAiReviewClick();
    }

    private void onConfirmClick2(View view) {
        ClickTracker.onClick(view);
        onSubmitClick();
    }

    private void onCancelClick(View view) {
        ClickTracker.onClick(view);
        getContext2().finish();
    }

    private void onRemarkPicked(int resultCode, Intent data) {
        // Only a result code of 0xABC1 with a readable bean changes the comment.
        if (resultCode == 0xABC1) {
            SelectedRemarksBean remarksBean = IntentUtils.getJsonExtraByClass(data, SelectedRemarksBean.class);
            if (remarksBean != null) {
                StringBuilder sb = new StringBuilder();
                // Selected remarks are joined without any separator, then the processed text is
                // appended to the existing comment.
                for (RecommendRemarkDet item : remarksBean.remarkList) {
                    sb.append(item.getContent());
                }
                String remarks = sb.toString();

                remarks = commentText.getText().toString() + AudioRecordHelper.pageView(remarks);
                commentText.setText(remarks);
            }
        }
    }

    private void openRemarkPicker(View view) {
        ClickTracker.onClick(view);
        RecommendRemarkActivity.start(getContext2(), eCommentType.assignment, this::onRemarkPicked);
    }

    private void onRatingChanged(Object data, int newRating) {
        // Writing stars × 20 goes back through the score watcher. For example, 3 stars gives "60",
        // which maps back to 3 stars, so both stay the same.
        score = newRating;
        teacherScoreEdit.setText(String.valueOf(score * 20));
    }

    private void setupRating() {
        if (isExamMode()) {
            // Exam mode takes its stars from the system score and disables tapping below.
            score = scoreToStars(systemScore);
        }

        starRating.setStar(score, false);
        starRating.setClickable(!isExamMode());
        starRating.setOnRatingListener(this::onRatingChanged);
    }

    private void onConfirmClick(View view) {
        submitReview();
    }

    private void submitReview() {
        // Exam mode sends no teacher score; otherwise the current field text is sent as typed.
        homeworkScore = isExamMode() ? null : teacherScoreEdit.getText().toString();

        // Outside exam mode, both a non-zero star count and non-empty score text are required
        // before the verdict is requested.
        if (!isExamMode() && (score == 0 || TextUtils.isEmpty(homeworkScore))) {
            ToastUtils.makeToast(getContext2(), SkinUtils.getString(R.string.message_tst_rate_the_work), Toast.LENGTH_SHORT).show();
            return;
        }

        vgaContent.submitVerdict(this::onVerdict);
    }

    private void onVerdict(Verdict verdict) {
        // A null verdict ends submission silently, with nothing sent.
        if(verdict == null){
            return;
        }

        // The comment is captured here so showReviewResult can return the exact text that was
        // submitted.
        comment = this.commentText.getText().toString();
        presenter.submitVerdict(verdict, score, homeworkScore, comment);
    }


    private void onAiReviewClick() {
        presenter.requestAiReview();
    }
}
