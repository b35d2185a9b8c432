/*
 * Implements CourseCardPricing for a caller that wants the edited card prices handed back, not
 * saved: showCardPrices wraps the list in a CardPriceListParam JSON extra, sets RESULT_OK on the
 * price activity and finishes it, so the caller's result callback receives the list. Parameter
 * holds the course card and its current prices. It is passed as the creator to the price activity,
 * whose create call returns this object. getTimeCard and getCardPrices just expose Parameter's
 * fields, and the price activity copies the prices only when both are non-null.
 */
package com.quanevan.tyty.inst.ui.course.courselist;

import android.app.Activity;
import android.content.Intent;

import com.quanevan.common.UI.activity.ActivityResultDispatcher;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.social.model.course.CourseCardPriceBean;
import com.quanevan.service.social.model.course.CourseTimeCard;
import com.quanevan.tyty.common.tools.IntentUtils;
import com.quanevan.tyty.common.ui.common.iActivityListenerCreator;
import com.quanevan.tyty.inst.ui.course.courselist.model.CardPriceListParam;

import java.util.List;

import app.course.manager.CourseCardPricing;

/**
 * 设置计次课价格，设置完成后直接将价格列表回传给调用页面
 */
public class SettingPriceForCourseCardDetail implements CourseCardPricing {

    private ActivityResultDispatcher creatorActivity;
    private Parameter param;

    private SettingPriceForCourseCardDetail(ActivityResultDispatcher creatorActivity, Parameter param) {
        this.param = param;
        this.creatorActivity = creatorActivity;
    }

    @Override
    public void showCardPrices(List<CourseCardPriceBean> adapterPrices, BaseActivity currentActivity) {//设置完价格操作
        //不提交到服务器，直接通过结果回传价格列表
        Intent data = new Intent();
        IntentUtils.putJsonExtra(data, new CardPriceListParam(adapterPrices));
        // Setting the result before finish is what delivers the list to the callback registered
        // when the price activity was started.
        currentActivity.setResult(Activity.RESULT_OK, data);
        currentActivity.finish();
    }

    /**
     * Carries the card and its existing prices into the price activity; create is called there to
     * build the host object.
     */
    public static class Parameter implements iActivityListenerCreator<CourseCardPricing> {
        private CourseTimeCard courseCard;//当前课程
        private List<CourseCardPriceBean> prices;//当前价格列表

        public Parameter(CourseTimeCard courseCard, List<CourseCardPriceBean> prices) {
            this.courseCard = courseCard;
            this.prices = prices;
        }

        @Override
        public CourseCardPricing create(ActivityResultDispatcher creatorActivity) {
            return new SettingPriceForCourseCardDetail(creatorActivity, this);
        }

    }

    public static iActivityListenerCreator<CourseCardPricing> newCreator(CourseTimeCard courseCard, List<CourseCardPriceBean> prices) {
        return new Parameter(courseCard, prices);
    }

    @Override
    public CourseTimeCard getTimeCard() {
        return this.param.courseCard;
    }

    @Override
    public List<CourseCardPriceBean> getCardPrices() {
        return this.param.prices;
    }
}
