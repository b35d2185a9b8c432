package com.quanevan.service.order.model;

/**
 * One course line of an order (buy, refund, switch): the course and price picked, the hours and gift
 * hours bought or returned, the prices and the discount. Gson writes it by field name.
 */
public class SOrderInfo implements java.io.Serializable {
    public String courseId;
    public String coursePriceId;
    public String commodityMapId;
    /**
     * A course's or a card's line takes its course's type (MyOrderInfo.setOrder); a line of general hours, which no
     * course gives one, counts as class-hour card hours, as the account screen's general refund line shows them.
     */
    public eGoodsSourceType courseGoodsType = eGoodsSourceType.courseCard;
    public eBuyType orderInfoType;
    public String groupId;
    public String groupTitle;
    public String startDate;

    /** Hours bought or returned, as the number text the cells show. */
    public String period;
    public ePeriodType periodType;
    /** The period type the course has no price for; set when the price lookup finds none. */
    public ePeriodType noPriceType;
    public double giftPeriod;
    public ePeriodType giftPeriodType;

    public double goodPrice;
    public double totalPrice;
    public double payPrice;
    public double profitPrice;
    public eDiscountType discountType;
    public double discountNum;

    /** Refund and switch lines: the source order and what is left of it. */
    public String sourceOrderNo;
    public eOrderSourceType sourceType;
    public boolean switchOff;
    public double periodBalance;
    public double rollinAvailable;
    public double giftAvailable;

    public double getPayPrice() {
        return payPrice;
    }

    public void setCourseId(String courseId) {
        this.courseId = courseId;
    }

    public void setPeriod(String period) {
        this.period = period;
    }

    public double getGiftPeriod() {
        return giftPeriod;
    }

    public void setGiftPeriodType(ePeriodType giftPeriodType) {
        this.giftPeriodType = giftPeriodType;
    }

    public void setGiftPeriod(double giftPeriod) {
        this.giftPeriod = giftPeriod;
    }
}
