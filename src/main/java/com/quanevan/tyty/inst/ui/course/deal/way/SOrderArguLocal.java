package com.quanevan.tyty.inst.ui.course.deal.way;

import com.quanevan.service.social.model.course.IClassHourCommodity;

import java.io.Serializable;

/**
 * One row of the course purchase list: the commodity picked and the order built for it. Kept on
 * the screen only, never sent as it is.
 */
public class SOrderArguLocal implements Serializable {

    private IClassHourCommodity courseArgu;
    private MyOrderInfo orderInfo;

    public IClassHourCommodity getCourseArgu() {
        return courseArgu;
    }

    public void setCourseArgu(IClassHourCommodity courseArgu) {
        this.courseArgu = courseArgu;
    }

    public MyOrderInfo getOrderInfo() {
        return orderInfo;
    }

    public void setOrderInfo(MyOrderInfo orderInfo) {
        this.orderInfo = orderInfo;
    }
}
