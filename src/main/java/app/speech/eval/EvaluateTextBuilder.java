/*
 * Collects parsed evaluation text over successive addAudio calls and, in buildResult, turns it
 * into an EvalRequest whose evaluated text is cut to a per-category length limit. addAudio fills
 * parallel buffers for display text, translation and evaluator text, plus a list of parsed
 * segments, and takes the category from the first segment. buildResult reads that state without
 * clearing it. For non-English text, truncateToByteLimit converts a UTF-8 byte budget into a
 * character limit.
 */
package app.speech.eval;

import android.text.TextUtils;

import com.aliyun.vod.common.utils.Assert;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.thirdparty.iflytek.common.eSpeechCategory;

import evaluation.EvalRequest;
import evaluation.EvaluateSession;
import evaluation.EvaluateTextUtils;
import evaluation.ParsedText;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

public class EvaluateTextBuilder implements EvaluateSession {
    private StringBuilder rawText = new StringBuilder();
    private long totalDuration = 0;
    private int segmentCount = 0;
    private eSpeechCategory category = null;
    private StringBuilder textBuilder = new StringBuilder();
    private StringBuilder translationBuilder = new StringBuilder();
    private StringBuilder evalTextBuilder = new StringBuilder();

    private ArrayList<String> sentenceList = new ArrayList<>();
    private int wordCount;

    public EvaluateTextBuilder() {
        segmentCount = 0;
    }

    /**
     * Counts words as runs of letters that are closed by a non-letter, so a word at the very end
     * of the string is not counted: "one two" counts 1. Returns true only once 11 words are
     * closed, and the scan stops early at that point.
     */
    private boolean exceedsWordLimit(String text) {
        int count = 0;
        boolean partial = false;
        for (int i = 0; i < text.length(); i++) {
            char ch = text.charAt(i);
            boolean isLetter = Character.isLetter(ch);
            if (isLetter) {
                partial = true;
            } else {
                if (partial)
                    count++;
                partial = false;
            }
            if (count > 10) {
                break;
            }
        }
        return count > 10;
    }

    @Override
    public EvalRequest buildResult(String workId) {
        EvalRequest result = new EvalRequest();
        result.workId = workId;

        result.evaluatedText = evalTextBuilder.toString();
        result.category = category;
        // A chapter of 10 or fewer counted words is evaluated as a sentence instead.
        if (category == eSpeechCategory.read_chapter && !exceedsWordLimit(result.evaluatedText)) {
            result.category = eSpeechCategory.read_sentence;
        }
        // The request holds this same list, so later addAudio calls also grow its paths.
        result.paths = sentenceList;
        result.sequence = wordCount;

        // English limits are in characters: 300, or 5000 for chapters. Other text gets a byte
        // budget of 10000 for chapters and sentences and 400 for anything else, which is then
        // converted to characters below.
        int textLength = 400;
        if (AppBootstrap.subjectModelConfig.isEvaluteEnglish(result.category, result.evaluatedText)) {
            textLength = 300;
            if (result.category == eSpeechCategory.read_chapter) {
                textLength = 5000;
            }
        } else {
            if (result.category != eSpeechCategory.read_chapter
                    && result.category != eSpeechCategory.read_sentence) {
                textLength = 400;
            } else {
                textLength = 10000;
            }
            //中文需要根据汉字编码的字节数量确定长度, 一个汉字3个字节;
            textLength = truncateToByteLimit(result.evaluatedText, textLength);
        }

        // Text over the limit takes the cut path below. Text at or under it keeps its full length
        // and goes to the else branch.
        if (evalTextBuilder.length() > textLength) {
            // lastIndexOf searches backwards from textLength, so the cut falls at the last space
            // at or below the limit and no word is split. Without a space, the cut is at
            // textLength - 1.
            int lastIndexOfSpace = result.evaluatedText.lastIndexOf(' ', textLength);
            if (lastIndexOfSpace < 0) {
                lastIndexOfSpace = textLength - 1;
            }
            result.evaluatedText = result.evaluatedText.substring(0, lastIndexOfSpace);
            result.originalText = textBuilder.toString();

            int index = result.originalText.lastIndexOf(' ', textLength);
            if (index < 0) {
                index = textLength - 1;
            }
            // Clamps the cut when the display text has no space and is shorter than textLength -
            // 1.
            index = index > result.originalText.length() ? result.originalText.length() : index;
            result.originalText = result.originalText.substring(0, index);
            // completed is true only on this truncated path.
            result.completed = true;
        } else {
            String formattedText = EvalRequest.formatText(result);
            // The formatted text replaces the evaluated text only for sentence and word
            // categories, and only if it still fits the limit.
            if ((result.category == eSpeechCategory.read_sentence || result.category == eSpeechCategory.read_word)
                    && formattedText.length() <= textLength) {
                result.evaluatedText = formattedText;
            }
            result.originalText = textBuilder.toString();
            result.completed = false;
        }

        result.sourceName = textBuilder.toString();
        result.audioPath = translationBuilder.toString();
        // 25 MB
        result.length = 26214400L;
        return result;
    }

    @Override
    public boolean addAudio(String text, String mText, long duration) {
        // A builder accepts one non-empty text: once display text exists, another non-empty text
        // fails the assertion and is rejected with false.
        if (!TextUtils.isEmpty(text) && !TextUtils.isEmpty(textBuilder)) {
            Assert.fail("text和mText不能同时不为空");
            return false;
        }
        ParsedText parsed = EvaluateTextUtils.parseEvaluateText(text);

        // The category comes from the first segment that yields display text; later segments keep
        // it.
        if (category == null || TextUtils.isEmpty(textBuilder)) {
            category = parsed.category;
        }
        textBuilder.append(parsed.text);
        if (!TextUtils.isEmpty(mText))
            translationBuilder.append(mText);

        rawText.append(text);
        evalTextBuilder.append(parsed.result);

        // wordCount counts calls with non-empty text, not words, and becomes the request's
        // sequence.
        if (!TextUtils.isEmpty(text)) {
            wordCount++;
        }
        sentenceList.add(parsed.text);

        totalDuration += duration;
        ++segmentCount;
        return true;
    }

    /**
     * Returns how many leading characters of text fit in maxLength UTF-8 bytes, shrinking the
     * candidate by one position per pass. Example: 5000 three-byte characters with a 10000-byte
     * budget give 3333 characters (9999 bytes). Null, empty or non-positive input gives 0, and
     * text that fits entirely gives text.length().
     */
    public int truncateToByteLimit(String text, int maxLength) {
        int limit = maxLength;
        try {
            if (text == null || "".equals(text) || maxLength <= 0) {
                return 0;
            } else {
                String substring = text.substring(0, Math.min(maxLength, text.length()));
                int length = substring.getBytes("utf-8").length;
                while (length > limit) {
                    maxLength--;
                    substring = text.substring(0, Math.min(maxLength, text.length()));
                    length = substring.getBytes("utf-8").length;
                }
                return substring.length();
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return maxLength;
        }
    }

    @Override
    public boolean isFull() {
        // True as soon as any segment has added display text, which is also when addAudio starts
        // rejecting further non-empty text.
        return !TextUtils.isEmpty(textBuilder);
    }
}
