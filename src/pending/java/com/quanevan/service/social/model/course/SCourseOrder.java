package com.quanevan.service.social.model.course;

import com.quanevan.service.order.model.ePeriodType;
import java.io.Serializable;

public class SCourseOrder {

    public static class ClassOrderPeriodsBean implements Serializable {
        public Object available;
        public String orderNo;
        public String endDate;
        public String startDate;
        public String gift;
        public ePeriodType giftPeriodType;
        public String quit;
        public String consuming;
        public String rollin;
        public ePeriodType rollinPeriodType;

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

        public Object getAvailable() {
            return available;
        }
    }
}
