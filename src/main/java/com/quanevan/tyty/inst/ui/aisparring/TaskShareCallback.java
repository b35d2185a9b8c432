/*
 * Finishes a task-mode submission once the task report returns, whether or not it succeeded. It
 * dismisses loading, shows the result dialog with the stored score and submits the star score,
 * reaching the view through its SubmitCallback.
 */
package com.quanevan.tyty.inst.ui.aisparring;

import com.quanevan.service.ai.model.DialogueProductionResponse;

import callback.BooleanFinishListener;

class TaskShareCallback implements BooleanFinishListener {
    @Override
    public void onFinish(boolean isSuccess) {
        chatView.chatView.getContext2().dismissLoading();
        AiChatView.showResultDialog(chatView.chatView, chatView.score, response);
        chatView.chatView.startConversation(response.getId(), 1);
    }

    TaskShareCallback(SubmitCallback submitCallback, DialogueProductionResponse response) {
        this.chatView = submitCallback;
        this.response = response;
    }

    final SubmitCallback chatView;

    final DialogueProductionResponse response;
}
