package formatting;

import app.phonetics.PhonemeWordList;

import java.util.List;

/**
 * Writes the per-word part of a reading result as text: one line per word with its content, its
 * time span and its score. A null list gives an empty string.
 */
public class WordDetailFormatter {

    public static String format(List<PhonemeWordList> words) {
        StringBuilder sb = new StringBuilder();
        if (words == null) {
            return sb.toString();
        }
        for (PhonemeWordList word : words) {
            sb.append("\n").append(word.word)
                    .append(" [").append(word.startTime).append(" - ").append(word.endTime).append("]")
                    .append(" 得分：").append(word.score);
        }
        return sb.toString();
    }
}
