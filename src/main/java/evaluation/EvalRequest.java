/*
 * Holds the fields of one evaluation request and rewrites its evaluated text into the form sent
 * for scoring. formatText acts only on the syllable, word and sentence categories. It splits the
 * text into words and looks up vocabulary and pinyin entries through ResourceLookup. For syllables
 * it overwrites evaluatedText with comma-joined dictionary entries; otherwise it builds a "[word]"
 * or "[content]" block followed by a "[vocabulary]" block, and may switch category to read_word.
 * Callers should use the returned string, because evaluatedText is reassigned only in the syllable
 * branch.
 */
package evaluation;

import android.text.TextUtils;

import app.helper.PinyinToneRemover;
import app.skin.loader.ResourceLookup;

import com.quanevan.service.common.model.eContentType;
import com.quanevan.service.media.model.evaluate.eEvaluateType;
import com.quanevan.tyty.common.thirdparty.iflytek.common.eSpeechCategory;

import java.util.ArrayList;
import java.util.List;

public class EvalRequest {
    /**
     * Stream the evaluator reads audio from; EvalRequestFactory sets it after the session builds
     * the request.
     */
    public CancelableStream audioSource;
    public eSpeechCategory category;
    public String evaluatedText;
    public String originalText;
    public String audioPath;
    public String sourceName;
    public eContentType contentType;
    public eEvaluateType evaluateType;
    public String workId;
    public boolean completed;
    public int groupIndex;
    public int itemIndex;
    public long length;
    public int sequence;
    public ArrayList<String> paths;

    /*format text.*/
    public static String formatText(EvalRequest request) {
        // Null text, or any other category such as read_chapter, is returned unchanged.
        String text = request.evaluatedText;
        if (text == null || (request.category != eSpeechCategory.read_syllable && request.category != eSpeechCategory.read_word && request.category != eSpeechCategory.read_sentence)) {
            return text;
        }

        boolean force_word = false;
        // A leading "[word]" in any letter case forces word mode, but only when more text follows
        // it, so text that is exactly "[word]" keeps its prefix; e.g. "[word]cat dog" becomes "cat
        // dog" with force_word true.
        if (text.length() > 6) {
            force_word = "[word]".equalsIgnoreCase(text.substring(0, 6));
            if (force_word) {
                text = text.substring(6);
            }
        }

        // Commas, newlines, "!" and "?" become spaces and runs of spaces collapse to one; a
        // leading space still yields one empty token, which the trim check skips but which counts
        // in words.length.
        String cleaned = text.replace(",", " ").replace("\n", " ").replace("!", " ").replace("?", " ");
        List<String> vocabulary = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        while (cleaned.contains("  ")) {
            cleaned = cleaned.replace("  ", " ");
        }

        String[] words = cleaned.split(" ");
        for (String word : words) {
            if (word.trim().length() == 0) {
                continue;
            }

            {   /*try get word from sources.*/
                // Each word is lower-cased and looked up as "lskj_<word>"; every non-empty hit is
                // added to the vocabulary, duplicates included.
                String key = String.format("lskj_%s", word.toLowerCase());
                String value = ResourceLookup.getInstance().getString(key);
                if (!TextUtils.isEmpty(value)) {
                    vocabulary.add(value);/*add lines.*/
                }
            }

            if (request.category == eSpeechCategory.read_syllable) {
                // Tones are removed and "ü" becomes "v" before looking up "pinyin_<name>"; words
                // with no entry are dropped, so two matched syllables give ",<entry1>,<entry2>".
                String name = PinyinToneRemover.getInstance().removeTones(word).replace("ü", "v");
                String dictWord = ResourceLookup.getInstance().getString(String.format("pinyin_%s", name.toLowerCase()));
                if (!TextUtils.isEmpty(dictWord)) {
                    sb.append(",");
                    sb.append(dictWord);
                }
            }
        }

        if (request.category == eSpeechCategory.read_syllable) {
            request.evaluatedText = sb.toString();
            // Drops the comma that each appended entry starts with; if no entry matched, the
            // result is the empty string.
            if (request.evaluatedText.startsWith(",")) {
                request.evaluatedText = request.evaluatedText.substring(1);
            }
            return request.evaluatedText;
        } else {
            if (vocabulary.size() > 0) {
                // A forced or single-token text becomes one word per line after "[word]" and the
                // request switches to read_word; longer text is kept as is under "[content]". Both
                // use text after the prefix was removed, not the cleaned copy.
                if (force_word || words.length <= 1) {
                    sb.append("[word]");
                    request.category = eSpeechCategory.read_word;
                    sb.append("\n");
                    sb.append(EvaluateTextUtils.toWordLines(text));
                } else {
                    sb.append("[content]");
                    sb.append("\n");
                    sb.append(text);
                }
                sb.append("\n");
                sb.append("[vocabulary]");
                for (String word : vocabulary) {
                    sb.append("\n");
                    sb.append(word);
                }
                return sb.toString();
            } else if (!force_word && words.length == 1) {
                sb.append("[word]");
                request.category = eSpeechCategory.read_word;
                sb.append("\n");
                sb.append(EvaluateTextUtils.toWordLines(text));
                return sb.toString();
            } else {
                return request.evaluatedText;
            }
        }
    }
}
