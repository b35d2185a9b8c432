package com.quanevan.service.social.model.evaluatecenter;

import java.util.List;

public class Module {
    public boolean hasHide;
    public Module.eAppraisalShowType appraisalShowType;
    public String moduleTitle;
    public int moduleMinAge;
    public int moduleMaxAge;
    /** The module's test items, in the order the page lists them. */
    public List<Item> items;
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
