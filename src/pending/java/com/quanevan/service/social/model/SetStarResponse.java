package com.quanevan.service.social.model;

import com.quanevan.service.common.ServiceResponse;

public class SetStarResponse extends ServiceResponse {

    public boolean isExceedDayLimit() { // DRAFT method src/pending/java/com/quanevan/tyty/common/model/user/StarQueue.java:97
        return false;
    }

    public boolean isScored() { // DRAFT method src/pending/java/com/quanevan/tyty/common/tools/StarScoreHelper.java:30
        return false;
    }
}
