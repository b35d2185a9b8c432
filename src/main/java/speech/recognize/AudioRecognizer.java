/*
 * Wraps the recognition client so that one recording-based session runs at a time and its text
 * reaches a single RecognizeCallback. The constructor reads credentials from the app
 * configuration, then builds the client and the listeners. startRecognize builds the request and
 * launches it on a new thread. RecognizeStateListener and RecognizeResultListener then update the
 * shared fields recording, requestId, lastStartTime, segmentResults and requestPcmFiles, and post
 * their results to mainHandler. stopRecognize only acts after onStartRecord has set recording.
 * When WAV saving is on, convertPcmToWav runs on the executor before the final result is delivered
 * with the WAV path.
 */
package speech.recognize;

import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.widget.Toast;

import com.quanevan.common.app.AppRuntime;
import com.quanevan.service.utils.LSLogUtils;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.model.thirdpart.config.TXSpeechConfig;
import com.quanevan.tyty.inst.R;
import com.tencent.aai.AAIClient;
import com.tencent.aai.audio.data.AudioRecordDataSource;
import com.tencent.aai.audio.utils.PcmToWav;
import com.tencent.aai.audio.utils.WavCache;
import com.tencent.aai.auth.LocalCredentialProvider;
import com.tencent.aai.config.ClientConfiguration;
import com.tencent.aai.exception.ClientException;
import com.tencent.aai.listener.AudioRecognizeResultListener;
import com.tencent.aai.listener.AudioRecognizeStateListener;
import com.tencent.aai.listener.AudioRecognizeTimeoutListener;
import com.tencent.aai.model.AudioRecognizeRequest;
import com.tencent.aai.model.type.AudioRecognizeConfiguration;
import com.tencent.aai.model.type.AudioRecognizeTemplate;
import com.tencent.aai.model.type.EngineModelType;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.util.ToastUtils;

import resource.SkinUtils;

import scenario.ScenarioInfo;

public class AudioRecognizer {
    /**
     * Log tag handed to both listeners through getTag, so all recognition logs share one tag.
     */
    private String tag = AudioRecognizer.class.getName();
    private final String performanceTag = "PerformanceTag";
    Context context;
    Handler mainHandler;
    AAIClient client;
    /**
     * RecognizeResultListener.onSuccess uses this single thread for the PCM-to-WAV conversion, so
     * conversions run one at a time; release shuts it down.
     */
    private ExecutorService executor = Executors.newSingleThreadExecutor();//保存Wav，不能放在主线程
    /**
     * Listeners read this through isSaveWav to decide whether to write PCM chunks and convert to
     * WAV; it is set true in the constructor and again on every start.
     */
    private boolean saveWav;

    /**
     * Id of the current request, taken from the request in onStartRecord; it is 0 until the first
     * recording starts and is used for cancel and stop.
     */
    int requestId;
    /**
     * Set true in onStartRecord and false in onStopRecord; startRecognize refuses while it is true
     * and stopRecognize refuses while it is false.
     */
    boolean recording;
    /**
     * Time of the last onStartRecord in milliseconds; stopRecognize uses it for the two-second
     * minimum.
     */
    private long lastStartTime;

    final int reservedFlag = 0;
    final String secretId;
    final String secretKey;
    int appId;

    /**
     * 语音识别结果回调用接口
     */
    AudioRecognizeResultListener resultListener;
    /**
     * 语音识别状态回调用接口
     */
    AudioRecognizeStateListener stateListener;
    /**
     * 识别服务超时监听器
     */
    AudioRecognizeTimeoutListener timeoutListener;
    /**
     * 合成后的结果
     */
    LinkedHashMap<String, String> segmentResults;
    /**
     * Maps each request id to the ScenarioInfo for its saved PCM file; onStartRecord adds the
     * entry and RecognizeSuccessRunnable reads it back for conversion.
     */
    LinkedHashMap<Integer, ScenarioInfo> requestPcmFiles;
    RecognizeCallback callback;//上层回调接口
    /**
     * 直接构造里面自动调用初始化
     *
     * @param context
     */
    public AudioRecognizer(Context context){
        TXSpeechConfig aiConfig = AppBootstrap.appRuntime.thirdPartConfigs.txSpeechConfig;
        this.secretId = aiConfig.secretId;
        this.secretKey = aiConfig.secretKey;
        // Integer.parseInt throws NumberFormatException when the configured id is not a decimal
        // number, so construction fails in that case.
        this.appId = Integer.parseInt(aiConfig.apppId);
        // Keyed by the result's seq as a string; insertion order is kept, so a later put for the
        // same seq replaces the text without moving it.
        this.segmentResults = new LinkedHashMap();
        this.requestPcmFiles = new LinkedHashMap<>();
        this.requestId = 0;
        this.recording = false;
        // Every callback runnable is posted through this handler, so the upper layer receives
        // results on that handler's thread.
        this.mainHandler = AppRuntime.instance.handler;


        this.saveWav = true;
        this.context = context;
        // Must come last, because the client is built from appId, secretId, secretKey and context,
        // which are set above.
        this.initClient();
    }

