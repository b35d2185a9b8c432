/*
 * Shows one piece of homework for text review: a teacher can set a 0–100 score, a star level and a
 * written remark and submit them, while a student can only view them. onCreate reads a JSON
 * ReviewArgs extra into fields, then initView looks up the views and setupViews fills them and
 * wires the listeners, so the fields must be bound before any view code runs. The score box and
 * the star bar stay in step: a typed score becomes stars in ceiling steps of 20, and a picked star
 * count writes back stars × 20. Confirming goes through handleBack to commitReview, which encodes
 * the text and calls the appraise service; on success a result intent carries the text, stars,
 * score and flower count back to the caller.
 */
package com.quanevan.tyty.inst.ui.homework.comment;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.common.ServiceResponse;
import com.quanevan.service.common.global.AppGlobals;
import com.quanevan.service.common.model.eContentType;
import com.quanevan.service.recommend.model.SingleEvaluateResponse;
import com.quanevan.service.social.model.eReviewType;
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
import com.quanevan.tyty.inst.ui.common.ViewBaseActivity;
import com.quanevan.tyty.inst.ui.course.remark.recommend.RecommendRemarkActivity;
import com.zhy.autolayout.AutoLinearLayout;

import util.AudioRecordHelper;
import app.device.SizeUtils;
import ui.header.HeaderBarTitle;
import app.helper.ViewStyleHelper;
import resource.SkinUtils;
import app.util.ToastUtils;
import tracking.ClickTracker;

/**
 * 作业详情页面(老师对学生作业进行查看，评分)
 */
public class HomeworkTextReviewActivity extends ViewBaseActivity {

    // 作业ID
    private String homeworkId;
    // 作业类型
    private eContentType contentType;
    // 系统评分
    private String score;
    // 作业老师评分
    private String teacherScore;
    // 学生姓名
    private String studentName;

    // 是否评价
    private boolean reviewed;
    /**
     * Remark text, filled from the arguments, from an AI evaluation, or from the edit box at
     * commit time.
     */
    private String reviewText;
    // 星星级别
    private int degree;
    // 小红花数量
    private int flowerCount;
    // 评论ID
    private String reviewId;
    // 提交用的编码后评论
    private String encodedText;
    // 是否有AI评论权限
    private boolean aiEnabled;
    // 显示评价，老师专用
    private boolean showTeacherReview = true;
    /**
     * Taken from the logged-in user's session, not from the arguments; it decides editing rights
     * throughout setupViews and setupRating.
     */
    private boolean teacherMode;

