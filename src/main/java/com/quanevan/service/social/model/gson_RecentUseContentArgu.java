package com.quanevan.service.social.model;

public class gson_RecentUseContentArgu {
    public Object RecentUseContentArgu; // DRAFT type None

    public static class RecentUseContentArgu {

    }
}
