/*
 * Turns the user's choice in the submit-failure dialog into either a new submission of the same
 * answer through the owning task, or a false result sent to the original finish listener.
 */
package com.quanevan.tyty.common.model.bookview.task;

import com.quanevan.common.cominterface.eChoice;

import callback.ChoiceCallback;

class AnswerRetryChoiceCallback implements ChoiceCallback {
    final AnswerUpdateCallback updateCallback;

    @Override
    public void onChoice(eChoice choice) {
        if (choice == eChoice.retry) {
            updateCallback.owner.updateAnser(updateCallback.context, updateCallback.requestAnswer, updateCallback.callback);
        } else {
            updateCallback.callback.onFinish(false);
        }
    }

    AnswerRetryChoiceCallback(AnswerUpdateCallback updateCallback) {
        this.updateCallback = updateCallback;
    }
}
