/*
 * Handles the server's reply to the upload-info update made after the merged audio file was
 * uploaded. On success it refreshes the local copy of the content, chosen by the owner's
 * mediaContentType, then reports the media id and file URL to the owner's callback. On failure the
 * callback gets three nulls and no message, because ErrorHandler has already reported the error.
 */
package service;

import com.quanevan.service.R;
import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ServiceCallback;
import com.quanevan.service.common.ServiceResponse;
import com.quanevan.service.common.global.AppGlobals;
import com.quanevan.service.common.model.eContentType;
import com.quanevan.service.utils.LSLogUtils;

import resource.SkinUtils;

class BgmInfoCallback implements ServiceCallback<ServiceResponse> {
    final BgmUploadCallback owner;
    final String fileUrl;

    BgmInfoCallback(BgmUploadCallback owner, String fileUrl) {
        this.owner = owner;
        this.fileUrl = fileUrl;
    }

    @Override
    public void onResult(ServiceResponse resp, Exception e) {
        LSLogUtils.d("recordLog", "V2/Content/Upload/Info更新数据%s", resp);
        boolean isCompleted = ErrorHandler.handleErrorInActivity(resp, e, SkinUtils.getString(R.string.message_tst_update_data));
        if (isCompleted) {
            // EduStory goes to sessionHelper and EduShow goes to cacheHelper. Any other type
            // updates neither store but still completes with the id and URL.
            if (owner.mediaContentType == eContentType.EduStory) {
                AppGlobals.sessionHelper.updateContent(owner.mediaId, fileUrl, owner.title, false);
            }
            if (owner.mediaContentType == eContentType.EduShow) {
                AppGlobals.cacheHelper.updateContent(owner.mediaId, fileUrl, owner.title);
            }
            owner.callback.onComplete(owner.mediaId, fileUrl, null);
        } else {
            owner.callback.onComplete(null, null, null);
        }
    }
}
