package com.quanevan.service.social.model.course;

import com.quanevan.service.order.model.ePeriodType;

public class CourseCardPriceBean extends CoursePrice {

    public String getId() {
        return id;
    }

    public String getPriceName() {
        return priceName;
    }

    public ePeriodType getPriceType() {
        return priceType;
    }
    public CourseCardPriceBean() {
    }

    public CourseCardPriceBean(Double quantity) {
        this.quantity = quantity;
    }

    public void setPrice(Double price) {
        this.price = price;
    }

    public void setQuantity(Double quantity) {
        this.quantity = quantity;
    }

    public void setTotalPrice(Double totalPrice) {
        this.totalPrice = totalPrice;
    }

    public void setPriceName(String priceName) {
        this.priceName = priceName;
    }
}
