/*
 * Runs after the camera permission request made by AgcResponseCallback and opens the AGC review
 * screen for the opus it carries. A music-score AGC first goes through the adapter's lesson
 * download, and ScoreAudioCallback opens the screen once an audio URL, or null, comes back. Any
 * other type opens the screen at once without audio.
 */
package com.quanevan.tyty.inst.activity.main.adapter.viewHolder;

import com.quanevan.service.social.model.AgcResponse;
import com.quanevan.service.social.model.eAgcType;
import com.quanevan.tyty.inst.ui.homework.CustomeHomeworkReviewActivity;

import app.bookopen.BookOpener.ShareParams;
import callback.BooleanFinishListener;

class AgcFinishCallback implements BooleanFinishListener {

    final AgcResponseCallback callback;
    final AgcResponse response;

    AgcFinishCallback(AgcResponseCallback callback, AgcResponse response) {
        this.callback = callback;
        this.response = response;
    }

    @Override
    public void onFinish(boolean success) {
        // A denied permission ends the flow with nothing shown.
        if (success) {
            if (response.content.agcType != null && response.content.agcType == eAgcType.music_score) {
                callback.adapter.loadSelroTro(callback.adapter.getActivity(), new ShareParams(callback.share), new ScoreAudioCallback(this));
            } else {
                CustomeHomeworkReviewActivity.startWithAgc(callback.adapter.getActivity(), callback.opus.id, callback.opus.title, callback.opus.sourceContentId, callback.opus.sourceContentType, response.content.agcType, null, null, false);
            }
        }
    }
}
