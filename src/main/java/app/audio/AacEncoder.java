/*
 * Encodes interleaved PCM taken from a FifoBuffer into AAC with an Android MediaCodec, and writes
 * each encoded frame to a file behind a 7-byte ADTS header. start2 must run first to create and
 * start the codec. startEncoding then runs feedInput on its own thread, queueing 4096-byte blocks
 * until the source reports it is finished. Meanwhile writeFile, on the calling thread, drains
 * frames through readOutputFrame. Both sides share the codec and the inputEos and outputEos flags,
 * and writeFile stops and releases the codec once the end-of-stream buffer comes out.
 */
package app.audio;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.util.Log;

import app.audio5.AudioConfig;
import app.audio5.AudioFrame;
import app.audio5.PcmFormat;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;

public class AacEncoder {
    private MediaCodec codec;
    private PcmFormat config;
    private boolean inputEos = false;
    private boolean outputEos = false;
    private FifoBuffer source;
    private Thread encodeThread;
    private long bytesQueued = 0;
    /**
     * Holds config.getBytesPerSecond(), not a rate in Hz, so timestamps are derived from byte
     * counts.
     */
    private long sampleRate;
    /**
     * Passed to the codec as KEY_MAX_INPUT_SIZE; the constructor overwrites this default.
     */
    private int maxInputSize = 128 * 1024;

    public AacEncoder(PcmFormat config,
                      FifoBuffer source,int maxInputSize) {
        this.config = config;
        this.sampleRate = config.getBytesPerSecond();
        this.source = source;
        this.maxInputSize =maxInputSize;
    }

    /**
     * Fills out[0..6] with an ADTS header, and length must include the 7 header bytes. The 13-bit
     * frame length is split across bytes 3 to 5: for length 371, out[3] gets 371 >> 11 = 0 in its
     * low bits, out[4] = (371 & 0x7FF) >> 3 = 46 and out[5] = ((371 & 7) << 5) + 0x1F = 127. The
     * channel count is split the same way, with its high bit in byte 2 and its low two bits in
     * byte 3.
     */
    private void writeAdtsHeader(byte[] out, int length) {
        int profileIndex = config.aacProfile;
        int freqIndex = config.sampleRate.getFrequencyIndex();
        int chanIndex = config.getChannelCount();
        out[0] = (byte) 0xFF;
        out[1] = (byte) 0xF9;
        // The profile is stored minus one in the top two bits, followed by the sampling frequency
        // index.
        out[2] = (byte) (((profileIndex - 1) << 6) + (freqIndex << 2)
                + (chanIndex >> 2));
        out[3] = (byte) (((chanIndex & 3) << 6) + (length >> 11));
        out[4] = (byte) ((length & 0x7FF) >> 3);
        out[5] = (byte) (((length & 7) << 5) + 0x1F);
        out[6] = (byte) 0xFC;
    }

    private MediaCodec createCodec() throws IOException {
        MediaCodec encoder = MediaCodec
                .createEncoderByType(MediaFormat.MIMETYPE_AUDIO_AAC);

        MediaFormat mf = new MediaFormat();

        mf.setString(MediaFormat.KEY_MIME, MediaFormat.MIMETYPE_AUDIO_AAC);
        mf.setInteger(MediaFormat.KEY_BIT_RATE, AudioConfig.bitrate);
        mf.setInteger(MediaFormat.KEY_CHANNEL_COUNT, config.channelCount);
        mf.setInteger(MediaFormat.KEY_SAMPLE_RATE, config.sampleRate.getValueHz());
        mf.setInteger(MediaFormat.KEY_AAC_PROFILE, config.aacProfile);
        mf.setInteger(MediaFormat.KEY_MAX_INPUT_SIZE, maxInputSize);
        mf.setInteger(MediaFormat.KEY_BITRATE_MODE,MediaCodecInfo.EncoderCapabilities.BITRATE_MODE_CBR);
        encoder.configure(mf, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);

        return encoder;
    }

