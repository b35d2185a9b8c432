package com.quanevan.service.social.model.evaluatecenter;

import java.util.List;

public class ReportDeploy {
    public String deployType;
    public List<VerdictImg> deployImgs;
    public List<Module> modules;
    public boolean hasHide;
}
