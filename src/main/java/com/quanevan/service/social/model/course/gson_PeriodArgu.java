package com.quanevan.service.social.model.course;

public class gson_PeriodArgu {
    public SPeriodArgu PeriodArgu;

    public gson_PeriodArgu(SPeriodArgu PeriodArgu) {
        this.PeriodArgu = PeriodArgu;
    }
}
