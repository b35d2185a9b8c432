package com.quanevan.service.social.model.course;

import com.quanevan.service.order.model.eGoodsSourceType;
import com.quanevan.service.order.model.eOrderSourceType;
import com.quanevan.service.order.model.ePeriodType;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A student's order of a course or course card, with the periods it bought.
 */
public class SCourseOrder implements IClassHourCommodity, Serializable {
    public String title;
    public String commodityId;
    public String commodityMapId;
    public eGoodsSourceType courseGoodsType;
    public List<ClassOrderPeriodsBean> classOrderPeriods;

    public String getCommodityId() {
        return commodityId;
    }

    public eGoodsSourceType getCommoditySourceType() {
        return courseGoodsType;
    }

    public String getCommodityMapId() {
        return commodityMapId;
    }

    public String getCommodityTitle() {
        return title;
    }

    /**
     * An order carries no price list of its own.
     */
    public List<CoursePrice> getCommodityPrices() {
        return new ArrayList<>();
    }

    public static class ClassOrderPeriodsBean implements Serializable {
        public String id;
        public String courseId;
        public eOrderSourceType sourceType;
        public Double periodPrice;
        public Double periodBalance;
        public Double rollinAvailable;
        public Double giftAvailable;
        public ePeriodType rollinPeriodType;
        public String rollin;
        public String consuming;
        public String quit;
        public ePeriodType giftPeriodType;
        public String gift;
        public String startDate;
        public String endDate;
        public String orderNo;
        public String available;

        public ePeriodType getRollinPeriodType() {
            return rollinPeriodType;
        }

        public String getRollin() {
            return rollin;
        }

        public String getConsuming() {
            return consuming;
        }

        public String getQuit() {
            return quit;
        }

        public ePeriodType getGiftPeriodType() {
            return giftPeriodType;
        }

        public String getGift() {
            return gift;
        }

        public String getStartDate() {
            return startDate;
        }

        public String getEndDate() {
            return endDate;
        }

        public String getOrderNo() {
            return orderNo;
        }

        public String getAvailable() {
            return available;
        }
    }
}
