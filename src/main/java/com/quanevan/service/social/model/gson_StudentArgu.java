package com.quanevan.service.social.model;

public class gson_StudentArgu {
    public StudentArgu StudentArgu;

    public gson_StudentArgu(StudentArgu StudentArgu) {
        this.StudentArgu = StudentArgu;
    }
}
