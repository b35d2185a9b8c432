package com.quanevan.service.user.model;

public class UserIdsArgu {
}
