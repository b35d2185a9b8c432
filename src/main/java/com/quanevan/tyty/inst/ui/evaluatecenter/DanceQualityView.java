package com.quanevan.tyty.inst.ui.evaluatecenter;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.social.model.evaluatecenter.Module;

import app.evaluate.CorporeityTestSubview;
import app.evaluate.ReportHolder;

/**
 * Evaluation step of a module shown as percentiles (descPercentile, percentileLevel): each test
 * item of the module gets its score entered, the same way as on the physical test page, and every
 * item must have one before the wizard goes on.
 */
public class DanceQualityView extends CorporeityTestSubview {

    public DanceQualityView(BaseActivity activity, Module module, String title, ReportHolder holder) {
        super(activity, module, title, holder);
    }
}
