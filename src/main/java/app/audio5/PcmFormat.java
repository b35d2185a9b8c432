/*
 * Describes the PCM input (sample rate, sample size, channels) plus the AAC profile the encoder
 * uses.
 */
package app.audio5;

import com.quanevan.tyty.common.model.audio.eAudioSampleRate;

public class PcmFormat {
    public int channelCount;
    public eAudioSampleRate sampleRate;
    public int bitsPerSample;
    public int aacProfile;

    public PcmFormat(eAudioSampleRate sampleRate, int bitsPerSample, int channelCount) {
        this.channelCount = channelCount;
        this.sampleRate = sampleRate;
        this.bitsPerSample = bitsPerSample;
        this.aacProfile = 2;// AAC LC；ADTS Header中写入的是 aacProfile - 1
    }

    public int getBytesPerSecond() {
        // 16000 Hz × 16 bits × 2 channels / 8 gives 64000 bytes per second; the encoder's
        // timestamps divide by this.
        return (sampleRate.getValueHz() * bitsPerSample * channelCount / 8);
    }

    public int getChannelCount() {
        return channelCount;
    }
}
