/*
 * Ends the load that EvaluateRecordCallback started: when the download finishes it passes the
 * builder's downloader to the caller, or null if it failed.
 */
package app.lecture;

import callback.BooleanFinishListener;
import callback.ValueCallback2;

import evaluate.EvaluateDownloader;

import logging.Logger2;

class EvaluateRecordFinishListener implements BooleanFinishListener {
    final EvaluateRecordCallback outer;

    @Override
    public void onFinish(boolean success) {
        Logger2.log("EvaluateRecordResult加载" + success);
        ValueCallback2<EvaluateDownloader> callback = outer.callback;
        EvaluateDownloader downloader = null;
        // evaluateRecord was set on the builder before the download began.
        if (success) downloader = outer.builder.evaluateRecord;
        callback.onValue(downloader);
    }

    EvaluateRecordFinishListener(EvaluateRecordCallback eval) {
        outer = eval;
    }
}
