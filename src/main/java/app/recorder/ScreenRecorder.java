/*
 * Records a View and AudioRecorder audio into an MP4 file. View snapshots go into a frame queue
 * that the video encoder drains, the audio recorder pushes PCM into the audio encoder, and the
 * muxer pulls from both encoders. All periodic work shares one scheduled executor. Call prepare
 * and then start; pause and start toggle capture, and stop halts capture and audio and hands the
 * listener to the muxer, which calls it when done.
 */
package app.recorder;

import android.media.AudioRecord;
import android.util.Log;
import android.view.View;

import com.quanevan.tyty.common.model.audio.eAudioSampleRate;

import app.audio5.AudioConfig;
import app.audio5.PcmFormat;
import app.media4.YuvConverter;
import app.session.ItemKey;
import video.frame.BitmapQueue;
import callback.BooleanFinishListener;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

/*
 * ScreenRecorder = { View, Executor,  Muxer[renderer,encoder] }
 */
public class ScreenRecorder {

    private String tag = getClass().getSimpleName();
    ScheduledExecutorService executor;
    ItemKey videoSize;

    ViewSnapshotCreator viewCapture;
    VideoEncoder videoEncoder;
    Muxer muxer;
    boolean recording;
    BitmapQueue inputSurface;
    AudioRecorder audioPipeline;
    AudioEncoder audioEncoder;

    public ScreenRecorder(boolean autoRotate, View view, String fileName) {
        ItemKey selectedSize = ScreenCapture.getSelectedSize();
        // Swaps the selected width and height, so 720x1280 becomes 1280x720.
        if (autoRotate) {
            ItemKey swap = new ItemKey();
            swap.width = selectedSize.height;
            swap.height = selectedSize.width;
            selectedSize = swap;
        }
        final int frameRate = ScreenCapture.getFrameRate();

        Log.v(tag, String.format("ScreenRecorder with %dx%d@%d", selectedSize.width, selectedSize.height, frameRate));

        // One pool serves snapshot capture, video encoding and muxing, and it is shut down only
        // after the muxer finishes.
        executor = Executors.newScheduledThreadPool(6);

        this.videoSize = ScreenCapture.fitSize(view.getMeasuredWidth(), view.getMeasuredHeight(), selectedSize.width, selectedSize.height);
        //Encoder里面使用这个颜色, Queue里面使用这个颜色.
        int colorFormat = YuvConverter.getColorFormat();

        //提供给执行者(render) 将截图信息放入这个队列
        inputSurface = new BitmapQueue(colorFormat, videoSize);
        viewCapture = new ViewSnapshotCreator(executor, view, videoSize, frameRate);
        viewCapture.setConsumer(inputSurface);

        videoEncoder = new VideoEncoder(executor, videoSize, frameRate);
        videoEncoder.setColorFormat(colorFormat);
        videoEncoder.setSource(inputSurface);

        this.muxer = new Muxer(executor, fileName);
        muxer.addEncoder(videoEncoder);

        //pipeline
        audioPipeline = new AudioRecorder();
        PcmFormat format = new PcmFormat(eAudioSampleRate.SR_16000, 16, 2);

        // The encoder's max input size is 50 times the AudioRecord minimum buffer for this rate
        // and the shared channel and sample settings.
        int minBufferSize = AudioRecord.getMinBufferSize(format.sampleRate.getValueHz(), AudioConfig.channelConfig, AudioConfig.audioFormat);
        audioEncoder = new AudioEncoder(format, minBufferSize * 50);
        audioPipeline.setSink(audioEncoder);
        muxer.addEncoder(audioEncoder);
    }

    /**
     * Only halts the inputs. The muxer finishes once both encoders report finished, then the
     * wrapper calls the listener and shuts down the executor.
     */
    public void stop(final BooleanFinishListener listener) {
        viewCapture.stop();
        audioPipeline.stop();

        muxer.setFinishListener(new BooleanFinishListener() {
            @Override
            public void onFinish(boolean ok) {
                listener.onFinish(ok);
                executor.shutdown();
            }
        });
    }

    /**
     * Pausing capture and releasing the audio session stops new input, while the muxer keeps
     * running.
     */
    public void pause() {
        this.recording = false;

        this.viewCapture.pause();
        this.audioPipeline.releaseSession();
    }

    public void prepare() {
        this.viewCapture.startCapture();
        this.videoEncoder.start();

        this.audioPipeline.onRecordingEnd();
        this.audioEncoder.start();

        //开启Encoder之前已经开启了capture, 以保证format是有效
        this.muxer.start();
    }

    /**
     * Resumes capture and audio; resume on the muxer lets its scheduled task run ticks.
     */
    public void start() {
        this.recording = true;

        this.viewCapture.resume();
        this.audioPipeline.startRecording2();
        this.muxer.resume();
    }

    public boolean isRecording() {
        return recording;
    }
}
