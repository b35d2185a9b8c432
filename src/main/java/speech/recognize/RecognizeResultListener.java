/*
 * Receives recognition results from the client and turns them into upper-layer callbacks. Slice
 * and segment results are stored in the recognizer's segmentResults under their seq. The whole map
 * is then joined, and the joined text is posted as a partial result. onSuccess either converts the
 * saved PCM on the recognizer's executor before the final callback, or posts the final text
 * directly. onFailure logs and posts a FailureRunnable.
 */
package speech.recognize;

import android.text.TextUtils;

import com.quanevan.service.utils.LSLogUtils;
import com.tencent.aai.exception.ClientException;
import com.tencent.aai.exception.ServerException;
import com.tencent.aai.listener.AudioRecognizeResultListener;
import com.tencent.aai.model.AudioRecognizeRequest;
import com.tencent.aai.model.AudioRecognizeResult;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 识别的结果回调
 */
class RecognizeResultListener implements AudioRecognizeResultListener {
    /**
     * True until a slice with non-empty text arrives; it is set true again after every segment,
     * and only onSliceSuccess reads it.
     */
    boolean firstResponsePending;
    final AudioRecognizer recognizer;
    RecognizeResultListener(AudioRecognizer owner){
        recognizer = owner;
        firstResponsePending = true;
    }
    /**
     * 请求语音识别失败回调
     */
    @Override
    public void onFailure(final AudioRecognizeRequest request, final ClientException clientException, final ServerException serverException, final String response) {
        if (response != null) {
            LSLogUtils.dTag(recognizer.getTag(), "onFailure response.. :" + response);
        }
        if (clientException != null) {
            LSLogUtils.dTag(recognizer.getTag(), "onFailure..:" + clientException.toString());
        }
        if (serverException != null) {
            LSLogUtils.dTag( recognizer.getTag(),"onFailure..:" + serverException.toString());
        }
        // Both exceptions and the response travel to FailureRunnable, which runs on the main
        // handler.
        recognizer.mainHandler.post(new FailureRunnable(this,request,response,clientException,serverException));
    }
    @Override
    public void onSegmentSuccess(AudioRecognizeRequest request, AudioRecognizeResult result, final int seq) {
        // Re-arms first-response detection, so the next non-empty slice after this segment counts
        // as first again.
        firstResponsePending = true;
        LSLogUtils.dTag(recognizer.getTag(), "语音流on segment success");
        LSLogUtils.dTag( recognizer.getTag(),"语音流segment seq = {}, voiceid = {}, result = {},startTime = {},endTime = {}" ,seq, result.getVoiceId(), result.getText() ,result.getStartTime(), result.getEndTime());

        // When a slice and a segment share a seq, the later put replaces the earlier text in the
        // same position; for example, "hel" then "hello." under seq 0 leaves one entry, "hello.".
        recognizer.segmentResults.put(String.valueOf(seq), result.getText());
        // The callback receives all sentences joined so far, not only this seq.
        String msg = recognizer.joinResults(recognizer.segmentResults);
        LSLogUtils.dTag(recognizer.getTag(),"语音流segment msg="+msg);
        recognizer.mainHandler.post(new SegmentSuccessRunnable(this,request,msg));

    }

    /**
     * 分片识别结果回调
     * @param request
     * @param result
     * @param seq
     */
    @Override
    public void onSliceSuccess(AudioRecognizeRequest request, AudioRecognizeResult result, int seq) {
        // Only the first non-empty slice while pending clears the flag; empty text leaves it set.
        if(firstResponsePending) {
            if (!TextUtils.isEmpty(result.getText())) {
                firstResponsePending = false;
                Date date = new Date();
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss:SSS");
                String dateStr = dateFormat.format(date);
                String context = String.format("voice flow order = %d, receive first response in %s, result is = %s", seq, dateStr, result.getText());
            }
        }

        LSLogUtils.dTag( recognizer.getTag(),"分片on slice success..");
        LSLogUtils.dTag(recognizer.getTag(),"分片slice seq = {}, voiceid = {}, result = {},startTime = {},endTime = {}", seq,  result.getVoiceId(), result.getText() , result.getStartTime(), result.getEndTime());
        // Slices use the same seq keying as segments, so the growing text of a slice overwrites
        // its own entry.
        recognizer.segmentResults.put(String.valueOf(seq), result.getText());
        String msg = recognizer.joinResults(recognizer.segmentResults);
        LSLogUtils.dTag( recognizer.getTag(),"分片slice msg="+msg);
        // Slice text reaches the upper layer through onPartialResult, the same as segment text.
        recognizer.mainHandler.post(new SliceSuccessRunnable(this,request,msg));

    }
    /**
     * 识别结束回调，返回最后的文本结果
     */
    @Override
    public void onSuccess(AudioRecognizeRequest request, String result) {
        // With saving on, the conversion runs on the recognizer's executor and the final callback
        // gets a WAV path; otherwise the final callback is posted at once with a null path.
        if(AudioRecognizer.isSaveWav(recognizer)) {
            recognizer.getExecutor().execute(new RecognizeSuccessRunnable(this, request, result));
        }else{
            recognizer.mainHandler.post(new FinalSuccessRunnable(this,request,result));
        }
        LSLogUtils.dTag( recognizer.getTag(),"识别结束, onSuccess..");
        LSLogUtils.dTag( recognizer.getTag(),"识别结束, result = {}" , result );
    }
}
