package com.quanevan.service.social.model;

public class gson_RecentUseContentArgu {
    public gson_RecentUseContentArgu.RecentUseContentArgu RecentUseContentArgu;

    public static class RecentUseContentArgu {
        public RecentUseContent recentUseContent;
    }
}
