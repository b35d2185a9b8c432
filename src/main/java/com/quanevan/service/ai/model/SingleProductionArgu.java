package com.quanevan.service.ai.model;

import java.util.List;

public class SingleProductionArgu {
    public eMatchRecordType matchRecordType;
    public String role;
    public String average;
    public String nickname;
    public String photourl;
    public String scenarioId;
    public List<ContentsBean> contents;

    public void setMatchRecordType(com.quanevan.service.ai.model.eMatchRecordType matchRecordType) {
        this.matchRecordType = matchRecordType;
    }

    public void setRole(String role) {
        this.role = role;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setPhotourl(String photourl) {
        this.photourl = photourl;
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
        public String name;
        public String code;
        public int sortOrder;
        public String value;
        public int type;
        public double price;

        public ContentsBean(String name, String code, int sortOrder, String value, int type, double price) {
            this.name = name;
            this.code = code;
            this.sortOrder = sortOrder;
            this.value = value;
            this.type = type;
            this.price = price;
        }

        public ContentsBean() {
        }
    }
}
