/*
 * Handles the reply to a dubbing lookup for one piece of content. On an accepted reply it stores
 * the dubbing video on the HomeworkReviewView, shows its cover and play button, and then opens the
 * review area, choosing the review call by the owner's teacher flag. When that review work
 * finishes, the view's action buttons are rebuilt unless the view is read-only. It works on the
 * outer view through that view's static accessors.
 */
package com.quanevan.tyty.inst.ui.homework;

import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.social.model.DubbingResponse;

import callback.BooleanFinishListener;

class DubbingResponseHandler implements ResponseCallback<DubbingResponse> {


    final HomeworkReviewView outer;
    /**
     * Set by loadComments: teacher is the content owner's isTeacher() and canReview is whether the
     * signed-in user is that owner.
     */
    final boolean teacher;
    final String contentId;
    final boolean canReview;

    DubbingResponseHandler(HomeworkReviewView outerreviewerpanel, boolean isteacher, String content, boolean reviewable) {
        this.outer = outerreviewerpanel;
        this.teacher = isteacher;
        this.contentId = content;
        this.canReview = reviewable;
    }

    @Override
    public void onResult(DubbingResponse response, Exception error) {
        // A reply the error handler rejects, or one with no dubbingVideo, leaves the view
        // untouched.
        if (ErrorHandler.handleErrorWithMessage(outer.getContext2(), response, error, "")) {
            if (response != null && response.dubbingVideo != null) {
                HomeworkReviewView.setDubbingVideo(outer, response.dubbingVideo);
                // The video is stored even when the review views are missing, so onReviewUpdate
                // and shareDubbing can still use it.
                if (HomeworkReviewView.getDubbingVideo(outer) != null && outer.reviewHelper.views !=null ) {
                    //设置配音内容信息
                    HomeworkReviewView.showDubbingPreview(outer,
                            HomeworkReviewView.getDubbingVideo(outer),
                            outer.reviewHelper.views.dubbingContentContainer,
                            outer.reviewHelper.views.dubbingCoverImage,
                            outer.reviewHelper.views.dubbingPlayButton,HomeworkReviewView.getDubbingVideo(outer).contentType);
                    //设置点评信息
                    if (teacher) {
                        // Teacher content completes through ReviewFinishCallback, which rebuilds
                        // the buttons without rebinding the element.
                        outer.reviewHelper.showContentReview(outer.getContext2().getHostActivity2(),
                                contentId,
                                HomeworkReviewView.getDubbingVideo(outer).contentType,
                                canReview,
                                HomeworkReviewView.isReadOnly(outer),
                                new ReviewFinishCallback(DubbingResponseHandler.this));
                    } else {
                        outer.reviewHelper.showReviewContent(outer.getContext2().getHostActivity2(),
                                response.dubbingVideo.textReviewId,
                                response.dubbingVideo.audioReviewId,
                                response.dubbingVideo.textRedDotShow,
                                response.dubbingVideo.audioRedDotShow,
                                response.dubbingVideo.contentType,
                                contentId, canReview,
                                teacher,
                                HomeworkReviewView.isReadOnly(outer),
                                new BooleanFinishListener() {
                                    @Override
                                    public void onFinish(boolean success) {
                                        refreshAfterDubbing(canReview, teacher, success);
                                    }
                                });
                    }
                }
            }
        }
    }

    private void refreshAfterDubbing(boolean reviewable, boolean isTeacher, boolean success) {
        // Read-only views stay as they are; otherwise the element is rebound first, then the
        // buttons are rebuilt from the same flags the teacher path uses.
        if (HomeworkReviewView.isReadOnly(outer)) {
            return;
        }
        //重新配置
        if (outer.element != null) {
            outer.reviewHelper.bindElement(outer.element, HomeworkReviewView.isShowAudit(outer));
        }
        HomeworkReviewView.updateButtons(outer, reviewable, isTeacher);
    }
}
