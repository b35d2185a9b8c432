package com.quanevan.service.user.model;

/**
 * The body of a self registration: a copy of the request under "data", so the service may set
 * the enrollment source on the body without changing the caller's request.
 */
public class gson_AutonomouslyRegister {
    public AutonomouslyRegisterReq data;

    public gson_AutonomouslyRegister(AutonomouslyRegisterReq registerReq) {
        if (registerReq != null) {
            data = new AutonomouslyRegisterReq(registerReq.traceType, registerReq.phone, registerReq.instSubjects);
            data.enrollmentSourceId = registerReq.enrollmentSourceId;
        }
    }

    public gson_AutonomouslyRegister() {
    }
}
