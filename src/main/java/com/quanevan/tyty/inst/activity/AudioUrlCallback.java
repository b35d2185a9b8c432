package com.quanevan.tyty.inst.activity;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.user.model.SOpus;
import com.quanevan.tyty.inst.ui.homework.CustomeHomeworkReviewActivity;

import callback.ValueCallback2;

/**
 * Last step of the music-score path. The URL from downloadSelroTro is passed to the review
 * screen, and it may be null.
 */
class AudioUrlCallback implements ValueCallback2<String> {
    final CameraPermissionCallback permissionCallback;

    AudioUrlCallback(CameraPermissionCallback permissionCallback) {
        this.permissionCallback = permissionCallback;
    }

    @Override
    public void onValue(String audioUrl) {
        BaseActivity baseActivity = permissionCallback.shareCallback.listener.activity.getHostActivity();
        SOpus opus = permissionCallback.shareCallback.opus;
        // opus.title is passed twice: once as the title and once in the slot after the audio URL.
        CustomeHomeworkReviewActivity.startWithAgc(baseActivity, opus.id, opus.title, opus.sourceContentId, opus.sourceContentType, permissionCallback.response.content.agcType, audioUrl, opus.title, false);

    }
}
