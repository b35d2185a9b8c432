package com.quanevan.service.social.model.course;

import com.quanevan.service.social.model.offlineCourse.SeriesResponse;
import java.util.List;

public class SeriesParent {
    public SeriesResponse.Series series;
    public boolean expand;

    public SeriesResponse.Series getSeries() {
        return series;
    }

    public boolean isExpand() {
        return expand;
    }

    public void setExpand(boolean expand) {
        this.expand = expand;
    }

    public void setCourseList(List<SCourseArgu> courseList) {
        this.courseList = courseList;
    }
    public List<SCourseArgu> courseList;

    public SeriesParent(SeriesResponse.Series series, List<SCourseArgu> courseList, boolean expand) {
        this.series = series;
        this.courseList = courseList;
        this.expand = expand;
    }
}
