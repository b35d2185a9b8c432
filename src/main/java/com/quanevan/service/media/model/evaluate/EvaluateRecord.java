package com.quanevan.service.media.model.evaluate;

import com.quanevan.service.common.model.eContentType;
import java.util.List;

public class EvaluateRecord {
    public List<String> wholeFileUrls;
    public List<PageEvaluateRecords> pageEvaluateRecords;
    public String serverId;
    public String instId;
    public String userId;
    public String contentId;
    public eContentType contentType;
    public eEvaluateOrigin evaluateOrigin;
    public eEvaluateType evaluateType;
    public String serverIdUser;
    public String institutionCode;
    public String courseId;

    public void setWholeFileUrls(java.util.List<String> wholeFileUrls) {
        this.wholeFileUrls = wholeFileUrls;
    }

    public void setPageEvaluateRecords(java.util.List<com.quanevan.service.media.model.evaluate.PageEvaluateRecords> pageEvaluateRecords) {
        this.pageEvaluateRecords = pageEvaluateRecords;
    }

    public String getServerId() {
        return serverId;
    }

    public String getInstId() {
        return instId;
    }

    public String getUserId() {
        return userId;
    }

    public String getContentId() {
        return contentId;
    }

    public com.quanevan.service.common.model.eContentType getContentType() {
        return contentType;
    }

    public eEvaluateOrigin getEvaluateOrigin() {
        return evaluateOrigin;
    }

    public com.quanevan.service.media.model.evaluate.eEvaluateType getEvaluateType() {
        return evaluateType;
    }

    public java.util.List<String> getWholeFileUrls() {
        return wholeFileUrls;
    }

    public java.util.List<com.quanevan.service.media.model.evaluate.PageEvaluateRecords> getPageEvaluateRecords() {
        return pageEvaluateRecords;
    }

    public EvaluateRecord(String serverIdUser, String institutionCode, String userId, eEvaluateOrigin evaluateOrigin, eEvaluateType evaluateType, eContentType contentType, String courseId) {
        this.serverIdUser = serverIdUser;
        this.institutionCode = institutionCode;
        this.userId = userId;
        this.evaluateOrigin = evaluateOrigin;
        this.evaluateType = evaluateType;
        this.contentType = contentType;
        this.courseId = courseId;
    }

    public EvaluateRecord() {
    }
}
