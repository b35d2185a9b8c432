package com.quanevan.service.social.model.course;

import com.quanevan.service.order.model.ePeriodType;
import java.io.Serializable;

public class CoursePrice implements IClassHourCommodityPrice, Serializable {
    public ePeriodType priceType;
    public String priceName;
    public String id;
    public String totalPriceStr;

    public ePeriodType getPriceType() {
        return priceType;
    }

    public String getPriceName() {
        return priceName;
    }

    public String getId() {
        return id;
    }

    /** The total price as text: as set, else from the total a row was read or typed with. */
    public String getTotalPriceStr() {
        return totalPriceStr != null ? totalPriceStr : totalPrice == null ? null : String.valueOf(totalPrice);
    }
    public Double price;
    public Double quantity;
    public Double totalPrice;
    public boolean warning;

    public CoursePrice() {
    }

    /** A price given by its commodity values, in the order of IClassHourCommodityPrice. */
    public CoursePrice(String id, ePeriodType priceType, Double quantity, Double totalPrice, String priceName) {
        this.id = id;
        this.priceType = priceType;
        this.quantity = quantity;
        this.totalPrice = totalPrice;
        this.priceName = priceName;
    }

    public Double getPrice() {
        return price;
    }

    public Double getQuantity() {
        return quantity;
    }

    public Double getTotalPrice() {
        return totalPrice;
    }

    public boolean isWarning() {
        return warning;
    }

    public void setWarning(boolean warning) {
        this.warning = warning;
    }

    public String getCommodityPriceId() {
        return id;
    }

    public ePeriodType getCommodityPeriodType() {
        return priceType;
    }

    public Double getCommodityPeriodNum() {
        return quantity;
    }

    public Double getCommodityTotalPrice() {
        return totalPrice;
    }

    public String getCommodityPriceTitle() {
        return priceName;
    }
}
