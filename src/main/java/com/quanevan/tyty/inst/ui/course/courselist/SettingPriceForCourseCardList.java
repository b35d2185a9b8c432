package com.quanevan.tyty.inst.ui.course.courselist;

import android.app.Activity;

import com.quanevan.common.UI.activity.ActivityResultDispatcher;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.common.ServiceResponse;
import com.quanevan.service.social.model.UpdateInstCourseCardArgu;
import com.quanevan.service.social.model.course.CourseCardPriceBean;
import com.quanevan.service.social.model.course.CourseTimeCard;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.ui.common.iActivityListenerCreator;
import com.quanevan.tyty.inst.R;

import java.util.List;

import resource.SkinUtils;

import app.course.manager.CourseCardArguMapper;
import app.course.manager.CourseCardPricing;

/**
 * Implements CourseCardPricing for a caller that wants the edited card prices saved to the server.
 * showCardPrices does nothing when no course card was given. Otherwise it builds an update request
 * with CourseCardArguMapper from the card, the new prices and the card's bound courses, then sends
 * it through ServiceRegistry.ticketService.updateInstCourseCard. In the async result,
 * onUpdateResult continues only when ErrorHandler.handleErrorWithMessage returns true. It then
 * posts the integer 166 on the app event bus, sets RESULT_OK and finishes the price activity. On
 * any other outcome the activity stays open so the user can retry. Parameter and newCreator work
 * as in the detail variant, passing the card and its prices to the price activity.
 */
public class SettingPriceForCourseCardList implements CourseCardPricing {

    private ActivityResultDispatcher creatorActivity;
    private Parameter param;

    private SettingPriceForCourseCardList(ActivityResultDispatcher creatorActivity, Parameter param) {
        this.param = param;
        this.creatorActivity = creatorActivity;
    }

    /**
     * Static so the response callback depends only on the activity it is given, not on this host's
     * fields.
     */
    private static void onUpdateResult(BaseActivity activity, ServiceResponse rsp, Exception error) {
        if (ErrorHandler.handleErrorWithMessage(activity.getHostActivity(), rsp, error
                , SkinUtils.getString(R.string.description_hqsj))) {
            AppBootstrap.appSettings.eventBus.post(166);
            activity.setResult(Activity.RESULT_OK);
            activity.finish();
        }
    }

    @Override
    public void showCardPrices(List<CourseCardPriceBean> newPrices, BaseActivity currentActivity) {//设置完价格操作
        if (param.courseCard != null) {
            UpdateInstCourseCardArgu argu = CourseCardArguMapper.buildUpdateArgu(param.courseCard, newPrices, param.courseCard.getBindCourses());
            // The callback captures the price activity so it can be finished once the save
            // succeeds.
            ServiceRegistry.ticketService.updateInstCourseCard(argu
                    , (rsp, err) -> onUpdateResult(currentActivity, rsp, err));
        }
    }

    /**
     * Bundles the card and its current prices; create turns them into the host that performs the
     * save.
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
            return new SettingPriceForCourseCardList(creatorActivity, this);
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
