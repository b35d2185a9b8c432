package com.quanevan.service.social.model.course;

public class gson_PeriodRecordArgu {
    public SPeriodRecordArgu PeriodRecordArgu;

    public gson_PeriodRecordArgu(SPeriodRecordArgu PeriodRecordArgu) {
        this.PeriodRecordArgu = PeriodRecordArgu;
    }
}
