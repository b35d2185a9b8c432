/*
 * Shows a student's text review in read-only form: the score, the star rating, the written
 * comment, an audio player and a grid of picture and video attachments. When the root view is
 * ready, it copies the screen arguments into fields, finds and sets up the widgets, fills in
 * scores and stars, and asks the presenter to load data. The presenter then calls back through the
 * view interface. showReviewCount reveals the audio bar, setReviewEnabled swaps the play button
 * image, and hideReviewTip reveals the attachment grid. The grid's items and the click handling
 * for pictures and videos come from the presenter's lists.
 */
package com.quanevan.tyty.inst.ui.homework.comment;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import app.session.ListCallback;
import app.util.FileUtils;
import app.util.ToastUtils;
import homework.view.ReviewTipView;
import display.DensityUtil;
import tracking.ClickTracker;
import resource.SkinUtils;
import ui.paging.ViewHolderBinder;
import ui.subview.LayoutSubview;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.common.model.eContentType;
import com.quanevan.service.media.model.eFileType;
import com.quanevan.service.social.model.course.MediaItem;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.ColorFiltButton;
import com.quanevan.tyty.common.customView.CustomRatingBar;
import com.quanevan.tyty.common.ui.base.RecyclerViewBinder;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.customView.StrokeTextView1;
import com.quanevan.tyty.inst.ui.course.remark.EvaluateImgAndVideoCell;
import com.quanevan.tyty.inst.ui.homework.custom.CustomAttachesActivity;
import com.zhy.autolayout.AutoLinearLayout;

public class HomeworkTextCommentStuView extends LayoutSubview<ReviewTipView, HomeworkTextCommentStuPresenter> implements ReviewTipView {

    private HomeworkTextCommentActivity.HomeworkTextCommentArgs args;
    private eContentType contentType;
    private String systemScore;
    private String teacherScore;
    private int score;
    private String commentText;

    private AutoLinearLayout container;
    private TextView systemScoreText;
    private CustomRatingBar ratingBar;
    private EditText reviewText;
    private TextView scoreDescText;
    private StrokeTextView1 scoreStrokeText;
    private View audioContainer;
    private SeekBar audioSeekBar;
    private TextView audioTotalTimeText;
    private ColorFiltButton audioPlayButton;
    private View picVideoContainer;
    private RecyclerView picVideoList;
    private RecyclerViewBinder picVideoBinder;

    public HomeworkTextCommentStuView(BaseActivity context, HomeworkTextCommentActivity.HomeworkTextCommentArgs args) {
        super(context, R.layout.subview_review_text_stu);
        this.args = args;
    }

    @Override
    protected HomeworkTextCommentStuPresenter createPresenter() {
        return new HomeworkTextCommentStuPresenter(args.homework);
    }

    @Override
    public void showReviewCount(String time, int progress) {
        // Reveals the audio row on first report and moves the bar; progress is on the 0..100 scale
        // set up in onRootViewReady.
        audioContainer.setVisibility(View.VISIBLE);
        audioTotalTimeText.setText(time);
        audioSeekBar.setProgress(progress);
    }

    @Override
    public void setReviewEnabled(boolean enable) {
        // When enabled the button shows the play image, otherwise the pause image.
        audioPlayButton.setBackground(SkinUtils.getDrawable(enable ? R.drawable.ls_comment_audio_play : R.drawable.ls_comment_audio_pause));
    }

