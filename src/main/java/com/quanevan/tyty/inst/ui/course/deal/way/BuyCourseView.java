/*
 * Contract for a buy-course screen. Besides the payment callbacks typed on class-hour commodities
 * and BuyCourseItem, callers can ask it to show the add-course button, a price list with a
 * listener for the chosen price, and a group's commodity list flagged as exchange or not.
 */
package com.quanevan.tyty.inst.ui.course.deal.way;

import com.quanevan.service.social.model.SGroupInfo;
import com.quanevan.service.social.model.course.IClassHourCommodity;
import com.quanevan.service.social.model.course.IClassHourCommodityPrice;
import com.quanevan.tyty.inst.ui.course.deal.way.view.BuyCourseItem;
import com.quanevan.tyty.inst.ui.course.deal.way.view.CoursePricesWindow;

import java.util.List;

import callback.listener.PaymentCallback;

public interface BuyCourseView extends PaymentCallback<IClassHourCommodity, BuyCourseItem> {

    void showAddCourseButton();

    void showPrices(String change, List<? extends IClassHourCommodityPrice> prices, CoursePricesWindow.OnPriceSelectedListener priceSelectedListener);

    void showCommodities(SGroupInfo groupInfo, List<? extends IClassHourCommodity> commodities, boolean isExchange);
}
