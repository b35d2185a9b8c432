/*
 * Handles the production submission result for an AiChatView and holds the view and the average
 * score. On success it marks the view submitted. In task mode it reports to the task first and
 * leaves the dialog to TaskShareCallback; otherwise it dismisses loading, shows the result dialog
 * and submits the star score.
 */
package com.quanevan.tyty.inst.ui.aisparring;

import com.quanevan.service.ai.model.DialogueProductionResponse;
import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ServiceCallback;
import com.quanevan.tyty.inst.R;

import resource.SkinUtils;

class SubmitCallback implements ServiceCallback<DialogueProductionResponse> {
    @Override
    public void onResult(DialogueProductionResponse response, Exception e) {
        if (ErrorHandler.handleResponse(chatView.getContext2(), response, e, SkinUtils.getString(R.string.button_submit),
                false, true)) {
            AiChatView.setSubmitted(chatView, true);
            if (AiChatView.getPhotoshowTask(chatView) != null) {
                AiChatView.playActionFor(chatView, score, response.getId(), new TaskShareCallback(this, response));
            } else {
                chatView.getContext2().dismissLoading();
                AiChatView.showResultDialog(chatView, score, response);
                chatView.startConversation(response.getId(), 1);
            }
        }
    }

    SubmitCallback(AiChatView aiChatView, int i) {
        this.chatView = aiChatView;
        this.score = i;
    }

    final AiChatView chatView;

    final int score;
}
