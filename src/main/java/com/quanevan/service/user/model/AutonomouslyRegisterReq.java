package com.quanevan.service.user.model;

import com.quanevan.service.social.model.InstSubject;
import java.util.List;

public class AutonomouslyRegisterReq {
    public String traceType;
    public String phone;
    public List<InstSubject> instSubjects;
    /** The enrollment source the clue is registered under; the default one when an IG is sent. */
    public int enrollmentSourceId;

    public AutonomouslyRegisterReq(String traceType, String phone, java.util.List<com.quanevan.service.social.model.InstSubject> instSubjects) {
        this.traceType = traceType;
        this.phone = phone;
        this.instSubjects = instSubjects;
    }

    public AutonomouslyRegisterReq() {
    }
}
