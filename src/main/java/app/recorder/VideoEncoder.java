/*
 * Encodes raw frames from a FrameQueue into H.264 with MediaCodec. After start configures the
 * codec, a repeating executor task feeds queued frames in as fast as the codec accepts them,
 * stamping each with a time based on the frame count and rate. It sends end of stream once the
 * queue is finished and empty. The muxer pulls encoded buffers through getBuffer and releases each
 * one, and isFinished holds once both input and output have seen end of stream.
 */
package app.recorder;

import android.annotation.TargetApi;
import android.media.MediaCodec;
import android.media.MediaFormat;
import android.os.Build;
import android.util.Log;

import app.session.ItemKey;
import video.frame.FrameQueue;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/*
 * 从队列取得帧数据, 编码成视频格式.
 * 输入是队列, 输出是OutputBuffer
 */
@TargetApi(18)
public class VideoEncoder implements Encoder {
    ItemKey videoSize;
    private ScheduledExecutorService executor;
    private MediaCodec codec;
    private int colorFormat;
    private int frameRate;
    private MediaFormat outputFormat = null;

    /**
     * inputIndex and outputIndex only number log lines.
     */
    private int inputIndex = 0;
    private int outputIndex = 0;
    /**
     * Starts at -1 so the first frame, after the increment, gets frame number 0.
     */
    private long frameCount = -1;

    private boolean inputDone = false;
    private boolean outputDone = false;
    private boolean stopped = false;

    private FrameQueue source;
    private ScheduledFuture encodeTask;

    public VideoEncoder(ScheduledExecutorService executor, ItemKey videoSize, int frameRate) {
        this.videoSize = videoSize;
        this.frameRate = frameRate;

        this.executor = executor;
    }

    /*
     * 以最快的速度, 把数据全部输入到编码器.
     */
    private void feedEncoder() {
        if (inputDone || stopped) {
            return;
        }

        // Waits until the queue has a first frame or is finished, so the codec is not fed before
        // any data exists.
        if (!source.isFirstReady() && !source.isFinished()) {
            return;
        }

        // Get the set of input buffers from the codec.
        ByteBuffer[] inputBuffers = null;
        // Up to Lollipop, input buffers come from one array fetched per call; later versions fetch
        // each buffer by index.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP) {
            inputBuffers = codec.getInputBuffers();
        }

