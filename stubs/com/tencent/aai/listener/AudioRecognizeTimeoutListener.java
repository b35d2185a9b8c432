// Stand-in for Tencent AAI (cloud speech recognition): told when no speech came in time.
package com.tencent.aai.listener;

import com.tencent.aai.model.AudioRecognizeRequest;

public interface AudioRecognizeTimeoutListener {

    void onFirstVoiceFlowTimeout(AudioRecognizeRequest request);

    void onNextVoiceFlowTimeout(AudioRecognizeRequest request);
}
