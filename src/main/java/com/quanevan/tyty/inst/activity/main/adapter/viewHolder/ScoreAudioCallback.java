/*
 * Final step of the music-score flow: takes the audio URL from the lesson download, possibly null,
 * and opens the AGC review screen for the opus held by the chained callbacks, passing that URL and
 * the opus title.
 */
package com.quanevan.tyty.inst.activity.main.adapter.viewHolder;

import com.quanevan.tyty.inst.ui.homework.CustomeHomeworkReviewActivity;

import callback.ValueCallback2;

class ScoreAudioCallback implements ValueCallback2<String> {
    final AgcFinishCallback finishCallback;

    ScoreAudioCallback(AgcFinishCallback finishCallback){
        this.finishCallback = finishCallback;
    }

    @Override
    public void onValue(String value) {
        CustomeHomeworkReviewActivity.startWithAgc(finishCallback.callback.adapter.getActivity(), finishCallback.callback.opus.id, finishCallback.callback.opus.title, finishCallback.callback.opus.sourceContentId, finishCallback.callback.opus.sourceContentType, finishCallback.response.content.agcType, value, finishCallback.callback.opus.title, false);
    }
}
