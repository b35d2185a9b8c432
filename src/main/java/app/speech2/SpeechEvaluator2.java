/*
 * Records speech, streams it through a FIFO buffer to a speech-evaluation service, and reports the
 * outcome to a listener. startRecording opens a session with two wait handles on one TaskWaiter:
 * stopRecording releases the record handle, and the evaluation callbacks release the evaluate
 * handle. The waiter's finish callback then either hands the result to RecordUploadTask for
 * conversion or reports an error code. stopRecording must follow startRecording, since it supplies
 * the listener and the duration. If the socket drops while a session is open, the evaluation is
 * re-sent by session id with limited retries.
 */
package app.speech2;

import app.audio.FifoBuffer;
import app.audio3.AudioRecorder2;
import app.audio3.RecordStateListener;
import evaluation.EvaluateResult;
import evaluation.EvaluateService;
import logging.Logger2;
import app.net.SocketClientAdapter;
import resource.SkinUtils;
import app.speech.eval.SpeechEvaluateService;
import app.util.TaskWaiter;

import android.os.Handler;
import android.os.Message;
import android.text.format.Time;
import android.view.View;

import callback.BooleanFinishListener;
import callback.ValueCallback2;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.utils.LSLogUtils;
import com.quanevan.socket.NettyClient;
import com.quanevan.tyty.common.R;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.MessageDialog;
import com.quanevan.tyty.common.tools.NetWatcher;

import java.util.Date;
import java.util.UUID;

public class SpeechEvaluator2 {

    private AudioRecorder2 recorder;
    private FifoBuffer recordSession;
    private ResultListener listener;

    private int durationMs;
    private String sessionId;
    private EvaluateService evaluator;
    private EvaluateResult result;
    private long startTime;
    private ResultCallback callback;
    private BaseActivity activity;
    private String filePathPrefix;
    private BooleanFinishListener waitRecordDialogue;
    private BooleanFinishListener waitEvaluateDialogue;
    private Handler handler;

    private String lastText;
    private int retryCount;
    /**
     * True only from the start of an evaluation until the waiter's finish callback; the disconnect
     * handler retries only while it is set.
     */
    private volatile boolean sessionOpen;
    public interface ResultListener {
        void onSuccess(EvaluateResult result, int durationMs, String recordFilePath);
        /**
         * -3 covers a failed conversion and a failed evaluation while the network is available; -5
         * means evaluation failed with no network.
         */
        void onFailure(EvaluateResult result, int errorCode);
    }

    public interface ResultCallback {
        void onResult(EvaluateResult result);
    }

    public SpeechEvaluator2(BaseActivity activity, String filePathPrefix, Handler handler2) {

        this.activity = activity;
        this.filePathPrefix = filePathPrefix;
        handler = handler2;
        NettyClient.getInstance().addListener(activity, new SocketClientAdapter() {
            @Override
            public void onDisconnected(NettyClient client) {
                super.onDisconnected(client);

                // Without this, a mid-session disconnect would leave the evaluate handle
                // unreleased, because evaluateText's failure branch only finishes it while the
                // socket is active.
                if (SpeechEvaluator2.this.sessionId != null && SpeechEvaluator2.this.sessionOpen) /* 还存在没有结束的语音会话 ? */
                    evaluateWithRetry();
            }
        });
    }


    public boolean isRecording() {
        return recorder != null && recorder.isWriting();
    }

    /**
     * How often the waiting thread re-checks whether the recorder is still writing.
     */
    private long pollDelayMs = 100;

    ResultListener getListener() {
        return listener;
    }

    String getSessionId() {
        return sessionId;
    }

