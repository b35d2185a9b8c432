/*
 * Sends the class-report, AI-evaluation, recommendation-switch and group-member requests, with
 * each public method building one request object and handing it to RunInThread. A method never
 * returns data; the result reaches the caller's ResponseCallback, and each request is given the
 * base class's mHandler. Query-style calls use ServiceRunnable with addParam/addIntParam, while
 * switchRecommend uses JsonRequest with a JSON body. The aicomment endpoints resolve against the
 * comment-service base URL and the rest against the social-service base URL. No state is shared
 * between calls besides the handler, so the methods can be called in any order.
 */
package api.services;

import android.os.Handler;
import android.text.TextUtils;

import com.quanevan.service.common.BaseService;
import com.quanevan.service.common.HttpRequests;
import com.quanevan.service.common.JsonRequest;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.ServiceResponse;
import com.quanevan.service.common.ServiceRunnable;
import com.quanevan.service.common.global.AppGlobals;
import com.quanevan.service.common.model.eContentType;
import com.quanevan.service.recommend.model.RecInstArgu;
import com.quanevan.service.recommend.model.SingleEvaluateResponse;
import com.quanevan.service.recommend.model.SwitchResponse;
import com.quanevan.service.recommend.model.gson_RecInstArgu;
import com.quanevan.service.social.model.GroupsResponse;
import com.quanevan.service.social.model.UserListResponse;
import com.quanevan.service.social.model.eGroupRole;
import com.quanevan.service.social.model.eReviewType;
import com.quanevan.service.social.model.eWorkcellType;

/**
 * 点评相关service
 */
public class CommentService extends BaseService {

    /**
     * The handler is passed to BaseService, and every request built here is bound to it through
     * mHandler.
     */
    public CommentService(Handler handler) {
        super(handler);
    }

    /**
     * Base URL for the status, switch and group endpoints. It is read from AppGlobals on every
     * call, so each request uses whatever value is set at that moment.
     */
    public String getServicePath() {
        return AppGlobals.serviceUrls.SocialServiceBaseUrl;
    }

    /**
     * Separate base URL used only by the aicomment endpoints, so the AI comment requests and the
     * social requests can point at different hosts.
     */
    private String getCommentServicePath() {
        return AppGlobals.serviceUrls.CommentServiceBaseUrl;
    }

    /**
     * 一键生成班报批语
     */
    public void shareComment(eReviewType eReviewType, String groupId, ResponseCallback<ServiceResponse> responseCallback) {
        // groupId goes to setUrl after construction. eReviewType must be non-null, because
        // toString is called on it before the request is queued.
        ServiceRunnable<ServiceResponse> runnable = new ServiceRunnable<>(this.getCommentServicePath(), "aicomment/Inst/Share", ServiceResponse.class);
        runnable.setHandler(mHandler);
        runnable.setCallback(responseCallback);
        runnable.setUrl(groupId);
        runnable.addParam("date", "");
        runnable.addParam("eReviewType", eReviewType.toString());
        runnable.setRequestConfig(HttpRequests.newPost());
        runnable.addTokenHeader();
        RunInThread(runnable);
    }

    /**
     * 一键生成班报批语（连续）
     */
    public void shareCommentSerial(eReviewType eReviewType, String groupId, String startDate, String endDate, ResponseCallback<ServiceResponse> responseCallback) {
        // Same request shape as shareComment, but with a startDate and endDate range, both passed
        // through unchecked.
        ServiceRunnable<ServiceResponse> runnable = new ServiceRunnable<>(this.getCommentServicePath(), "aicomment/Inst/Share/Serial", ServiceResponse.class);
        runnable.setHandler(mHandler);
        runnable.setCallback(responseCallback);
        runnable.setUrl(groupId);
        runnable.addParam("startDate", startDate);
        runnable.addParam("endDate", endDate);
        runnable.addParam("eReviewType", eReviewType.toString());
        runnable.setRequestConfig(HttpRequests.newPost());
        runnable.addTokenHeader();
        RunInThread(runnable);
    }

