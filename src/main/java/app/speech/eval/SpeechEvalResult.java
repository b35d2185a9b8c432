/*
 * Collects speech evaluation results for one piece of text, keeping a running score total and
 * count across updates, and renders the text with spans colored by pronunciation score. update
 * passes each EvalResult to an accumulator, which appends its word lists to sentences, adds to
 * totalScore and sentenceCount and keeps the latest result. getAverageScore divides the total by
 * the count, and getLevel maps that average through EvaluateTextUtils. createSpannable later
 * matches the accumulated entries against the text and caches the span it builds.
 */
package app.speech.eval;

import android.content.res.Resources;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;

import com.iflytek.cloud.SpeechError;
import com.quanevan.tyty.common.R;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.thirdparty.iflytek.common.eSpeechCategory;

import app.evaluation.EvalResult;
import app.phonetics.PhonemeEntry;
import app.phonetics.PhonemeWordList;

import evaluation.EvaluateResult;
import evaluation.EvaluateTextUtils;

import java.util.ArrayList;
import java.util.Iterator;

import resource.SkinUtils;

public class SpeechEvalResult implements EvaluateResult
{
    private final float baseScore = 0.f;

    /**
     * Stays null unless setError is called; a non-null error makes isSuccess and isFlagged return
     * false.
     */
    private SpeechError error;
    /**
     * Running sum over all updates; how much each update adds depends on the count rule in the
     * accumulators.
     */
    private float totalScore;
    private int sentenceCount;
    private boolean truncated;
    private eSpeechCategory category;

    private String audioId;
    private String reference;
    private String text;

    private EvalResult result;
    /**
     * Appended on every update that has word lists, and never cleared.
     */
    private ArrayList<PhonemeWordList> sentences;
    /**
     * Built once; later calls return this cached span even if more results have been added since.
     */
    private SpannableStringBuilder spanned;

    public int progress;
    public boolean finished = false;
    /**
     * The constructor keeps this at 1 or more, and getFlaggedCount returns it.
     */
    private int level = 1;

    public SpeechEvalResult()
    {
        this.sentences = new ArrayList<>();
    }

    /**
     * For each word list that has entries, adds every entry score above 0.001 and counts every
     * entry that has words; a list without entries counts once and adds the batch score. For
     * example, entries scoring 4, 0 and 3, all with words, give count 3 and score 7.
     */
    public void accumulateBatch(EvalResult result)
    {
        ArrayList<PhonemeWordList> words = result.getUniqueWords();

        int count = 0;
        float score = 0f;
        if (words != null)
        {
            sentences.addAll(result.getUniqueWords());
            for (PhonemeWordList item : result.getUniqueWords())
            {

                if (item.getSortedEntries() != null && item.entryCount > 0)
                {
                    for (PhonemeEntry entry : item.getSortedEntries())
                    {
                        if (entry.score > 0.001f)
                            score += entry.score;

                        if (entry.words != null && entry.words.size() > 0)
                            count++;
                    }
                }
                else
                {
                    count++;
                    score += result.score;
                }
            }
        }

        sentenceCount += count;
        // Below five counted items the summed entry scores are used; from five up the batch score
        // is multiplied by the count. For example, six items with result.score 3.2 add 19.2
        // whatever the entry scores are.
        if (count < 5)
            totalScore += score;
        else
            totalScore += count * result.score;

        this.result = result;
    }

    /**
     * Applies exactly the same accumulation rule as accumulateBatch.
     */
    private void accumulateSingle(EvalResult result)
    {
        ArrayList<PhonemeWordList> words = result.getUniqueWords();

        int count = 0;
        float score = 0f;
        if (words != null)
        {
            sentences.addAll(result.getUniqueWords());
            for (PhonemeWordList item : result.getUniqueWords())
            {

                if (item.getSortedEntries() != null && item.entryCount > 0)
                {
                    for (PhonemeEntry entry : item.getSortedEntries())
                    {
                        if (entry.score > 0.001f)
                            score += entry.score;

                        if (entry.words != null && entry.words.size() > 0)
                            count++;
                    }
                }
                else
                {
                    count++;
                    score += result.score;
                }
            }
        }



        sentenceCount += count;
        if (count < 5)
            totalScore += score;
        else
            totalScore += count * result.score;

        this.result = result;
    }

    /**
     * English results go to accumulateBatch and the rest to accumulateSingle, and both update the
     * same totals.
     */
    public void update(EvalResult result)
    {
        if(result .isEnglish()){
            accumulateBatch(result);
        }
        else{
            accumulateSingle(result);
        }

    }

