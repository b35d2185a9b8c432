package com.quanevan.service.user.model;

public class Gson_UserInfo {
}
