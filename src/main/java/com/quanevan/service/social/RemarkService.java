package com.quanevan.service.social;

import android.os.Handler;
import com.quanevan.service.common.BaseService;
import com.quanevan.service.common.HttpRequests;
import com.quanevan.service.common.JsonRequest;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.ServiceResponse;
import com.quanevan.service.common.global.AppGlobals;
import com.quanevan.service.social.model.course.RemarkListResponse;
import com.quanevan.service.social.model.course.SRemarkTemplateResponse;
import com.quanevan.service.social.model.remark.RecommendRemarkListResponse;
import com.quanevan.service.social.model.remark.RemarkCategoryArgu;
import com.quanevan.service.social.model.remark.RemarkTeacherArgu;
import com.quanevan.service.social.model.remark.RemarkUserReq;
import com.quanevan.service.social.model.remark.eCommentType;
import java.util.ArrayList;
import java.util.List;

/**
 * 课堂点评: 点评、模板与推荐点评。 Each call is one request below the service path; the callback gets the reply on the
 * service's handler.
 */
public class RemarkService extends BaseService {
    public RemarkService(Handler handler) {
        super(handler);
    }

    @Override
    public String getServicePath() {
        return AppGlobals.serviceUrls.SocialServiceBaseUrl + "/remark";
    }

    /** POST Remark */
    public void addRemark(String categoryId, RemarkUserReq remark, ResponseCallback<ServiceResponse> callback) {
        JsonRequest request = newRequest("Remark", ServiceResponse.class, callback);
        request.setUrl(categoryId);
        request.setJsonBody(remark);
        send(request, HttpRequests.newPost());
    }

    /** POST RemarkCategory */
    public void addRemarkCategory(RemarkCategoryArgu categoryArgu, ResponseCallback<ServiceResponse> callback) {
        JsonRequest request = newRequest("RemarkCategory", ServiceResponse.class, callback);
        request.setJsonBody(categoryArgu);
        send(request, HttpRequests.newPost());
    }

    /** DELETE Remarks */
    public void deleteRemarks(ArrayList<String> ids, ResponseCallback<ServiceResponse> callback) {
        JsonRequest request = newRequest("Remarks", ServiceResponse.class, callback);
        request.setJsonBody(ids);
        send(request, HttpRequests.newDelete());
    }

    /** DELETE Template */
    public void deleteTemplate(String templateId, ResponseCallback<ServiceResponse> callback) {
        JsonRequest request = newRequest("Template", ServiceResponse.class, callback);
        request.setUrl(templateId);
        send(request, HttpRequests.newDelete());
    }

    /** GET RecommendRemarkList */
    public void getRecommendRemarkList(int value0, int value1, eCommentType commentType, boolean flag3, String text4, ResponseCallback<RecommendRemarkListResponse> callback) {
        JsonRequest request = newRequest("RecommendRemarkList", RecommendRemarkListResponse.class, callback);
        request.addParam("value0", String.valueOf(value0));
        request.addParam("value1", String.valueOf(value1));
        request.addParam("commentType", String.valueOf(commentType));
        request.addParam("flag3", String.valueOf(flag3));
        request.addParam("text4", text4);
        send(request, HttpRequests.newGet());
    }

    /** GET RecommendRemarks */
    public void getRecommendRemarks(int value0, int value1, eCommentType commentType, boolean flag3, String text4, ResponseCallback<RecommendRemarkListResponse> callback) {
        JsonRequest request = newRequest("RecommendRemarks", RecommendRemarkListResponse.class, callback);
        request.addParam("value0", String.valueOf(value0));
        request.addParam("value1", String.valueOf(value1));
        request.addParam("commentType", String.valueOf(commentType));
        request.addParam("flag3", String.valueOf(flag3));
        request.addParam("text4", text4);
        send(request, HttpRequests.newGet());
    }

    /** GET RemarkTemplates */
    public void getRemarkTemplates(String arg0, int offset, int limit, ResponseCallback<SRemarkTemplateResponse> callback) {
        JsonRequest request = newRequest("RemarkTemplates", SRemarkTemplateResponse.class, callback);
        request.addParam("arg0", arg0);
        request.addParam("offset", String.valueOf(offset));
        request.addParam("limit", String.valueOf(limit));
        send(request, HttpRequests.newGet());
    }

    /** PUT Remarks */
    public void modifyRemarks(RemarkTeacherArgu arg0, ResponseCallback<ServiceResponse> callback) {
        JsonRequest request = newRequest("Remarks", ServiceResponse.class, callback);
        request.setJsonBody(arg0);
        send(request, HttpRequests.newPut());
    }

    /** GET HistoryLectures */
    public void queryHistoryLectures(String type, String campusId, String teacherId, String classId, String startDate, String endDate, int currentPage, int maxPage, ResponseCallback<RemarkListResponse> callback) {
        JsonRequest request = newRequest("HistoryLectures", RemarkListResponse.class, callback);
        request.addParam("type", type);
        request.setUrl(campusId);
        request.setUrl(teacherId);
        request.setUrl(classId);
        request.addParam("startDate", startDate);
        request.addParam("endDate", endDate);
        request.addParam("currentPage", String.valueOf(currentPage));
        request.addParam("maxPage", String.valueOf(maxPage));
        send(request, HttpRequests.newGet());
    }

    /** POST RecordRemarkUsage */
    public void recordRemarkUsage(List<String> remarkIdList, eCommentType commentType, ResponseCallback<ServiceResponse> callback) {
        JsonRequest request = newRequest("RecordRemarkUsage", ServiceResponse.class, callback);
        request.addParam("commentType", String.valueOf(commentType));
        request.setJsonBody(remarkIdList);
        send(request, HttpRequests.newPost());
    }

    /** PUT Enabled */
    public void setEnabled(String templateId, String enable, ResponseCallback<ServiceResponse> callback) {
        JsonRequest request = newRequest("Enabled", ServiceResponse.class, callback);
        request.setUrl(templateId);
        request.addParam("enable", enable);
        send(request, HttpRequests.newPut());
    }
}
