/*
 * Runs speech evaluation requests one at a time. submitRecord queues a PendingRequest and, if
 * nothing is running, startNext hands the head of the queue to a single worker thread.
 * recordAndEvaluate configures the iFlytek SpeechEvaluator, streams the request's audio into it
 * while copying the same bytes to an EvaluateRecorder, and then stops or cancels the session. The
 * evaluator's listener passes the final result or an error to handleResult, which parses the XML
 * score, logs and tracks it and saves the recording. It then either requeues the request at the
 * front for listed error codes or gives the result to its callback, and calls startNext again. The
 * speaking and stopRequested flags, currentItem and the queue are shared between worker and
 * listener threads under this object's monitor.
 */
package app.speech.eval;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.iflytek.cloud.EvaluatorListener;
import com.iflytek.cloud.EvaluatorResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechEvaluator;
import com.quanevan.common.app.AppRuntime;
import com.quanevan.common.log.model.AliLogBase;
import com.quanevan.common.log.model.eLogTopic;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.common.model.eContentType;
import com.quanevan.service.media.model.evaluate.eEvaluateType;
import com.quanevan.service.user.model.eAssessType;
import com.quanevan.service.utils.LSLogUtils;
import com.quanevan.tyty.common.thirdparty.iflytek.common.eSpeechCategory;
import com.quanevan.tyty.common.thirdparty.iflytek.speechevaluator.EvaluatorParams;
import com.quanevan.tyty.common.tools.ToolStrings;

import analytics.EventTracker;

import app.torlelix.LapTimer;
import app.download.ProgressUpdater;
import app.evaluation.EvalResult;
import app.evaluation.parser.EvalResultParser;
import app.util.ClassHolder;
import app.util.EventLogger;

import callback.BooleanFinishListener;
import callback.ValueCallback2;

import evaluation.CancelableStream;
import evaluation.EvalRequest;
import evaluation.EvalRequestFactory;
import evaluation.EvaluateRecorder;
import evaluation.EvaluateResult;
import evaluation.EvaluateService;
import evaluation.EvaluateTextUtils;
import evaluation.FileAudioSource;
import evaluation.PendingRequest;
import evaluation.ResultCollector;
import evaluation.ResultHandler;
import evaluation.ResultSink;

