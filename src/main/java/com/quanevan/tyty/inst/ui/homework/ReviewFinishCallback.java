/*
 * Completion listener for teacher-content reviews: unless the view is read-only, it rebuilds the
 * view's action buttons from the handler's canReview and teacher flags.
 */
package com.quanevan.tyty.inst.ui.homework;

import callback.BooleanFinishListener;

class ReviewFinishCallback implements BooleanFinishListener {

    private DubbingResponseHandler handler;

    ReviewFinishCallback(DubbingResponseHandler handler) {
        this.handler = handler;
    }

    @Override
    public void onFinish(boolean success) {
        if (HomeworkReviewView.isReadOnly(handler.outer)) {
            return;
        }
        HomeworkReviewView.updateButtons(handler.outer, handler.canReview, handler.teacher);
    }
}
