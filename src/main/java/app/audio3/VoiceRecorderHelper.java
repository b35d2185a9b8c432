/*
 * Records one voice clip at a time to an MP4 under the record directory, named from a random id.
 * While recording, a background thread sends an amplitude level to a Handler and sleeps 100 ms
 * between sends. start6 replaces any earlier recorder, and stop or cancel ends the loop by
 * clearing the volatile recording flag.
 */
package app.audio3;

import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.Log;

import com.quanevan.tyty.common.app.AppBootstrap;

import java.io.File;
import java.util.Date;
import java.util.UUID;

/**
 * 用户实现录音及声音可视化
 *
 */
public class VoiceRecorderHelper {
    private AudioRecorder recorder;
    private File file;
    private long startTime;

    private volatile boolean recording = false;

    private String fileName;

    private Handler handler;

    public VoiceRecorderHelper(Handler voiceHandler) {
        this.handler = voiceHandler;
    }

    /**
     * 取消录音
     */
    public void cancel() {
        if (recorder != null) {
            recorder.stop();
        }
        if (file != null && file.exists() && !file.isDirectory()) {
            file.delete();
        }

        recording = false;
    }

    public String start6() {
        // The name is set first, so newFilePath returns this clip's path during and after
        // recording.
        fileName = "audio_" + UUID.randomUUID().toString();
        if (recorder != null) {
            recorder.stop();
        }
        recorder = new AudioRecorder(false);
        File saveFile = new File(newFilePath());
        String path = null;
        // A clip starts only if both prepare and start succeed. Otherwise null is returned and
        // recording stays false.
        if (recorder.prepare(saveFile.getAbsolutePath()) && recorder.start()) {
            path = saveFile.getAbsolutePath();
            recording = true;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        while (recording) {
                            // 录音没有结束,取分贝
                            Message msg = new Message();
                            // Scales amplitude from 0..32767 down to 0..13 with integer math. For
                            // example, 16384 * 13 / 32767 = 6.
                            msg.what = recorder.getMaxAmplitude() * 13 / 0x7FFF;
                            handler.sendMessage(msg);
                            SystemClock.sleep(100);
                        }
                    } catch (Exception e) {
                        Log.e("voice", e.toString());
                    }
                }
            }).start();
            startTime = new Date().getTime();
            file = saveFile;
        }
        return path;
    }

    public int stop() {
        recording = false;

        if (recorder != null) {
            recorder.stop();
            // -1011 marks a missing or empty recording file
            int length = -1011;
            if (file != null && file.exists() && file.isFile()) {
                if (file.length() == 0) {
                    file.delete();
                    return -1011;
                }

                // Elapsed milliseconds become whole seconds by integer division. For example, 2500
                // ms gives 2.
                length = (int) (new Date().getTime() - startTime) / 1000;
            }
            return length;
        }

        // 0 means start6 was never called.
        return 0;
    }

    public String newFilePath() {
        return AppBootstrap.appRuntime.recordDir + fileName + ".mp4";
    }

}