    /**
     * Kept so setupViews can change the title after the header has been bound.
     */
    private HeaderBarTitle headerBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The header is created and stored before the content layout, because setupViews later
        // writes the title through this reference.
        setHeaderWithBinder(headerBar = new HeaderBarTitle(R.string.title_wzdp));
        int margin = SizeUtils.scaleWidth(20);
        setContentLayoutWithMargins(R.layout.activity_review_text, margin, 0, margin, margin);
        // 获取作业信息
        ReviewArgs args = IntentUtils.getJsonExtraByClass(getIntent(), ReviewArgs.class);
        // bindArgs must run before initView, since initView and setupViews read flowerCount,
        // teacherMode, contentType and the scores from the fields it sets.
        bindArgs(args);
        initView();
    }

    /**
     * Copies the parsed arguments into fields; a null or empty student name becomes "", so the
     * teacher title does not end in the text "null" when the name is concatenated.
     */
    private void bindArgs(ReviewArgs args) {
        homeworkId = args.homeworkId;
        reviewed = args.reviewed;
        contentType = args.contentType;
        score = args.score;
        teacherScore = args.teacherScore;
        degree = args.degree;
        flowerCount = args.flowerCount;
        reviewText = args.reviewText;
        teacherMode = AppBootstrap.userSession.isTeacher();
        studentName = args.studentName;
        studentName = TextUtils.isEmpty(studentName) ? "" : studentName;
        reviewId = args.reviewId;
    }

    /**
     * Looks up every view field, then calls setupViews, which relies on those references being
     * set.
     */
    private void initView() {
        systemScoreView = (TextView) findViewById(R.id.score_system_tv);
        teacherScoreEdit = (EditText) findViewById(R.id.review_teacher_score_et);
        ratingBar = (CustomRatingBar) findViewById(R.id.review_big_flower);
        contentEdit = (EditText) findViewById(R.id.review_text_content);
        contentEdit.setHint(SkinUtils.getString(R.string.description_zwwzdp));
        teacherScoreView = (TextView) findViewById(R.id.review_stu_teacher_score);

        aiReviewButton = (ColorFiltButton) findViewById(R.id.btn_ai_review);
        // The AI button shows only when the user is a teacher and aiEnabled is set.
        aiReviewButton.setVisibility((AppBootstrap.userSession.isTeacher() && aiEnabled) ? View.VISIBLE : View.GONE);
        giveUpButton = (ColorFiltButton) findViewById(R.id.give_up_review_text);
        confirmButton = (ColorFiltButton) findViewById(R.id.confirm_review_text);
        systemScoreDesc = (TextView) findViewById(R.id.system_score_desc_tv);
        teacherScoreDesc = (TextView) findViewById(R.id.teacher_score_desc_tv);
        switchContainer = (AutoLinearLayout) findViewById(R.id.switch_review_container);

        subtractButton = (ColorFiltButton) findViewById(R.id.flower_subtract);
        subtractButton.setBackground(SkinUtils.getDrawable(R.drawable.btn_metronome_subtract_n));
        addButton = (ColorFiltButton) findViewById(R.id.flower_add);
        addButton.setBackground(SkinUtils.getDrawable(R.drawable.btn_metronome_add_n));
        flowerNumView = (TextView) findViewById(R.id.flower_num_tv);
        flowerNumView.setText(String.valueOf(flowerCount));
        refreshFlowerButtons();
        subtractButton.setOnClickListener(this::onSubtractClick);
        addButton.setOnClickListener(this::onAddClick);

        vgaContent = (VGAContent) findView2(R.id.vga_content);
        // The recording content and the media comments container have opposite visibility:
        // teachers see the former and students the latter.
        vgaContent.setVisibility(AppBootstrap.userSession.isTeacher() ? View.VISIBLE : View.GONE);
        vgaContent.setSpeakImage((ImageView) findView2(R.id.record_spread_view));
        vgaContent.setMediaContent();
        mediaCommentsContainer = findView2(R.id.media_comments_container);
        mediaCommentsContainer.setVisibility(AppBootstrap.userSession.isTeacher() ? View.GONE : View.VISIBLE);
        setupViews();
    }

    /**
     * Fills the views from the fields and attaches the listeners; exam-type content skips the
     * editable teacher score entirely.
     */
    private void setupViews() {
        // 老师评分显示与否
        findViewById(R.id.review_tea_score_container).setVisibility(teacherMode ? View.VISIBLE : View.GONE);
        findViewById(R.id.review_stu_teacher_score_container).setVisibility(teacherMode ? View.GONE : View.VISIBLE);
        // The flower row is hidden unconditionally here, even though initView wires its buttons.
        findViewById(R.id.flower_review_container).setVisibility(View.GONE);
        // The teacher remark area appears only for a teacher on non-exam content.
        findViewById(R.id.teacher_review_container).setVisibility(teacherMode && !isExamType() && showTeacherReview ? View.VISIBLE : View.GONE);
        SkinUtils.setText(systemScoreDesc,isExamType()? R.string.description_score_sub : R.string.description_xtpf_sub);
        SkinUtils.setText(teacherScoreDesc,isExamType()? R.string.description_score_sub :R.string.description_teacher_score_sub);
        contentEdit.setText(TextUtils.isEmpty(reviewText) ? "" : reviewText);
        // When the teacher score is missing or "0", the system score is used as the teacher's
        // starting value.
        if (isValidScore(score) && !isValidScore(teacherScore)) {
            teacherScore = score;
        }
        // Exam types show the raw score string; other types show the score as an integer, or "-"
        // when it is empty or "0".
        String systemScore = isExamType() ? String.format(SkinUtils.getString(R.string.description_fen_enq_s), score) : isValidScore(score) ? String.format(SkinUtils.getString(R.string.description_fen_enq_s), Integer.valueOf(score)) : "-";
        systemScoreView.setText(systemScore);
        // This local shadows the field, which is why the field is reached through the outer-class
        // qualifier.
        String teacherScore = isExamType()? score : isValidScore(HomeworkTextReviewActivity.this.teacherScore)? HomeworkTextReviewActivity.this.teacherScore : "-";
        teacherScoreView.setText(teacherScore);
        // 实现长按复制功能
        contentEdit.setOnLongClickListener(this::onTextLongClick);

        if (!isExamType()) {
            // 监听老师评分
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
                        int score = Integer.parseInt(s.toString());
                        // A score above 100 is replaced with "100" and this pass stops; the
                        // setText fires the watcher again with "100", and that pass sets 5 stars.
                        if (score > 100) {
                            teacherScoreEdit.setText(String.valueOf(100));
                            return;
                        } else {
                            // Strips a leading zero, e.g. "07" becomes "7"; the rewrite re-enters
                            // the watcher, and this outer pass still goes on to compute the stars
                            // for 7.
                            if (s.toString().length() > 1 && s.toString().startsWith("0")) {
                                teacherScoreEdit.setText(String.valueOf(score));
                            }
                            // The star level is the ceiling of score / 20, e.g. 73 gives 3 with
                            // remainder 13, so 4 stars; 60 gives exactly 3; 1 gives 1.
                            degree = score / 20;
                            boolean b = (score % 20) > 0;
                            if (b) {
                                degree++;
                            }
                        }
                    } else {
                        // An emptied box resets the stars to 0, which commitReview then refuses.
                        degree = 0;
                    }
                    ratingBar.setStar(degree, false);
                }
            });


            // The initial text is set after the watcher is attached, so the starting score also
            // computes degree before setupRating draws the stars.
            if (isValidScore(this.teacherScore)) {
                teacherScoreEdit.setText(this.teacherScore);
            } else if (isValidScore(score)) {
                teacherScoreEdit.setText(score);
            } else {
                teacherScoreEdit.setHint("-");
            }
            teacherScoreEdit.clearFocus();
        }
        setupRating();
        if (reviewed) {
            if (teacherMode) {
                headerBar.setTitle(SkinUtils.getString(R.string.title_report_dp) + studentName);
            } else {
                headerBar.setTitle(SkinUtils.getString(R.string.title_ckdp));
            }
        } else {
            headerBar.setTitle(SkinUtils.getString(R.string.title_ckdp));
        }
        setupSwitch();
        aiReviewButton.setOnClickListener(this::onAiReviewClick);
        confirmButton.setOnClickListener(this::onConfirmClick);
        giveUpButton.setOnClickListener(this::onGiveUpClick);

    }

    /**
     * Exam, ExaminationPaper and WordPractice count as exam types; a null content type does not.
     */
    private boolean isExamType() {
        return contentType == null ? false : (contentType == eContentType.Exam || contentType == eContentType.ExaminationPaper || contentType == eContentType.WordPractice);
    }

    /**
     * Empty and "0" both count as no score, e.g. "" and "0" give false while "35" gives true.
     */
    private boolean isValidScore(String score) {
        return !TextUtils.isEmpty(score) && !"0".equals(score);
    }

    /**
     * The remark-picker entry is shown to teachers only; tapping it opens the recommended-remark
     * list.
     */
    private void setupSwitch() {
        switchContainer.setVisibility(teacherMode ? View.VISIBLE : View.GONE);
        switchContainer.setOnClickListener(this::onRemarkClick);
    }

    /**
     * For exam types the stars come from the system score, overriding the passed degree. Students
     * get a read-only remark box and no give-up button.
     */
    private void setupRating() {
        if (isExamType()) {
            degree = scoreToStar(score);
        }
        ratingBar.setStar(degree, false);
        // Stars can be tapped only by a teacher on non-exam content.
        ratingBar.setClickable(teacherMode && !isExamType());
        if (teacherMode) {
            ratingBar.setOnRatingListener(this::onRatingChanged);
        } else {
            contentEdit.setOnKeyListener(null);
            contentEdit.setCursorVisible(false);
            contentEdit.setFocusable(false);
            contentEdit.setFocusableInTouchMode(false);
            giveUpButton.setVisibility(View.GONE);
        }
    }

    /**
     * View references, all null until initView runs from onCreate.
     */
    private CustomRatingBar ratingBar;
    private EditText contentEdit;
    private EditText teacherScoreEdit;
    private TextView teacherScoreView;
    private TextView systemScoreView;
    private ColorFiltButton aiReviewButton;
    private ColorFiltButton confirmButton;
    private ColorFiltButton giveUpButton;
    private TextView systemScoreDesc;
    private TextView teacherScoreDesc;
    private VGAContent vgaContent;
    private View mediaCommentsContainer;
    private ColorFiltButton subtractButton;
    private ColorFiltButton addButton;
    private TextView flowerNumView;
    private AutoLinearLayout switchContainer;

    private void onConfirmClick(View v) {
        ClickTracker.onClick(v);
        handleBack();
    }

    /**
     * Closes without setting a result, so the caller receives the default cancelled result.
     */
    private void onGiveUpClick(View v) {
        ClickTracker.onClick(v);
        finish();
    }

    private void onAiReviewClick(View v) {
        ClickTracker.onClick(v);
        loadAiReview();
    }

    /**
     * Result callback from the remark picker; it acts only on this request code and ignores a null
     * bean.
     */
    private void onRemarkPicked(int requestCode, Intent data) {
        if (requestCode == 43969) {
            SelectedRemarksBean remarksBean = IntentUtils.getJsonExtraByClass(data, SelectedRemarksBean.class);
            if (remarksBean != null) {
                StringBuilder builder = new StringBuilder();
                // The picked remarks are joined with no separator, then decoded with AudioRecordHelper,
                // the same codec used to encode on commit.
                for (RecommendRemarkDet remarkDet : remarksBean.remarkList) {
                    builder.append(remarkDet.getContent());
                }
                String content = builder.toString();
                contentEdit.setText(AudioRecordHelper.pageView(content));
            }
        }
    }

    /**
     * Opens the picker for assignment-type comments, with onRemarkPicked receiving the selection.
     */
    private void onRemarkClick(View v) {
        ClickTracker.onClick(v);
        RecommendRemarkActivity.start(getHostActivity(), eCommentType.assignment, this::onRemarkPicked);
    }

    /**
     * The row's counter and button states are updated together after each change.
     */
    private void onSubtractClick(View view) {
        ClickTracker.onClick(view);
        adjustFlower(false);
        refreshFlowerButtons();
    }

    private void onAddClick(View view) {
        ClickTracker.onClick(view);
        adjustFlower(true);
        refreshFlowerButtons();
    }

    /**
     * The text and flower count are overwritten only when ErrorHandler.handleResponse returns
     * true; the flower count is later sent back in the result intent.
     */
    private void onAiEvaluated(SingleEvaluateResponse resp, Exception e) {
        if (ErrorHandler.handleResponse(getHostActivity(), resp, e, "", false, true)) {
            reviewText = resp.evaluateText;
            flowerCount = resp.flower;
            contentEdit.setText(reviewText);
        }
    }

    /**
     * Writes stars × 20 into the score box, e.g. 3 stars gives "60"; the watcher then recomputes
     * degree as 60 / 20 = 3, so the two stay equal.
     */
    private void onRatingChanged(Object tag, int rating) {
        degree = rating;
        teacherScoreEdit.setText(String.valueOf(rating * 20));
    }

    /**
     * Reads the current box contents, checks that a non-exam review has both stars and a score,
     * encodes the text and sends it; the result arrives in onCommitted.
     */
    private void commitReview() {
        reviewText = contentEdit.getText().toString();
        // Exam reviews send no teacher score.
        teacherScore = isExamType() ? null : teacherScoreEdit.getText().toString();
        if(!isExamType()) {
            if (degree == 0 || TextUtils.isEmpty(teacherScore)) {
                ToastUtils.makeToast(getHostActivity(), SkinUtils.getString(R.string.message_tst_rate_the_work), Toast.LENGTH_SHORT).show();
                return;
            }
        }

        // The encoded text is what the service receives; reviewText stays plain for the result
        // intent.
        encodedText = AudioRecordHelper.pageIndex(reviewText);
        // The star level is sent as a string next to the teacher score as typed.
        ServiceRegistry.settingService.appraise(homeworkId, contentType.toString(),
                encodedText, null, null, null, null,
                String.valueOf(degree), null, teacherScore,null, this::onCommitted);

    }

    /**
     * On success the cached data for this homework is invalidated, then the plain text, stars,
     * score and flower count are returned under the keys MSG, DEGREE, homeworkScore and aiFlower.
     */
    private void onCommitted(ServiceResponse resp, Exception e) {
        if (ErrorHandler.handleErrorAndShow(getHostActivity(), resp, e, SkinUtils.getString(R.string.description_commit_remark), true)) {
            AppGlobals.sessionHelper.invalidate(homeworkId);
            try {
                Intent intent = new Intent();
                intent.putExtra("MSG", reviewText);
                intent.putExtra("DEGREE", degree);
                intent.putExtra("homeworkScore", teacherScore);
                intent.putExtra("aiFlower", flowerCount);
                setResult(RESULT_OK, intent);
                finish();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Existing text is reused without a request, so a second tap after a successful evaluation
     * does not call the service again.
     */
    private void loadAiReview() {
        if (!TextUtils.isEmpty(reviewText)) {
            contentEdit.setText(reviewText);
        } else {
            ServiceRegistry.accountService.evaluateSingle(reviewId, homeworkId, contentType, eReviewType.text,this::onAiEvaluated);
        }
    }

    private void onConfirmDialogOk(View view) {
        commitReview();
    }

    /**
     * Students just leave; a teacher reviewing for the first time must confirm in a dialog, while
     * a review that already exists is committed directly.
     */
    private void handleBack() {
        if (!teacherMode) {
            finish();
        } else {
            if (!reviewed) {
                // Only the confirm button's listener, onConfirmDialogOk, leads to commitReview;
                // cancelling leaves the page open.
                MessageDialog.showSingleListener(getHostActivity(), SkinUtils.getString(R.string.title_t_shi),
                        SkinUtils.getString(R.string.message_dia_already_remark_make_sure_commit), SkinUtils.getString(R.string.button_q_xiao), SkinUtils.getString(R.string.button_q_ding), this::onConfirmDialogOk);

            } else {
                commitReview();
            }
        }
    }

    /**
     * Copies the remark to the clipboard when it is not empty.
     */
    private boolean onTextLongClick(View view) {
        if (!TextUtils.isEmpty(contentEdit.getText())) {
            // 实现字符串复制（剪贴板服务）
            ClipboardManager cmb = (ClipboardManager) getHostActivity().getSystemService(Context.CLIPBOARD_SERVICE);
            cmb.setPrimaryClip(ClipData.newPlainText("review", contentEdit.getText()));
            ToastUtils.makeToast(getHostActivity(), SkinUtils.getString(R.string.message_tst_copy_success), Toast.LENGTH_SHORT).show();
        }

        // Returning false leaves the long click unconsumed, so the edit box's own long-press
        // handling still runs.
        return false;
    }

    /**
     * The subtract button is enabled above 0 and the add button below 15.
     */
    private void refreshFlowerButtons() {
        ViewStyleHelper.setViewEnabled(subtractButton, flowerCount > 0);
        ViewStyleHelper.setViewEnabled(addButton, flowerCount < 15);
    }

    /**
     * Moves in steps of 5; starting from 0, adds give 5, 10 and 15, after which adding does
     * nothing, and subtracting at 0 does nothing.
     */
    private void adjustFlower(boolean add) {
        if (add) {
            if (flowerCount < 15) {
                flowerCount += 5;
                flowerNumView.setText(String.valueOf(flowerCount));
            }
        } else {
            if (flowerCount > 0) {
                flowerCount -= 5;
                flowerNumView.setText(String.valueOf(flowerCount));
            }
        }
    }

    /**
     * 考试类型转化为星级
     */
    private int scoreToStar(String score) {
        // An empty or null score is treated as "0" so the parse below gets a number.
        if (TextUtils.isEmpty(score)) {
            score = "0";
        }

        // Maps 1..20 to 1, 21..40 to 2, and 81..100 to 5. The cast to int truncates toward
        // zero, so "0" would also give 1 here, which is why it is overridden below.
        int r = (int) ((Double.parseDouble(score) - 1) / 20) + 1;
        // These checks compare the exact string, after the empty case has already been turned into
        // "0".
        if ("0".equals(score)) {
            r = 0;
        } else if ("100".equals(score)) {
            r = 5;
        }

        return r;
    }


    /**
     * 参数
     */
    public static class ReviewArgs {
        /**
         * Parsed from a JSON intent extra by IntentUtils.getJsonExtraByClass in onCreate and
         * copied field by field in bindArgs.
         */
        public String homeworkId; // 作业ID
        public boolean reviewed;// 是否评价
        public eContentType contentType; // 作业类型
        public String score; // 系统评分
        public String teacherScore;
        public int degree; // 星星级别
        public String reviewText;
        public int flowerCount; // 小红花数量
        public String studentName; // 学生姓名
        public String reviewId;// 评论ID
    }
}
