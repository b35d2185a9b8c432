/*
 * Handles the detail response for a shared AgcShow and decides how the review activity displays
 * it. An accepted response whose source type is Agc, when the activity reports a source agc, first
 * goes through a PermissionHelper check into ShowPrepareCallback, which loads the source lesson.
 * Any other accepted response is shown at once, and a rejected one closes the activity.
 */
package com.quanevan.tyty.inst.ui.homework;

import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.model.eContentType;
import com.quanevan.service.social.model.AgcResponse;
import com.quanevan.tyty.inst.R;

import resource.SkinUtils;

import app.util.PermissionHelper;

class AgcLoadCallback implements ResponseCallback<AgcResponse> {
    final CustomeHomeworkReviewActivity reviewActivity;
    final eContentType contentType;
    final String sourceContentId;
    final String mediaId;

    @Override
    public void onResult(AgcResponse response, Exception exception) {
        if (ErrorHandler.handleErrorWithMessage(reviewActivity.getHostActivity(), response, exception, SkinUtils.getString(R.string.description_hqzy))) {
            // contentType holds the source content type that loadShareShow passes in, not the
            // share's own type.
            if (reviewActivity.getHasSourceAgc() && contentType == eContentType.Agc) {
                PermissionHelper.instance.check(reviewActivity.getHostActivity(), new ShowPrepareCallback(this, response));
            } else {
                reviewActivity.showContent(response.content, mediaId, reviewActivity.getAgcContent());
            }


        } else {
            reviewActivity.finish();
        }

    }

    AgcLoadCallback(CustomeHomeworkReviewActivity reviewActivity, eContentType contentType, String sourceContentId, String mediaId) {
        this.reviewActivity = reviewActivity;
        this.contentType = contentType;
        this.sourceContentId = sourceContentId;
        this.mediaId = mediaId;
    }
}
