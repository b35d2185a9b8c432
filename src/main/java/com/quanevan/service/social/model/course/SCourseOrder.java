package com.quanevan.service.social.model.course;

import com.quanevan.service.order.model.ePeriodType;
import java.io.Serializable;

public class SCourseOrder {

    public static class ClassOrderPeriodsBean implements Serializable {
        public ePeriodType rollinPeriodType;
        public String rollin;
        public String consuming;
        public String quit;
        public ePeriodType giftPeriodType;
        public String gift;
        public String startDate;
        public String endDate;
        public String orderNo;
        public Object available;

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
