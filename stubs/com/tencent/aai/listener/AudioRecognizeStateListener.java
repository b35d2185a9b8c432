// Stand-in for Tencent AAI (cloud speech recognition): told how recording and the voice flow go.
package com.tencent.aai.listener;

import com.tencent.aai.model.AudioRecognizeRequest;

public interface AudioRecognizeStateListener {

    void onStartRecord(AudioRecognizeRequest request);

    void onStopRecord(AudioRecognizeRequest request);

    void onVoiceFlowStart(AudioRecognizeRequest request, int seq);

    void onVoiceFlowStartRecognize(AudioRecognizeRequest request, int seq);

    void onVoiceFlowFinishRecognize(AudioRecognizeRequest request, int seq);

    void onVoiceFlowFinish(AudioRecognizeRequest request, int seq);

    void onVoiceVolume(AudioRecognizeRequest request, int volume);

    void onNextAudioData(short[] audioData, int readBufferLength);
}
