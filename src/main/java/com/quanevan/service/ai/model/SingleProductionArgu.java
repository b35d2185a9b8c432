package com.quanevan.service.ai.model;

import java.util.List;

public class SingleProductionArgu {
    public eMatchRecordType matchRecordType;
    public String role;
    public String average;
    public String scenarioId;
    public List<ContentsBean> contents;

    public void setMatchRecordType(eMatchRecordType matchRecordType) {
        this.matchRecordType = matchRecordType;
    }

    public void setRole(String role) {
        this.role = role;
    }

    public void setAverage(String average) {
        this.average = average;
    }

    public void setScenarioId(String scenarioId) {
        this.scenarioId = scenarioId;
    }

    public void setContents(java.util.List<ContentsBean> contents) {
        this.contents = contents;
    }

    public static class ContentsBean {
    }
}
