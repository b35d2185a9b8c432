package com.quanevan.service.social.model;

import com.quanevan.service.user.model.SSubject;
import java.io.Serializable;
import java.util.List;

public class SIntentionStudent implements Serializable {
    public String studentName;
    public String deleteUsername;
    public String deleteReasonDesc;
    public int isCycleBin;
    public int id;
    public String intentionLevelDesc;
    public String city;
    public String avatar;
    public boolean isSelected;
    public String deleteUser;
    public String tmCreate;
    public int gender;
    public String traceTypeDesc;
    public String traceType;
    public String tracerName;
    public String traceTime;
    public String enrollmentSourceDesc;
    public List<SSubject> courses;
    public String tracerAccount;
    public String phone;
    public String intentionSubjectStr;

    public String getIntentionSubjectStr() {
        return intentionSubjectStr;
    }

    public SIntendUser toIntendUser() {
        SIntendUser x = new SIntendUser();
        x.id = String.valueOf(id);
        x.studentName = studentName;
        x.isCycleBin = isCycleBin;
        x.intentionLevelDesc = intentionLevelDesc;
        x.city = city;
        x.avatar = avatar;
        x.gender = gender;
        x.traceType = traceType;
        x.tracerName = tracerName;
        x.enrollmentSourceDesc = enrollmentSourceDesc;
        x.courses = courses;
        x.phone = phone;
        return x;
    }
}
