package com.quanevan.tyty.common.model.audio;

/**
 * Recording sample rates, with the sampling-frequency index that an AAC header carries for each.
 */
public enum eAudioSampleRate {
    SR_8000(8000, 11),
    SR_11025(11025, 10),
    SR_16000(16000, 8),
    SR_22050(22050, 7),
    SR_44100(44100, 4),
    SR_48000(48000, 3);

    private final int valueHz;
    private final int frequencyIndex;

    eAudioSampleRate(int valueHz, int frequencyIndex) {
        this.valueHz = valueHz;
        this.frequencyIndex = frequencyIndex;
    }

    public int getValueHz() {
        return valueHz;
    }

    public int getFrequencyIndex() {
        return frequencyIndex;
    }

    /**
     * The rate closest to hz.
     */
    public static eAudioSampleRate nearFromHz(int hz) {
        eAudioSampleRate nearest = SR_16000;
        for (eAudioSampleRate rate : values()) {
            if (Math.abs(rate.valueHz - hz) < Math.abs(nearest.valueHz - hz)) {
                nearest = rate;
            }
        }
        return nearest;
    }
}
