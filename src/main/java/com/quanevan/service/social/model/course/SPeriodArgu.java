package com.quanevan.service.social.model.course;

import java.math.BigDecimal;
import java.util.List;

public class SPeriodArgu {
    public List<Integer> ids;
    public eDataOper operator;
    public BigDecimal period;
    public String desc;
    public String lectureId;

    public SPeriodArgu(List<Integer> ids, eDataOper operator, BigDecimal period, String lectureId, String desc) {
        this.ids = ids;
        this.operator = operator;
        this.period = period;
        this.lectureId = lectureId;
        this.desc = desc;
    }
}
