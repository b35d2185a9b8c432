/*
 * Declares access to a list of card prices and a time card, and a way to show a given price list
 * within a BaseActivity.
 */
package app.course.manager;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.social.model.course.CourseCardPriceBean;
import com.quanevan.service.social.model.course.CourseTimeCard;

public interface CourseCardPricing {

    java.util.List<CourseCardPriceBean> getCardPrices();

    CourseTimeCard getTimeCard();

    void showCardPrices(java.util.List<CourseCardPriceBean> prices, BaseActivity activity);
}
