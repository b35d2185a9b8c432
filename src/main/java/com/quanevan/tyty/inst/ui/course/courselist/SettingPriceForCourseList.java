/*
 * Implements ChargeListHost for a caller that wants edited course prices saved to the course. A
 * fixed-priced course submitted with a null or empty list only gets a toast, and the screen stays
 * open. Otherwise CourseUpdater.updateCoursePrices saves the list, and onSaveResult handles the
 * boolean outcome. On success it writes the prices back into the shared course object, posts event
 * 106 with that course and sets RESULT_OK. The activity is finished whether or not the save
 * succeeded. Parameter keeps the course and a ChargeListParam built from its prices at
 * construction time.
 */
package com.quanevan.tyty.inst.ui.course.courselist;

import android.app.Activity;

import com.quanevan.common.UI.activity.ActivityResultDispatcher;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.social.model.course.CoursePrice;
import com.quanevan.service.social.model.course.SCourseArgu;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.ui.common.iActivityListenerCreator;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.course.courselist.model.ChargeListParam;

import java.util.List;

import resource.SkinUtils;

import app.course.manager.ChargeListHost;
import app.course.manager.CourseUpdater;

import app.util.ToastUtils;

/**
 * 设置课程价格 设置完价格后修改课程信息
 */
public class SettingPriceForCourseList implements ChargeListHost {

    private ActivityResultDispatcher creatorActivity;
    private Parameter param;

    private SettingPriceForCourseList(ActivityResultDispatcher creatorActivity, Parameter param) {
        this.param = param;
        this.creatorActivity = creatorActivity;
    }

    /**
     * The course object is only changed after a successful save, so a failed save leaves its old
     * prices untouched.
     */
    private void onSaveResult(List adapterPrices, BaseActivity currentActivity, boolean rsp) {
        if (rsp) {
            param.courseArgu.coursePrices = adapterPrices;//价格回传
            AppBootstrap.appRuntime.eventBus.post(106, param.courseArgu);//通知课程已修改
            currentActivity.setResult(Activity.RESULT_OK);
        }
        // Runs on failure too, closing the screen without RESULT_OK so the caller can tell the two
        // apart.
        currentActivity.finish();
    }

    @Override
    public void openChargeList(List<CoursePrice> adapterlist, BaseActivity currentActivity) {//设置完价格操作
        // A course that is not fixed-priced may save an empty or null list.
        if (param.courseArgu.isFixPriced() && (adapterlist == null || adapterlist.isEmpty())) {//固定价格模式下必须设置价格
            ToastUtils.showToast(currentActivity, SkinUtils.getString(R.string.message_please_set_price));
        } else {
            CourseUpdater.updateCoursePrices(param.courseArgu, adapterlist, rsp -> {
                onSaveResult(adapterlist, currentActivity, rsp);
            });
        }
    }

    public static class Parameter implements iActivityListenerCreator<ChargeListHost> {
        private SCourseArgu courseArgu;
        private ChargeListParam chargeListParam;

        public Parameter(SCourseArgu courseArgu) {
            this.courseArgu = courseArgu;
            // Built once from the course's prices at construction; it is not rebuilt when
            // onSaveResult later replaces coursePrices.
            this.chargeListParam = new ChargeListParam(courseArgu.coursePrices);
        }

        @Override
        public ChargeListHost create(ActivityResultDispatcher creatorActivity) {
            return new SettingPriceForCourseList(creatorActivity, this);
        }

    }

    public static iActivityListenerCreator<ChargeListHost> newCreator(SCourseArgu courseArgu) {
        return new Parameter(courseArgu);
    }

    @Override
    public SCourseArgu getCourse() {
        return this.param.courseArgu;
    }

    @Override
    public ChargeListParam getChargeParam() {
        return this.param.chargeListParam;
    }
}
