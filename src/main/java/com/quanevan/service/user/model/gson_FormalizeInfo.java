package com.quanevan.service.user.model;

public class gson_FormalizeInfo {
}
