package speech.recognize;

import com.tencent.aai.model.AudioRecognizeRequest;

/**
 * All three methods are called on the main handler's thread. onPartialResult gets all text so far,
 * one line per seq.
 */
public interface RecognizeCallback {
    /**
     * 不经过文件保存，在语音流传输的时候返回组装结果
     *
     * @param request
     * @param results
     */
    void onPartialResult(AudioRecognizeRequest request, String results);

    /**
     * 识别结束的回调，保存了wav文件时带上其路径
     *
     * @param request
     * @param text
     * @param path
     */
    void onFinalResult(AudioRecognizeRequest request, String text, String path);

    /**
     * 识别失败回调
     *
     * @param request
     * @param response
     */
    void onRecognizeFailed(AudioRecognizeRequest request, String response);
}
