package com.quanevan.service.social.model;

import com.quanevan.service.social.model.course.CourseCardPriceBean;
import com.quanevan.service.social.model.course.CourseTimeCard;
import com.quanevan.service.social.model.course.eUserRange;
import java.util.List;

public class UpdateInstCourseCardArgu extends UpdateCourseCardArgu {
    public String courseCardId;
    public String title;
    public eUserRange userRange;
    public boolean fixPriced;
    public boolean enable;
    public List<String> bindCourseIds;
    public List<String> unbindCourseIds;
    public List<CourseCardPriceBean> insertCoursePrices;
    public List<CourseCardPriceBean> updateCoursePrices;
    public List<CourseTimeCard.CoursePricesId> deleteCoursePrices;

    public void setCourseCardId(String courseCardId) {
        this.courseCardId = courseCardId;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUserRange(eUserRange userRange) {
        this.userRange = userRange;
    }

    public void setFixPriced(boolean fixPriced) {
        this.fixPriced = fixPriced;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public void setBindCourseIds(List<String> bindCourseIds) {
        this.bindCourseIds = bindCourseIds;
    }

    public void setUnbindCourseIds(List<String> unbindCourseIds) {
        this.unbindCourseIds = unbindCourseIds;
    }

    public void setInsertCoursePrices(List<CourseCardPriceBean> insertCoursePrices) {
        this.insertCoursePrices = insertCoursePrices;
    }

    public void setUpdateCoursePrices(List<CourseCardPriceBean> updateCoursePrices) {
        this.updateCoursePrices = updateCoursePrices;
    }

    public void setDeleteCoursePrices(List<CourseTimeCard.CoursePricesId> deleteCoursePrices) {
        this.deleteCoursePrices = deleteCoursePrices;
    }
}
