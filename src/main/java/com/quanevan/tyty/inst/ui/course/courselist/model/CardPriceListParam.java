package com.quanevan.tyty.inst.ui.course.courselist.model;

import com.quanevan.service.social.model.course.CourseCardPriceBean;

import java.io.Serializable;
import java.util.List;

/**
 * The prices of a course card, handed back from the card price setting screen.
 */
public class CardPriceListParam implements Serializable {

    private final List<CourseCardPriceBean> coursePrices;

    public CardPriceListParam(List<CourseCardPriceBean> coursePrices) {
        this.coursePrices = coursePrices;
    }

    public List<CourseCardPriceBean> getCoursePrices() {
        return coursePrices;
    }
}
