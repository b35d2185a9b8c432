package com.quanevan.tyty.inst.ui.course.courselist.model;

import com.quanevan.service.social.model.course.CoursePrice;

import java.io.Serializable;
import java.util.List;

/**
 * The charge standards (prices) of a course, handed to and back from the price setting screen.
 */
public class ChargeListParam implements Serializable {

    private List<CoursePrice> coursePrices;

    public ChargeListParam(List<CoursePrice> coursePrices) {
        this.coursePrices = coursePrices;
    }

    public List<CoursePrice> getCoursePrices() {
        return coursePrices;
    }
}
