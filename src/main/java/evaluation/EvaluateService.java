/*
 * Declares evaluation and upload operations that report back through ValueCallback2 instead of
 * return values. submitRecord and the evaluate methods deliver an EvaluateResult, while the two
 * upload methods deliver a ResultCollector and also return an int. Uploads report progress through
 * a ProgressUpdater, and the file-based evaluations take a DownloadProgress.
 */
package evaluation;

import com.quanevan.service.common.model.eContentType;
import com.quanevan.service.media.model.evaluate.eEvaluateType;
import com.quanevan.service.user.model.eAssessType;

import app.download.ProgressUpdater;
import callback.ValueCallback2;
import task.progress.DownloadProgress;

import java.util.List;

public interface EvaluateService {

    EvalRequestFactory getConfig();

    void submitRecord(EvalRequest evalRequest, ValueCallback2<EvaluateResult> callback2);

    int startUpload(String requestId, List<String> audioList, List<String> rl, List<String> timeList, ProgressUpdater progressUpdater, ValueCallback2<ResultCollector> callback);

    eAssessType getAssessType();

    /**
     * evaluateWithFile takes the same type, index and subIndex as evaluateAudio, but a
     * DownloadProgress in place of the result URL.
     */
    void evaluateAudio(String id, eEvaluateType evaluateType, int index, int subIndex, String resultUrl, String audioId, String fileName, ValueCallback2<EvaluateResult> valueCallback2);

    void evaluateText(String id, String fileName, String audioId, ValueCallback2<EvaluateResult> valueCallback2);

    void evaluateWithFile(String id, eEvaluateType evaluateType, int index, int subIndex, String audioId, String fileName, DownloadProgress downloadProgress, ValueCallback2<EvaluateResult> valueCallback2);

    void evaluateFile(String id, String fileName, String audioId, DownloadProgress downloadProgress, ValueCallback2<EvaluateResult> valueCallback2);

    int startContentUpload(String resourceId, eContentType resourceType, List<String> ql, List<String> rl, ProgressUpdater progressUpdater, ValueCallback2<ResultCollector> valueCallback2);
}
