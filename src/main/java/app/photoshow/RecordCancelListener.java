/*
 * Cancel listener for the BGM mixing dialog. It sets the shared cancelled flag so recordAndMerge
 * keeps the recorder's old path, then stops the recorder. Once stopped, it returns the record page
 * to idle, shows the evaluate button, hides evaluation and deletes the merged copy.
 */
package app.photoshow;

import android.content.DialogInterface;

class RecordCancelListener implements DialogInterface.OnCancelListener {
    final RecordDialogRunnable runnable;

    private void resumeAfterCancel() {
        ContinueRecordHelper helper = runnable.helper;
        helper.config.callback.showRecordPage(helper.getRecordMode(), false, false, helper.callback);
        helper.config.photoShow.showEvaluateButton();
        helper.config.photoShow.evaluateVisible = false;
        helper.onShow();
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        runnable.cancelled[0] = true;

        runnable.helper.recorder.stopThenRun(done -> {
            resumeAfterCancel();
        });
    }

    RecordCancelListener(RecordDialogRunnable runnable) {
        this.runnable = runnable;
    }
}
