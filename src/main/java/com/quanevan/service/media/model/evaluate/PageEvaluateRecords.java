package com.quanevan.service.media.model.evaluate;

import java.util.List;

public class PageEvaluateRecords {
    public String pageIndex;
    public List<String> pageFileUrls;
    public List<PointEvaluateRecord> pointEvaluateRecords;

    public void setPageIndex(String pageIndex) {
        this.pageIndex = pageIndex;
    }

    public void setPageFileUrls(java.util.List<String> pageFileUrls) {
        this.pageFileUrls = pageFileUrls;
    }

    public void setPointEvaluateRecords(java.util.List<com.quanevan.service.media.model.evaluate.PointEvaluateRecord> pointEvaluateRecords) {
        this.pointEvaluateRecords = pointEvaluateRecords;
    }

    public String getPageIndex() {
        return pageIndex;
    }

    public java.util.List<String> getPageFileUrls() {
        return pageFileUrls;
    }

    public java.util.List<com.quanevan.service.media.model.evaluate.PointEvaluateRecord> getPointEvaluateRecords() {
        return pointEvaluateRecords;
    }
}
