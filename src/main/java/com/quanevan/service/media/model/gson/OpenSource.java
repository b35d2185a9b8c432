/*
 * Mutable holder for a content source, filled through setters: id, content type, book type, exam
 * URL and two flags. isOpwType() is true when the stored flag is set or when the content type is
 * one of the two series-course types, so it can report true while the field is false. equals and
 * hashCode both use the raw flag rather than isOpwType(), and both ignore hasRelated.
 */
package com.quanevan.service.media.model.gson;

import com.quanevan.service.common.model.eContentType;
import com.quanevan.service.social.model.eBookType;

import java.util.Objects;

public class OpenSource {
    private eContentType contentType;
    private eBookType bookType;
    private String examUrl;
    private boolean isOpwType;
    private String id;

    private boolean hasRelated;


    public eBookType getBookType() {
        return bookType;
    }

    public eContentType getContentType() {
        return contentType;
    }

    public String getExamUrl() {
        return examUrl;
    }

    public String getId() {
        return id;
    }

    /**
     * True only for SeriesCourseLecture and SeriesCourseContent; a null contentType gives false.
     */
    public boolean isCourseOpwType() {
        return contentType == eContentType.SeriesCourseLecture || contentType == eContentType.SeriesCourseContent;
    }

    public boolean isHasRelated() {
        return hasRelated;
    }

    public boolean isOpwType() {
        return isOpwType || isCourseOpwType();
    }

    public void setBookType(eBookType bookType) {
        this.bookType = bookType;
    }

    public void setContentType(eContentType contentType) {
        this.contentType = contentType;
    }

    public void setExamUrl(String examUrl) {
        this.examUrl = examUrl;
    }

    public void setHasRelated(boolean hasRelated) {
        this.hasRelated = hasRelated;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setOpwType(boolean opwType) {
        isOpwType = opwType;
    }

    /**
     * Two instances are equal when id, both types, the stored flag and examUrl all match, with
     * null matching null. hasRelated plays no part, so sources that differ only there compare
     * equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        OpenSource that = (OpenSource) o;

        if (!Objects.equals(id, that.id)) {
            return false;
        }
        if (!Objects.equals(contentType, that.contentType)) {
            return false;
        }
        if (!Objects.equals(bookType, that.bookType)) {
            return false;
        }
        if (isOpwType != that.isOpwType) {
            return false;
        }
        return Objects.equals(examUrl, that.examUrl);
    }

    /**
     * Sums the four hash codes, plus one when the flag is set, but only when all four fields are
     * non-null; otherwise it returns 0. Equal objects share the same null pattern, so they still
     * hash alike. For example, every instance with a null id lands on 0.
     */
    @Override
    public int hashCode() {
        if (id != null && contentType != null && bookType != null && examUrl != null) {
            return id.hashCode() + contentType.hashCode() + bookType.hashCode() + examUrl.hashCode() + (isOpwType ? 1 : 0);
        }
        return 0;
    }
}
