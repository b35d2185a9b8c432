/*
 * Implements ChargeListHost for a caller that wants edited course prices returned rather than
 * saved: openChargeList wraps the list in a ChargeListParam JSON extra, sets RESULT_OK and
 * finishes the current activity. Parameter holds a ChargeListParam built either directly or from a
 * price list, and create turns it into this host. getCourse returns null because this variant
 * works on prices alone, with no course attached.
 */
package com.quanevan.tyty.inst.ui.course.courselist;

import android.app.Activity;
import android.content.Intent;

import com.quanevan.common.UI.activity.ActivityResultDispatcher;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.social.model.course.CoursePrice;
import com.quanevan.service.social.model.course.SCourseArgu;
import com.quanevan.tyty.common.tools.IntentUtils;
import com.quanevan.tyty.common.ui.common.iActivityListenerCreator;
import com.quanevan.tyty.inst.ui.course.courselist.model.ChargeListParam;

import java.util.List;

import app.course.manager.ChargeListHost;

/**
 * 设置课程价格，设置完成后直接将价格列表回传给调用页面
 */
public class SettingPriceForCourseDetail implements ChargeListHost {

    private ActivityResultDispatcher creatorActivity;
    private Parameter param;

    /**
     * Unlike the other hosts in this package, the constructor is public and takes the parameter
     * first.
     */
    public SettingPriceForCourseDetail(Parameter param, ActivityResultDispatcher creatorActivity) {
        this.param = param;
        this.creatorActivity = creatorActivity;
    }

    @Override
    public void openChargeList(List<CoursePrice> adapterPrices, BaseActivity currentActivity) {
        //不提交到服务器，直接通过结果回传价格列表
        Intent data = new Intent();
        IntentUtils.putJsonExtra(data, new ChargeListParam(adapterPrices));
        currentActivity.setResult(Activity.RESULT_OK, data);
        // Finishing right after setResult hands the list to the caller's result callback.
        currentActivity.finish();
    }

    public static class Parameter implements iActivityListenerCreator<ChargeListHost> {
        private ChargeListParam param;

        public Parameter(ChargeListParam param) {
            this.param = param;
        }

        /**
         * Convenience constructor that wraps a bare price list, as used by newCreator.
         */
        public Parameter(List<CoursePrice> prices) {
            this.param = new ChargeListParam(prices);
        }

        @Override
        public ChargeListHost create(ActivityResultDispatcher creatorActivity) {
            return new SettingPriceForCourseDetail(this, creatorActivity);
        }

    }

    public static iActivityListenerCreator<ChargeListHost> newCreator(List<CoursePrice> prices) {
        return new Parameter(prices);
    }

    @Override
    public SCourseArgu getCourse() {
        // There is no course in this mode; callers of getCourse must handle null.
        return null;
    }

    @Override
    public ChargeListParam getChargeParam() {
        return this.param.param;
    }
}
