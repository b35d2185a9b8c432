package com.quanevan.service.user.model;

import com.quanevan.service.common.ServiceResponse;
import com.quanevan.service.social.model.course.TodayLectureResponse;

public class InitSocialResponse extends ServiceResponse {
    public TodayLectureResponse todayLectures;
    /** The user's class: its id, the class being taught now, and its home page. */
    public String id;
    public String classId;
    public String currentClassId;
    public String homePageUrl;
    /** Reminders shown on the home screen. */
    public Remind remind;
    public Remind levelTestRemind;
    /** Whether the annual report is offered, and where it is. */
    public boolean showReport;
    public String reportUrl;
}
