/*
 * Finishes the chain for an upload without background music, once the server has answered the
 * upload-info update. When ErrorHandler reports success, the stored content is updated locally and
 * the owner's callback gets the media id and file URL. Otherwise the callback gets three nulls and
 * no message, since the error has already been handled.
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

class NoBgmInfoCallback implements ServiceCallback<ServiceResponse> {
    final NoBgmUploadCallback owner;
    final String fileUrl;

    NoBgmInfoCallback(NoBgmUploadCallback owner, String fileUrl) {
        this.owner = owner;
        this.fileUrl = fileUrl;
    }

    @Override
    public void onResult(ServiceResponse resp, Exception e) {
        LSLogUtils.d("recordLog", "V2/Content/Upload/Info更新数据%s", resp);
        boolean isCompleted = ErrorHandler.handleErrorInActivity(resp, e, SkinUtils.getString(R.string.message_tst_update_data));
        if (isCompleted) {
            // Only EduStory and EduShow touch a local store, the session helper and the cache
            // helper respectively, using the owner's title.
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
