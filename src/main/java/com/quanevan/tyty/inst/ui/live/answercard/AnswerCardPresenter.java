/*
 * Runs the live-class answer card by reacting to question, answer and end-of-answering callbacks.
 * A successfully loaded question shows a ready dialog, and its QuestionLoadCallback opens the
 * sheet and wires the submit button back to submitAnswer. Submitting requires a selection and
 * sends it through the controller, hiding the sheet when it finishes. Graded answers show either a
 * flower dialog or a wrong-answer dialog, each with a sound. The sheet and views are
 * package-visible fields that the callback reads and fills. setController must come before any
 * submit, and release drops the dialogs and the controller.
 */
package com.quanevan.tyty.inst.ui.live.answercard;

import android.view.View;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.common.ResponseChecker;
import com.quanevan.service.social.model.answercard.SQuestionResponse;
import com.quanevan.service.social.model.answercard.SUserAnswer;
import com.quanevan.service.social.model.course.eClassColorType;
import com.quanevan.tyty.common.customView.SimpleDialog;
import com.quanevan.tyty.inst.R;

import callback.BooleanFinishListener;

import app.live.dialog.LiveFlowerNotifyDialog;

import app.helper.SoundEffects;

import app.util.ToastUtils;

import resource.SkinUtils;

import answercard.AnswerCardManager;
import answercard.AnswerDataCallback;
import answercard.AnswerListHelper;
import answercard.ReadyAnswerDialog;

import java.util.List;

public class AnswerCardPresenter implements AnswerDataCallback {
    View hostView;
    BaseActivity activity;
    View anchorView;
    private LiveFlowerNotifyDialog resultDialog;
    private SimpleDialog wrongDialog;
    AnswerSheet answerSheet;
    private eClassColorType colorType;
    private AnswerCardManager controller;

    public AnswerCardPresenter(BaseActivity activity, View hostView, View anchorView
            , eClassColorType colorType) {
        this.activity = activity;
        this.hostView = hostView;
        this.anchorView = anchorView;
        this.colorType = colorType;
    }

    /**
     * The selected options come from the sheet's panel, and answers is the question's answer list,
     * which is converted to ids. It needs a non-null answerSheet and a controller set through
     * setController and not yet released.
     */
    void submitAnswer(String questionId, List<String> answers) {
        // With nothing selected, a toast is shown and the controller is not called.
        if (answerSheet.sheetHelper.getSelected().size()==0){
            ToastUtils.showResToast(activity, R.string.message_tst_select_ans);
            return;
        }
        controller.submitAnswer(activity, questionId, answerSheet.sheetHelper.getSelected()
                , AnswerListHelper.toIds(answers), new BooleanFinishListener() {
                    @Override
                    public void onFinish(boolean success) {
                        // The sheet hides whether or not the submit succeeded.
                        answerSheet.hide();
                    }
                });
    }

    @Override
    public void onQuestionLoaded(SQuestionResponse response, Exception exception) {
        // The ready dialog appears only when the checker returns true, and it gets a callback
        // bound to this response.
        if (ResponseChecker.handleErrorWithMessage(activity, response, exception, SkinUtils.getString(R.string.tst_q_qiu))){
            ReadyAnswerDialog.showReadyDialog(activity, new QuestionLoadCallback(this, response));
        }
    }

    @Override
    public void onLoadEnd() {
        // answerSheet stays null until a question has opened it, so an end before any question
        // does nothing.
        if (answerSheet != null) {
            // The ended notice shows only if the sheet is visible at this moment, but the sheet is
            // hidden either way.
            if (answerSheet.isSheetVisible()) {
                SimpleDialog dialog = new SimpleDialog(activity, colorType);
                dialog.setMessage(R.string.message_living_answer_end);
                dialog.setButtonText(SkinUtils.getString(R.string.button_zdl));
                dialog.setLiveChatStyle();
                dialog.show();
            }
            answerSheet.hide();
        }
    }

    @Override
    public void onAnswersLoaded(SUserAnswer answer, List<String> answers) {
        // Each result creates a new dialog and keeps it in a field so release can dismiss it,
        // replacing any earlier reference.
        if (answer.correct) {
            resultDialog = new LiveFlowerNotifyDialog(activity);
            resultDialog.showFlowerReceived(answer.flowers);

            SoundEffects.getInstance(activity).playLiveFlower();
        } else {
            wrongDialog = new SimpleDialog(activity, colorType);
            wrongDialog.setMessage(String.format(SkinUtils.getString(R.string.message_living_answer_wrong_enq_s)
                    , AnswerListHelper.toText(answers)));
            wrongDialog.setButtonText(SkinUtils.getString(R.string.button_zdl));
            wrongDialog.setLiveChatStyle();
            wrongDialog.show();

            SoundEffects.getInstance(activity).playLiveAnswerFail();
        }
    }

    /**
     * After this, submitAnswer needs setController to be called again, because the controller is
     * cleared.
     */
    public void release() {
        if (resultDialog != null) {
            resultDialog.dismissIfShowing();
            resultDialog = null;
        }

        if (wrongDialog != null) {
            wrongDialog.dismiss();
            wrongDialog = null;
        }

        controller = null;
    }

    public void setController(AnswerCardManager controller) {
        this.controller = controller;
    }
}
