/*
 * Converts the raw session recording to an AAC file in the app's record directory on the
 * background executor. It then posts the outcome to the app event bus as a RecordUploadSuccess or
 * RecordUploadFailure runnable.
 */
package app.speech2;

import com.quanevan.tyty.common.app.AppBootstrap;

import evaluation.EvaluateResult;

import java.io.IOException;

import app.audio5.AudioFileConverter;

class RecordUploadTask implements Runnable {
    final SpeechEvaluator2 owner;
    final EvaluateResult result;
    final int durationMs;

    public void run() {
        AudioFileConverter converter = new AudioFileConverter();
        try {
            // The session id is the path the recorder was prepared with, so it doubles as the raw
            // input file.
            converter.addInputFile(owner.getSessionId());

            String cachePath = owner.createRecordFilePath();
            String path = String.format("%s%s", new Object[]{AppBootstrap.appRuntime.recordDir, cachePath});
            // A false return is still posted as RecordUploadSuccess, which turns it into error -3.
            boolean success = converter.convertToAac(path, null);
            AppBootstrap.appRuntime.eventBus.post(new RecordUploadSuccess(this, success, path));
        } catch (IOException e) {
            AppBootstrap.appRuntime.eventBus.post(new RecordUploadFailure(this));
            e.printStackTrace();
        }
    }

    RecordUploadTask(SpeechEvaluator2 speechEvaluator, EvaluateResult result, int durationMs) {
        this.owner = speechEvaluator;
        this.result = result;
        this.durationMs = durationMs;
    }
}
