/*
 * Uploads the recording behind each ScoreResult, then submits one dialogue production that holds
 * every upload's counts and URL plus the rounded average score. Each upload gets its own wait
 * handle from a TaskWaiter. When the waiter's finish callback fires, the gathered contents are
 * attached and the submission is sent, and the caller's callback receives the service response or
 * exception.
 */
package app.evaluation2;

import app.speech2.ScoreResult;
import app.util.TaskWaiter;

import callback.BooleanFinishListener;

import com.quanevan.common.ali.oss.eUploadFileType;
import com.quanevan.service.ai.model.DialogueProductionResponse;
import com.quanevan.service.ai.model.ProductionArgu;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.common.model.eContentType;
import com.quanevan.tyty.common.app.AppBootstrap;

import download2.ResultCallback;

import java.util.ArrayList;
import java.util.List;

import logging.Logger2;

public class ProductionSubmitter {

    public static void uploadAndSubmit(List<ScoreResult> results, String
            sessionId, final ResponseCallback callback) {
        // Filled from the upload callbacks in the order the uploads complete, not in the order of
        // results.
        final List<ProductionArgu.Contents> contents = new ArrayList<>();
        String name = "waitUploaded";
        final TaskWaiter taskWaiter = new TaskWaiter(name);
        final ProductionArgu argu = new ProductionArgu();

        for (int i = 0; i < results.size(); i++) {
            final BooleanFinishListener waitHandle = taskWaiter.newWaitHandle
                    ("waitUpload" + i);
            final ScoreResult result = results.get(i);
            final int correctCount = result.getCorrectCount();
            final int totalCount = result.getTotalCount();

            ServiceRegistry.uploadService.uploadFile(eUploadFileType.record, eContentType
                            .Scenario,
                    result.getName(), null, new ResultCallback<String>() {
                        // A failed upload still adds an entry, with an empty string when no URL
                        // came back. Success only reaches the wait handle.
                        @Override
                        public void onResult(boolean success, String o) {
                            if (o == null) {
                                o = "";
                            }
                            contents.add(new ProductionArgu.Contents(correctCount,
                                    o, totalCount));
                            waitHandle.onFinish(success);
                        }
                    });
        }
        // Computed right away from the scores; it does not wait for the uploads.
        final int average = calculateAverage(results);
        argu.setAverage(average);
        argu.setSessionId(sessionId);
        Logger2.logMessage("上传平均分：" + average);

        taskWaiter.setFinishCallback(new BooleanFinishListener() {
            @Override
            public void onFinish(boolean success) {
                // The success flag is not checked here, so the submission is sent even when some
                // uploads failed.
                argu.setContents(contents);
                ServiceRegistry.mediaService.submitDialogueProduction(argu, new
                        ResponseCallback<DialogueProductionResponse>() {
                            @Override
                            public void onResult(DialogueProductionResponse
                                                         dialogueProductionResponse,
                                                 Exception e) {
                                callback.onResult(dialogueProductionResponse, e);
                                // Cleared after the caller is notified, whether the submission
                                // succeeded or failed.
                                AppBootstrap.userSession.setPendingTask(null);
                            }
                        });
            }

        });
    }


    /**
     * 计算出评测的平均分
     */
    public static int calculateAverage(List<ScoreResult> scoreResults) {
        float count = 0;
        for (int i = 0; i < scoreResults.size(); i++) {
            count += scoreResults.get(i).getScore();
        }
        if (scoreResults.size() > 0) {
            // Adding 0.5 before the int cast rounds to the nearest value for non-negative scores.
            // For example, 80 and 85 average 82.5, which becomes 83.0 and returns 83. An empty
            // list skips the division and returns 0.
            return (int) (count / scoreResults.size() + 0.5);
        }
        return 0;
    }
}
