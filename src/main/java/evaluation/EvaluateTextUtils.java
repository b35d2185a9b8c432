/*
 * Static helpers that prepare text for speech evaluation and turn raw averages into levels.
 * parseEvaluateText is the main entry: it reads the "words::" and "syllable::" markers and picks
 * the word, syllable, sentence or chapter category. It then builds the text to send through
 * filterChars, toWordLines and wrapWords. computeScore multiplies an average by 20, applies
 * scaleSqrt as many times as the institution config sets, then normalizeScore. Several helpers
 * read global state from AppBootstrap, which must be set up before they run.
 */
package evaluation;

import android.text.TextUtils;

import com.quanevan.service.social.model.InstExtendConfig;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.thirdparty.iflytek.common.eSpeechCategory;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class EvaluateTextUtils {
    private static String WORDS_PREFIX = "words::";
    public static String SYLLABLE_PREFIX = "syllable::";

    /**
     * Splits on single spaces and puts each non-empty token on its own line after "[word]"; e.g.
     * "cat dog" gives "[word]\ncat\ndog". Null gives null.
     */
    public static String wrapWords(String text) {
        if (text != null) {
            String[] words = text.split(" ");
            StringBuilder sb = new StringBuilder("[word]");
            for (String word : words) {
                if (word != null && word.length() > 0) {
                    sb.append('\n');
                    sb.append(word);
                }
            }
            return sb.toString();
        }
        return null;
    }

    public static boolean isSentenceEnd(char c) {
        return c == '.' || c == '?' || c == '!';
    }

    /**
     * Two or more ".", "?" or "!" in total give read_chapter, otherwise read_sentence; e.g. "Hi.
     * Bye!" is a chapter, "Hi!" a sentence.
     */
    public static eSpeechCategory detectCategory(String text) {
        /*default sentence.*/
        eSpeechCategory category = eSpeechCategory.read_sentence;
        if (hasMultiplePunctuation(new char[] { '.', '?', '!' }, text)) {
            category = eSpeechCategory.read_chapter;
        }
        return category;
    }

    /**
     * Removes a leading "words::" in any letter case, only when more text follows, then drops
     * every "syllable::" together with its line break.
     */
    public static String stripPrefixes(String result) {
        if (result != null) {
            result = result.trim();
            if (result.length() > WORDS_PREFIX.length()) {
                String sub = result.substring(0, WORDS_PREFIX.length());
                if (WORDS_PREFIX.equalsIgnoreCase(sub)) {
                    result = result.substring(WORDS_PREFIX.length());
                }
            }
            if (result.contains(SYLLABLE_PREFIX)) {
                result = result.replace(SYLLABLE_PREFIX + "\r\n", "").replace(SYLLABLE_PREFIX + "\n", "").replace(SYLLABLE_PREFIX, "");
            }
        }
        return result;
    }

    /*maps scores 0-29 to 30-39 and caps scores at 100.*/
    public static int normalizeScore(int score) {
        // Example: 0 gives 30, 15 gives 35, 29 gives 39; 30 to 100 pass through, larger values
        // become 100, and negative values are returned unchanged.
        if (score < 30 && score >= 0) {
            score = score / 3 + 30;
        } else {
            score = Math.min(score, 100);
        }
        return score;
    }

    public static String filterChars(eSpeechCategory category, String text) {
        // Every character outside the allowed set becomes a space. The set is always space, basic
        // punctuation, quotes and digits, plus CJK ideographs by default or Latin letters when the
        // subject config evaluates the text as English. Runs of spaces then collapse.
        String pattern = "[^ ,.:;!?\\\"'\\u4e00-\\u9fa50-9]";
        if (AppBootstrap.subjectModelConfig.isEvaluteEnglish(category, text)) {
            pattern = "[^ ,.:;!?\\\"'a-zA-Z0-9]";
        }

        Pattern pt = Pattern.compile(pattern);
        Matcher mc = pt.matcher(text);
        text = mc.replaceAll(" ");
        if (text == null) {
            return null;
        }
        while (text.contains("  ")) {
            text = text.replace("  ", " ");
        }
        return text;
    }

    /*form to evaluation text.*/
    public static String toWordLines(String text) {
        // Punctuation becomes spaces, runs collapse, and each word goes on its own line with the
        // last newline cut; e.g. "cat, dog!" gives "cat\ndog", and empty input gives "".
        text = text.replace(",", " ").replace("\n", " ").replace("!", " ").replace("?", " ");
        StringBuilder sb = new StringBuilder();
        while (text.contains("  ")) {
            text = text.replace("  ", " ");
        }
        for (String word : text.split(" ")) {
            if (!TextUtils.isEmpty(word)) {
                sb.append(word);
                sb.append("\n");
            }
        }

        text = sb.toString();
        int index = text.lastIndexOf('\n');
        if (index > 0) {
            text = text.substring(0, index);
        }

        return text;
    }

    public static int computeScore(float score) {

        InstExtendConfig config = AppBootstrap.userSession.institution.instExtendConfig;
        // Example with evaluteLevel 1: an average of 4.0 becomes 80, then sqrt(80)*10 is about
        // 89.4, truncated to 89. A missing config gives level 0, which normalizeScore maps to 30.
        score *= 20;
        int level = config != null ? scaleSqrt(score, config.evaluteLevel) : 0;
        level = normalizeScore(level);
        return level;
    }

    /**
     * Each pass keeps 100 at 100 and raises lower values, e.g. 25 to 50 and 50 to about 70.7;
     * times 0 only truncates. Negative input gives NaN, which the cast turns into 0.
     */
    public static int scaleSqrt(double a, int times) {
        double value = a;
        for (int i = 0; i < times; i++) {
            value = Math.sqrt(value) * 10.0;
        }
        return (int)value;
    }

    /**
     * Counts matches across all given characters together and returns as soon as a second one is
     * found, so "a.b.c" and "a.b?" both return true.
     */
    public static boolean hasMultiplePunctuation(char[] charset, String text) {
        int matchCount = 0;
        for (char ch : charset) {
            int index = 0;
            while (index >= 0) {
                index = text.indexOf(ch, index);
                if (index >= 0) {
                    index++;
                    if (++matchCount > 1) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /*parse text to evaluate: detects the category and builds the text sent for evaluation.*/
    public static ParsedText parseEvaluateText(String text) {
        ParsedText result = new ParsedText();
        boolean bForceWord = false;
        boolean bForceEvaluatedWord = false, bSingleWord = false;
        if (text != null) {
            // Full-width Chinese period, exclamation and question marks become ASCII first, so the
            // sentence-end test and detectCategory count them. A leading "words::" in any case
            // sets word mode, and "syllable::" anywhere sets syllable mode.
            text = text.trim().replace("。", ".").replace("！", "!").replace("？", "?");
            if (text.length() > WORDS_PREFIX.length()) {
                String sub = text.substring(0, WORDS_PREFIX.length());
                if (WORDS_PREFIX.equalsIgnoreCase(sub)) {
                    bForceWord = true;
                }
            }
            bForceEvaluatedWord = text.contains(SYLLABLE_PREFIX);
        }
        if (text == null) {
            return result;
        }
        text.replace(WORDS_PREFIX, "");
        String stripped = text.replace(SYLLABLE_PREFIX + "\n", "").replace(SYLLABLE_PREFIX, "");
        // English detection runs on the text without syllable markers, under the syllable or word
        // category.
        boolean bEnglish = AppBootstrap.subjectModelConfig.isEvaluteEnglish(bForceEvaluatedWord ? eSpeechCategory.read_syllable : eSpeechCategory.read_word, stripped);
        /*auto detect words by words count == 1 && needs evaluate english.*/
        if (!bForceWord && bEnglish && !text.contains(" ") && !text.isEmpty()) {
            bForceWord = true;
            bSingleWord = true;
        }
        /*strip the words prefix from non-english text.*/
        if (bForceWord && !bEnglish) {
            // Non-English word-mode text loses its prefix, then goes down the syllable or sentence
            // path below.
            text = text.substring(WORDS_PREFIX.length());
        }
        if (bForceWord && bEnglish) {
            result.category = eSpeechCategory.read_word;
            if (bSingleWord) {
                /*no marker char.*/
                result.text = text;
            }
            else {
                // Prefixed English text drops the prefix, is filtered and becomes a "[word]" list;
                // e.g. "words::cat, dog" gives "[word]\ncat\ndog" when both checks treat it as
                // English.
                result.text = text.substring(WORDS_PREFIX.length());
            }
            String formmated = filterChars(result.category, result.text);
            result.result = wrapWords(toWordLines(formmated));
        } else if (bForceEvaluatedWord) {
            result.category = eSpeechCategory.read_syllable;
            // Syllable mode sends the text with each "syllable::" marker and its line break
            // removed, without character filtering.
            result.text = text.replace(SYLLABLE_PREFIX + "\n", "").replace(SYLLABLE_PREFIX + "\r\n", "").replace(SYLLABLE_PREFIX, "");
            result.result = result.text;
        } else {
            /*auto fix punctuation.*/
            char lastChar = text != null && text.length() > 0 ? text.charAt(text.length() - 1) : ' ';
            if (!EvaluateTextUtils.isSentenceEnd(lastChar)) {
                if (text.length() > 0) {
                    text += '!';
                }
            }
            eSpeechCategory category = detectCategory(text);
            result.category = category;
            result.text = text;
            result.result = filterChars(result.category, result.text);
        }
        /*process multiline.*/
        if (result.result != null && (result.result.indexOf('\r') >= 0 || result.result.indexOf('\n') >= 0)) {
            if (!bForceWord) {
                result.result = result.result.replace('\n', ' ');
            }
            result.result = result.result.replace('\r', ' ');
            result.result = result.result.replace("  ", " ");
            result.result = result.result.replace("\"", " ");
        }
        return result;
    }
}
