/*
 * Turns the content-detail reply for a LoadLessonTask's lesson into one value for the owner's
 * callback: the first audio item's URL when the lesson has audio, has at least one audio item and
 * the reply's content type is music_score, otherwise null. The exception argument is never read,
 * so a failed load with a null result also reports null.
 */
package com.quanevan.tyty.inst.ui.homework;

import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.media.model.AgcAudioItem;
import com.quanevan.service.social.model.AgcResponse;
import com.quanevan.service.social.model.eAgcType;

class SelroTroCallback implements ResponseCallback<AgcResponse> {

    final LoadLessonTask loadTask;

    SelroTroCallback(LoadLessonTask task) {
        loadTask = task;
    }

    @Override
    public void onResult(AgcResponse result, Exception e) {
        if (loadTask.lesson.hasAudio() ) {
            if (loadTask.lesson.getAgcAudioItems().size() > 0) {
                if (loadTask.owner.callback != null) {
                    if (result != null && result.content.agcType == eAgcType.music_score) {
                        loadTask.owner.callback.onValue(((AgcAudioItem) loadTask.lesson.getAgcAudioItems().get(0)).audioUrl);
                    }else {
                        loadTask.owner.callback.onValue(null);
                    }

                    // Returning here keeps the callback from being called a second time below.
                    return;
                }
            }
            if (loadTask.owner.callback != null) {
                loadTask.owner.callback.onValue(null);
            }
        }else {
            if (loadTask.owner.callback != null) {
                loadTask.owner.callback.onValue(null);
            }
        }

    }
}
