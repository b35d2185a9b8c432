/*
 * Encodes PCM into AAC with an Android MediaCodec encoder, and puts a 7-byte ADTS header in front
 * of each non-empty output buffer so the frames can be written back to back into one file. A
 * caller runs start8 first. It then alternates encodeInput, which copies PCM into codec input
 * buffers, with dequeueOutput, which pulls encoded frames out. Calling encodeInput with inputEnded
 * set queues end of stream, and dequeueOutput keeps returning frames until the codec passes that
 * flag back. Both end flags are written under the object's lock and read through isFinished, after
 * which stop releases the codec.
 */
package app.audio5;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.os.Build;
import android.util.Log;

import com.quanevan.service.utils.LSLogUtils;
import app.util.ToastUtils;

import java.io.IOException;
import java.nio.ByteBuffer;

public class AacEncoder {

    /**
     * Set once an end-of-stream input buffer has been queued, or when dequeueOutput catches an
     * exception.
     */
    private boolean inputEnded = false;
    /**
     * Set once the codec returns a buffer flagged end of stream, or on an exception in
     * dequeueOutput; from then on dequeueOutput returns null at once.
     */
    private boolean outputEnded = false;
    /**
     * Counts PCM bytes, not samples, copied into input buffers so far; it never resets, so
     * timestamps keep rising for the life of the encoder.
     */
    private long encodedSamples = 0;
    private long bytesPerSecond;
    private MediaCodec codec;

    private PcmFormat format;

    /**
     * The constructor always overwrites this; it reaches the codec as KEY_MAX_INPUT_SIZE.
     */
    private int maxInputSize = 128 * 1024;

    /**
     * Converts the byte count to microseconds: at 16000 Hz, 16-bit stereo the rate is 64000 bytes
     * per second, so 32000 bytes give 500000 µs.
     */
    public long getPresentationTimeUs() {
        return encodedSamples * 1000000 / bytesPerSecond;
    }

    public AacEncoder(PcmFormat format, int minInputBufSize) {
        this.format = format;
        bytesPerSecond = format.getBytesPerSecond();
        maxInputSize = minInputBufSize;
    }

    /**
     * Fills the first seven bytes of headerBuf; frameSize must be the whole frame length including
     * these seven bytes and must fit the 13-bit field, so it stays under 8192.
     */
    private void writeAdtsHeader(byte[] headerBuf, int frameSize) {
        PcmFormat format = this.format;
        int sampleIndex = format.sampleRate.getFrequencyIndex();
        // The channel configuration straddles bytes 2 and 3: for stereo, 2 >> 2 puts 0 into byte 2
        // and (2 & 3) << 6 puts 0x80 into byte 3.
        int channelCount = this.format.getChannelCount();

        int aacProfile = format.aacProfile; // AAC LC

        // ADTS Fixed header:
        // sync word: 12bit(FFFh)
        // ID: 1bit(mpeg-2)
        // layer: 2bit = 0b00
        // protection_absent: 1bit = 0b1
        headerBuf[0] = (byte) 0xFF;
        // 0xF9 packs the low four sync bits with ID 1, layer 00 and protection_absent 1, so no CRC
        // follows and the header stays at seven bytes.
        headerBuf[1] = (byte) 0xF9;

        // profile: 2bit
        // samplingFreqIndex: 4bit
        // channel_configuration: 3bit
        // private_bit: 1bit=0b0
        headerBuf[2] = (byte) (((aacProfile - 1) << 6) + (sampleIndex << 2) + (channelCount >> 2));

        // channel_configuration: 3bit
        // original_number: 1bit=0b0
        // home: 1bit=0b0
        headerBuf[3] = (byte) (((channelCount & 3) << 6) + (frameSize >> 11));

        // ADTS Variable header
        // (Some fixed header fields may vary from frame to frame)
        // frame_length: 13bit
        headerBuf[4] = (byte) ((frameSize & 0x7FF) >> 3);

        // buffer fullness: 11bit
        headerBuf[5] = (byte) (((frameSize & 7) << 5) + 0x1F);
        // The 13-bit length is spread over the low 2 bits of byte 3, all of byte 4 and the top 3
        // bits of byte 5: a 300-byte frame gives 0, 37 and 4, so byte 5 is 0x9F. Buffer fullness
        // is all ones across bytes 5 and 6, and the last two zero bits of 0xFC mean one raw data
        // block per frame.
        headerBuf[6] = (byte) 0xFC;
    }

