/*
 * Carries one leave record as mutable data: String identifiers, reason, remark, deleted flag and
 * timestamps, a status typed eLeaveStatus, two SUser references and one SLecture. Getters and
 * setters pass references straight through with no checks, so every field is null until set, and
 * toString is the only method that reads all fields together.
 */
package com.quanevan.service.social.model.course;

import com.quanevan.service.user.model.SUser;

/**
 * No equals or hashCode, so two records with the same id are still different objects in sets and
 * map keys.
 */
public class LeaveRecordBean {
    private String id;
    private String instId;
    private String groupId;
    private String leaveReason;
    private String operateRemark;
    private eLeaveStatus status;
    /**
     * Kept as a String, not a boolean, so whatever text is set is stored and printed unchanged.
     */
    private String deleted;
    private String createdDate;
    private String modifiedDate;
    private SUser student;
    /**
     * Separate from student: both are SUser references that may be the same object, or null,
     * independently.
     */
    private SUser approve;
    private SLecture lecture;

    public SUser getApprove() {
        return approve;
    }

    public String getCreatedDate() {
        return createdDate;
    }

    public String getDeleted() {
        return deleted;
    }

    public String getGroupId() {
        return groupId;
    }

    public String getId() {
        return id;
    }

    public String getInstId() {
        return instId;
    }

    public String getLeaveReason() {
        return leaveReason;
    }

    public SLecture getLecture() {
        return lecture;
    }

    public String getModifiedDate() {
        return modifiedDate;
    }

    public String getOperateRemark() {
        return operateRemark;
    }

    public eLeaveStatus getStatus() {
        return status;
    }

    public SUser getStudent() {
        return student;
    }

    public void setApprove(SUser approve) {
        this.approve = approve;
    }

    public void setCreatedDate(String createdDate) {
        this.createdDate = createdDate;
    }

    public void setDeleted(String deleted) {
        this.deleted = deleted;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setInstId(String instId) {
        this.instId = instId;
    }

    public void setLeaveReason(String leaveReason) {
        this.leaveReason = leaveReason;
    }

    public void setLecture(SLecture lecture) {
        this.lecture = lecture;
    }

    public void setModifiedDate(String modifiedDate) {
        this.modifiedDate = modifiedDate;
    }

    public void setOperateRemark(String operateRemark) {
        this.operateRemark = operateRemark;
    }

    public void setStatus(eLeaveStatus status) {
        this.status = status;
    }

    public void setStudent(SUser student) {
        this.student = student;
    }

    /**
     * Builds one line from every field in declaration order. String fields are wrapped in single
     * quotes, while status and the three object fields are not, so a null id prints as id='null'
     * and a null status as status=null. Nested objects appear through their own toString.
     */
    @Override
    public String toString() {
        return "LeaveRecordBean{" +
                "id='" + id + '\'' +
                ", instId='" + instId + '\'' +
                ", groupId='" + groupId + '\'' +
                ", leaveReason='" + leaveReason + '\'' +
                ", operateRemark='" + operateRemark + '\'' +
                ", status=" + status +
                ", deleted='" + deleted + '\'' +
                ", createdDate='" + createdDate + '\'' +
                ", modifiedDate='" + modifiedDate + '\'' +
                ", student=" + student +
                ", approve=" + approve +
                ", lecture=" + lecture +
                '}';
    }
}