    /**
     * Runs until a buffer flagged end of stream has been queued. The 1000 µs dequeue timeout keeps
     * the loop polling while no input buffer is free.
     */
    private void feedInput() {
        while (!inputEos) {
            int inputBufIndex = codec.dequeueInputBuffer(1000);
            if (inputBufIndex >= 0) {

                int inputLength = 0;
                // 4096为真实的编码长度
                AudioBuffer tmpAb = this.source
                        .getBlock(4096);
                // A null block still queues the buffer, with zero length, so the end-of-stream
                // check below runs on every pass.
                if (tmpAb != null) {
                    ByteBuffer inputBuf = codec.getInputBuffers()[inputBufIndex];
                    inputBuf.clear();
                    inputBuf.put(tmpAb.data, tmpAb.offset, tmpAb.length);
                    inputLength = tmpAb.length;
                    bytesQueued += inputLength;
                    // Reports the fixed 4096-byte block size to the source.
                    source.setProgress(4096);
                }

                int flags = 0;
                // The end-of-stream flag rides on the same buffer as the last block, so no extra
                // empty buffer is needed.
                if (source.isFinished()) {

                    synchronized (this) {
                        inputEos = true;
                        flags = MediaCodec.BUFFER_FLAG_END_OF_STREAM;
                    }
                }
                // The timestamp is taken after bytesQueued has been increased, so it already
                // counts the block being queued.
                codec.queueInputBuffer(inputBufIndex, 0, inputLength,
                        getPresentationTimeUs(), flags);
            }
        }
    }

    /**
     * Bytes queued divided by bytes per second, in microseconds: with 176400 bytes per second,
     * 4096 bytes give 4096 * 1000000 / 176400 = 23219 µs. The multiply happens first, in long
     * arithmetic, so the integer division keeps precision.
     */
    public long getPresentationTimeUs() {
        return (bytesQueued * 1000000 / sampleRate);
    }

    public void startEncoding() {
        encodeThread = new Thread(new Runnable() {

            @Override
            public void run() {
                feedInput();
            }
        });
        encodeThread.start();
    }



    /**
     * Blocks the caller in a polling loop until outputEos is set, logging and skipping frames that
     * fail to write. The codec is stopped and released only after end of stream, so this must be
     * the last call on the encoder.
     */
    public void writeFile(String projectPath) throws FileNotFoundException{
        File aacFile = new File(projectPath);
        FileOutputStream os = new FileOutputStream(aacFile);
        while (true){
            AudioFrame audioFrame=readOutputFrame();
            if(audioFrame!=null){
                try {
                    os.write(audioFrame.getData(),0,audioFrame.getLength());
                }catch (IOException e){
                    e.printStackTrace();
                }
            }else {
                if(outputEos){
                    codec.stop();
                    codec.release();
                    try {
                        os.close();
                    }catch (IOException e){
                        e.printStackTrace();
                    }
                    return;
                }
            }
        }
    }

    public boolean start2(){
        try {
            codec = createCodec();
            codec.start();
            return true;
        }catch (IOException e){
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Polls the codec once with a 1000 µs timeout and returns at most one ADTS-framed frame. It
     * returns null for codec-config buffers, empty buffers, timeouts, format or buffer-set changes
     * and once outputEos is set, so callers must loop.
     */
    public AudioFrame readOutputFrame() {
        ByteBuffer[] outputBuffers = codec.getOutputBuffers();
        MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();

        if (!outputEos) {
            int outBufferIndex = codec.dequeueOutputBuffer(info, 1000);
            if (outBufferIndex >= 0) {
                if ((info.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
                    Log.i("BufferAACEncorder", "audio encoder: codec config buffer");
                    codec.releaseOutputBuffer(outBufferIndex, false);
                    return null;
                }
                AudioFrame audioFrame = null;
                if (info.size != 0) {
                    ByteBuffer outputBuffer = outputBuffers[outBufferIndex];
                    // The 7 extra bytes leave room for the header in front of the payload.
                    byte[] outData = new byte[info.size + 7];
                    writeAdtsHeader(outData, info.size + 7);
                    outputBuffer.get(outData, 7, info.size);

                    audioFrame = new AudioFrame();
                    audioFrame.setData(outData);
                }

                codec.releaseOutputBuffer(outBufferIndex, false);

                // This check runs after the buffer is released, so a final buffer that carries
                // data is still returned.
                if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                    synchronized (this) {
                        outputEos = true;
                    }
                }
                if(audioFrame!=null)
                    return audioFrame;
            } else if (outBufferIndex == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
                outputBuffers = codec.getOutputBuffers();
            } else if (outBufferIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                Log.i("BufferAACEncorder", "format change : " + codec.getOutputFormat());
            }
        }
        return null;
    }
}
