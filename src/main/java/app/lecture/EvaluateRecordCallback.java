/*
 * Handles the evaluation-record response started by EvaluateTextBuilder.loadEvaluateRecord: it
 * stores a downloader for the record on the builder, starts the download, and lets
 * EvaluateRecordFinishListener report the result to the caller's callback.
 */
package app.lecture;

import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.media.model.evaluate.EvaluateRecordResponse;

import callback.ValueCallback2;

import evaluate.EvaluateDownloader;

class EvaluateRecordCallback implements ResponseCallback<EvaluateRecordResponse> {
    final EvaluateTextBuilder builder;
    final ValueCallback2<EvaluateDownloader> callback;

    @Override
    public void onResult(EvaluateRecordResponse response, Exception exception) {
        // When handleError returns true the response is used; otherwise, or when no record came
        // back, the callback gets null and nothing is downloaded.
        if (ErrorHandler.handleError(EvaluateTextBuilder.getActivity(builder), response, exception)) {
            if (response.getEvaluateRecord() == null) {
                callback.onValue(null);
                return;
            }
            builder.evaluateRecord = new EvaluateDownloader(response.getEvaluateRecord());
            builder.evaluateRecord.download(new EvaluateRecordFinishListener(this));
        } else {
            callback.onValue(null);
        }
    }

    EvaluateRecordCallback(EvaluateTextBuilder ethis, ValueCallback2<EvaluateDownloader> cb) {
        builder = ethis;
        callback = cb;
    }
}