import task.progress.DownloadProgress;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class SpeechEvaluateService implements EvaluateService {
    public final String tag = getClass().getSimpleName();

    /**
     * A single worker thread means only one recordAndEvaluate call streams audio at any time.
     */
    private ExecutorService executor = Executors.newSingleThreadScheduledExecutor();
    private SpeechEvaluator evaluator;
    private LinkedList<PendingRequest> pendingQueue = new LinkedList<>();
    /**
     * Set by onBeginOfSpeech and cleared by onEndOfSpeech, a final result or an error.
     * recordAndEvaluate polls it to learn when the evaluator has started and when to stop feeding
     * audio.
     */
    private boolean speaking = false;
    private boolean stopRequested = false;
    private LapTimer timer;
    public Context context;
    /**
     * The request being evaluated: handleResult reads it and startNext replaces it. Null means the
     * service is idle.
     */
    private PendingRequest currentItem;
    private String sessionId;
    private EventLogger tracker;
    EvalRequestFactory requestBuilder;

    private EvaluateRecorder audioCollector = null;
    /**
     * Starts at -1 so the first startNext makes it 0; it is the key for resultMap.
     */
    private int requestIndex = -1;
    /**
     * Holds each delivered result under the requestIndex current at delivery; entries are only
     * added.
     */
    private HashMap<Integer, EvaluateResult> resultMap = new HashMap<>();

    public BooleanFinishListener finishCallback;

    public SpeechEvaluateService(Context context) {
        evaluator = SpeechEvaluator.createEvaluator(context, null);
        this.context = context;
        tracker = EventLogger.create(context, ToolStrings.evaluating);
        requestBuilder = new EvalRequestFactory(new ClassHolder<>(EvaluateTextBuilder.class));
    }

    /**
     * Runs on the worker thread. length caps how many bytes reach the evaluator;
     * EvaluateTextBuilder.buildResult sets it to 25 MB.
     */
    private void recordAndEvaluate(eSpeechCategory category, String text, long length, CancelableStream source) {
        // A request canceled before it starts is dropped with no callback, and the next queued one
        // is started.
        if (source.isCanceled()) {
            finishCurrent();
            return;
        }

        EventTracker eventTracker = AppRuntime.instance.eventTracker;
        if (eventTracker != null) {
            // Starts timing the event that handleResult tracks under the same name.
            eventTracker.timeEvent("ls_app_event_evaluate_duration");
        }

        LSLogUtils.d("开始测试:\n%s", text);
        tracker.reportLabel(ToolStrings.score);
        applyParams(new EvaluatorParams(category, text));
        audioCollector = null;
        evaluator.startEvaluating(text, null, listener);
        // Waits at most 30 × 100 ms = 3 s for onBeginOfSpeech. After that, speaking is forced true
        // so the feed loop below does not exit on its first check.
        for (int i = 0; i < 30; i++) {
            synchronized (this) {
                if (speaking) break;
            }
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        synchronized (this) {
            speaking = true;
        }
        audioCollector = new EvaluateRecorder(false);
        long totalLength = 0L;
        // Audio is pushed in chunks of up to 12800 bytes; the same chunk goes to the evaluator and
        // to the recording.
        int maxAudioSize = 12800;
        byte[] audioData = new byte[maxAudioSize];
        while (true) {
            int count = source.read(audioData, 0, maxAudioSize);
            if (count <= 0)
                break;
            // A rejected write ends the feed, and that chunk is not recorded.
            if (!evaluator.writeAudio(audioData, 0, count)) {
                break;
            }
            audioCollector.write(audioData, 0, count);
            totalLength += count;
            synchronized (this) {
                // Feeding stops once the evaluator reports end of speech, a final result or an
                // error, or on a stop request or cancellation.
                if (!speaking || stopRequested || source.isCanceled())
                    break;
            }
            // Example: with a cap of 30000 bytes and full reads, the third chunk brings the total
            // to 38400, so the source is canceled and the loop ends.
            if (totalLength >= length) {
                source.cancel();
                break;
            }
        }

        // A stop or cancel abandons the session: the evaluator is canceled, both flags are reset
        // and finishCurrent moves on, so no result is delivered for this request.
        if (stopRequested || source.isCanceled()) {
            audioCollector.close();
            evaluator.cancel();
            stopRequested = false;
            speaking = false;
            finishCurrent();
        } else {
            // After a normal end, the rest of the source is drained into the recording only.
            // stopEvaluating then asks for the final result, which arrives through the listener.
            while (true) {
                int count = source.read(audioData, 0, maxAudioSize);
                if (count <= 0)
                    break;
                audioCollector.write(audioData, 0, count);
            }
            audioCollector.close();
            evaluator.stopEvaluating();
        }
    }

    private EvaluatorListener listener = new EvaluatorListener() {

        @Override
        public void onBeginOfSpeech() {
            Log.d(tag, "evaluator begin");
            synchronized (SpeechEvaluateService.this) {
                speaking = true;
            }
        }

        @Override
        public void onEndOfSpeech() {
            synchronized (SpeechEvaluateService.this) {
                speaking = false;
            }
            Log.d(tag, "evaluator stopped");
        }

        // Only the last result is handled; intermediate results are just logged.
        @Override
        public void onResult(EvaluatorResult result, boolean isLast) {
            Log.d(tag, "evaluator result :" + isLast);
            LSLogUtils.d("evaluator result :" + isLast);
            if (isLast) {
                handleResult(result, null);
                synchronized (SpeechEvaluateService.this) {
                    speaking = false;
                }
            }
        }

        // An error also goes through handleResult, with a null result, so it can be retried or
        // reported to the caller.
        @Override
        public void onError(SpeechError error) {
            LSLogUtils.d("测评onError sessionId：" + (sessionId == null ? "NULL" : sessionId));
            handleResult(null, error);
            synchronized (SpeechEvaluateService.this) {
                speaking = false;
            }
        }

        @Override
        public void onEvent(int eventType, int arg1, int arg2, Bundle params) {
            // session id event
            if (20001 == eventType) {
                sessionId = params.getString("session_id");
                if (sessionId != null) {
                    Log.v(tag, String.format("session id = %s", sessionId));
                } else {
                    LSLogUtils.d("onEvent mSessionId==null：");
                }
            }
        }

        @Override
        public void onVolumeChanged(int volume, byte[] data) {
            Log.d(tag, "返回音频数据：" + data.length);
        }
    };

    private void enqueue(PendingRequest item) {
        synchronized (this) {
            pendingQueue.add(item);
        }
    }

    /**
     * Returns false for null; otherwise true only for the codes in the list below.
     */
    private boolean isRetryableError(SpeechError error) {
        if (error != null) {
            // iFlytek error codes after which the recorded audio is evaluated again
            int[] errors = {10114, 10222, 10019, 10212, 68693, 10205};
            for (int i : errors) {
                if (i == error.getErrorCode()) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Posts an error log when a result exists whose isFlagged() is false, or when there is an
     * error. A flagged result with no error, or neither a result nor an error, posts nothing. The
     * work id is added when a current request exists.
     */
    private void logEvaluateError(String originalText, SpeechEvalResult seResult, SpeechError error) {
        if ((seResult != null && !seResult.isFlagged()) || error != null) {
            AliLogBase log = new AliLogBase(eLogTopic.error, "SpeechResult");
            log.addLog("type", "SpeechResultError");
            log.addLog("method", "evaluator");
            if (currentItem != null) {
                EvalRequest request = currentItem.request;
                if (request != null) {
                    log.addLog("lessonId", request.workId);
                }
            }
            log.addLog("text", originalText);
            log.addLog("sessionId", sessionId);
            log.addLog("category", evaluator.getParameter("category"));
            if (seResult != null) {
                log.addLog("score", String.valueOf(seResult.getAverageScore()));
                if (seResult.getResult() != null) {
                    log.addLog("is_rejected", String.valueOf(seResult.getResult().finished));
                    log.addLog("except_info", seResult.getResult().audioUrl);
                    log.addLog("result", seResult.getResult().toString());
                }
            }
            if (error != null) {
                log.addLog("evaluate_error_string", error.toString());
                log.addLog("evaluate_error", String.valueOf(error.getErrorCode()));
            }
            ServiceRegistry.downloadService.postLog(log);
        }
    }

    /**
     * Used on the cancel path. When the queue is empty it only clears currentItem, so
     * finishCallback is not invoked from here.
     */
    private void finishCurrent() {
        synchronized (this) {
            currentItem = null;
            if (pendingQueue.size() > 0) {
                startNext();
            }
        }
    }

    private PendingRequest currentItemSync() {
        synchronized (this) {
            return currentItem;
        }
    }

    /**
     * Runs on the evaluator's callback thread for the current request. currentItem must be set,
     * since its request is read straight away.
     */
    private void handleResult(EvaluatorResult result, SpeechError error) {
        LSLogUtils.d("测评onEvaluateFinish sessionId：" + sessionId + "result!=NULL" + (result != null));
        Log.v(tag, String.format("onEvaluateFinish %s", result != null ? "success" : "failed"));
        EvalRequest request = currentItem.request;

        int sequence = request.sequence;
        // A sequence of 0 is reported as 1.
        if (sequence == 0) {
            sequence = 1;
        }

        SpeechEvalResult lsResult = null;
        EventTracker.EventProperties properties = null;
        if (result != null) {
            EvalResultParser parser = new EvalResultParser();
            // The raw result string is kept on the item as requestId and then parsed.
            currentItem.requestId = result.getResultString();
            EvalResult xmlResult = parser.parse(currentItem.requestId);

            // If parsing returns null, lsResult and properties stay null, no error log is posted,
            // and the callback receives null.
            if (xmlResult != null) {
                if (xmlResult.words != null) {
                    // Copies the result-wide finished flag onto every word.
                    for (int i = 0; i < xmlResult.words.size(); i++) {
                        xmlResult.words.get(i).finished = xmlResult.finished;
                    }
                }

                lsResult = new SpeechEvalResult(sequence, request.sourceName, request.audioPath, request.originalText, request.category, request.completed, xmlResult);

                // Fewer unique words than words means the XML repeated a sentence; this is only
                // logged.
                if (xmlResult.words != null && xmlResult.getUniqueWords().size() < xmlResult.words.size()) {
                    LSLogUtils.evaluate("检测到xml返回重复的句子 " + "sessionId：" + sessionId);
                }

                // The short log is used when finished is false and the result is flagged. Every
                // other case gets the full log, whose score is computeScore of the average score
                // when flagged and 0 otherwise; the tracked properties use the same rule.
                if (!xmlResult.finished && lsResult.isFlagged()) {
                    LSLogUtils.d("sessionId: %s,\n " + sessionId + "测评完成，text：" + request.evaluatedText + "," + "lsResult.getScore():" + lsResult.getAverageScore());
                } else {
                    LSLogUtils.evaluate("sessionId: %s,\n src:%s\nresult"
                                    + "\n乱读：%s, exceptInfo: %s, 合法性: %s, 得分(100): %d\n%s",
                            sessionId,
                            request.evaluatedText,
                            xmlResult.finished, lsResult.getText(), lsResult.isFlagged(),
                            lsResult.isFlagged() ? EvaluateTextUtils.computeScore(lsResult.getAverageScore()) : 0,
                            xmlResult.toString());
                }

                properties = new EventTracker.EventProperties()
                        .add("ls_app_evaluate_has_xfResult", "true")
                        .add("ls_app_evaluate_sessionId", sessionId)
                        .add("ls_app_evaluate_src", request.evaluatedText)
                        .add("ls_app_evaluate_is_rejected", xmlResult.finished + "")
                        .add("ls_app_evaluate_exceptInfo", lsResult.getText())
                        .add("ls_app_evaluate_resultValid", lsResult.isFlagged() + "")
                        .add("ls_app_evaluate_quanevanScore", lsResult.isFlagged() ? EvaluateTextUtils.computeScore(lsResult.getAverageScore()) + "" : 0 + "")
                        .add("ls_app_evaluate_xfResult", xmlResult.toString());
            }
        } else {
            // The failure result carries the request fields and the error but no parsed XML.
            lsResult = new SpeechEvalResult(sequence, request.sourceName, request.audioPath, request.originalText, request.category, request.completed, null);
            lsResult.setError(error);
            properties = new EventTracker.EventProperties()
                    .add("ls_app_evaluate_has_xfResult", "false")
                    .add("ls_app_evaluate_src", request.evaluatedText);
            Log.v(tag, String.format("onEvaluateFinishFailed for test"));
            LSLogUtils.evaluate("评测失败, sessionId: %s, text:\n %s", sessionId, request.originalText);
        }

        EventTracker eventTracker = AppRuntime.instance.eventTracker;
        if (eventTracker != null) {
            eventTracker.track("ls_app_event_evaluate_duration", properties);
        }

        // The recorder exists only if recordAndEvaluate reached the feed loop; its file is what a
        // retry reads.
        if (audioCollector != null) {
            audioCollector.saveSession(currentItem, lsResult);
            audioCollector.saveXml(currentItem);
        }

        // A retry needs a listed error code, a saved recording file and a successful tryClaim on
        // the item. The item then goes to the front of the queue with the recorded file as its
        // audio source, so the next startNext replays the same audio.
        if (result == null && isRetryableError(error) && audioCollector != null && audioCollector.getFilePath() != null && currentItem.tryClaim()) {
            FileAudioSource audioSource = new FileAudioSource(audioCollector.getFilePath(), null);
            currentItem.request.audioSource = audioSource;
            enqueueFirst(currentItem);
            LSLogUtils.d("retryEvaluateInternal 重试");
        } else {
            logEvaluateError(currentItem.request.originalText, lsResult, error);
            if (currentItem.listener != null) {
                EvaluateResult evalResult = lsResult;
                // Results are stored under requestIndex, which has been bumped once per startNext
                // call so far.
                resultMap.put(requestIndex, evalResult);
                currentItem.listener.onValue(evalResult);
            } else {
                LSLogUtils.d("mCurEvaluateItem.finishListener 为 null");
            }
        }

        logTime("onEvaluateFinish");
        // Starts the next request, or fires finishCallback when the queue is empty; this happens
        // after both a retry and a delivery.
        startNext();
    }

    private void enqueueFirst(PendingRequest item) {
        synchronized (this) {
            pendingQueue.addFirst(item);
        }
    }

    /**
     * Maps EvaluatorParams onto evaluator settings before each session. Text is sent as UTF-8, and
     * a non-positive speech timeout becomes -1. audio_source -1 is the setting under which the
     * evaluator takes audio pushed through writeAudio, as recordAndEvaluate does.
     */
    private void applyParams(EvaluatorParams ep) {
        evaluator.setParameter("language", ep.language.toString());
        evaluator.setParameter("category", ep.category.toString());
        evaluator.setParameter("text_encoding", "utf-8");

        evaluator.setParameter("vad_enable", "0");

        int timeout = ep.speechTimeout;
        if (timeout > 0) {
            evaluator.setParameter("speech_timeout", String.valueOf(timeout));
        } else {
            evaluator.setParameter("speech_timeout", "-1");
        }
        evaluator.setParameter("result_level", ep.resultLevel.toString());

        evaluator.setParameter("audio_source", "-1");

        evaluator.setParameter("sub", ep.sub.toString());
        evaluator.setParameter("ent", ep.ent.toString());
        evaluator.setParameter("plev", ep.plev);
    }

    /**
     * Called when idle, after each handled result, and after a cancel with work waiting.
     * requestIndex advances on every call, including one that finds the queue empty.
     */
    private void startNext() {
        ++requestIndex;
        PendingRequest next;
        synchronized (this) {
            next = currentItem = pendingQueue.pollFirst();
        }
        if (next != null) {
            // The runnable reads currentItem when it runs, and creates a fresh LapTimer that
            // logTime uses for this request.
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    timer = new LapTimer();
                    recordAndEvaluate(currentItem.request.category, currentItem.request.evaluatedText, currentItem.request.length, currentItem.request.audioSource);
                    logTime("finish startEvaluate");
                    LSLogUtils.d("finish startEvaluate");
                }
            });
        } else {
            // With nothing queued, finishCallback is read under the lock, called with true and
            // then cleared, so each assignment fires at most once.
            BooleanFinishListener callback;
            synchronized (this) {
                callback = finishCallback;
                if (callback == null) {
                    return;
                }
            }
            callback.onFinish(true);
            finishCallback = null;
        }
    }

    /**
     * Prefixes the lap label with the current request's display text. timer must already have been
     * created by a started request.
     */
    private void logTime(String message) {
        if (currentItem != null) {
            message = String.format("logTime: %s -- %s", currentItem.request.originalText, message);
        }
        timer.lap(message);
    }

    @Override
    public void evaluateText(String text, final String translation, final String workId, ValueCallback2<EvaluateResult> callback) {
        EvalRequest request = requestBuilder.createFromFile(text, translation, "", workId, null);
        submitRecord(request, callback);
    }

    @Override
    public void evaluateAudio(String text, eEvaluateType evaluateType, int sequence, int groupIndex, String audioText, String tags, String translation, ValueCallback2<EvaluateResult> callback) {
        EvalRequest request = requestBuilder.createFromFile(text, audioText, tags, translation, null);
        request.evaluateType = evaluateType;
        request.groupIndex = sequence;
        request.itemIndex = groupIndex;
        submitRecord(request, callback);
    }

    @Override
    public void submitRecord(EvalRequest request, ValueCallback2<EvaluateResult> callback) {
        PendingRequest item = new PendingRequest();
        item.request = request;
        item.listener = callback;
        enqueue(item);

        // 若当前空闲，立刻开始处理下个要测评的
        if (currentItemSync() == null) {
            startNext();
        }
    }

    @Override
    public eAssessType getAssessType() {
        return eAssessType.score;
    }

    /**
     * Each request gets its own ResultSink built from one shared ResultHandler, is tagged as a
     * whole read at item index i in group 0, and is queued. Listening starts after all requests
     * are queued, and the return value is the number of requests.
     */
    @Override
    public int startUpload(String text, List<String> audios, List<String> keys, List<String> texts, ProgressUpdater updater, ValueCallback2<ResultCollector> finish) {
        ResultHandler handler = new ResultHandler(finish);
        List<EvalRequest> requests = requestBuilder.createFromLists(text, audios, keys, texts, updater);
        for (int i = 0; i < requests.size(); i++) {
            ResultSink sink = new ResultSink(handler, handler.createResultListener());
            EvalRequest request = requests.get(i);
            request.evaluateType = eEvaluateType.WholeRead;
            request.groupIndex = 0;
            request.itemIndex = i;
            submitRecord(request, sink);
        }
        handler.startListening();
        return requests.size();
    }

    @Override
    public void evaluateWithFile(String text, eEvaluateType evalType, int sequence, final int index,
                                 final String tag, final String translation, DownloadProgress progress, ValueCallback2<EvaluateResult> callback) {
        // Builds the request from a stream that reports through the given DownloadProgress.
        EvalRequest request = requestBuilder.createFromStream(text, tag, translation, progress);
        request.evaluateType = evalType;
        request.groupIndex = sequence;
        request.itemIndex = index;
        submitRecord(request, callback);
    }

    @Override
    public void evaluateFile(String text, final String tag, final String translation, DownloadProgress progress, ValueCallback2<EvaluateResult> callback) {
        EvalRequest request = requestBuilder.createFromStream(text, tag, translation, progress);
        submitRecord(request, callback);
    }

    /**
     * Same flow as startUpload, but with no keys and with the content type set on each request.
     */
    @Override
    public int startContentUpload(String text, eContentType contentType, List<String> audios, List<String> texts, ProgressUpdater updater, ValueCallback2<ResultCollector> finish) {
        ResultHandler handler = new ResultHandler(finish);
        List<EvalRequest> requests = requestBuilder.createFromLists(text, audios, null, texts, updater);
        for (int i = 0; i < requests.size(); i++) {
            ResultSink sink = new ResultSink(handler, handler.createResultListener());
            EvalRequest request = requests.get(i);
            request.contentType = contentType;
            request.evaluateType = eEvaluateType.WholeRead;
            request.groupIndex = 0;
            request.itemIndex = i;
            submitRecord(request, sink);
        }
        handler.startListening();
        return requests.size();
    }

    @Override
    public EvalRequestFactory getConfig() {
        return this.requestBuilder;
    }
}
