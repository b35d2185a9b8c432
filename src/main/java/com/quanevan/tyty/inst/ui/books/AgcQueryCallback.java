/*
 * Handles the reply to the content-detail request that BookOpenCallback sends for a practised
 * lesson. When the reply passes ResponseChecker and carries content, it opens the practice review
 * screen; otherwise it falls back to the create-work dialog.
 */
package com.quanevan.tyty.inst.ui.books;

import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.ResponseChecker;
import com.quanevan.service.social.model.AgcResponse;
import com.quanevan.tyty.inst.ui.homework.CustomeHomeworkReviewActivity;

class AgcQueryCallback implements ResponseCallback<AgcResponse> {
    final BookOpenCallback outer;
    final String agcId;

    @Override
    public void onResult(AgcResponse agcResponse, Exception e) {
        // handleResponse runs first, with an empty message and both flags false. The null checks
        // after it stop a missing reply or missing content from being read.
        if (ResponseChecker.handleResponse(outer.activity, agcResponse, e, "", false, false) && agcResponse != null && agcResponse.content != null) {
            CustomeHomeworkReviewActivity.startWithPractise(outer.activity, outer.lessonId, agcId, outer.storyBook.getTitle(), outer.callback);
        } else {
            PaperShareHelper.showCreateWorkMode(outer.activity, outer.storyBook, outer.callback);
        }
    }

    AgcQueryCallback(BookOpenCallback outer, String agcId) {
        this.outer = outer;
        this.agcId = agcId;
    }
}
