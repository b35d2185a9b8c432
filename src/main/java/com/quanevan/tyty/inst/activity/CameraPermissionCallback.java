/*
 * Decides how loaded AGC content opens for review once the camera permission request started by
 * ShareResponseCallback has finished. If permission is granted, music-score content first
 * downloads its lesson and passes the audio URL on through AudioUrlCallback. Other content opens
 * the review screen directly, with no audio. If permission is denied, nothing happens.
 */
package com.quanevan.tyty.inst.activity;

import com.quanevan.service.social.model.AgcResponse;
import com.quanevan.service.social.model.eAgcType;
import com.quanevan.tyty.inst.ui.homework.CustomeHomeworkReviewActivity;

import app.bookopen.BookOpener;

import callback.BooleanFinishListener;

class CameraPermissionCallback implements BooleanFinishListener {
    final ShareResponseCallback shareCallback;
    final AgcResponse response;

    CameraPermissionCallback(ShareResponseCallback shareCallback, AgcResponse response) {
        this.shareCallback = shareCallback;
        this.response = response;
    }

    @Override
    public void onFinish(boolean success) {
        if (success) {

            // A null agcType takes the else branch and is passed to the review screen as null.
            if (response.content.agcType != null && response.content.agcType == eAgcType.music_score) {

                // The share built in OpusClickListener supplies the media id and content type that
                // downloadSelroTro uses for the lesson download.
                shareCallback.listener.activity.downloadSelroTro(shareCallback.listener.activity.getHostActivity(), new BookOpener.ShareParams(shareCallback.share), new AudioUrlCallback(this));
            } else {
                CustomeHomeworkReviewActivity.startWithAgc(shareCallback.listener.activity.getHostActivity(), shareCallback.opus.id, shareCallback.opus.title, shareCallback.opus.sourceContentId, shareCallback.opus.sourceContentType, response.content.agcType, null, null, false);

            }
        }
    }
}
