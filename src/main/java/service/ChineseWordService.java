/*
 * Calls two word back ends. The dictionary lookups go to the dictionary service's /word path. The
 * dictation and usage-record calls go to the media service's /word path. Each method builds a
 * request, sets the inherited handler and the caller's callback, and adds URL parts, parameters or
 * a JSON body. It then chooses GET, PUT or POST, adds the token header and passes the request to
 * RunInThread, and the outcome reaches the caller only through the callback.
 * createChineseUsageRecord picks its body shape and verb from which of its arguments are null. The
 * trailing methods are aliases.
 */
package service;

import android.os.Handler;

import com.quanevan.service.common.BaseService;
import com.quanevan.service.common.HttpRequests;
import com.quanevan.service.common.JsonRequest;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.ServiceRunnable;
import com.quanevan.service.common.global.AppGlobals;
import com.quanevan.service.media.model.ChineseWordGradeResponse;
import com.quanevan.service.media.model.ChineseWordsResponse;
import com.quanevan.service.media.model.CreateDictationRecordResponse;
import com.quanevan.service.media.model.DictationRecordDetailsResponse;
import com.quanevan.service.media.model.DictationRecordResponse;
import com.quanevan.service.media.model.ElementResponse;
import com.quanevan.service.media.model.gson.gson_ChineseWordUsageRecordArgu;
import com.quanevan.service.media.model.gson_ChineseWordUploadImageArgu;

import java.util.List;

public class ChineseWordService extends BaseService {
    public ChineseWordService(Handler uiHandler) {
        super(uiHandler);
    }

    /**
     * 获取汉语字典的单个汉字信息
     *
     * @param word     汉语文字
     * @param callback 回调
     */
    public void getChineseElement(String word, ResponseCallback<ElementResponse> callback) {
        ServiceRunnable request = new ServiceRunnable<ElementResponse>(getDictionaryUrl(), "Chinese/Element", ElementResponse.class);
        request.setHandler(mHandler);
        request.setCallback(callback);
        // The word is passed to setUrl rather than added as a parameter, so it becomes part of the
        // request URL after Chinese/Element.
        request.setUrl(word);
        request.setRequestConfig(HttpRequests.newGet());
        request.addTokenHeader();
        RunInThread(request);
    }

    /**
     * 汉语字典的年级标准
     *
     * @param callback 回调
     */
    public void getChineseGrades(ResponseCallback<ChineseWordGradeResponse> callback) {
        // The request takes no arguments beyond the token header. The grade list is the same for
        // every call.
        ServiceRunnable request = new ServiceRunnable<ChineseWordGradeResponse>(getDictionaryUrl(), "Chinese/Grade", ChineseWordGradeResponse.class);
        request.setHandler(mHandler);
        request.setCallback(callback);
        request.setRequestConfig(HttpRequests.newGet());
        request.addTokenHeader();
        RunInThread(request);
    }

    /**
     * 获取汉语字典的汉字信息列表
     *
     * @param word     汉语文字
     * @param callback 回调
     */
    public void getChineseWords(String word, ResponseCallback<ChineseWordsResponse> callback) {
        ServiceRunnable request = new ServiceRunnable<ChineseWordsResponse>(getDictionaryUrl(), "Chinese/Book/Words", ChineseWordsResponse.class);
        request.setHandler(mHandler);
        request.setCallback(callback);
        // Like getChineseElement, the word goes into the URL, here after Chinese/Book/Words.
        request.setUrl(word);
        request.setRequestConfig(HttpRequests.newGet());
        request.addTokenHeader();
        RunInThread(request);
    }

