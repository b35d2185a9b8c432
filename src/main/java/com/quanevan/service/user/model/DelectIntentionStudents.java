package com.quanevan.service.user.model;

public class DelectIntentionStudents {
    public int[] ids;
    public String reason;

    public DelectIntentionStudents(int[] ids, String reason) {
        this.ids = ids;
        this.reason = reason;
    }

    public DelectIntentionStudents() {
    }
}