    public void stopRecording(final ResultListener listener) {


        if (recorder != null) {
            durationMs = (int) (new Date().getTime() - startTime);

            // A null listener, as passed by cancelRecording and by a failed recorder stop,
            // silences both success and failure reports.
            this.listener = listener;

            /* 停止录音 */
            recorder.stopRecording();

            /* 等待录音线程结束 */
            AppBootstrap.appRuntime.executor.execute(new Runnable() {

                // Blocks a pool thread, not the caller, polling every pollDelayMs until the
                // recorder stops writing.
                public void run() {
                    synchronized (this) {
                        while (isRecording()) {
                            try {
                                Thread.sleep(pollDelayMs);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    AppBootstrap.appRuntime.mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // The record handle is released only after the recorder has stopped
                            // writing, and the recorder reference is dropped after that.
                            waitRecordDialogue.onFinish(true);
                            recorder = null;
                        }
                    });
                }
            });


        }
    }

    public void cancelRecording() {

        // Flags the evaluation buffer with setLoading(true) before the normal stop path runs.
        if (this.recordSession != null)
            this.recordSession.setLoading(true);

        stopRecording(null);
    }

    public String createRecordFilePath() {

        Time t = new Time();
        t.setToNow();
        // Keeps the first 15 characters of Time.toString(), a timestamp to the second, so two
        // calls within the same second give the same name.
        return filePathPrefix + t.toString().substring(0, 15) + ".aac";
    }

    public boolean startRecording(String text) {

        startTime = new Date().getTime();

        // Any recorder still running from an earlier call is stopped before it is replaced.
        if (recorder != null)
            recorder.stopRecording();

        TaskWaiter tw = new TaskWaiter("dialogue");
        waitRecordDialogue = tw.newWaitHandle("waitRecord");
        waitEvaluateDialogue = tw.newWaitHandle("waitEvaluate");

        recorder = new AudioRecorder2();

        recorder.setListener(new RecordStateListener() {
            @Override
            public void onStart(boolean started) {
            }

            @Override
            public void onStop(boolean success) {

                if (!success) {

                    // A false stop is treated as a permission problem: the session stops with no
                    // listener and the permission dialog is shown; its button does nothing
                    // further.
                    stopRecording(null);

                    showPermissionDialog(SpeechEvaluator2.this.activity, new MessageDialog.ClickListener() {
                        @Override
                        public void onClick(View v) {

                        }
                    });
                }
            }
        });

        // Cleared here so a disconnect before evaluation starts does not trigger a retry;
        // evaluateText sets it again.
        sessionOpen = false;
        // This id is a file path: the recorder prepares it, retries send it to the evaluator, and
        // RecordUploadTask converts it.
        sessionId = AppBootstrap.appRuntime.recordDir + "chat_" + UUID.randomUUID().toString();
        String output = AppBootstrap.appRuntime.recordDir + "chat_recongnizer_" + UUID.randomUUID().toString() + ".wav";

        recordSession = new FifoBuffer();
        recorder.setOutput(output, recordSession);
        recorder.setLevelIntervalMs(100);
        recorder.setLevelCallback(new AudioRecorder2.LevelCallback() {
            @Override
            public void onLevel(double level) {
                if (handler != null) {
                    // Maps the level to a bar index from 0 to 17. Levels below 71 are shifted down
                    // by 35 and floored at 0, then integer-divided by 4; for example, 55 gives 20
                    // and then 5.
                    double l = level >= 71 ? 71 : level - 35;
                    l = l <= 0 ? 0 : l;
                    Message msg = new Message();
                    msg.what = (int) l / 4;
                    handler.sendMessage(msg);
                }
            }
        });

        // prepare short-circuits: if it fails, startRecording is never called and no evaluation
        // begins.
        boolean started = recorder.prepare(sessionId) && recorder.startRecording();
        Logger2.log("开始录音");
        if (started) {
            evaluateText(text);
        }

        tw.setFinishCallback(new BooleanFinishListener() {
            @Override
            public void onFinish(boolean success) {
                sessionOpen = false;
                if (success) {
                    // On success the stored result goes to RecordUploadTask; on failure the
                    // network state picks between -3 and -5.
                    SpeechEvaluator2.this.uploadRecordAsync(SpeechEvaluator2.this.result, durationMs);
                } else {
                    if (listener != null) {
                        if (NetWatcher.isNetworkAvailable(activity))
                            listener.onFailure(result, -3);
                        else
                            listener.onFailure(result, -5);
                    }
                }
            }
        });

        return started;
    }

