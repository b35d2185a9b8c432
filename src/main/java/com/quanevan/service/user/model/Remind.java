package com.quanevan.service.user.model;

public class Remind {
    public String noLongerRemind;
    public boolean popUp;
    public String levelTestMessage;
    public String levelTestType;
    public String levelTestUrl;
}
