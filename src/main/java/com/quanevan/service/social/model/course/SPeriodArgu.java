package com.quanevan.service.social.model.course;

import java.math.BigDecimal;
import java.util.List;

public class SPeriodArgu {
    public List<Integer> ids;
    public eDataOper operator;
    public BigDecimal period;
    public String desc;

    public SPeriodArgu(List<Integer> ids, eDataOper operator, BigDecimal period, Object p3, String desc) { // DRAFT ctor
        this.ids = ids;
        this.operator = operator;
        this.period = period;
        this.desc = desc;
    }
}
