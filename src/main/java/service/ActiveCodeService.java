/*
 * Sends activation-code requests to the social service's activeCode endpoint. Each public method
 * builds a request for a sub-path of getActiveUrl. It sets the request's handler to the inherited
 * mHandler and its callback to the caller's, adds parameters or a JSON body, picks the HTTP verb
 * and attaches the token header. It then passes the request to RunInThread. Every method returns
 * void, so a result reaches the caller only through the callback. Activation uses PUT with a JSON
 * body, and the lookups use GET with parameters. The last four methods are aliases that forward to
 * these calls.
 */
package service;

import android.os.Handler;
import android.text.TextUtils;

import com.quanevan.service.common.BaseService;
import com.quanevan.service.common.HttpRequests;
import com.quanevan.service.common.JsonRequest;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.ServiceRunnable;
import com.quanevan.service.common.global.AppGlobals;
import com.quanevan.service.common.model.eContentType;
import com.quanevan.service.media.model.NgActiveResponse;
import com.quanevan.service.media.model.NgCodeInfoResponse;
import com.quanevan.service.media.model.NgCodeResponse;
import com.quanevan.service.media.model.gson.eActiveOrigin;
import com.quanevan.service.media.model.gson.gson_CreateActiveCodeArgu;
import com.quanevan.service.social.model.CheckActiveCourseResponse;
import com.quanevan.service.social.model.PapersResponse;

public class ActiveCodeService extends BaseService {
    /**
     * The handler is handed to BaseService. Every request below is then bound to the inherited
     * mHandler.
     */
    public ActiveCodeService(Handler uiHandler) {
        super(uiHandler);
    }

    /**
     * 用watermelon版的 ActivationCode 激活内容
     *
     * @param code          激活码 code
     * @param origin        来源
     * @param lastContentId 内容id
     * @param jwt           口令jwt
     * @param callback      回调
     */
    public void activateWithWatermelon(String code, eActiveOrigin origin, String lastContentId, String jwt, ResponseCallback<NgActiveResponse> callback) {
        // The request targets the Active sub-path. Its body is built by createWatermelonReq from
        // the code, the origin, the last content id and the jwt.
        JsonRequest request = new JsonRequest<NgActiveResponse>(getActiveUrl(), "Active", NgActiveResponse.class);
        request.setHandler(mHandler);
        request.setCallback(callback);
        request.setJsonBody(gson_CreateActiveCodeArgu.createWatermelonReq(code, origin, lastContentId, jwt));
        // Uses the same sub-path and verb as activateCode. The two differ only in how the body is
        // built.
        request.setRequestConfig(HttpRequests.newPut());
        request.addTokenHeader();
        // Nothing is returned here. The outcome is delivered only to the callback.
        RunInThread(request);
    }

    /**
     * 用 ActivationCode 激活指定的内容
     *
     * @param contentType 内容类型
     * @param contentId   内容id
     * @param srcCode     指定的激活码 src(code)
     * @param origin      来源
     * @param callback    回调
     */
    public void activateCode(eContentType contentType, String contentId, String srcCode, eActiveOrigin origin, ResponseCallback<NgActiveResponse> callback) {
        // The request shares the Active sub-path with activateWithWatermelon. Here the body names
        // the content by type and id instead of carrying a jwt.
        JsonRequest request = new JsonRequest<NgActiveResponse>(getActiveUrl(), "Active", NgActiveResponse.class);
        request.setHandler(mHandler);
        request.setCallback(callback);
        request.setJsonBody(gson_CreateActiveCodeArgu.createArgu(contentType, contentId, srcCode, origin));
        request.setRequestConfig(HttpRequests.newPut());
        request.addTokenHeader();
        RunInThread(request);
    }

