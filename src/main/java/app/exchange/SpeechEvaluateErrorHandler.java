/*
 * Turns a speech evaluation result into a toast for the user. onResult unpacks the result, and
 * showEvaluationError picks one of four message strings from the engine error code and appends the
 * code in parentheses. Flagged results, results without an error and unlisted codes show nothing.
 */
package app.exchange;

import android.text.TextUtils;

import com.iflytek.cloud.SpeechError;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.tyty.common.R;

import evaluation.EvaluateResult;

import java.util.Locale;

import resource.SkinUtils;

public class SpeechEvaluateErrorHandler {

    private BaseActivity activity;

    public SpeechEvaluateErrorHandler(BaseActivity activity) {
        this.activity = activity;
    }

    public void showEvaluationError(boolean isFlagged, String text, SpeechError error) {
        // A flagged result is silenced before its error is even read.
        if (isFlagged) {
            return;
        }

        if (error != null) {
            final int err = error.getErrorCode();
            // 按讯飞错误码提示对应的原因
            switch (err) {
                case 10114:
                case 20001:
                case 20002:
                case 20003:
                    // For example, code 20001 gives the network-unstable message followed by
                    // "(20001)", with the number formatted in the default locale.
                    activity.showToast6(String.format(Locale.getDefault(), "%s(%d)", SkinUtils.getString(R.string.message_evaluating_tips_network_unstable), err));
                    break;
                case 11401:
                case 11604:
                case 11605:
                case 28673:
                    activity.showToast6(String.format(Locale.getDefault(), "%s(%d)", SkinUtils.getString(R.string.message_evaluating_tips_voice_too_small), err));
                    break;
                case 11402:
                case 11603:
                case 28680:
                    activity.showToast6(String.format(Locale.getDefault(), "%s(%d)", SkinUtils.getString(R.string.message_evaluating_tips_too_noisy), err));
                    break;
                case 11606:
                case 28674:
                    activity.showToast6(String.format(Locale.getDefault(), "%s(%d)", SkinUtils.getString(R.string.message_error_evaluate_short), err));
                    break;
                // Codes outside these four groups fall through with no toast.
                default:
                    break;
            }
        } else {
            TextUtils.isEmpty(text);
        }
    }

    public void onResult(EvaluateResult result) {
        // A null result is ignored rather than treated as an error.
        if (result == null) {
            return;
        }
        this.showEvaluationError(result.isFlagged(), result.getText(), result.getError());
    }

}