    public SpeechEvalResult(int level, String text, String audioId, String reference, eSpeechCategory category, boolean truncated, EvalResult result)
    {
        // Creates the sentences list before update may append to it.
        this();

        this.reference = reference;
        this.text = text;
        this.audioId = audioId;
        this.category = category;
        this.truncated = truncated;

        if (result != null)
            update(result);

        // A level of 0 or below is raised to 1.
        this.level = Math.max(level, 1);
    }

    public EvalResult getResult()
    {
        return result;
    }

    /**
     * Returns the score level derived from the average, not the stored level field.
     */
    @Override
    public int getLevel()
    {
        return EvaluateTextUtils.computeScore(getAverageScore());
    }

    /**
     * True only for an unfinished result whose audioUrl is null or equal to one of two fixed
     * string values.
     */
    private boolean isIgnorable()
    {
        return (result != null && !result.finished &&
                (result.audioUrl == null || result.audioUrl.equals("0") || result.audioUrl.equals("20690")));
    }

    @Override
    public boolean isSuccess()
    {
        return (error == null && this.result != null);
    }

    @Override
    public SpeechError getError()
    {
        return error;
    }

    @Override
    public boolean isFlagged()
    {
        return (error == null && isIgnorable());
    }

    public void setError(SpeechError error)
    {
        this.error = error;
    }

    /**
     * Returns 0 when nothing was counted, which avoids dividing by zero. For example, a totalScore
     * of 7 over 3 items gives about 2.33.
     */
    @Override
    public float getAverageScore()
    {
        return sentenceCount > 0 ? totalScore / sentenceCount : 0;
    }

    @Override
    public String getText()
    {
        return result != null ? result.audioUrl : null;
    }

    @Override
    public String getDetail()
    {
        return audioId;
    }

    @Override
    public int getFlaggedCount()
    {
        return level;
    }

    @Override
    public int getCount()
    {
        return sentenceCount;
    }

    @Override
    public SpannableStringBuilder createSpannable(Resources resources)
    {
        // Returns null when reference is null and no span has been built yet.
        if (this.reference != null && this.spanned == null)
    {
        SpannableStringBuilder span = new SpannableStringBuilder(this.text);
        // Without a result the whole text is colored red, with "..." added when the text is
        // truncated.
        if (this.result == null)
        {
            span.setSpan(new ForegroundColorSpan(SkinUtils.getColor(R.color.ls_color_red_100)), 0, this.text.length(), SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
            if (truncated) span.append("...");

            spanned = span;
            return spanned;
        }

        // 分英语和中文
        if (AppBootstrap.subjectModelConfig.isEvaluteEnglish(category, this.text))
        {
            // tmp is only the lowercased search text; the spans are applied to span, which holds
            // the original text.
            String tmp = new String(this.text);

            // 把空格去掉
            for (PhonemeWordList array : sentences)
            {
                // Entries whose code is 32, the ASCII space, are dropped through the iterator
                // before matching.
                Iterator<PhonemeEntry> iter = array.getSortedEntries().iterator();
                while (iter.hasNext())
                {
                    if (iter.next().code == 32 /* ASCII 中的空格*/)
                    {
                        iter.remove();
                    }
                }
            }

            // next is the search start in the text and only moves forward, so each symbol is
            // matched after the previous match.
            int next = 0;
            for (int i = 0; i < sentences.size(); ++i)
            {
                for (int j = 0; j < sentences.get(i).getSortedEntries().size(); ++j)
                {
                    String sub = sentences.get(i).getSortedEntries().get(j).symbol;

                    // For example, with text "Hello world" and entries "hello" at 4.0 and "world"
                    // at 1.5, "hello" is found at 0 and colored good over 0 to 5. Searching from 5
                    // then finds "world" at 6, and it is colored red over 6 to 11.
                    int pos = tmp.toLowerCase().indexOf(sub, next);
                    int sublen = sub.length();
                    if (pos == -1) {
                        sentences.get(i).getSortedEntries().remove(sub);
                    } else {
                        next = pos + sublen;
                        float score = sentences.get(i).getSortedEntries().get(j).score;
                        // Scores of 3.5 and up get the good color, scores from 2 up to 3.5 get the
                        // stress color, and lower scores get red.
                        if (score >= 3.5)
                            span.setSpan(new ForegroundColorSpan(SkinUtils.getColor(R.color.text_warming_good)), pos, next, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
                        else if (score >= 2)
                            span.setSpan(new ForegroundColorSpan(SkinUtils.getColor(R.color.text_stress_color)), pos, next, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
                        else
                            span.setSpan(new ForegroundColorSpan(SkinUtils.getColor(R.color.ls_color_red_100)), pos, next, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                }
            }
            if (truncated) span.append("...");
        }

        // For text that is not English, the span keeps the plain text with no colors and no "..."
        // suffix.
        spanned = span;
    }

    return spanned;
}
}
