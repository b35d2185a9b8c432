package com.quanevan.service.media.model;

import com.quanevan.service.common.ServiceResponse;

public class StoryInfoResponse extends ServiceResponse {
    public SStoryFull story;
}
