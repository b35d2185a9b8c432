package com.quanevan.service.ai.model;

import java.util.List;

public class ProductionArgu {
    public int average;
    public String sessionId;
    public List<Contents> contents;

    public void setAverage(int average) {
        this.average = average;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public void setContents(java.util.List<Contents> contents) {
        this.contents = contents;
    }

    public static class Contents {
        public int correctCount;
        public String o;
        public int totalCount;

        public Contents(int correctCount, String o, int totalCount) {
            this.correctCount = correctCount;
            this.o = o;
            this.totalCount = totalCount;
        }

        public Contents() {
        }
    }
}