    /**
     * 获得听写记录列表
     *
     * @param startPos 开始位置
     * @param endPos   结束位置
     * @param callback 回调
     */
    public void getDictationRecords(int startPos, int endPos, ResponseCallback<DictationRecordResponse> callback) {
        // Uses the media service path rather than the dictionary one, unlike the three lookups
        // above.
        ServiceRunnable request = new ServiceRunnable<DictationRecordResponse>(getServicePath(), "WordBook/DictationRecords", DictationRecordResponse.class);
        request.setHandler(mHandler);
        request.setCallback(callback);
        // Both bounds are always sent, even negative ones. LessonService's range methods, in
        // contrast, drop the bounds when either one is negative.
        request.addIntParam("startPos", startPos);
        request.addIntParam("endPos", endPos);
        request.setRequestConfig(HttpRequests.newGet());
        request.addTokenHeader();
        RunInThread(request);
    }

    /**
     * 获取听写记录
     *
     * @param contentId 内容id
     * @param callback  回调
     */
    public void getDictationRecordDetails(String contentId, ResponseCallback<DictationRecordDetailsResponse> callback) {
        ServiceRunnable request = new ServiceRunnable<DictationRecordDetailsResponse>(getServicePath(), "Dictation/Chinese/Details", DictationRecordDetailsResponse.class);
        request.setHandler(mHandler);
        request.setCallback(callback);
        // The content id is sent as a parameter, not as part of the path.
        request.addParam("contentId", contentId);
        request.setRequestConfig(HttpRequests.newGet());
        request.addTokenHeader();
        RunInThread(request);
    }

    /**
     * 创建汉语使用词语记录
     *
     * @param imageId  图片Id
     * @param charIds  字Id
     * @param wordIds  词Id
     * @param upType   使用类型
     * @param extra    额外信息
     * @param detail   附加信息
     * @param callback 回调
     */
    public void createChineseUsageRecord(String imageId, List<Integer> charIds, List<Integer> wordIds, int upType, String extra, boolean isRight, String detail, ResponseCallback<CreateDictationRecordResponse> callback) {
        JsonRequest request = new JsonRequest<CreateDictationRecordResponse>(getServicePath(), "Chinese/Book/usage/record", CreateDictationRecordResponse.class);
        request.setHandler(mHandler);
        request.setCallback(callback);
        // The image upload is chosen only when charIds is null and imageId is not. In that case
        // wordIds, upType and extra are ignored, and the request is a PUT.
        if (charIds == null && imageId != null) {
            // imageId must be a decimal integer string: "42" becomes 42. Any other text makes
            // parseInt throw NumberFormatException on the caller's thread, before the request
            // runs.
            request.setJsonBody(gson_ChineseWordUploadImageArgu.createArgu(Integer.parseInt(imageId), isRight, detail));
            request.setRequestConfig(HttpRequests.newPut());
        } else {
            // This branch is also taken when charIds is given along with imageId, and imageId is
            // then ignored. When both charIds and imageId are null, the null charIds reaches the
            // body builder as it is.
            request.setJsonBody(gson_ChineseWordUsageRecordArgu.createArgu(charIds, wordIds, upType, extra, isRight, detail));
            request.setRequestConfig(HttpRequests.newPost());
        }
        request.addTokenHeader();
        RunInThread(request);
    }

    /**
     * Both bases end in /word but come from different AppGlobals fields, so the same sub-path
     * reaches a different service depending on which method is used.
     */
    public String getServicePath() {
        return AppGlobals.serviceUrls.MediaServiceBaseUrl + "/word";
    }

    public String getDictionaryUrl() {
        return AppGlobals.serviceUrls.DictionaryServiceBaseUrl + "/word";
    }

    // The names this service's callers use for the calls above.

    public void createDictationRecord(String imageId, List<Integer> charIds, List<Integer> wordIds, int upType, String extra, boolean isRight, String detail, ResponseCallback<CreateDictationRecordResponse> callback) {
        // Despite the dictation name, this alias sends the same usage-record request, with the
        // same choice between PUT and POST.
        createChineseUsageRecord(imageId, charIds, wordIds, upType, extra, isRight, detail, callback);
    }

    public void getChineseElements(String word, ResponseCallback<ElementResponse> callback) {
        getChineseElement(word, callback);
    }

    public void getChineseWordGrades(ResponseCallback<ChineseWordGradeResponse> callback) {
        getChineseGrades(callback);
    }
}
