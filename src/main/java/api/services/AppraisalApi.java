/*
 * Client calls for the appraisal service under SocialServiceBaseUrl: creating, updating, deleting,
 * listing and reading reports, plus teacher and template lookups. Every method follows one
 * pattern: build a request from getServicePath(), an endpoint name and the response class the
 * reply is parsed into, attach the inherited mHandler and the caller's callback, add parameters or
 * a JSON body, pick the HTTP method, add the token header, then hand the request to RunInThread.
 * Methods return nothing, so results reach the caller only through the callback. The endpoint
 * "report" is shared by three methods, told apart only by HTTP method and arguments.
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
import com.quanevan.service.social.model.eUserType;
import com.quanevan.service.social.model.evaluatecenter.ReportCoverResponse;
import com.quanevan.service.social.model.evaluatecenter.ReportInfo;
import com.quanevan.service.social.model.evaluatecenter.ReportInfoResponse;
import com.quanevan.service.social.model.evaluatecenter.ReportListResponse;
import com.quanevan.service.social.model.evaluatecenter.TeacherListResponse;
import com.quanevan.service.social.model.evaluatecenter.TemplateInfoResponse;
import com.quanevan.service.social.model.evaluatecenter.TemplateListResponse;
import com.quanevan.service.social.model.evaluatecenter.gson_ReportInfoArgu;

public class AppraisalApi extends BaseService {

    /**
     * The base URL is read from AppGlobals on every call, so a change to serviceUrls affects only
     * requests built after it.
     */
    public String getServicePath() {
        return AppGlobals.serviceUrls.SocialServiceBaseUrl + "/appraisal";
    }

    public AppraisalApi(Handler handler) {
        super(handler);
    }

    /**
     * 发送/修改评语
     *
     * @param reporInfoArgu
     * @param isUpdate
     * @param callback
     */
    public void submitReport(ReportInfo reporInfoArgu, boolean isUpdate, ResponseCallback<ReportCoverResponse> callback) {
        JsonRequest<ReportCoverResponse> request = new JsonRequest<>(getServicePath(), "report", ReportCoverResponse.class);
        request.setHandler(mHandler);
        request.setCallback(callback);
        // The ReportInfo goes in as the ReportInfoArgu field of a gson_ReportInfoArgu wrapper, and
        // that wrapper, not the ReportInfo itself, becomes the JSON body.
        gson_ReportInfoArgu reportArgu = new gson_ReportInfoArgu();
        reportArgu.ReportInfoArgu = reporInfoArgu;
        request.setJsonBody(reportArgu);
        request.addTokenHeader();
        // Endpoint, headers and body are identical in both branches: isUpdate true sends PUT and
        // false sends POST, and nothing else differs.
        if (isUpdate) {
            request.setRequestConfig(HttpRequests.newPut());
        } else {
            request.setRequestConfig(HttpRequests.newPost());
        }
        RunInThread(request);
    }

    /**
     * 删除报告
     * @param cid    Id
     */
    public void getReportCover(String cid, ResponseCallback<ServiceResponse> callback) {
        // Sends a DELETE to the "report" endpoint with cid given to setUrl; the reply is parsed
        // only as a generic ServiceResponse.
        ServiceRunnable<ServiceResponse> request = new ServiceRunnable<>(getServicePath(), "report", ServiceResponse.class);
        request.setUrl(cid);
        request.setHandler(mHandler);
        request.setCallback(callback);
        request.addTokenHeader();
        request.setRequestConfig(HttpRequests.newDelete());
        RunInThread(request);
    }

    /**
     * 获取报告列表
     * @param cid           Str
     * @param userType    eUserType
     * @param error_code
     * @param startPos
     * @param endPos
     * @param callback
     */
    public void getReportList(String cid, eUserType userType,String error_code ,int startPos,int endPos, String startDate , String endDate, ResponseCallback<ReportListResponse> callback) {
        ServiceRunnable<ReportListResponse> request = new ServiceRunnable<>(getServicePath(), "reportList", ReportListResponse.class);
        request.setHandler(mHandler);
        request.addIntParam("startPos", startPos);
        request.addIntParam("endPos", endPos);
        // userType must not be null, because its mType is read directly; a null value throws
        // NullPointerException here, before any request is dispatched.
        request.addParam("userType",userType.mType);
        // The error_code argument goes out as the search parameter, and cid goes out as teacherId.
        request.addParam("search",error_code);
        request.addParam("teacherId", cid);
        request.addParam("startDate", startDate);      //起始日期
        request.addParam("endDate", endDate);           //截止日期
        request.setCallback(callback);
        request.setRequestConfig(HttpRequests.newGet());
        request.addTokenHeader();
        RunInThread(request);
    }
    /**
     * 获取老师列表
     * @param error_code
     * @param startPos
     * @param endPos
     * @param callback
     */
    public void getTeacherList(String error_code ,int startPos,int endPos, ResponseCallback<TeacherListResponse> callback) {
        ServiceRunnable<TeacherListResponse> request = new ServiceRunnable<>(getServicePath(), "report/teachers", TeacherListResponse.class);
        request.setHandler(mHandler);
        // error_code is sent as the teacherName filter, alongside the integer startPos and endPos.
        request.addParam("teacherName",error_code);
        request.addIntParam("startPos", startPos);
        request.addIntParam("endPos", endPos);
        request.setCallback(callback);
        request.setRequestConfig(HttpRequests.newGet());
        request.addTokenHeader();
        RunInThread(request);
    }

    /**
     * 获取模板详情
     */
    public void getTemplateDetails(int tmpId,ResponseCallback<TemplateInfoResponse> callback){
        ServiceRunnable<TemplateInfoResponse> request = new ServiceRunnable<>(getServicePath(), "template/details", TemplateInfoResponse.class);
        request.setHandler(mHandler);
        request.addIntParam("tmpId", tmpId);
        // hasHide is fixed at 1 on every call, so callers of this method cannot request details
        // without it.
        request.addIntParam("hasHide", 1); //是否获取隐藏的模板

        request.setCallback(callback);
        request.setRequestConfig(HttpRequests.newGet());
        request.addTokenHeader();
        RunInThread(request);
    }

    /**
     * 获取模板列表
     * @param startPos
     * @param endPos
     * @param callback
     */
    public void getTemplateList(String tmp_type,int enable,int startPos, int endPos, ResponseCallback<TemplateListResponse> callback) {
        ServiceRunnable<TemplateListResponse> request = new ServiceRunnable<>(getServicePath(), "template/templates", TemplateListResponse.class);
        request.setHandler(mHandler);
        request.addIntParam("startPos", startPos);
        request.addIntParam("endPos", endPos);
        // tmp_type is sent as the string parameter tmpType and enable as an integer, next to the
        // paging bounds.
        request.addParam("tmpType",tmp_type);
        request.addIntParam("enable",enable);
        request.setCallback(callback);
        request.setRequestConfig(HttpRequests.newGet());
        request.addTokenHeader();
        RunInThread(request);
    }
    /**
     * 报告详情
     * @param reportId
     * @param callback
     */
    public void getReportInfo(int reportId, ResponseCallback<ReportInfoResponse> callback) {
        // Reuses the "report" endpoint as a GET with a reportId parameter, while submitReport
        // sends POST or PUT and getReportCover sends DELETE to the same name.
        ServiceRunnable<ReportInfoResponse> request = new ServiceRunnable<>(getServicePath(), "report", ReportInfoResponse.class);
        request.setHandler(mHandler);
        request.addIntParam("reportId", reportId);
        request.setCallback(callback);
        request.setRequestConfig(HttpRequests.newGet());
        request.addTokenHeader();
        RunInThread(request);
    }

    // The names this service's callers use for the calls above.

    public void listTeachers(String error_code, int startPos, int endPos, ResponseCallback<TeacherListResponse> callback) {
        // Forwards every argument unchanged to getTeacherList, so both names build exactly the
        // same request.
        getTeacherList(error_code, startPos, endPos, callback);
    }
}
