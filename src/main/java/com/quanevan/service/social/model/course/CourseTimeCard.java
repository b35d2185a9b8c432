package com.quanevan.service.social.model.course;

import com.quanevan.service.order.model.eGoodsSourceType;

import java.io.Serializable;
import java.util.List;

public class CourseTimeCard implements IClassHourCommodity, Serializable {
    public String courseCardId;
    public String title;
    public eUserRange userRange;
    public Boolean fixPriced;
    public Boolean enable;
    public List<BindCourseBean> bindCourses;
    public List<CourseCardPriceBean> prices;
    public eSourceType sourceType;

    public String getCourseCardId() {
        return courseCardId;
    }

    public String getTitle() {
        return title;
    }

    public eUserRange getUserRange() {
        return userRange;
    }

    public Boolean getFixPriced() {
        return fixPriced;
    }

    public Boolean getEnable() {
        return enable;
    }

    public List<BindCourseBean> getBindCourses() {
        return bindCourses;
    }

    public List<CourseCardPriceBean> getPrices() {
        return prices;
    }

    public void setCourseCardId(String courseCardId) {
        this.courseCardId = courseCardId;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public eSourceType getSourceType() {
        return sourceType;
    }

    public void setPrices(List<CourseCardPriceBean> prices) {
        this.prices = prices;
    }

    public void setFixPriced(Boolean fixPriced) {
        this.fixPriced = fixPriced;
    }

    public static class CoursePricesId {
        public String id;

        public CoursePricesId(String id) {
            this.id = id;
        }
    }
    public String commodityMapId;

    public String getCommodityId() {
        return courseCardId;
    }

    /** A class-hour card is always sold as a course card. */
    public eGoodsSourceType getCommoditySourceType() {
        return eGoodsSourceType.courseCard;
    }

    /** Without a map id, the card's own id, so that cards stay apart in a sale and its picker. */
    public String getCommodityMapId() {
        return commodityMapId != null ? commodityMapId : courseCardId;
    }

    public String getCommodityTitle() {
        return title;
    }

    public List<CourseCardPriceBean> getCommodityPrices() {
        return prices;
    }
}
