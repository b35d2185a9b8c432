package com.quanevan.tyty.inst.ui.homework;

import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.media.model.AgcAudioItem;
import com.quanevan.service.social.model.AgcResponse;
import com.quanevan.service.social.model.eAgcType;

import callback.ValueCallback2;

/**
 * Only the first agc audio item's URL is reported. That needs a lesson with audio, at least one
 * audio item and a response of type music_score; every other case reports null. A null callback is
 * skipped.
 */
class AgcResponseCallback implements ResponseCallback<AgcResponse> {
    final LessonRunnable lessonRunnable;

    AgcResponseCallback(LessonRunnable lessonRunnable) {
        this.lessonRunnable = lessonRunnable;
    }

    @Override // com.quanevan.service.common.ResponseCallback
    public void onResult(AgcResponse agcResponse, Exception exc) {
        if (!this.lessonRunnable.lesson.hasAudio()) {
            ValueCallback2 valueCallback2 = this.lessonRunnable.loadCallback.downloadCallback.valueCallback;
            if (valueCallback2 != null) {
                valueCallback2.onValue(null);
                return;
            }
            return;
        }
        ValueCallback2 valueCallback22 = this.lessonRunnable.loadCallback.downloadCallback.valueCallback;
        if (valueCallback22 != null) {
            boolean z = true;
            if (this.lessonRunnable.lesson.getAgcAudioItems().size() > 0) {
                LessonRunnable lessonRunnable = this.lessonRunnable;
                if (agcResponse == null || agcResponse.content.agcType != eAgcType.music_score) {
                    z = false;
                }
                if (z) {
                    valueCallback22.onValue(((AgcAudioItem) lessonRunnable.lesson.getAgcAudioItems().get(0)).audioUrl);
                    return;
                } else {
                    valueCallback22.onValue(null);
                    return;
                }
            }
        }
        ValueCallback2 valueCallback23 = this.lessonRunnable.loadCallback.downloadCallback.valueCallback;
        if (valueCallback23 != null) {
            valueCallback23.onValue(null);
        }
    }
}
