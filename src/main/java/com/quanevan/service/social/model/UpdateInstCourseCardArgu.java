package com.quanevan.service.social.model;

import com.quanevan.service.social.model.course.CourseCardPriceBean;
import com.quanevan.service.social.model.course.eUserRange;
import java.util.List;

public class UpdateInstCourseCardArgu {
    public String courseCardId;
    public String title;
    public eUserRange userRange;
    public boolean fixPriced;
    public boolean enable;
    public List<String> bindCourseIds;
    public List<String> unbindCourseIds;
    public List<CourseCardPriceBean> insertCoursePrices;
    public List<CourseCardPriceBean> updateCoursePrices;
    public List<String> deleteCoursePrices;

    public void setCourseCardId(String p0) {
        this.courseCardId = p0;
    }

    public void setTitle(String p0) {
        this.title = p0;
    }

    public void setUserRange(eUserRange p0) {
        this.userRange = p0;
    }

    public void setFixPriced(boolean p0) {
        this.fixPriced = p0;
    }

    public void setEnable(boolean p0) {
        this.enable = p0;
    }

    public void setBindCourseIds(List<String> p0) {
        this.bindCourseIds = p0;
    }

    public void setUnbindCourseIds(List<String> p0) {
        this.unbindCourseIds = p0;
    }

    public void setInsertCoursePrices(List<CourseCardPriceBean> p0) {
        this.insertCoursePrices = p0;
    }

    public void setUpdateCoursePrices(List<CourseCardPriceBean> p0) {
        this.updateCoursePrices = p0;
    }

    public void setDeleteCoursePrices(List<String> p0) {
        this.deleteCoursePrices = p0;
    }
}
