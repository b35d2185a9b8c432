// Stand-in for Tencent AAI (cloud speech recognition): told of recognized text, or that recognition failed.
package com.tencent.aai.listener;

import com.tencent.aai.exception.ClientException;
import com.tencent.aai.exception.ServerException;
import com.tencent.aai.model.AudioRecognizeRequest;
import com.tencent.aai.model.AudioRecognizeResult;

public interface AudioRecognizeResultListener {

    void onSliceSuccess(AudioRecognizeRequest request, AudioRecognizeResult result, int seq);

    void onSegmentSuccess(AudioRecognizeRequest request, AudioRecognizeResult result, int seq);

    void onSuccess(AudioRecognizeRequest request, String result);

    void onFailure(AudioRecognizeRequest request, ClientException clientException, ServerException serverException, String response);
}