    /**
     * Builds a constant-bitrate AAC encoder from the PCM format and the shared bitrate setting.
     * The local MediaFormat hides the field of the same name, which is why the PCM values are read
     * through this.format. createEncoderByType throws IOException when no encoder exists for the
     * type.
     */
    private MediaCodec createCodec() throws IOException {
        MediaCodec codec = MediaCodec.createEncoderByType(MediaFormat.MIMETYPE_AUDIO_AAC);

        MediaFormat format = new MediaFormat();
        format.setString(MediaFormat.KEY_MIME, MediaFormat.MIMETYPE_AUDIO_AAC);
        format.setInteger(MediaFormat.KEY_BIT_RATE, AudioConfig.bitrate);
        format.setInteger(MediaFormat.KEY_CHANNEL_COUNT, this.format.channelCount);
        format.setInteger(MediaFormat.KEY_SAMPLE_RATE, this.format.sampleRate.getValueHz());
        format.setInteger(MediaFormat.KEY_AAC_PROFILE, this.format.aacProfile);
        format.setInteger(MediaFormat.KEY_MAX_INPUT_SIZE, maxInputSize);
        format.setInteger(MediaFormat.KEY_BITRATE_MODE, MediaCodecInfo.EncoderCapabilities.BITRATE_MODE_CBR);

        codec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);

