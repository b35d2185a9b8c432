package answercard;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Text forms of the answer card's options. An option label is a letter from A to G, or "right" or
 * "wrong" for a judgement question (see AnswerOptionsPanel); an answer kept by the server is those
 * labels joined by commas.
 */
public final class LiveBasePresenter {

    static final String JUDGE_RIGHT = "right";
    static final String JUDGE_WRONG = "wrong";

    private LiveBasePresenter() {
    }

    /**
     * The text a check box shows for a label: letters as they are, judgement labels as a tick or a
     * cross.
     */
    public static String formatOption(String label) {
        if (JUDGE_RIGHT.equals(label)) {
            return "\u221A";
        }
        if (JUDGE_WRONG.equals(label)) {
            return "\u00D7";
        }
        return label;
    }

    /**
     * An answer as the server keeps it ("A,C" or "right"), shown with each label formatted. A null
     * answer shows nothing.
     */
    public static String formatAnswer(String answer) {
        if (answer == null) {
            return "";
        }
        StringBuilder text = new StringBuilder();
        for (String label : answer.split(",")) {
            String trimmed = label.trim();
            if (trimmed.isEmpty()) {
                continue;
            }
            if (text.length() > 0) {
                text.append(',');
            }
            text.append(formatOption(trimmed));
        }
        return text.toString();
    }

    /**
     * The selected labels in option order (A before B), whatever order they were tapped in.
     */
    public static List<String> toAnswerStrings(List<String> selected) {
        List<String> answers = new ArrayList<>(selected);
        Collections.sort(answers);
        return answers;
    }
}
