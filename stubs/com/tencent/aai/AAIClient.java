// Stand-in for Tencent AAI (cloud speech recognition): the recognition client. The recognition service is not here: every recognition fails at once, without recording.
package com.tencent.aai;

import android.content.Context;

import com.tencent.aai.auth.LocalCredentialProvider;
import com.tencent.aai.exception.ClientException;
import com.tencent.aai.listener.AudioRecognizeResultListener;
import com.tencent.aai.listener.AudioRecognizeStateListener;
import com.tencent.aai.listener.AudioRecognizeTimeoutListener;
import com.tencent.aai.model.AudioRecognizeRequest;
import com.tencent.aai.model.type.AudioRecognizeConfiguration;

public class AAIClient {

    /** The code of a recognition that could not reach the service. */
    public static final int ERROR_SERVICE_NOT_AVAILABLE = -1;

    public AAIClient(Context context, int appId, int projectId, String secretId, String secretKey,
                     LocalCredentialProvider credentialProvider) throws ClientException {
    }

    /** Tells the result listener that the recognition failed; nothing is recorded. */
    public void startAudioRecognize(AudioRecognizeRequest request, AudioRecognizeResultListener resultListener,
                                    AudioRecognizeStateListener stateListener, AudioRecognizeTimeoutListener timeoutListener,
                                    AudioRecognizeConfiguration configuration) {
        if (resultListener != null) {
            resultListener.onFailure(request, new ClientException(ERROR_SERVICE_NOT_AVAILABLE,
                    "speech recognition service not available"), null, null);
        }
    }

    /** No recognition runs, so there is none to stop. */
    public boolean stopAudioRecognize(int requestId) {
        return false;
    }

    public boolean cancelAudioRecognize(int requestId) {
        return false;
    }

    public void release() {
    }
}
