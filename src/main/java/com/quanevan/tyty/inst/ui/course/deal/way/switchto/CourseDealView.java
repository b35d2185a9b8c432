/*
 * Declares what the course purchase screen must be able to show: an order, loading and empty
 * states, the price choices with a listener for the chosen price, and the account balance. Payment
 * results for an IClassHourCommodity bought through a BuyCourseItem arrive through the inherited
 * PaymentCallback.
 */
package com.quanevan.tyty.inst.ui.course.deal.way.switchto;

import com.quanevan.service.social.model.course.IClassHourCommodity;
import com.quanevan.service.social.model.course.IClassHourCommodityPrice;
import com.quanevan.service.social.model.course.SCourseOrder;
import com.quanevan.tyty.inst.ui.course.deal.way.view.BuyCourseItem;
import com.quanevan.tyty.inst.ui.course.deal.way.view.CoursePricesWindow;

import java.util.List;

import callback.listener.PaymentCallback;

public interface CourseDealView extends PaymentCallback<IClassHourCommodity, BuyCourseItem> {
    void showOrder(SCourseOrder order);

    void showLoading4();

    void showEmpty();

    /**
     * The third argument is handed the price the user picks from the price list shown with the
     * text s.
     */
    void showPrices(String s, List<? extends IClassHourCommodityPrice> priceList, CoursePricesWindow.OnPriceSelectedListener onPriceSelectedListener);

    void hideLoading();

    void showBalance(double balance);
}
