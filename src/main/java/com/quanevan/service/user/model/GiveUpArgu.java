package com.quanevan.service.user.model;

public class GiveUpArgu {
    public String idList;
}