    private void evaluateText(final String text) {
        // Each new evaluation resets the retry budget that evaluateWithRetry uses.
        retryCount = 0;
        this.lastText = text;
        sessionOpen = true;

        if (evaluator == null) {
            evaluator = new SpeechEvaluateService(activity);
        }
        // Streams the live FIFO buffer to the service while recording continues, with no subject
        // or session given.
        evaluator.evaluateFile(
                /*subject*/null,
                text,
                /*session*/null,
                recordSession,
                new ValueCallback2<EvaluateResult>() {
                    @Override
                    public void onValue(EvaluateResult result) {
                        if (result.isSuccess()) {

                            LSLogUtils.dAli("合法性：%s, text:%s, result:%d", result.isFlagged(), text, result.getLevel());

                            SpeechEvaluator2.this.result = result;
                            if (callback != null)
                                callback.onResult(result);

                            /* 测评得分达到40分 */
                            if (result.isFlagged() && SpeechEvaluator2.this.result.getLevel() >= 40)
                                SpeechEvaluator2.this.waitEvaluateDialogue.onFinish(true);
                            else
                                SpeechEvaluator2.this.waitEvaluateDialogue.onFinish(false);
                        } else {
                            LSLogUtils.dAli("测评失败！");
                            // While the socket is not active the handle stays open, so the
                            // disconnect handler can retry by session id instead of failing now.
                            if (NettyClient.getInstance().getStatus() == NettyClient.eStatus.Active)
                                SpeechEvaluator2.this.waitEvaluateDialogue.onFinish(false);
                        }
                    }
                }
        );
    }

    private void uploadRecordAsync(EvaluateResult result, int durationMs) {

        AppBootstrap.appRuntime.executor.execute(new RecordUploadTask(this, result, durationMs));
    }

    private void evaluateWithRetry() {

        // Re-evaluates the recorded session by id rather than streaming the buffer again.
        evaluator.evaluateText(
                null,
                lastText,
                sessionId,
                new ValueCallback2<EvaluateResult>() {

                    public void onValue(EvaluateResult result) {

                        if (result.isSuccess()) {

                            LSLogUtils.dAli("合法性：%s, text:%s, result:%d", result.isFlagged(), lastText, result.getLevel());

                            SpeechEvaluator2.this.result = result;

                            /* 测评得分达到40分 */
                            if (result.isFlagged() && SpeechEvaluator2.this.result.getLevel() >= 40)
                                waitEvaluateDialogue.onFinish(true);
                            else
                                waitEvaluateDialogue.onFinish(false);

                        } else {
                            // Up to three retries follow the first call: the fourth failure in a
                            // row makes retryCount 4, and the handle is released as failed.
                            retryCount++;
                            if (retryCount > 3)
                                /* 重试超过3次, 不进行重试 */
                                waitEvaluateDialogue.onFinish(false);
                            else
                                evaluateWithRetry();
                        }
                    }
                });
    }

    private void showPermissionDialog(final BaseActivity activity, MessageDialog.ClickListener callback) {

        MessageDialog dialog = new MessageDialog(activity);

        dialog.setTitleText(SkinUtils.getString(R.string.title_nwkqmkf));

        // The message resource is a format pattern that gets filled with the app name.
        dialog.setMessageText(String.format(SkinUtils.getString(R.string.message_dig_try_get_record_permission), AppBootstrap.appRuntime.appName));

        dialog.addDefaultButton(SkinUtils.getString(R.string.button_wzdl_le), callback);

        dialog.show();
    }

    /**
     * Receives each successful result from the streaming path; retries by session id never call
     * it.
     */
    public void setCallback(ResultCallback callback) {
        this.callback = callback;
    }
}
