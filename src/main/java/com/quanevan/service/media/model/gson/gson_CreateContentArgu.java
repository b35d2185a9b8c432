/*
 * Request payload that wraps one _CreateContentArgu in the ContentArgu field. Each constructor
 * fills a different subset of the inner fields and leaves the rest null. The four overloads differ
 * by parameter types, so argument order decides which fields get set: lesson-based with or without
 * an attribution type, against a target content, or lesson-based with an explicit contentId.
 */
package com.quanevan.service.media.model.gson;

import com.quanevan.service.common.model.eContentAttributionType;
import com.quanevan.service.common.model.eContentType;

public class gson_CreateContentArgu {

    public _CreateContentArgu ContentArgu;

    /**
     * Inner, non-static class, so each instance is tied to an outer gson_CreateContentArgu; the
     * constructors below create it through that outer instance.
     */
    public class _CreateContentArgu {
        public String contentId;
        public eContentType contentType;
        public String title;
        public String lessonId;
        public String targetContentId;
        public eContentType targetContentType;
        public eContentAttributionType contentAttributionType;
    }


    public gson_CreateContentArgu(String lessonId, eContentType contentType, String title, eContentAttributionType contentAttributionType) {
        ContentArgu = new _CreateContentArgu();
        ContentArgu.lessonId = lessonId;
        ContentArgu.contentType = contentType;
        ContentArgu.title = title;
        ContentArgu.contentAttributionType = contentAttributionType;
    }

    public gson_CreateContentArgu(String lessonId, eContentType contentType, String title) {
        ContentArgu = new _CreateContentArgu();
        ContentArgu.lessonId = lessonId;
        ContentArgu.contentType = contentType;
        ContentArgu.title = title;
    }


    /**
     * Only overload that sets targetContentId and targetContentType; lessonId stays null.
     */
    public gson_CreateContentArgu(String targetContentId, eContentType targetContentType, String contentId, eContentType contentType, String title) {
        ContentArgu = new _CreateContentArgu();
        ContentArgu.targetContentId = targetContentId;
        ContentArgu.targetContentType = targetContentType;
        ContentArgu.contentId = contentId;
        ContentArgu.contentType = contentType;
        ContentArgu.title = title;
    }


    public gson_CreateContentArgu(String lessonId, String contentId, eContentType contentType, String title) {
        ContentArgu = new _CreateContentArgu();
        ContentArgu.lessonId = lessonId;
        ContentArgu.contentType = contentType;
        ContentArgu.contentId = contentId;
        ContentArgu.title = title;
    }
}
