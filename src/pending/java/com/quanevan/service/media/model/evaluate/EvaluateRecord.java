package com.quanevan.service.media.model.evaluate;

import com.quanevan.service.common.model.eContentType;
import com.quanevan.service.social.model.musicplaylist.MusicPlaylistItem;
import java.util.List;

public class EvaluateRecord {
    public List<String> wholeFileUrls;
    public List<PageEvaluateRecords> pageEvaluateRecords;
    public String serverId;
    public String instId;
    public MusicPlaylistItem userId;
    public String contentId;
    public eContentType contentType;
    public String evaluateOrigin;
    public String evaluateType;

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

    public com.quanevan.service.social.model.musicplaylist.MusicPlaylistItem getUserId() {
        return userId;
    }

    public String getContentId() {
        return contentId;
    }

    public eContentType getContentType() {
        return contentType;
    }

    public String getEvaluateOrigin() {
        return evaluateOrigin;
    }

    public String getEvaluateType() {
        return evaluateType;
    }

    public java.util.List<String> getWholeFileUrls() {
        return wholeFileUrls;
    }

    public java.util.List<com.quanevan.service.media.model.evaluate.PageEvaluateRecords> getPageEvaluateRecords() {
        return pageEvaluateRecords;
    }
}