    @Override
    public void onRootViewReady() {
        super.onRootViewReady();
        // Must run before bindScores, which reads the score and comment fields filled here.
        readArgs(args);
        container = (AutoLinearLayout) findView3(R.id.ll_parent);
        ratingBar = (CustomRatingBar) findView3(R.id.review_big_flower);
        reviewText = (EditText) findView3(R.id.review_text_content);
        reviewText.setHint(SkinUtils.getString(R.string.description_zwwzdp));
        systemScoreText = (TextView) findView3(R.id.review_stu_teacher_score);
        scoreDescText = (TextView) findView3(R.id.teacher_score_desc_tv);
        scoreStrokeText = (StrokeTextView1) findView3(R.id.stv_score);

        audioContainer = findView3(R.id.audio_comment_container);
        audioPlayButton = (ColorFiltButton)findView3(R.id.comment_audio_play_btn);
        audioSeekBar = (SeekBar) findView3(R.id.comment_audio_play_seek_bar);
        // The bar runs from 0 to 100, so the value handed to seekAudio on release is a
        // percentage-like position, not milliseconds.
        audioSeekBar.setEnabled(true);
        audioSeekBar.setProgress(0);
        audioSeekBar.setMax(100);
        audioSeekBar.setThumb(SkinUtils.getDrawable(R.drawable.seek_bar_ls_theme));
        audioSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Only the end of a drag triggers a seek, so dragging does not send a stream of
                // seek requests.
                ClickTracker.onStopTrackingTouch(seekBar);
                // 滑动停止执行seek操作
                presenter.seekAudio(seekBar.getProgress());
            }
        });
        audioTotalTimeText = (TextView) findView3(R.id.comment_audio_total_time_tv);

        picVideoContainer = findView3(R.id.pic_video_comment_container);
        picVideoList = (RecyclerView) findView3(R.id.rv_pic_video);

        // Needs every score widget found above and the argument fields already read.
        bindScores();

        initPicVideoList();

        // Loading comes last, so presenter callbacks find every widget assigned.
        presenter.loadData();
    }

    @Override
    public void hideReviewTip() {
        // The grid binder is created in a posted task, so it may still be null here; in that case
        // the first layout pass loads the items instead of this refresh.
        picVideoContainer.setVisibility(View.VISIBLE);

        if(picVideoBinder != null) {
            picVideoBinder.refresh();
        }
    }

    private static void onAttachResult(int resultCode, Intent data) {

    }

    private void initPicVideoList() {
        picVideoList = (RecyclerView) findView3(R.id.rv_pic_video);
        // posted so that the container has been measured
        container.post(() -> {
            setupPicVideoList();
        });
    }

    /**
     * A null content type counts as non-exam. Only the three listed types switch the screen to
     * showing the system score.
     */
    private boolean isExamContent() {
        if(contentType == null) {
            return false;
        }
        return contentType == eContentType.Exam
                || contentType == eContentType.ExaminationPaper
                || contentType == eContentType.WordPractice;
    }

    /**
     * Rounds up to whole stars of 20 points and caps at 100. For example, "85" gives 85/20 = 4
     * with remainder 5, so 5 stars; "40" gives exactly 2; "150" is capped to 100 and gives 5.
     * Non-empty text must parse as an int.
     */
    private int scoreToStars(String score) {
        if (TextUtils.isEmpty(score)) {
            return 0;
        } else {
            int intScore = Integer.parseInt(score);
            if (intScore > 100) {
                intScore = 100;
            }

            int result = intScore / 20;
            if (intScore % 20 > 0) {
                result += 1;
            }

            return result;
        }
    }

    /**
     * Also yields stars, using (n-1)/20+1 after dropping any fraction. For example, "61" gives
     * 60/20+1 = 4 and "20" gives 1. Only the exact text "0" or an empty value gives 0, so "0.0"
     * gives 1.
     */
    private int starsToScore(String stars) {
        if (TextUtils.isEmpty(stars)) {
            stars = "0";
        }

        int result = (int) Double.parseDouble(stars);
        result = (result - 1) / 20 + 1;
        if (("0").equals(stars)) {
            result = 0;
        } else if (("100").equals(stars)) {
            result = 5;
        }

        return result;
    }

    private void readArgs(HomeworkTextCommentActivity.HomeworkTextCommentArgs args) {
        this.contentType = args.contentType;
        this.systemScore = args.systemScore;
        this.teacherScore = args.teacherScore;
        this.score = args.score;

        this.commentText = args.commentText;
    }

    private void bindScores() {
        SkinUtils.setText(scoreDescText, isExamContent() ? R.string.description_score_sub : R.string.description_teacher_score_sub);

        // A null comment is shown as an empty field.
        reviewText.setText(TextUtils.isEmpty(commentText) ? "" : commentText);

        // Without a teacher score, the system score stands in for it, both for display and for the
        // stars below.
        if (hasScore(this.systemScore) && !hasScore(this.teacherScore)) {
            this.teacherScore = this.systemScore;
        }

        // Exam content always shows the system score as is. Other content shows the teacher score,
        // or "-" when there is none.
        String showScore = isExamContent() ? this.systemScore : (hasScore(this.teacherScore) ? this.teacherScore : "-");
        systemScoreText.setText(showScore);
        scoreStrokeText.setText(showScore);

        reviewText.setOnLongClickListener(this::copyReviewText);
        // For non-exam content the stars come from the teacher score, then the system score. If
        // neither is set, the score passed in the arguments is kept. Exam content is rescored in
        // setupRatingBar.
        if (!isExamContent()) {
            if (hasScore(this.teacherScore)) {
                score = scoreToStars(this.teacherScore);
            } else if (hasScore(this.systemScore)) {
                score = scoreToStars(this.systemScore);
            }
        }

        setupRatingBar();

        // The audio play button's click goes to the presenter's giveUp.
        audioPlayButton.setOnClickListener(this::onGiveUpClick);
    }

    /**
     * Empty text and the exact string "0" both count as no score; "00" would count as a score.
     */
    private boolean hasScore(String score) {
        return (!TextUtils.isEmpty(score) && !("0".equals(score)));
    }

    private boolean copyReviewText(View view) {
        if (!TextUtils.isEmpty(reviewText.getText())) {
            ClipboardManager clipboardManager = (ClipboardManager) getContext2().getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clipData = ClipData.newPlainText("review", reviewText.getText());
            clipboardManager.setPrimaryClip(clipData);
            ToastUtils.makeToast(getContext2(), SkinUtils.getString(R.string.message_tst_copy_success), Toast.LENGTH_SHORT).show();
        }
        // Returns false so the long press is not consumed and the field's own handling still runs.
        return false;
    }

    private void onGiveUpClick(View view) {
        ClickTracker.onClick(view);
        presenter.giveUp();
    }

    private void setupPicVideoList() {
        // Usable width inside the parent's horizontal padding, measured after the post in
        // initPicVideoList.
        int width = container.getMeasuredWidth() - container.getPaddingLeft() - container.getPaddingRight();
        int padding = DensityUtil.dpToPx(getContext2(), 10.0F);
        picVideoList.setPadding(padding, padding, padding, padding);

        setupPicVideoAdapter(width);
    }

    public void setupPicVideoAdapter(int width) {
        int margin = DensityUtil.dpToPx(getContext2(), 10.0F);
        // Six columns with seven margins. For example, 1080 px wide with a 30 px margin gives
        // (1080 - 210) / 6 = 145 px per cell.
        int itemWidth = (width - margin * 7) / 6;
        picVideoBinder = new RecyclerViewBinder<>(getContext2(), picVideoList, null, 2, 6);
        picVideoBinder.setup(this::loadPicVideoItems, new ViewHolderBinder<MediaItem, EvaluateImgAndVideoCell>() {
            @Override
            public EvaluateImgAndVideoCell createHolder(ViewGroup parent, int viewType) {
                return new EvaluateImgAndVideoCell(parent, viewType, itemWidth);
            }
            @Override
            public void bindHolder(EvaluateImgAndVideoCell view, int position, MediaItem data) {
                view.updateMargins(0, margin, margin, 0, 6);

                // Resets to the default picture first, so a recycled cell never shows the previous
                // item's image while the new one loads.
                SkinUtils.setImageResource(view.contentImage, R.drawable.ls_book_default);
                String imgUrl = null;

                // Videos show their thumbnail plus the video flag; every other file type shows its
                // media URL directly.
                if (data.fileType.equals("video")) {
                    imgUrl = data.thumbnailUrl;
                    view.flagView.setVisibility(View.VISIBLE);
                } else {
                    imgUrl = data.mediaUrl;
                    view.flagView.setVisibility(View.GONE);
                }

                // Addresses that FileUtils recognises as URLs use the loader overload with the two
                // extra false flags; others use the plain overload.
                if (FileUtils.isUrl(imgUrl)) {
                    AppBootstrap.contentObserver.loadImage(imgUrl, view.contentImage, false, false);
                } else {
                    AppBootstrap.contentObserver.loadImage(imgUrl, view.contentImage);
                }

                view.contentImage.setScaleType(ImageView.ScaleType.CENTER_CROP);

                // The delete button is hidden because the grid is view-only here.
                view.deleteButton.setVisibility(View.GONE);

                view.contentImage.setOnClickListener(v -> {
                    ClickTracker.onClick(v);
                    openAttachment(position, data);
                });
            }
        }, -1);
    }

    private void loadPicVideoItems(int startIndex, int pageSize, ListCallback<MediaItem> listCallback) {

        // Paging arguments are ignored. Every request returns the presenter's whole list, with
        // null as the second callback argument.
        ArrayList<MediaItem> mediaItemArrayList = presenter.getPicVideos();

        listCallback.onDataLoaded(mediaItemArrayList, null);
    }

    private void openAttachment(int position, MediaItem mediaItem) {
        // 视频播放
        if (mediaItem.fileType.equals("video")) {
            presenter.openVideo(getContext2());
            return;
        }

        CustomAttachesActivity.MaterialList materialList = new CustomAttachesActivity.MaterialList();


        // 填充 课文原图
        if (presenter.getPictures() != null && !presenter.getPictures().isEmpty()) {
            for (MediaItem picture : presenter.getPictures()) {
                CustomAttachesActivity.MaterialItem materialItem = new CustomAttachesActivity.MaterialItem();
                materialItem.url = picture.mediaUrl;
                materialItem.fileType = eFileType.PagePhoto;

                materialList.addItem(materialItem);
            }
        }

        // 判断position
        if (presenter.getVideos() != null && !presenter.getVideos().isEmpty()) {
            position = position - 1;
        }

        // 打开原图
        CustomAttachesActivity.launch(getContext2(), position, materialList, HomeworkTextCommentStuView::onAttachResult);
    }

    private void setupRatingBar() {
        // Exam content takes its stars from the system score, overriding what bindScores set.
        if (isExamContent()) {
            score = starsToScore(systemScore);
        }

        ratingBar.setStar(score, false);
        ratingBar.setClickable(false);

        // The rating and the comment are both locked. The comment can still be long-pressed to
        // copy, since only focus and the cursor are turned off.
        reviewText.setOnKeyListener(null);
        reviewText.setCursorVisible(false);
        reviewText.setFocusable(false);
        reviewText.setFocusableInTouchMode(false);
    }

}