    /**
     * Builds an AI comment request in which only eReviewType is mandatory; the other two filters
     * are added only when present.
     */
    public void batchEvaluate(eReviewType eReviewType, String contentId, eWorkcellType eWorkcellType,ResponseCallback<ServiceResponse> responseCallback) {
        ServiceRunnable<ServiceResponse> runnable = new ServiceRunnable<>(this.getCommentServicePath(), "aicomment/batchEvaluate", ServiceResponse.class);
        runnable.setHandler(mHandler);
        runnable.setCallback(responseCallback);
        runnable.addParam("eReviewType", eReviewType.toString());
        // TextUtils.isEmpty is true for both null and "", so either value leaves the parameter
        // out. A present contentId is sent under the name groupId, not contentId.
        if (!TextUtils.isEmpty(contentId)){
            runnable.addParam("groupId", contentId);
        }
        // A null workcell type leaves the workcellType parameter out instead of sending the text
        // "null".
        if (eWorkcellType != null){
            runnable.addParam("workcellType", eWorkcellType.toString());
        }
        runnable.setRequestConfig(HttpRequests.newPost());
        runnable.addTokenHeader();

        RunInThread(runnable);
    }



    public void switchStatus(String userId, String groupId, String serviceType, String instCode, ResponseCallback<SwitchResponse> responseCallback) {
        ServiceRunnable<SwitchResponse> runnable = new ServiceRunnable<>(this.getServicePath(), "status/switch", SwitchResponse.class);
        runnable.setHandler(mHandler);
        runnable.setCallback(responseCallback);

        runnable.addParam("serverId", serviceType);
        runnable.addParam("instId", groupId);
        runnable.addParam("groupId", instCode);
        runnable.addParam("userId", userId);
        runnable.setRequestConfig(HttpRequests.newGet());
        runnable.addTokenHeader();
        RunInThread(runnable);
    }

    /**
     * GET on the comment base URL. Both enum arguments must be non-null, because toString is
     * called on each of them.
     */
    public void getSingleEvaluate(String nickname, String contentId, eContentType eContentType, eReviewType eReviewType, ResponseCallback<SingleEvaluateResponse> responseCallback) {
        ServiceRunnable<SingleEvaluateResponse> runnable = new ServiceRunnable<>(this.getCommentServicePath(), "aicomment/getSingleEvaluate", SingleEvaluateResponse.class);
        runnable.setHandler(mHandler);
        runnable.setCallback(responseCallback);
        runnable.addParam("nickname", nickname);
        runnable.addParam("contentId", contentId);
        runnable.addParam("contentType",eContentType.toString());
        runnable.addParam("eReviewType", eReviewType.toString());
        runnable.setRequestConfig(HttpRequests.newGet());
        runnable.addTokenHeader();
        RunInThread(runnable);
    }

    /**
     * Unlike the other methods here, this one sends a JSON body, built from a RecInstArgu wrapped
     * in gson_RecInstArgu.
     */
    public void switchRecommend(String userId, String instId, String serverId, String groupId, int status, ResponseCallback<ServiceResponse> responseCallback) {
        JsonRequest<ServiceResponse> runnable = new JsonRequest<>(this.getServicePath(), "switch", ServiceResponse.class);
        runnable.setHandler(mHandler);
        runnable.setCallback(responseCallback);
        runnable.addTokenHeader();
        RecInstArgu recInstArgu = new RecInstArgu();
        // Each id string must be plain decimal integer text. For example, "12" becomes 12, while
        // null or "abc" throws NumberFormatException before RunInThread runs, so no request is
        // sent and the callback never fires.
        recInstArgu.setUserId(Integer.parseInt(userId));
        recInstArgu.setInstId(Integer.parseInt(instId));
        recInstArgu.setServerId(Integer.parseInt(serverId));
        recInstArgu.setGroupId(Integer.parseInt(groupId));
        recInstArgu.setStatus(status);

        runnable.setJsonBody(new gson_RecInstArgu(recInstArgu));
        runnable.setRequestConfig(HttpRequests.newPost());
        RunInThread(runnable);
    }

    // The names this service's callers use for the calls above.

    public void evaluate(String nickname, String contentId, eContentType eContentType, eReviewType eReviewType, ResponseCallback<SingleEvaluateResponse> responseCallback) {
        getSingleEvaluate(nickname, contentId, eContentType, eReviewType, responseCallback);
    }

