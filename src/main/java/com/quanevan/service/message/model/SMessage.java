package com.quanevan.service.message.model;

import com.quanevan.service.media.model.eTaskType;
import com.quanevan.service.social.model.course.eLectureType;
import com.quanevan.service.social.model.eNoticeType;

public class SMessage {
    public String leaveRecordId;
    public int userAuditId;
    public String date;
    public String content;
    public eNoticeType noticeType;
    public eLectureType lectureType;
    public String lectureId;
    public String shareMsg;
    public eTaskType taskType;
    public String workcellTitle;
    public String workcellNoticeType;
    public String endDateTime;
    public String startDate;
    public String lectureTitle;
    public String noticeUrl;
    public String sendUserId;
    public String studentName;
    public String reportId;
    public String userId;
    public String taskId;
    public String id;
}
