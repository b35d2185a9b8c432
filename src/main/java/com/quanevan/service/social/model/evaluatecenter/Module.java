package com.quanevan.service.social.model.evaluatecenter;

public class Module {
    public boolean hasHide;
    public Object appraisalShowType; // DRAFT type None
    public String moduleTitle;
    public int moduleMinAge;
    public int moduleMaxAge;
}
