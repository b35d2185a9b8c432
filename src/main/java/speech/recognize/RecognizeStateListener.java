/*
 * Handles state callbacks from the client for one recognizer. onStartRecord stores the start time
 * and request id and sets recording. When saving is on, it also registers a timestamp-named PCM
 * file under the request id and opens wavStream. onNextAudioData queues chunk writes and
 * onStopRecord queues the close, both on this listener's single-thread executor, so they run in
 * arrival order. The other callbacks log and post runnables with empty bodies to the main handler.
 */
package speech.recognize;

import android.util.Log;

import com.quanevan.service.utils.LSLogUtils;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.tencent.aai.audio.utils.WavCache;
import com.tencent.aai.listener.AudioRecognizeStateListener;
import com.tencent.aai.model.AudioRecognizeRequest;

import java.io.DataOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import scenario.ScenarioInfo;

/**
 * 识别状态回调
 */
class RecognizeStateListener implements AudioRecognizeStateListener {
    final AudioRecognizer recognizer;
    RecognizeStateListener(AudioRecognizer owner){
        recognizer = owner;
        pcmFileName = null;
    }

    /**
     * Name of the current PCM file: the current milliseconds followed by ".pcm".
     */
    String pcmFileName;
    /**
     * Replaced on each start; write and close tasks keep the stream that was current when they
     * were queued.
     */
    DataOutputStream wavStream;
    /**
     * Created in the first onStartRecord that has saving on; onNextAudioData and onStopRecord rely
     * on that having happened first.
     */
    ExecutorService executor;

    @Override
    public void onNextAudioData(short[] data, int len) {//保存pcm
        if(AudioRecognizer.isSaveWav(recognizer)) {
            executor.execute(new WritePcmDataRunnable(this,data,len));
        }
    }
    /**
     * 录音开始回调
     * @param request
     */
    @Override
    public void onStartRecord(AudioRecognizeRequest request) {
        // stopRecognize measures its two-second minimum from this time.
        recognizer.setLastStartTime(System.currentTimeMillis());
        // This id is used by stop and cancel, and as the key for this request's PCM file.
        recognizer.requestId = request.getRequestId();
        // Lets stopRecognize proceed and makes startRecognize refuse a new start.
        recognizer.recording = true;
        LSLogUtils.dTag( recognizer.getTag(),"onStartRecord..");
        recognizer.mainHandler.post(new StartRecordRunnable(this));

        if (AudioRecognizer.isSaveWav(recognizer)) {
            if(executor == null) {
                executor = Executors.newSingleThreadExecutor();//保存Wav，不能放在主线程
            }
            // For example, a start at 1700000000000 ms names the file 1700000000000.pcm, which
            // convertPcmToWav later turns into 1700000000000.wav.
            pcmFileName = System.currentTimeMillis() + ".pcm";
            // convertPcmToWav reads this info's folder from imageUrl and its file name from title.
            ScenarioInfo info = new ScenarioInfo(AppBootstrap.appRuntime.recordDir, pcmFileName);
            // An id of 0 is not stored.
            if(recognizer.requestId != 0) {
                recognizer.requestPcmFiles.put(recognizer.requestId, info);//存放request以及info
            }
            // Write and close tasks take the wavStream current when they are queued.
            wavStream = WavCache.creatPmcFileByPath(AppBootstrap.appRuntime.recordDir,pcmFileName);//保存文件的片段
        }
    }
    @Override
    public void onStopRecord(AudioRecognizeRequest request) {
        LSLogUtils.dTag( recognizer.getTag(),"onStopRecord..");
        // Clearing recording allows the next startRecognize.
        recognizer.recording = false;
        recognizer.mainHandler.post(new StopRecordRunnable(this));
        if (AudioRecognizer.isSaveWav(recognizer)) {
            // The close is queued behind every earlier write on the same single-thread executor,
            // so it runs after the last chunk is saved.
            executor.execute(new CloseWavStreamRunnable(this));
        }
    }
    /**
     * 音频流输入完成回调
     * @param request
     * @param seq
     */
    @Override
    public void onVoiceFlowFinish(AudioRecognizeRequest request, final int seq) {
        Date date = new Date();
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss:SSS");
        String dateStr = dateFormat.format(date);
        // Uses the same tag as the recognizer's performanceTag field, to log timing.
        Log.i("PerformanceTag", String.format("voice flow order = %d, stop in %s", seq, dateStr));
        LSLogUtils.dTag(recognizer.getTag(),"onVoiceFlowFinish.. seq = {}" ,seq );
        // This and the other state callbacks below post runnables with empty bodies, so the posts
        // have no visible effect.
        recognizer.mainHandler.post(new VoiceFlowFinishRunnable(this));
    }
    /**
     * 音频流识别结束回调
     */
    @Override
    public void onVoiceFlowFinishRecognize(AudioRecognizeRequest request, final int seq) {
        Date date = new Date();
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss:SSS");
        String dateStr = dateFormat.format(date);
        Log.i("PerformanceTag", String.format("voice flow order = %d, recognize finish in %s", seq, dateStr));
        LSLogUtils.dTag(recognizer.getTag(),"onVoiceFlowFinishRecognize.. seq = {}" , seq);
        recognizer.mainHandler.post(new VoiceFlowFinishRecognizeRunnable(this));
    }
    /**
     * 音频流输入开始回调
     * @param request
     */
    @Override
    public void onVoiceFlowStart(AudioRecognizeRequest request, final int seq) {
        Date date = new Date();
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss:SSS");
        String dateStr = dateFormat.format(date);
        Log.i("PerformanceTag", String.format( "voice flow order = %d, start in %s", seq, dateStr));
        LSLogUtils.dTag(recognizer.getTag(), "onVoiceFlowStart.. seq = {}", seq);
        recognizer.mainHandler.post(new VoiceFlowStartRunnable(this));
    }

    /**
     * 音频流开始识别回调
     */
    @Override
    public void onVoiceFlowStartRecognize(AudioRecognizeRequest request, final int seq) {
        LSLogUtils.dTag(recognizer.getTag(),"onVoiceFlowStartRecognize.. seq = {}",seq);
        recognizer.mainHandler.post(new VoiceFlowStartRecognizeRunnable(this));
    }

    /**
     * 音量回调
     * @param request
     * @param volume
     */
    @Override
    public void onVoiceVolume(AudioRecognizeRequest request, int volume) {
        LSLogUtils.dTag(recognizer.getTag(), "onVoiceVolume..");
        recognizer.mainHandler.post(new VoiceVolumeRunnable(this));
    }
}
