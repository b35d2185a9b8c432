package answercard;

import java.util.ArrayList;
import java.util.List;

/**
 * The correct answers of an answer-card question: handed through the submit as labels, and shown
 * as text when the user's answer was wrong.
 */
public final class AnswerListHelper {

    private AnswerListHelper() {
    }

    /** The answers as option labels, without empty entries. */
    public static List<String> toIds(List<String> answers) {
        List<String> ids = new ArrayList<>();
        if (answers != null) {
            for (String answer : answers) {
                if (answer != null && !answer.trim().isEmpty()) {
                    ids.add(answer.trim());
                }
            }
        }
        return ids;
    }

    /** The answers as one line, each label formatted as its check box shows it. */
    public static String toText(List<String> answers) {
        StringBuilder text = new StringBuilder();
        for (String id : toIds(answers)) {
            if (text.length() > 0) {
                text.append(',');
            }
            text.append(LiveBasePresenter.formatOption(id));
        }
        return text.toString();
    }
}
