/*
 * Sends study-plan requests to the social service's studyPlan path, each built with mHandler, the
 * caller's callback and the token header and run through RunInThread. Plans are added by book type
 * and id, assigned for review, put in use, reset, deleted, listed by position range and checked
 * for existence. Request bodies come from gson_ReciteWordStudyPlanArgu factory methods. The
 * methods from applyStudyPlan onward only forward to these, with several names mapping to the same
 * request.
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
import com.quanevan.service.social.model.gson_ReciteWordStudyPlanArgu;
import com.quanevan.service.user.model.CheckCishuResultResponse;
import com.quanevan.service.user.model.RecitePlanResultResponse;
import com.quanevan.service.user.model.ReciteWordStudyPlanResultResponse;

public class StudyPlanService extends BaseService {
    public String getServicePath() {
        return AppGlobals.serviceUrls.SocialServiceBaseUrl + "/studyPlan";
    }

    public StudyPlanService(Handler handler) {
        super(handler);
    }

    /**
     * 添加学习计划
     */
    public void addStudyPlan(int bookType, int bookId, ResponseCallback<ReciteWordStudyPlanResultResponse> callback) {
        // POST to add, with a body from createArgu(bookType, bookId); both ints go into the body,
        // not the URL.
        JsonRequest<ReciteWordStudyPlanResultResponse> req = new JsonRequest<ReciteWordStudyPlanResultResponse>(this.getServicePath(), "add", ReciteWordStudyPlanResultResponse.class);
        req.setHandler(mHandler);
        req.setCallback(callback);
        req.addTokenHeader();
        req.setJsonBody(gson_ReciteWordStudyPlanArgu.createArgu(bookType, bookId));
        req.setRequestConfig(HttpRequests.newPost());
        this.RunInThread(req);
    }

    /**
     * 复习分配
     */
    public void reviewStudyPlan(String studyPlanId, int planId, ResponseCallback<ReciteWordStudyPlanResultResponse> callback) {
        // PUT to rev, with a body from createArguStudys that pairs the string studyPlanId with the
        // int planId.
        JsonRequest<ReciteWordStudyPlanResultResponse> req = new JsonRequest<ReciteWordStudyPlanResultResponse>(this.getServicePath(), "rev", ReciteWordStudyPlanResultResponse.class);
        req.setHandler(mHandler);
        req.setCallback(callback);
        req.addTokenHeader();
        req.setJsonBody(gson_ReciteWordStudyPlanArgu.createArguStudys(studyPlanId, planId));
        req.setRequestConfig(HttpRequests.newPut());
        this.RunInThread(req);
    }

    /**
     * 调用学习计划
     */
    public void loadInUsePlan(String studyId, ResponseCallback<ReciteWordStudyPlanResultResponse> callback) {
        // PUT to inUse, with a body from createArguStudy(studyId); applyStudyPlan and
        // switchStudyPlan both end here.
        JsonRequest<ReciteWordStudyPlanResultResponse> req = new JsonRequest<ReciteWordStudyPlanResultResponse>(this.getServicePath(), "inUse", ReciteWordStudyPlanResultResponse.class);
        req.setHandler(mHandler);
        req.setCallback(callback);
        req.addTokenHeader();
        req.setJsonBody(gson_ReciteWordStudyPlanArgu.createArguStudy(studyId));
        req.setRequestConfig(HttpRequests.newPut());
        this.RunInThread(req);
    }

    /**
     * 清零学习计划
     */
    public void resetStudyPlan(String studyId, ResponseCallback<ReciteWordStudyPlanResultResponse> callback) {
        // PUT to reset with no body; unlike loadInUsePlan, studyId goes through setUrl instead of
        // the body.
        JsonRequest<ReciteWordStudyPlanResultResponse> req = new JsonRequest<ReciteWordStudyPlanResultResponse>(this.getServicePath(), "reset", ReciteWordStudyPlanResultResponse.class);
        req.setHandler(mHandler);
        req.setCallback(callback);
        req.setRequestConfig(HttpRequests.newPut());
        req.setUrl(studyId);
        req.addTokenHeader();
        this.RunInThread(req);
    }

    /**
     * 删除学习记录
     */
    public void removeStudyPlan(String Id, ResponseCallback<ServiceResponse> callback) {
        // Declared as ServiceRunnable but built as JsonRequest, which is therefore a
        // ServiceRunnable. The DELETE targets the bare studyPlan path, with Id passed through
        // setUrl.
        ServiceRunnable<ServiceResponse> req = new JsonRequest<ServiceResponse>(getServicePath(), ServiceResponse.class);
        req.setUrl(Id);
        req.setHandler(mHandler);
        req.setCallback(callback);
        req.setRequestConfig(HttpRequests.newDelete());
        req.addTokenHeader();
        this.RunInThread(req);
    }

    /**
     * 默认背书学习记录
     *
     */
    public void loadUsePlan(ResponseCallback<ReciteWordStudyPlanResultResponse> callback) {
        // GET to use, with no id or parameters; getReciteWordStudyPlan and getUsingStudyPlan both
        // forward here.
        ServiceRunnable<ReciteWordStudyPlanResultResponse> req = new JsonRequest<ReciteWordStudyPlanResultResponse>(getServicePath(), "use" , ReciteWordStudyPlanResultResponse.class);
        req.setHandler(mHandler);
        req.setCallback(callback);
        req.setRequestConfig(HttpRequests.newGet());
        req.addTokenHeader();
        this.RunInThread(req);
    }
    /**
     * 学习计划列表
     *
     */
    public void loadPlanList(String startPos,String endPos, ResponseCallback<RecitePlanResultResponse> callback) {
        ServiceRunnable<RecitePlanResultResponse> req = new JsonRequest<RecitePlanResultResponse>(getServicePath(), "list" , RecitePlanResultResponse.class);
        req.setHandler(mHandler);
        req.setCallback(callback);
        // startPos and endPos are strings here and go through addParam as given, unlike the int
        // positions passed to addIntParam in AnswerCardService.
        req.addParam("startPos",startPos);
        req.addParam("endPos",endPos);
        req.setRequestConfig(HttpRequests.newGet());
        req.addTokenHeader();
        this.RunInThread(req);
    }

    /**
     * 检测是否存在学习计划详情
     *
     */
    public void checkUse(String studyId, ResponseCallback<CheckCishuResultResponse> callback) {
        // GET to checkUse, with studyId through setUrl; the result comes back as
        // CheckCishuResultResponse.
        ServiceRunnable<CheckCishuResultResponse> req = new JsonRequest<CheckCishuResultResponse>(getServicePath(), "checkUse", CheckCishuResultResponse.class);
        req.setHandler(mHandler);
        req.setCallback(callback);
        req.setRequestConfig(HttpRequests.newGet());
        req.setUrl(studyId);
        req.addTokenHeader();
        this.RunInThread(req);
    }

    // The names this service's callers use for the calls above.

    public void applyStudyPlan(String studyId, ResponseCallback<ReciteWordStudyPlanResultResponse> callback) {
        // Sends the same request as switchStudyPlan: a PUT to inUse.
        loadInUsePlan(studyId, callback);
    }

    public void checkCishu(String studyId, ResponseCallback<CheckCishuResultResponse> callback) {
        // Forwards to checkUse.
        checkUse(studyId, callback);
    }

    public void createStudyPlan(int bookType, int bookId, ResponseCallback<ReciteWordStudyPlanResultResponse> callback) {
        // Forwards to addStudyPlan, a POST to add.
        addStudyPlan(bookType, bookId, callback);
    }

    public void deleteStudyPlan(String Id, ResponseCallback<ServiceResponse> callback) {
        // Forwards to removeStudyPlan, a DELETE on the bare path.
        removeStudyPlan(Id, callback);
    }

    public void getReciteWordStudyPlan(ResponseCallback<ReciteWordStudyPlanResultResponse> callback) {
        // Sends the same request as getUsingStudyPlan: a GET to use.
        loadUsePlan(callback);
    }

    public void getStudyPlans(String startPos, String endPos, ResponseCallback<RecitePlanResultResponse> callback) {
        // Forwards to loadPlanList; the positions stay strings.
        loadPlanList(startPos, endPos, callback);
    }

    public void getUsingStudyPlan(ResponseCallback<ReciteWordStudyPlanResultResponse> callback) {
        loadUsePlan(callback);
    }

    public void switchStudyPlan(String studyId, ResponseCallback<ReciteWordStudyPlanResultResponse> callback) {
        loadInUsePlan(studyId, callback);
    }

    public void updateStudyPlan(String studyPlanId, int planId, ResponseCallback<ReciteWordStudyPlanResultResponse> callback) {
        // Forwards to reviewStudyPlan, a PUT to rev.
        reviewStudyPlan(studyPlanId, planId, callback);
    }
}
