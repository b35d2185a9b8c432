/*
 * Reads exam results and renames papers through the social service under the /exam path.
 * getExamResults, searchExamResults and getExamResultsByType all GET the results endpoint. They
 * differ in what they pass to setUrl and in which of search, ct and channel they send.
 * getExamResultsDefault and queryExamResults both funnel into getExamResults with a null channel.
 * updateWorkcellTitle is the only write, sending a JSON body with PUT. Every request gets mHandler
 * and the callback and is handed to RunInThread, so results return only through the callback.
 */
package api.services;

import android.os.Handler;

import com.quanevan.service.common.BaseService;
import com.quanevan.service.common.HttpRequests;
import com.quanevan.service.common.JsonRequest;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.ServiceResponse;
import com.quanevan.service.common.ServiceRunnable;
import com.quanevan.service.common.global.AppGlobals;
import com.quanevan.service.common.model.eContentType;
import com.quanevan.service.social.model.WorkcellTitleResponse;
import com.quanevan.service.social.model.course.ExamResponse;
import com.quanevan.service.social.model.eChannel;
import com.quanevan.service.social.model.gson_WorkcellTitleResponse;

public class ExamService extends BaseService {
    /** 获取考试结果（扫码、未扫码，默认
     * @param examId 考试ID
     * @param workcellId 试卷ID
     * @param startPos 起始位置
     * @param endPos 结束位置
     * @param search 查询关键字
     * @param channel 通过渠道
     * @param callback 回调函数
     */
    public void getExamResults(String examId,String workcellId,int startPos, int endPos,String search, eChannel channel, ResponseCallback<ExamResponse> callback){
        // examId and then workcellId go to setUrl, followed by paging.
        ServiceRunnable<ExamResponse> runnable = new ServiceRunnable<>(getServicePath(), "results", ExamResponse.class);
        runnable.setHandler(mHandler);
        runnable.setCallback(callback);
        // 以下三行不可更换任何顺序
        runnable.setUrl(examId);
        runnable.setUrl(workcellId);
        runnable.addIntParam("startPos", startPos);

        runnable.addIntParam("endPos", endPos);
        // addParam is called for search with no null or empty check, unlike getExamResultsByType.
        runnable.addParam("search", search);
        // channel is optional; a null channel, as getExamResultsDefault passes, sends no channel
        // param.
        if (channel != null) {
            runnable.addParam("channel", channel.toString());
        }
        runnable.setRequestConfig(HttpRequests.newGet());
        runnable.addTokenHeader();

        RunInThread(runnable);
    }

    /** 获取考试结果（扫码、未扫码，默认
     * @param examId 考试ID
     * @param startPos 起始位置
     * @param endPos 结束位置
     * @param search 查询关键字
     * @param channel 考试渠道
     * @param callback 回调函数
     */
    public void searchExamResults(String examId, int startPos, int endPos,String search, eChannel channel, ResponseCallback<ExamResponse> callback){
        // Unlike getExamResults, only examId goes to setUrl.
        ServiceRunnable<ExamResponse> runnable = new ServiceRunnable<>(getServicePath(), "results", ExamResponse.class);
        runnable.setHandler(mHandler);
        runnable.setCallback(callback);
        // 以下三行不可更换任何顺序
        runnable.setUrl(examId);
        runnable.addIntParam("startPos", startPos);

        runnable.addIntParam("endPos", endPos);
        runnable.addParam("search", search);
        // ct is always sent here with an empty value, whereas getExamResultsByType sends the text
        // of ctype.
        runnable.addParam("ct", "");
        if (channel != null) {
            runnable.addParam("channel", channel.toString());
        }
        runnable.setRequestConfig(HttpRequests.newGet());
        runnable.addTokenHeader();

        RunInThread(runnable);
    }

    /** 获取考试结果（默认或其他），由{@code eContentType}决定
     * @param examId 考试ID
     * @param startPos 起始位置
     * @param endPos 结束位置
     * @param search 查询关键字
     * @param channel 通过渠道
     * @param ctype 内容类型
     * @param callback 回调函数
     */
    public void getExamResultsByType(String examId, int startPos, int endPos,String search, eChannel channel, eContentType ctype, ResponseCallback<ExamResponse> callback){
        ServiceRunnable<ExamResponse> runnable = new ServiceRunnable<>(getServicePath(), "results", ExamResponse.class);
        runnable.setHandler(mHandler);
        runnable.setCallback(callback);
        // 以下四行不可更换任何顺序
        runnable.setUrl(examId);
        // The literal "0" takes the second setUrl position, which getExamResults fills with
        // workcellId.
        runnable.setUrl("0");
        runnable.addIntParam("startPos", startPos);

        runnable.addIntParam("endPos", endPos);
        // search is added only when it is non-null and non-empty, so blank input means no search
        // param.
        if (search != null && !search.isEmpty())
            runnable.addParam("search", search);
        // ctype must not be null, since toString is called on it before the request is queued.
        runnable.addParam("ct", ctype.toString());
        if (channel != null) {
            runnable.addParam("channel", channel.toString());
        }
        runnable.setRequestConfig(HttpRequests.newGet());
        runnable.addTokenHeader();

        RunInThread(runnable);
    }

    /**
     * Passes a null channel, so it builds the same request as getExamResults without a channel
     * filter.
     */
    public void getExamResultsDefault(String examId,String workcellId,int startPos, int endPos,String search, ResponseCallback<ExamResponse> callback){
        getExamResults(examId, workcellId, startPos, endPos, search, null, callback);
    }

    public void updateWorkcellTitle(String examId,String workcellId,String title,ResponseCallback<ServiceResponse> callback) {
        // The three arguments are copied into a WorkcellTitleResponse, with examId as id. That
        // model is then wrapped in gson_WorkcellTitleResponse as the PUT body to updateTitle.
        WorkcellTitleResponse model = new WorkcellTitleResponse();
        model.id = examId;
        model.workcellId = workcellId;
        model.title = title;

        JsonRequest<ServiceResponse> request = new JsonRequest<ServiceResponse>(getServicePath(), "updateTitle", ServiceResponse.class);
        request.setHandler(mHandler);
        request.setCallback(callback);
        request.setJsonBody(new gson_WorkcellTitleResponse(model));
        request.setRequestConfig(HttpRequests.newPut());
        RunInThread(request);
    }

    public ExamService(Handler handler) {
        super(handler);
    }

    /**
     * Built per call from AppGlobals; for example, a base B yields B/exam.
     */
    public String getServicePath() {
        return AppGlobals.serviceUrls.SocialServiceBaseUrl + "/exam";
    }

    // The names this service's callers use for the calls above.

    public void queryExamResults(String examId, String workcellId, int startPos, int endPos, String search, ResponseCallback<ExamResponse> callback) {
        // Delegates through getExamResultsDefault, so the channel is always null on this path.
        getExamResultsDefault(examId, workcellId, startPos, endPos, search, callback);
    }
}
