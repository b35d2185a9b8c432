/*
 * Handles the server's reply to an answer sent by updateAnser on the owning task. On success it
 * copies the returned answer and its task status onto the owner's element, dispatches an
 * ELEMENT_UPDATE event and reports true. On failure it clears the owner's lastAnswer so the same
 * answer can be sent again. It then picks an error text and decides whether to offer a retry, and
 * passes both to submitAnserAlert with an AnswerRetryChoiceCallback that wraps this object.
 */
package com.quanevan.tyty.common.model.bookview.task;

import android.content.Context;

import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.media.model.SElement;
import com.quanevan.service.media.model.SElmAnswer;
import com.quanevan.service.media.model.eAnswerType;
import com.quanevan.service.social.model.AnserResponse;
import com.quanevan.tyty.common.R;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.tools.DateUtils;
import review.EventCodes;
import callback.BooleanFinishListener;
import resource.SkinUtils;

import java.io.IOException;

class AnswerUpdateCallback implements ResponseCallback<AnserResponse> {
    final BookViewTaskBase owner;
    final SElmAnswer requestAnswer;
    final BooleanFinishListener callback;
    final Context context;

    @Override
    public void onResult(AnserResponse resultResponse, Exception resultException) {


        if (resultException == null && resultResponse.isSucess()) {
            SElement element = owner.mElement;
            element.answer = resultResponse.answer;
            element.taskStatus = element.answer.taskStatus;
            // For chatProduction answers, the score sent in the request replaces the score in the
            // server's answer.
            if (element.answer.answerType == eAnswerType.chatProduction)
                element.answer.score = requestAnswer.score;
            AppBootstrap.appRuntime.eventBus.dispatch(EventCodes.ELEMENT_UPDATE, element);
            callback.onFinish(true);
        } else {

            // When the invalid-token handler takes the response, neither the listener nor a dialog
            // is triggered.
            if (ErrorHandler.handleInvalidToken(resultResponse)) {
                return;
            }

            BookViewTaskBase.setLastAnswer(owner, null);

            boolean isNetworkException = (resultException != null && resultException instanceof IOException);
            String errorMessage = null;
            if (resultResponse != null && !resultResponse.isServiceInternalError()) {
                errorMessage = resultResponse.message;
            } else {
                errorMessage = SkinUtils.getString(R.string.message_dia_network_conn_fail_try_it_again);
            }

            // Only an IOException offers a retry. A service reply that is not an internal error
            // just shows its own message with a single confirm button.
            boolean showRetry = isNetworkException;

            // While the element's shared start time is still ahead of today's time, the
            // not-started text replaces any other message and the retry is withdrawn.
            if (DateUtils.dateMinuteFormatter.isBefore(DateUtils.dateMinuteFormatter.getTodayDateTime(), owner.mElement.workcellShareStartDateTime)) {
                errorMessage = SkinUtils.getString(R.string.description_task_not_start);
                showRetry = false;
            }

            owner.submitAnserAlert(context, showRetry, errorMessage, new AnswerRetryChoiceCallback(this));
        }
    }

    AnswerUpdateCallback(BookViewTaskBase owner, SElmAnswer requestAnswer, BooleanFinishListener callback, Context context) {
        this.owner = owner;
        this.requestAnswer = requestAnswer;
        this.callback = callback;
        this.context = context;
    }
}
