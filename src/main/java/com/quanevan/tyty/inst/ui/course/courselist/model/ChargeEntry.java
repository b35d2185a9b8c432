/*
 * Entry for the sectioned charge list: header entries carry the period type that picks their icon
 * and title, while body entries wrap a price option in the inherited field.
 */
package com.quanevan.tyty.inst.ui.course.courselist.model;

import com.chad.library.adapter.base.entity.SectionEntity;
import com.quanevan.service.order.model.ePeriodType;

import app.course2.CoursePriceOption;

public class ChargeEntry extends SectionEntity<CoursePriceOption> {

    public ePeriodType type;

    public ChargeEntry(boolean isHeader, String header,ePeriodType type) {
        super(isHeader, header);
        this.type = type;
    }

    public ChargeEntry(CoursePriceOption priceData) {
        super(priceData);
    }
}
