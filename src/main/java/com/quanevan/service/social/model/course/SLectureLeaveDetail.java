package com.quanevan.service.social.model.course;

import com.quanevan.service.common.ServiceResponse;
import com.quanevan.service.user.model.SUser;

public class SLectureLeaveDetail extends ServiceResponse {
    public SLectureLeaveDetail.LeaveInfo leaveRecordVo;

    public SLectureLeaveDetail.LeaveInfo getLeaveRecordVo() {
        return leaveRecordVo;
    }

    public static class LeaveInfo {
        public SLecture lecture;
        public SUser student;
        public String leaveReason;
        public SUserLecture userLecture;
        public eLeaveStatus status;
        public String id;
        public SUser approve;
        public String operateDate;
        public String operateRemark;
        public String createdDate;

        public SLecture getLecture() {
            return lecture;
        }

        public SUser getStudent() {
            return student;
        }

        public String getLeaveReason() {
            return leaveReason;
        }

        public SUserLecture getUserLecture() {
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
