package com.quanevan.service.user.model;

public class gson_AutonomouslyRegister {
    public String data;
    public AutonomouslyRegisterReq AutonomouslyRegister;

    public gson_AutonomouslyRegister(com.quanevan.service.user.model.AutonomouslyRegisterReq registerReq) {
        this.AutonomouslyRegister = registerReq;
    }

    public gson_AutonomouslyRegister() {
    }
}