        return codec;
    }

    /**
     * Flushes, stops and releases the codec; does nothing if start8 never assigned one.
     */
    public void stop() {
        if (codec != null) {
            codec.flush();
            codec.stop();
            codec.release();
        }
    }

    /**
     * Waits up to 1000 µs for an input buffer and copies as much of frameIn as that buffer holds.
     * Returns true once frameIn is null or fully drained. Returns false when bytes remain, no
     * buffer was free, or an exception was caught, so callers repeat the call with the same frame
     * until it returns true.
     */
    public boolean encodeInput(AudioFrame frameIn, boolean inputEnded) {
        try {


        int inputBufIndex = codec.dequeueInputBuffer(1000);
        if (inputBufIndex >= 0) {
            int numWriteByte = 0;
            if (frameIn != null) {
                ByteBuffer inputBuffer = codec.getInputBuffers()[inputBufIndex];
                inputBuffer.clear();
                numWriteByte = frameIn.writeTo(inputBuffer);
                encodedSamples += numWriteByte;
            }
            // End of stream is flagged only when the caller says input has ended and nothing of
            // frameIn is left; a null frame with inputEnded false still queues an empty buffer.
            int eos = 0;
            if (inputEnded && (frameIn == null || !frameIn.hasRemaining())) {
                synchronized (this) {
                    this.inputEnded = true;
                }
                eos = MediaCodec.BUFFER_FLAG_END_OF_STREAM;
            }
            // The timestamp is read after this chunk's bytes were counted, so it marks where the
            // chunk ends.
            codec.queueInputBuffer(inputBufIndex, 0, numWriteByte, getPresentationTimeUs(), eos);
            return frameIn == null || !frameIn.hasRemaining();
        }else {
            LSLogUtils.d("audioEncoder.dequeueInputBuffer失败-"+ inputBufIndex);
        }
        }catch (Exception exception){
            // Any failure is shown as a toast and logged, and the method falls through to return
            // false.
            ToastUtils.show("audioEncoder.dequeueInputBuffer失败-"+ "Logcat MediaCodec.CodecException", true, 3000);
            if (exception instanceof IllegalStateException) {
                IllegalStateException illegalStateException = (IllegalStateException) exception;
                illegalStateException.printStackTrace();
                LSLogUtils.d("audioEncoder.dequeueInputBuffer失败- IllegalStateException"+illegalStateException.getMessage());
            }else if (exception instanceof MediaCodec.CodecException){
                MediaCodec.CodecException exception1=(MediaCodec.CodecException)exception;
                // getErrorCode exists only from API 23, so older devices log the message alone.
                if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    LSLogUtils.d("audioEncoder.dequeueInputBuffer失败- MediaCodec.CodecException" + exception1.getMessage() + "exception.getErrorCode()" + exception1.getErrorCode());
                } else {
                    LSLogUtils.d("audioEncoder.dequeueInputBuffer失败- MediaCodec.CodecException" + exception1.getMessage() + "exception.getErrorCode()");
                }
            }else {
                exception.printStackTrace();
            }
        }
        return false;
    }

    /**
     * Polls one output buffer for up to 1000 µs and returns it as an ADTS frame. Returns null on
     * timeout, on format or buffer-change notices, on config or empty buffers, and after end of
     * stream.
     */
    public AudioFrame dequeueOutput() {
        int outputBufferIndex = 0;
        AudioFrame frameOut = null;
        ByteBuffer[] outputBuffers = codec.getOutputBuffers();
        MediaCodec.BufferInfo bufferInfo     = new MediaCodec.BufferInfo();
        if (!outputEnded) {
            try {
                outputBufferIndex = codec.dequeueOutputBuffer(bufferInfo, 1000);
                if (outputBufferIndex >= 0) {
                    // The ADTS header already carries profile, sample rate and channels, so the
                    // codec-specific config buffer is not written out.
                    if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
                        // Simply ignore codec config buffers.
                        Log.i("AACAudioEncoder", "audio encoder: codec config buffer");
                        codec.releaseOutputBuffer(outputBufferIndex, false);
                        return frameOut;
                    }

                    if (bufferInfo.size != 0) {
                        ByteBuffer outBuf = outputBuffers[outputBufferIndex];

                        // The header takes the first seven bytes, and the encoded payload from the
                        // codec buffer follows it.
                        byte[] data = new byte[bufferInfo.size + 7];
                        writeAdtsHeader(data, data.length);
                        outBuf.get(data, 7, bufferInfo.size);
                        frameOut = new AudioFrame();
                        frameOut.setData(data);
                    }

                    // Released before returning so the codec can reuse the buffer.
                    codec.releaseOutputBuffer(outputBufferIndex, false);

                    if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                        synchronized (this) {
                            outputEnded = true;
                        }
                    }

                    if (frameOut != null) {
                        return frameOut;
                    }
                } else if (outputBufferIndex == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
                    outputBuffers = codec.getOutputBuffers();
                } else if (outputBufferIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                    MediaFormat oformat = codec.getOutputFormat();
                    Log.i("AACAudioEncoder", "format change : " + oformat);
                }
            }catch (Exception e){
                // Any failure marks both ends as reached, so isFinished turns true and drain loops
                // that wait on it stop.
                LSLogUtils.dAli("getOut "+e);
                synchronized (this) {
                    inputEnded = true;
                    outputEnded = true;
                }
            }
        }

        return null;
    }

    /**
     * Creates, configures and starts the codec. Returns false only for IOException; other errors
     * from configure or start propagate to the caller.
     */
    public boolean start8() {
        try {
            codec = createCodec();
            codec.start();
            return true;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;
    }

    public boolean isFinished() {
        synchronized (this) {
            // True only after end of stream has been both queued and received back, or after
            // the codec failed while dequeuing output.
            return (inputEnded && outputEnded);
        }
    }
}
