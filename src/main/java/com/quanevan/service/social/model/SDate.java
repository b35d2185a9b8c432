package com.quanevan.service.social.model;

public class SDate {
    public String schemeUrl;
    public boolean subscribe;
}
