/*
 * Serializable value object that names a content source by type, id, open type and snapshot URL,
 * with an optional SSimpleLesson attached. equals and hashCode treat the first four fields as
 * identity. getSourceId builds a single string key from the type and id.
 */
package com.quanevan.service.social.model.offlineCourse;

import android.text.TextUtils;

import com.quanevan.service.common.model.eContentType;
import com.quanevan.service.media.model.SSimpleLesson;

import java.io.Serializable;

public class SourceHelper implements Serializable {

    private String contentId;

    private eContentType contentType;

    private eCourseOpenType openType;

    private String snapshotUrl;

    private SSimpleLesson lesson;

    public String getContentId() {
        return contentId;
    }

    public eContentType getContentType() {
        return contentType;
    }

    public SSimpleLesson getLesson() {
        return lesson;
    }

    public eCourseOpenType getOpenType() {
        return openType;
    }

    public String getSnapshotUrl() {
        return snapshotUrl;
    }

    public void setContentId(String contentId) {
        this.contentId = contentId;
    }

    public void setContentType(eContentType contentType) {
        this.contentType = contentType;
    }

    public void setLesson(SSimpleLesson lesson) {
        this.lesson = lesson;
    }

    public void setOpenType(eCourseOpenType openType) {
        this.openType = openType;
    }

    public void setSnapshotUrl(String snapshotUrl) {
        this.snapshotUrl = snapshotUrl;
    }

    /**
     * Sums the four identity hashes only when all are non-null, and returns 0 otherwise. Because
     * equals requires matching nulls, equal objects still get equal hashes. The int sum wraps on
     * overflow.
     */
    @Override
    public int hashCode() {

        if(contentType!=null&&snapshotUrl!=null&&contentId!=null&&openType!=null){
            return   contentType.hashCode()+contentId.hashCode()+openType.hashCode()+snapshotUrl.hashCode();
        }

        return 0;
    }

    /**
     * Each field pair must either both be null or be equal. lesson is left out, so helpers that
     * differ only in lesson compare equal.
     */
    @Override
    public boolean equals(Object obj) {

        if(this==obj){
            return true;
        }
        if(obj==null||getClass()!=obj.getClass()){
            return false;
        }
        SourceHelper that = (SourceHelper) obj;
        if(contentType!=null?!contentType.equals(that.contentType):that.contentType!=null){
            return false;
        }
        if(contentId!=null?!contentId.equals(that.contentId):that.contentId!=null){
            return false;
        }
        if(openType!=null?!openType.equals(that.openType):that.openType!=null){
            return false;
        }
        if(snapshotUrl!=null?!snapshotUrl.equals(that.snapshotUrl):that.snapshotUrl!=null){
            return false;
        }

        return true;
    }


    /**
     * Returns contentType's toString, an underscore and contentId: a type printing "course" with
     * id "42" gives "course_42". Returns null when contentType is null or contentId is null or
     * empty.
     */
    public String getSourceId(){
        if(contentType==null||TextUtils.isEmpty(contentId)){
            return null;
        }
        return contentType.toString()+"_"+contentId;
    }

}
