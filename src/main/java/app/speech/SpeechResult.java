/*
 * Adapts a single speech evaluation outcome to EvaluateResult. Success and the flag both mean
 * there is no error, and both counts are fixed at one. The score doubles as the average, the
 * detail comes from the text field, and getText returns an empty string.
 */
package app.speech;

import android.content.res.Resources;
import android.text.SpannableStringBuilder;

import com.iflytek.cloud.SpeechError;

import evaluation.EvaluateResult;

public class SpeechResult implements EvaluateResult {

    private final float highThreshold = 0.9f;
    private final float midThreshold = 0.3f;
    private final float lowThreshold = 0.1f;
    private SpeechError error;
    private float score;
    private String text;

    @Override
    public SpeechError getError() {
        return error;
    }

    @Override
    public SpannableStringBuilder createSpannable(Resources resources) {
        return null;
    }

    @Override
    public float getAverageScore() {
        return score;
    }

    @Override
    public String getText() {
        return "";
    }

    @Override
    public boolean isFlagged() {
        return error == null;
    }

    @Override
    public String getDetail() {
        return text;
    }

    @Override
    public int getFlaggedCount() {
        return 1;
    }

    @Override
    public int getCount() {
        return 1;
    }

    @Override
    public int getLevel() {
        // The level scales the score by 20 and truncates, so a score of 4.5 gives 90.
        return (int) (score * 20);
    }

    @Override
    public boolean isSuccess() {
        return error == null;
    }

}