        // Process all frames in Queue. and if the queue is closed, notify EOS.
        while (!stopped) {
            byte[] bs = source.peekBytes();

            if (bs == null) {
                // An empty queue ends the stream only once the source is finished; otherwise the
                // task returns and checks again on its next run, and after end of stream the task
                // cancels itself.
                if (source.isFinished()) {
                    // Communicate end-of-stream to the encoder.
                    int inputIndex = codec.dequeueInputBuffer(10000);
                    if (inputIndex < 0) return;

                    codec.queueInputBuffer(inputIndex, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                    inputDone = true;
                    encodeTask.cancel(false);
                }
                return;
            }

            // Get an input buffer from codec.
            int inputIndex = codec.dequeueInputBuffer(10000);
            // With no free input buffer, the frame stays in the queue and is retried on the next
            // run.
            if (inputIndex < 0) {
                return;
            }

            ++this.frameCount;

            // Calculate the timestamp for this frame. (us)
            long presentationTimeUs = computePresentationTimeUs();

            //codec缓冲区
            ByteBuffer inputBuffer;
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP) {
                inputBuffer = inputBuffers[inputIndex];
            } else {
                inputBuffer = codec.getInputBuffer(inputIndex);
            }
            inputBuffer.clear();
            inputBuffer.put(bs);

            codec.queueInputBuffer(
                    inputIndex,
                    0,
                    bs.length,
                    presentationTimeUs,
                    0
            );

            Log.v("BitmapVideoRecorder", String.format("encodeLoop queueInputBuffer pts %dms index %d", presentationTimeUs / 1000, this.inputIndex++));

            //已经被写入到codec里面, 可以放心地扔掉了
            source.removeFirst();
        }
    }

    private void configure() {
        MediaFormat format = MediaFormat.createVideoFormat("video/avc", videoSize.width, videoSize.height);
        format.setInteger(MediaFormat.KEY_COLOR_FORMAT, colorFormat);
        // Bit rate is width x height x 4 bits per second, so 720x1280 gives 3686400.
        format.setInteger(MediaFormat.KEY_BIT_RATE, videoSize.width * videoSize.height * 4);
        format.setInteger(MediaFormat.KEY_FRAME_RATE, this.frameRate);
        // This key is measured in seconds, so a keyframe comes every 2 seconds.
        format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 2);

        // A missing AVC encoder surfaces from start as an IllegalStateException.
        try {
            codec = MediaCodec.createEncoderByType("video/avc");
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        codec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
        codec.start();
    }

    /**
     * Polls every 100 ms, with no timeout, until the codec reports its output format, which the
     * muxer needs to add the video track.
     */
    @Override
    public boolean waitForFormat() {
        if (this.outputFormat != null) return true;

        MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
        while (true) {
            int index = codec.dequeueOutputBuffer(bufferInfo, 1000);
            if (index == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                break;
            }
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        this.outputFormat = codec.getOutputFormat();
        return this.outputFormat != null;
    }

    /**
     * Must follow setSource and setColorFormat, whose values configure and the feeding task read.
     * The task catches any throwable, because a throw would suppress every later run of a
     * fixed-delay task.
     */
    public void start() {
        stopped = false;

        this.configure();

        this.encodeTask = executor.scheduleWithFixedDelay(new Runnable() {
            @Override
            public void run() {
                try {
                    feedEncoder();
                } catch (Throwable throwable) {
                    throwable.printStackTrace();
                }
            }
        }, 0, 100, TimeUnit.MICROSECONDS);
    }

    /**
     * Skips empty and codec-config buffers, releasing them, until it finds data, runs out of
     * output, sees a format change or reaches end of stream. It returns the first data buffer,
     * which the caller must release.
     */
    @Override
    public OutputBuffer getBuffer() {
        if (outputDone) return null;

        MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
        ByteBuffer[] outputBuffers = null;
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP) {
            outputBuffers = codec.getOutputBuffers();
        }

        while (!stopped) {
            final int index = codec.dequeueOutputBuffer(bufferInfo, 1000);
            if (index == -1) { //INFO_TRY_AGAIN_LATER
                break;
            } else if (index == -2) { //INFO_OUTPUT_FORMAT_CHANGED
                this.outputFormat = codec.getOutputFormat();
                break;
            } else if (index == -3) { //INFO_OUTPUT_BUFFERS_CHANGED
                break;
            } else if (index < 0) { //未知错误
                break;
            }

            ByteBuffer outputBuffer;
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP) {
                outputBuffer = outputBuffers[index];
            } else {
                outputBuffer = codec.getOutputBuffer(index);
            }

            if (outputBuffer == null) {
                codec.releaseOutputBuffer(index, false);
                break;
            }

            // Adjust the ByteBuffer values to match BufferInfo.
            if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
                bufferInfo.size = 0;
            }

            if (bufferInfo.size != 0) {
                // Limits the view to the bytes the codec filled, so the muxer writes only those.
                outputBuffer.position(bufferInfo.offset);
                outputBuffer.limit(bufferInfo.offset + bufferInfo.size);

                OutputBuffer ob = new CodecOutputBuffer(codec, index);
                ob.data = outputBuffer;
                ob.info = bufferInfo;

                Log.v("BitmapVideoRecorder", String.format("getBuffer pts %d index %d", bufferInfo.presentationTimeUs, this.outputIndex++));
                return ob;
            }
            codec.releaseOutputBuffer(index, false);
            // End of stream arrives on a buffer that was already released above, so output is
            // marked done and no buffer is returned.
            if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                outputDone = true;
                break;
            }
        }
        return null;
    }

    @Override
    public boolean isFinished() {
        synchronized (this) {
            return this.outputDone && this.inputDone;
        }
    }

    //也不是咋个准
    private long computePresentationTimeUs() {
        // Adds a fixed 132 us to frameCount/frameRate seconds using integer division: at 25 fps,
        // frame 3 gets 132 + 3*1000000/25 = 120132 us.
        return 132 + this.frameCount * 1000000 / frameRate;
    }

    @Override
    public MediaFormat getOutputFormat() {
        return outputFormat;
    }

    public void setSource(FrameQueue imageSource) {
        this.source = imageSource;
    }

    public void setColorFormat(int colorFormat) {
        this.colorFormat = colorFormat;
    }
}
