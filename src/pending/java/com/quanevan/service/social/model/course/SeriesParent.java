package com.quanevan.service.social.model.course;

import com.quanevan.service.social.model.offlineCourse.SeriesResponse;
import java.util.ArrayList;
import java.util.List;

public class SeriesParent {
    public List<SCourseArgu> courseList;
    public boolean expand;
    public SeriesResponse.Series series;

    public SeriesParent(SeriesResponse.Series series, ArrayList<Object> p1, boolean p2) { // DRAFT ctor
        this.series = series;
    }

    public Object getSeries() {
        return series;
    }

    public boolean isExpand() { // DRAFT method src/pending/java/app/course/manager/SeriesCourseManagerCard.java:118
        return false;
    }

    public void setExpand(boolean p0) {
        this.expand = p0;
    }

    public void setCourseList(List<SCourseArgu> p0) {
        this.courseList = p0;
    }
}
