package com.quanevan.service.media.model;

import com.quanevan.service.common.ServiceResponse;
import com.quanevan.service.social.model.Paper;

public class LearningWordResponse extends ServiceResponse {
    /** The word book being learned. */
    public Paper papers;
    public boolean onlyOne;

    public boolean isOnlyOne() {
        return onlyOne;
    }
}
