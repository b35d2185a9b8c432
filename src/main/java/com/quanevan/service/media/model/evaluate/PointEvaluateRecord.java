package com.quanevan.service.media.model.evaluate;

import java.util.List;

public class PointEvaluateRecord {
    public String pointIndex;
    public List<String> pointFileUrls;

    public void setPointIndex(String pointIndex) {
        this.pointIndex = pointIndex;
    }

    public void setPointFileUrls(java.util.List<String> pointFileUrls) {
        this.pointFileUrls = pointFileUrls;
    }

    public String getPointIndex() {
        return pointIndex;
    }

    public java.util.List<String> getPointFileUrls() {
        return pointFileUrls;
    }
}
