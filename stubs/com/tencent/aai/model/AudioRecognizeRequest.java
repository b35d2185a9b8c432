// Stand-in for Tencent AAI (cloud speech recognition): one recognition: where the audio comes from, the engine and the filters.
package com.tencent.aai.model;

import com.tencent.aai.audio.data.AudioRecordDataSource;
import com.tencent.aai.model.type.AudioRecognizeTemplate;

public class AudioRecognizeRequest extends AAIRequest {

    private AudioRecordDataSource dataSource;
    private AudioRecognizeTemplate template;
    private int filterDirty;
    private int filterModal;
    private int filterPunc;
    private int convertNumMode;
    private int needVad;

    public static class Builder {
        private final AudioRecognizeRequest request = new AudioRecognizeRequest();

        public Builder pcmAudioDataSource(AudioRecordDataSource dataSource) {
            request.dataSource = dataSource;
            return this;
        }

        public Builder template(AudioRecognizeTemplate template) {
            request.template = template;
            return this;
        }

        public Builder setFilterDirty(int value) {
            request.filterDirty = value;
            return this;
        }

        public Builder setFilterModal(int value) {
            request.filterModal = value;
            return this;
        }

        public Builder setFilterPunc(int value) {
            request.filterPunc = value;
            return this;
        }

        public Builder setConvert_num_mode(int value) {
            request.convertNumMode = value;
            return this;
        }

        public Builder setNeedvad(int value) {
            request.needVad = value;
            return this;
        }

        public AudioRecognizeRequest build() {
            return request;
        }
    }
}
