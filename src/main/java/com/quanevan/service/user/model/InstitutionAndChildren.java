package com.quanevan.service.user.model;

public class InstitutionAndChildren {
    public String logoUrl;
    public String title;
    public SSchoolCount schoolCount;
}
