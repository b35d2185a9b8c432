// Stand-in for Tencent AAI (cloud speech recognition): says that the audio comes from the microphone, and whether it is kept.
package com.tencent.aai.audio.data;

public class AudioRecordDataSource {

    private final boolean saveData;

    public AudioRecordDataSource(boolean saveData) {
        this.saveData = saveData;
    }
}
