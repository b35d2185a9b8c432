/*
 * Contract for one scoring outcome, or a combination as in ResultAggregate: success, error,
 * counts, average score, level, flag and a styled text view.
 */
package evaluation;

import android.content.res.Resources;
import android.text.SpannableStringBuilder;

import com.iflytek.cloud.SpeechError;

public interface EvaluateResult {
    boolean isSuccess();
    int getCount();
    String getDetail();
    boolean isFlagged();
    float getAverageScore();
    SpeechError getError();
    String getText();
    SpannableStringBuilder createSpannable(Resources resources);
    int getLevel();
    int getFlaggedCount();
}
