/*
 * Continues after the permission check started by AgcLoadCallback. On success, it loads the source
 * lesson for the saved source id and type into LessonLoadCallback, keeping the show response for
 * display; on failure, nothing is shown.
 */
package com.quanevan.tyty.inst.ui.homework;

import com.quanevan.service.social.model.AgcResponse;
import com.quanevan.tyty.common.app.AppBootstrap;

import callback.BooleanFinishListener;

class ShowPrepareCallback implements BooleanFinishListener {
    final AgcLoadCallback agcLoadCallback;
    final AgcResponse response;


    @Override
    public void onFinish(boolean success) {
        if (success) {
            AppBootstrap.userManager.loadSourceLesson(agcLoadCallback.sourceContentId, agcLoadCallback.contentType, null, null, new LessonLoadCallback(this));
        }
    }

    ShowPrepareCallback(AgcLoadCallback agcLoadCallback, AgcResponse response) {
        this.agcLoadCallback = agcLoadCallback;
        this.response = response;
    }
}
