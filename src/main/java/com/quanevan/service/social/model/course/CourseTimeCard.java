package com.quanevan.service.social.model.course;

import java.util.List;

public class CourseTimeCard implements IClassHourCommodity {
    public String courseCardId;
    public String title;
    public eUserRange userRange;
    public boolean fixPriced;
    public boolean enable;
    public List<BindCourseBean> bindCourses;
    public List<CourseCardPriceBean> prices;
    public eSourceType sourceType;
    public String commodityMapId;

    public String getCourseCardId() {
        return courseCardId;
    }

    public String getTitle() {
        return title;
    }

    public eUserRange getUserRange() {
        return userRange;
    }

    public boolean getFixPriced() {
        return fixPriced;
    }

    public boolean getEnable() {
        return enable;
    }

    public List<BindCourseBean> getBindCourses() {
        return bindCourses;
    }

    public List<CourseCardPriceBean> getPrices() {
        return prices;
    }

    public void setCourseCardId(String p0) {
        this.courseCardId = p0;
    }

    public void setTitle(String p0) {
        this.title = p0;
    }

    public eSourceType getSourceType() {
        return sourceType;
    }

    public void setPrices(List<CourseCardPriceBean> p0) {
        this.prices = p0;
    }

    public void setFixPriced(boolean p0) {
        this.fixPriced = p0;
    }

    public String getCommodityMapId() {
        return commodityMapId;
    }

    public static class CoursePricesId {
        public String id;

        public CoursePricesId(String id) {
            this.id = id;
        }
    }
    public String getCommodityId() {
        return courseCardId;
    }

    public String getCommoditySourceType() {
        return sourceType == null ? null : sourceType.name();
    }
}
