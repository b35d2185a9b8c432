package com.quanevan.service.social.model.course;

import com.quanevan.service.order.model.ePeriodType;

public class CourseCardPriceBean extends CoursePrice {
    public Object price;
    public boolean warning;
    public double quantity;
    public double totalPrice;
    public ePeriodType priceType;
    public String priceName;
    public String id;

    public CourseCardPriceBean(double p0) { // DRAFT ctor
    }

    public String getId() {
        return id;
    }

    public String getPriceName() {
        return priceName;
    }

    public ePeriodType getPriceType() {
        return priceType;
    }

    public double getTotalPrice() {
        return totalPrice;
    }

    public double getQuantity() {
        return quantity;
    }

    public void setPriceName(String p0) {
        this.priceName = p0;
    }

    public void setWarning(boolean p0) {
        this.warning = p0;
    }

    public void setQuantity(double p0) {
        this.quantity = p0;
    }

    public void setTotalPrice(double p0) {
        this.totalPrice = p0;
    }

    public boolean isWarning() {
        return warning;
    }

    public void setPrice(Object p0) {
        this.price = p0;
    }
}
