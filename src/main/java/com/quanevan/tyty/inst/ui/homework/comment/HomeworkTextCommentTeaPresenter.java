package com.quanevan.tyty.inst.ui.homework.comment;

import com.quanevan.common.UI.base.BasePresenter;
import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.common.global.AppGlobals;
import com.quanevan.service.common.model.eContentType;
import com.quanevan.service.recommend.model.SingleEvaluateResponse;
import com.quanevan.service.social.model.ReviewResponse;
import com.quanevan.service.social.model.SMessageArgu;
import com.quanevan.service.social.model.SReviewPhoto;
import com.quanevan.service.social.model.eReviewType;
import com.quanevan.service.social.model.evaluatecenter.Verdict;
import com.quanevan.service.social.model.evaluatecenter.VerdictImg;
import com.quanevan.service.user.model.CommentResultResponse;
import com.quanevan.tyty.inst.R;

import java.util.ArrayList;
import java.util.List;

import homework.view.ReviewView;
import resource.SkinUtils;

/**
 * The teacher's text review of one homework: loads the review's media, asks the AI review for a
 * comment, and sends the teacher's stars, score, comment and media.
 */
public class HomeworkTextCommentTeaPresenter extends BasePresenter<ReviewView> {

    private final HomeworkTextCommentActivity.HomeworkTextCommentArgs args;
    /** The flowers the last AI review gave; 0 without one. */
    private int aiFlower;

    public HomeworkTextCommentTeaPresenter(HomeworkTextCommentActivity.HomeworkTextCommentArgs args) {
        this.args = args;
    }

    /** Exams, papers and word practice are scored by the system alone. */
    public boolean checkExamMode() {
        return args.contentType == eContentType.Exam
                || args.contentType == eContentType.ExaminationPaper
                || args.contentType == eContentType.WordPractice;
    }

    public int isAiFlower() {
        return aiFlower;
    }

    /** Loads the homework's review and shows its media in the review panel. */
    public void loadRemarks() {
        ServiceRegistry.settingService.getReview(args.homework, new ResponseCallback<ReviewResponse>() {
            @Override
            public void onResult(ReviewResponse response, Exception ex) {
                if (ErrorHandler.handleResponseInActivity(response, ex, "", false, false)
                        && response.review != null && isViewAttached()) {
                    getView().showReview(response.review);
                }
            }
        });
    }

    /** The AI review's comment goes into the comment box; its flowers come back with the result. */
    public void requestAiReview() {
        ServiceRegistry.accountService.getSingleEvaluate(args.nickname, args.homework, args.contentType, eReviewType.text,
                new ResponseCallback<SingleEvaluateResponse>() {
                    @Override
                    public void onResult(SingleEvaluateResponse response, Exception ex) {
                        if (ErrorHandler.handleResponseInActivity(response, ex, "", false, true) && isViewAttached()) {
                            aiFlower = response.flower;
                            getView().showReviewerName(response.evaluateText);
                        }
                    }
                });
    }

    /**
     * Sends the review: the comment, the stars, the typed score (null in exam mode), the verdict's
     * pictures and its first audio.
     */
    public void submitVerdict(Verdict verdict, int score, String homeworkScore, String comment) {
        SMessageArgu argu = new SMessageArgu();
        argu.contentId = args.homework;
        argu.contentType = args.contentType.toString();
        argu.textReview = comment;
        argu.scoreTeacher = String.valueOf(score);
        argu.homeworkScore = homeworkScore;

        List<SReviewPhoto> photos = new ArrayList<>();
        for (VerdictImg image : verdict.getFilesWithType("image")) {
            SReviewPhoto photo = new SReviewPhoto();
            photo.photoUrl = image.mediaUrl;
            photo.photoIndex = photos.size();
            photos.add(photo);
        }
        argu.reviewPhotos = photos;

        List<VerdictImg> audios = verdict.getFilesWithType("audio");
        if (!audios.isEmpty()) {
            argu.audioReview = audios.get(0).mediaUrl;
            argu.audioReviewType = eReviewType.audio.toString();
        }

        ServiceRegistry.settingService.submitAppraise(argu, new ResponseCallback<CommentResultResponse>() {
            @Override
            public void onResult(CommentResultResponse response, Exception ex) {
                if (ErrorHandler.handleResponseInActivity(response, ex, SkinUtils.getString(R.string.description_commit_remark), true, true)) {
                    AppGlobals.sessionHelper.invalidate(args.homework);
                    if (isViewAttached()) {
                        getView().showReviewResult(response.reviewId);
                    }
                }
            }
        });
    }
}
