package com.quanevan.service.social.model.course;

public class WeekClassSessions {
    public long timeStamp;
    public int sessionNum;

    public long getTimeStamp() {
        return timeStamp;
    }

    public void setSessionNum(int sessionNum) {
        this.sessionNum = sessionNum;
    }

    public int getSessionNum() {
        return sessionNum;
    }
    public WeekClassSessions(long timeStamp, int sessionNum) {
        this.timeStamp = timeStamp;
        this.sessionNum = sessionNum;
    }
}
