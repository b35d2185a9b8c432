package com.quanevan.service.user.model;

public class Remind {
    public boolean noLongerRemind;
    public boolean popUp;
    public String levelTestMessage;
    public String levelTestType;
    public String levelTestUrl;
}
