package com.quanevan.service.user.model;

public class gson_AddIntentionStudents {
    public AddIntentionStudents AddIntentionStudents;

    public gson_AddIntentionStudents(com.quanevan.service.user.model.AddIntentionStudents addIntentionStudents) {
        this.AddIntentionStudents = addIntentionStudents;
    }

    public gson_AddIntentionStudents() {
    }
}
