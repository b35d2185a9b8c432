/*
 * Declares the controls for an answer card: starting and stopping its countdown, resetting it, and
 * showing its answer dialog with a finish callback.
 */
package answercard;

import callback.BooleanFinishListener;

public interface AnswerCardActions {
    void onStartCountdown();
    void onStopCountdown();
    void onReset();
    void setDialogListener(BooleanFinishListener callback);
    void showAnswerDialog();

    /** Completing the card shows its answers. */
    default void onComplete() {
        showAnswerDialog();
    }
}