    /**
     * 查询内容相关的未使用激活码
     *
     * @param contentId   内容id
     * @param contentType 内容类型
     * @param srcCode     激活码 src(code)，可为空
     * @param callback    回调
     */
    public void fetchUnusedCodes(String contentId, eContentType contentType, String srcCode, ResponseCallback<NgCodeResponse> callback) {
        // The request is built as a JsonRequest, but no JSON body is set, so it carries only the
        // parameters below.
        ServiceRunnable request = new JsonRequest<NgCodeResponse>(getActiveUrl(), "Mine/UnusedCodes", NgCodeResponse.class);
        request.setHandler(mHandler);
        request.setCallback(callback);
        request.addParam("contentId", contentId);
        // A null contentType throws NullPointerException at this call, on the caller's thread,
        // before the request is run.
        request.addParam("contentType", contentType.toString());
        // When srcCode is null or empty, the parameter is left off entirely rather than sent with
        // an empty value.
        if (!TextUtils.isEmpty(srcCode)) {
            request.addParam("srcCode", srcCode);
        }
        request.setRequestConfig(HttpRequests.newGet());
        request.addTokenHeader();
        RunInThread(request);
    }

    /**
     * 获取激活码的信息
     *
     * @param activeCode  激活码
     * @param contentType 内容类型
     * @param contentId   内容id
     * @param callback    回调
     */
    public void fetchCodeInfo(String activeCode, eContentType contentType, String contentId, ResponseCallback<NgCodeInfoResponse> callback) {
        // The sub-path is empty, so the code and the content are identified only through the three
        // parameters below.
        ServiceRunnable request = new JsonRequest<NgCodeInfoResponse>(getActiveUrl(), "", NgCodeInfoResponse.class);
        request.setHandler(mHandler);
        request.setCallback(callback);
        request.addParam("activeCode", activeCode);
        request.addParam("contentId", contentId);
        request.addParam("contentType", contentType.toString());
        request.setRequestConfig(HttpRequests.newGet());
        request.addTokenHeader();
        RunInThread(request);
    }

    /**
     * 检查当前用户的课件激活情况
     */
    public void checkActiveCourse(ResponseCallback<CheckActiveCourseResponse> callback) {
        // The request carries no parameters, only the token header added below.
        ServiceRunnable request = new ServiceRunnable<CheckActiveCourseResponse>(getActiveUrl(), "checkActiveCourse", CheckActiveCourseResponse.class);
        request.setHandler(mHandler);
        request.setCallback(callback);
        request.setRequestConfig(HttpRequests.newGet());
        request.addTokenHeader();
        RunInThread(request);
    }

    /**
     * 获取推荐的书本列表
     *
     * @param actionType 入口类型（eMainItemActionType 的名字，如 recommendRead）
     * @param callback   回调
     */
    public void getRecommendPapers(String actionType, ResponseCallback<PapersResponse> callback) {
        // Uses the same activeCode base URL as the activation calls, under Recommend/Papers.
        ServiceRunnable request = new ServiceRunnable<PapersResponse>(getActiveUrl(), "Recommend/Papers", PapersResponse.class);
        request.setHandler(mHandler);
        request.setCallback(callback);
        // actionType is sent only when it is neither null nor empty.
        if (!TextUtils.isEmpty(actionType)) {
            request.addParam("actionType", actionType);
        }
        request.setRequestConfig(HttpRequests.newGet());
        request.addTokenHeader();
        RunInThread(request);
    }

    /**
     * The base URL is read from AppGlobals.serviceUrls on every call, so a changed
     * SocialServiceBaseUrl applies to the next request built. For example, a base X gives
     * X/activeCode.
     */
    public String getActiveUrl() {
        return AppGlobals.serviceUrls.SocialServiceBaseUrl + "/activeCode";
    }

    // The names this service's callers use for the calls above.

    public void activeCode(eContentType contentType, String contentId, String srcCode, eActiveOrigin origin, ResponseCallback<NgActiveResponse> callback) {
        activateCode(contentType, contentId, srcCode, origin, callback);
    }

    public void getActiveCodes(String contentId, eContentType contentType, String srcCode, ResponseCallback<NgCodeResponse> callback) {
        fetchUnusedCodes(contentId, contentType, srcCode, callback);
    }

    public void getCodeInfo(String activeCode, eContentType contentType, String contentId, ResponseCallback<NgCodeInfoResponse> callback) {
        fetchCodeInfo(activeCode, contentType, contentId, callback);
    }

    public void queryActiveCodes(String contentId, eContentType contentType, String srcCode, ResponseCallback<NgCodeResponse> callback) {
        // Goes through getActiveCodes, which forwards to fetchUnusedCodes. All three names
        // therefore send the same Mine/UnusedCodes GET.
        getActiveCodes(contentId, contentType, srcCode, callback);
    }
}
