// Stand-in for Tencent AAI (cloud speech recognition): the timings of a recognition, in milliseconds.
package com.tencent.aai.model.type;

public class AudioRecognizeConfiguration {

    private boolean silentDetectTimeOut;
    private int audioFlowSilenceTimeOut;
    private int minAudioFlowSilenceTime;
    private int minVolumeCallbackTime;

    public static class Builder {
        private final AudioRecognizeConfiguration configuration = new AudioRecognizeConfiguration();

        public Builder setSilentDetectTimeOut(boolean enabled) {
            configuration.silentDetectTimeOut = enabled;
            return this;
        }

        public Builder audioFlowSilenceTimeOut(int ms) {
            configuration.audioFlowSilenceTimeOut = ms;
            return this;
        }

        public Builder minAudioFlowSilenceTime(int ms) {
            configuration.minAudioFlowSilenceTime = ms;
            return this;
        }

        public Builder minVolumeCallbackTime(int ms) {
            configuration.minVolumeCallbackTime = ms;
            return this;
        }

        public AudioRecognizeConfiguration build() {
            return configuration;
        }
    }
}
