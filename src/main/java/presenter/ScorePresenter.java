package presenter;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.common.model.eContentType;
import com.quanevan.service.media.model.evaluate.eEvaluateType;
import com.quanevan.service.user.model.eAssessType;
import com.quanevan.service.utils.LSLogUtils;
import com.quanevan.tyty.common.app.AppBootstrap;

import java.util.List;

import app.download.ProgressTracker;
import app.download.ProgressUpdater;
import app.exchange.SpeechEvaluateErrorHandler;
import app.speech.eval.SpeechEvaluateService;
import callback.ValueCallback2;
import evaluation.EvaluateResult;
import evaluation.EvaluateService;
import evaluation.ResultCollector;
import task.progress.DownloadProgress;

/**
 * The system score of a score or point-read screen: evaluates recorded pages and sentences with the
 * speech evaluator and tells the user why an evaluation failed. The evaluator is made on first use.
 */
public class ScorePresenter {
    private final BaseActivity activity;
    private EvaluateService evaluateService;

    public ScorePresenter(BaseActivity activity) {
        this.activity = activity;
    }

    /** Whether the signed-in user may have recordings evaluated. */
    public boolean isEvaluateEnabled() {
        return AppBootstrap.userSession.isEvaluateEnabled();
    }

    /** Shows the tip for a failed evaluation; a passed or flagged result shows nothing. */
    public void showEvaluateResult(EvaluateResult result) {
        new SpeechEvaluateErrorHandler(activity).onResult(result);
    }

    /**
     * Evaluates each page text in labels against the recording at the same place in tags, as one
     * whole reading of the content; every result is collected and handed over together.
     */
    public void evaluate(String title, eContentType contentType, List<String> labels, List<String> tags, ProgressTracker tracker, ValueCallback2<ResultCollector> callback) {
        getEvaluateService(false).startContentUpload(title, contentType, labels, tags, tracker, callback);
    }

    /** The evaluator, made on first use; renew replaces the one in use, and its queue, with a new one. */
    public EvaluateService getEvaluateService(boolean renew) {
        if (renew || evaluateService == null) {
            evaluateService = new SpeechEvaluateService(activity);
        }
        return evaluateService;
    }

    /** Evaluates one sentence of the lesson as it is recorded into stream. */
    public void evaluateSentence(String lessonId, String text, String textTrans, DownloadProgress stream, ValueCallback2<EvaluateResult> callback) {
        getEvaluateService(false).evaluateFile(lessonId, text, textTrans, stream, callback);
    }

    /** Evaluates one sentence as it is recorded into stream, as item lineIndex of group index. */
    public void evaluateWithType(String lessonId, eEvaluateType type, int index, int lineIndex, String text, String textTrans, DownloadProgress stream, ValueCallback2<EvaluateResult> callback) {
        getEvaluateService(false).evaluateWithFile(lessonId, type, index, lineIndex, text, textTrans, stream, callback);
    }

    /** Evaluates the user's own text against the sentence at pageIndex, lineIndex. */
    public void evaluateCustom(eEvaluateType type, String lessonId, int pageIndex, int lineIndex, String text, String textTrans, String customText, ValueCallback2<EvaluateResult> callback) {
        getEvaluateService(false).evaluateAudio(lessonId, type, pageIndex, lineIndex, text, textTrans, customText, callback);
    }

    /** Evaluates the recordings at paths, one for each text, and hands the results over together. */
    public void evaluateGroup(String lessonId, List<String> texts, List<String> transTexts, List<String> paths, ProgressUpdater updater, ValueCallback2<ResultCollector> callback) {
        getEvaluateService(false).startUpload(lessonId, texts, transTexts, paths, updater, callback);
    }

    /** Writes down that a whole reading of the lesson was sent: its page count and how it is assessed. */
    public void recordWholeRead(String lessonId, int pageCount, eAssessType assessType) {
        LSLogUtils.d("whole read of %s: %d pages, %s", lessonId, pageCount, assessType);
    }

    /** Tells the user why the whole reading failed, if it did. */
    public void setWholeResult(ResultCollector result) {
        if (result != null) {
            new SpeechEvaluateErrorHandler(activity).showEvaluationError(result.isFlagged(), result.getResultText(), result.getError());
        }
    }

    /** Tells the user why a sentence's evaluation failed, if it did. */
    public void addResult(EvaluateResult result) {
        new SpeechEvaluateErrorHandler(activity).onResult(result);
    }
}