    public void evaluateSingle(String nickname, String contentId, eContentType eContentType, eReviewType eReviewType, ResponseCallback<SingleEvaluateResponse> responseCallback) {
        getSingleEvaluate(nickname, contentId, eContentType, eReviewType, responseCallback);
    }

    /** An AI review is the AI comment service's evaluation of the content. */
    public void requestAiReview(eReviewType reviewType, String contentId, eWorkcellType workcellType,
                                ResponseCallback<ServiceResponse> callback) {
        // Forwards its arguments unchanged, so contentId still travels as the groupId parameter,
        // and an empty id or a null workcell type is dropped exactly as in batchEvaluate.
        batchEvaluate(reviewType, contentId, workcellType, callback);
    }

    public void startAiReview(eReviewType reviewType, String contentId, eWorkcellType workcellType, ResponseCallback<ServiceResponse> callback) {
        // Reaches batchEvaluate through requestAiReview and produces the same request.
        requestAiReview(reviewType, contentId, workcellType, callback);
    }

    /**
     * 接口：老师所带班级列表 (social group service). search is sent only when not empty.
     */
    public void getTeacherClasses(int startPos, int endPos, String search, ResponseCallback<GroupsResponse> callback) {
        // Paging bounds are always sent as integer parameters. A null or empty search leaves the
        // search parameter out.
        ServiceRunnable<GroupsResponse> runnable = new ServiceRunnable<>(getServicePath(), "group/Groups/Classes/Teacher", GroupsResponse.class);
        runnable.setHandler(mHandler);
        runnable.setCallback(callback);
        runnable.addIntParam("startPos", startPos);
        runnable.addIntParam("endPos", endPos);
        if (!TextUtils.isEmpty(search)) {
            runnable.addParam("search", search);
        }
        runnable.setRequestConfig(HttpRequests.newGet());
        runnable.addTokenHeader();
        RunInThread(runnable);
    }

    /**
     * 接口：销售班级的用户列表 (social group service). search is sent only when not empty.
     */
    public void getSaleGroupUsers(String groupId, String search, int startPos, int endPos, ResponseCallback<UserListResponse> callback) {
        // groupId and then the literal "sale" are passed to setUrl, in that order. search is added
        // before the paging parameters and only when it is non-empty.
        ServiceRunnable<UserListResponse> runnable = new ServiceRunnable<>(getServicePath(), "group/GetUsers", UserListResponse.class);
        runnable.setUrl(groupId);
        runnable.setUrl("sale");
        runnable.setHandler(mHandler);
        runnable.setCallback(callback);
        if (!TextUtils.isEmpty(search)) {
            runnable.addParam("search", search);
        }
        runnable.addIntParam("startPos", startPos);
        runnable.addIntParam("endPos", endPos);
        runnable.setRequestConfig(HttpRequests.newGet());
        runnable.addTokenHeader();
        RunInThread(runnable);
    }

    /**
     * 接口：班级中与某用户同课程的用户列表 (social group service). Empty filters and a null role are
     * left out.
     */
    public void getCourseUsers(String groupId, String userId, int startPos, int endPos, String search, String activeType,
                               String groupPeriodId, eGroupRole role, ResponseCallback<UserListResponse> callback) {
        // groupId, "course" and userId go to setUrl in that order. Each of the four optional
        // filters below is checked on its own, so any combination of them can be left out.
        ServiceRunnable<UserListResponse> runnable = new ServiceRunnable<>(getServicePath(), "group/GetUsers", UserListResponse.class);
        runnable.setUrl(groupId);
        runnable.setUrl("course");
        runnable.setUrl(userId);
        runnable.setHandler(mHandler);
        runnable.setCallback(callback);
        runnable.addIntParam("startPos", startPos);
        runnable.addIntParam("endPos", endPos);
        if (!TextUtils.isEmpty(search)) {
            runnable.addParam("search", search);
        }
        if (!TextUtils.isEmpty(activeType)) {
            runnable.addParam("activeType", activeType);
        }
        if (!TextUtils.isEmpty(groupPeriodId)) {
            runnable.addParam("groupPeriodId", groupPeriodId);
        }
        if (role != null) {
            // The role is sent as its enum toString text.
            runnable.addParam("role", role.toString());
        }
        runnable.setRequestConfig(HttpRequests.newGet());
        runnable.addTokenHeader();
        RunInThread(runnable);
    }
}
