package com.quanevan.service.media.model;

import com.quanevan.service.common.ServiceResponse;

public class LearningWordResponse extends ServiceResponse {
    public String papers;
    public boolean onlyOne;

    public boolean isOnlyOne() {
        return onlyOne;
    }
}
