package com.quanevan.service.user.model;

public class EditSubjectArgu {
    public String id;
    public String studentName;
    public String phone;
    public String toString;

    public EditSubjectArgu(String id, String studentName, String phone, String toString) {
        this.id = id;
        this.studentName = studentName;
        this.phone = phone;
        this.toString = toString;
    }

    public EditSubjectArgu() {
    }
}
