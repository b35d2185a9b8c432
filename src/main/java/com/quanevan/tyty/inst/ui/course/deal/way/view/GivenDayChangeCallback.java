package com.quanevan.tyty.inst.ui.course.deal.way.view;

import com.quanevan.service.order.model.SOrderInfo;
import com.quanevan.tyty.inst.ui.course.deal.way.view.cell.GivenCell;

/**
 * Given days of a day-priced row: each change goes into the order's gift period and the row's end
 * date is worked out again.
 */
public class GivenDayChangeCallback implements GivenCell.GivenCellCallback {

    private final SOrderInfo order;
    private final BuyCourseView view;

    public GivenDayChangeCallback(SOrderInfo order, BuyCourseView view) {
        this.order = order;
        this.view = view;
    }

    @Override
    public void onValueChanged(double value) {
        order.setGiftPeriod(value);
        view.notifyPriceChanged();
    }
}
