package com.quanevan.service.user.model;

import com.quanevan.service.social.model.InstSubject;
import java.util.List;

public class AutonomouslyRegisterReq {
    public String traceType;
    public String phone;
    public List<InstSubject> instSubjects;

    public AutonomouslyRegisterReq(String traceType, String phone, java.util.List<com.quanevan.service.social.model.InstSubject> instSubjects) {
        this.traceType = traceType;
        this.phone = phone;
        this.instSubjects = instSubjects;
    }

    public AutonomouslyRegisterReq() {
    }
}
