package com.quanevan.service.message.model;

public class SMessage {
    public String leaveRecordId;
    public int userAuditId;
    public String date;
    public String content;
    public String noticeType;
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
