package com.quanevan.service.social.model;

public class gson_RecentUseContentArgu {
    public Object RecentUseContentArgu;

    public static class RecentUseContentArgu {

    }
}
