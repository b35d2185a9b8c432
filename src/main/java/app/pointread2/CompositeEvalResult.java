/*
 * Merges the per-sentence EvaluateResults of one page into a single EvaluateResult. Entries sit in
 * an IndexArrary keyed by sentence index and may be null where a sentence has no result. Score,
 * count, level and flagged state walk the entries. Error and text take the last non-null value
 * found by scanning from the end. The spannable and the detail delegate to sentence 0.
 * ScoreAggregator creates one instance per page, passing the value from its ensurePageCounts, and
 * fills it through setItemAt.
 */
package app.pointread2;

import android.content.res.Resources;
import android.text.SpannableStringBuilder;

import com.iflytek.cloud.SpeechError;
import com.quanevan.common.Utils.IndexArrary;
import com.quanevan.service.utils.LSLogUtils;

import evaluation.EvaluateTextUtils;
import evaluation.EvaluateResult;

import java.util.ArrayList;

/**
 * Result for one page, holding one EvaluateResult per sentence index. Score, count and level
 * aggregate only non-null, flagged entries.
 */
public class CompositeEvalResult implements EvaluateResult {
    private IndexArrary<EvaluateResult> results = new IndexArrary<>();
    /**
     * Divisor that getAverageScore applies after averaging the flagged entries; zero makes the
     * average 0.
     */
    private int pageCount;

    public CompositeEvalResult(int pageCount) {
        this.pageCount = pageCount;
    }

    @Override
    public SpannableStringBuilder createSpannable(Resources res) {
        return getStyledTextAt(res, 0);
    }

    @Override
    public SpeechError getError() {
        // The scan runs backwards, so the error of the highest-indexed sentence that has one is
        // returned.
        for (int i = results.size() - 1; i >= 0; i--) {
            EvaluateResult result = results.get(i);
            if (result != null && result.getError() != null)
                return result.getError();
        }
        return null;
    }

    @Override
    public float getAverageScore() {
        float totalScore = 0.0f;
        float averageScore;

        int realCount = 0;

        if (pageCount == 0) {
            return 0;
        }


        for (EvaluateResult result : results) {
            if (result != null && result.isFlagged()) {
                totalScore += result.getAverageScore();
                result.getCount();
                realCount++;
            }
        }

        // Example: flagged scores 80 and 60 with pageCount 2 give 140 / 2 = 70, then 70 / 2 = 35;
        // the log multiplies back by realCount to show the 140 total.
        if (realCount > 0) {
            totalScore /= realCount;
            averageScore = totalScore / pageCount;//总分平均分是针对有效总分数计算的，需要针对分页数平均一下
            LSLogUtils.dAli("evaluateResult : 点读/分页 ： 有效总分数：%.2f，最后平均分数:%.2f, 结果： %d", totalScore * realCount, averageScore, EvaluateTextUtils.computeScore(averageScore));
        } else {
            averageScore = 0;
        }
        return averageScore;
    }

    @Override
    public int getCount() {
        int count = 0;
        for (EvaluateResult result : results) {
            if (result != null && result.isFlagged())
                count += result.getCount();
        }
        return count;
    }


    @Override
    public boolean isFlagged() {
        for (EvaluateResult result : results) {
            if (result != null && result.isFlagged())
                return true;
        }
        return false;
    }

    /**
     * Always 1, however many entries are stored or flagged.
     */
    @Override
    public int getFlaggedCount() {
        return 1;
    }

    /**
     * Unlike getAverageScore, this counts every non-null entry, flagged or not, and converts each
     * average through computeScore before summing; ScoreAggregator.computeScore adds these page
     * totals.
     */
    public float getTotalScore() {
        float totalScore = 0.0f;
        for (EvaluateResult result : results) {
            if (result != null)
                totalScore += EvaluateTextUtils.computeScore(result.getAverageScore());
        }
        return totalScore;
    }

    @Override
    public int getLevel() {
        float totalScore = 0;
        int length = 0;
        for (EvaluateResult result : results) {
            if (result != null && result.isFlagged()) {
                // Levels are weighted by each entry's count: level 3 with count 2 and level 1 with
                // count 2 give (6 + 2) / 4 = 2, and the int cast truncates any fraction.
                totalScore += result.getLevel() * result.getCount();
                length += result.getCount();
            }
        }
        return length > 0 ? (int) (totalScore / length) : 0;
    }

    @Override
    public String getDetail() {
        return getFeedbackAt(0);
    }

    @Override
    public String getText() {
        for (int i = results.size() - 1; i >= 0; i--) {
            EvaluateResult result = results.get(i);
            if (result != null && result.getText() != null)
                return result.getText();
        }
        return null;
    }

    public SpannableStringBuilder getStyledTextAt(Resources res, int index) {
        // Returns null when no result is stored at that index.
        EvaluateResult result = results.ensureGet(index);
        if (result != null)
            return result.createSpannable(res);
        return null;
    }

    public String getFeedbackAt(int index) {
        EvaluateResult result = results.ensureGet(index);
        if (result != null)
            return result.getDetail();
        return null;
    }

    @Override
    public boolean isSuccess() {
        for (EvaluateResult result : results) {
            if (result != null && result.isSuccess())
                return true;
        }
        return false;
    }

    public ArrayList<EvaluateResult> getItems() {
        // Returns the backing list itself, so changes made through it change this result.
        return results;
    }

    public EvaluateResult getItemAt(int index) {
        return results.ensureGet(index);
    }

    public void setItemAt(int index, EvaluateResult item) {
        results.ensureSet(index, item);
    }

}
