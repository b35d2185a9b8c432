/*
 * Receives answer-card loading results: the current question with any load error, the end of
 * loading, and the user's own answer along with a list of selections.
 */
package answercard;

import com.quanevan.service.social.model.answercard.SQuestionResponse;
import com.quanevan.service.social.model.answercard.SUserAnswer;

import java.util.List;

public interface AnswerDataCallback {
    void onQuestionLoaded(SQuestionResponse currentQuestion, Exception e);
    void onLoadEnd();
    void onAnswersLoaded(SUserAnswer myAnswer, List<String> select);
}
