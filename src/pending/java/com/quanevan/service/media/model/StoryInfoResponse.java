package com.quanevan.service.media.model;

import com.quanevan.service.common.ServiceResponse;
import com.quanevan.service.common.model.ContentBase;

public class StoryInfoResponse extends ServiceResponse {
    public ContentBase story;
}
