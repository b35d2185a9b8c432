/*
 * Final step of the lesson-open chain. After LessonRunnable requests the lesson's content detail,
 * this callback reports to the value callback held by DownloadFinishCallback. It passes either the
 * URL of the lesson's first AGC audio item or null.
 */
package com.quanevan.tyty.inst.ui.homework;

import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.social.model.AgcResponse;
import com.quanevan.service.social.model.eAgcType;

import callback.ValueCallback2;

class AgcResponseCallback implements ResponseCallback<AgcResponse> {
    final LessonRunnable lessonRunnable;

    AgcResponseCallback(LessonRunnable lessonRunnable) {
        this.lessonRunnable = lessonRunnable;
    }

    @Override // com.quanevan.service.common.ResponseCallback
    public void onResult(AgcResponse agcResponse, Exception exc) {
        // A lesson without audio yields null, whatever the response says.
        if (!this.lessonRunnable.lesson.hasAudio()) {
            ValueCallback2 valueCallback = this.lessonRunnable.loadCallback.downloadCallback.valueCallback;
            if (valueCallback != null) {
                valueCallback.onValue(null);
                return;
            }
            return;
        }
        ValueCallback2 valueCallback = this.lessonRunnable.loadCallback.downloadCallback.valueCallback;
        if (valueCallback != null) {
            boolean musicScore = true;
            // A URL is delivered only when the lesson has AGC audio items and the response's AGC
            // type is music_score. A null response or any other type yields null. With no AGC
            // items, control falls through to the null delivery below.
            if (this.lessonRunnable.lesson.getAgcAudioItems().size() > 0) {
                if (agcResponse == null || agcResponse.content.agcType != eAgcType.music_score) {
                    musicScore = false;
                }
                if (musicScore) {
                    valueCallback.onValue(this.lessonRunnable.lesson.getAgcAudioItems().get(0).audioUrl);
                    return;
                } else {
                    valueCallback.onValue(null);
                    return;
                }
            }
        }
        ValueCallback2 emptyCallback = this.lessonRunnable.loadCallback.downloadCallback.valueCallback;
        if (emptyCallback != null) {
            emptyCallback.onValue(null);
        }
    }
}
