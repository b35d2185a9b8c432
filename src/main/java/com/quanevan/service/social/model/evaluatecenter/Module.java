package com.quanevan.service.social.model.evaluatecenter;

public class Module {
    public boolean hasHide;
    public Module.eAppraisalShowType appraisalShowType;
    public String moduleTitle;
    public int moduleMinAge;
    public int moduleMaxAge;
    /**
     * How an appraisal module shows its result.
     */
    public enum eAppraisalShowType {
        nProgress,
        descPercentile,
        percentileLevel,
        starLevel,
        inputValue
    }
}
