package com.quanevan.service.social.model;

import java.math.BigInteger;

public class PeriodInfo {
    public BigInteger periodNumber;

    public boolean isOrdinary() { // DRAFT method src/pending/java/com/quanevan/tyty/inst/ui/manage/LessonCollectCell.java:79
        return false;
    }

    public boolean isDay() { // DRAFT method src/pending/java/com/quanevan/tyty/inst/ui/manage/LessonCollectCell.java:84
        return false;
    }
}
