package com.quanevan.service.social.model.course;

import com.quanevan.service.social.model.offlineCourse.SeriesResponse;
import java.util.ArrayList;
import java.util.List;

public class SeriesParent {
    public SeriesResponse.Series series;
    public boolean expand;
    public Object courseList; // DRAFT type None

    public SeriesParent(SeriesResponse.Series series, ArrayList<Object> p1, boolean expand) { // DRAFT ctor
        this.series = series;
        this.expand = expand;
    }

    public SeriesResponse.Series getSeries() {
        return series;
    }

    public boolean isExpand() {
        return expand;
    }

    public void setExpand(boolean p0) {
        this.expand = p0;
    }

    public void setCourseList(List<SCourseArgu> p0) {
        this.courseList = p0;
    }
}
