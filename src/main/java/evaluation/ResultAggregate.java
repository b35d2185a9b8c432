/*
 * Combines child EvaluateResults into one result whose average is weighted by each successful
 * child's count. addChild updates running totals and flags as children arrive. The error and text
 * getters return the value of the latest child that has one, and getLevel passes the weighted
 * average to computeScore. Detail and spannable return null.
 */
package evaluation;

import android.content.res.Resources;
import android.text.SpannableStringBuilder;

import androidx.annotation.NonNull;

import com.iflytek.cloud.SpeechError;

import java.util.ArrayList;
import java.util.List;

public class ResultAggregate implements EvaluateResult {
    private int totalCount = 0;
    private float totalScore = 0;
    /**
     * Starts true and is only ORed, so success rests on totalCount being positive.
     */
    private boolean anySuccess = true;
    private boolean anyFlag = false;

    @Override
    public SpeechError getError() {
        for (int i = children.size() - 1; i >= 0; i--) {
            EvaluateResult result = children.get(i);
            if (result != null && result.getError() != null) {
                return result.getError();
            }
        }
        return null;
    }

    @Override
    public String getText() {
        for (int i = children.size() - 1; i >= 0; i--) {
            EvaluateResult result = children.get(i);
            if (result != null && result.getText() != null) {
                return result.getText();
            }
        }
        return null;
    }

    @Override
    public int getFlaggedCount() {
        int count = 0;
        for (EvaluateResult result : children) {
            if (result != null && result.isFlagged()) {
                count += result.getFlaggedCount();
            }
        }
        return count;
    }

    private List<EvaluateResult> children = new ArrayList<>(); /*分支分数。*/

    /**
     * Example: a successful child with count 2 and average 3.0 plus one with count 1 and average
     * 4.5 give totals 3 and 10.5, so the average is 3.5. Failed children add nothing to the totals
     * but are still stored.
     */
    public void addChild(@NonNull EvaluateResult result) {
        if (result.isSuccess()) {
            totalCount += result.getCount();
            totalScore += result.getCount() * result.getAverageScore();
        }
        anySuccess |= result.isSuccess();
        anyFlag |= result.isFlagged();
        children.add(result);
    }

    @Override
    public SpannableStringBuilder createSpannable(Resources resources) {
        return null;
    }

    @Override
    public float getAverageScore() {
        return totalCount > 0 ? totalScore / totalCount : 0;
    }

    @Override
    public boolean isFlagged() {
        return anyFlag;
    }

    @Override
    public String getDetail() {
        return null;
    }

    @Override
    public int getCount() {
        return totalCount;
    }

    @Override
    public int getLevel() {
        return EvaluateTextUtils.computeScore(getAverageScore());
    }

    @Override
    public boolean isSuccess() {
        return anySuccess && totalCount > 0;
    }

    public int getChildCount() {
        return children == null ? 0 : children.size();
    }
}
