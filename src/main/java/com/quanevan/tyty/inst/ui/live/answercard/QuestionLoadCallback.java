/*
 * Runs when the ready dialog finishes and ignores the success flag. When the response holds a
 * question, it looks up the sheet once, hides the anchor view and shows the sheet under the host
 * view. It then sizes the option dividers by question type, sets the panel's type and item count,
 * and points the submit button at presenter.submitAnswer with this question's id and answer list.
 */
package com.quanevan.tyty.inst.ui.live.answercard;

import android.view.View;

import com.quanevan.service.social.model.answercard.SQuestion;
import com.quanevan.service.social.model.answercard.SQuestionResponse;
import com.quanevan.service.utils.LSLogUtils;
import com.quanevan.tyty.inst.R;

import callback.BooleanFinishListener;

import tracking.ClickTracker;

class QuestionLoadCallback implements BooleanFinishListener {
    final AnswerCardPresenter presenter;
    final SQuestionResponse response;

    @Override
    public void onFinish(boolean success) {
        // A response without a question is logged and nothing is shown.
        if (response.question==null){
            LSLogUtils.dAli("获取答题为空");
            return;
        }

        if (presenter.answerSheet == null) {
            presenter.answerSheet = presenter.activity.findView2(R.id.live_stu_answer_sheet);
        }
        if (presenter.anchorView!=null) {
            presenter.anchorView.setVisibility(View.GONE);
        }
        presenter.answerSheet.show(presenter.activity, presenter.hostView);

        switch (response.question.questionType) {
            case singleChoice:
            case multipleChoice:
                // This uses integer division, so 4 items give 25 and 3 give 33. With zero items
                // the division throws ArithmeticException.
                presenter.answerSheet.sheetHelper.setDividerSize(100 / response.question.items.size());
                break;
            // Other question types leave the divider size unchanged.
            case judgement:
                presenter.answerSheet.sheetHelper.setDividerSize(50);
                break;
        }
        presenter.answerSheet.sheetHelper
                .setQuestionType(response.question.questionType, response.question.items.size());

        // Each load replaces the click listener, so submit always uses the most recent response.
        presenter.answerSheet.submitView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                SQuestion question = response.question;
                presenter.submitAnswer(question.questionId, question.answer);
            }
        });
    }

    QuestionLoadCallback(AnswerCardPresenter presenter, SQuestionResponse response) {
        this.presenter = presenter;
        this.response = response;
    }
}
