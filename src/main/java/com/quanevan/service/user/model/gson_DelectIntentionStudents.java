package com.quanevan.service.user.model;

public class gson_DelectIntentionStudents {
    public DelectIntentionStudents DelectIntentionStudents;

    public gson_DelectIntentionStudents(com.quanevan.service.user.model.DelectIntentionStudents delectIntentionStudents) {
        this.DelectIntentionStudents = delectIntentionStudents;
    }

    public gson_DelectIntentionStudents() {
    }
}
