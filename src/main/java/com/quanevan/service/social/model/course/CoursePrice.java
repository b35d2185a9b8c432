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

    public String getTotalPriceStr() {
        return totalPriceStr;
    }
    public Double price;
    public Double quantity;
    public Double totalPrice;
    public boolean warning;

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