    /**
     * 按存入顺序拼接已识别的句子，每句后加换行
     *
     * @param results 已解析的句子
     * @return string
     */
    String joinResults(Map<String, String> results) {
        // Joins values in map order, each followed by CRLF; for example {"0":"hello","1":"world"}
        // gives "hello\r\nworld\r\n", and an empty map gives "".
        StringBuffer textBuffer = new StringBuffer();
        Iterator iter = results.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry entry = (Map.Entry) iter.next();
            String val = (String) entry.getValue();
            textBuffer.append(val + "\r\n");
        }
        String value = textBuffer.toString();
        return value;
    }
    /**
     * 初始化识别客户端和回调监听器
     */
    private void initClient() {
        // Stored in the credentialProvider field declared lower down, and passed to the client
        // below.
        credentialProvider = new LocalCredentialProvider(secretKey);

        // 识别任务与分片的最大并发数都设为1
        ClientConfiguration.setMaxAudioRecognizeConcurrentNumber(1);
        // Both limits are static settings on ClientConfiguration, so only one recognition task and
        // one slice run concurrently.
        ClientConfiguration.setMaxRecognizeSliceConcurrentNumber(1);

        //结果回调监听器
        resultListener = new RecognizeResultListener(this);
        //状态回调监听器
        stateListener = new RecognizeStateListener(this);

        //当前会话静音超时回调,音频流超时回调
        timeoutListener = new AudioRecognizeTimeoutListener() {//我们上层处理功能暂时用不上
            @Override
            public void onFirstVoiceFlowTimeout(AudioRecognizeRequest request) {
                // Both timeout callbacks post runnables with empty bodies, so a timeout produces
                // no visible effect here.
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                    }
                });
            }

            @Override
            public void onNextVoiceFlowTimeout(AudioRecognizeRequest request) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                    }
                });
            }
        };

        // The client is created only once; on ClientException it stays null, so startRecognize
        // returns null and release skips the client.
        if (client == null) {
            try {
                client = new AAIClient(context, appId, reservedFlag, secretId, secretKey, credentialProvider);
            } catch (ClientException e) {
                e.printStackTrace();
                LSLogUtils.dTag(tag, e.toString());
            }
        }
    }

    /**
     * 缓存的pcm转换成wav
     */
    public static boolean convertPcmToWav(ScenarioInfo scenarioInfo) {
        // checked marks a conversion that is already done; returning true here keeps repeated
        // calls from touching the files again.
        if (scenarioInfo.checked) {
            return true;
        }
        // The ScenarioInfo fields carry file data: imageUrl is the folder, title is the PCM file
        // name, and subtitle receives the WAV path below.
        String folderPath = scenarioInfo.imageUrl;
        String fileName = scenarioInfo.title;
        String pmcPath = folderPath + "/" + fileName;
        String pmcFile = null;
        try {
            pmcFile = WavCache.pcmToWavFile(folderPath, fileName);
        } catch (IOException e) {
            Log.e("WavCache", "pcm 转换格式失败！！！");
            e.printStackTrace();
        }
        // An IOException leaves pmcFile null, so both a thrown error and a null return end here
        // with false.
        if (pmcFile == null) {
            Log.e("WavCache", "pcm 转换格式失败！！！" );
            return false;
        }
        // The WAV name keeps the text before the first dot; for example "12345.pcm" in folder D
        // gives D/12345.wav.
        String wavName = fileName.substring(0, fileName.indexOf("."));
        String wavPath = folderPath + "/" + wavName + ".wav";
        List<String> fileList = new ArrayList<>();
        fileList.add(pmcFile);
        PcmToWav.mergePCMFilesToWAVFile(fileList, wavPath);
        // After the merge, the original PCM file at folder/name is deleted if it still exists.
        File file = new File(pmcPath);
        if (file.exists()) {
            file.delete();
        }
        scenarioInfo.checked = true;
        // ResultCallbackRunnable later hands this path to onFinalResult.
        scenarioInfo.subtitle = wavPath;
        Log.i("PcmToWav", "makePCMFileToWAVFile  success!" + (new SimpleDateFormat("yyyy-MM-dd hh:mm")).format(new Date()));
        return true;
    }

    /**
     * Releases the client if it exists and stops the conversion executor.
     */
    public void release() {
        if (client != null) {
            client.release();
        }
        executor.shutdown();
    }
    private LocalCredentialProvider credentialProvider;

    String getTag() {
        return tag;
    }

    /**
     * Static accessor used by both listeners to read saveWav.
     */
    static boolean isSaveWav(AudioRecognizer recognizer) {
        return recognizer.saveWav;
    }

    ExecutorService getExecutor() {
        return executor;
    }

    void setLastStartTime(long time) {
        lastStartTime = time;
    }
    /**
     * 开始录音——其实是从流里面读
     */
    public AudioRecognizeRequest startRecognize() {
        // recording is true from onStartRecord until onStopRecord; a second start in that window
        // shows a toast and returns null.
        if (recording) {//防止两次点击速度过快导致异步代码未执行完
            Toast.makeText(context, "请先停止上一次识别", Toast.LENGTH_SHORT).show();
            return null;
        }


        /**
         * 模仿Demo首次点击前先cancel
         */
        if (client != null) {
            // Cancels any task still under the previous requestId before a new one begins; on the
            // first call the id is 0.
            boolean taskExist = client.cancelAudioRecognize(requestId);
            LSLogUtils.dTag(tag, "taskExist=" + taskExist);
        }
        LSLogUtils.dTag(tag, "the start button has clicked..");

        // Clears the previous session's sentences, so partial text starts empty for the new
        // session.
        segmentResults.clear();

        //语音识别请求封装参数
        final AudioRecognizeRequest request;



        // Passing true to AudioRecordDataSource and setting saveWav makes the state listener write
        // PCM and the result listener convert it to WAV.
        saveWav = true;
        request = new AudioRecognizeRequest.Builder()
                .pcmAudioDataSource(new AudioRecordDataSource(saveWav)) //语音来源：录音
                .template(new AudioRecognizeTemplate(EngineModelType.EngineModelType16K.getType(), 0))
                .setFilterDirty(0)
                .setFilterModal(0)
                .setFilterPunc(0)
                .setConvert_num_mode(1)
                .setNeedvad(1)
                .build();
        // Silence detection is on, using the timeout, minimum silence and volume-callback values
        // passed here.
        final AudioRecognizeConfiguration configuration =
                (new AudioRecognizeConfiguration.Builder())
                        .setSilentDetectTimeOut(true)
                        .audioFlowSilenceTimeOut(60000)
                        .minAudioFlowSilenceTime(2000)
                        .minVolumeCallbackTime(80)//回调音量时间。
                        .build();

        // Returns null both here and in the busy case above, so callers must treat null as not
        // started.
        if (client == null) {
            return null;
        }
        //启动异步去调用记得用线程。
        Thread myThread = new Thread(new Runnable() {
            @Override
            public void run() {
                client.startAudioRecognize(request, resultListener, stateListener, timeoutListener, configuration);
            }
        });
        // startAudioRecognize runs on its own thread, so the calling thread is not held while the
        // session starts.
        myThread.start();

        // The request is returned before recording begins; its id reaches requestId only when
        // onStartRecord fires.
        return request;
    }

    public boolean stopRecognize() {
        LSLogUtils.dTag(tag, "stop button is clicked..");
        if (!recording) {//防止两次点击速度过快导致异步代码未执行完
            return false;
        }
        // Refuses a stop less than 2000 ms after onStartRecord; for example, a start at 10000 and
        // a stop at 11500 gives 1500, which shows the too-short message and returns false.
        if(lastStartTime != 0 && System.currentTimeMillis()-lastStartTime < 2000) {//录音时长不足2秒
            ToastUtils.showToast(context, SkinUtils.getString(R.string.message_error_evaluate_2short));
            return false;
        }
        // 停止识别放在子线程中

        new Thread(new Runnable() {
            @Override
            public void run() {
                // Stopping runs on a background thread; a null client or a false return from
                // stopAudioRecognize only posts an empty runnable.
                if (client != null ? !client.stopAudioRecognize(requestId) : true) {//边界条件的检查
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                        }
                    });
                }
            }
        }).start();
        // true means the stop was dispatched; recording is cleared later, when onStopRecord fires.
        return true;
    }
    /**
     * Runnables read this field when they run, so it can be set at any time; while it is null,
     * results are dropped.
     */
    public void setCallback(RecognizeCallback callback) {
        this.callback = callback;
    }
}
