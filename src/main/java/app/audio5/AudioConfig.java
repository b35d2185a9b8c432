package app.audio5;

import android.media.AudioFormat;

import com.quanevan.tyty.common.model.audio.eAudioSampleRate;

/**
 * bitsPerSample, audioFormat, channelCount and channelConfig must describe the same layout;
 * sampleRate and sampleRateHz are set separately.
 */
public class AudioConfig {
    public static int bitrate = 96000;
    public static eAudioSampleRate sampleRate = eAudioSampleRate.SR_16000;

    public static int sampleRateHz = 16000;
    /** The same rate under the name the WAV writer reads; nothing changes either at run time. */
    public static int sampleRateInHz = sampleRateHz;

    public static int bitsPerSample = 16;
    public static int audioFormat = AudioFormat.ENCODING_PCM_16BIT;
    public static int channelCount = 2;
    public static int channelConfig = AudioFormat.CHANNEL_IN_STEREO;
}
