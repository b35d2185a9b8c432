package com.quanevan.service.user.model;

public class InstPageCover {
    public String itemCardPhoneUrl;
}
