package com.quanevan.service.social.model.course;

import com.quanevan.service.order.model.ePeriodType;
import java.io.Serializable;

public class CoursePrice implements Serializable {
    public String totalPriceStr;
    public Object price;
    public String id;
    public int quantity;
    public Object totalPrice;
    public String priceName;
    public ePeriodType priceType;

    public ePeriodType getPriceType() {
        return priceType;
    }

    public String getPriceName() {
        return priceName;
    }

    public Object getTotalPrice() {
        return totalPrice;
    }

    public int getQuantity() {
        return quantity;
    }

    public String getId() {
        return id;
    }

    public Object getPrice() {
        return price;
    }

    public String getTotalPriceStr() {
        return totalPriceStr;
    }

    public boolean isWarning() { // DRAFT method src/pending/java/com/quanevan/tyty/inst/ui/course/courselist/model/CoursePriceHolder.java:122
        return false;
    }
}
