/*
 * Encodes PCM audio frames into AAC with MediaCodec for the muxer. A producer pushes frames
 * through offer, and the muxer pulls encoded buffers with getBuffer and releases each one; start
 * must run first to create the codec. Presentation times come from the count of bytes fed so far.
 * isFinished becomes true once both the input and output end-of-stream flags are set.
 */
package app.recorder;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.util.Log;

import app.audio5.AudioConfig;
import app.audio5.AudioFrame;
import app.audio5.PcmFormat;

import java.io.IOException;
import java.nio.ByteBuffer;

public class AudioEncoder implements Encoder, AudioSink {
    private String tag = getClass().getSimpleName();

    private MediaCodec codec;
    private PcmFormat audioConfig;
    private MediaFormat outputFormat = null;

    private boolean inputDone = false;
    private boolean outputDone = false;

    /**
     * Running count of PCM bytes queued, used as the clock for presentation times.
     */
    private long totalBytes = 0;
    private long bytesPerSecond;
    private int bufferSize = 128 * 1024;

    /**
     * bufferSize becomes the codec's maximum input size, so each queued chunk holds at most that
     * many bytes.
     */
    public AudioEncoder(PcmFormat audioConfig, int bufferSize) {
        this.audioConfig = audioConfig;
        this.bytesPerSecond = audioConfig.getBytesPerSecond();
        this.bufferSize = bufferSize;
    }

    private MediaCodec createCodec() throws IOException {
        MediaCodec codec = MediaCodec.createEncoderByType("audio/mp4a-latm");
        MediaFormat config = new MediaFormat();
        config.setString(MediaFormat.KEY_MIME, "audio/mp4a-latm");
        config.setInteger(MediaFormat.KEY_BIT_RATE, AudioConfig.bitrate);
        config.setInteger(MediaFormat.KEY_CHANNEL_COUNT, audioConfig.channelCount);
        config.setInteger(MediaFormat.KEY_SAMPLE_RATE, audioConfig.sampleRate.getValueHz());
        config.setInteger(MediaFormat.KEY_AAC_PROFILE, audioConfig.aacProfile);
        config.setInteger(MediaFormat.KEY_MAX_INPUT_SIZE, bufferSize);
        config.setInteger(MediaFormat.KEY_BITRATE_MODE, MediaCodecInfo.EncoderCapabilities.BITRATE_MODE_CBR);
        codec.configure(config, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
        return codec;
    }

    /**
     * Polls every 100 ms, with no timeout, until the codec reports its output format; the muxer
     * needs this format to add the audio track.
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
     * Returns false when the caller must offer again: either no input buffer was free, or the
     * frame still has data left after one buffer was filled.
     */
    @Override
    public boolean offer(AudioFrame frame, boolean isLast) {
        if (this.inputDone) return true; //可以安全的拖弄队列,不会入队.

        // Get an input buffer from codec.
        int inputIndex = codec.dequeueInputBuffer(1000);
        if (inputIndex < 0) return false; //重试

        int inputSize = 0;

        // Copy PCM data to buffer.
        if (frame != null) {
            ByteBuffer inputBuffer = codec.getInputBuffers()[inputIndex];
            inputBuffer.clear();
            inputSize = frame.writeTo(inputBuffer);
            // The timestamp below is read after this add, so it marks the end of this chunk: with
            // 64000 bytes per second and 32000 bytes fed, it is 500000 us.
            this.totalBytes += inputSize;
        }

        //flags.
        int flags = 0;
        // End of stream is flagged only once the last frame is fully consumed; a partly written
        // last frame is queued as normal data and offered again.
        if (isLast && (frame == null || !frame.hasRemaining())) {
            synchronized (this) {
                flags = MediaCodec.BUFFER_FLAG_END_OF_STREAM;
                this.inputDone = true;
            }
        }

        codec.queueInputBuffer(inputIndex,
                0,
                inputSize,
                getPresentationTimeUs(),
                flags);

        if (frame != null && frame.hasRemaining()) {
            return false; //需要重试
        }
        return true;
    }

    /*
     * ready for push PCM data.
     */
    public boolean start() {
        // Must run before offer or getBuffer, since both use the codec created here.
        try {
            codec = createCodec();
            codec.start();
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * Returns at most one encoded buffer per call, or null when nothing is ready; the caller
     * writes a returned buffer and then releases it.
     */
    @Override
    public OutputBuffer getBuffer() {
        if (this.outputDone) return null; //early return.

        ByteBuffer[] outputBuffers = codec.getOutputBuffers();

        MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();

        int outputBufferIndex = codec.dequeueOutputBuffer(info, 1000);

        if (outputBufferIndex >= 0) {
            // Codec config data is released rather than returned, so only media samples reach the
            // muxer.
            if ((info.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
                Log.i(tag, "audio encoder: codec config buffer");
                codec.releaseOutputBuffer(outputBufferIndex, false);

            } else {
                OutputBuffer ob;
                if (info.size != 0) {
                    ByteBuffer outputBuffer = outputBuffers[outputBufferIndex];

                    ob = new CodecOutputBuffer(codec, outputBufferIndex);
                    ob.data = outputBuffer;
                    ob.info = info;
                } else {
                    ob = null;
                }

                // An empty end-of-stream buffer still ends output; it is released below because
                // there is no data to write.
                if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                    synchronized (this) {
                        this.outputDone = true;
                    }
                }

                if (ob != null) {
                    return ob;
                }
                codec.releaseOutputBuffer(outputBufferIndex, false);
            }
        } else if (outputBufferIndex == -3 /*MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED*/) {
            // Output buffers changed, the app should redo getOutputBuffers.
            outputBuffers = codec.getOutputBuffers();
        } else if (outputBufferIndex == -2 /*MediaCodec.INFO_OUTPUT_FORMAT_CHANGED*/) {
            // Subsequent data will conform to new format.
            outputFormat = codec.getOutputFormat();
        }

        return null;
    }

    @Override
    public boolean isFinished() {
        synchronized (this) {
            return this.outputDone && this.inputDone;
        }
    }

    @Override
    public MediaFormat getOutputFormat() {
        return outputFormat;
    }

    /**
     * Microseconds of audio fed so far: bytes times one million, divided by bytes per second.
     */
    public long getPresentationTimeUs() {
        return this.totalBytes * 1000_000 / bytesPerSecond;
    }
}
