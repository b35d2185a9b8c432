/*
 * Mutable argument pairing a record id with a picture URL; the only constructor requires both, and
 * the setters may replace either afterward.
 */
package com.quanevan.service.media.model;

public class UploadDictationArgu {
    private int recordId;
    private String pictureUrl;

    public int getRecordId() {
        return recordId;
    }

    public String getPictureUrl() {
        return pictureUrl;
    }

    public UploadDictationArgu(int recordId, String pictureUrl) {
        this.recordId = recordId;
        this.pictureUrl = pictureUrl;
    }

    public void setRecordId(int recordId) {
        this.recordId = recordId;
    }

    public void setPictureUrl(String pictureUrl) {
        this.pictureUrl = pictureUrl;
    }
}
