package com.quanevan.service.social.model;

import com.quanevan.service.common.model.eContentType;

public class SUsageArgu {
    public int listenDur;
    public String contentId;
    public eContentType contentType;
    public int readDur;
    public int recordDur;
    public int videoDur;
    public int agcDur;
    public int agcNum;
    public int wordReadNum;
    /**
     * Durations and counts below zero are sent as zero.
     */
    public void checkUsage() {
        listenDur = Math.max(0, listenDur);
        readDur = Math.max(0, readDur);
        recordDur = Math.max(0, recordDur);
        videoDur = Math.max(0, videoDur);
        agcDur = Math.max(0, agcDur);
        agcNum = Math.max(0, agcNum);
        wordReadNum = Math.max(0, wordReadNum);
    }
}
