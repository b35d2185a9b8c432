/*
 * Builds an exported MP4 from a video and optional extra audio segments. export decodes the source
 * audio, or the override file when one is set, into PCM and passes it with the added segments to
 * an AudioMixer. On a background executor it then encodes the mixer output to a temporary AAC file
 * and merges that file with the input video using ffmpeg commands. The callback gets the new MP4
 * path, or null on failure. Segments and the override path must be set before export is called.
 */
package app.audio;

import android.media.AudioRecord;

import app.audio5.AudioConfig;
import app.audio5.PcmFormat;
import app.torlelix.LapTimer;

import com.quanevan.service.utils.LSLogUtils;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.model.audio.eAudioSampleRate;
import com.quanevan.tyty.common.tools.IntentUtils;

import callback.ValueCallback2;

import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.UUID;

public class AudioExportTask {

    private ArrayList<AudioSegment> segments = new ArrayList<>();
    private String inputPath;
    private String overridePath;

    public AudioExportTask(String videoPath) {
        inputPath = videoPath;
    }


    public void export(final ValueCallback2<String> callback) {
        final AudioDecoder audioDecoder = new AudioDecoder();
        // With an override path, audio is decoded from that file instead of the input video.
        final boolean hasOV =overridePath != null;
        boolean initOK = false;
        if (hasOV) {
            initOK = audioDecoder.open(overridePath);
        } else {
            initOK = audioDecoder.open(inputPath);
        }
        // An open failure reports null at once on the calling thread, not through the main
        // handler.
        if (!initOK) {
            if (callback != null) {
                callback.onValue(null);
            }
            LSLogUtils.d("initDecoder \u521d\u59cb\u5316\u5931\u8d25");
            return;
        }
        LapTimer lapTimer = new LapTimer();

        lapTimer.lap("start");

        audioDecoder.startThreads();

        // Maps the decoded rate to the nearest supported rate, so the mixer and encoder agree on
        // one rate.
        final eAudioSampleRate sampleRate = eAudioSampleRate.nearFromHz(audioDecoder.getSampleRate());

        final AudioMixer audioMixer = new AudioMixer(audioDecoder.getOutputBuffer(), sampleRate.getValueHz(), segments, 16000, hasOV);

        audioMixer.start();

        // encode the mixed PCM to AAC, then merge it into an MP4 off the calling thread
        AppBootstrap.appRuntime.executor.execute(new Runnable() {
            @Override
            public void run() {
                PcmFormat pcmFormat = new PcmFormat(sampleRate, 16, 2);
                FifoBuffer audioBuffer = audioMixer.getBuffer();

                int minBufferSize = AudioRecord.getMinBufferSize(pcmFormat.sampleRate.getValueHz(), AudioConfig.channelConfig, AudioConfig.audioFormat);
                // Fifty times the recorder's minimum buffer size becomes the encoder's maximum
                // input size.
                minBufferSize = 50 * minBufferSize;

                String aacPath = null;
                AacEncoder aacEncorder = new AacEncoder(pcmFormat,audioBuffer, minBufferSize);
                if (aacEncorder.start2()) {
                    aacEncorder.startEncoding();

                    aacPath = AppBootstrap.appRuntime.tempDir + UUID.randomUUID().toString() + ".aac";
                    try {
                        // Blocks until the encoder reaches end of stream. If the file cannot be
                        // opened, the merge below still runs with this path.
                        aacEncorder.writeFile(aacPath);
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                        LSLogUtils.d("aacEncorder FileNotFoundException: " + e.toString());
                    }
                } else {
                    LSLogUtils.d("aacEncorder initEncoder \u5931\u8d25 ");
                    postResult(callback, null);
                    return;
                }

                // Merging is only attempted once the encoder has started.
                String audioPath = AppBootstrap.appRuntime.tempDir + UUID.randomUUID().toString() + ".mp4";

                int resultCode = 0;

                AppBootstrap.appRuntime.ffmpegCommands.reset();

                // With this flag set, the output is trimmed to the video's duration, which is
                // getMediaDurationSafe divided by 1000.
                if (AppBootstrap.subjectModelConfig.hasWorkBGM) {
                    int videoDuration = IntentUtils.getMediaDurationSafe(inputPath) / 1000;

                    resultCode = AppBootstrap.appRuntime.ffmpegCommands.trimAndMux(inputPath, aacPath, audioPath, videoDuration);
                } else {
                    resultCode = AppBootstrap.appRuntime.ffmpegCommands.mergeAudioVideo(inputPath, aacPath, audioPath);
                }

                // A result code of 0 means the ffmpeg command succeeded.
                if (resultCode == 0) {
                    postResult(callback, audioPath);
                } else {
                    LSLogUtils.d("merge \u5931\u8d25, resultCode: " + resultCode);
                    postResult(callback, null);
                }
            }
        });
    }

    /**
     * Delivers the path on the main handler's thread; a null callback is ignored.
     */
    private void postResult(final ValueCallback2<String> callback, final String path) {

        if (callback == null) {
            return;
        }

        AppBootstrap.appRuntime.mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onValue(path);
            }
        });
    }

    /**
     * Records a segment for the mixer; only segments added before export reach it.
     */
    public void addSegment(String inputPath, long inStart, long inEnd,
                           long outStart) {
        this.segments.add(new AudioSegment(inputPath, inStart, inEnd, outStart));
    }

    public void setOverridePath(String overridePath){
        this.overridePath= overridePath;
    }
}
