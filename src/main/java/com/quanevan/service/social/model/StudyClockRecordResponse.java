package com.quanevan.service.social.model;

import com.quanevan.service.common.ServiceResponse;

public class StudyClockRecordResponse extends ServiceResponse {
    public String[] dates;
    public int learnDays;
    public int totalLessons;
    public int totalAgcNum;
    public StudyClockRecordResponse.Today today;

    public static class Today {
        public int learnTimeDur;
    }
}
