package com.quanevan.service.user.model;

public class gson_AutonomouslyRegister {
    public String data;
}
