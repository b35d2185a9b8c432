package com.quanevan.service.social.model.course;

public class WeekClassSessions {
    public long timeInMillis;
    public long timeStamp;
    public int sessionNum;

    public WeekClassSessions(long timeInMillis, int p1) { // DRAFT ctor
        this.timeInMillis = timeInMillis;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    public void setSessionNum(int p0) {
        this.sessionNum = p0;
    }

    public int getSessionNum() {
        return sessionNum;
    }
}
