/*
 * Immutable outcome of a story upload: a success flag plus an optional content type, content id
 * and new content type, set through three constructors that each take more arguments than the
 * last.
 */
package com.quanevan.tyty.common.model.bookview;

import com.quanevan.service.common.model.eContentType;

public class StoryUploadResult {
    private boolean success;
    private eContentType contentType;
    private String contentId;
    /**
     * Stays null unless the four-argument constructor is used. contentType and contentId are
     * likewise null after the one-argument constructor.
     */
    private eContentType newContentType;

    public StoryUploadResult(boolean success) {
        this.success = success;
    }

    public StoryUploadResult(boolean success, eContentType contentType, String contentId) {
        this.success = success;
        this.contentType = contentType;
        this.contentId = contentId;
    }

    public StoryUploadResult(boolean success, eContentType contentType, String contentId, eContentType newContentType) {
        this.success = success;
        this.contentType = contentType;
        this.contentId = contentId;
        this.newContentType = newContentType;
    }

    public String getContentId() {
        return contentId;
    }

    public eContentType getContentType() {
        return contentType;
    }

    public eContentType getNewContentType() {
        return newContentType;
    }

    public boolean isSuccess() {
        return success;
    }
}
