/*
 * Decodes the first audio track of a media file into raw PCM held in a FifoBuffer. open picks the
 * track with MediaExtractor, creates and starts a decoder for its MIME type, and builds the two
 * runnables. startThreads runs those runnables, so it must follow a successful open. The input
 * thread feeds extractor samples to the codec until the extractor runs dry. The output thread
 * copies each decoded buffer into the FIFO and, after end of stream, marks the FIFO checked and
 * releases the codec and extractor, so nothing may use them afterwards.
 */
package app.audio;

import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.util.Log;

import com.quanevan.service.utils.LSLogUtils;

import java.io.IOException;
import java.nio.ByteBuffer;

public class AudioDecoder {
    private MediaExtractor extractor;
    private MediaCodec codec;
    private Thread inputThread;
    private Thread outputThread;
    private FifoBuffer outputBuffer;
    private MediaFormat format;
    private int sampleRate;
    private int channelCount;
    private Runnable inputRunnable;
    private Runnable outputRunnable;
    private boolean inputEos = false;
    private boolean outputEos = false;

    public AudioDecoder() {
        outputBuffer = new FifoBuffer();
    }

    private void initRunnables() {
        inputRunnable = new Runnable() {

            @Override
            public void run() {
                ByteBuffer[] codecInputBuffers = codec.getInputBuffers();
                MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();

                while (!inputEos) {
                    // Waits up to 5000 µs for a free input buffer, then loops again.
                    int inputBufIndex = codec.dequeueInputBuffer(5000);
                    if (inputBufIndex >= 0) {
                        ByteBuffer dstBuf = codecInputBuffers[inputBufIndex];

                        int sampleSize =
                                extractor.readSampleData(dstBuf, 0);
                        // A negative size means no samples remain, so an empty buffer flagged end
                        // of stream is queued and the loop ends.
                        if (sampleSize < 0) {
                            Log.i("BufferAudioDecoder",
                                    "saw input EOS.");
                            inputEos = true;
                            codec.queueInputBuffer(inputBufIndex, 0, 0, 0,
                                    MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                        } else {
                            long presentationTimeUs = extractor
                                    .getSampleTime();
                            codec.queueInputBuffer(inputBufIndex, 0,
                                    sampleSize, presentationTimeUs, 0);
                            // Advances only after the sample has been queued, so each sample is
                            // sent once.
                            extractor.advance();
                        }
                    }
                }
            }
        };
        outputRunnable = new Runnable() {

            @Override
            public void run() {
                ByteBuffer[] codecOutputBuffers = codec.getOutputBuffers();
                MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
                while (!outputEos) {

                    int outBufferIndex = codec.dequeueOutputBuffer(info, 5000);

                    if (outBufferIndex >= 0) {
                        if ((info.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
                            Log.i("BufferAudioDecoder", "audio encoder: codec config buffer");
                            codec.releaseOutputBuffer(outBufferIndex, false);
                            continue;
                        }
                        if (info.size != 0) {
                            ByteBuffer outBuf = codecOutputBuffers[outBufferIndex];
                            // Limits the buffer to the valid decoded bytes before copying out.
                            outBuf.position(info.offset);
                            outBuf.limit(info.offset + info.size);
                            // Reserves room for info.size bytes in the FIFO, and setIndex then
                            // records how many bytes were written. A null block drops this output,
                            // with setIndex(0).
                            AudioBuffer destAb = outputBuffer
                                    .getBlockItem(info.size);

                            if (destAb != null) {
                                outBuf.get(destAb.data, destAb.offset, info.size);
                                outputBuffer.setIndex(info.size);
                            } else {
                                outputBuffer.setIndex(0);
                            }
                        }
                        codec.releaseOutputBuffer(outBufferIndex, false);

                        // Checked after releasing, so a last buffer that carries data is still
                        // copied.
                        if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                            Log.i("BufferAudioDecoder", "saw output EOS.");
                            outputEos = true;
                        }
                    } else if (outBufferIndex == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
                        // The codec replaced its output buffer array, so the cached references
                        // must be refetched or later indexes would point into stale buffers.
                        codecOutputBuffers = codec.getOutputBuffers();
                        Log.i("BufferAudioDecoder", "output buffers have changed.");
                    } else if (outBufferIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                        MediaFormat format = codec.getOutputFormat();
                        Log.i("BufferAudioDecoder", "output format has changed to "
                                + format);
                    }
                }
                // Runs only after the output end-of-stream flag has been seen; the codec and
                // extractor are released here, on the output thread.
                outputBuffer.setChecked(true);
                codec.stop();
                codec.release();
                extractor.release();
            }
        };
    }

    /**
     * Returns true once a decoder is running for the first track whose MIME type starts with
     * "audio/". Any failure, including a missing sample-rate or channel-count key, releases what
     * was created and returns false.
     */
    public boolean open(String pathName) {
        try {
            extractor = new MediaExtractor();
            extractor.setDataSource(pathName);
            format = null;
            codec = null;
            int i = 0;
            for (; i < extractor.getTrackCount(); ++i) {
                MediaFormat tmpFormat = extractor.getTrackFormat(i);
                String mine = tmpFormat.getString(MediaFormat.KEY_MIME);
                Log.v("BufferAudioDecoder", mine);
                // Only the first audio track is selected and decoded.
                if (mine.startsWith("audio/")) {
                    extractor.selectTrack(i);
                    format = tmpFormat;
                    sampleRate = format.getInteger(MediaFormat.KEY_SAMPLE_RATE);
                    channelCount = format.getInteger(MediaFormat.KEY_CHANNEL_COUNT);
                    break;
                }
            }
            // No audio track was found.
            if (format == null) {
                LSLogUtils.dTagAli("BufferAudioDecoder", "not a valid file with audio track..");
                extractor.release();
                return false;
            }

            // The decoder matches the track's own MIME type and gets no surface or crypto.
            codec = MediaCodec.createDecoderByType(format.getString(MediaFormat.KEY_MIME));
            codec.configure(format, null /* surface */, null /* crypto */, 0 /* flags */);
            codec.start();

            initRunnables();
            return true;
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        if (codec != null) {
            codec.release();
            codec = null;
        }
        if (extractor != null) {
            extractor.release();
        }
        return false;
    }

    public void startThreads() {
        inputThread = new Thread(inputRunnable);
        inputThread.start();
        outputThread = new Thread(outputRunnable);
        outputThread.start();
    }

    public FifoBuffer getOutputBuffer() {
        return this.outputBuffer;
    }

    /**
     * The rate read from the track format in open; it stays zero until open finds an audio track.
     */
    public int getSampleRate() {
        return sampleRate;
    }
}
