package com.quanevan.service.social.model.course;

import com.quanevan.service.common.ServiceResponse;
import com.quanevan.service.user.model.SUser;

public class SLectureLeaveDetail extends ServiceResponse {
    public SLectureLeaveDetail.LeaveInfo leaveRecordVo;

    public SLectureLeaveDetail.LeaveInfo getLeaveRecordVo() {
        return leaveRecordVo;
    }

    public static class LeaveInfo {
        public String createdDate;
        public String operateRemark;
        public String operateDate;
        public SUser approve;
        public String id;
        public eLeaveStatus status;
        public Object userLecture;
        public String leaveReason;
        public SUser student;
        public SLecture lecture;

        public SLecture getLecture() {
            return lecture;
        }

        public SUser getStudent() {
            return student;
        }

        public String getLeaveReason() {
            return leaveReason;
        }

        public Object getUserLecture() {
            return userLecture;
        }

        public eLeaveStatus getStatus() {
            return status;
        }

        public String getId() {
            return id;
        }

        public SUser getApprove() {
            return approve;
        }

        public String getOperateDate() {
            return operateDate;
        }

        public String getOperateRemark() {
            return operateRemark;
        }

        public String getCreatedDate() {
            return createdDate;
        }
    }
}
