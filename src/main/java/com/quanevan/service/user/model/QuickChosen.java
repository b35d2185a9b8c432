package com.quanevan.service.user.model;

public class QuickChosen {
    public String type;
    public String count;
    public String title;
}
