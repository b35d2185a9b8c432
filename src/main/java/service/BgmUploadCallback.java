/*
 * Receives the result of uploading the merged audio file. On success it registers the uploaded
 * file URL with the server through updateUploadInfo, passing every stored field on, and
 * BgmInfoCallback then finishes the chain. The fields are held only so that this second step can
 * be made.
 */
package service;

import com.quanevan.service.R;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.common.model.eContentAttributionType;
import com.quanevan.service.common.model.eContentType;
import com.quanevan.service.utils.LSLogUtils;

import download2.ResultCallback;
import resource.SkinUtils;

class BgmUploadCallback implements ResultCallback<String> {
    final eContentType mediaContentType;
    final String mediaId;
    /**
     * contentType and lessonId carry the course type and course id given to
     * ContentCreator.uploadRecordAudio.
     */
    final eContentType contentType;
    final String lessonId;
    final String title;
    final eContentAttributionType attribution;
    final ContentCreator.ContentCallback callback;

    BgmUploadCallback(eContentType mediaContentType, String mediaId, eContentType contentType, String lessonId, String title, eContentAttributionType attribution, ContentCreator.ContentCallback callback) {
        this.mediaContentType = mediaContentType;
        this.mediaId = mediaId;
        this.contentType = contentType;
        this.lessonId = lessonId;
        this.title = title;
        this.attribution = attribution;
        this.callback = callback;
    }

    @Override
    public void onResult(boolean isSuccess, String fileUrl) {
        LSLogUtils.d("recordLog", "有背景音乐uploadContent上传%s,fileUrl:%s", String.valueOf(isSuccess), fileUrl);
        if (isSuccess) {
            ServiceRegistry.questionService.updateUploadInfo(mediaContentType, mediaId, contentType, lessonId, fileUrl, title, attribution, new BgmInfoCallback(this, fileUrl));
        } else {
            // An upload failure ends the chain here with the upload-failure string as the message.
            // A later update failure reports only nulls.
            callback.onComplete(null, null, SkinUtils.getString(R.string.message_tst_upload_fail));
        }
    }
}
