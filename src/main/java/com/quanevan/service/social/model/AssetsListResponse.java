/*
 * Carries a service response whose payload is a list of content entries, each pairing a content id
 * and content type with its own list of attachments. getContentAttachesSize treats a missing list
 * as empty so callers can count without a null check, while the getters hand back the stored lists
 * themselves.
 */
package com.quanevan.service.social.model;

import com.quanevan.service.common.model.eContentType;
import com.quanevan.service.common.ServiceResponse;

import java.util.List;

public class AssetsListResponse extends ServiceResponse {
    private List<ContentAttaches> contentAttachs;

    /**
     * Returns 0 when no list has been set, so a response without this field counts as having no
     * entries.
     */
    public int getContentAttachesSize() {
        if (contentAttachs == null)
            return 0;
        return contentAttachs.size();
    }

    public List<ContentAttaches> getContentAttachs() {
        return contentAttachs;
    }

    public void setContentAttachs(List<ContentAttaches> contentAttachs) {
        this.contentAttachs = contentAttachs;
    }

    public static class ContentAttaches {
        private List<SAgcAttach> attachs;
        private String contentId;
        private eContentType contentType;

        public List<SAgcAttach> getAttachs() {
            return attachs;
        }

        public void setAttachs(List<SAgcAttach> attachs) {
            this.attachs = attachs;
        }

        public String getContentId() {
            return contentId;
        }

        public void setContentId(String contentId) {
            this.contentId = contentId;
        }

        public eContentType getContentType() {
            return contentType;
        }

        public void setContentType(eContentType contentType) {
            this.contentType = contentType;
        }
    }
}
