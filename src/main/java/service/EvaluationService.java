/*
 * Reads and creates speech-evaluation records on the evaluation service. Both calls use the same
 * Record sub-path of getServicePath and differ by verb. A read is a GET with the serverId,
 * contentId and contentType parameters. A create is a POST with a JSON body. Each request gets the
 * inherited handler, the callback and the token header before RunInThread takes it. The result
 * comes back only through the callback.
 */
package service;

import android.os.Handler;

import com.quanevan.service.common.BaseService;
import com.quanevan.service.common.HttpRequests;
import com.quanevan.service.common.JsonRequest;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.ServiceResponse;
import com.quanevan.service.common.ServiceRunnable;
import com.quanevan.service.common.global.AppGlobals;
import com.quanevan.service.common.model.eContentType;
import com.quanevan.service.media.model.evaluate.EvaluateRecordArgu;
import com.quanevan.service.media.model.evaluate.EvaluateRecordResponse;
import com.quanevan.service.media.model.gson.gson_EvaluateRecordArgu;

public class EvaluationService extends BaseService {
    public EvaluationService(Handler uiHandler) {
        super(uiHandler);
    }

    /**
     * 获取评测录音记录
     *
     * @param serverId    服务id
     * @param contentId   内容id
     * @param contentType 内容类型
     * @param callback    回调
     */
    public void getEvaluateRecord(String serverId, String contentId, eContentType contentType, ResponseCallback<EvaluateRecordResponse> callback) {
        // A JsonRequest with no body set is used for this GET, so only the three parameters are
        // sent.
        ServiceRunnable request = new JsonRequest<EvaluateRecordResponse>(getServicePath(), "Record", EvaluateRecordResponse.class);
        request.setHandler(mHandler);
        request.setCallback(callback);
        request.addParam("serverId", serverId);
        request.addParam("contentId", contentId);
        // A null contentType throws NullPointerException here, before the request runs.
        request.addParam("contentType", contentType.toString());
        request.setRequestConfig(HttpRequests.newGet());
        request.addTokenHeader();
        RunInThread(request);
    }

    /**
     * 创建评测记录
     *
     * @param argu     评测相关信息
     * @param callback 回调
     */
    public void evaluateRecord(final EvaluateRecordArgu argu, ResponseCallback<ServiceResponse> callback) {
        JsonRequest request = new JsonRequest<ServiceResponse>(getServicePath(), "Record", ServiceResponse.class);
        request.setHandler(mHandler);
        request.setCallback(callback);
        // The caller's argument object is wrapped in gson_EvaluateRecordArgu, which becomes the
        // JSON body.
        request.setJsonBody(new gson_EvaluateRecordArgu(argu));
        // 超时时间为15秒，重试一次
        request.setRequestConfig(HttpRequests.newPostWithTimeoutAndRetries(15 * 1000, 1));
        request.addTokenHeader();
        RunInThread(request);
    }

    public String getServicePath() {
        return AppGlobals.serviceUrls.EvaluationServiceBaseUrl + "/evaluation";
    }

    // The names this service's callers use for the calls above.

    public void createEvaluateRecord(EvaluateRecordArgu argu, ResponseCallback<ServiceResponse> callback) {
        // Alias for evaluateRecord; it sends the same POST with the same timeout and single retry.
        evaluateRecord(argu, callback);
    }
}
